/*
 * Exercises the tablet layout's shopping-basket panel and calorie calculator inside
 * DeliciousRecipes, using the helpers of TabletTest. Tests insert basket or calorie rows first,
 * then open a panel by clicking its toolbar button. Each test then checks both the ListView
 * adapters' row maps and the database rows that taps change. Basket rows go in myshopbasket with a
 * pay flag of 0 for "need to buy" and 1 for "bought". Products in the calculation are the
 * mytablecalories rows whose pay is 1.
 */
package com.brileno.recipes;

import static com.brileno.recipes.TabletTest.*;
import static com.brileno.recipes.TestData.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tablet screen's basket panel and calorie calculator. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TabletBasketTest {

	/**
	 * The six values are positional: recipe id, component id, name, count, measure, and pay flag.
	 */
	static void basket(Object... row) {
		TestData.db().execSQL("INSERT INTO myshopbasket VALUES (?, ?, ?, ?, ?, ?)", row);
	}

	/**
	 * Fills the three add/edit fields so that the add or save button can then validate them.
	 */
	static void fill(DeliciousRecipes a, String name, String quantity, String measure) {
		((TextView) a.findViewById(R.id.ietAddNameAddEditProductFull)).setText(name);
		((TextView) a.findViewById(R.id.ietAddQuantityAddEditProductFull)).setText(quantity);
		((TextView) a.findViewById(R.id.ietAddMeasureAddEditProductFull)).setText(measure);
	}

	@Test
	public void basketPanelListsMergedRowsAndTapsMoveThem() {
		// The two flour rows with pay 0 are shown as one merged "need" row of 200 + 250 = 450 g.
		// Bread, with pay 1, goes to the bought list.
		basket(20377, 0, "flour", 200.0, "g", 0);
		basket(20387, 1, "flour", 250.0, "g", 0);
		basket(20377, 1, "milk", 500.0, "ml", 0);
		basket(9001, 0, "bread", 1.0, "pcs", 1);
		DeliciousRecipes a = click(start("en"), R.id.iibShopBasketFull);
		ListView need = a.findViewById(R.id.ilvNeedBuyFull), bought = a.findViewById(R.id.ilvBoughtFull);
		assertEquals(2, need.getAdapter().getCount());
		assertEquals("450", row(need, 0).get("count"));
		assertEquals("bread", row(bought, 0).get("text"));
		// Tapping milk sets its pay flag and moves it to the bought list after bread. Tapping
		// bread in the bought list clears its flag and moves it back under flour.
		need.performItemClick(null, 1, 1);
		assertEquals("milk", row(bought, 1).get("text"));
		assertEquals(1, count("SELECT pay FROM myshopbasket WHERE comp_name = 'milk'"));
		bought.performItemClick(null, 0, 0);
		assertEquals("bread", row(need, 1).get("text"));
		assertEquals(0, count("SELECT pay FROM myshopbasket WHERE comp_name = 'bread'"));
		// Tapping the merged flour row flags both of its database rows. They stay separate, so
		// their sum is still 450.
		need.performItemClick(null, 0, 0);
		assertEquals(2, count("SELECT count(*) FROM myshopbasket WHERE comp_name = 'flour' AND pay = 1"));
		assertEquals(450, count("SELECT sum(comp_count) FROM myshopbasket WHERE comp_name = 'flour'"));
	}

	@Test
	public void addPanelStoresNewProductsAndFlagsEmptyFields() {
		DeliciousRecipes a = click(start("en"), R.id.iibShopBasketFull, R.id.iibAddShopBasketFull);
		// An empty name stops the add: the name label turns red with a prompt, and no row is
		// stored.
		fill(a, "", "2", "kg");
		click(a, R.id.ibAddNewProductAddEditProductFull);
		TextView label = a.findViewById(R.id.itvAddNameAddEditProductFull);
		assertEquals("Enter the product name", label.getText().toString());
		assertEquals(Color.RED, label.getCurrentTextColor());
		assertEquals(0, count("SELECT count(*) FROM myshopbasket"));
		// The measure "KG" is stored lowercase. The first manual product gets recipe id 9001 and
		// component 0, and the next one gets 9002.
		fill(a, "Sugar", "2", "KG");
		click(a, R.id.ibAddNewProductAddEditProductFull);
		assertEquals(1, count("SELECT count(*) FROM myshopbasket WHERE rec_id = 9001 AND comp_id = 0"
				+ " AND comp_name = 'Sugar' AND comp_count = 2 AND comp_type = 'kg' AND pay = 0"));
		click(a, R.id.iibAddShopBasketFull);
		// A lone "." is rejected as a quantity. "0,5" is accepted and stored as 0.5, so a comma
		// works as the decimal separator.
		fill(a, "Salt", ".", "pcs");
		click(a, R.id.ibAddNewProductAddEditProductFull);
		label = a.findViewById(R.id.itvAddQuantityAddEditProductFull);
		assertEquals("Enter the quantity", label.getText().toString());
		assertEquals(Color.RED, label.getCurrentTextColor());
		fill(a, "Salt", "0,5", "pcs");
		click(a, R.id.ibAddNewProductAddEditProductFull);
		assertEquals(1, count("SELECT count(*) FROM myshopbasket WHERE rec_id = 9002 AND comp_name = 'Salt' AND comp_count = 0.5"));
		ListView need = a.findViewById(R.id.ilvNeedBuyFull);
		assertEquals("Salt", row(need, 1).get("text"));
	}

	@Test
	public void editModeFillsPanelAndSavingStoresTheEditedProduct() {
		basket(20377, 1, "milk", 500.0, "ml", 0);
		// The minus button puts the need list into edit mode, where every row carries the edit
		// icon.
		DeliciousRecipes a = click(start("en"), R.id.iibShopBasketFull, R.id.iibMinusShopBasketFull);
		ListView need = a.findViewById(R.id.ilvNeedBuyFull);
		assertEquals(R.drawable.edit, row(need, 0).get("shop"));
		// Tapping a row loads it into the panel. Saving updates that row in place: the recipe and
		// component ids are kept and the row count stays at 1.
		need.performItemClick(null, 0, 0);
		assertEquals("milk", text(a, R.id.ietAddNameAddEditProductFull));
		assertEquals("500", text(a, R.id.ietAddQuantityAddEditProductFull));
		fill(a, "milk", "1", "l");
		click(a, R.id.ibEditProductAddEditProductFull);
		assertEquals(1, count("SELECT count(*) FROM myshopbasket WHERE rec_id = 20377 AND comp_id = 1 AND comp_count = 1 AND comp_type = 'l'"));
		assertEquals(1, count("SELECT count(*) FROM myshopbasket"));
	}

	@Test
	public void trashEmptiesBasketAndClearPurchasedEmptiesBought() {
		basket(20377, 1, "milk", 500.0, "ml", 0);
		basket(9001, 0, "bread", 1.0, "pcs", 1);
		// Clearing purchases deletes only rows with pay 1. The empty bought list then shows a
		// single placeholder under the "count" key.
		DeliciousRecipes a = click(start("en"), R.id.iibShopBasketFull, R.id.ibClearAllPurchasedShopBasketFull);
		ListView need = a.findViewById(R.id.ilvNeedBuyFull), bought = a.findViewById(R.id.ilvBoughtFull);
		assertEquals(1, count("SELECT count(*) FROM myshopbasket WHERE comp_name = 'milk'"));
		assertEquals(0, count("SELECT count(*) FROM myshopbasket WHERE pay = 1"));
		assertEquals("The list is empty", row(bought, 0).get("count"));
		assertEquals("milk", row(need, 0).get("text"));
		// The trash deletes every basket row, whatever its flag.
		click(a, R.id.iibFullTrashShopBasketFull);
		assertEquals(0, count("SELECT count(*) FROM myshopbasket"));
		assertEquals("The list is empty", row(need, 0).get("count"));
	}

	@Test
	public void calorieTreeAddsProductsToCalculationAndSearchFilters() {
		// Inserting kiwi raises the Fruit group to five products, and kiwi shows third in that
		// group.
		TestData.db().execSQL("INSERT INTO mytablecalories (tab_id, category_ru, category_en, product_ru, product_ru_lower,"
				+ " product_en, kCal) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {300, "Фрукты", "Fruit", "Киви", "киви", "Kiwi", 61});
		DeliciousRecipes a = click(start("en"), R.id.iibTableFull);
		assertEquals("(   3 ) Dairy", group(a, 0));
		assertEquals("(   5 ) Fruit", group(a, 1));
		assertEquals("Kiwi", text(child(a, 1, 2), R.id.itvNameProduct));
		View apple = child(a, 1, 0);
		assertEquals("Apple", text(apple, R.id.itvNameProduct));
		// On this panel the bought list holds the calculation. Its rows carry text and kcal keys,
		// and a Total row follows the products.
		ListView calc = a.findViewById(R.id.ilvBoughtFull);
		assertEquals("Cottage cheese", row(calc, 0).get("text"));
		assertEquals("238.5", row(calc, 1).get("kcal"));
		// Tapping apple marks tab 1 as chosen and places it before the Total row.
		tapChild(a, 1, 0);
		assertEquals("Apple", row(calc, 1).get("text"));
		assertEquals("Total", row(calc, 2).get("text"));
		assertEquals(1, count("SELECT pay FROM mytablecalories WHERE tab_id = 1"));
		assertEquals("Product added to the calculation", ShadowToast.getTextOfLatestToast());
		click(a, R.id.ivSearch);
		((TextView) a.findViewById(R.id.searchRecFull)).setText("an");
		assertEquals(1, tree(a).getExpandableListAdapter().getGroupCount());
		assertEquals("(   2 ) Fruit", group(a, 0));
		assertEquals("Banana", text(child(a, 0, 0), R.id.itvNameProduct));
	}

	@Test
	public void quantityDialogStoresWeightAndTrashClearsCalculation() {
		DeliciousRecipes a = click(start("en"), R.id.iibTableFull);
		ListView calc = a.findViewById(R.id.ilvBoughtFull);
		// The dialog's decor view is used as the search root for the text lookups.
		calc.performItemClick(null, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d.getWindow().getDecorView();
		assertEquals("Cottage cheese", text(v, R.id.itvProductsDialog));
		assertEquals("159", text(v, R.id.itvKCalDialogCount));
		assertEquals("Cottage cheese, 9 % fat. High in protein and calcium.", text(v, R.id.itvDescriptionDialogFull));
		// As in the phone dialog, the first up press over blank digits keeps 150 and the second
		// gives 250. The 250 asserted after the down press on digit 4 shows that press leaves 0250
		// unchanged. Calories are 250 × 1.59 = 397.5, shown as 398 in the dialog.
		assertEquals("0150", text(v, R.id.ietNumber1) + text(v, R.id.ietNumber2) + text(v, R.id.ietNumber3) + text(v, R.id.ietNumber4));
		((TextView) d.findViewById(R.id.ietNumber2)).setText("");
		((TextView) d.findViewById(R.id.ietNumber4)).setText("");
		d.findViewById(R.id.ibUpNumber2).performClick();
		assertEquals("150", text(v, R.id.itvNumberDialogNumber));
		d.findViewById(R.id.ibUpNumber2).performClick();
		d.findViewById(R.id.ibDownNumber4).performClick();
		assertEquals("250", text(v, R.id.itvNumberDialogNumber));
		assertEquals("398", text(v, R.id.itvKCalDialogNumber));
		d.findViewById(R.id.ibOkProductsDialog).performClick();
		assertFalse(d.isShowing());
		assertEquals(250, count("SELECT number FROM mytablecalories WHERE tab_id = 7"));
		// After OK the weight is stored, and both the product row and the Total row show the
		// unrounded 397.5.
		assertEquals("397.5", row(calc, 0).get("kcal"));
		assertEquals("397.5", row(calc, 1).get("kcal"));
		// On this panel the basket trash button empties the calculation by clearing every pay
		// flag.
		click(a, R.id.iibFullTrashShopBasketFull);
		assertEquals(0, count("SELECT count(*) FROM mytablecalories WHERE pay = 1"));
		assertEquals("The list is empty", row(calc, 0).get("text"));
	}
}
