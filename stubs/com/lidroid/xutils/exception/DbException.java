/*
 * Replacement of xUtils' DbException for this build: what DbUtils throws when SQLite fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
