/*
 * Shows the screen for opening or renewing VIP with gold coins and sends the purchase request.
 * excuteLogic reads the flag, gold and vipdate extras, binds the item page, positions the tab
 * cursor, builds the pager and then requests the monthly fee. The fee callback sets isGoldEnough
 * and switches the input area and button label. The button then either parses a month count and
 * calls openVip, or opens the recharge screen. openVip runs on a pool thread and makes two calls
 * in order: fetch a token, then post the purchase. On success it hands num and vipdate to
 * OpenVipSuccActivity.
 */
package com.renmelio.explorer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmelio.explorer.adapter.MyPagerAdapter;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.utils.NetUtil;
import com.renmelio.explorer.utils.ThreadPoolManager;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.tcss.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenVipActivity extends BaseActivity {

	private Button btn_back;
	private TextView title;
	private TextView name, gold;
	private TextView charge;

	private RadioGroup group;

	private ViewPager mPager;
	private List<View> list;
	private ImageView cursor;
	/**
	 * Pixel width of the bar2 cursor bitmap, set by InitImageView.
	 */
	int bmpW;
	/**
	 * Left margin that centres the cursor, (screenW - bmpW) / 2.
	 */
	private int offset;
	/**
	 * Page the cursor currently sits on; both listeners update it, and onPageSelected reads it to
	 * choose where the animation starts.
	 */
	int currIndex = 0;

	private TextView zifei, cuxiao,shortage;
	private EditText gold_et_num;
	private Button btn_charge;
	private LinearLayout linear_input;// 整个输入框控件

	private String vipdate;// 到期时间

	/**
	 * Stays -1 until loadFee's callback stores the server amount times 100, or 1500 when the reply
	 * is not numeric.
	 */
	private int fee = -1;// 每月需要的钱
	/**
	 * Taken from the "gold" extra, 0 when absent; compared against fee to decide isGoldEnough.
	 */
	private int goldnum = -1;// 该用户的金币数
	

	/**
	 * Stays false until the fee callback runs, so a tap before the reply arrives goes to recharge.
	 */
	private boolean isGoldEnough = false;// 判断金币够不够

	public static final int FLAG_OPEN = 0;// 开通
	public static final int FLAG_RENEWAL = 1;// 续费

	/**
	 * Read from the "flag" extra with FLAG_OPEN as default; any value other than FLAG_RENEWAL is
	 * treated as opening.
	 */
	private int flag;// 区分开通还是续费

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.charge_title_back:
			this.finish();
			break;
		case R.id.vip_charge:
			// 直接去充值
			Intent i = new Intent(this, QihooPayActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}

	}

	@Override
	protected void findViewById() {

		title = (TextView) findViewById(R.id.charge_title_name);
		btn_back = (Button) findViewById(R.id.charge_title_back);

		name = (TextView) findViewById(R.id.vip_name);
		gold = (TextView) findViewById(R.id.vip_gold);
		charge = (TextView) findViewById(R.id.vip_charge);

		group = (RadioGroup) findViewById(R.id.vip_group);

		btn_back.setVisibility(View.VISIBLE);
	
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_openvip);

	}

	@Override
	protected void excuteLogic() {

		flag = getIntent().getIntExtra("flag", FLAG_OPEN);
		if (flag == FLAG_RENEWAL) {
			title.setText("续费VIP");
		} else {
			title.setText("开通VIP");
		}

		name.setText(GlobalVariable.getInstance().getUsername());
		goldnum = getIntent().getIntExtra("gold", 0);
		vipdate= getIntent().getStringExtra("vipdate");
		
		gold.setText(String.valueOf(goldnum));
		

		// Order matters: initItem binds the widgets the fee callback writes to, and InitImageView
		// must set offset and bmpW before InitViewPager builds MyChangeListener.
		initItem();
		InitImageView();
		InitViewPager();
		
		loadFee();
		

	}

	@Override
	protected void excuTask() {

	}

	@Override
	protected void setListener() {

		charge.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	// 初始化
	private void initItem() {
		// The pager gets one page, the gold item view, whose widgets month() binds into this
		// activity's fields.
		list = new ArrayList<View>();
		View month = LayoutInflater.from(this).inflate(R.layout.vipitem_month, null);
		View gold = LayoutInflater.from(this).inflate(R.layout.vipitem_gold, null);
		
		month(gold);
		View alipay = LayoutInflater.from(this).inflate(R.layout.vipitem_alipay, null);
		list.add(gold);
	}
	
	
	/**
	 * Binds the item widgets into fields shared with loadFee's callback; the button branches on
	 * isGoldEnough at click time.
	 */
	private void month(View view) {
		zifei = (TextView) view.findViewById(R.id.gold_zifei);
		cuxiao = (TextView) view.findViewById(R.id.gold_cuxiao);
		shortage = (TextView) view.findViewById(R.id.gold_shortage);
		gold_et_num = (EditText) view
				.findViewById(R.id.gold_et_num);
		btn_charge = (Button) view.findViewById(R.id.gold_btncharge);
		linear_input=(LinearLayout) view.findViewById(R.id.gold_linear_input);
	
		btn_charge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Example: "3" calls openVip(3); "abc" or an empty field throws
				// NumberFormatException and shows a toast; "0" or "-2" is rejected as not above
				// zero.
				if (isGoldEnough) {
					String num=gold_et_num.getText().toString();
					int n=0;
					try {
						n=Integer.parseInt(num);
					} catch (NumberFormatException e) {
						ToastUtil.showMessage(OpenVipActivity.this, "格式不正确");
						return;
					}
					if(n>0){
						openVip(n);						
					}else{
						ToastUtil.showMessage(OpenVipActivity.this, "月数要大于0");
					}
				} else {
					// 充值
					Intent in = new Intent(OpenVipActivity.this,
							QihooPayActivity.class);
					
					startActivity(in);
					// Closes this screen after launching recharge.
					finish();
				}

			}
		});
	}
	
	
	
	//现在每月的费用
	private void loadFee(){
		
		// The dialog is closed at the start of the callback, before the reply is parsed.
		showProgressDialog();
		
		RequestVo vo =new RequestVo();
		vo.requestUrl="http://waptest.reader.example/inface/monthmoney";
		vo.context=this;

		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String data, boolean success) {
	
				closeProgressDialog();
				
				try {
					// Example: a reply of "15" gives fee 1500. A null or non-numeric reply throws
					// NumberFormatException and falls back to 1500.
					fee = Integer.parseInt(data)*100;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					fee=1500;
				}
				
				// The list price is shown as double the promotional fee and struck through; with
				// fee 1500 it reads 3000, and the promotion reads 1500.
				zifei.setText("资费："+fee*2+"金币/30天");
				zifei.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

				cuxiao.setText("促销："+ fee+"金币/30天");
				// Only one month's fee is compared. Example: goldnum 1200 < 1500, so the month
				// input is hidden and the button leads to recharge.
				if (goldnum < fee) {
	
					isGoldEnough = false;
					shortage.setVisibility(View.VISIBLE);
					shortage.setText("您的余额不足，请充值");
					btn_charge.setText("充值");
					
					//如果余额不足就隐藏输入的页面
					linear_input.setVisibility(View.GONE);


				} else {
					
					if(flag==FLAG_RENEWAL){
						btn_charge.setText("续费");
					}else{
						btn_charge.setText("确定开通");
					}
					isGoldEnough = true;
					
					
					
					linear_input.setVisibility(View.VISIBLE);

				}
				
			}
		});
	}
	

	
	//开通vip
	private void openVip(final int num) {

		// Both requests block, so they run on the pool thread rather than the UI thread.
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {

				String url = "http://open.reader.example/oauth/getToken";
				String uid = GlobalVariable.getInstance().getUid();
				String ip = getLocalIpAddress();

				RequestVo tokenvo = new RequestVo();
				tokenvo.context = OpenVipActivity.this;
				// If getLocalIpAddress finds no address it returns null, and String.valueOf turns
				// that into the text "null" before URL encoding.
				tokenvo.requestUrl = url + "?" + "uid=" + uid + "&" + "ip=" + URLEncoder.encode(String.valueOf(ip));

				String tokenstr = (String) NetUtil.get(tokenvo, "", -1, -1);
				System.out.println("token:" + tokenstr);

				String token = "";
				
				
				try {

					JSONObject json = new JSONObject(tokenstr);
					token = json.getString("token");
					// An empty token stops here, so no purchase request is sent.
					if (TextUtils.isEmpty(token)) {
						ToastUtil.showMessage(OpenVipActivity.this,"没有返回token");
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showMessage(OpenVipActivity.this,"解析错误");
				}
				
				String vipurl="http://waptest.reader.example/inface/vipegold";
				Map<String ,String> param=new HashMap<String, String>();
				param.put("uid", uid);
				param.put("token", token);
				param.put("umoon", num+"");
				
				
				RequestVo vipvo =new RequestVo();
				vipvo.context=OpenVipActivity.this;
				vipvo.requestUrl=vipurl;
				vipvo.requestDataMap=param;
				String  resp = (String)NetUtil.post(vipvo);
				System.out.println("开通vip返回："+resp);
				try {
					JSONObject vipjson=new JSONObject(resp);
					// The reply is read as result.status.code. Code 0 means success; any other
					// code shows result.status.msg. A null or malformed reply lands in the
					// Exception catch.
					if(vipjson.getJSONObject("result").getJSONObject("status").getInt("code")!=0){
						String msg=vipjson.getJSONObject("result").getJSONObject("status").getString("msg");
						ToastUtil.showMessage(OpenVipActivity.this, msg+"");
					}else{//成功
						Intent i =new Intent(OpenVipActivity.this,OpenVipSuccActivity.class);
						i.putExtra("num", num);
						i.putExtra("vipdate", vipdate);
						startActivity(i);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showMessage(OpenVipActivity.this, "返回解析错误");
				}
				
				

			}
		});
	}

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * one, which may be IPv6. Returns null when none is found or a SocketException occurs.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vip_pager);
		mPager.setAdapter(new MyPagerAdapter(list));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyChangeListener());
		group.setOnCheckedChangeListener(new RadioGroupCheckedChangeListener());

	}

	/**
	 * 页卡切换监听
	 */
	public class MyChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between adjacent tab positions. Example: screenW 720 and bmpW 240 give offset
		 * 240, one 720 and two 1440. Computed once at construction, so offset and bmpW must
		 * already be set.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		/**
		 * Picks the start and end X from currIndex and the new page. Reselecting the same page
		 * leaves animation null, so the cursor is not moved.
		 */
		public void onPageSelected(int arg0) {

			Animation animation = null;
			switch (arg0) {
			case 0:

				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}

				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}

				break;

			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}

				break;
			default:

				break;
			}
			currIndex = arg0;
			if (animation != null) {

				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * RadioGroup切换监听
	 * 
	 */
	private class RadioGroupCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

			int id = radioGroup.getCheckedRadioButtonId();

			switch (id) {
			case R.id.vip_radio_month:

				mPager.setCurrentItem(0);
				currIndex = 0;
				break;

			case R.id.vip_radio_gold:
				mPager.setCurrentItem(1);
				currIndex = 1;
				break;

			case R.id.vip_radio_alipay:

				mPager.setCurrentItem(2);
				currIndex = 2;
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		// Centres the cursor horizontally. Example: screenW 1080 and bmpW 360 give offset 360.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		cursor = (ImageView) findViewById(R.id.vip_cursor);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.bar2);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.bar2)
				.getWidth();
		cursor.setImageBitmap(bmp);

		offset = (screenW / 1 - bmpW) / 2; // 计算偏移量

		Matrix matrix = new Matrix();

		// Shifts the drawn bitmap right by offset, which is the cursor's resting place for page 0.
		matrix.postTranslate(offset, 0);

		cursor.setImageMatrix(matrix);// 设置动画初始位置

	}

}
