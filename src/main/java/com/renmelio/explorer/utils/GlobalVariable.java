package com.renmelio.explorer.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account and the open charge screens, shared by the whole app.
 */
public class GlobalVariable {
	private static GlobalVariable instance = new GlobalVariable();
	/**
	 * Null while no one is signed in; the browser checks it before the recharge and VIP screens.
	 */
	private String uid;
	private String username;
	/**
	 * A charge screen that finishes on its own stays listed until closeChargeViews.
	 */
	private List<Activity> chargeViews = new ArrayList<Activity>();

	public static GlobalVariable getInstance() {
		return instance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void addChargeView(Activity activity) {
		chargeViews.add(activity);
	}

	/**
	 * Finishes every registered charge screen and forgets them.
	 */
	public void closeChargeViews() {
		for (Activity activity : chargeViews) {
			activity.finish();
		}
		chargeViews.clear();
	}
}
