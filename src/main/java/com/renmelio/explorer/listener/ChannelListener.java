/*
 * Forwards channel-query callbacks to a ChargeActivity: a received channel list goes to
 * channelLoad, and any result is reported to onError.
 */
package com.renmelio.explorer.listener;

import com.renmelio.explorer.activity.ChargeActivity;
import com.renmelio.pay.PayListener;
import com.renmelio.pay.data.ChannelData;

import java.util.List;
import java.util.Map;

public class ChannelListener  implements PayListener{

    private ChargeActivity page;

    public ChannelListener(ChargeActivity page) {
        this.page = page;
    }

    @Override
    public void onGetChannel(List<ChannelData> list, String provider) {
        page.channelLoad(list);
    }

    @Override
    public void onResult(Map<String, String> map) {
        // Every result is treated as an error, whatever its code, and only its message is passed
        // on.
        String msg = map.get("msg");
        page.onError(msg);
    }
}
