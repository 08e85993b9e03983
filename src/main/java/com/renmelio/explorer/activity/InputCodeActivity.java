/*
 * Verification-code step of an MM charge. It shows the chosen channel and phone, asks KsPay to
 * send a code, then submits the typed code for verification. The public methods setMsg,
 * setVerifyMsg, success and fail are the entry points for pay results. setMsg starts a 60-second
 * countdown that blocks asking for the code again. success and fail open ChargeResultActivity with
 * the outcome and close this screen.
 */
package com.renmelio.explorer.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renmelio.explorer.listener.MMListener;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.pay.KsPay;
import com.renmelio.pay.data.ChannelData;
import com.renmelio.tcss.R;

/**
 * 
 * @Description: 输入验证码
 * 
 */
public class InputCodeActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_busname, tv_phone, tv_tips, tv_msg;
	private EditText et_code;
	private Button btn_getcode, btn_verify;
	private MMListener listener;
	private KsPay pay;
	private ChannelData channel;
	private String phone;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.sms_inputcode);
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void excuTask() {

	}

	@Override
	protected void excuteLogic() {
		GlobalVariable.getInstance().addChargeView(this);
		init();

	}

	private void init() {
		tv_phone = (TextView) findViewById(R.id.input_tv_phone);
		tv_msg = (TextView) findViewById(R.id.sms_input_msg);
		et_code = (EditText) findViewById(R.id.sms_input_code);
		tv_busname = (TextView) findViewById(R.id.input_tv_busname);
		tv_tips = (TextView) findViewById(R.id.sms_input_tips);
		btn_getcode = (Button) findViewById(R.id.sms_input_getcode);
		btn_verify = (Button) findViewById(R.id.sms_input_vervify);
		btn_getcode.setOnClickListener(this);
		btn_verify.setOnClickListener(this);
		// The "channel" extra is required; if it is missing, channel is null and the getMoney
		// calls below throw.
		channel = (ChannelData) getIntent().getSerializableExtra("channel");
		phone = getIntent().getStringExtra("phone");
		tv_tips.setText("温馨提示：\n您所购买的\"" + channel.getMoney() + "元充值服务\"由看书网提供。");
		tv_busname.setText("看书币" + channel.getMoney() + "元充值服务");
		tv_phone.setText("电话号码:" + phone);
		listener = new MMListener(this);
		pay = new KsPay(this, listener);
	}

	// 验证码总分钟
	CountDownTimer count = new CountDownTimer(60 * 1000, 1 * 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btn_getcode.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			btn_getcode.setClickable(true);
			btn_getcode.setText("获取验证码");
		}
	};

	public void setMsg(String msg) {
		closeProgressDialog();
		// The countdown starts only once a code message arrives, and the button stays unclickable
		// until onFinish.
		count.start();
		btn_getcode.setClickable(false);
		tv_msg.setText(msg);
	}

	public void setVerifyMsg(String msg) {
		closeProgressDialog();
		tv_msg.setText(msg);
	}

	public void success() {
		result(ChargeResultActivity.SUCCESS, null);
	}

	public void fail(String msg) {
		result(ChargeResultActivity.FAIL, msg);
	}

	private void result(int result, String msg) {
		Intent intent = new Intent(this, ChargeResultActivity.class);
		intent.putExtra("msg", msg);
		intent.putExtra("result", result);
		startActivity(intent);
		// The timer is cancelled before finishing, so no further ticks update this screen's
		// button.
		count.cancel();
		finish();

	}

	@Override
	protected void onClickEvent(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.sms_input_getcode:
			showProgressDialog();
			// Requests a code for this channel using the global uid and the phone number; the
			// reply goes to listener.
			pay.webmmPay(channel.getId(), channel.getMoney(), GlobalVariable
					.getInstance().getUid(), phone, listener);
			break;
		case R.id.sms_input_vervify:
			String code = et_code.getText().toString();
			// An empty code is ignored without any message.
			if(!TextUtils.isEmpty(code)){
				showProgressDialog();
				pay.verifyCode(code);
			}
			break;
		}
	}
}
