/*
 * Passes payment callbacks to an InputCodeActivity. Pay and verify-code messages update the screen
 * text. The final result sets the message, then calls success or fail by comparing its code with
 * PAY_OK.
 */
package com.renmelio.explorer.listener;

import com.renmelio.explorer.activity.InputCodeActivity;
import com.renmelio.pay.WebmmListener;
import com.renmelio.pay.data.ChannelData;

import java.util.List;
import java.util.Map;

public class MMListener  implements WebmmListener {


    private InputCodeActivity activity;

    public MMListener(InputCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetChannel(List<ChannelData> channelList, String flag) {

    }

    @Override
    public void onResult(Map<String, String> map) {
        // The message is shown before the code is parsed, so it still appears if parsing throws.
        activity.setMsg(map.get("msg"));

        // Only PAY_OK counts as success; a missing or non-numeric "code" throws
        // NumberFormatException.
        int code = Integer.valueOf(map.get("code"));
        if (code == PAY_OK){
            activity.success();
        } else {
            activity.fail(map.get("msg"));
        }
    }



    @Override
    public void onPay(String code, String msg) {
        activity.setMsg(msg);


    }

    @Override
    public void onVerifyCode(String code, String msg) {
        activity.setVerifyMsg(msg);

    }
}
