package com.renmelio.explorer.activity;

import android.content.Context;

import com.renmelio.explorer.utils.FileUtils;
import com.renmelio.explorer.utils.Logcat;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes a report of an uncaught exception to FileUtils.FILE_LOG_PATH, then hands the exception
 * on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// A second init keeps the handler it replaced the first time.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A failed write is only logged, so the exception still reaches the earlier handler.
		StringWriter report = new StringWriter();
		report.append("thread: ").append(thread.getName()).append('\n');
		ex.printStackTrace(new PrintWriter(report));
		try {
			FileUtils.writeText2File(FileUtils.FILE_LOG_PATH,
					"crash-" + System.currentTimeMillis() + ".log", report.toString());
		} catch (IOException e) {
			Logcat.e("CrashHandler", "report not written", e);
		}
		// Null when no handler was set before init; then the exception stops here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
