package com.brileno.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TabletTest {

	static DeliciousRecipes start(String language) {
		TestData.settings(language, true);
		return Robolectric.buildActivity(DeliciousRecipes.class).setup().get();
	}

	/** Name of the drawable an ImageView shows (setImageBitmap of a decoded resource). */
	static String pic(View v) {
		int id = shadowOf(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap()).getCreatedFromResId();
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String group(DeliciousRecipes a, int g) {
		ExpandableListView tree = a.findViewById(R.id.elvMain);
		return text(tree.getExpandableListAdapter().getGroupView(g, false, null, tree), R.id.textGroup);
	}

	static View child(DeliciousRecipes a, int g, int c) {
		ExpandableListView tree = a.findViewById(R.id.elvMain);
		return tree.getExpandableListAdapter().getChildView(g, c, false, null, tree);
	}

	/** Taps a child of the tree, as a finger on the expanded group does. */
	static void tapChild(DeliciousRecipes a, int g, int c) {
		ExpandableListView tree = a.findViewById(R.id.elvMain);
		tree.expandGroup(g);
		int pos = tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		tree.performItemClick(child(a, g, c), pos, c);
	}

	static ViewGroup panel(DeliciousRecipes a) {
		return a.findViewById(R.id.llPreparationFull);
	}

	static Map<?, ?> row(ListView list, int i) {
		return (Map<?, ?>) list.getAdapter().getItem(i);
	}

	static int count(String sql) {
		Cursor c = TestData.db().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void startShowsTreeWithCountsAndWelcomePanel() {
		DeliciousRecipes a = start("en");
		ExpandableListAdapter tree = ((ExpandableListView) a.findViewById(R.id.elvMain)).getExpandableListAdapter();
		assertEquals(3, tree.getGroupCount());
		assertEquals("(   1 ) Favourites", group(a, 0));
		assertEquals("(   3 ) Baking", group(a, 1));
		assertEquals("(   3 ) Salads", group(a, 2));
		View pie = child(a, 1, 0);
		assertEquals("Apple pie", text(pie, R.id.tvText_1));
		assertEquals("Time, min: 70", text(pie, R.id.tvText_2));
		assertEquals("chef_0387", pic(pie.findViewById(R.id.ivImgCV)));
		assertEquals("state12", pic(pie.findViewById(R.id.ivImgStateFull)));
		assertEquals("state6", pic(child(a, 1, 1).findViewById(R.id.ivImgStateFull)));

		assertTrue(text(a.getWindow().getDecorView(), R.id.itvNameRecipesFull).startsWith("Welcome!"));
		assertTrue(text(a.getWindow().getDecorView(), R.id.itvNameRecipesFull).endsWith("Recipes in the collection: 6"));
		ImageView promo = a.findViewById(R.id.iivMainOurColectionPubImage);
		assertTrue(pic(promo).matches("collection_00[0-3]_en"));
		assertEquals("our_install_en", pic(a.findViewById(R.id.iivMainOurColectionPubState)));
		promo.performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.brileno."));

		ViewGroup pictures = (ViewGroup) panel(a).getChildAt(1);
		assertEquals(4, pictures.getChildCount());
		String first = pic(pictures.getChildAt(0));
		assertTrue(first.startsWith("index_"));
		pictures.getChildAt(0).performClick();
		assertEquals("2" + first.substring(6), DeliciousRecipes.REC_ID);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llCompositionFull).getVisibility());

	}

	@Test
	public void recipeInTreeOpensRecipePage() {
		DeliciousRecipes a = start("en");
		tapChild(a, 1, 0);
		View root = a.getWindow().getDecorView();
		assertEquals("index_0387", pic(a.findViewById(R.id.ivImgFull)));
		assertEquals("Apple pie", text(root, R.id.itvNameRecipesFull));
		ViewGroup info = a.findViewById(R.id.llComplexityFull);
		assertEquals("Difficulty: MEDIUM", ((TextView) info.getChildAt(0)).getText().toString());
		assertEquals("Cooking time, min: 70", ((TextView) info.getChildAt(1)).getText().toString());
		assertEquals("Servings: 8", ((TextView) info.getChildAt(2)).getText().toString());
		assertEquals("Calories, kcal: 290", ((TextView) info.getChildAt(3)).getText().toString());
		ListView ingredients = a.findViewById(R.id.ilvSimpleCompositionFull);
		assertEquals(11, ingredients.getAdapter().getCount());
		assertEquals(R.drawable.black, row(ingredients, 0).get("recycle"));
		assertEquals("flour", row(ingredients, 1).get("text"));
		assertEquals("250", row(ingredients, 1).get("count"));
		assertEquals(R.drawable.shop_basket_add, row(ingredients, 1).get("recycle"));

		ViewGroup steps = panel(a);
		assertEquals("Preparation", ((TextView) steps.getChildAt(0)).getText().toString());
		ViewGroup step1 = (ViewGroup) steps.getChildAt(1);
		assertEquals("prepar_0387_1", pic(step1.getChildAt(0)));
		assertTrue(((TextView) step1.getChildAt(1)).getText().toString().startsWith("1. Rub the cold butter"));
		assertEquals("Bon appétit!", ((TextView) steps.getChildAt(6)).getText().toString());
		assertEquals("Our collections", ((TextView) steps.getChildAt(8)).getText().toString());
		ViewGroup apps = (ViewGroup) steps.getChildAt(9);
		assertEquals(4, apps.getChildCount());
		assertTrue(pic(apps.getChildAt(0)).startsWith("collection_"));
		ViewGroup link = a.findViewById(R.id.illLinkDownloadRecipesFull);
		assertEquals("Recipe source\nhttps://www.example.org/recipes-400000", ((TextView) link.getChildAt(0)).getText().toString());
		assertEquals("pub400000", pic(link.getChildAt(1)));

		assertEquals("Apple pie", text(root, R.id.itvNameCurrentRecipes));
		a.findViewById(R.id.ivImgChefFull).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.llCompositionFull).getVisibility());
		a.findViewById(R.id.illCurrentRecipes).performClick();
		assertEquals("Apple pie", text(root, R.id.itvNameRecipesFull));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llCompositionFull).getVisibility());
	}

	@Test
	public void ingredientTapAndAddAllFillTheBasket() {
		DeliciousRecipes a = start("en");
		tapChild(a, 1, 0);
		ListView ingredients = a.findViewById(R.id.ilvSimpleCompositionFull);
		ingredients.performItemClick(null, 1, 1);
		assertEquals(R.drawable.shop_basket_del, row(ingredients, 1).get("recycle"));
		assertEquals(1, count("SELECT count(*) FROM myshopbasket WHERE rec_id = 20387 AND comp_id = 1 AND comp_name = 'flour' AND comp_count = 250 AND pay = 0"));
		assertEquals("shop_basket_01", pic(a.findViewById(R.id.iibShopBasketFull)));
		ingredients.performItemClick(null, 1, 1);
		assertEquals(R.drawable.shop_basket_add, row(ingredients, 1).get("recycle"));
		assertEquals(0, count("SELECT count(*) FROM myshopbasket"));
		assertEquals("shop_basket", pic(a.findViewById(R.id.iibShopBasketFull)));

		a.findViewById(R.id.ibAddAllShopBasketCompositionFull).performClick();
		assertEquals(9, count("SELECT count(*) FROM myshopbasket WHERE rec_id = 20387"));
		assertEquals(R.drawable.shop_basket_del, row(ingredients, 10).get("recycle"));
		assertEquals(R.drawable.black, row(ingredients, 6).get("recycle"));
		assertEquals("shop_basket_09", pic(a.findViewById(R.id.iibShopBasketFull)));
	}

	@Test
	public void favouriteButtonTogglesFlagAndFavouritesGroup() {
		DeliciousRecipes a = start("en");
		tapChild(a, 1, 1);
		assertEquals("favorit_delete", pic(a.findViewById(R.id.ivFavorite)));
		a.findViewById(R.id.ivFavorite).performClick();
		assertEquals(1, count("SELECT favorite FROM myrecipes WHERE rec_id = 20377"));
		assertEquals("favorit_add", pic(a.findViewById(R.id.ivFavorite)));
		assertEquals("(   2 ) Favourites", group(a, 0));
		assertEquals("Crepes", text(child(a, 0, 1), R.id.tvText_1));
		a.findViewById(R.id.ivFavorite).performClick();
		assertEquals(0, count("SELECT favorite FROM myrecipes WHERE rec_id = 20377"));
		assertEquals("(   1 ) Favourites", group(a, 0));
	}

	@Test
	public void searchFiltersTreeByNameOrIngredient() {
		DeliciousRecipes a = start("en");
		a.findViewById(R.id.ivSearch).performClick();
		TextView search = a.findViewById(R.id.searchRecFull);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("Salad");
		assertEquals("(   0 ) Favourites", group(a, 0));
		assertEquals("(   3 ) Salads", group(a, 1));
		search.setText("cinnamon");
		assertEquals(2, ((ExpandableListView) a.findViewById(R.id.elvMain)).getExpandableListAdapter().getGroupCount());
		assertEquals("(   1 ) Favourites", group(a, 0));
		assertEquals("(   2 ) Baking", group(a, 1));
		assertEquals("Oatmeal cookies", text(child(a, 1, 1), R.id.tvText_1));
	}

	@Test
	public void ourCollectionShowsAppsInTwoColumnsWithMarks() {
		install("com.brileno.desserts", "1.5");
		install("com.brileno.soups", "1.0");
		DeliciousRecipes a = start("en");
		a.findViewById(R.id.ivOurColection).performClick();
		ViewGroup p = panel(a);
		assertEquals("Our collections", ((TextView) p.getChildAt(0)).getText().toString());
		ViewGroup line1 = (ViewGroup) p.getChildAt(1), line2 = (ViewGroup) p.getChildAt(2);
		assertEquals("collection_001_en", pic(line1.getChildAt(0)));
		assertEquals("our_open_en", pic(line1.getChildAt(1)));
		assertEquals("collection_002_en", pic(line1.getChildAt(2)));
		assertEquals("our_update_en", pic(line1.getChildAt(3)));
		assertEquals(2, line2.getChildCount());
		assertEquals("our_install_en", pic(line2.getChildAt(1)));
		line2.getChildAt(0).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.brileno.salads",
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	static void install(String name, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void optionsSwitchLanguageAndStoreLayoutMode() {
		DeliciousRecipes a = start("en");
		a.findViewById(R.id.ivOptionFull).performClick();
		View root = a.getWindow().getDecorView();
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutOptionFull).getVisibility());
		assertEquals("Recipe language", text(root, R.id.idTextOptLangRecFull));
		a.findViewById(R.id.idBtnOptRussianFull).performClick();
		assertEquals("ru", TestData.prefs().getString("isLanguage", ""));
		assertEquals("(   1 ) Избранное", group(a, 0));
		assertEquals("(   3 ) Выпечка", group(a, 1));
		assertEquals("Рецепты", text(root, R.id.idTextOptNameApp));
		assertEquals("Язык рецептов", text(root, R.id.idTextOptLangRecFull));
		a.findViewById(R.id.idBtnOptEnglishFull).performClick();
		assertEquals("(   3 ) Baking", group(a, 1));

		a.findViewById(R.id.idBtnOptTelefonFull).performClick();
		assertFalse(TestData.prefs().getBoolean("isTabletMode", true));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Phone"));
		a.findViewById(R.id.idBtnOptTabletFull).performClick();
		assertTrue(TestData.prefs().getBoolean("isTabletMode", false));
	}
}
