/*
 * Shows the VIP success message, computing the new expiry from the "vipdate" and "num" extras.
 * showDate takes the old expiry, or today, adds num calendar months, and formats the string
 * resource with 1, num*30 and the end date. Both buttons close the screen.
 */
package com.renmelio.explorer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmelio.tcss.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 开通VIP成功后的界面
 */
public class OpenVipSuccActivity extends BaseActivity {

	private TextView tv_title;
	private Button btn_back;
	private Button btn_ok;

	private TextView tv_msg;// 内容

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.vipsucc_btnok:
			this.finish();
			break;
		case R.id.charge_title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {

		tv_msg = (TextView) findViewById(R.id.vipsucc_tv_msg);

		tv_title = (TextView) findViewById(R.id.charge_title_name);
		btn_ok = (Button) findViewById(R.id.vipsucc_btnok);
		btn_back = (Button) findViewById(R.id.charge_title_back);

		tv_title.setText("开通VIP");

		btn_back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_vipsucc);
	}

	@Override
	protected void excuteLogic() {

		showDate();

	}

	@Override
	protected void excuTask() {
	}
	
	
	
	//开通vip成功后的时间显示
	private void showDate(){

		String vipdate= getIntent().getStringExtra("vipdate");
		// Defaults to one month when the extra is absent.
		int num=getIntent().getIntExtra("num", 1);
		
		String msg=getString(R.string.openvip_succmsg);

		int monthnum=1;
		int day=30;

		Date datestart=null;
		
		Locale locale = new Locale("cn");  
		
		SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd", locale);
		// 如果为空，就默认是今天
		if (vipdate==null) {
			Calendar calendar = Calendar.getInstance();
			datestart=calendar.getTime();
		} else {// 按日期的分隔符选择格式
			if(vipdate.contains("-")){
				format = new SimpleDateFormat("yyyy-MM-dd", locale);
			}else{
				if(vipdate.contains("/")){
					format = new SimpleDateFormat("yyyy/MM/dd", locale);
				}
			}
		}
		
		if(vipdate!=null){
			
			try {
				datestart= format.parse(vipdate);
			} catch (ParseException e) {
				e.printStackTrace();
				Calendar calendar = Calendar.getInstance();
				datestart=calendar.getTime();
			}
			
		}
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(datestart);
		
			// Adds calendar months, so the month lengths come from Calendar, not from a fixed 30
			// days.
			calendar.add(Calendar.MONTH,num);
			Date d=calendar.getTime();
			// Example: num 3 fills the placeholders with 1, 90 and the date three months after the
			// start.
			String s=String.format(msg,monthnum,num*day,format.format(d));
			tv_msg.setText(s);
			
			
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

}
