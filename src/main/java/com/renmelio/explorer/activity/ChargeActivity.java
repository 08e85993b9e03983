package com.renmelio.explorer.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmelio.explorer.adapter.MyPagerAdapter;
import com.renmelio.explorer.listener.AlipayPayListener;
import com.renmelio.explorer.listener.CardListener;
import com.renmelio.explorer.listener.ChannelListener;
import com.renmelio.explorer.ui.CardCheckView;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.vo.TransData;
import com.renmelio.pay.KsPay;
import com.renmelio.pay.data.ChannelData;
import com.renmelio.pay.util.DataConstant;
import com.renmelio.tcss.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 充值中心: pays through the pay SDK's channels, one page each: SMS (a phone number, then
 * FeeSelectActivity), Alipay and phone card.
 */
public class ChargeActivity extends BaseActivity {

	private TextView tv_title;
	private Button btn_back;
	private RadioGroup group;
	private ViewPager vPager;
	private View page_sms, page_alipay, page_card;
	private EditText et_phone, et_alipay_num, et_card_number, et_card_password;
	private CardCheckView cardCheckView;
	private KsPay pay;
	/**
	 * Empty until channelLoad runs, so a tap on next before then passes FeeSelectActivity an empty
	 * SMS list.
	 */
	private List<ChannelData> channels = new ArrayList<ChannelData>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_charge);
	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.charge_title_name);
		btn_back = (Button) findViewById(R.id.charge_title_back);
		group = (RadioGroup) findViewById(R.id.group);
		vPager = (ViewPager) findViewById(R.id.vPager);
		// The pages are inflated without a parent; MyPagerAdapter adds them to the pager and
		// removes them.
		page_sms = inflater.inflate(R.layout.pageitem_mm, null);
		page_alipay = inflater.inflate(R.layout.pageitem_alipay, null);
		page_card = inflater.inflate(R.layout.pageitem_card, null);
		et_phone = (EditText) page_sms.findViewById(R.id.sms_phone);
		et_alipay_num = (EditText) page_alipay.findViewById(R.id.charge_alipay_num);
		et_card_number = (EditText) page_card.findViewById(R.id.card_et_cardname);
		et_card_password = (EditText) page_card.findViewById(R.id.card_et_password);
		cardCheckView = new CardCheckView((LinearLayout) page_card);
		vPager.setAdapter(new MyPagerAdapter(Arrays.asList(page_sms, page_alipay, page_card)));
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		page_sms.findViewById(R.id.sms_btn_next).setOnClickListener(this);
		page_alipay.findViewById(R.id.charge_alipay_ok).setOnClickListener(this);
		page_card.findViewById(R.id.card_btn_ok).setOnClickListener(this);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// The checked button's place among the group's children is the page index, so the
				// buttons must stay in the same order as the pages.
				vPager.setCurrentItem(radioGroup.indexOfChild(radioGroup.findViewById(checkedId)));
			}
		});
	}

	@Override
	protected void excuteLogic() {
		// Registered so GlobalVariable.closeChargeViews can finish this screen with the other
		// charge screens.
		GlobalVariable.getInstance().addChargeView(this);
		tv_title.setText("充值中心");
		btn_back.setVisibility(View.VISIBLE);
		// The dialog stays up until channelLoad or onError closes it.
		showProgressDialog();
		pay = new KsPay(this, new ChannelListener(this));
		pay.getChannel(Constant.lid, null, "charge");
	}

	/**
	 * The pay SDK's channels arrived.
	 */
	public void channelLoad(List<ChannelData> list) {
		closeProgressDialog();
		channels = list;
	}

	public void onError(String msg) {
		closeProgressDialog();
		ToastUtil.showMessage(this, msg);
	}

	public void paySuccess(String msg) {
		result(ChargeResultActivity.SUCCESS, msg);
	}

	public void payFail(String msg) {
		result(ChargeResultActivity.FAIL, msg);
	}

	private void result(int result, String msg) {
		Intent intent = new Intent(this, ChargeResultActivity.class);
		intent.putExtra("result", result);
		// String.valueOf turns a null message into "null", so the extra is always a string.
		intent.putExtra("msg", String.valueOf(msg));
		startActivity(intent);
		// Finished so going back from the result screen does not return here.
		finish();
	}

	@Override
	protected void onClickEvent(View v) {
		// Null when no one is signed in; the Alipay and card payments pass it on as it is.
		String uid = GlobalVariable.getInstance().getUid();
		switch (v.getId()) {
		case R.id.charge_title_back:
			finish();
			break;
		case R.id.sms_btn_next:
			List<ChannelData> sms = new ArrayList<ChannelData>();
			for (ChannelData data : channels) {
				// The constant is on the left, so a channel with a null id is skipped, not a
				// crash.
				if (DataConstant.ChannelId.SMS.equals(data.getChannelid())) {
					sms.add(data);
				}
			}
			TransData transData = new TransData();
			transData.setSmsChannelList(sms);
			Intent intent = new Intent(this, FeeSelectActivity.class);
			intent.putExtra("phone", et_phone.getText().toString().trim());
			intent.putExtra("channel", transData);
			startActivity(intent);
			break;
		case R.id.charge_alipay_ok:
			pay.alipay(this, uid, et_alipay_num.getText().toString().trim(), "看书币充值",
					"看书币充值", new AlipayPayListener(this));
			break;
		case R.id.card_btn_ok:
			// Choice 0 of the card check view means YD; any other value means LT.
			String operator = cardCheckView.checked == 0 ? DataConstant.CardOperator.YD
					: DataConstant.CardOperator.LT;
			pay.card(et_card_number.getText().toString().trim(),
					et_card_password.getText().toString().trim(), uid, operator, new CardListener(this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void excuTask() {
	}
}
