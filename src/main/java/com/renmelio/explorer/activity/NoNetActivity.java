/*
 * Shown when there is no network connection. One button opens the system settings screen. The
 * other rechecks connectivity: if a connection is available it opens WebViewActivity and closes
 * itself, otherwise it shows a toast.
 */
package com.renmelio.explorer.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.renmelio.explorer.utils.NetUtil;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.tcss.R;

public class NoNetActivity extends BaseActivity {


    private Button btn_to_set;
    private Button btn_refresh;

    @Override
    protected void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.btn_to_set:
                // Above API level 10 the general settings screen opens; older versions go straight
                // to wireless settings.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
                break;
            // The refresh button id comes from a different R class than the other views, here and
            // in findViewById.
            case com.renmelio.pay.R.id.btn_refresh:
                boolean flag = NetUtil.isAvailabe(context);
                if(flag){
                    Intent intent = new Intent(getApplicationContext(),WebViewActivity.class);
                    startActivity(intent);
                    // The transition uses a slide animation, and finish keeps back navigation from
                    // returning here.
                    overridePendingTransition(R.anim.tran_next_in,R.anim.tran_next_out);
                    finish();
                }else{
                    ToastUtil.showMessage(context,"网络不可用，请检查网络");
                    return;
                }

                break;

        }
    }

    @Override
    protected void findViewById() {
        btn_to_set = (Button) findViewById(R.id.btn_to_set);
        btn_refresh = (Button) findViewById(com.renmelio.pay.R.id.btn_refresh);
    }
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_no_net);
    }

    @Override
    protected void excuteLogic() {

    }

    @Override
    protected void setListener() {
        btn_to_set.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
    }

    @Override
    protected void excuTask() {

    }

}
