package com.brileno.recipes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's database: a copy of the database shipped in assets/, put in place on the
 * first start and copied again by copyDataBase when the app's copy is broken.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "recipes.db";
	private static final int DB_VERSION = 1;

	private final Context context;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
		if (!context.getDatabasePath(DB_NAME).exists()) {
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new SQLiteException("cannot copy the shipped database", e);
			}
		}
	}

	/** Copies the shipped database over the app's one. */
	public void copyDataBase() throws IOException {
		close();
		File dbFile = context.getDatabasePath(DB_NAME);
		SQLiteDatabase.deleteDatabase(dbFile);
		dbFile.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// the tables come with the shipped database
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
