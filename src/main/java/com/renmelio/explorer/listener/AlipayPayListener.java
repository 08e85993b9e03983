package com.renmelio.explorer.listener;

import com.renmelio.explorer.activity.ChargeActivity;
import com.renmelio.pay.PayListener;
import com.renmelio.pay.data.ChannelData;

import java.util.List;
import java.util.Map;

/**
 * 支付宝支付的方式的监听
 *
 */
public class AlipayPayListener implements PayListener{

    private ChargeActivity activity;

    public AlipayPayListener(ChargeActivity activity){
        this.activity = activity;
    }


    @Override
    public void onGetChannel(List<ChannelData> channelList, String flag) {

    }

    @Override
    public void onResult(Map<String, String> map) {
        // Integer.valueOf throws NumberFormatException when "code" is missing or not a number;
        // only PAY_OK counts as success, and every other value goes to payFail.
        int code = Integer.valueOf(map.get("code"));
        if (code == PAY_OK){
            activity.paySuccess(map.get("msg"));
        } else {
            activity.payFail(map.get("msg"));
        }
    }
}
