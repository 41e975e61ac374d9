/*
 * Stand-in for xUtils 2.x DbUtils: stores objects in the app's SQLite file "xUtils.db", one table
 * per class (its simple name), one column per declared non-static field (INTEGER, REAL or TEXT);
 * a field named "id" is the primary key. Tables are created when absent.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	public <T> T findFirst(Class<T> type) throws DbException {
		try {
			// Creates the table when it is absent, so a type never saved gives null from a new
			// empty table. xUtils' findFirst returns null without creating one.
			createTableIfAbsent(type);
			try (Cursor c = db.query(type.getSimpleName(), null, null, null, null, null, null, "1")) {
				if (!c.moveToFirst())
					return null;
				Constructor<T> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				T entity = constructor.newInstance();
				for (Field f : fields(type)) {
					int i = c.getColumnIndex(f.getName());
					Object value = i < 0 || c.isNull(i) ? null : read(c, i, f.getType());
					if (value != null)
						f.set(entity, value);
				}
				return entity;
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public void dropTable(Class<?> type) throws DbException {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + type.getSimpleName());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void save(Object entity) throws DbException {
		try {
			createTableIfAbsent(entity.getClass());
			ContentValues values = new ContentValues();
			for (Field f : fields(entity.getClass())) {
				Object value = f.get(entity);
				if (value instanceof Boolean)
					value = (Boolean) value ? 1 : 0;
				if (value == null)
					values.putNull(f.getName());
				else
					values.put(f.getName(), String.valueOf(value));
			}
			// REPLACE means a row whose id is already stored is overwritten. xUtils' save issues a
			// plain INSERT, which fails on a duplicate id; its saveOrUpdate is the one that
			// replaces.
			db.replaceOrThrow(entity.getClass().getSimpleName(), null, values);
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private void createTableIfAbsent(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
		List<Field> fields = fields(type);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(f.getName()).append(' ').append(columnType(f.getType()));
			if (f.getName().equals("id"))
				sql.append(" PRIMARY KEY");
		}
		db.execSQL(sql.append(')').toString());
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static String columnType(Class<?> t) {
		if (t == double.class || t == float.class || t == Double.class || t == Float.class)
			return "REAL";
		if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class)
			return "INTEGER";
		return "TEXT";
	}

	/** The column's value as the field type, or null for a type the stand-in does not read. */
	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class)
			return c.getString(i);
		if (t == int.class || t == Integer.class)
			return c.getInt(i);
		if (t == long.class || t == Long.class)
			return c.getLong(i);
		if (t == double.class || t == Double.class)
			return c.getDouble(i);
		if (t == float.class || t == Float.class)
			return c.getFloat(i);
		if (t == boolean.class || t == Boolean.class)
			return c.getInt(i) != 0;
		return null;
	}
}
