package com.brileno.recipes;

import static com.brileno.recipes.TestData.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CompositionTest {

	/** As a row of CategoryRecipes starts it. */
	private static Composition open(String recId, String recName) {
		TestData.settings("en", false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Composition.class)
				.putExtra("rec_id", recId).putExtra("rec_name", recName);
		return Robolectric.buildActivity(Composition.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Name of the drawable an ImageView got through setImageBitmap. */
	private static String bitmapOf(Activity a, View v) {
		int id = shadowOf(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap()).getCreatedFromResId();
		return a.getResources().getResourceEntryName(id);
	}

	private static Object row(ListView list, int position, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key);
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTheRecipe() {
		TestData.applePie("Flour - 250 g", "Flour - 250 g ");
		TestData.applePie("• For the filling:", " • For the filling: ");
		Composition a = open("20387", "Apple pie");
		assertEquals("Apple pie", text(a, R.id.tvTextName));
		assertEquals("main_0387", bitmapOf(a, a.findViewById(R.id.ivImgMain)));
		LinearLayout complexity = a.findViewById(R.id.llComplexity);
		assertEquals("Difficulty: MEDIUM", text(complexity.getChildAt(0)));
		assertEquals("Cooking time, min: 70", text(complexity.getChildAt(1)));
		assertEquals("Servings: 8", text(complexity.getChildAt(2)));
		assertEquals("Calories, kcal: 290", text(complexity.getChildAt(3)));
		ListView list = a.findViewById(R.id.lvSimpleComposition);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals(list.getChildAt(10).getBottom(), list.getHeight());
		assertEquals("for the dough:", row(list, 0, "text"));
		assertEquals(R.drawable.black, row(list, 0, "recycle"));
		assertEquals("flour|250|g", row(list, 1, "text") + "|" + row(list, 1, "count") + "|" + row(list, 1, "type"));
		assertEquals(R.drawable.shop_basket_add, row(list, 1, "recycle"));
		assertEquals("for the filling:", row(list, 6, "text"));
		assertEquals(R.drawable.black, row(list, 6, "recycle"));
		LinearLayout steps = a.findViewById(R.id.llPreparation);
		assertEquals(1 + 5 * 2, steps.getChildCount());
		assertTrue(text(steps.getChildAt(1)).startsWith("1. Rub the cold butter"));
		assertEquals("prepar_0387_1", bitmapOf(a, steps.getChildAt(2)));
		assertTrue(text(steps.getChildAt(9)).startsWith("5. Bake"));
		assertEquals("prepar_0387_5", bitmapOf(a, steps.getChildAt(10)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.illPubMyApp).getVisibility());
		assertTrue(bitmapOf(a, a.findViewById(R.id.iivImgPubComposition)).matches("collection_00[0-3]_en"));
		assertEquals("our_install_en", bitmapOf(a, a.findViewById(R.id.iivImgStateComposition)));
	}

	@Test
	public void tappingAnIngredientPutsItIntoTheBasketAndTakesItOut() {
		Composition a = open("20387", "Apple pie");
		ListView list = a.findViewById(R.id.lvSimpleComposition);
		View basket = a.findViewById(R.id.ibut_shop_basket_comp);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(1, count("SELECT COUNT(*) FROM myshopbasket WHERE rec_id = 20387 AND comp_id = 1"
				+ " AND comp_name = 'flour' AND comp_count = 250 AND comp_type = 'g'"));
		assertEquals(R.drawable.shop_basket_del, row(list, 1, "recycle"));
		assertEquals("shop_basket_01", bitmapOf(a, basket));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(0, count("SELECT COUNT(*) FROM myshopbasket"));
		assertEquals(R.drawable.shop_basket_add, row(list, 1, "recycle"));
		assertEquals("shop_basket", bitmapOf(a, basket));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(0, count("SELECT COUNT(*) FROM myshopbasket"));
	}

	@Test
	public void addAllPutsEveryIngredientIn() {
		TestData.applePie("Lemon juice - 1 tbsp", "Lemon juice - 1.5 tbsp");
		Composition a = open("20387", "Apple pie");
		a.findViewById(R.id.ibAddAllShopBasketComposition).performClick();
		assertEquals(9, count("SELECT COUNT(*) FROM myshopbasket WHERE rec_id = 20387"));
		assertEquals(1, count("SELECT COUNT(*) FROM myshopbasket WHERE comp_name = 'sugar' AND comp_count = 0.5"));
		assertEquals(1, count("SELECT COUNT(*) FROM myshopbasket WHERE comp_name = 'lemon juice' AND comp_count = 1.5 AND comp_type = 'tbsp'"));
		ListView list = a.findViewById(R.id.lvSimpleComposition);
		assertEquals(R.drawable.shop_basket_del, row(list, 10, "recycle"));
		assertEquals("shop_basket_09", bitmapOf(a, a.findViewById(R.id.ibut_shop_basket_comp)));
	}

	@Test
	public void favouriteButtonTurnsTheFlagOnAndOff() {
		Composition a = open("20377", "Crepes");
		a.findViewById(R.id.iFavoritBtn).performClick();
		assertEquals(1, count("SELECT favorite FROM myrecipes WHERE rec_id = 20377"));
		assertEquals("Remove from favourites", text(a, R.id.iFavoritBtn));
		assertEquals("favorit_add2", bitmapOf(a, a.findViewById(R.id.iBFavorite_comp)));
		assertEquals(2, favourites());
		a.findViewById(R.id.iBFavorite_comp).performClick();
		assertEquals(0, count("SELECT favorite FROM myrecipes WHERE rec_id = 20377"));
		assertEquals("favorit_delete2", bitmapOf(a, a.findViewById(R.id.iBFavorite_comp)));
		assertEquals(1, favourites());
	}

	private static int favourites() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryRecipes.class)
				.putExtra("search_text", "").putExtra("name_category", "Favourites");
		CategoryRecipes c = Robolectric.buildActivity(CategoryRecipes.class, intent).setup().get();
		return ((ListView) c.findViewById(R.id.lvSimple_cr)).getAdapter().getCount();
	}

	@Test
	public void publisherButtonStartsFinishWhoseBackReopensTheRecipe() {
		Composition a = open("20387", "Apple pie");
		a.findViewById(R.id.iPublisherBtn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Finish.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		Finish f = Robolectric.buildActivity(Finish.class, next).setup().get();
		assertEquals("pub400000", bitmapOf(f, f.findViewById(R.id.indexImageT)));
		assertEquals(View.VISIBLE, f.findViewById(R.id.textLinkT).getVisibility());
		assertEquals(f.getString(R.string.link_400000), text(f, R.id.textLinkT));
		f.findViewById(R.id.iBBack_finish).performClick();
		Intent back = shadowOf(f).getNextStartedActivity();
		assertEquals(Composition.class.getName(), back.getComponent().getClassName());
		assertEquals("20387", back.getStringExtra("rec_id"));
		assertEquals("Apple pie", back.getStringExtra("rec_name"));

		TestData.db().execSQL("UPDATE myrecipes SET pub_id = ? WHERE rec_id = 20387", new Object[] {700000});
		a = open("20387", "Apple pie");
		a.findViewById(R.id.iPublisherBtn).performClick();
		f = Robolectric.buildActivity(Finish.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("index", bitmapOf(f, f.findViewById(R.id.indexImageT)));
	}

	@Test
	public void promoPictureOpensTheStorePage() {
		Composition a = open("20387", "Apple pie");
		a.findViewById(R.id.iivImgPubComposition).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertTrue(next.getDataString().matches("https://play.google.com/store/apps/details\\?id=com\\.brileno\\.\\w+"));
	}

	@Test
	public void basketTableAndCollectionButtonsStartTheirScreensAndBackFinishes() {
		Composition a = open("20387", "Apple pie");
		a.findViewById(R.id.ibut_shop_basket_comp).performClick();
		assertEquals(ShopBasket.class.getName(), started(a));
		a.findViewById(R.id.but_table_comp).performClick();
		assertEquals(TableCalorii.class.getName(), started(a));
		a.findViewById(R.id.ibOurCollectionBtn).performClick();
		assertEquals(OurCollections.class.getName(), started(a));
		assertTrue(!a.isFinishing());
		a.findViewById(R.id.iBBack_comp).performClick();
		assertTrue(a.isFinishing());
	}
}
