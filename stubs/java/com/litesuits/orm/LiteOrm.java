// Stand-in for LiteOrm, written for this project (not the maker's code).
// Opens (or reuses) the app's SQLite database of the given name and wraps it in a DataBase.
package com.litesuits.orm;

import android.content.Context;

import com.litesuits.orm.db.DataBase;

import java.util.HashMap;
import java.util.Map;

public final class LiteOrm {
	private static final Map<String, DataBase> OPEN = new HashMap<String, DataBase>();

	private LiteOrm() {
	}

	/**
	 * Returns the DataBase for the file {@code name} in the app's database folder; one per file,
	 * held until each caller has closed it.
	 */
	public static synchronized DataBase newInstance(Context context, String name) {
		String path = context.getDatabasePath(name).getAbsolutePath();
		DataBase database = OPEN.get(path);
		if (database == null || !database.isOpen()) {
			database = new DataBase(context.getApplicationContext() != null ? context.getApplicationContext() : context, name);
			OPEN.put(path, database);
		}
		database.hold();
		return database;
	}
}
