/*
 * SQLite database of the store app, kept as one process-wide SQLiteOpenHelper. getInstance creates
 * it on first use and release closes it, both inside the shared lock, so creation and closing
 * never interleave. The first open of the file runs onCreate, which builds the promotion,
 * category, cart and user tables. The schema is at version 1 and onUpgrade does nothing, so
 * raising VERSION would keep the old tables unchanged. After release, the next getInstance builds
 * a fresh helper on the same file.
 */
package com.beltarel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database behind ShopDao: the weekly promotions and their categories, the cart and the
 * logged-in user. One helper for the whole app; ShopDao works on it while holding lock.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Public so that DAO code synchronizes on the same monitor as getInstance and release.
	 */
	public static final Object lock = new Object();

	private static final String NAME = "shophelper_local.db";

	private static final int VERSION = 1;

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	public static DatabaseHelper getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				// The application context is kept, so the singleton holds no reference to the
				// activity that first asked for it.
				instance = new DatabaseHelper(context.getApplicationContext());
			}
			return instance;
		}
	}

	public static void release() {
		synchronized (lock) {
			if (instance != null) {
				// Nulling after close makes the next getInstance open a new helper instead of
				// returning a closed one.
				instance.close();
				instance = null;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this once, when the database is first opened and has no version
		// yet.
		db.execSQL("CREATE TABLE temp$prd_promote (prd_promote_id INTEGER PRIMARY KEY, prd_no TEXT, prd_cate_no TEXT,"
				+ " prd_name TEXT, prd_spec TEXT, prd_url TEXT, prd_pkg_qty TEXT, prd_pkg_unit TEXT, prd_pkg_vol TEXT,"
				+ " prd_price REAL, prd_sale_vol INTEGER, prd_cat_sale_vol INTEGER, patch_no TEXT, patch_week_no TEXT,"
				+ " flag1 TEXT, flag2 TEXT, flag3 TEXT, flag4 TEXT, flag5 TEXT, status TEXT, createon TEXT)");
		db.execSQL("CREATE TABLE temp$prd_cate (prd_cate_id INTEGER PRIMARY KEY, prd_cate_no TEXT, prd_cate_name TEXT,"
				+ " father_no TEXT)");
		// The cart table has no primary key, so nothing in the schema stops two rows with the same
		// prd_no.
		db.execSQL("CREATE TABLE temp$prd_cart (prd_no TEXT, prd_name TEXT, prd_spec TEXT, prd_url TEXT, prd_price REAL,"
				+ " prd_dis_price REAL, prd_puramt INTEGER, prd_pkg_unit TEXT, patch_no TEXT, patch_week_no TEXT,"
				+ " prd_chked INTEGER, prd_catem INTEGER, prd_validityDay TEXT, prd_validityScope TEXT, prd_stock INTEGER,"
				+ " restriction INTEGER, flag1 TEXT, flag2 TEXT, flag3 TEXT, flag4 TEXT, flag5 TEXT)");
		db.execSQL("CREATE TABLE user_entity (userid TEXT PRIMARY KEY, username TEXT, usermail TEXT, contact TEXT,"
				+ " phone TEXT, telephone TEXT, useridcode TEXT, userads TEXT, userhead TEXT, usernodifytime TEXT,"
				+ " userregisterday TEXT, ismember TEXT, memberlevel TEXT, fileserurl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
