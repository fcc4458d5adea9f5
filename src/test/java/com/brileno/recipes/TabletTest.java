/*
 * Covers the tablet layout of DeliciousRecipes: the recipe tree with per-group counts, the
 * welcome, recipe and collection panels, and the favourite, search, basket and options controls.
 * Static helpers shared with TabletBasketTest build the activity in tablet mode and click views in
 * order. They also read adapter rows as maps and name images by the drawable resource they were
 * decoded from. Each test seeds data through TestData before start, because the activity loads the
 * tree and panels during setup.
 */
package com.brileno.recipes;

import static com.brileno.recipes.TestData.count;
import static com.brileno.recipes.TestData.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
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

/** The tablet screen (main_full): tree, welcome and recipe panels, collection and options. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TabletTest {

	/**
	 * The true flag selects tablet mode before setup, so the activity inflates the tablet layout.
	 */
	static DeliciousRecipes start(String language) {
		TestData.settings(language, true);
		return Robolectric.buildActivity(DeliciousRecipes.class).setup().get();
	}

	static DeliciousRecipes click(DeliciousRecipes a, int... ids) {
		// Clicks run in the order given, so a panel button can be followed by a button inside that
		// panel.
		for (int id : ids) a.findViewById(id).performClick();
		return a;
	}

	/** Name of the drawable whose decoded bitmap an ImageView shows. */
	static String pic(View v) {
		// Robolectric records the resource id a bitmap was decoded from, and the id is turned into
		// its entry name. This only works for views holding a BitmapDrawable.
		int id = shadowOf(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap()).getCreatedFromResId();
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(DeliciousRecipes a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Texts of the TextView children from..to-1 of a container, joined by '|'. */
	static String texts(View g, int from, int to) {
		StringBuilder b = new StringBuilder();
		// The separator is placed before every element except the first, so one child gives its
		// bare text.
		for (int i = from; i < to; i++) b.append(i > from ? "|" : "").append(((TextView) ((ViewGroup) g).getChildAt(i)).getText());
		return b.toString();
	}

	static ExpandableListView tree(DeliciousRecipes a) {
		return a.findViewById(R.id.elvMain);
	}

	static String group(DeliciousRecipes a, int g) {
		// Builds the group header from the adapter. The header text carries the count in
		// parentheses, padded as "(   3 )".
		return text(tree(a).getExpandableListAdapter().getGroupView(g, false, null, tree(a)), R.id.textGroup);
	}

	static View child(DeliciousRecipes a, int g, int c) {
		return tree(a).getExpandableListAdapter().getChildView(g, c, false, null, tree(a));
	}

	/** Taps a child of the tree, as a finger on the expanded group does. */
	static void tapChild(DeliciousRecipes a, int g, int c) {
		// The group is expanded first so that the child has a place in the flat list. That flat
		// position is what performItemClick passes to the listener.
		tree(a).expandGroup(g);
		tree(a).performItemClick(child(a, g, c), tree(a).getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
	}

	static ViewGroup panel(DeliciousRecipes a, int i) {
		// Panels are the children of llPreparationFull by index. Which panel sits at which index
		// depends on the page shown.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.llPreparationFull)).getChildAt(i);
	}

	static Map<?, ?> row(ListView list, int i) {
		// Adapter items are maps, so tests read columns by key, such as "text", "count" or
		// "recycle".
		return (Map<?, ?>) list.getAdapter().getItem(i);
	}

	@Test
	public void startShowsTreeWithCountsAndWelcomePanel() {
		DeliciousRecipes a = start("en");
		// Favourites always comes first, followed by the recipe categories with their counts.
		assertEquals("(   1 ) Favourites|(   3 ) Baking|(   3 ) Salads", group(a, 0) + "|" + group(a, 1) + "|" + group(a, 2));
		View pie = child(a, 1, 0);
		assertEquals("Apple pie|Time, min: 70", text(pie, R.id.tvText_1) + "|" + text(pie, R.id.tvText_2));
		assertEquals("chef_0387", pic(pie.findViewById(R.id.ivImgCV)));
		assertEquals("state12", pic(pie.findViewById(R.id.ivImgStateFull)));

		assertTrue(text(a, R.id.itvNameRecipesFull).matches("(?s)Welcome!.*Recipes in the collection: 6"));
		ImageView promo = a.findViewById(R.id.iivMainOurColectionPubImage);
		// The promo can show any of four collection pictures. A tap on it opens a store page whose
		// package starts with com.brileno.
		assertTrue(pic(promo).matches("collection_00[0-3]_en"));
		assertEquals("our_install_en", pic(a.findViewById(R.id.iivMainOurColectionPubState)));
		promo.performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.brileno."));
		ViewGroup pictures = panel(a, 1);
		assertEquals(4, pictures.getChildCount());
		String first = pic(pictures.getChildAt(0));
		pictures.getChildAt(0).performClick();
		// Tapping a picture opens its recipe, whose id is "2" plus the suffix after "index_". For
		// example, index_0387 gives 20387.
		assertEquals("2" + first.substring("index_".length()), DeliciousRecipes.REC_ID);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llCompositionFull).getVisibility());
	}

	@Test
	public void recipeInTreeOrCurrentBarOpensRecipePage() {
		TestData.applePie("Flour - 250 g", "Flour - 250 g ");
		TestData.applePie("• For the filling:", " • For the filling: ");
		DeliciousRecipes a = start("en");
		tapChild(a, 1, 0);
		assertEquals("index_0387", pic(a.findViewById(R.id.ivImgFull)));
		assertEquals("Apple pie", text(a, R.id.itvNameRecipesFull));
		assertEquals("Difficulty: MEDIUM|Cooking time, min: 70|Servings: 8|Calories, kcal: 290", texts(a.findViewById(R.id.llComplexityFull), 0, 4));
		ListView ingredients = a.findViewById(R.id.ilvSimpleCompositionFull);
		// Rows 0 and 6 carry the black drawable instead of a basket icon. Row 1, flour 250 g,
		// offers adding to the basket.
		assertEquals(R.drawable.black, row(ingredients, 0).get("recycle"));
		assertEquals(R.drawable.shop_basket_add, row(ingredients, 1).get("recycle"));
		assertEquals("250", row(ingredients, 1).get("count"));
		assertEquals(R.drawable.black, row(ingredients, 6).get("recycle"));
		View steps = a.findViewById(R.id.llPreparationFull);
		assertEquals("Preparation", texts(steps, 0, 1));
		// On the recipe page, panel 1 starts with the first step's picture and text. Child 6 is
		// the closing line, panel 9 holds four collection children, and the link panel pairs the
		// source text with its picture.
		assertEquals("prepar_0387_1", pic(panel(a, 1).getChildAt(0)));
		assertTrue(texts(panel(a, 1), 1, 2).startsWith("1. Rub the cold butter"));
		assertEquals("Bon appétit!", texts(steps, 6, 7));
		assertEquals(4, panel(a, 9).getChildCount());
		assertTrue(pic(panel(a, 9).getChildAt(2)).startsWith("collection_"));
		ViewGroup link = a.findViewById(R.id.illLinkDownloadRecipesFull);
		assertEquals("Recipe source\nhttps://www.example.org/recipes-400000", texts(link, 0, 1));
		assertEquals("pub400000", pic(link.getChildAt(1)));

		assertEquals("Apple pie", text(a, R.id.itvNameCurrentRecipes));
		// After the chef image is tapped, the current-recipe bar still names Apple pie and reopens
		// its page with the composition shown.
		click(a, R.id.ivImgChefFull);
		click(a, R.id.illCurrentRecipes);
		assertEquals("Apple pie", text(a, R.id.itvNameRecipesFull));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llCompositionFull).getVisibility());
	}

	@Test
	public void ingredientTapAndAddAllFillTheBasket() {
		TestData.applePie("Lemon juice - 1 tbsp", "Lemon juice - 1.5 tbsp");
		DeliciousRecipes a = start("en");
		tapChild(a, 1, 0);
		ListView ingredients = a.findViewById(R.id.ilvSimpleCompositionFull);
		// Each tap on the ingredient toggles its basket row. The name is stored lowercase with
		// count 250 and pay 0, and a second tap deletes it again.
		ingredients.performItemClick(null, 1, 1);
		assertEquals(R.drawable.shop_basket_del, row(ingredients, 1).get("recycle"));
		assertEquals(1, count("SELECT count(*) FROM myshopbasket WHERE rec_id = 20387 AND comp_id = 1 AND comp_name = 'flour' AND comp_count = 250 AND pay = 0"));
		// The basket button picture follows the basket size in both cases asserted: shop_basket_01
		// for one row and shop_basket_09 for nine.
		assertEquals("shop_basket_01", pic(a.findViewById(R.id.iibShopBasketFull)));
		ingredients.performItemClick(null, 1, 1);
		assertEquals(R.drawable.shop_basket_add, row(ingredients, 1).get("recycle"));
		assertEquals(0, count("SELECT count(*) FROM myshopbasket"));

		// "Add all" stores nine rows, one for each ingredient. Lemon juice keeps its fractional
		// 1.5.
		click(a, R.id.ibAddAllShopBasketCompositionFull);
		assertEquals(9, count("SELECT count(*) FROM myshopbasket WHERE rec_id = 20387"));
		assertEquals(1, count("SELECT count(*) FROM myshopbasket WHERE comp_name = 'lemon juice' AND comp_count = 1.5 AND comp_type = 'tbsp'"));
		assertEquals(R.drawable.shop_basket_del, row(ingredients, 10).get("recycle"));
		assertEquals("shop_basket_09", pic(a.findViewById(R.id.iibShopBasketFull)));
	}

	@Test
	public void favouriteButtonTogglesFlagAndFavouritesGroup() {
		DeliciousRecipes a = start("en");
		// Child 1 of Baking is Crepes, recipe 20377. Each favourite tap flips its flag and updates
		// the Favourites group count and members.
		tapChild(a, 1, 1);
		click(a, R.id.ivFavorite);
		assertEquals(1, count("SELECT favorite FROM myrecipes WHERE rec_id = 20377"));
		assertEquals("favorit_add", pic(a.findViewById(R.id.ivFavorite)));
		assertEquals("(   2 ) Favourites", group(a, 0));
		assertEquals("Crepes", text(child(a, 0, 1), R.id.tvText_1));
		click(a, R.id.ivFavorite);
		assertEquals(0, count("SELECT favorite FROM myrecipes WHERE rec_id = 20377"));
		assertEquals("(   1 ) Favourites", group(a, 0));
	}

	@Test
	public void searchFiltersTreeByNameOrIngredient() {
		DeliciousRecipes a = click(start("en"), R.id.ivSearch);
		TextView search = a.findViewById(R.id.searchRecFull);
		// Search matches recipe names ("Salad") and ingredients ("cinnamon"). Favourites stays
		// listed even with zero matches.
		search.setText("Salad");
		assertEquals("(   0 ) Favourites|(   3 ) Salads", group(a, 0) + "|" + group(a, 1));
		search.setText("cinnamon");
		assertEquals("(   1 ) Favourites|(   2 ) Baking", group(a, 0) + "|" + group(a, 1));
		assertEquals("Oatmeal cookies", text(child(a, 1, 1), R.id.tvText_1));
	}

	@Test
	public void ourCollectionShowsAppsInTwoColumnsWithMarks() {
		// The two fake installs make each app's mark differ. Installed apps show open or update
		// depending on their installed version, and the third, not installed, shows install.
		install("com.brileno.desserts", "1.5");
		install("com.brileno.soups", "1.0");
		DeliciousRecipes a = click(start("en"), R.id.ivOurColection);
		assertEquals("Our collections", texts(a.findViewById(R.id.llPreparationFull), 0, 1));
		// Each line holds two apps as picture-and-mark pairs. The second line has a single app and
		// so only two children.
		ViewGroup line1 = panel(a, 1), line2 = panel(a, 2);
		assertEquals("collection_001_en our_open_en collection_002_en our_update_en",
				pic(line1.getChildAt(0)) + " " + pic(line1.getChildAt(1)) + " " + pic(line1.getChildAt(2)) + " " + pic(line1.getChildAt(3)));
		assertEquals(2, line2.getChildCount());
		assertEquals("our_install_en", pic(line2.getChildAt(1)));
		line2.getChildAt(0).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.brileno.salads", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void optionsSwitchLanguageAndStoreLayoutMode() {
		DeliciousRecipes a = click(start("en"), R.id.ivOptionFull);
		assertEquals("Recipe language", text(a, R.id.idTextOptLangRecFull));
		// Switching language stores "isLanguage" and reloads the tree and labels in Russian at
		// once. English restores them.
		click(a, R.id.idBtnOptRussianFull);
		assertEquals("ru", TestData.prefs().getString("isLanguage", ""));
		assertEquals("(   1 ) Избранное|(   3 ) Выпечка", group(a, 0) + "|" + group(a, 1));
		assertEquals("Рецепты|Язык рецептов", text(a, R.id.idTextOptNameApp) + "|" + text(a, R.id.idTextOptLangRecFull));
		click(a, R.id.idBtnOptEnglishFull);
		assertEquals("(   3 ) Baking", group(a, 1));

		// The layout buttons store "isTabletMode" and confirm the choice with a toast.
		click(a, R.id.idBtnOptTelefonFull);
		assertFalse(TestData.prefs().getBoolean("isTabletMode", true));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Phone"));
		click(a, R.id.idBtnOptTabletFull);
		assertTrue(TestData.prefs().getBoolean("isTabletMode", false));
	}
}
