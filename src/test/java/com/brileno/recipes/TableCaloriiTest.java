/*
 * Drives the calorie-calculator screen TableCalorii and the Products picker it opens, seeding the
 * shared test database and preferences through TestData before each activity is built. Each test
 * first changes rows in mytablecalories when it needs to, because the screen reads the chosen
 * products and their weights only when it starts or reloads. The screen's list and its dialog are
 * then read back as plain strings. The product dialog, the trash and calculation buttons, the
 * product search, and the back paths are all exercised.
 */
package com.brileno.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableCaloriiTest {

	/**
	 * The language and the phone layout flag are written before building, because the activity
	 * reads them during setup.
	 */
	private static ActivityController<TableCalorii> start(String language) {
		TestData.settings(language, false);
		return Robolectric.buildActivity(TableCalorii.class).setup();
	}

	/**
	 * Closes its own handle after each statement, so the activity opens the database afresh when
	 * it is built.
	 */
	private static void sql(String sql, Object... args) {
		SQLiteDatabase db = TestData.db();
		db.execSQL(sql, args);
		db.close();
	}

	/** The texts a row shows: name, weight, water, proteins, fats, carbohydrates, kCal. */
	private static String row(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of reading on-screen children, so rows
		// are readable without a layout pass. The trailing '|' after every field is why an empty
		// row ends in seven bars.
		View v = list.getAdapter().getView(position, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.itvNameProduct, R.id.itvNumberProduct, R.id.itvWaterTableCalorii,
				R.id.itvProteinsTableCalorii, R.id.itvFatsTableCalorii, R.id.itvCarbohydratesTableCalorii,
				R.id.itvKCalTableCalorii }) {
			s.append(((TextView) v.findViewById(id)).getText()).append('|');
		}
		return s.toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void listsChosenProductsWithValuesForTheirWeightAndTotals() {
		// Marks product 5 as chosen with 200 g, next to the product the seed data already chooses.
		// Each value scales linearly from its per-100 g figure: cottage cheese at 150 g gives
		// water 71 × 1.5 = 106.5 and kCal 159 × 1.5 = 238.5. The Total row sums each column: 150 +
		// 200 = 350 and 106.5 + 177 = 283.5.
		sql("UPDATE mytablecalories SET pay = 1, number = 200 WHERE tab_id = ?", 5);
		ListView list = start("en").get().findViewById(R.id.ilvTableCaloriiCalc);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Cottage cheese|150|106.5|25.05|13.5|3|238.5|", row(list, 0));
		assertEquals("Milk|200|177|5.8|6.4|9.4|120|", row(list, 1));
		assertEquals("Total|350|283.5|30.85|19.9|12.4|358.5|", row(list, 2));
		ImageView image = list.getAdapter().getView(0, null, list).findViewById(R.id.iivImgProduct);
		assertEquals(R.drawable.tc_0007, shadowOf(image.getDrawable()).getCreatedFromResId());

		// The same two rows swap places under Russian names, which matches alphabetical order of
		// the names in each language.
		list = start("ru").get().findViewById(R.id.ilvTableCaloriiCalc);
		assertTrue(row(list, 0).startsWith("Молоко|200|"));
		assertTrue(row(list, 1).startsWith("Творог|150|"));
		assertTrue(row(list, 2).startsWith("Итого|350|"));
	}

	@Test
	public void dialogShowsProductChangesDigitsAndOkStoresTheWeight() {
		TableCalorii activity = start("en").get();
		ListView list = activity.findViewById(R.id.ilvTableCaloriiCalc);
		// Clicking row 0 opens the dialog for cottage cheese. Its counts are per 100 g, and its
		// four digit fields spell the stored weight 150 as "0150".
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Cottage cheese", text(d, R.id.itvProductsDialog));
		assertEquals("71 16.7 9 2 159", text(d, R.id.itvWaterDialogCount) + " " + text(d, R.id.itvProteinsDialogCount)
				+ " " + text(d, R.id.itvFatsDialogCount) + " " + text(d, R.id.itvCarbohydratesDialogCount)
				+ " " + text(d, R.id.itvKCalDialogCount));
		assertEquals("Cottage cheese, 9 % fat. High in protein and calcium.", text(d, R.id.itvDescriptionDialogFull));
		assertEquals("0150", text(d, R.id.ietNumber1) + text(d, R.id.ietNumber2) + text(d, R.id.ietNumber3)
				+ text(d, R.id.ietNumber4));
		ImageView image = d.findViewById(R.id.iivTabCaloriiDialog);
		assertEquals(R.drawable.tc_0007,
				shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());

		((TextView) d.findViewById(R.id.ietNumber2)).setText("");
		((TextView) d.findViewById(R.id.ietNumber4)).setText("");
		// With digits 2 and 4 emptied, the first up press still yields weight 150, so blanks do
		// not count as zero. From 0150 the next presses give 0250, 0240 and 0241. Calories are 241
		// × 1.59 = 383.19, which the dialog shows rounded to 383.
		d.findViewById(R.id.ibUpNumber2).performClick();
		assertEquals("150", text(d, R.id.itvNumberDialogNumber));
		d.findViewById(R.id.ibUpNumber2).performClick();
		d.findViewById(R.id.ibDownNumber3).performClick();
		d.findViewById(R.id.ibUpNumber4).performClick();
		assertEquals("0241", text(d, R.id.ietNumber1) + text(d, R.id.ietNumber2) + text(d, R.id.ietNumber3)
				+ text(d, R.id.ietNumber4));
		assertEquals("241", text(d, R.id.itvNumberDialogNumber));
		assertEquals("383", text(d, R.id.itvKCalDialogNumber));

		// OK closes the dialog and stores 241 g. The list then shows unrounded values, such as
		// proteins 241 × 0.167 = 40.247, and the Total row repeats the only product.
		d.findViewById(R.id.ibOkProductsDialog).performClick();
		assertFalse(d.isShowing());
		assertEquals("Cottage cheese|241|171.11|40.247|21.69|4.82|383.19|", row(list, 0));
		assertEquals("Total|241|171.11|40.247|21.69|4.82|383.19|", row(list, 1));
	}

	@Test
	public void trashEmptiesTheCalculationAndCalculationReloads() {
		TableCalorii activity = start("en").get();
		ListView list = activity.findViewById(R.id.ilvTableCaloriiCalc);
		// The trash unchooses every product, so the list shrinks to one placeholder row with six
		// empty fields. The calculation button rereads the table and picks up apple, which the SQL
		// just marked as chosen.
		activity.findViewById(R.id.iibFullTrashTableCalorii).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("The list is empty|||||||", row(list, 0));

		sql("UPDATE mytablecalories SET pay = 1, number = 100 WHERE tab_id = ?", 1);
		activity.findViewById(R.id.ibCalculationTableCalorii).performClick();
		assertEquals("Apple|100|86.3|0.4|0.4|9.8|47|", row(list, 0));
	}

	@Test
	public void productsListsUnchosenByCategorySearchesAndAddsToCalculation() {
		ActivityController<TableCalorii> table = start("ru");
		// The search button starts Products through an intent. That intent is then used to build
		// the real Products activity, so it is set up the way the screen launched it.
		table.get().findViewById(R.id.iibSearchProductTableCalorii).performClick();
		Intent next = shadowOf(table.get()).getNextStartedActivity();
		assertEquals(Products.class.getName(), next.getComponent().getClassName());

		Products products = Robolectric.buildActivity(Products.class, next).setup().get();
		ExpandableListView groups = products.findViewById(R.id.ielvProducts);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("(   3 ) Молочные продукты", groupText(groups, 0));
		assertEquals("(   4 ) Фрукты", groupText(groups, 1));

		products.findViewById(R.id.iibSearchProducts).performClick();
		((TextView) products.findViewById(R.id.ietSearchProducts)).setText("БАН");
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("(   1 ) Фрукты", groupText(groups, 0));
		groups.expandGroup(0);
		View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
		assertEquals("Банан", ((TextView) child.findViewById(R.id.itvNameProduct)).getText().toString());
		// Flat position 1 is the first child under the expanded group 0. The click adds the
		// product to the calculation and shows a toast.
		groups.performItemClick(child, 1, 0);
		assertEquals("Продукт добавлен в расчёт", ShadowToast.getTextOfLatestToast());

		// Restarting the calculator makes it reload, so the newly added banana appears at weight
		// 0.
		table.pause().stop().restart().start().resume();
		ListView list = table.get().findViewById(R.id.ilvTableCaloriiCalc);
		assertTrue(row(list, 0).startsWith("Банан|0|"));
	}

	private static String groupText(ExpandableListView groups, int position) {
		// The group view is built straight from the adapter, as in row.
		View v = groups.getExpandableListAdapter().getGroupView(position, false, null, groups);
		return ((TextView) v.findViewById(R.id.textGroup)).getText().toString();
	}

	@Test
	public void backFinishesEachScreen() {
		// Both the screen's own back button and the system back finish each activity.
		TableCalorii table = start("en").get();
		table.findViewById(R.id.iibBackTableCalorii).performClick();
		assertTrue(table.isFinishing());
		table = start("en").get();
		table.onBackPressed();
		assertTrue(table.isFinishing());

		Products products = Robolectric.buildActivity(Products.class).setup().get();
		products.findViewById(R.id.iibBackProducts).performClick();
		assertTrue(products.isFinishing());
		products = Robolectric.buildActivity(Products.class).setup().get();
		products.onBackPressed();
		assertTrue(products.isFinishing());
	}
}
