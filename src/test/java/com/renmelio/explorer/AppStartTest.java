package com.renmelio.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renmelio.explorer.activity.AboutActivity;
import com.renmelio.explorer.activity.CrashHandler;
import com.renmelio.explorer.activity.NoNetActivity;
import com.renmelio.explorer.activity.WebViewActivity;
import com.renmelio.explorer.ui.UpdateDialog;
import com.renmelio.explorer.utils.FileUtils;
import com.renmelio.tcss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

	/**
	 * Runs the manifest's launcher screen and answers the intent it started next.
	 */
	private Intent launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.renmelio.tcss");
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void launcherFetchesConfigAndOpensBrowserOnHomePage() throws Exception {
		Intent next = launch();
		assertEquals(WebViewActivity.class.getName(), startedClass(next));
		WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		WebView webView = (WebView) ((ViewGroup) browser.findViewById(R.id.webView)).getChildAt(0);
		assertEquals(WebViewActivity.HOME_PAGE, shadowOf(webView).getLastLoadedUrl());
		final SharedPreferences sp = browser.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The config arrives in the background, so the test waits until the login URL is saved.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (StandInServer.API + "/user/login?").equals(sp.getString("login", null));
			}
		});
	}

	@Test
	public void withoutNetworkLauncherOpensNoNetScreen() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(NoNetActivity.class.getName(), startedClass(launch()));
	}

	@Test
	public void homeKeyFlagIsConsumedOnceAndOffersANewerVersion() throws Exception {
		// updateVersion is shared by every test, so the finally block puts it back to 1.0.
		server.updateVersion = "2.0";
		try {
			ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
			final SharedPreferences sp = about.get().getSharedPreferences("config", Context.MODE_PRIVATE);
			// Sends the system's home-key broadcast, with reason "homekey".
			about.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return sp.getBoolean("homekeydown", false);
				}
			});
			// The next resume consumes the flag once: it is cleared, and an update check starts.
			about.pause().resume();
			assertFalse(sp.getBoolean("homekeydown", false));
			await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
				}
			});
			UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
			assertEquals("最新版本2.0，是否立即更新",
					((android.widget.TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
		} finally {
			server.updateVersion = "1.0";
		}
	}

	@Test
	public void crashWritesItsReportThenGoesOn() throws Exception {
		// The application installs CrashHandler as the default handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("boom in test");
			}
		});
		thread.start();
		// Joining waits until the thread, and with it the handler, has finished.
		thread.join();
		File[] reports = new File(Environment.getExternalStorageDirectory(), FileUtils.FILE_LOG_PATH).listFiles();
		// Exactly one report file is expected for this crash.
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("boom in test"));
	}
}
