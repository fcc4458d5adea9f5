package com.brileno.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryRecipesTest {

	/** As the main list's row click starts it. */
	private ActivityController<CategoryRecipes> start(String language, String category, String search) {
		TestData.settings(language, false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryRecipes.class)
				.putExtra("search_text", search).putExtra("name_category", category);
		return Robolectric.buildActivity(CategoryRecipes.class, intent).setup();
	}

	private static ListView list(CategoryRecipes activity) {
		return activity.findViewById(R.id.lvSimple_cr);
	}

	private static Object row(ListView list, int position, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key);
	}

	private static String names(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(i > 0 ? "|" : "").append(row(list, i, "text"));
		}
		return s.toString();
	}

	@Test
	public void categoryListsItsRecipesWithPictureAndState() {
		ListView list = list(start("en", "Baking", "").get());
		assertEquals("Apple pie|Crepes|Oatmeal cookies", names(list));
		View view = list.getAdapter().getView(0, null, list);
		ImageView image = view.findViewById(R.id.ivImg);
		ImageView state = view.findViewById(R.id.ivImgState);
		assertEquals(R.drawable.chef_0387, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.state12, shadowOf(state.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.state5, row(list, 1, "state"));
	}

	@Test
	public void favouritesAndAllRecipesAreOfTheChosenLanguage() {
		assertEquals("Яблочный пирог", names(list(start("ru", "Избранное", "").get())));
		assertEquals(6, list(start("ru", "Все рецепты", "").get()).getAdapter().getCount());
		assertEquals("Apple pie", names(list(start("en", "Favourites", "").get())));
	}

	@Test
	public void searchFiltersByNameOrIngredient() {
		CategoryRecipes activity = start("en", "All recipes", "feta").get();
		assertEquals("Greek salad", names(list(activity)));
		((EditText) activity.findViewById(R.id.searchRec_cr)).setText("SALAD ");
		assertEquals("Caesar salad|Greek salad|Olivier salad", names(list(activity)));
	}

	@Test
	public void categoryWithNothingToShowSaysSo() {
		ListView list = list(start("en", "Salads", "chocolate").get());
		assertEquals("No recipes found", names(list));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void recipeRowStartsCompositionWithIdAndName() {
		ListView list = list(start("en", "Baking", "").get());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Composition.class.getName(), next.getComponent().getClassName());
		assertEquals("20377", next.getStringExtra("rec_id"));
		assertEquals("Crepes", next.getStringExtra("rec_name"));
	}

	@Test
	public void backFromOpenedRecipeRedrawsItsStateFromTheDatabase() {
		ActivityController<CategoryRecipes> controller = start("en", "Baking", "");
		ListView list = list(controller.get());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		controller.pause().stop();
		Composition recipe = Robolectric.buildActivity(Composition.class, next).setup().get();
		recipe.findViewById(R.id.iFavoritBtn).performClick();
		recipe.onBackPressed();
		controller.restart().start().resume();
		assertEquals(R.drawable.state8, row(list, 1, "state"));
		((EditText) controller.get().findViewById(R.id.searchRec_cr)).setText("cookies");
		Object state = row(list, 0, "state");
		controller.pause().stop().restart().start().resume();
		assertEquals("Oatmeal cookies", names(list));
		assertEquals(state, row(list, 0, "state"));
	}

	@Test
	public void basketAndTableButtonsStartTheirScreensAndBackFinishes() {
		CategoryRecipes activity = start("en", "Baking", "").get();
		activity.findViewById(R.id.ibut_shop_basket_cr).performClick();
		assertEquals(ShopBasket.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.but_table_cr).performClick();
		assertEquals(TableCalorii.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.iBBack_cr).performClick();
		assertTrue(activity.isFinishing());
	}
}
