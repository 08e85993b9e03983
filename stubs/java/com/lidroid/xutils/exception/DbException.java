/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working
 * replacement of the database calls this app makes, on android.database.sqlite.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
