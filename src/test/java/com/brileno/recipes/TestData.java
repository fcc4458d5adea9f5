/*
 * Test helpers that reach the app's state under Robolectric: its default preferences, the database
 * opened through DBHelper, and the shadow package manager. applePie changes the database that
 * count later queries.
 */
package com.brileno.recipes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app's preferences and database. */
final class TestData {

	static SharedPreferences prefs() {
		Context context = RuntimeEnvironment.getApplication();
		// The package name plus "_preferences" is the default preferences file, which is the one
		// the app reads.
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/** Chooses the language and the phone or tablet layout, as Option stores them. */
	static void settings(String language, boolean tablet) {
		// commit writes at once, so the next step of a test sees the values.
		prefs().edit().putString("isLanguage", language).putBoolean("isTabletMode", tablet).commit();
	}

	/** The app's database, copied from the shipped one on first use. */
	static SQLiteDatabase db() {
		return new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** Replaces a piece of Apple pie's English composition. */
	static void applePie(String from, String to) {
		// Every occurrence is replaced; if from is absent or no row matches, nothing changes and
		// no error is raised.
		db().execSQL("UPDATE myrecipes SET composition = replace(composition, ?, ?) WHERE rec_id = 20387",
				new Object[] {from, to});
	}

	/** The first column of the first row that the query gives. */
	static int count(String sql) {
		Cursor c = db().rawQuery(sql, null);
		// An empty result would make getInt throw, so the query must give a row, as SELECT
		// count(*) always does.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** Installs a package of that version through Robolectric's package manager. */
	static void install(String name, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
