/*
 * Runs an SMS payment for the channel item passed in the intent. On start it asks KsPay for an SMS
 * payment to the phone from the intent. The send button repeats the request with the device's own
 * number and the flag set to true. Public methods show the SMS instructions or open
 * ChargeResultActivity with the result.
 */
package com.renmelio.explorer.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmelio.explorer.listener.SmsListener;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.pay.KsPay;
import com.renmelio.pay.data.ChannelData;
import com.renmelio.pay.util.DeviceInfo;
import com.renmelio.tcss.R;

public class SmsSendActivity extends BaseActivity {

	private Button btn_send;
	private Button btn_back;
	private TextView tv_msg;
	private String phone;
	private String nativeNo;
	private ChannelData data;

	private SmsListener smsListener;
	private KsPay pay;
	/**
	 * The format slots take the phone, the SMS content and the target number, in the order setMsg
	 * passes them.
	 */
	private String msg = "充值提示：\n请使用手机%s完成以下操作，即可完成充值:\n一、编辑短信%s到%s。\n二、您会收到确认短信。\n三、按短信提示进行回复，确认付费。";
	
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.sms_btn_send:
			// Without a readable device number, the screen fails at once and KsPay is not called.
			if (TextUtils.isEmpty(nativeNo)) {
				this.payFail("无法获取本机号码");
			} else {
				showProgressDialog();
				pay.smsPay(data.getId(), data.getMoney(), GlobalVariable.getInstance().getUid(), nativeNo, true, null);
			}
			break;
		case R.id.charge_title_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void findViewById() {
		btn_send = (Button) findViewById(R.id.sms_btn_send);
		btn_back = (Button) findViewById(R.id.charge_title_back);
		tv_msg = (TextView) findViewById(R.id.sms_tv_msg);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_sms);
	}

	@Override
	protected void excuteLogic() {
		// Expects the "channel" and "phone" extras; data must be present, because its id and money
		// are read below.
		data = (ChannelData) getIntent().getSerializableExtra("channel");
		phone = getIntent().getStringExtra("phone");
		DeviceInfo deviceInfo = new DeviceInfo(this);
		nativeNo = deviceInfo.getNativePhoneNumber();
		smsListener = new SmsListener(this);
		pay = new KsPay(this, smsListener);
		// This dialog stays up until setMsg, payFail or paySuccess closes it.
		showProgressDialog();
		pay.smsPay(data.getId(), data.getMoney(), GlobalVariable.getInstance().getUid(), phone, false, null);
	}
	
	public void setMsg(String num, String content) {
		closeProgressDialog();
		// Example: phone 138, content "A1" and number 106 read "请使用手机138…编辑短信A1到106".
		String str = String.format(msg, phone, content, num);
		System.out.println(str);
		tv_msg.setText(str);
	}

	public void payFail(String msg) {
		closeProgressDialog();
		Intent intent = new Intent(this, ChargeResultActivity.class);
		intent.putExtra("result", ChargeResultActivity.FAIL);
		// String.valueOf turns a null message into the text "null".
		intent.putExtra("msg", String.valueOf(msg));
		startActivity(intent);
		finish();
	}

	public void paySuccess() {
		closeProgressDialog();
		Intent intent = new Intent(this, ChargeResultActivity.class);
		intent.putExtra("result", ChargeResultActivity.SUCCESS);
		startActivity(intent);
		finish();
	}

	@Override
	protected void excuTask() {
	}

	@Override
	protected void setListener() {
		btn_send.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

}
