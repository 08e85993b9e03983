package com.renmelio.explorer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.StandInServer;

/**
 * What the tests share: the stand-in server, and waiting for the app's background work.
 */
public abstract class TestSupport {
	/**
	 * Set once per test class by startServer and shared by every test in it.
	 */
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	/** Runs the main looper, its clock going on, until the condition holds; ten seconds at most. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms of looper clock make ten seconds of posted work. The real 20 ms
		// sleep lets background threads finish their server calls.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Comparing with Boolean.TRUE makes a null answer count as not yet.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	public static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the activity to start another and answers that intent. */
	public static Intent awaitStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue, so each call returns a
				// later one. The array lets the anonymous class hand it back.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Runs the click's posted work before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String startedClass(Intent intent) {
		return intent.getComponent().getClassName();
	}
}
