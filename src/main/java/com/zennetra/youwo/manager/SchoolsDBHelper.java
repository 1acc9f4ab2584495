/*
 * Creates a one-table SQLite database of school names and their pinyin initials and fills it from
 * a string-array resource the first time the database is opened. SchoolUtils reads this table
 * through the shared instance that init creates.
 */
package com.zennetra.youwo.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennetra.youwo.doer.R;

/**
 * @comment 学校库。建库时读入随应用发布的学校列表(R.array.schools，每项 "校名|拼音首字母")
 */
public class SchoolsDBHelper extends SQLiteOpenHelper {
	public static SchoolsDBHelper instance = null;

	private static final String DB_NAME = "schools.db";
	private static final int DB_VERSION = 1;
	public static final String TABLE_SCHOOL = "school";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_SPELL = "spell";

	/**
	 * Kept because onCreate runs later, on the first database open, and needs the resources then.
	 */
	private Context mContext;

	public static void init(Context context) {
		if (instance == null) {
			instance = new SchoolsDBHelper(context);
		}
	}

	public SchoolsDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_SCHOOL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_NAME + " TEXT, " + COLUMN_SPELL + " TEXT)");
		String[] schools = mContext.getResources().getStringArray(R.array.schools);
		// All inserts share one transaction, so they commit together. An exception before
		// setTransactionSuccessful rolls all of them back.
		db.beginTransaction();
		try {
			for (String school : schools) {
				// split takes a regex, so the pipe is escaped. An item with no pipe gets an empty
				// spell.
				String[] parts = school.split("\\|");
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME, parts[0]);
				values.put(COLUMN_SPELL, parts.length > 1 ? parts[1] : "");
				db.insert(TABLE_SCHOOL, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHOOL);
		onCreate(db);
	}
}
