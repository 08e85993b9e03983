/*
 * Screen that fetches the charge channels for a phone number and shows them as buttons in two
 * groups: MM channels, and the two Shengfeng SMS channels. A group is shown only if it is
 * non-empty. excuteLogic binds the views in init, then loadChannel asks KsPay for channels, and
 * the onGetChannel callback fills mmlist and smslist and builds rows of two buttons. A button's id
 * is its index in its group's list. The click listeners use that index to pass the chosen channel
 * and the phone number to InputCodeActivity for MM, or to SmsSendActivity for SMS.
 */
package com.renmelio.explorer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.vo.TransData;
import com.renmelio.pay.KsPay;
import com.renmelio.pay.PayListener;
import com.renmelio.pay.data.ChannelData;
import com.renmelio.pay.util.DataConstant;
import com.renmelio.tcss.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 选择支付折扣
 * 
 */
public class FeeSelectActivity extends BaseActivity {
	private LinearLayout linear_container_mm, linear_container_sms;
	private Button btn_back;
	private TextView tv_phone;
	private KsPay pay;
	private PayListener payListener;
	private TransData transData;
	private RelativeLayout channel1, channel2;
	private String phone;
	private List<ChannelData> mmlist, smslist;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.sms_select);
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
		loadChannel();
	}

	private void init() {
		tv_phone = (TextView) findViewById(R.id.select_tv_phone);
		linear_container_mm = (LinearLayout) findViewById(R.id.select_feecontioner);
		linear_container_sms = (LinearLayout) findViewById(R.id.select_feecontioner_channel2);
		channel1 = (RelativeLayout) findViewById(R.id.select_channel1);
		channel2 = (RelativeLayout) findViewById(R.id.select_channel2);
		btn_back = (Button) findViewById(R.id.charge_title_back);
		// phone comes from the launching intent and is passed to getChannel and to each next
		// screen; if the extra is absent it stays null and the label shows "null".
		phone = getIntent().getStringExtra("phone");
		transData = (TransData) getIntent().getSerializableExtra("channel");
		tv_phone.setText("您的手机号：" + phone);
		btn_back.setOnClickListener(this);
		// Both lists are created here, before loadChannel runs, so the channel callback always has
		// lists to append to.
		mmlist = new ArrayList<ChannelData>();
		smslist = new ArrayList<ChannelData>();
	}

	/**
	 * @Description: handle data
	 * @param list
	 */
	private void setData(List<ChannelData> list) {
		System.out.println("select fee" + list);
		setDataChannelMM(list);
		setDataChannelSms(list);
		
	}

	/**
	 * @Description: mm
	 * @param list
	 */
	private void setDataChannelMM(List<ChannelData> list) {
		// Only MM channels go to the first group; each call appends to mmlist without
		// clearing it, so a second delivery would add duplicate rows.
		for(int i = 0;i<list.size();i++){
			ChannelData data = list.get(i);
			if(data.getId().equals(DataConstant.Id.MM)){
				mmlist.add(data);
			}
		}
		if(mmlist.size()>0){
			channel1.setVisibility(View.VISIBLE);
			addItem(mmlist,linear_container_mm,mmListener);
		}
	}

	/**
	 * @Description: sms
	 * @param list
	 */
	private void setDataChannelSms(List<ChannelData> list) {
		for(int i = 0;i<list.size();i++){
			ChannelData data = list.get(i);
			// The two Shengfeng ids form the second group; any other id is shown in neither.
			if(data.getId().equals(DataConstant.Id.SHENGFENG_LT) || data.getId().equals(DataConstant.Id.SHENGFENG_DX)){
				smslist.add(data);
			}
		}
		if(smslist.size()>0){
			channel2.setVisibility(View.VISIBLE);
			addItem(smslist,linear_container_sms,smsListener);
		}
		
	}

	/**
	 * Adds the channels as rows of two buttons; a button's id is its index in the list.
	 * @param list
	 * @param container
	 * @param Listener
	 */
	private void addItem(List<ChannelData> list, LinearLayout container,
			android.view.View.OnClickListener Listener) {
		// Screen density turns dp values into pixels, e.g. a 12dp margin at density 2.0 becomes
		// 24px.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		
		// Steps two items per row. With 5 channels the rows cover indices 0-1, 2-3 and 4-5. The
		// last row's second TextView then gets no text, id or listener, but still takes half the
		// width, so the lone button keeps the same size as the others.
		for (int i = 0; i < list.size(); i=i+2) {
			LinearLayout linear = new LinearLayout(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			param.leftMargin = (int) (12 * density);
			param.rightMargin = (int) (12 * density);
			param.topMargin = (int) (9 * density);
			param.gravity = Gravity.CENTER_HORIZONTAL;
			for (int j = 0; j < 2; j++) {
				// Each cell has width 0 and weight 1, so the two cells split the row equally; the
				// height is 40dp.
				LinearLayout.LayoutParams paramitem = new LinearLayout.LayoutParams(
						0, (int) (40 * density));
				paramitem.weight=1f;
				System.out.println("添加item"+(i+j));
				TextView t = new TextView(this);
				if(i+j<list.size()){
					ChannelData data = list.get(i+j);
					String money = data.getMoney();
					String golden = data.getEglob();
					// The id is the index into list. Ids repeat between the two containers, which
					// is harmless because each listener reads only its own list.
					t.setId(i + j);
					t.setOnClickListener(Listener);
					t.setGravity(Gravity.CENTER);
					t.setTextSize(17);
					t.setTextColor(Color.WHITE);
					t.setText(money + "元" + "(" + golden + "金币)");
					t.setBackgroundResource(R.drawable.btn_charge_selector);
				}
				linear.addView(t, paramitem);
				// A 13dp-wide spacer goes only between the first and second cell.
				if(j == 0){
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (13 * density),0);
					View v = new View(this);
					linear.addView(v,p);
				}
			}
			container.addView(linear, param);
		}
		
	}

	private View.OnClickListener mmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(FeeSelectActivity.this,InputCodeActivity.class);
			// v.getId() is the index set in addItem, so this picks the clicked channel from
			// mmlist.
			i.putExtra("channel", mmlist.get(v.getId()));
			i.putExtra("phone", phone);
			startActivity(i);
		}
	};
	private View.OnClickListener smsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(FeeSelectActivity.this,SmsSendActivity.class);
			i.putExtra("channel", smslist.get(v.getId()));
			i.putExtra("phone", phone);
			startActivity(i);
		}
	};
	
	private void loadChannel() {
		// The progress dialog shown here is closed by whichever callback arrives, onResult or
		// onGetChannel.
		showProgressDialog();
		payListener = new PayListener() {

			@Override
			public void onResult(Map<String, String> result) {
				closeProgressDialog();
				// Only a code other than PAY_OK is reported; a missing or non-numeric code makes
				// Integer.valueOf throw.
				if(Integer.valueOf((result.get("code")))!=PayListener.PAY_OK){
					ToastUtil.showMessage(FeeSelectActivity.this, String.valueOf(result.get("msg")));
				}
			}

			@Override
			public void onGetChannel(List<ChannelData> list, String flag) {				
				closeProgressDialog();
				setData(list);
			}
		};
		pay = new KsPay(this, payListener);
		pay.getChannel(Constant.lid, phone, "2222");
	}

	@Override
	protected void onClickEvent(View view) {
		int id = view.getId();
		switch (id) {
		// Only the title back button is handled; the channel buttons use their own listeners.
		case R.id.charge_title_back:
			finish();
			break;
		}
	}
}
