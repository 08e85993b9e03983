/*
 * Builds paths under the app's external root, creating directories on demand, reads and writes
 * whole text files there, deletes file trees recursively, and formats sizes and modification
 * times. Each path-building method prepends Utils.getExtorPath for the application instance, so
 * writeText2File and readTextFromFile agree on where a given path and name live.
 */
package com.renmelio.explorer.utils;

import com.renmelio.explorer.activity.CrashApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 默认根目录
	 */
	public final static String FILE_ROOT_PATH = "/.dushu";

	/**
	 * 书籍存放目录
	 */
	public final static String FILE_BOOK_PATH = FileUtils.FILE_ROOT_PATH
			+ "/books";

	/**
	 * 缓存目录
	 */
	public final static String FILE_CACHE_PATH = FileUtils.FILE_ROOT_PATH
			+ "/cache";

	/**
	 * 图片缓存目录
	 */
	public final static String FILE_IMAGE_PATH = FileUtils.FILE_CACHE_PATH
			+ "/image";

	/**
	 * 日志目录
	 */
	public final static String FILE_LOG_PATH = FileUtils.FILE_ROOT_PATH
			+ "/log";

	/**
	 * 文件目录
	 */
	public static String getPath(String typpeName) {
		// Same as passing an empty relative path, so only the type directory itself is ensured.
		return getPath(typpeName, "");
	}

	/**
	 * 文件目录
	 */
	public static String getPath(String typpeName, String relativePath) {
		// Example: typpeName FILE_BOOK_PATH with relativePath a gives the external root followed
		// by /.dushu/books/a.
		File file = new File(
				new StringBuilder()
						.append(Utils.getExtorPath(CrashApplication
								.getInstance())).append(typpeName)
						.append("/" + relativePath).toString());
		if (!file.exists()) {
			// The mkdirs result is ignored, so the path is returned even if creating the directory
			// failed.
			file.mkdirs();
		}
		return file.getAbsolutePath();

	}

	/**
	 * 写入文本文件
	 */
	public static void writeText2File(String path, String fileName,
			String content) throws IOException {
		// The directory and the file are both under the external root, where readTextFromFile
		// reads them.
		File dirFile = new File(
				new StringBuilder()
						.append(Utils.getExtorPath(CrashApplication
								.getInstance())).append(path).toString());
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file1 = new File(dirFile, fileName);
		if (!file1.exists()) {
			file1.createNewFile();
		}
		// Overwrites any existing content.
		FileWriter out = new FileWriter(file1);
		// Closing in finally releases the file handle even when write throws.
		try {
			out.write(content);
			out.flush();
		} finally {
			out.close();
		}
	}

	public static String readTextFromFile(String path, String name)
			throws IOException {
		File file = new File(new StringBuilder()
				.append(Utils.getExtorPath(CrashApplication.getInstance()))
				.append(path).append("/").append(name).toString());
		// A missing file throws FileNotFoundException, an IOException, to the caller; once opened,
		// the stream is closed however reading ends.
		FileInputStream inputStream = new FileInputStream(file);
		try {
			return readTextFromStream(inputStream);
		} finally {
			inputStream.close();
		}
	}

	public static String readTextFromStream(InputStream inputStream)
			throws IOException {
		// Decodes with the platform default charset and ends each line with \n, so \r\n line
		// endings come back as \n, a non-empty result always ends in a newline, and an empty
		// stream gives an empty string.
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		StringBuffer sb = new StringBuffer();
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			if (str.equals("\n")) {
				if ((str = bufferedReader.readLine()).equals("\n")) {
					break;
				} else {
					sb.append("\n");
					sb.append(str + "\n");
				}
			} else {
				sb.append(str + "\n");
			}
		}
		return sb.toString();
	}

	public static Boolean isExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public static void delete(File file) {
		if (file == null) {
			return;
		}
		if (!file.exists()) {
			return;
		}
		// listFiles returns null for a plain file, so only directories recurse; children go first
		// because a directory must be empty before File.delete succeeds.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		// The result is ignored, so a file that cannot be deleted is left without any signal.
		file.delete();

	}

	public static String formatUnit(long length) {
		String result;
		// Units are decimal with at most two decimal places: 2500 bytes gives 2.5KB and 1500000
		// gives 1.5MB, and anything under a million bytes, even 0, is shown in KB.
		DecimalFormat fnum = new DecimalFormat("###.##");
		if (length < 1000 * 1000) {
			result = fnum.format(length / 1000.0F) + "KB";
		} else if (length < 1000 * 1000 * 1000) {
			result = fnum.format(length / 1E06F) + "MB";
		} else {
			result = fnum.format(length / 1E09F) + "GB";
		}
		return result;

	}

	public static Calendar getLastModified(File file) {
		// A null file yields the current time, and a missing file yields the epoch because
		// lastModified returns 0 for it.
		Calendar cale = Calendar.getInstance();
		if (file != null) {
			long time = file.lastModified();
			cale.setTimeInMillis(time);
		}
		return cale;
	}
}
