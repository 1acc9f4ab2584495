/*
 * Replacement of xUtils' DbUtils for this build: a small ORM on Android's SQLite.
 * - Table: one per entity class, named TableUtils.getTableName (the simple class name).
 * - Key: the field annotated @Id, else the field named "id". An integer key whose value is 0 is
 *   given the next row id on save (and written back into the field); any other key value is
 *   stored as it is (insert or replace). An entity without a key gets plain inserts.
 * - Columns (TableUtils): String, numbers and boolean (as 0/1) are columns of their own type;
 *   arrays, collections, maps and the app's own bean types are stored as fastjson text and read
 *   back into the field's declared type; other fields are not stored.
 * - All values go to SQLite as bound parameters. Saving creates the table when it is missing;
 *   finding in a table that does not exist gives null.
 * - DaoConfig names the database file and its version; when a stored database has another
 *   version, the DbUpgradeListener is called once on create, then the new version is recorded.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens one SQLite database per DaoConfig and maps each entity class to a table through
 * TableUtils. Save, find and delete build their SQL with quoted names and bound values, and any
 * SQLite failure is rethrown as DbException.
 */
public class DbUtils {

	public static class DaoConfig {
		private Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		public Context getContext() {
			return context;
		}

		public String getDbName() {
			return dbName;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public int getDbVersion() {
			return dbVersion;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public DbUpgradeListener getDbUpgradeListener() {
			return dbUpgradeListener;
		}

		public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
		}
	}

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private boolean allowTransaction = false;

	private DbUtils(DaoConfig config) {
		database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
	}

	/**
	 * In this stub every call opens a new DbUtils. xUtils instead returns the instance it already
	 * holds for that database name.
	 */
	public static synchronized DbUtils create(DaoConfig config) {
		DbUtils dbUtils = new DbUtils(config);
		SQLiteDatabase database = dbUtils.database;
		int oldVersion = database.getVersion();
		int newVersion = config.getDbVersion();
		if (oldVersion != newVersion) {
			// When no upgrade listener is set, this stub keeps the old tables as they are. xUtils
			// drops every table first and then records the new version.
			if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
				config.getDbUpgradeListener().onUpgrade(dbUtils, oldVersion, newVersion);
			}
			database.setVersion(newVersion);
		}
		return dbUtils;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/* ---------------- tables ---------------- */

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor cursor = execQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[]{TableUtils.getTableName(entityType)});
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Field idField = TableUtils.getIdField(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(quote(TableUtils.getTableName(entityType))).append(" (");
		boolean first = true;
		for (Field field : TableUtils.getColumnFields(entityType)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(quote(field.getName())).append(' ').append(TableUtils.getColumnType(field.getType()));
			if (field.equals(idField)) {
				sql.append(" PRIMARY KEY");
			}
		}
		if (first) {
			throw new DbException("no column in " + entityType.getName());
		}
		sql.append(")");
		execNonQuery(sql.toString());
	}

	/* ---------------- saving ---------------- */

	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		insert(entity, false);
	}

	public void saveOrUpdate(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		insert(entity, true);
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	private void insert(Object entity, boolean replace) throws DbException {
		Class<?> entityType = entity.getClass();
		Field idField = TableUtils.getIdField(entityType);
		boolean autoId = idField != null && TableUtils.isIntegerType(idField.getType())
				&& ((Number) get(idField, entity)).longValue() == 0;
		List<Field> fields = new ArrayList<Field>();
		for (Field field : TableUtils.getColumnFields(entityType)) {
			if (!(autoId && field.equals(idField))) {
				fields.add(field);
			}
		}
		StringBuilder sql = new StringBuilder(replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ");
		sql.append(quote(TableUtils.getTableName(entityType))).append(" (");
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			if (i > 0) {
				sql.append(", ");
				values.append(", ");
			}
			sql.append(quote(fields.get(i).getName()));
			values.append('?');
		}
		if (fields.isEmpty()) {
			sql.setLength(sql.length() - 2);
			sql.append(" DEFAULT VALUES");
		} else {
			sql.append(") VALUES (").append(values).append(')');
		}
		try {
			SQLiteStatement statement = database.compileStatement(sql.toString());
			try {
				for (int i = 0; i < fields.size(); i++) {
					bind(statement, i + 1, fields.get(i), get(fields.get(i), entity));
				}
				long rowId = statement.executeInsert();
				if (autoId && rowId != -1) {
					setId(idField, entity, rowId);
				}
			} finally {
				statement.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/* ---------------- finding ---------------- */

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		if (!tableIsExist(entityType)) {
			return null;
		}
		return read(entityType, execQuery("SELECT * FROM " + quote(TableUtils.getTableName(entityType)), null));
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Field idField = TableUtils.getIdField(entityType);
		if (idField == null) {
			throw new DbException("no id in " + entityType.getName());
		}
		if (!tableIsExist(entityType)) {
			return null;
		}
		List<T> result = read(entityType, execQuery("SELECT * FROM " + quote(TableUtils.getTableName(entityType))
				+ " WHERE " + quote(idField.getName()) + " = ? LIMIT 1", new String[]{String.valueOf(idValue)}));
		return result.isEmpty() ? null : result.get(0);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		if (!tableIsExist(entityType)) {
			return null;
		}
		List<T> result = read(entityType, execQuery("SELECT * FROM "
				+ quote(TableUtils.getTableName(entityType)) + " LIMIT 1", null));
		return result.isEmpty() ? null : result.get(0);
	}

	/* ---------------- deleting ---------------- */

	public void delete(Object entity) throws DbException {
		Field idField = TableUtils.getIdField(entity.getClass());
		if (idField == null) {
			throw new DbException("no id in " + entity.getClass().getName());
		}
		deleteById(entity.getClass(), get(idField, entity));
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Field idField = TableUtils.getIdField(entityType);
		if (idField == null) {
			throw new DbException("no id in " + entityType.getName());
		}
		if (!tableIsExist(entityType)) {
			return;
		}
		execNonQuery("DELETE FROM " + quote(TableUtils.getTableName(entityType)) + " WHERE "
				+ quote(idField.getName()) + " = ?", new Object[]{idValue});
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		if (!tableIsExist(entityType)) {
			return;
		}
		execNonQuery("DELETE FROM " + quote(TableUtils.getTableName(entityType)));
	}

	/* ---------------- plain SQL ---------------- */

	public Cursor execQuery(String sql) throws DbException {
		return execQuery(sql, null);
	}

	public Cursor execQuery(String sql, String[] args) throws DbException {
		try {
			return database.rawQuery(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql, Object[] args) throws DbException {
		try {
			database.execSQL(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/* ---------------- helpers ---------------- */

	private void beginTransaction() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void setTransactionSuccessful() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void endTransaction() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static Object get(Field field, Object entity) throws DbException {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void setId(Field idField, Object entity, long rowId) throws DbException {
		try {
			Class<?> type = idField.getType();
			if (type == int.class || type == Integer.class) {
				idField.set(entity, (int) rowId);
			} else if (type == long.class || type == Long.class) {
				idField.set(entity, rowId);
			} else if (type == short.class || type == Short.class) {
				idField.set(entity, (short) rowId);
			} else {
				idField.set(entity, (byte) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void bind(SQLiteStatement statement, int index, Field field, Object value) {
		Class<?> type = field.getType();
		if (value == null) {
			statement.bindNull(index);
		} else if (TableUtils.isIntegerType(type)) {
			statement.bindLong(index, ((Number) value).longValue());
		} else if (TableUtils.isRealType(type)) {
			statement.bindDouble(index, ((Number) value).doubleValue());
		} else if (type == boolean.class || type == Boolean.class) {
			statement.bindLong(index, (Boolean) value ? 1 : 0);
		} else if (type == String.class) {
			statement.bindString(index, (String) value);
		} else {
			// Any other field type is stored here as fastjson text. xUtils has no column converter
			// for such a type and leaves the field out of the table.
			statement.bindString(index, JSON.toJSONString(value));
		}
	}

	private static <T> List<T> read(Class<T> entityType, Cursor cursor) throws DbException {
		List<T> result = new ArrayList<T>();
		try {
			List<Field> fields = TableUtils.getColumnFields(entityType);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : fields) {
					int column = cursor.getColumnIndex(field.getName());
					if (column < 0 || cursor.isNull(column)) {
						continue;
					}
					field.set(entity, value(cursor, column, field));
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	private static Object value(Cursor cursor, int column, Field field) {
		Class<?> type = field.getType();
		if (type == String.class) {
			return cursor.getString(column);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(column);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(column);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(column);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(column);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(column);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(column);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(column) != 0;
		}
		return JSON.parseObject(cursor.getString(column), field.getGenericType());
	}
}
