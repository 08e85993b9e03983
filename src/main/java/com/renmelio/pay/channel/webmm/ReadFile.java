/*
 * Reads a whole file into one string after checking that external storage is mounted. It returns a
 * fixed message when storage is not mounted, and whatever was read so far when reading fails.
 */
package com.renmelio.pay.channel.webmm;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ReadFile {
	public static String readFileByLines(String fileName) {
		
		if(!existSDCard()){
			return "have no sdcard";
		}
		
		File file = new File(fileName);
		BufferedReader reader = null;
		String temp = "";
		String str = "";

		try {
			reader = new BufferedReader(new FileReader(file));
			// 一次读入一行，直到读入null为文件结束
			while ((temp = reader.readLine()) != null) {
				// Lines are joined with no separator, so a file holding "a" and "b" on two lines
				// comes back as "ab".
				str = str + temp;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		
		
		return str;
	}
	
	// 判断SD卡是否已挂载
	private static  boolean existSDCard() {		
		return android.os.Environment.getExternalStorageState().
				equals(android.os.Environment.MEDIA_MOUNTED);	
	}
}
