/*
 * Stores objects through Android's SQLite, building each table from the class's fields by
 * reflection and creating it on first use before any read, write or delete.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's DbUtils (not served): a minimal ORM on SQLite. One table per class,
 * named after its simple name; one column per non-static field of a simple type (int, long,
 * booleans, strings); an int or long field named "id" is the autoincrement key. A class without
 * such readable fields (a String, say) is kept as its text in one column "value".
 */
public class DbUtils {

	private SQLiteDatabase mDb;

	private DbUtils(SQLiteDatabase db) {
		mDb = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			List<Field> fields = columns(type);
			createTable(type, fields);
			ContentValues values = new ContentValues();
			if (fields.isEmpty()) {
				values.put("value", String.valueOf(entity));
			}
			for (Field field : fields) {
				Object value = field.get(entity);
				if (isId(field) && ((Number) value).longValue() == 0) {
					continue;
				}
				if (value instanceof Boolean) {
					value = (Boolean) value ? 1 : 0;
				}
				values.put(field.getName(), value == null ? null : String.valueOf(value));
			}
			mDb.insertOrThrow(table(type), null, values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Class<T> type) throws DbException {
		try {
			List<Field> fields = columns(type);
			createTable(type, fields);
			List<T> list = new ArrayList<T>();
			Cursor cursor = mDb.query(table(type), null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					if (fields.isEmpty()) {
						list.add((T) cursor.getString(cursor.getColumnIndex("value")));
						continue;
					}
					T entity = type.newInstance();
					for (Field field : fields) {
						String text = cursor.getString(cursor.getColumnIndex(field.getName()));
						if (text != null) {
							field.set(entity, parse(field.getType(), text));
						}
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Removes every row of that class. */
	public void delete(Class<?> type) throws DbException {
		deleteAll(type);
	}

	/** Removes the row whose "id" is idValue. */
	public void deleteById(Class<?> type, Object idValue) throws DbException {
		try {
			createTable(type, columns(type));
			mDb.delete(table(type), "\"id\" = ?", new String[] { String.valueOf(idValue) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> type) throws DbException {
		try {
			createTable(type, columns(type));
			mDb.delete(table(type), null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void dropDb() throws DbException {
		try {
			List<String> tables = new ArrayList<String>();
			Cursor cursor = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] { "table" });
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					if (!name.startsWith("sqlite_") && !"android_metadata".equals(name)) {
						tables.add(name);
					}
				}
			} finally {
				cursor.close();
			}
			for (String name : tables) {
				mDb.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		try {
			mDb.execSQL(sql);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void close() {
		mDb.close();
	}

	/**
	 * Uses the simple class name, unlike xUtils 2, which by default names the table after the full
	 * class name with dots turned to underscores, so here two classes with the same simple name
	 * share one table.
	 */
	private static String table(Class<?> type) {
		return type.getSimpleName();
	}

	private static boolean isId(Field field) {
		return "id".equals(field.getName()) && (field.getType() == int.class || field.getType() == long.class);
	}

	/** The non-static fields of a simple type that reflection may read and write. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || sqlType(field.getType()) == null) {
				continue;
			}
			try {
				field.setAccessible(true);
			} catch (RuntimeException e) {
				// a field of a JDK class that is not opened to us
				continue;
			}
			fields.add(field);
		}
		return fields;
	}

	private void createTable(Class<?> type, List<Field> fields) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (");
		if (fields.isEmpty()) {
			sql.append("\"value\" TEXT");
		}
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append('"').append(field.getName()).append("\" ")
					.append(isId(field) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
		}
		mDb.execSQL(sql.append(")").toString());
	}

	private static String sqlType(Class<?> c) {
		if (c == String.class) {
			return "TEXT";
		}
		if (c == int.class || c == long.class || c == boolean.class
				|| c == Integer.class || c == Long.class || c == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static Object parse(Class<?> c, String text) {
		if (c == int.class || c == Integer.class) {
			return Integer.valueOf(text);
		} else if (c == long.class || c == Long.class) {
			return Long.valueOf(text);
		} else if (c == boolean.class || c == Boolean.class) {
			return "1".equals(text);
		}
		return text;
	}
}
