/*
 * Shows toast messages from any thread by posting the work to the main looper and reusing one
 * shared Toast. A new message replaces the text and duration of the current toast instead of
 * queueing another one. Each call starts a short thread that only posts the work, so the text
 * finally shown follows the order in which the main thread runs the posts.
 */
package com.renmelio.explorer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示框工具类
 * 
 */
public class ToastUtil {
	/**
	 * Bound to the main looper, so every posted toast runs on the UI thread whatever thread called
	 * showMessage.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Created lazily by the first message and reused afterwards; it is read and written only
	 * inside synchronized blocks on synObj.
	 */
	static Toast toast = null;
	static Object synObj = new Object();

	/**
	 * 短
	 * @param act
	 * @param msg
	 */
	public static void showMessage(Context act, final String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 短
	 * @param act
	 * @param msg
	 */
	public static void showMessage(Context act, int msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final String msg, final int len) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(msg);
								toast.setDuration(len);
								
							} else {
								// The application context keeps the cached toast from holding on
								// to the caller's activity.
								toast = Toast.makeText(act.getApplicationContext(), msg, len);
								
							}
							toast.show();
						}
						
					}
				});
			}
		}).start();
	}

	public static void showMessage(final Context act, final int msg, final int len) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								// Here msg is a string resource id, which Toast.setText(int) and
								// makeText(Context, int, int) resolve from resources.
								toast.setText(msg);
								toast.setDuration(len);
								
							} else {
								toast = Toast.makeText(act.getApplicationContext(), msg, len);
								
							}
							toast.show();
						}
						
					}
				});
			}
		}).start();
		
	}
}
