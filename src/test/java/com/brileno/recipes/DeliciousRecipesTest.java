package com.brileno.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeliciousRecipesTest {

	private DeliciousRecipes start(String language) {
		TestData.settings(language, false);
		return Robolectric.buildActivity(DeliciousRecipes.class).setup().get();
	}

	private static String row(ListView list, int position, String key) {
		return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(position)).get(key));
	}

	@Test
	public void startShowsFavouritesAllRecipesAndCategoriesWithCounts() {
		DeliciousRecipes activity = start("en");
		ListView list = activity.findViewById(R.id.lvSimple);
		assertEquals("Recipes", ((TextView) activity.findViewById(R.id.textAppName)).getText().toString());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Favourites", row(list, 0, "text"));
		assertEquals("Recipes: 1", row(list, 0, "count"));
		assertEquals("All recipes", row(list, 1, "text"));
		assertEquals("Recipes: 6", row(list, 1, "count"));
		assertEquals("Baking", row(list, 2, "text"));
		assertEquals("Recipes: 3", row(list, 2, "count"));
		assertEquals(String.valueOf(R.drawable.chef_0040), row(list, 2, "image"));
		assertEquals("Salads", row(list, 3, "text"));
	}

	@Test
	public void startInRussianShowsTheRussianRows() {
		ListView list = start("ru").findViewById(R.id.lvSimple);
		assertEquals("Избранное", row(list, 0, "text"));
		assertEquals("Все рецепты", row(list, 1, "text"));
		assertEquals("Рецептов: 6", row(list, 1, "count"));
		assertEquals("Выпечка", row(list, 2, "text"));
		assertEquals("Салаты", row(list, 3, "text"));
	}

	@Test
	public void searchShowsTheFieldAndTurnsCountsIntoFound() {
		DeliciousRecipes activity = start("en");
		EditText search = activity.findViewById(R.id.searchRec);
		assertEquals(View.GONE, search.getVisibility());
		activity.findViewById(R.id.but_search).performClick();
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("pie");
		ListView list = activity.findViewById(R.id.lvSimple);
		assertEquals("Found 1 of 1", row(list, 0, "count"));
		assertEquals("Found 1 of 6", row(list, 1, "count"));
		assertEquals("Found 1 of 3", row(list, 2, "count"));
		assertEquals("Found 0 of 3", row(list, 3, "count"));
	}

	@Test
	public void buttonsAndCategoryRowsStartTheirScreens() {
		DeliciousRecipes activity = start("en");
		int[] buttons = { R.id.but_option, R.id.ibut_shopbasket_main, R.id.iibTableCaloriiMain };
		Class<?>[] screens = { Option.class, ShopBasket.class, TableCalorii.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		ListView list = activity.findViewById(R.id.lvSimple);
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoryRecipes.class.getName(), intent.getComponent().getClassName());
		assertEquals("Salads", intent.getStringExtra("name_category"));
		assertEquals("", intent.getStringExtra("search_text"));
	}

	/** One picture a number of distinct products; 17 and 19 once showed one less. */
	@Test
	public void basketBadgeFollowsTheNumberOfDistinctProducts() {
		SQLiteDatabase db = TestData.db();
		for (int i = 1; i <= 19; i++) {
			ContentValues cv = new ContentValues();
			cv.put("rec_id", 9000 + i);
			cv.put("comp_id", 0);
			cv.put("comp_name", i <= 17 ? "product " + i : "product 1");
			cv.put("comp_type", i == 19 ? "kg" : "g");
			cv.put("comp_count", 1);
			cv.put("pay", 0);
			db.insert("myshopbasket", null, cv);
		}
		assertEquals(R.drawable.shop_basket_18, badge(start("en")));
		db.delete("myshopbasket", "rec_id = ?", new String[] { "9019" });
		assertEquals(R.drawable.shop_basket_17, badge(start("en")));
		for (int i = 20; i <= 21; i++) {
			db.execSQL("INSERT INTO myshopbasket (rec_id, comp_id, comp_name, comp_count, comp_type, pay) VALUES (?, 0, ?, 1, 'g', 1)",
					new Object[] { 9000 + i, "product " + i });
		}
		assertEquals(R.drawable.shop_basket_19, badge(start("en")));
	}

	private static int badge(DeliciousRecipes activity) {
		ImageButton button = activity.findViewById(R.id.ibut_shopbasket_main);
		return shadowOf(((BitmapDrawable) button.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	@Test
	public void brokenDatabaseIsCopiedBackAndTheErrorIsShown() {
		TestData.db().execSQL("DROP TABLE myappinstall");
		start("en");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Database error. The database was restored, please restart the application.",
				shadowOf(dialog).getMessage().toString());
		assertTrue(TestData.db().rawQuery("SELECT * FROM myappinstall", null).moveToFirst());
	}
}
