/*
 * Shows the about screen: BaseActivity's start-up sequence sets the layout, finds the title and
 * back views, sends back clicks here and then fills in the title, and tapping back finishes the
 * activity.
 */
package com.renmelio.explorer.activity;

import android.view.View;
import android.widget.TextView;

import com.renmelio.tcss.R;

public class AboutActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_back;
	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.userCenter_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		tv_back = (TextView) findViewById(R.id.userCenter_back);
		tv_title = (TextView) findViewById(R.id.userCenter_title);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void excuteLogic() {
		// Runs after findViewById in BaseActivity's order, so both views are already assigned
		// here.
		tv_title.setText("关于");
		tv_back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListener() {
		tv_back.setOnClickListener(this);
	}

	@Override
	protected void excuTask() {
		
	}

}
