/*
 * Feedback form that submits only when the WebView cookie for the reader site holds a uid. On
 * submit it parses that cookie and checks that the text is non-empty. It then posts uid and
 * content on the thread pool, to the URL stored in preferences under "feedback" or else to the
 * string resource. The result is shown as a success or failure dialog on the UI thread.
 * excuteLogic runs the same cookie check on entry and shows a dialog if no uid is found.
 */
package com.renmelio.explorer.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;

import com.renmelio.explorer.utils.NetUtil;
import com.renmelio.explorer.utils.ThreadPoolManager;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.tcss.R;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
	private Button btn_cancel;
	private Button btn_submit;
	private EditText et_content;

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			FeedbackActivity.this.finish();
			break;
		case R.id.btn_submit:
			String cookie = CookieManager.getInstance().getCookie(
					"http://wap.bookreader.example");
			Map<String, String> map = new HashMap<String, String>();
			if (TextUtils.isEmpty(cookie)) {
				ToastUtil.showMessage(context, "请先登录");
				return;
			}
			// Parses "name=value; name=value" cookie pairs; a pair without a value is skipped.
			String[] split = cookie.split(";");
			for (String pair : split) {
				String[] nameValue = pair.split("=");
				if (nameValue.length > 1) {
					map.put(nameValue[0].trim(), nameValue[1].trim());
				}
			}
			// A cookie that has pairs but no uid is treated the same as no cookie.
			String uid = map.get("uid");
			if (uid == null) {
				ToastUtil.showMessage(context, "请先登录");
				return;
			}
			String content = et_content.getText().toString();
			if(TextUtils.isEmpty(content)){
				ToastUtil.showMessage(this, "请输入内容");
				return;
			}
			showProgressDialog();
			// 意见反馈
			final RequestVo vo = new RequestVo();
			vo.requestDataMap = new HashMap<String, String>();
			vo.requestDataMap.put("uid", uid);
			vo.requestDataMap.put("content", content);
			// A URL saved under "feedback" in sp takes precedence over the built-in
			// R.string.feedback address.
			String url = sp.getString("feedback", null);
			if (url == null) {
				vo.requestUrl = getString(R.string.feedback);
			} else {
				vo.requestUrl = url;
			}
			vo.context = this;
			ThreadPoolManager.getInstance().addTask(new Runnable() {

				@Override
				public void run() {
					// NetUtil.post blocks, so it runs on a pool thread, and the dialog is posted
					// back with runOnUiThread.
					final String resp = (String) NetUtil.post(vo);
					closeProgressDialog();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Success is judged only by the response containing "0000"; a null
							// response counts as failure.
							if (resp != null && resp.contains("0000")) {
								showDialog("您的意见我们已经收到！", "提示", null,
										true, false);
							} else {
								showDialog("意见提交失败！", "提示", null,
										false, false);
							}
						}
					});
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	/**
	 * Uses the same cookie parsing as the submit path and returns true only when a uid pair with a
	 * value exists.
	 */
	private boolean isUserLogin() {
		String cookie = CookieManager.getInstance().getCookie("http://wap.bookreader.example");
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(cookie)) {
			String[] split = cookie.split(";");
			for (String pair : split) {
				String[] nameValue = pair.split("=");
				if (nameValue.length > 1) {
					map.put(nameValue[0].trim(), nameValue[1].trim());
				}
			}
			String uid = map.get("uid");
			if(uid != null){
				return true;
			}
		}
		return false;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void excuteLogic() {

		if (!isUserLogin()) {
			showDialog("请先登录！", "提示", null,
					false, false);
		}
	}

	@Override
	protected void setListener() {
		btn_cancel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void excuTask() {
	}
}
