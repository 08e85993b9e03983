package com.renmelio.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.renmelio.explorer.activity.ChargeActivity;
import com.renmelio.explorer.activity.ChargeResultActivity;
import com.renmelio.explorer.activity.FeeSelectActivity;
import com.renmelio.explorer.activity.InputCodeActivity;
import com.renmelio.explorer.activity.SmsSendActivity;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.pay.KsPay;
import com.renmelio.pay.PayListener;
import com.renmelio.pay.SmsPayListener;
import com.renmelio.pay.channel.alipay.util.Result;
import com.renmelio.pay.channel.webmm.model.ParseResult;
import com.renmelio.pay.config.AlipayConfig;
import com.renmelio.pay.config.CardConfig;
import com.renmelio.pay.config.ChannelConfig;
import com.renmelio.pay.config.ShengfengConfig;
import com.renmelio.pay.config.WebmmConfig;
import com.renmelio.pay.data.ChannelData;
import com.renmelio.pay.util.DownLoadConfig;
import com.renmelio.pay.util.Logcat;
import com.renmelio.tcss.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest extends TestSupport {
	/**
	 * Sent as the "phone" extra and used as the key into server.smsCodes, so both places depend on
	 * this one value.
	 */
	private static final String PHONE = "13800000000";

	@Before
	public void signedIn() {
		// The nanoTime suffix keeps user names apart, since the server and its users outlive each
		// test.
		StandInServer.User user = server.addUser("pay" + System.nanoTime(), "pw", null);
		GlobalVariable.getInstance().setUid(user.uid);
		GlobalVariable.getInstance().setUsername(user.name);
	}

	@After
	public void configBack() {
		// Tests that make the config download fail set this flag. Clearing it here keeps later
		// tests from inheriting the failure.
		server.sdkConfigDown = false;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** The amount buttons of a FeeSelectActivity container, in order. */
	private static List<TextView> buttons(Activity screen, int container) {
		List<TextView> buttons = new ArrayList<TextView>();
		ViewGroup rows = (ViewGroup) screen.findViewById(container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			// Only even-indexed children of a row are read, and blank ones are skipped. A list
			// index is therefore the button's place among the shown amounts, not its child
			// position.
			for (int j = 0; j < row.getChildCount(); j += 2) {
				if (text(row.getChildAt(j)).length() > 0) {
					buttons.add((TextView) row.getChildAt(j));
				}
			}
		}
		return buttons;
	}

	private FeeSelectActivity feeSelect() throws Exception {
		final FeeSelectActivity screen = Robolectric.buildActivity(FeeSelectActivity.class,
				new Intent().putExtra("phone", PHONE)).setup().get();
		// The callers read both amount containers at once, so this waits until the second channel
		// block is visible.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.select_channel2).getVisibility() == View.VISIBLE;
			}
		});
		return screen;
	}

	private static void awaitText(final Activity activity, final int id, final String expected) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Matches on contains, not equals, because the view may hold more than the
				// expected part, as with "到10662".
				return text(activity, id).contains(expected);
			}
		});
	}

	private static Intent awaitResult(Activity activity, int result, String msg) throws Exception {
		Intent intent = awaitStarted(activity);
		assertEquals(ChargeResultActivity.class.getName(), startedClass(intent));
		// The -1 default makes a missing "result" extra fail the comparison.
		assertEquals(result, intent.getIntExtra("result", -1));
		assertEquals(msg, intent.getStringExtra("msg"));
		return intent;
	}

	@Test
	public void channelsAreReadAfterTheConfigAndShownAsAmounts() throws Exception {
		FeeSelectActivity screen = feeSelect();
		// This is the cached config file. The test further down deletes it to force a fresh
		// download.
		assertTrue(new File(screen.getCacheDir(), "kspayconfig.xml").exists());
		List<TextView> mm = buttons(screen, R.id.select_feecontioner);
		List<TextView> sms = buttons(screen, R.id.select_feecontioner_channel2);
		assertEquals(1, mm.size());
		assertEquals("10元(1000金币)", text(mm.get(0)));
		// Only the first two SMS amounts are compared.
		assertEquals(Arrays.asList("2元(200金币)", "5元(500金币)"), Arrays.asList(text(sms.get(0)), text(sms.get(1))));
		mm.get(0).performClick();
		Intent code = awaitStarted(screen);
		assertEquals(InputCodeActivity.class.getName(), startedClass(code));
		// The chosen channel travels in the intent. The code tests build InputCodeActivity from
		// that intent.
		assertEquals("5", ((ChannelData) code.getSerializableExtra("channel")).getId());
	}

	@Test
	public void failedConfigDownloadIsShown() throws Exception {
		// This is set before the activity is built, so the very first download already fails.
		// configBack resets it.
		server.sdkConfigDown = true;
		Robolectric.buildActivity(ChargeActivity.class).setup();
		awaitToast("下载配置文件失败");
	}

	@Test
	public void mmCodeIsRequestedAWrongOneIsRefusedAndTheRightOneEndsUnpaid() throws Exception {
		FeeSelectActivity select = feeSelect();
		buttons(select, R.id.select_feecontioner).get(0).performClick();
		InputCodeActivity screen = Robolectric.buildActivity(InputCodeActivity.class, awaitStarted(select)).setup().get();
		assertEquals("电话号码:" + PHONE, text(screen, R.id.input_tv_phone));
		click(screen, R.id.sms_input_getcode);
		awaitText(screen, R.id.sms_input_msg, "验证码已发送至您的手机，请注意查看！");
		// While the countdown runs, the get-code button cannot be clicked and its text ends in the
		// seconds unit.
		assertFalse(screen.findViewById(R.id.sms_input_getcode).isClickable());
		assertTrue(text(screen, R.id.sms_input_getcode).endsWith("秒"));
		type(screen, R.id.sms_input_code, "wrong");
		click(screen, R.id.sms_input_vervify);
		awaitText(screen, R.id.sms_input_msg, "验证码输入不正确，请重新输入！");
		type(screen, R.id.sms_input_code, server.smsCodes.get(PHONE));
		click(screen, R.id.sms_input_vervify);
		// The right code passes verification, and the flow still ends as FAIL with this message.
		Intent result = awaitResult(screen, ChargeResultActivity.FAIL, "mm支付失败");
		ChargeResultActivity shown = Robolectric.buildActivity(ChargeResultActivity.class, result).setup().get();
		assertEquals("订单提交失败", text(shown, R.id.charge_title_name));
		assertEquals("mm支付失败", text(shown, R.id.result_tv_fail));
	}

	@Test
	public void mmCodeRequestWithoutTheOrderPageSaysTheNetworkFailed() throws Exception {
		FeeSelectActivity select = feeSelect();
		buttons(select, R.id.select_feecontioner).get(0).performClick();
		// The intent is taken while the config still works, so only the code request sees the
		// failure.
		Intent code = awaitStarted(select);
		server.sdkConfigDown = true;
		// Without the cached file, the screen has to download the config again and hits the
		// failing server.
		new File(select.getCacheDir(), "kspayconfig.xml").delete();
		InputCodeActivity screen = Robolectric.buildActivity(InputCodeActivity.class, code).setup().get();
		click(screen, R.id.sms_input_getcode);
		awaitText(screen, R.id.sms_input_msg, "网络连接异常");
	}

	/** This phone's SMS service, which SmsManager.divideMessage asks for its subscription. */
	private static void smsService() throws Exception {
		// This interface is internal to the platform, so it is reached by reflection.
		Class<?> iSms = Class.forName("com.android.internal.telephony.ISms");
		Object service = Proxy.newProxyInstance(iSms.getClassLoader(), new Class<?>[] { iSms },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Every call gets a harmless answer: a new Binder for asBinder, 1 for int
						// returns, true for boolean returns, and null for everything else.
						return method.getName().equals("asBinder") ? new Binder()
								: method.getReturnType() == int.class ? 1
								: method.getReturnType() == boolean.class ? Boolean.TRUE : null;
					}
				});
		ShadowServiceManager.addBinderService("isms", (Class<? extends IInterface>) iSms, (IInterface) service);
	}

	private SmsSendActivity smsSend() throws Exception {
		FeeSelectActivity select = feeSelect();
		buttons(select, R.id.select_feecontioner_channel2).get(0).performClick();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The line number carries the +86 prefix, while PHONE does not.
		shadowOf(tm).setLine1Number("+86" + PHONE);
		// Must be registered before SmsSendActivity is built, because sending splits the text
		// through SmsManager.
		smsService();
		SmsSendActivity screen = Robolectric.buildActivity(SmsSendActivity.class, awaitStarted(select)).setup().get();
		// Waits for the server's answer to reach the screen before the send button is pressed.
		awaitText(screen, R.id.sms_tv_msg, "到10662");
		click(screen, R.id.sms_btn_send);
		// The shadow records each send. Waiting here means callers can read the last send's params
		// without getting null.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null;
			}
		});
		return screen;
	}

	@Test
	public void smsPayShowsTheTextAndSendsItFromThisPhone() throws Exception {
		SmsSendActivity screen = smsSend();
		assertEquals("10662", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// The screen shows the first five characters of the text that was actually sent.
		assertTrue(text(screen, R.id.sms_tv_msg).contains("编辑短信" + shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams().getText().substring(0, 5)));
		// The initial result code RESULT_CANCELED is what the app's sent-receiver reads, standing
		// for a failed send.
		screen.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION_KS"), null, null, null, Activity.RESULT_CANCELED, null, null);
		awaitResult(screen, ChargeResultActivity.FAIL, "发关支付短信失败");
	}

	@Test
	public void deliveredSmsIsCheckedAndStaysUnpaid() throws Exception {
		SmsSendActivity screen = smsSend();
		screen.sendOrderedBroadcast(new Intent("DELIVERED_SMS_ACTION_KS"), null, null, null, Activity.RESULT_OK, null, null);
		awaitResult(screen, ChargeResultActivity.FAIL, "订单未支付");
	}

	@Test
	public void alipayOrderIsSignedAndItsUnpaidAnswerFails() throws Exception {
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		click(charge, R.id.radio_alipay);
		type(charge, R.id.charge_alipay_num, "10");
		click(charge, R.id.charge_alipay_ok);
		awaitResult(charge, ChargeResultActivity.FAIL, "用户中途取消支付操作");

		String order = AliPay.lastOrderInfo;
		assertTrue(order.contains("&total_fee=\"10\""));
		assertTrue(order.startsWith("partner=\"2088000000000000\"&"));
		assertTrue(order.contains("&seller_id=\"seller@shop.test\"&"));
		// The signed content is everything before `&sign="`.
		String content = order.substring(0, order.indexOf("&sign=\""));
		// `&sign="` is 7 characters long, so the URL-encoded signature starts at content.length()
		// + 7 and ends at `"&sign_type`.
		String sign = URLDecoder.decode(order.substring(content.length() + 7, order.indexOf("\"&sign_type")), "UTF-8");
		// The key is read from the manifest meta-data "PRIVATE" as Base64 PKCS#8. The public key
		// is rebuilt from the key's modulus and exponent, so no second key is needed.
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
				Base64.decode(Logcat.getMetaDataValue(charge, "PRIVATE"), Base64.DEFAULT)));
		// Algorithm and byte encoding must match the app's signing, or verify returns false.
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
		verify.update(content.getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
	}

	@Test
	public void phoneCardIsCommittedAndRefused() throws Exception {
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		click(charge, R.id.radio_card);
		click(charge, R.id.card_linear_unicom);
		type(charge, R.id.card_et_cardname, "1234");
		// The '+' checks that the password arrives as typed. In form encoding, an unescaped '+'
		// reads as a space.
		type(charge, R.id.card_et_password, "56+78");
		click(charge, R.id.card_btn_ok);
		awaitResult(charge, ChargeResultActivity.FAIL, "充值卡无效");
		// cardCommits collects across tests in the class, so only the last entry belongs to this
		// one.
		Map<String, String> card = server.cardCommits.get(server.cardCommits.size() - 1);
		assertEquals("2", card.get("productid"));
		assertEquals("1234", card.get("cardnumber"));
		assertEquals("56+78", card.get("cardpass"));
	}

	@Test
	public void ksPayRefusesAWrongChannelAndAWrongListener() {
		final List<String> messages = new ArrayList<String>();
		SmsPayListener listener = new SmsPayListener() {
			@Override
			public void onGetNumMessage(String num, String message) {
			}

			@Override
			public void onGetChannel(List<ChannelData> list, String type) {
			}

			@Override
			public void onResult(Map<String, String> map) {
				messages.add(map.get("code") + map.get("msg"));
			}
		};
		Context context = RuntimeEnvironment.getApplication();
		// Both refusals go to the listener given to the constructor, each with code 200: channel
		// "9" is refused, and so is the null last argument.
		new KsPay(context, listener).smsPay("9", "2", "1", PHONE, false, null);
		new KsPay(context, listener).webmmPay("5", "2", PHONE, "1", null);
		assertEquals(Arrays.asList("200channelId不正确", "200未传递有效的回调接口"), messages);
	}

	@Test
	public void configLookupsAndAnswersParse() {
		new KsPay(RuntimeEnvironment.getApplication(), (PayListener) null);
		// The config readers below take their URLs from this cached download.
		assertTrue(DownLoadConfig.downloadToCache(StandInServer.SDK + "/iframe/config/sdk.xml"));
		assertEquals(StandInServer.SDK + "/iframe/channel", new ChannelConfig().getChannelUrl());
		assertEquals(StandInServer.SDK + "/iframe/alipay/order", new AlipayConfig().getAlipayOrderUrl());
		assertEquals(StandInServer.SDK + "/iframe/card/commit", new CardConfig().getCardCommitUrl());
		assertEquals(StandInServer.SDK + "/iframe/sms/status", new ShengfengConfig().getShengfengPayStatus());
		assertEquals(Arrays.asList("productId"), new WebmmConfig().getFormNameData());
		assertEquals(Arrays.asList("orderId"), new WebmmConfig().getVerifyData());

		// With two inputs, the last input's value is returned. With no input at all, null comes
		// back.
		assertEquals("-2", ParseResult.getResultValue("<input value=\"1\"/><input value=\"-2\"/>"));
		assertNull(ParseResult.getResultValue("no input"));
		assertEquals("E1126: 尊敬的客户，您的业务尚未到期，不能重复订购！", ParseResult.getText4Code("E1126"));
		// A code that is not known gets the generic text, without the code prefixed.
		assertEquals("订购失败，系统内部问题！", ParseResult.getText4Code("E9999"));

		// The status is the text inside the braces after resultStatus=. If that key is absent, the
		// result is null.
		assertEquals("9000", new Result("resultStatus={9000};memo={};result={ok}").getResultStatus());
		assertNull(new Result("memo={}").getResultStatus());
	}
}
