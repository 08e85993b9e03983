/*
 * Shows the outcome of a charge order: the result flag and optional message from the intent, the
 * account name, and a balance fetched from the server. The screen registers itself with
 * GlobalVariable's group of charge screens. Every exit path (OK, title back, the back key and
 * continue) closes that whole group through closeChargeViews, and continue first opens
 * QihooPayActivity.
 */
package com.renmelio.explorer.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmelio.explorer.parser.GoldParser;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.tcss.R;

/**
 * 充值结果界面
 * 
 */
public class ChargeResultActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 返回成功结果
	 */
	public static int SUCCESS = 0;

	/**
	 * 返回失败结果
	 */
	public static int FAIL = 1;
	private Button btn_ok, btn_continue;
	private TextView tv_back, tv_title;
	private TextView tv_username, tv_success, tv_fail, tv_gold;
	/**
	 * Result code from the "result" extra, compared against SUCCESS.
	 */
	private int flag;

	@Override
	protected void findViewById() {
		btn_ok = (Button) findViewById(R.id.result_btn_market);
		btn_continue = (Button) findViewById(R.id.result_tv_continue);
		tv_title = (TextView) findViewById(R.id.charge_title_name);
		tv_back = (TextView) findViewById(R.id.charge_title_back);
		tv_username = (TextView) findViewById(R.id.result_tv_username);
		tv_success = (TextView) findViewById(R.id.result_tv_succ);
		tv_fail = (TextView) findViewById(R.id.result_tv_fail);
		tv_gold = (TextView) findViewById(R.id.result_tv_gold);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_result);
	}

	@Override
	protected void excuteLogic() {
		GlobalVariable.getInstance().addChargeView(this);
		loadGlod();
		tv_username.setText("您充值的账号为："
				+ GlobalVariable.getInstance().getUsername());
		// An intent without the extra defaults to FAIL, so it shows the failure screen.
		flag = getIntent().getIntExtra("result", FAIL);
		String msg = getIntent().getStringExtra("msg");
		if (flag == ChargeResultActivity.SUCCESS) {
			tv_success.setVisibility(View.VISIBLE);
			tv_fail.setVisibility(View.GONE);
			tv_title.setText("订单提交成功");
			// The message replaces the layout's default success text only when non-empty; the
			// failure branch does the same.
			if (!TextUtils.isEmpty(msg)) {
				tv_success.setText(msg);
			}
		} else {
			tv_success.setVisibility(View.GONE);
			tv_fail.setVisibility(View.VISIBLE);
			tv_title.setText("订单提交失败");
			if (!TextUtils.isEmpty(msg)) {
				tv_fail.setText(msg);
			}
		}
	}

	@Override
	protected void setListener() {
		btn_ok.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	protected void excuTask() {
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.result_btn_market:
			GlobalVariable.getInstance().closeChargeViews();
			break;
		case R.id.result_tv_continue:
			// The pay screen is started before the charge screens are closed.
			Intent i = new Intent(this, QihooPayActivity.class);
			startActivity(i);
			GlobalVariable.getInstance().closeChargeViews();
			break;
		case R.id.charge_title_back:
			GlobalVariable.getInstance().closeChargeViews();
			break;
		default:
			break;
		}

	}

	/**
	 * Does not call super; back closes the charge screens through GlobalVariable instead.
	 */
	@Override
	public void onBackPressed() {
		GlobalVariable.getInstance().closeChargeViews();
	}

	/**
	 * Requests the current uid's balance; GoldParser turns the response into the string passed to
	 * processData, which writes it into the label without reading the success flag.
	 */
	private void loadGlod() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = "http://open.reader.example/user/getUidAccount?uid="
				+ GlobalVariable.getInstance().getUid();
		requestVo.jsonParser = new GoldParser();
		requestVo.context = this;
		getDataFromServer(requestVo, new DataCallback<String>() {
			@Override
			public void processData(String gold, boolean success) {
				tv_gold.setText("帐户余额：" + gold + "金币");
			}
		});
	}

}
