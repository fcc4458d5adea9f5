package com.brileno.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeliciousRecipesTest {

	private DeliciousRecipes start(String language) {
		TestData.settings(language, false);
		return Robolectric.buildActivity(DeliciousRecipes.class).setup().get();
	}

	private static String row(ListView list, int position, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key).toString();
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
		assertEquals("Salads", row(list, 3, "text"));
	}
}
