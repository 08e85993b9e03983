package com.renmelio.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.renmelio.explorer.activity.ChargeActivity;
import com.renmelio.explorer.activity.ChargeResultActivity;
import com.renmelio.explorer.activity.OpenVipActivity;
import com.renmelio.explorer.activity.OpenVipSuccActivity;
import com.renmelio.explorer.activity.QihooPayActivity;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.tcss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.StandInServer;

/**
 * Recharge through the pay app, the result screen, and opening or renewing VIP paid with gold.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeVipTest extends TestSupport {
	private StandInServer.User user;

	@Before
	public void signedIn() {
		// The nanoTime suffix keeps users apart on the shared server.
		user = server.addUser("vip" + System.nanoTime(), "pw", null);
		GlobalVariable.getInstance().setUid(user.uid);
		GlobalVariable.getInstance().setUsername(user.name);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The recharge hands the order to the pay app only while this package is installed. Without
	 * it, a toast appears instead.
	 */
	private QihooPayActivity orderWithPayApp() throws Exception {
		PackageInfo payApp = new PackageInfo();
		payApp.packageName = "com.qihoo360pp.qihoopay";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(payApp);
		QihooPayActivity recharge = Robolectric.buildActivity(QihooPayActivity.class).setup().get();
		click(recharge, R.id.qihoo_tv_10rmb);
		return recharge;
	}

	@Test
	public void rechargeHandsTheOrderToThePayAppAndItsResultOpensTheResultScreen() throws Exception {
		QihooPayActivity recharge = orderWithPayApp();
		Intent pay = awaitStarted(recharge);
		assertEquals("com.qihoopay.pay", pay.getAction());
		// The token is the server's key for the order, holding amount "10". It also prefixes the
		// action of the result broadcast.
		String token = pay.getStringExtra("token");
		assertEquals("10", server.orders.get(token));
		assertEquals("com.renmelio.tcss", pay.getStringExtra("pkg"));
		assertTrue(pay.getStringExtra("seckey").length() > 0);
		// pay_state 100 counts as success. The next test shows that 200 and 300 count as failure.
		recharge.sendBroadcast(new Intent(token + "com.qihoopay.result").putExtra("pay_state", 100));
		Intent result = awaitStarted(recharge);
		assertEquals(ChargeResultActivity.class.getName(), startedClass(result));
		assertEquals(ChargeResultActivity.SUCCESS, result.getIntExtra("result", -1));
	}

	@Test
	public void payAppFailureAndOtherStatesAreFailures() throws Exception {
		for (int state : new int[] { 200, 300 }) {
			// Each state gets a new screen, so awaitStarted sees only that screen's intents.
			QihooPayActivity recharge = orderWithPayApp();
			String token = awaitStarted(recharge).getStringExtra("token");
			recharge.sendBroadcast(new Intent(token + "com.qihoopay.result").putExtra("pay_state", state));
			assertEquals(ChargeResultActivity.FAIL, awaitStarted(recharge).getIntExtra("result", -1));
		}
	}

	@Test
	public void withoutThePayAppTheDownloadCheckAnswers() throws Exception {
		QihooPayActivity recharge = Robolectric.buildActivity(QihooPayActivity.class).setup().get();
		click(recharge, R.id.qihoo_tv_2rmb);
		awaitToast("无法加载数据，请稍后重试");
	}

	@Test
	public void serverRefusalShowsItsMessage() throws Exception {
		// A uid the server does not know makes it refuse the order.
		GlobalVariable.getInstance().setUid("nobody");
		QihooPayActivity recharge = Robolectric.buildActivity(QihooPayActivity.class).setup().get();
		click(recharge, R.id.qihoo_tv_30rmb);
		awaitToast("请求参数不正确，请重试!");
	}

	@Test
	public void resultScreenShowsAccountAndGoldAndClosesTheChargeScreens() throws Exception {
		server.setGold(user.uid, 800);
		ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
		final ChargeResultActivity result = Robolectric.buildActivity(ChargeResultActivity.class,
				new Intent().putExtra("result", ChargeResultActivity.FAIL).putExtra("msg", "未支付")).setup().get();
		assertEquals("您充值的账号为：" + user.name, text(result, R.id.result_tv_username));
		assertEquals("未支付", text(result, R.id.result_tv_fail));
		// Gold arrives from the server after the screen is set up, so this waits for it.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "帐户余额：800金币".equals(text(result, R.id.result_tv_gold));
			}
		});
		click(result, R.id.result_tv_continue);
		assertEquals(QihooPayActivity.class.getName(), startedClass(shadowOf(result).getNextStartedActivity()));
		// Continuing finishes both the result screen and the ChargeActivity opened before it.
		assertTrue(charge.isFinishing());
		assertTrue(result.isFinishing());

		ChargeResultActivity again = Robolectric.buildActivity(ChargeResultActivity.class).setup().get();
		click(again, R.id.result_btn_market);
		assertTrue(again.isFinishing());
	}

	private OpenVipActivity openVip(int gold, int flag) throws Exception {
		final OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class,
				new Intent().putExtra("gold", gold).putExtra("flag", flag)).setup().get();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// gold_cuxiao fills once the server's price arrives, and the tests read it right
				// away.
				return text(vip, R.id.gold_cuxiao).length() > 0;
			}
		});
		return vip;
	}

	@Test
	public void enoughGoldOpensVipForTheMonthsEntered() throws Exception {
		server.setGold(user.uid, 5000);
		OpenVipActivity vip = openVip(5000, OpenVipActivity.FLAG_OPEN);
		assertEquals("促销：1500金币/30天", text(vip, R.id.gold_cuxiao));
		assertEquals("确定开通", text(vip, R.id.gold_btncharge));
		type(vip, R.id.gold_et_num, "3");
		click(vip, R.id.gold_btncharge);
		Intent succ = awaitStarted(vip);
		assertEquals(OpenVipSuccActivity.class.getName(), startedClass(succ));
		// 3 months at 1500 gold each is 4500, taken from 5000, which leaves 500.
		assertEquals(500, server.userByUid(user.uid).gold);
		assertEquals(3, server.userByUid(user.uid).vipMonths);

		OpenVipSuccActivity done = Robolectric.buildActivity(OpenVipSuccActivity.class, succ).setup().get();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 3);
		// The expiry is today plus the months entered. The message counts each month as 30 days,
		// so 3 months is 90 days.
		String date = new SimpleDateFormat("yyyy-MM-dd", new Locale("cn")).format(end.getTime());
		assertEquals("恭喜您，VIP开通成功！按每1个月30天计，本次共开通90天，有效期至" + date + "。",
				text(done, R.id.vipsucc_tv_msg));
	}

	@Test
	public void tooLittleGoldOffersTheRecharge() throws Exception {
		OpenVipActivity vip = openVip(100, OpenVipActivity.FLAG_OPEN);
		// 100 gold is below the 1500 price, so the months input is hidden and the button leads to
		// recharge.
		assertEquals("您的余额不足，请充值", text(vip, R.id.gold_shortage));
		assertEquals(View.GONE, vip.findViewById(R.id.gold_linear_input).getVisibility());
		click(vip, R.id.gold_btncharge);
		assertEquals(QihooPayActivity.class.getName(), startedClass(shadowOf(vip).getNextStartedActivity()));
		assertTrue(vip.isFinishing());
	}

	@Test
	public void badMonthsAreRefusedAndRenewalSaysSo() throws Exception {
		OpenVipActivity vip = openVip(5000, OpenVipActivity.FLAG_RENEWAL);
		assertEquals("续费VIP", text(vip, R.id.charge_title_name));
		assertEquals("续费", text(vip, R.id.gold_btncharge));
		type(vip, R.id.gold_et_num, "abc");
		click(vip, R.id.gold_btncharge);
		awaitToast("格式不正确");
		type(vip, R.id.gold_et_num, "0");
		click(vip, R.id.gold_btncharge);
		awaitToast("月数要大于0");
		// Neither the non-numeric months nor zero months reach the server's VIP count.
		assertEquals(0, server.userByUid(user.uid).vipMonths);
	}
}
