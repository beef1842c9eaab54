/*
 * Builds one UserBehavi row from the login saved in the "setting" prefs and the current second,
 * then writes it through a new LiteOrm instance that is closed after each save. The caller chooses
 * the code and texts, and nothing is batched or kept between calls.
 */
package com.beltarel.utils;

import android.content.Context;

import com.beltarel.entity.utils.UserBehavi;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records user actions locally; DownAndDeamonService uploads them later from the same
 * "shophelper.db".
 */
public class BehaviorRecorder {

	/**
	 * Saves one action with the current time and the logged-in user from the "setting" prefs
	 * (null before the first login). Codes in use: 1001 login, 1002 logout, 1003 main tab switch.
	 */
	public static void recordBehavior(Context context, int code, String result, String remark, String url) {
		PrefsHelper prefs = new PrefsHelper(context, "setting");
		// The stamp has second precision, so two actions in the same second get equal times.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		UserBehavi behavi = new UserBehavi((String) prefs.get("userId", String.class),
				(String) prefs.get("userName", String.class), code, result, remark, url, time);
		DataBase orm = LiteOrm.newInstance(context, "shophelper.db");
		// The finally closes the database even when save throws, so the exception still reaches
		// the caller and the handle is not left open.
		try {
			orm.save(behavi);
		} finally {
			orm.close();
		}
	}
}
