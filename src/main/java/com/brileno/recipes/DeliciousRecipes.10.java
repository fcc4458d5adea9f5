package com.brileno.recipes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * This file is an excerpt of the DeliciousRecipes activity. It holds the
 * calorie-table and shopping-basket database helpers, the product list
 * updates, and the expandable list adapter that draws recipe and calorie rows.
 */
public class DeliciousRecipes extends Activity implements View.OnClickListener {
	DBHelper dbHelper;
	/* table calorii */
	ArrayList<ArrayList<String>> groups;
	private String[][] mProducts, mState, mProductsTime;
	private String[] mGroupList;
	private String[][] mChildList;
	/**
	 * True draws recipe rows from child_view. False draws calorie table rows from
	 * item_table_calorii.
	 */
	public static boolean isListViewRecipes = true;
	/* /table calorii */
	/* table BYSHOPING */
	Map<String, Object> mb;
	ArrayList<Map<String, Object>> datab;
	SimpleAdapter sAdapterB;
	/**
	 * This is the index in datab of the totals row. It equals the number of product rows above it.
	 */
	int PositionTotal = 0;
	Resources localResources;
	ListView lvBoughtFull;

	/* /table BYSHOPING */

	private boolean ExistListViewTableCalorii(int TabId) {
		// True when at least one row for TabId is marked pay = 1, meaning the product is already
		// in the calculation.
		boolean existRecToList = false;

		// Each helper opens the database and closes it again before returning.
		SQLiteDatabase dbc = dbHelper.getWritableDatabase();

		String selectQuery = " SELECT * FROM mytablecalories WHERE tab_id like '"
				+ TabId + "' and pay = 1 ";
		Cursor cst = dbc.rawQuery(selectQuery, null);
		if (cst.moveToFirst()) {
			do {
				existRecToList = true;
			} while (cst.moveToNext());
		}
		cst.close();

		dbc.close();
		return existRecToList;
	}

	private void UpdateListView(String Type, int position, int TabId) {
		SQLiteDatabase dbc = dbHelper.getWritableDatabase();
		String selectQuery = "";

		// "Total" appends a new totals row and "UpdateTotal" rewrites the row at position, both
		// from every pay = 1 product. Any other Type reads only TabId. With TabId <= 0 the query
		// stays empty and nothing is read.
		if ((Type.compareTo("Total") == 0) || (Type.compareTo("UpdateTotal") == 0)) {
			// Values are stored per 100 units of number and scaled by number. For example, water
			// 80 with number 250 gives 80 * 250 / 100.0 = 200. Carbohydrates divide after summing,
			// which gives the same total.
			selectQuery = " SELECT SUM(water * number / 100.0) AS water, SUM(proteins * number / 100.0) AS proteins,"
					+ " SUM(fats * number / 100.0) AS fats, SUM(carbohydrates * number) / 100.0 AS carbohydrates, SUM(kCal * number / 100.0) AS kCal,"
					+ " SUM(number) number FROM mytablecalories WHERE (pay = 1) ";
		} else if (TabId > 0) {
			selectQuery = " SELECT SUM(water * number / 100.0) AS water, SUM(proteins * number / 100.0) AS proteins,"
					+ " SUM(fats * number / 100.0) AS fats, SUM(carbohydrates * number) / 100.0 AS carbohydrates, SUM(kCal * number / 100.0) AS kCal,"
					+ " SUM(number) number FROM mytablecalories WHERE (pay = 1) and tab_id like '"
					+ TabId+"'";
		}

		if (selectQuery.length() > 0) {
			Cursor cst = dbc.rawQuery(selectQuery, null);
			// An aggregate without GROUP BY returns exactly one row even when nothing matches. In
			// that case each SUM is NULL, so the row's values come back as null.
			if (cst.moveToFirst()) {
				do {
					// Если идет подсчет ИТОГОВ
					if (Type.compareTo("Total") == 0) {
						mb = new HashMap<String, Object>();
						mb.clear();
						mb.put("image", R.drawable.black);
						mb.put("tab_id", "");
						mb.put("text", localResources.getString(R.string.total));
						mb.put("water",
								cst.getString(cst.getColumnIndex("water")));
						mb.put("proteins",
								cst.getString(cst.getColumnIndex("proteins")));
						mb.put("fats", cst.getString(cst.getColumnIndex("fats")));
						mb.put("cardbo",
								cst.getString(cst.getColumnIndex("carbohydrates")));
						mb.put("kcal", cst.getString(cst.getColumnIndex("kCal")));
						mb.put("number",
								cst.getString(cst.getColumnIndex("number")));
						mb.put("weight", localResources.getString(R.string.weight));

						datab.add(mb);
					} else {
						try {
							// The position must index an existing adapter item. Any exception here
							// is swallowed, so a bad position leaves the list unchanged.
							Map m = (Map) sAdapterB.getItem(position);
							m.put("water",
									cst.getString(cst.getColumnIndex("water")));
							m.put("proteins", cst.getString(cst
									.getColumnIndex("proteins")));
							m.put("fats",
									cst.getString(cst.getColumnIndex("fats")));
							m.put("cardbo", cst.getString(cst
									.getColumnIndex("carbohydrates")));
							m.put("kcal",
									cst.getString(cst.getColumnIndex("kCal")));
							m.put("number",
									cst.getString(cst.getColumnIndex("number")));
							// указываем, что пора отрисовать список заново
							sAdapterB.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				} while (cst.moveToNext());
			}
			cst.close();
		}

		dbc.close();

	}

	/**
	 * Both strings must parse as integers. Otherwise the exception is swallowed and nothing is
	 * written.
	 */
	public void UpdateNumberProduct(String stab_id, String sNumber) {

		try {
			int tab_id = Integer.valueOf(stab_id);
			int number = Integer.valueOf(sNumber);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("tab_id", tab_id);
			cv.put("number", number);
			cv.put("pay", 1);
			// обновляем по id
			db.update("mytablecalories", cv, "tab_id=" + tab_id, null);

			db.close();
		} catch (Exception e) {
		}
	}

	/* table shoping */
	public void setCountProductBasket(ImageButton ivShopBasket) {
		// Any failure, including a missing drawable, is swallowed and leaves the button image
		// unchanged.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// The inner GROUP BY counts each distinct (comp_name, comp_type) pair once, so one
			// component listed under two recipes counts once.
			String selectQuery = "SELECT COUNT(*) CountProduct FROM "
					+ "(SELECT comp_name, comp_type FROM myshopbasket "
					+ "GROUP BY comp_name, comp_type) Gr ";
			Cursor c = db.rawQuery(selectQuery, null);
			// по умолчанию если запрос ничего не вернул
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier("shop_basket", "drawable",
							getPackageName()));
			// Counts 1 to 20 pick a numbered basket icon and counts above 20 pick
			// "shop_basket_not_limit". A count of 0 keeps the default icon.
			if (c.moveToFirst()) {
				do {
					if (c.getInt(c.getColumnIndex("CountProduct")) == 1) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_01", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 2) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_02", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 3) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_03", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 4) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_04", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 5) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_05", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 6) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_06", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 7) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_07", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 8) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_08", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 9) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_09", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 10) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_10", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 11) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_11", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 12) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_12", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 13) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_13", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 14) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_14", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 15) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_15", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 16) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_16", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 17) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_16", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 18) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_17", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 19) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_18", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 20) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_20", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) > 20) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_not_limit",
												"drawable", getPackageName()));
					}
				} while (c.moveToNext());
			}
			c.close();

			db.close();
			ivShopBasket.setImageBitmap(bitmap);
		} catch (Exception e) {
		}

	}

	/**
	 * This is an upsert keyed by rec_id and comp_id. When no row matches, the same values are
	 * inserted as a new row.
	 */
	public void setTypePay(int rec_id, int comp_id, String comp_name,
	        double comp_count, String comp_type, int pay, boolean updateRecId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		int r;
		// updateRecId is not consulted: the update by rec_id/comp_id always runs
		if (true) {
			cv.clear();
			cv.put("rec_id", rec_id);
			cv.put("comp_id", comp_id);
			cv.put("comp_name", comp_name);
			cv.put("comp_count", comp_count);
			cv.put("comp_type", comp_type);
			cv.put("pay", pay);

			// обновляем по id
			r = db.update("myshopbasket", cv, "rec_id=" + rec_id
			        + " and comp_id = " + comp_id, null);
		} else {
			cv.clear();
			cv.put("pay", pay);

			r = db.update("myshopbasket", cv, "comp_name=" + comp_name
			        + " and comp_type = " + comp_type, null);
		}

		// r is the number of rows updated. Zero means no row exists yet, so cv already holds the
		// full row for the insert.
		if (r == 0) {
			db.insert("myshopbasket", null, cv);
		}

		db.close();
	}

	/**
	 * This is an upsert keyed by rec_id and comp_id. Adding the same component again overwrites
	 * its name, count and type and resets pay to 0.
	 */
	public void addProductShotBasket(int rec_id, int comp_id, String comp_name,
	        double comp_count, String comp_type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("rec_id", rec_id);
		cv.put("comp_id", comp_id);
		cv.put("comp_name", comp_name);
		cv.put("comp_count", comp_count);
		cv.put("comp_type", comp_type);
		cv.put("pay", 0);

		// обновляем по id
		int r = db.update("myshopbasket", cv, "rec_id=" + rec_id
		        + " and comp_id = " + comp_id, null);

		if (r == 0) {
			db.insert("myshopbasket", null, cv);
		}

		db.close();
	}

	/**
	 * Deletes only the row for this recipe and component. The same component under other recipes
	 * is kept.
	 */
	public void delProductShotBasket(int rec_id, int comp_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("myshopbasket", "rec_id=" + rec_id + " and comp_id = "
		        + comp_id, null);

		db.close();
	}

	/* /table shoping */
	public void AddProductToCalc(String stab_id) {

		try {
			int tab_id = Integer.valueOf(stab_id);
			// The list row is added only when the product is not already marked pay = 1. The
			// database update below runs in both cases, so it sets number back to 0 for a product
			// already in the list.
			if (!ExistListViewTableCalorii(tab_id)) {
				int idImage;
				mb = new HashMap<String, Object>();
				mb.clear();
				idImage = R.drawable.black;
				try {
					// The image name pads the id to four digits, so tab_id 7 looks up "tc_0007".
					idImage = getResources().getIdentifier(
							"tc_" + String.format("%04d", tab_id), "drawable",
							getPackageName());
				} catch (Exception e) {
				}

				mb.put("image", idImage);
				mb.put("tab_id", tab_id);
				// tab_id indexes a row of mProducts, whose column 1 holds the product name.
				mb.put("text", mProducts[tab_id][1]);
				mb.put("water", "0");
				mb.put("proteins", "0");
				mb.put("fats", "0");
				mb.put("cardbo", "0");
				mb.put("kcal", "0");
				mb.put("number", "0");
				mb.put("weight", localResources.getString(R.string.weight));
				// PositionTotal is the index of the totals row, which is kept last. The old totals
				// row is dropped, the product is appended, and a fresh totals row is appended
				// after it. Starting from [Total] with PositionTotal 0, the list becomes [P1,
				// Total] with PositionTotal 1.
				if (PositionTotal == 0) {
					datab.remove(0);
				} else {
					datab.remove(PositionTotal);
				}
				datab.add(mb);
				PositionTotal = PositionTotal + 1;

				UpdateListView("Total", 0, 0);

				// указываем, что пора отрисовать список заново
				sAdapterB.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvBoughtFull);

				Toast.makeText(DeliciousRecipes.this,
						localResources.getString(R.string.add_products_to_calc),
						Toast.LENGTH_LONG).show();
			}

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("tab_id", tab_id);
			cv.put("number", 0);
			cv.put("pay", 1);

			// обновляем по id
			db.update("mytablecalories", cv, "tab_id=" + tab_id, null);

			db.close();
		} catch (Exception e) {
		}
	}

	/* adapter */
	public class ExpListAdapter extends BaseExpandableListAdapter {
		DBHelper dbHelper;
		private Context mContext;
		private ArrayList<ArrayList<String>> mGroups;

		/**
		 * The given list is kept as is, not copied, so changes made to it show after
		 * notifyDataSetChanged.
		 */
		public ExpListAdapter(Context context, ArrayList<ArrayList<String>> groups) {
			mContext = context;
			mGroups = groups;
		}

		public int getGroupCount() {
			return mGroups.size();
		}

		public int getChildrenCount(int groupPosition) {
			return mGroups.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return mGroups.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return mGroups.get(groupPosition).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.group_view, null);
			}

			TextView textGroup = (TextView) convertView
					.findViewById(R.id.textGroup);
			// mGroupList must hold at least as many entries as mGroups has groups.
			String rec_id = mGroupList[groupPosition];
			textGroup.setText(rec_id);
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView textNameRec, tvTabIdTableCalorii, tvWaterTableCalorii, tvProteinsTableCalorii;
			TextView tvFatsTableCalorii, tvCarbohydratesTableCalorii, tvKCalTableCalorii, textRecTime;
			Bitmap bitmap;
			LinearLayout llTableCaloriiV;
			ImageView image, ivImgProduct, ivImgState;
			String strvalue;
			TextView tvNameProduct, tvNumberProduct, tvWeightProduct;
			// The flag must stay unchanged while a list is shown, because a recycled convertView
			// from the other layout lacks these view ids.
			if (isListViewRecipes) {

				if (convertView == null) {
					LayoutInflater infalInflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = infalInflater.inflate(R.layout.child_view, null);
				}
				String rec_id = mGroups.get(groupPosition).get(childPosition);

				strvalue = "";
				try {
					// mProducts and mProductsTime are read by group and child position here. A
					// missing entry shows as empty text.
					strvalue = mProducts[groupPosition][childPosition];
				} catch (Exception e) {
				}

				textNameRec = (TextView) convertView.findViewById(R.id.tvText_1);
				textNameRec.setText(strvalue);

				strvalue = "";
				try {
					strvalue = mProductsTime[groupPosition][childPosition];
				} catch (Exception e) {
				}

				textRecTime = (TextView) convertView.findViewById(R.id.tvText_2);
				textRecTime.setText(strvalue);

				try {
					// The name uses characters 1 to 4 of rec_id, so "a1234" looks up "chef_1234".
					// A rec_id shorter than 5 characters falls back to the black image.
					bitmap = BitmapFactory.decodeResource(getResources(),
							getResources().getIdentifier(
									"chef_" + rec_id.substring(1, 5), "drawable",
									getPackageName()));
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.black);
				}
				image = (ImageView) convertView.findViewById(R.id.ivImgCV);
				image.setImageBitmap(bitmap);

				try {
					// mState holds a drawable name for each group and child. If the lookup fails,
					// the black image is used.
					bitmap = BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier(
									mState[groupPosition][childPosition], "drawable",
									getPackageName()));
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.black);
				}
				ivImgState = (ImageView) convertView.findViewById(R.id.ivImgStateFull);
				ivImgState.setImageBitmap(bitmap);
			} else {

				if (convertView == null) {
					LayoutInflater infalInflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = infalInflater.inflate(R.layout.item_table_calorii, null);
				}
				// Here the child string is parsed as an integer row index into mProducts. Columns
				// 2 to 6 hold water, proteins, fats, carbohydrates and kcal.
				String rec_id = mGroups.get(groupPosition).get(childPosition);
				llTableCaloriiV = (LinearLayout) convertView
						.findViewById(R.id.illTableCaloriiV);
				llTableCaloriiV.setBackgroundDrawable(null);

				tvNameProduct = (TextView) convertView.findViewById(R.id.itvNameProduct);
				tvNameProduct.setText(mProducts[Integer.valueOf(rec_id)][1]);

				tvNumberProduct = (TextView) convertView
						.findViewById(R.id.itvNumberProduct);
				// Number and weight are hidden in this table row and shown only in the basket
				// list.
				tvNumberProduct.setVisibility(View.GONE);

				tvWeightProduct = (TextView) convertView
						.findViewById(R.id.itvWeightProduct);
				tvWeightProduct.setVisibility(View.GONE);

				tvTabIdTableCalorii = (TextView) convertView
						.findViewById(R.id.itvTabIdTableCalorii);
				// mChildList must line up with mGroups by group and child position.
				tvTabIdTableCalorii.setText(mChildList[groupPosition][childPosition]);

				tvWaterTableCalorii = (TextView) convertView
						.findViewById(R.id.itvWaterTableCalorii);
				tvWaterTableCalorii.setText(mProducts[Integer.valueOf(rec_id)][2]);

				tvProteinsTableCalorii = (TextView) convertView
						.findViewById(R.id.itvProteinsTableCalorii);
				tvProteinsTableCalorii.setText(mProducts[Integer.valueOf(rec_id)][3]);

				tvFatsTableCalorii = (TextView) convertView
						.findViewById(R.id.itvFatsTableCalorii);
				tvFatsTableCalorii.setText(mProducts[Integer.valueOf(rec_id)][4]);

				tvCarbohydratesTableCalorii = (TextView) convertView
						.findViewById(R.id.itvCarbohydratesTableCalorii);
				tvCarbohydratesTableCalorii
						.setText(mProducts[Integer.valueOf(rec_id)][5]);

				tvKCalTableCalorii = (TextView) convertView
						.findViewById(R.id.itvKCalTableCalorii);
				tvKCalTableCalorii.setText(mProducts[Integer.valueOf(rec_id)][6]);

				ivImgProduct = (ImageView) convertView.findViewById(R.id.iivImgProduct);
				try {
					// The image name uses the same four-digit padding as in AddProductToCalc, for
					// example "tc_0042".
					bitmap = BitmapFactory.decodeResource(getResources(),
							getResources().getIdentifier(
									"tc_" + String.format("%04d", Integer.valueOf(rec_id)),
									"drawable", getPackageName()));
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.black);
				}
				ivImgProduct.setImageBitmap(bitmap);
			}

			return convertView;
		}
	}
}
