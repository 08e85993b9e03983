package com.renmelio.explorer.activity;

import android.content.Intent;
import android.view.View;

import com.open.lua.ConfigUtil;
import com.renmelio.explorer.utils.NetUtil;

/**
 * The launcher: fetches the remote config into the "config" preferences, then opens the browser,
 * or the no-network screen when there is no network.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void excuteLogic() {
		// Runs before the network check, so the config is asked for even offline.
		ConfigUtil.getConfig(this, sp);
		if (NetUtil.isAvailabe(this)) {
			startActivity(new Intent(this, WebViewActivity.class));
		} else {
			startActivity(new Intent(this, NoNetActivity.class));
		}
		// Finished so going back from the next screen leaves the app.
		finish();
	}

	@Override
	protected void excuTask() {
	}

	@Override
	protected void onClickEvent(View v) {
	}
}
