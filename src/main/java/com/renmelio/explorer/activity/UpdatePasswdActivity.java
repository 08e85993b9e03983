/*
 * Changes the logged-in user's password. The uid is read from the site's cookies, the three fields
 * are checked, and the old and new passwords are posted to the update endpoint on a
 * ThreadPoolManager task. A response containing "0000" counts as success and closes the screen.
 */
package com.renmelio.explorer.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renmelio.explorer.utils.NetUtil;
import com.renmelio.explorer.utils.ThreadPoolManager;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.tcss.R;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswdActivity extends BaseActivity {

	private EditText et_old;
	private EditText et_new;
	private EditText et_confirm;
	private Button btn_update_passwd;
	private TextView tv_title;
	private TextView tv_back;

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_update_passwd:
			String cookie = CookieManager.getInstance().getCookie(
					"http://wap.bookreader.example");
			// No cookie for the domain is treated as not logged in.
			if (cookie != null) {
				Map<String, String> map = new HashMap<String, String>();
				// Parses "a=b; c=d" pairs; an entry that does not split into exactly two parts,
				// such as a value containing "=", is skipped.
				String[] arr = cookie.split(";");
				for (String s : arr) {
					String[] tmp = s.split("=");
					if (tmp.length == 2) {
						map.put(tmp[0].trim(), tmp[1].trim());
					}
				}
				// Concatenating with "" turns a missing uid into the text "null".
				String uid = ""+map.get("uid");
				final String old = et_old.getText().toString().trim();
				final String psw = et_new.getText().toString().trim();
				String confirm = et_confirm.getText().toString().trim();
				// All three fields must be non-empty after trimming.
				if (TextUtils.isEmpty(old) || TextUtils.isEmpty(psw)
						|| TextUtils.isEmpty(confirm)) {
					ToastUtil.showMessage(getApplicationContext(), "用户名或密码不能为空");
					return;
				}
				// The repeated new password must match exactly.
				if (!confirm.equals(psw)) {
					ToastUtil.showMessage(getApplicationContext(), "两次输入的新密码不一致");
					return;
				}
				showProgressDialog();
				final RequestVo vo = new RequestVo();
				vo.requestDataMap = new HashMap<String, String>();
				vo.requestDataMap.put("uid", uid);
				vo.requestDataMap.put("action", "editpwd");
				vo.requestDataMap.put("opwd", old);
				vo.requestDataMap.put("newpassword", psw);
				vo.requestDataMap.put("soappass", "");
				// A URL stored under "updatePSW" overrides the built-in resource.
				String url = sp.getString("updatePSW", null);
				if (url == null)
					vo.requestUrl = getString(R.string.updatePSW);
				else
					vo.requestUrl = url;
				vo.context = this;
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						String resp = (String) NetUtil.post(vo);
						// The dialog closes before the response is checked, so both outcomes
						// dismiss it.
						closeProgressDialog();
						// Success is any response containing "0000"; a null response counts as
						// failure.
						if (resp != null && resp.contains("0000")) {
							ToastUtil.showMessage(getApplicationContext(), "密码修改成功");
							finish();
						} else {
							ToastUtil.showMessage(getApplicationContext(), "密码修改失败,请核对后重试");
						}
					}
				});
			} else {
				ToastUtil.showMessage(getApplicationContext(), "您尚未登录，请先登录");
			}
			break;
		case R.id.userCenter_back:
			finish();
			break;
		}
	}

	@Override
	protected void findViewById() {
		et_old = (EditText) findViewById(R.id.et_old);
		et_new = (EditText) findViewById(R.id.et_new);
		et_confirm = (EditText) findViewById(R.id.et_confirm);
		btn_update_passwd = (Button) findViewById(R.id.btn_update_passwd);
		tv_title = (TextView) findViewById(R.id.userCenter_title);
		tv_back = (TextView) findViewById(R.id.userCenter_back);
		tv_title.setText("密码修改");
		// The back control is shown on this screen, and its click finishes the activity.
		tv_back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_update_password);
	}

	@Override
	protected void excuteLogic() {
	}

	@Override
	protected void excuTask() {
	}

	@Override
	protected void setListener() {
		btn_update_passwd.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

}
