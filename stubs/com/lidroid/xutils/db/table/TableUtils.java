/*
 * Replacement of xUtils' TableUtils for this build: an entity's table name (the class's simple
 * name) and its stored fields, as DbUtils uses them. A field named "id" or annotated @Id is the key;
 * other non-static, non-transient fields of simple types (String, numbers, boolean and their boxes)
 * are columns, and arrays, collections, maps and the app's own bean types are columns holding
 * their JSON text; fields of any other type are not stored.
 */
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.db.annotation.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TableUtils {

	public static String getTableName(Class<?> entityType) {
		return entityType.getSimpleName();
	}

	/** the stored fields of entityType, superclasses' first */
	public static List<Field> getColumnFields(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				if (isSimpleType(field.getType()) || isJsonType(field.getType())) {
					field.setAccessible(true);
					own.add(field);
				}
			}
			fields.addAll(0, own);
		}
		return fields;
	}

	/** the key field: annotated @Id, else the field named "id"; null when there is none */
	public static Field getIdField(Class<?> entityType) {
		Field named = null;
		for (Field field : getColumnFields(entityType)) {
			if (field.getAnnotation(Id.class) != null) {
				return field;
			}
			if (field.getName().equals("id")) {
				named = field;
			}
		}
		return named;
	}

	public static boolean isSimpleType(Class<?> type) {
		return type == String.class || isIntegerType(type) || isRealType(type)
				|| type == boolean.class || type == Boolean.class;
	}

	public static boolean isIntegerType(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class;
	}

	public static boolean isRealType(Class<?> type) {
		return type == double.class || type == Double.class || type == float.class || type == Float.class;
	}

	public static boolean isJsonType(Class<?> type) {
		return type.isArray() || Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type)
				|| type.getName().startsWith("com.zennetra.");
	}

	/** SQLite type of a stored field */
	public static String getColumnType(Class<?> type) {
		if (isIntegerType(type) || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (isRealType(type)) {
			return "REAL";
		}
		return "TEXT";
	}
}
