// Stand-in for LiteOrm, written for this project (not the maker's code).
// Stores objects in SQLite: one table per class (named by @DbTable, else the simple class name),
// one row per object, holding the object as Gson JSON.
package com.litesuits.orm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.annotation.DbTable;

import java.util.ArrayList;
import java.util.List;

public class DataBase {
	private final SQLiteDatabase db;
	private final Gson gson = new Gson();
	private int holders;

	public DataBase(Context context, String name) {
		db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	/** Counts one more caller holding this handle; LiteOrm.newInstance calls it for each caller. */
	public void hold() {
		holders++;
	}

	/** Releases one caller's hold; the file is closed once no caller holds it. */
	public void close() {
		synchronized (LiteOrm.class) {
			if (--holders == 0) {
				db.close();
			}
		}
	}

	/** Adds {@code entity} as a new row of its class's table; returns the row id, or -1 on failure. */
	public long save(Object entity) {
		if (entity == null) {
			return -1;
		}
		String table = table(entity.getClass());
		ContentValues values = new ContentValues();
		values.put("json", gson.toJson(entity));
		return db.insert(table, null, values);
	}

	/** Query all: every stored object of {@code type}, oldest first. */
	public <T> List<T> b(Class<T> type) {
		String table = table(type);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(table, new String[] { "json" }, null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				list.add(gson.fromJson(cursor.getString(0), type));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Delete all: removes every stored object of {@code type}; returns how many rows went. */
	public int a(Class<?> type) {
		return db.delete(table(type), null, null);
	}

	/**
	 * Each object sits in one JSON column, unlike LiteOrm, which gives each mapped field its own
	 * column.
	 */
	private String table(Class<?> type) {
		DbTable annotation = type.getAnnotation(DbTable.class);
		String name = annotation != null ? annotation.value() : type.getSimpleName();
		String quoted = "\"" + name.replace("\"", "\"\"") + "\"";
		db.execSQL("CREATE TABLE IF NOT EXISTS " + quoted + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
		return quoted;
	}
}
