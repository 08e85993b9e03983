/*
 * Relays SMS payment callbacks to a SmsSendActivity. The number and message for the SMS go to
 * setMsg. The final result calls paySuccess or payFail, depending on whether its code equals
 * PAY_OK.
 */
package com.renmelio.explorer.listener;

import com.renmelio.explorer.activity.SmsSendActivity;
import com.renmelio.pay.SmsPayListener;
import com.renmelio.pay.data.ChannelData;

import java.util.List;
import java.util.Map;

/**
 * 短信监听
 *
 */
public class SmsListener implements SmsPayListener {

    private SmsSendActivity activity;


    public SmsListener(SmsSendActivity smsSendActivity){
        activity = smsSendActivity;
    }
    @Override
    public void onGetChannel(List<ChannelData> channelList, String flag) {


    }

    @Override
    public void onResult(Map<String, String> map) {
        // A missing or non-numeric "code" throws NumberFormatException; any value other than PAY_OK
        // is a failure.
        int code = Integer.valueOf(map.get("code"));
        if (code != PAY_OK){
            activity.payFail(map.get("msg"));
        } else{
            // Unlike the failure branch, success passes no message to the activity.
            activity.paySuccess();
        }

    }

    @Override
    public void onGetNumMessage(String number, String msg) {
        activity.setMsg(number,msg);
    }
}
