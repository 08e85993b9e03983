/*
 * Lets the user pick a recharge amount, asks the server to create an order, and hands the returned
 * token and seckey to an external pay app. A click maps to an amount, and executeMsgRecharge posts
 * it on a pool thread. The handler then either shows the server's error or, through
 * requestCreateOrder, registers a result receiver and launches the pay app. If the pay app is not
 * installed, startApp installs a bundled APK from assets or falls back to an online download,
 * whose outcome returns through DownloadApkHandler. The pay result arrives as a broadcast, which
 * opens ChargeResultActivity and finishes this screen.
 */
package com.renmelio.explorer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelio.explorer.parser.SmsParser;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.DemoApkDownload;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.utils.Logcat;
import com.renmelio.explorer.utils.NetUtil;
import com.renmelio.explorer.utils.ThirdPartyPayUtils;
import com.renmelio.explorer.utils.ThreadPoolManager;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.tcss.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QihooPayActivity extends BaseActivity {

	private static final String TAG = "PayUtils";
	private static final String MER_CODE = "YOUR_MERCHANT_CODE";
	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_uname;
	private TextView tv_rmb;
	private TextView tv_2rmb;
	private TextView tv_4rmb;
	private TextView tv_6rmb;
	private TextView tv_8rmb;
	private TextView tv_10rmb;
	private TextView tv_15rmb;
	private TextView tv_20rmb;
	private TextView tv_30rmb;
	private GlobalVariable var;
	/**
	 * Order credentials written by the pool thread in executeMsgRecharge before it posts message
	 * 111, then read on the main thread by requestCreateOrder.
	 */
	private String token;
	private String seckey;
	private ResultReceiver mResultReceiver;
	private String channelID;
	/**
	 * Created lazily once by showOnlineInstallDialog and reused by later downloads.
	 */
	private ProgressDialog mOnlineInstallDialog;


	@Override
	protected void onClickEvent(View v) {
		// Any view id not matched below keeps this default, so the request is sent with amount
		// "1".
		String money = "1";
		switch (v.getId()) {
		case R.id.qihoo_tv_2rmb:
			money = "2";
			break;
		case R.id.qihoo_tv_4rmb:
			money = "4";
			break;
		case R.id.qihoo_tv_6rmb:
			money = "6";
			break;
		case R.id.qihoo_tv_8rmb:
			money = "8";
			break;
		case R.id.qihoo_tv_10rmb:
			money = "10";
			break;
		case R.id.qihoo_tv_15rmb:
			money = "15";
			break;
		case R.id.qihoo_tv_20rmb:
			money = "20";
			break;
		case R.id.qihoo_tv_30rmb:
			money = "30";
			break;

		default:
			break;
		}
		executeMsgRecharge(money);
	}

	@Override
	protected void findViewById() {
		tv_back = (TextView) findViewById(R.id.charge_title_back);
		tv_title = (TextView) findViewById(R.id.charge_title_name);
		tv_uname = (TextView) findViewById(R.id.qihoo_username);

		tv_2rmb = (TextView) findViewById(R.id.qihoo_tv_2rmb);
		tv_4rmb = (TextView) findViewById(R.id.qihoo_tv_4rmb);
		tv_6rmb = (TextView) findViewById(R.id.qihoo_tv_6rmb);
		tv_8rmb = (TextView) findViewById(R.id.qihoo_tv_8rmb);
		tv_10rmb = (TextView) findViewById(R.id.qihoo_tv_10rmb);
		tv_15rmb = (TextView) findViewById(R.id.qihoo_tv_15rmb);
		tv_20rmb = (TextView) findViewById(R.id.qihoo_tv_20rmb);
		tv_30rmb = (TextView) findViewById(R.id.qihoo_tv_30rmb);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_qihoo);
	}

	@Override
	protected void excuteLogic() {
		// executeMsgRecharge reads var for the uid, so it depends on this assignment having run
		// first.
		var = GlobalVariable.getInstance();
		tv_title.setText("充值");
		tv_uname.setText("您要充值的帐号为："
				+ URLDecoder.decode(var.getUsername()));
		tv_back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void excuTask() {

	}

	@Override
	protected void setListener() {

		tv_2rmb.setOnClickListener(this);
		tv_4rmb.setOnClickListener(this);
		tv_6rmb.setOnClickListener(this);
		tv_8rmb.setOnClickListener(this);
		tv_10rmb.setOnClickListener(this);
		tv_15rmb.setOnClickListener(this);
		tv_20rmb.setOnClickListener(this);
		tv_30rmb.setOnClickListener(this);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				QihooPayActivity.this.finish();
			}
		});

	}

	private void executeMsgRecharge(final String rmb) {

		// The dialog stays up until the handler or the network-failure branch below closes it.
		showProgressDialog();

		final RequestVo vo = new RequestVo();
		vo.requestDataMap = new HashMap<>();
		vo.requestDataMap.put("amount", rmb);
		vo.requestDataMap.put("uid", var.getUid());

		vo.requestDataMap.put("channel",
				Logcat.getMetaDataValue(this, "CHANNEL"));
		// A URL saved under recharge_msg in sp takes precedence; otherwise the string resource is
		// used.
		String url = sp.getString("recharge_msg",
				getString(R.string.recharge_msg));
		vo.requestUrl = url;
		vo.context = QihooPayActivity.this;
		vo.jsonParser = new SmsParser();
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// Runs on a pool thread; a null map is treated as a network failure, otherwise
				// status 0 means the order was created.
				Map<String, Object> map = (Map<String, Object>) NetUtil
						.post(vo);
				if (map != null) {
					int result = (Integer) map.get("status");
					Message msg = handler.obtainMessage();
					if (result == 0) {
						// order created: 111 launches the pay app
						msg.what = 111;
						// Stored before sendToTarget so the main-thread handler sees both values
						// when it calls requestCreateOrder.
						token = (String) map.get("token");
						seckey = (String) map.get("seckey");
					} else {
						// 222 reports the server's error code
						msg.what = 222;
						msg.arg1 = result;
					}
					msg.sendToTarget();
				} else {
					closeProgressDialog();
					ToastUtil
							.showMessage(context, "网络请求错误,请稍后重试!");
				}

			}
		});

	}

	/**
	 * Overriding dispatchMessage rather than handleMessage means all messages go through this
	 * switch and any Runnable callback on a message is not run.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 111:
				requestCreateOrder();
				break;
			case 222:
				closeProgressDialog();
				int result = msg.arg1;
				// Each known negative status gets its own message; any other nonzero status falls
				// back to the generic network-error string.
				switch (result) {
				case -10002:
					ToastUtil.showMessage(context, "调用API出错，请重试!");
					break;
				case -10001:
					ToastUtil.showMessage(context, "请求参数不正确，请重试!");
					break;
				case -10003:
					ToastUtil.showMessage(context,"订单已经存在!");
					break;
				default:
					ToastUtil.showMessage(context,R.string.net_error);
					break;
				}

				break;

			default:
				break;
			}

		}

	};

	private void requestCreateOrder() {

		// The receiver is registered before the pay app starts so a result broadcast for this
		// token is already being listened for.
		closeProgressDialog();
		registResultReceiver(token);
		startApp(token, seckey);

	}

	private void registResultReceiver(String token) {
		// The action is unique per order, e.g. token "abc" gives "abccom.qihoopay.result", so only
		// that order's broadcast reaches the receiver.
		final String ACTION_RESULT = token + "com.qihoopay.result";
		IntentFilter mFilter = new IntentFilter(ACTION_RESULT);
		mResultReceiver = new ResultReceiver();
		registerReceiver(mResultReceiver, mFilter);
	}

	private class ResultReceiver extends BroadcastReceiver {

		private static final String PAY_STATE = "pay_state";
		private static final int CODE_SUCCESS = 100;
		private static final int CODE_FAILED = 200;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing pay_state extra reads as 0 and lands in the unknown branch, which is
			// recorded as a failure.
			int payState = intent.getExtras().getInt(PAY_STATE);
			Intent i = new Intent(QihooPayActivity.this,
					ChargeResultActivity.class);
			if (payState == CODE_SUCCESS) {
				Toast.makeText(context, "支付成功,请刷新金币查看", Toast.LENGTH_LONG)
						.show();
				i.putExtra("result",
						ChargeResultActivity.SUCCESS);

			} else if (payState == CODE_FAILED) {
				Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
				i.putExtra("result",
						ChargeResultActivity.FAIL);

			} else {
				Toast.makeText(context, "未知情况", Toast.LENGTH_LONG).show();
				i.putExtra("result",
						ChargeResultActivity.FAIL);
			}
			// Whatever the state, the result screen opens and this activity finishes.
			QihooPayActivity.this.startActivity(i);
			finish();

		}

	}

	private void startApp(String token, String seckey) {
		// getPayAction returns a non-null action only when the pay package is installed.
		String action = getPayAction();
		if (TextUtils.isEmpty(action)) {
			// pay app not installed: install the bundled copy, or download it
			Constant.APKPATH = getCacheDir().getAbsolutePath()
					+ Constant.FILE_TEMP_APK;
			try {
				copyApkFromAssets(Constant.FILE_APK_ASSET);
				Log.d(TAG, "assets中有捆绑支付Apk可以使用");
				showInstallConfirmDialog(QihooPayActivity.this);
			} catch (IOException e) {
				Log.d(TAG, "assets中无捆绑支付Apk可以使用，需要联网下载安装支付Apk");
				showOnlineInstallDialog();
				DemoApkDownload update = new DemoApkDownload(this,
						new DownloadApkHandler(QihooPayActivity.this));
				update.checkUpdate(MER_CODE);
			}

		} else {
			// setPackage restricts the intent to the pay package, which receives the order token,
			// seckey and this app's package name.
			Intent intent = new Intent(action);
			intent.setPackage("com.qihoo360pp.qihoopay");
			intent.putExtra("token", token);
			intent.putExtra("seckey", seckey);
			intent.putExtra("pkg", getPackageName());
			this.startActivity(intent);
		}

	}

	private void closeOnlineInstallDialog() {
		if (null != mOnlineInstallDialog) {
			mOnlineInstallDialog.dismiss();
		}
	}

	private String getPayAction() {
		List<PackageInfo> pkgList = getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo pi : pkgList) {
			// Scans every installed package with a case-insensitive name comparison.
			if (pi.packageName
					.equalsIgnoreCase("com.qihoo360pp.qihoopay")) {
				return "com.qihoopay.pay";
			}
		}
		return null;
	}

	private void copyApkFromAssets(String fileName) throws IOException {
		// Copies in 1 KB chunks until read returns 0 or -1; createNewFile leaves an existing file
		// in place, and the stream then overwrites its contents.
		InputStream is = getAssets().open(fileName);
		File file = new File(Constant.APKPATH);
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] temp = new byte[1024];
		int i = 0;
		while ((i = is.read(temp)) > 0) {
			fos.write(temp, 0, i);
		}
		fos.close();
		is.close();
	}

	private void showInstallConfirmDialog(final Context context) {
		AlertDialog.Builder installDialog = new AlertDialog.Builder(context);
		installDialog.setTitle("提示");
		installDialog.setMessage("为了保证您的资金安全，请您安装360安全支付");
		installDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ThirdPartyPayUtils.chmod("777", Constant.APKPATH);
						Intent ii = new Intent(Intent.ACTION_VIEW);
						ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ii.setDataAndType(
								Uri.parse("file://" + Constant.APKPATH),
								"application/vnd.android.package-archive");
						context.startActivity(ii);
					}
				});
		// Cancel only dismisses the dialog; the copied APK stays in the cache.
		installDialog.setNegativeButton("取消", null);
		installDialog.show();
	}

	private void showOnlineInstallDialog() {
		if (mOnlineInstallDialog == null) {
			mOnlineInstallDialog = new ProgressDialog(this);
			mOnlineInstallDialog.setTitle("检查更新");
			mOnlineInstallDialog.setMessage("正在加载...请稍后....");
			mOnlineInstallDialog.setIndeterminate(true);
			// Not cancelable, so it stays visible until DownloadApkHandler calls
			// closeOnlineInstallDialog.
			mOnlineInstallDialog.setCancelable(false);
		}
		mOnlineInstallDialog.show();
	}

	public static class DownloadApkHandler extends Handler {
		/**
		 * Held weakly so pending download messages do not keep the activity reachable.
		 */
		private WeakReference<QihooPayActivity> mActReference;

		public DownloadApkHandler(QihooPayActivity activity) {
			mActReference = new WeakReference<QihooPayActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			QihooPayActivity activity = mActReference.get();
			int what = msg.what;
			// The progress dialog is closed for every outcome before the message is interpreted.
			activity.closeOnlineInstallDialog();

			if (what == Constant.INSTALL) {
				activity.showInstallConfirmDialog(activity);
			} else if (what == Constant.NONEED_APK) {
				Toast.makeText(activity, "下载的版本过低", Toast.LENGTH_SHORT).show();
			} else if (what == Constant.NOUPDATE) {
				Toast.makeText(activity, "已经是最新的版本了", Toast.LENGTH_SHORT).show();
			} else if (what == Constant.UNKNOWN) {
				// UNKNOWN shows the message object's text only when one is supplied; other what
				// values produce no feedback.
				if (msg.obj != null) {
					Toast.makeText(activity, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
