/*
 * Application subclass that, when the process starts, opens the shared xUtils database and
 * registers itself as the singleton. It also seeds a random session id in Constant.sid, installs
 * the crash handler and works out a device id from a chain of fallback sources. The static fields
 * are filled only once onCreate has run. The static activity stack lets other code close every
 * tracked screen except MainActivity through clearStack.
 */
package com.renmelio.explorer.activity;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.util.SharedPreferenceUtil;
import com.renmelio.explorer.utils.Constant;
import com.renmelio.explorer.utils.Logcat;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.Stack;
import java.util.UUID;

public class CrashApplication extends Application {
	public static DbUtils mDbUtils;
	private static CrashApplication instance;
	public static String DeviceId="";
	public String getChannel(){
		return "";
	}
	public static Stack<Activity> activities = new Stack<Activity>();
	private String TAG = "CrashApplication";
	private SharedPreferences sp;

	/**
	 * Finishes each tracked activity that is not a MainActivity and not already finishing, then
	 * empties the whole stack, so a MainActivity also stops being tracked.
	 */
	public static void clearStack() {
		for (Activity t : activities) {
			if (!(t instanceof MainActivity)) {
				if (!t.isFinishing()) {
					t.finish();
				}
			}
		}
		activities.clear();
	}

	public static CrashApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// When the schema version changes, the whole database is dropped instead of migrated; a
		// DbException is only printed.
		DbUtils.DbUpgradeListener listener = new DbUtils.DbUpgradeListener() {
			
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				try {
					db.dropDb();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		};
		mDbUtils=DbUtils.create(this, null, "xUtils.db", 1, listener);
		instance = this;
		sp = getSharedPreferences("config", MODE_PRIVATE);
		Constant.sid = UUID.randomUUID().toString();
		if (Constant.sid == null) {
			Constant.sid = System.currentTimeMillis() + "";
		}

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// Sources are tried in order: device id, subscriber id, the ANDROID_ID setting, then the
		// MAC address. Only when all of these give null is a stored id or a new UUID used, and
		// that value is saved under "DeviceId" in the config preferences.
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		DeviceId = tm.getDeviceId();
		if (DeviceId == null) {
			DeviceId = tm.getSubscriberId();
		}
		if (DeviceId == null) {
			DeviceId = Settings.System.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// This one fixed ID value is handled as if no ID had been returned.
		if (DeviceId == null
				|| "9774d56d682e549c".equals(DeviceId)) {
			DeviceId = Logcat.getMac();
		}
		if (DeviceId == null) {
			DeviceId = sp.getString("DeviceId", null);
			if (DeviceId == null) {
				DeviceId = UUID.randomUUID().toString();
			}
			SharedPreferenceUtil.SharedPreferencePutString(sp, "DeviceId",
					DeviceId);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
