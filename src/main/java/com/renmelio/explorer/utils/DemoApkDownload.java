/*
 * Asks an update server whether a newer APK exists and reports the outcome to a caller-supplied
 * Handler. checkUpdate runs on a new thread. There, sendGetApkDownloadUrl builds the request
 * fields, sendRequest sends them to Constant.UPDATE_APK and parses the reply as JSON,
 * downloadApkFromNet saves the file at apk_url to Constant.APKPATH, and identifyApkVersion reads
 * that archive's versionCode. Every branch ends by posting one message whose what is NOUPDATE,
 * UNKNOWN, INSTALL or NONEED_APK, so the Handler's own thread handles the result.
 */
package com.renmelio.explorer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.renmelio.tcss.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoApkDownload
{
    private static final String TAG = "DemoApkDownload";
	private Context mContext;
    private Handler mHandler;
    
    public static final String PLATFORM = "platform";
    public static final String MER_CODE = "mer_code";
    public static final String OS_VERSION = "os_version";
    public static final String PHONE_TYPE = "phone_type";
    public static final String VERSION = "version";
    public static final String CHANNEL_ID = "channel_id";
    
    public DemoApkDownload(Context context, Handler handler)
    {
        mContext = context;
        mHandler = handler;
        
    }
    
    /**
     * @describe 检测是否需要更新apk文件
     * @param merCode
     *            String
     * @describe 内部启动一个线程
     */
    public void checkUpdate(final String merCode)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // apkVersion stays 0: it is sent as the version field and later compared. Any
                // downloaded archive with versionCode 1 or more therefore counts as newer; for
                // example, versionCode 5 gives 0 < 5 and an INSTALL message.
                String apkVersion = "0";
                JSONObject j = sendGetApkDownloadUrl(merCode, apkVersion);
                if (j != null)
                {
                    // If result_code is missing, it stays empty and falls to the error branch. If
                    // only result_msg is missing, the code is kept and the error text reads null.
                    String result_code = "";
                    String result_msg = null;
                    try {
                        result_code = j.getString("result_code");
                        result_msg = j.getString("result_msg");
                    } catch (JSONException e1) {
                        LogUtil.e(TAG, "JSONException", e1);
                    }

                    // Only 0000 leads to a download. 9999 ends with NOUPDATE, and any other code
                    // is reported with its message as UNKNOWN.
                    if (result_code.equals("0000"))
                    {
                        try
                        {
                            String newApkdlUrl = j.getString("apk_url");
                            LogUtil.d(TAG, "newApkdlUrl = " + newApkdlUrl);
                            // A failed download ends here with UNKNOWN. If apk_url is absent, the
                            // JSONException is only logged, and control still reaches the version
                            // check on whatever file is at APKPATH.
                            if (newApkdlUrl != null && !downloadApkFromNet(mContext, newApkdlUrl, Constant.APKPATH))
                            {
                                mHandler.obtainMessage(Constant.UNKNOWN, mContext.getString(R.string.cannot_loaddata)).sendToTarget();
                                return;
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "JSONException", e);
                        }
                    } else if (result_code.equals("9999")){//不需要更新
                    	mHandler.sendEmptyMessage(Constant.NOUPDATE);
                    	return;
                    }else{
                        LogUtil.e(TAG, "异常错误： "+ result_code+" ; " +result_msg);
                        mHandler.obtainMessage(Constant.UNKNOWN, "异常错误： "+ result_code+" ; " +result_msg).sendToTarget();
                        return;
                    }
                } else {
                    // A null reply, from a network error or a non-JSON body in sendRequest, is
                    // reported the same way as a failed download.
                    mHandler.obtainMessage(Constant.UNKNOWN, mContext.getString(R.string.cannot_loaddata)).sendToTarget();
                    return;
                }
                // Reached only after a 0000 result. INSTALL means the archive is newer than
                // version 0; NONEED_APK means it is missing, unreadable or not newer.
                if (identifyApkVersion(Integer.parseInt(apkVersion), mContext, Constant.APKPATH))
                {	
                	mHandler.sendEmptyMessage(Constant.INSTALL);
                } else
                {
                	mHandler.sendEmptyMessage(Constant.NONEED_APK);
                }
            }
        }).start();
    }
	
    /**
     * @describe 获取下载地址
     * @param merCode
     *            String
     * @param apkVersion
     *            String
     * @return JSONObject
     */
    private JSONObject sendGetApkDownloadUrl(String merCode, String apkVersion)
    {
        Map<String, String> values = new HashMap<String, String>();
        values.put(PLATFORM, "android");
        values.put(MER_CODE, merCode);
        String osVersion = Build.VERSION.SDK_INT+"";
        values.put(OS_VERSION, osVersion);
        String phoneType = Build.MODEL;
        values.put(PHONE_TYPE, phoneType);
        values.put(VERSION, apkVersion);
        values.put(CHANNEL_ID, Constant.CHANNEL_ID);
        
        return sendRequest(values);
    }
    
    /**
     * Any exception from the network call or from parsing is printed and becomes a null return,
     * which checkUpdate reports as unable to load data.
     */
    private JSONObject sendRequest(Map<String, String> values)
    {
        JSONObject returnVal = null;
        DemoNetworkManager sManager = new DemoNetworkManager(mContext);
        try
        {
            String result = "";
            synchronized (sManager) {
                result = sManager.sendAndWaitResponse(values, Constant.UPDATE_APK);
            }
            returnVal = new JSONObject(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (returnVal != null)
        {
            LogUtil.d(TAG, returnVal.toString());
        }
        
        return returnVal;
    }
    
    /**
     * Returns false both when urlDownloadToFile reports failure and when it throws.
     */
    private boolean downloadApkFromNet(Context context, String strurl, String filename)
    {
        boolean returnVal = false;
        
        try
        {
        	DemoNetworkManager sManager = new DemoNetworkManager(mContext);
            returnVal = sManager.urlDownloadToFile(context, strurl, filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }
    
    /**
     * getPackageArchiveInfo returns null when the file is absent or not a parsable package, giving
     * false. Otherwise the result is true only when the archive's versionCode is strictly greater,
     * so an equal version gives false.
     */
    public boolean identifyApkVersion(int apkVersion, Context context, String filename)
    {
        boolean returnVal;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(filename, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null)
        {
            int returnCode = packageInfo.versionCode;
            LogUtil.d(TAG, "apkVersionCode = " + returnCode);
            if (apkVersion < returnCode)
            {
                LogUtil.d(TAG, "identifyApkVersion correct versioncode " + returnCode);
                return true;
            } else
            {
                LogUtil.d(TAG, "identifyApkVersion versioncode compare failed corrent versioncode is " + apkVersion + " ; apk versioncode is " + returnCode);
                returnVal = false;
            }
        } else
        {
            returnVal = false;
        }
        
        return returnVal;
    }
    
    /**
     * A private wrapper that forwards to android.util.Log under the given tag.
     */
    private static class LogUtil
    {
        public static void d(String tag, String msg)
        {
            Log.d(tag, msg);
        }
        
        public static void e(String tag, String msg, Exception ex)
        {
            Log.e(tag, msg, ex);
        }
        
        public static void e(String tag, String msg)
        {
            Log.e(tag, msg);
        }
    }
    
}
