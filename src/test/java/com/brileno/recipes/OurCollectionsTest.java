package com.brileno.recipes;

import static com.brileno.recipes.TestData.install;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OurCollectionsTest {

	private static void mark(SQLiteDatabase db, String name, int install) {
		ContentValues cv = new ContentValues();
		cv.put("install", install);
		db.update("myappinstall", cv, "package_name = ?", new String[] { name });
	}

	@Test
	public void startMarksInstalledAndOutdatedApps() {
		install("com.brileno.desserts", "1.5");
		install("com.brileno.soups", "1.1");
		TestData.settings("en", false);
		Robolectric.buildActivity(DeliciousRecipes.class).setup();
		Cursor c = TestData.db().rawQuery("SELECT group_concat(install, '') FROM (SELECT install FROM myappinstall"
				+ " WHERE package_name <> ? ORDER BY code)", new String[] { "com.brileno.recipes" });
		c.moveToFirst();
		assertEquals("120", c.getString(0));
		c.close();
	}

	@Test
	public void listsOtherAppsWithMarksAndOpensStorePageOfMissingOne() {
		TestData.settings("en", false);
		SQLiteDatabase db = TestData.db();
		mark(db, "com.brileno.recipes", 1);
		mark(db, "com.brileno.desserts", 1);
		mark(db, "com.brileno.soups", 2);
		db.close();
		OurCollections a = Robolectric.buildActivity(OurCollections.class).setup().get();
		ListView list = a.findViewById(R.id.lvOurCollections);
		assertEquals(3, list.getAdapter().getCount());
		int[][] want = { { R.drawable.collection_001_en, R.drawable.our_open_en },
				{ R.drawable.collection_002_en, R.drawable.our_update_en },
				{ R.drawable.collection_003_en, R.drawable.our_install_en } };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(want[i][0], shadowOf(((ImageView) row.findViewById(R.id.ivImgOur)).getDrawable()).getCreatedFromResId());
			assertEquals(want[i][1], shadowOf(((ImageView) row.findViewById(R.id.ivImgStateOur)).getDrawable()).getCreatedFromResId());
		}
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.brileno.salads", store.getDataString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("https://play.google.com/store/apps/details?id=com.brileno.desserts", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
