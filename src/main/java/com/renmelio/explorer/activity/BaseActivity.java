/*
 * Serves as the common base for screens: onCreate hides the title bar, opens the private "config"
 * preferences, registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS, and then calls the subclass
 * hooks loadViewLayout, findViewById, setListener and excuteLogic in that order. Clicks on views
 * that use this class as their listener pass through onClick, which hands them to onClickEvent
 * unless the bottom-bar check claims them. getDataFromServer runs a BaseTask on the shared thread
 * pool and posts its outcome to a BaseHandler, which either calls the DataCallback or closes the
 * loading dialog and shows a toast. onResume and onPause report to the analytics agent, and
 * showDialog ties the excuTask hook to a dialog button.
 */
package com.renmelio.explorer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renmelio.explorer.receiver.HomeKeyEventBroadCastReceiver;
import com.renmelio.explorer.ui.LoadDialog;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.DialogFactory;
import com.renmelio.explorer.utils.Logcat;
import com.renmelio.explorer.utils.NetUtil;
import com.renmelio.explorer.utils.ThreadPoolManager;
import com.renmelio.explorer.utils.ToastUtil;
import com.renmelio.explorer.vo.RequestVo;
import com.renmelio.tcss.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity 模板接口， 可实现继承统一管理Activity的加载菜单等。
 * 统一管理设计模式
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	/**
	 * 请求参数
	 */
	protected String requestParam;

	/**
	 * 当期实现那个桌面菜单按钮
	 */
	protected int activityCase;

	/* 返回事件间隔 */
	protected static final int BACK_PRESSED_INTERVAL = 2000;

	/* 第一次点击返回键的时间 */
	protected long currentBackPressedTime = 0;

	/* 上下文对象 */
	protected Context context;
	
	protected TextView textShopCarNum;
	
	protected ContentObserver observer;

	/* 控制显示进度条 */
	private boolean isShowProgress = false;

	/* 加载框 */
	protected LoadDialog progressDialog;

	/* 是否已经加载底部tab */
	public boolean isLoadBottomTab = false;

	protected LayoutInflater inflater;

	SharedPreferences sp;

	/**
	 * Obtained once per activity from the ThreadPoolManager singleton accessor; getDataFromServer
	 * queues every BaseTask on it.
	 */
	private ThreadPoolManager threadPoolManager = ThreadPoolManager
			.getInstance();

	public ThreadPoolManager getThreadPoolManager() {
		return threadPoolManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which runs later inside initView through
		// loadViewLayout; Android rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		// onResume reads the Constant.HOMEKEYDOWN flag from these preferences, so they must be
		// opened before the lifecycle reaches onResume.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		inflater = (LayoutInflater) super
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		receiver = new HomeKeyEventBroadCastReceiver();
		IntentFilter mHomeKeyEventFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered before initView and released in onDestroy; receiver is assigned only here, so
		// onDestroy finds it non-null and unregisters it.
		this.registerReceiver(receiver, mHomeKeyEventFilter);
		initView();
	}

	/* 初始化当前页面所需加载的类 */
	private void initView() {
		// The order matters: views exist only after the layout is set, listeners need the views
		// that were looked up, and excuteLogic may use both.
		loadViewLayout();
		findViewById();
		setListener();
		excuteLogic();
	}

	/**
	 * 装载菜单策略
	 */
	private void loadBottomTab() {

	}

	/**
	 * 选择当前tab
	 */
	protected void selectedBottomTab(int viewId) {
	}

	/**
	 * 判断是否加载底部导航栏
	 */
	protected Boolean isLoadBottomTab() {
		return isLoadBottomTab;
	}

	public boolean isShowProgress() {
		return isShowProgress;
	}

	public void setShowProgress(boolean isShowProgress) {
		this.isShowProgress = isShowProgress;
	}

	/**
	 * 请求服务器数据统一入口
	 * 
	 * @param reqVo
	 *            请求Vo
	 * @param callBack
	 *            回调接口
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack) {
		// isShowProgress defaults to false, so callers that want the dialog call
		// setShowProgress(true) first; in BaseHandler the dialog is closed only on the null-result
		// and no-network paths.
		if (isShowProgress) {
			showProgressDialog();
		}
		// The handler is created on the calling thread, so handleMessage runs on that thread's
		// looper while the task itself runs on a pool thread.
		BaseHandler handler = new BaseHandler(this, callBack, reqVo);
		BaseTask taskThread = new BaseTask(this, reqVo, handler);
		threadPoolManager.addTask(taskThread);
	}

	/**
	 * 回调函数，有返回值的方法不能异步调用，必须采用接口回调方式。
	 */
	public static interface DataCallback<T> {
		void processData(T data, boolean success);
	}

	/**
	 * 显示加载提示框
	 */
	protected void showProgressDialog() {
		// An existing dialog is reused; if the activity is finishing and no dialog exists yet,
		// none is created and the method returns without showing anything.
		if (!isFinishing() && progressDialog == null) {
			progressDialog = new LoadDialog(this);
		}
		if (progressDialog == null) {
			return;
		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.LoadContent));
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		// For example, a view whose id is 1 is claimed by onClickBottmBarEvent and never reaches
		// onClickEvent; every other id is passed to the subclass.
		if (!onClickBottmBarEvent(v)) {
			onClickEvent(v);
		}
	}

	/**
	 * 处理底部tab点击事件, true则截获，底部类无需再处理 false需要继续处理
	 * 
	 * @param v
	 */
	private boolean onClickBottmBarEvent(View v) {
		boolean isBar = true;
		Intent i = new Intent();
		switch (v.getId()) {
		case 1:
			break;
		default:
			isBar = false;
			break;
		}

		return isBar;

	}

	/**
	 * 其他事件交给子类实现
	 * 
	 * @param v
	 */
	protected abstract void onClickEvent(View v);

	/* 后台请求任务 */
	class BaseTask implements Runnable {
		private Context context;
		private RequestVo reqVo;
		private Handler handler;

		public BaseTask(Context context, RequestVo reqVo, Handler handler) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		@Override
		public void run() {
			// With what=1 the request was attempted and obj holds the result of NetUtil.get, which
			// may be null; with what=2 there was no network and obj stays null.
			Object result = null;
			Message message = new Message();
			// 判断用户的网络状态
			if (NetUtil.isAvailabe(context)) {
				result = NetUtil.get(reqVo, "", -1, -1);
				message.what = 1;
				message.obj = result;
				handler.sendMessage(message);
			} else {
				// 返回异常定义常量
				message.what = 2;
				message.obj = result;
				handler.sendMessage(message);
			}
		}

	}

	class BaseHandler extends Handler {
		private Context context;
		private DataCallback callBack;
		private RequestVo reqVo;

		public BaseHandler(Context context, DataCallback callBack,
				RequestVo reqVo) {
			this.context = context;
			this.callBack = callBack;
			this.reqVo = reqVo;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The callback receives only non-null results, always with true. Null results and
				// network failures close the loading dialog and show a toast instead.
				if (msg.obj == null) {
					closeProgressDialog();
					ToastUtil.showMessage(context,
							getString(R.string.cannot_loaddata));
				} else {
					callBack.processData(msg.obj, true);
				}
			} else if (msg.what == 2) {
				closeProgressDialog();
				ToastUtil.showMessage(context,
						getString(R.string.net_error));
			}
		}
	}

	/**
	 * 关闭进度框
	 */
	protected void closeProgressDialog() {
		// Does nothing when no dialog was ever created; the dismissed dialog object is kept, so
		// showProgressDialog can show it again.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/* 加载界面ui资源文件 */
	protected abstract void loadViewLayout();

	/* findViewById */
	protected abstract void findViewById();

	/* 设置监听器 */
	protected abstract void setListener();

	/* 执行当前页的逻辑 */
	protected abstract void excuteLogic();

	/* 执行task */
	protected abstract void excuTask();

	/* 家／锁屏广播事件 */
	private HomeKeyEventBroadCastReceiver receiver;

	@Override
	protected void onResume() {
		super.onResume();
		// Errors raised while loading native code or initialising the analytics class are caught
		// and dropped, so they cannot stop onResume from finishing.
		try {
			MobclickAgent.onResume(this);
		} catch (UnsatisfiedLinkError e) {
		} catch (ExceptionInInitializerError e2) {
		}
		// When the flag is set, the update request is sent only if the network is available, but
		// the flag is cleared in both cases, so a failed check is not retried on the next resume.
		boolean isDown = sp.getBoolean(Constant.HOMEKEYDOWN, false);
		if (isDown) {
			boolean isNet = NetUtil.isAvailabe(BaseActivity.this);
			if (isNet) {
				Logcat.sendUpdateRequest(BaseActivity.this, sp, null);
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(Constant.HOMEKEYDOWN, false);
			edit.commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (UnsatisfiedLinkError e) {
		} catch (ExceptionInInitializerError e2) {
		}
	}

	/**
	 * 退出时取消广播接收
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 显示对话
	 * @param content  弹出对话框内容
	 * @param title    弹出对话框标题
	 * @param toast	          成功后提示
	 * @param isCloseActivity  是否关闭activity
	 * @param cancelButtonVisibility  是否显示取消按钮
	 */
	public void showDialog(String content, String title, final String toast, final boolean isCloseActivity, boolean cancelButtonVisibility) {
		// The left button runs excuTask, shows the toast when it is non-null, finishes the
		// activity when isCloseActivity is true and then dismisses the dialog; the right button,
		// whose visibility comes from cancelButtonVisibility, only dismisses it.
		final DialogFactory dialogfactory = new DialogFactory(this, title, content);
		dialogfactory.setButtonVisibility(R.id.btn_right, cancelButtonVisibility);
		dialogfactory.setButtonOnClickListener(R.id.btn_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excuTask();
				if (toast != null) {
					ToastUtil.showMessage(BaseActivity.this, toast);
				}
				if (isCloseActivity) {
					finish();
				}
				dialogfactory.dismiss();
			}
		});
		dialogfactory.setButtonOnClickListener(R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogfactory.dismiss();
			}
		});
		dialogfactory.show();
	}
}
