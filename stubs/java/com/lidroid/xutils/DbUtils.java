/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working
 * replacement of the database calls this app makes, on android.database.sqlite.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A table a class, named after it; a column a field, static and transient fields left out. The
 * int field "id" is the primary key that the database hands out. A table is made when a row is
 * first saved.
 */
public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private SQLiteDatabase database;

	/**
	 * Opens the database in dir, or in the app's database folder when dir is null. A stored
	 * version other than the one asked calls the listener, then the new version is stored.
	 */
	public static DbUtils create(Context context, String dir, String name, int version,
			DbUpgradeListener listener) {
		DbUtils db = new DbUtils();
		db.database = dir == null ? context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null)
				: SQLiteDatabase.openOrCreateDatabase(new File(dir, name), null);
		int oldVersion = db.database.getVersion();
		if (oldVersion != version) {
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(db, oldVersion, version);
			}
			db.database.setVersion(version);
		}
		return db;
	}

	/**
	 * Drops every table the app made.
	 */
	public void dropDb() throws DbException {
		List<String> tables = new ArrayList<String>();
		Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		for (String table : tables) {
			execute("DROP TABLE \"" + table + "\"", new Object[0]);
		}
	}

	/**
	 * The rows as objects in the selector's order, or null when the table has none.
	 */
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		if (!tableExists(type)) {
			return null;
		}
		List<T> rows = new ArrayList<T>();
		Cursor cursor = database.rawQuery("SELECT * FROM \"" + type.getSimpleName() + "\""
				+ selector.getOrderBy(), null);
		try {
			while (cursor.moveToNext()) {
				Object row = type.getDeclaredConstructor().newInstance();
				for (Field field : columns(type)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(row, read(cursor, index, field.getType()));
					}
				}
				rows.add((T) row);
			}
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return rows.isEmpty() ? null : rows;
	}

	/**
	 * Deletes the row with the object's id.
	 */
	public void delete(Object entity) throws DbException {
		if (tableExists(entity.getClass())) {
			execute("DELETE FROM \"" + entity.getClass().getSimpleName() + "\" WHERE id = ?",
					new Object[] { getId(entity) });
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		if (tableExists(entityType)) {
			execute("DELETE FROM \"" + entityType.getSimpleName() + "\"", new Object[0]);
		}
	}

	/**
	 * Inserts the object as a new row and sets the id the database gave it on the object.
	 */
	public void saveBindingId(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		createTableIfNotExists(type);
		ContentValues values = new ContentValues();
		String nullColumn = null;
		try {
			for (Field field : columns(type)) {
				Object value = field.get(entity);
				if ("id".equals(field.getName())) {
					continue;
				}
				nullColumn = field.getName();
				if (value == null) {
					continue;
				}
				if (value instanceof Boolean) {
					values.put(field.getName(), ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Number) {
					values.put(field.getName(), ((Number) value).longValue());
				} else {
					values.put(field.getName(), value.toString());
				}
			}
			long id = database.insertOrThrow(type.getSimpleName(), nullColumn, values);
			Field idField = type.getDeclaredField("id");
			idField.setAccessible(true);
			idField.set(entity, (int) id);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExists(Class<?> type) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
				.append(type.getSimpleName()).append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			if (!"id".equals(field.getName())) {
				sql.append(", \"").append(field.getName()).append("\" ")
						.append(field.getType() == String.class ? "TEXT" : "INTEGER");
			}
		}
		execute(sql.append(")").toString(), new Object[0]);
	}

	private boolean tableExists(Class<?> type) {
		Cursor cursor = database.rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { type.getSimpleName() });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	private void execute(String sql, Object[] args) throws DbException {
		try {
			database.execSQL(sql, args);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private static Object getId(Object entity) throws DbException {
		try {
			Field idField = entity.getClass().getDeclaredField("id");
			idField.setAccessible(true);
			return idField.get(entity);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		return cursor.getString(index);
	}
}
