package com.renmelio.explorer.listener;

import com.renmelio.explorer.activity.ChargeActivity;
import com.renmelio.pay.PayListener;
import com.renmelio.pay.data.ChannelData;

import java.util.List;
import java.util.Map;

public class CardListener implements PayListener{

    private ChargeActivity activity;

    public CardListener(ChargeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGetChannel(List<ChannelData> channelList, String flag) {

    }

    @Override
    public void onResult(Map<String, String> map) {
        // Only PAY_OK is success; a missing or non-numeric "code" makes Integer.valueOf throw
        // NumberFormatException before either callback runs.
        int code = Integer.valueOf(map.get("code"));
        if (code == PAY_OK){
            activity.paySuccess(map.get("msg"));
        } else {
            activity.payFail(map.get("msg"));
        }
    }
}
