/*
 * Looks up school names in the local table built by SchoolsDBHelper, matching a pinyin-initials
 * prefix or any part of the name, and returns them as a list. SchoolsDBHelper.init must have run
 * first, or the static helper instance is null.
 */
package com.zennetra.youwo.manager;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 学校查询
 */
public class SchoolUtils {
	public static SchoolUtils instance = null;

	public static void init() {
		if (instance == null) {
			instance = new SchoolUtils();
		}
	}

	/**
	 * @note 按拼音首字母(如"bjdx")或校名中的字查找学校，空串返回全部。按拼音首字母排序
	 */
	public List<String> searchSchoolBySpell(String spell) {
		List<String> result = new ArrayList<String>();
		String key = spell == null ? "" : spell.trim();
		// Example: key "bj" binds "BJ%" against spell and "%bj%" against name. A row matches if
		// its initials start with BJ or its name contains bj, and results sort by spell, then by
		// name.
		Cursor cursor = SchoolsDBHelper.instance.getReadableDatabase().query(
				SchoolsDBHelper.TABLE_SCHOOL,
				new String[]{SchoolsDBHelper.COLUMN_NAME},
				SchoolsDBHelper.COLUMN_SPELL + " LIKE ? OR " + SchoolsDBHelper.COLUMN_NAME + " LIKE ?",
				new String[]{key.toUpperCase() + "%", "%" + key + "%"},
				null, null,
				SchoolsDBHelper.COLUMN_SPELL + ", " + SchoolsDBHelper.COLUMN_NAME);
		try {
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return result;
	}
}
