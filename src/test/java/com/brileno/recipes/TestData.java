package com.brileno.recipes;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app's preferences and database. */
final class TestData {

	static SharedPreferences prefs() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/** Chooses the language and the phone or tablet layout, as Option stores them. */
	static void settings(String language, boolean tablet) {
		prefs().edit().putString("isLanguage", language).putBoolean("isTabletMode", tablet).commit();
	}

	/** The app's database, copied from the shipped one on first use. */
	static SQLiteDatabase db() {
		return new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}
}
