/*
 * Downloads a key-value configuration on a background thread and stores it in the given
 * SharedPreferences. getConfig builds the request from a string resource and queues it on the
 * shared thread pool. The task parses the JSON body into a map and passes it to initConfig, which
 * writes every pair as a string in one commit.
 */
package com.open.lua;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.renmelio.explorer.utils.NetUtil;
import com.renmelio.explorer.utils.ThreadPoolManager;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.tcss.R;

import java.util.Map;

public class ConfigUtil {
    public static void initConfig(SharedPreferences sp, Map<String, String> configMap) {
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String,String> entry: configMap.entrySet()) {
            editor.putString(entry.getKey(),entry.getValue());
        }
        editor.commit();
    }
    public static void getConfig(Context con, final SharedPreferences sp){
        final RequestVo vo = new RequestVo();
        vo.requestUrl = con.getString(R.string.config);
        vo.context = con;
        ThreadPoolManager.getInstance().addTask( new Runnable(){
            @Override
            public void run() {
                String jsonResult  = (String)NetUtil.get( vo,null,-1,-1);
                try {
                    // Any exception while parsing or storing ends the task before commit, so the
                    // preferences stay unchanged.
                    Map configMap = JSON.parseObject(jsonResult, Map.class);
                    initConfig(sp,configMap);
                }catch (Exception e){

                }catch (ExceptionInInitializerError e){

                }
            }

        });
    }
}
