package com.renmelio.pay.channel.webmm;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends each pay answer as a line of the SDK's log on the SD card, which ReadFile reads back.
 */
public class WriteFile {
	public static final String LOG_NAME = "kspay_log.txt";

	public static void appendToFile(String content) {
		File file = new File(Environment.getExternalStorageDirectory(), LOG_NAME);
		try {
			// Passing true appends, so each answer is added after the earlier lines. A write
			// failure is only printed.
			FileWriter out = new FileWriter(file, true);
			out.write(content + "\n");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
