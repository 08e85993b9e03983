package com.renmelio.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.renmelio.explorer.activity.AboutActivity;
import com.renmelio.explorer.activity.FeedbackActivity;
import com.renmelio.explorer.activity.LoginActivity;
import com.renmelio.explorer.activity.RegestActivity;
import com.renmelio.explorer.activity.UpdatePasswdActivity;
import com.renmelio.explorer.parser.BaseParser;
import com.renmelio.explorer.parser.GetBasicUserInfoParser;
import com.renmelio.explorer.parser.GetRechargeListParser;
import com.renmelio.explorer.parser.LogUploadParser;
import com.renmelio.explorer.parser.LoginParser;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.GlobalVariable;
import com.renmelio.explorer.vo.Status;
import com.renmelio.tcss.R;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {
	private String name;

	@Before
	public void newName() {
		// nanoTime gives each test its own user name. Without it, a user left on the server by an
		// earlier test would make registering the same name fail.
		name = "user" + System.nanoTime();
		// Starts every test logged out, with no uid and no cookies.
		GlobalVariable.getInstance().setUid(null);
		CookieManager.getInstance().removeAllCookie();
	}

	@After
	public void noQQ() {
		// Clears the QQ answer a test set, so the next test does not inherit it.
		Tencent.answerWith(null, null);
	}

	/**
	 * Waits until the screen finishes, then checks the result code it set.
	 */
	private static void awaitResult(final Activity activity, int code) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(code, shadowOf(activity).getResultCode());
	}

	private LoginActivity login(String user, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_name, user);
		type(login, R.id.et_psw, password);
		click(login, R.id.btn_login);
		return login;
	}

	private RegestActivity register(String user, String password) {
		RegestActivity reg = Robolectric.buildActivity(RegestActivity.class).setup().get();
		type(reg, R.id.et_name, user);
		type(reg, R.id.et_psw, password);
		click(reg, R.id.btn_regist);
		return reg;
	}

	private static String dialogMessage() {
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_factory_msg);
		return msg.getText().toString();
	}

	@Test
	public void loginSetsCookiesAccountAndToken() throws Exception {
		StandInServer.User user = server.addUser(name, "secret", null);
		LoginActivity login = login(name, "secret");
		awaitResult(login, Constant.LOGIN_SUCCESS);
		assertEquals(user.uid, GlobalVariable.getInstance().getUid());
		assertEquals(name, GlobalVariable.getInstance().getUsername());
		// The login must leave the uid in the site's cookie.
		assertTrue(CookieManager.getInstance().getCookie("http://wap.bookreader.example").contains("uid=" + user.uid));
		assertEquals(user.token, login.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));

		// The same name with the wrong password is refused.
		login(name, "wrong");
		awaitToast("用户名或密码错误");

		// A space in the name, and +, # and a space in the password, check the form encoding: left
		// raw in a query, + and # would change the value sent.
		RegestActivity reg = register("li " + name, "a+b#c d");
		awaitResult(reg, Constant.LOGIN_SUCCESS);
		// Clears the uid so that the next login is what sets it.
		GlobalVariable.getInstance().setUid(null);
		awaitResult(login("li " + name, "a+b#c d"), Constant.LOGIN_SUCCESS);
		assertEquals(server.user("li " + name).uid, GlobalVariable.getInstance().getUid());
		// An empty name is refused before any request is made.
		login("", "secret");
		awaitToast("用户名或密码不能为空");
	}

	@Test
	public void registerMakesTheUserAndLogsIn() throws Exception {
		RegestActivity reg = register(name, "pw");
		awaitResult(reg, Constant.LOGIN_SUCCESS);
		assertEquals(server.user(name).uid, GlobalVariable.getInstance().getUid());

		// Registering a name that already exists must fail.
		reg = register(name, "other");
		awaitToast("注册失败，用户名已存在");
	}

	private UpdatePasswdActivity changePassword(String old, String psw, String confirm) {
		UpdatePasswdActivity screen = Robolectric.buildActivity(UpdatePasswdActivity.class).setup().get();
		type(screen, R.id.et_old, old);
		type(screen, R.id.et_new, psw);
		type(screen, R.id.et_confirm, confirm);
		click(screen, R.id.btn_update_passwd);
		return screen;
	}

	@Test
	public void changePasswordWhileLoggedIn() throws Exception {
		// Changing the password without being logged in is refused.
		changePassword("a", "b", "b");
		awaitToast("您尚未登录，请先登录");
		server.addUser(name, "old", null);
		awaitResult(login(name, "old"), Constant.LOGIN_SUCCESS);
		changePassword("old", "new", "other");
		awaitToast("两次输入的新密码不一致");
		// An empty new password is refused, and the stored password is left unchanged.
		changePassword("old", "", "");
		awaitToast("用户名或密码不能为空");
		assertEquals("old", server.user(name).password);
		// A wrong old password is refused.
		changePassword("bad", "new", "new");
		awaitToast("密码修改失败,请核对后重试");
		changePassword("old", "new", "new");
		awaitToast("密码修改成功");
		assertEquals("new", server.user(name).password);
	}

	@Test
	public void feedbackNeedsLoginAndText() throws Exception {
		CookieManager.getInstance().setCookie("http://wap.bookreader.example", "flag=");
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// A logged-out feedback screen opens with a login prompt.
		assertEquals("请先登录！", dialogMessage());
		click(screen, R.id.btn_submit);
		awaitToast("请先登录");
		StandInServer.User user = server.addUser(name, "pw", null);
		awaitResult(login(name, "pw"), Constant.LOGIN_SUCCESS);
		// The screen is rebuilt after logging in so it picks up the new login.
		screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		click(screen, R.id.btn_submit);
		awaitToast("请输入内容");
		type(screen, R.id.et_content, "很好用");
		click(screen, R.id.btn_submit);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "您的意见我们已经收到！".equals(dialogMessage());
			}
		});
		// Each kept feedback is {uid, text}, and the newest is last.
		String[] kept = server.feedback.get(server.feedback.size() - 1);
		assertEquals(user.uid, kept[0]);
		assertEquals("很好用", kept[1]);
	}

	@Test
	public void qqSignInLogsInABoundOpenidAndBindsANewOne() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_qq_login);
		// Without a QQ answer, the screen just finishes and nobody is logged in.
		assertTrue(login.isFinishing());
		assertNull(GlobalVariable.getInstance().getUid());

		final StandInServer.User bound = server.addUser(name, "pw", "openid-" + name);
		Tencent.answerWith(bound.openid, "昵称");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Points the token lookup at /none, which the test expects to end in 登录失败.
		login.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("getToken", StandInServer.API + "/none?openid=").commit();
		click(login, R.id.btn_qq_login);
		awaitToast("登录失败");

		Tencent.answerWith(bound.openid, "昵称");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("getToken", StandInServer.API + "/user/getToken?openid=").commit();
		click(login, R.id.btn_qq_login);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bound.uid.equals(GlobalVariable.getInstance().getUid());
			}
		});

		// An openid that no user holds gets a new user, named by the QQ nickname.
		final String fresh = "openid-new-" + name;
		Tencent.answerWith(fresh, "新人");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_qq_login);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.userByOpenid(fresh) != null
						&& server.userByOpenid(fresh).uid.equals(GlobalVariable.getInstance().getUid());
			}
		});
		assertEquals("新人", server.userByOpenid(fresh).name);

		Tencent.answerWith(bound.openid, "昵称");
		// The register screen's QQ button takes the same path and fails the same way.
		RegestActivity reg = Robolectric.buildActivity(RegestActivity.class).setup().get();
		reg.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("getToken", StandInServer.API + "/none?openid=").commit();
		click(reg, R.id.btn_qq_login);
		awaitToast("登录失败");
	}

	@Test
	public void aboutShowsItsTitleAndBackCloses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于", ((TextView) about.findViewById(R.id.userCenter_title)).getText().toString());
		click(about, R.id.userCenter_back);
		assertTrue(about.isFinishing());
	}

	@Test
	public void unusedParsersReadResultStatusAndData() throws Exception {
		// The parsers read result.status.code into "code" and keep result.data as JSON text.
		// Non-JSON, or a result that is not an object, gives null.
		String form = "{\"result\":{\"status\":{\"code\":7,\"msg\":\"m\"},\"data\":{\"x\":1}}}";
		BaseParser<?>[] parsers = { new LoginParser(), new GetBasicUserInfoParser(), new GetRechargeListParser() };
		for (BaseParser<?> parser : parsers) {
			Map<String, Object> map = (Map<String, Object>) parser.parseJSON(form);
			assertEquals(7, map.get("code"));
			assertTrue(((String) map.get("data")).contains("\"x\""));
			assertNull(parser.parseJSON("not json"));
			assertNull(parser.parseJSON("{\"result\":\"x\"}"));
		}
		// LogUploadParser answers the status as a Status object instead.
		Status status = (Status) new LogUploadParser().parseJSON(form).get("status");
		assertEquals(7, status.getCode());
		assertEquals("m", status.getMsg());
	}
}
