/*
 * Binds nullable values to SQLite statement slots and reads dates back. A null is stored as SQL
 * NULL and a date as epoch milliseconds.
 */
package com.bridetra.platform.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public abstract class SqlBinder {
	
	public static void bindString(SQLiteStatement sql, int i, String text) {
		if(text != null) {
			sql.bindString(i, text);
		} else {
			sql.bindNull(i);
		}
	}

	/**
	 * Example: new Date(1000) binds 1000, and readDate turns 1000 back into the same instant.
	 */
	public static void bindDate(SQLiteStatement sql, int i, Date date) {
		if(date != null) {
			sql.bindLong(i, date.getTime());
		} else {
			sql.bindNull(i);
		}
	}
	
	public static void bindLong(SQLiteStatement sql, int i, long value) {
		sql.bindLong(i, value);
	}

	public static Date readDate(Cursor cursor, int columnIndex) {
		Date date = null;
		if(!cursor.isNull(columnIndex)) {
			date = new Date(cursor.getLong(columnIndex));
		}
		return date;
	}
}
