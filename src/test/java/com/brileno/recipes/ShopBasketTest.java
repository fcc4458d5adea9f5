package com.brileno.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShopBasketTest {

	private ActivityController<ShopBasket> basket(String language, Object[]... rows) {
		TestData.settings(language, false);
		SQLiteDatabase db = TestData.db();
		for (Object[] r : rows) {
			db.execSQL("INSERT INTO myshopbasket VALUES (?, ?, ?, ?, ?, ?)", r);
		}
		db.close();
		return Robolectric.buildActivity(ShopBasket.class).setup();
	}

	private static ListView list(ShopBasket sb, int id) {
		return sb.findViewById(id);
	}

	/** One row's name, count (SQLite may give 2 or 2.0) and measure as shown. */
	private static String row(ListView list, int position) {
		Map<?, ?> m = (Map<?, ?>) list.getAdapter().getItem(position);
		return m.get("TEXT") + "|" + String.valueOf(m.get("count")).replaceAll("\\.0$", "") + "|" + m.get("type");
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Every stored basket row, in rec_id order. */
	private static String stored() {
		SQLiteDatabase db = TestData.db();
		Cursor c = db.rawQuery("SELECT rec_id, comp_id, comp_name, comp_count, comp_type, pay FROM myshopbasket ORDER BY rec_id, comp_id", null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			s.append(c.getInt(0)).append(',').append(c.getInt(1)).append(',').append(c.getString(2)).append(',')
					.append(c.getDouble(3)).append(',').append(c.getString(4)).append(',').append(c.getInt(5)).append(';');
		}
		c.close();
		db.close();
		return s.toString();
	}

	/** Opens AddEditProduct the way ShopBasket started it, with ShopBasket paused. */
	private static AddEditProduct editor(ActivityController<ShopBasket> sb) {
		Intent next = shadowOf(sb.get()).getNextStartedActivity();
		assertEquals(AddEditProduct.class.getName(), next.getComponent().getClassName());
		sb.pause();
		return Robolectric.buildActivity(AddEditProduct.class, next).setup().get();
	}

	private static void fill(AddEditProduct a, String name, String quantity, String measure) {
		((EditText) a.findViewById(R.id.ietAddNameAddEditProduct)).setText(name);
		((EditText) a.findViewById(R.id.ietAddQuantityAddEditProduct)).setText(quantity);
		((EditText) a.findViewById(R.id.ietAddMeasureAddEditProduct)).setText(measure);
	}

	@Test
	public void listsMergeRowsOfOneNameAndMeasure() {
		ShopBasket sb = basket("en", new Object[] {20377, 0, "flour", 200.0, "g", 0},
				new Object[] {20040, 2, "flour", 100.0, "g", 0}, new Object[] {20040, 3, "flour", 1.0, "kg", 0},
				new Object[] {9001, 0, "bread", 1.0, "pcs", 1}).get();
		ListView need = list(sb, R.id.ilvNeedBuy);
		assertEquals("To buy", ((TextView) sb.findViewById(R.id.itvNeedBuy)).getText().toString());
		assertEquals(2, need.getAdapter().getCount());
		assertEquals("flour|300|g", row(need, 0));
		assertEquals("flour|1|kg", row(need, 1));
		assertEquals("bread|1|pcs", row(list(sb, R.id.ilvBought), 0));
		tap(need, 0);
		assertEquals("9001,0,bread,1.0,pcs,1;20040,2,flour,100.0,g,1;20040,3,flour,1.0,kg,0;20377,0,flour,200.0,g,1;", stored());
	}

	@Test
	public void emptyListsShowTheListIsEmpty() {
		ShopBasket sb = basket("ru").get();
		assertEquals("|Список пуст|", row(list(sb, R.id.ilvNeedBuy), 0));
		assertEquals("|Список пуст|", row(list(sb, R.id.ilvBought), 0));
	}

	@Test
	public void tapMovesRowToTheOtherListAndStoresIt() {
		ShopBasket sb = basket("en", new Object[] {9001, 0, "milk", 1.0, "l", 0}).get();
		ListView need = list(sb, R.id.ilvNeedBuy), bought = list(sb, R.id.ilvBought);
		tap(need, 0);
		assertEquals("|The list is empty|", row(need, 0));
		assertEquals("milk|1|l", row(bought, 0));
		assertEquals("9001,0,milk,1.0,l,1;", stored());
		tap(bought, 0);
		assertEquals("milk|1|l", row(need, 0));
		assertEquals("|The list is empty|", row(bought, 0));
		assertEquals("9001,0,milk,1.0,l,0;", stored());
	}

	@Test
	public void addSavesNewProductWithNextHandId() {
		ActivityController<ShopBasket> sb = basket("en", new Object[] {9001, 0, "bread", 1.0, "pcs", 1});
		sb.get().findViewById(R.id.iibAddShopBasket).performClick();
		AddEditProduct a = editor(sb);
		assertEquals(View.GONE, a.findViewById(R.id.ibEditProductAddEditProduct).getVisibility());
		fill(a, "Sugar", "2,5", " KG ");
		a.findViewById(R.id.ibAddNewProductAddEditProduct).performClick();
		assertTrue(a.isFinishing());
		sb.resume();
		assertEquals("Sugar|2.5|kg", row(list(sb.get(), R.id.ilvNeedBuy), 0));
		assertEquals("9001,0,bread,1.0,pcs,1;9002,0,Sugar,2.5,kg,0;", stored());
		tap(list(sb.get(), R.id.ilvNeedBuy), 0);
		sb.pause().resume();
		assertEquals("|The list is empty|", row(list(sb.get(), R.id.ilvNeedBuy), 0));
		assertEquals("9001,0,bread,1.0,pcs,1;9002,0,Sugar,2.5,kg,1;", stored());
	}

	@Test
	public void emptyFieldsTurnTheirLabelsRedAndNothingIsSaved() {
		ActivityController<ShopBasket> sb = basket("en");
		sb.get().findViewById(R.id.iibAddShopBasket).performClick();
		AddEditProduct a = editor(sb);
		fill(a, "Sugar", " ", "");
		a.findViewById(R.id.ibAddNewProductAddEditProduct).performClick();
		assertFalse(a.isFinishing());
		TextView name = a.findViewById(R.id.itvAddNameAddEditProduct);
		TextView quantity = a.findViewById(R.id.itvAddQuantityAddEditProduct);
		TextView measure = a.findViewById(R.id.itvAddMeasureAddEditProduct);
		assertEquals("Product", name.getText().toString());
		assertEquals(Color.parseColor("#605a5d"), name.getCurrentTextColor());
		assertEquals("Enter the quantity", quantity.getText().toString());
		assertEquals(Color.RED, quantity.getCurrentTextColor());
		assertEquals("Enter the unit", measure.getText().toString());
		assertEquals(Color.RED, measure.getCurrentTextColor());
		fill(a, "", "2", "g");
		a.findViewById(R.id.ibAddNewProductAddEditProduct).performClick();
		assertEquals("Enter the product name", name.getText().toString());
		assertEquals(Color.RED, name.getCurrentTextColor());
		assertEquals("Quantity", quantity.getText().toString());
		fill(a, "Sugar", ".", "g");
		a.findViewById(R.id.ibAddNewProductAddEditProduct).performClick();
		assertEquals("Enter the quantity", quantity.getText().toString());
		assertEquals(Color.RED, quantity.getCurrentTextColor());
		assertFalse(a.isFinishing());
		assertEquals("", stored());
	}

	@Test
	public void minusThenTapEditsProductAndStoresIt() {
		ActivityController<ShopBasket> sb = basket("en", new Object[] {20377, 0, "flour", 200.0, "g", 0});
		ListView need = list(sb.get(), R.id.ilvNeedBuy);
		sb.get().findViewById(R.id.iibMinusShopBasket).performClick();
		ImageView icon = need.getAdapter().getView(0, null, need).findViewById(R.id.ivImgItem);
		assertEquals(R.drawable.edit, shadowOf(icon.getDrawable()).getCreatedFromResId());
		tap(need, 0);
		AddEditProduct a = editor(sb);
		assertEquals("flour", ((EditText) a.findViewById(R.id.ietAddNameAddEditProduct)).getText().toString());
		assertEquals("200.0", ((EditText) a.findViewById(R.id.ietAddQuantityAddEditProduct)).getText().toString());
		assertEquals("g", ((EditText) a.findViewById(R.id.ietAddMeasureAddEditProduct)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ibAddNewProductAddEditProduct).getVisibility());
		fill(a, "rye flour", "300", "G");
		a.findViewById(R.id.ibEditProductAddEditProduct).performClick();
		assertTrue(a.isFinishing());
		sb.resume();
		assertEquals("rye flour|300|g", row(need, 0));
		assertEquals("20377,0,rye flour,300.0,g,0;", stored());
	}

	@Test
	public void clearPurchasedThenTrashEmptyTheListsAndStoreIt() {
		ShopBasket sb = basket("en", new Object[] {20377, 0, "flour", 200.0, "g", 0},
				new Object[] {9001, 0, "bread", 1.0, "pcs", 1}).get();
		ListView need = list(sb, R.id.ilvNeedBuy), bought = list(sb, R.id.ilvBought);
		Button clear = sb.findViewById(R.id.ibClearAllPurchasedShopBasket);
		assertEquals("Clear bought", clear.getText().toString());
		clear.performClick();
		assertEquals("flour|200|g", row(need, 0));
		assertEquals("|The list is empty|", row(bought, 0));
		assertEquals("20377,0,flour,200.0,g,0;", stored());
		sb.findViewById(R.id.iibFullTrashShopBasket).performClick();
		assertEquals("|The list is empty|", row(need, 0));
		assertEquals("", stored());
	}

	@Test
	public void backOnEditorReturnsWithoutChange() {
		ActivityController<ShopBasket> sb = basket("en");
		sb.get().findViewById(R.id.iibAddShopBasket).performClick();
		AddEditProduct a = editor(sb);
		fill(a, "Sugar", "2", "kg");
		a.findViewById(R.id.iibBackAddEditProduct).performClick();
		assertTrue(a.isFinishing());
		sb.resume();
		sb.get().findViewById(R.id.iibAddShopBasket).performClick();
		a = editor(sb);
		fill(a, "Sugar", "2", "kg");
		a.onBackPressed();
		assertTrue(a.isFinishing());
		sb.resume();
		assertEquals("|The list is empty|", row(list(sb.get(), R.id.ilvNeedBuy), 0));
		assertEquals("", stored());
	}
}
