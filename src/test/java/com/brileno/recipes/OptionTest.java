package com.brileno.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {

	private static Option option(String language) {
		TestData.prefs().edit().putString("isLanguage", language).commit();
		return Robolectric.buildActivity(Option.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsRecipeAndNewCountsOfTheChosenLanguage() {
		// The app's start dates the undated recipes today; only the favourite keeps its old date.
		TestData.settings("en", false);
		Robolectric.buildActivity(DeliciousRecipes.class).setup();
		Option o = option("en");
		assertEquals("Settings", text(o, R.id.idTextOption));
		assertEquals("Recipes in the collection: 6\nNew recipes: 5", text(o, R.id.idTextOptStateDescript));
	}

	@Test
	public void languageButtonStoresLanguageAndRedrawsInIt() {
		Option o = option("en");
		o.findViewById(R.id.idBtnOptRussian).performClick();
		assertEquals("ru", TestData.prefs().getString("isLanguage", null));
		assertEquals("Настройки", text(o, R.id.idTextOption));
		assertEquals("Рецептов в коллекции: 6\nНовых рецептов: 0", text(o, R.id.idTextOptStateDescript));
		OurCollections later = Robolectric.buildActivity(OurCollections.class).setup().get();
		assertEquals("Наши коллекции", text(later, R.id.idTextOurCollections));
		o.findViewById(R.id.idBtnOptEnglish).performClick();
		assertEquals("en", TestData.prefs().getString("isLanguage", null));
		assertEquals("Settings", text(o, R.id.idTextOption));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void tabletButtonOnWideScreenStoresTabletMode() {
		option("en").findViewById(R.id.idBtnOptTablet).performClick();
		assertTrue(TestData.prefs().getBoolean("isTabletMode", false));
		assertEquals("Restart the app to apply.\nDisplay mode: Tablet", ShadowToast.getTextOfLatestToast());
		// Starting DeliciousRecipes into the tablet layout main_full is covered with that layout.
	}

	@Test
	public void tabletButtonOnNarrowScreenShowsMetricsAndStoresNothing() {
		option("en").findViewById(R.id.idBtnOptTablet).performClick();
		assertEquals("The screen is too small for tablet mode", ShadowToast.getTextOfLatestToast());
		assertFalse(TestData.prefs().contains("isTabletMode"));
	}

	@Test
	public void phoneButtonStoresPhoneModeAndTheNextStartIsPhone() {
		TestData.settings("en", true);
		option("en").findViewById(R.id.idBtnOptTelefon).performClick();
		assertFalse(TestData.prefs().getBoolean("isTabletMode", true));
		assertEquals("Restart the app to apply.\nDisplay mode: Phone", ShadowToast.getTextOfLatestToast());
		DeliciousRecipes dr = Robolectric.buildActivity(DeliciousRecipes.class).setup().get();
		assertNotNull(dr.findViewById(R.id.lvSimple));
	}

	@Test
	public void buttonsStartBasketTableAndCollectionsAndBackFinishes() {
		Option o = option("en");
		o.findViewById(R.id.iibShopBasketOption).performClick();
		assertEquals(ShopBasket.class.getName(), next(o));
		o.findViewById(R.id.iibTableOption).performClick();
		assertEquals(TableCalorii.class.getName(), next(o));
		o.findViewById(R.id.idBtnOurCollections).performClick();
		assertEquals(OurCollections.class.getName(), next(o));
		assertTrue(o.isFinishing());
		Option p = option("en");
		p.findViewById(R.id.iibOurColectionOption).performClick();
		assertEquals(OurCollections.class.getName(), next(p));
		Option q = option("en");
		q.findViewById(R.id.iibBackOption).performClick();
		assertTrue(q.isFinishing());
		assertNull(shadowOf(q).getNextStartedActivity());
	}
}
