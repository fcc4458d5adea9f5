package com.brileno.recipes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that shows one recipe in full, loaded from the local database through DBHelper.
 */
public class DeliciousRecipes extends Activity implements View.OnClickListener {

	DBHelper dbHelper;
	ScrollView ScrollViewPrepar;

	LinearLayout.LayoutParams lParams;
	Resources localResources;

	int FAVORID;
	public static int PUB_ID = 0;
	public static String REC_ID = "";
	public static String REC_NAME = "";

	LinearLayout llMainOurColectionPub;
	LinearLayout llCurrentRecipes;
	LinearLayout llTabButtonShopBasketFull;
	LinearLayout llShopBasketFull;
	LinearLayout lCenterRightTop;
	LinearLayout lOptionFull;
	LinearLayout lComposition;
	LinearLayout lComplexity;
	LinearLayout lComplexityFull;
	LinearLayout lPreparation;
	LinearLayout llBonAppetitFull;
	LinearLayout llLinkDownloadRecipesFull;
	LinearLayout llAddEditProductFull;
	ListView lvSimpleCompositionFull;

	TextView tvNameRecipesFull;
	TextView tvCompositonNameFull;

	TextView tvCurrentRecipes;
	ImageView ivImageCurrentRecipes;
	TextView tvNameCurrentRecipes;
	ImageView imageIndex;
	ImageButton imageFavorite;


	/**
	 * Rebuilds the full recipe screen for rec_id: visibility, images, detail lines, ingredient
	 * list, preparation steps, the promoted apps and the publisher link. Dynamic containers are
	 * cleared first, so calling it again replaces rather than appends.
	 */
	private void LoadRecipe(String rec_id) {

		// Returns the scroll view to the top so a newly loaded recipe is shown from its start.
		ScrollViewPrepar.pageScroll(View.FOCUS_UP);
		ScrollViewPrepar.fullScroll(View.FOCUS_UP);

		tvCurrentRecipes.setVisibility(View.VISIBLE);
		llMainOurColectionPub.setVisibility(View.GONE);

		llCurrentRecipes.setVisibility(View.VISIBLE);
		ivImageCurrentRecipes.setVisibility(View.VISIBLE);
		tvNameCurrentRecipes.setVisibility(View.VISIBLE);
		lCenterRightTop.setVisibility(View.VISIBLE);

		lOptionFull.setVisibility(View.GONE);
		lComposition.setVisibility(View.VISIBLE);
		lPreparation.setVisibility(View.VISIBLE);
		llBonAppetitFull.setVisibility(View.VISIBLE);
		lComplexity.setVisibility(View.VISIBLE);
		lComplexityFull.setVisibility(View.VISIBLE);
		imageFavorite.setVisibility(View.VISIBLE);
		imageIndex.setVisibility(View.VISIBLE);

		llAddEditProductFull.setVisibility(View.GONE);
		llTabButtonShopBasketFull.setVisibility(View.GONE);
		llShopBasketFull.setVisibility(View.GONE);

		tvCurrentRecipes.setText(localResources.getString(R.string.current_recipes));

		// Both ad views request a new ad each time a recipe is loaded.
		AdView adView3 = (AdView)this.findViewById(R.id.adViewRectangleFull);
		adView3.loadAd(new AdRequest());

		AdView adView2=(AdView)this.findViewById(R.id.adViewPFull2);
		adView2.loadAd(new AdRequest());

		int resID;
		ImageView image;
		String str, strValue;
		String FstrPackageName1;
		String FstrPackageName2;
		SQLiteDatabase dbsb = dbHelper.getWritableDatabase();

		Bitmap bitmap, bitmap1, bitmap2, bitmap3;
		Bitmap bitmapState1, bitmapState2;

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black);
		try {
			// Characters 1 to 4 of the id name the drawable, so "a1234" gives "index_1234". An id
			// shorter than five characters throws and the black image is used.
			resID = getResources().getIdentifier("index_" + rec_id.substring(1,5), 
					"drawable", getPackageName());
			bitmap = BitmapFactory.decodeResource(getResources(), resID);
		} catch (Exception e) {bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black);}
		image = (ImageView) findViewById(R.id.ivImgFull);
		image.setImageBitmap(bitmap);

		try {
			resID = getResources().getIdentifier("chef_" + rec_id.substring(1,5), 
					"drawable", getPackageName());
			bitmap = BitmapFactory.decodeResource(getResources(), resID);
		} catch (Exception e) {bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black);}
		ivImageCurrentRecipes.setImageBitmap(bitmap);

		// Stored in static fields so the current recipe's id, name and publisher remain readable
		// after this call.
		REC_ID = rec_id;

		String selectQuerySB = "SELECT * FROM myshopbasket WHERE rec_id = " + REC_ID.trim();
		Cursor csb = dbsb.rawQuery(selectQuerySB, null);
		// Indexed by an ingredient's position in the composition string, counting from 0 and
		// including headings. A value of 1 means that position is already in the shopping basket,
		// and positions must stay below 100.
		int mCopmId[] = new int[100];
		for (int i = 0; i < 100; i++) { mCopmId[i] = 0; }
		if (csb.moveToFirst()) {
			do {
				// The comp_id column holds the position used as the mCopmId index when the list is
				// built below.
				mCopmId[csb.getInt(csb.getColumnIndex("comp_id"))] = 1; 
			} while (csb.moveToNext());
		}
		csb.close();

		String selectQuery = "SELECT * FROM myrecipes WHERE rec_id = ?  ";

		TextView newTextComplexity;
		String sComposition = "";

		// Cleared so reloading does not stack detail lines from the previous recipe.
		lComplexity.removeAllViews();
		Cursor c = dbsb.rawQuery(selectQuery, new String[] { REC_ID.trim() });
		// A single row is expected. If there are several, the name, PUB_ID, FAVORID and
		// composition come from the last row, while their detail lines all accumulate in
		// lComplexity. With no row, these fields keep the values from the previous recipe.
		if (c.moveToFirst()) {
			do {
				try {str = c.getString(c.getColumnIndex("rec_name"));}
				catch (Exception e) {str = "";}
				REC_NAME = str;
				tvNameRecipesFull.setText(str);				
				tvNameCurrentRecipes.setText(str);				

				PUB_ID = c.getInt(c.getColumnIndex("pub_id"));
				FAVORID = c.getInt(c.getColumnIndex("favorite"));
				sComposition = c.getString(c.getColumnIndex("composition"));

				newTextComplexity = new TextView(this);
				newTextComplexity.setTextSize(14);
				newTextComplexity.setTextColor(Color.parseColor("#605a5d"));
				newTextComplexity.setPadding(10, 0, 10, 0);
				newTextComplexity.setText(localResources.getString(R.string.text_info_full_1) + ": " +
						c.getString(c.getColumnIndex("complexity")).toUpperCase());
				lComplexity.addView(newTextComplexity, lParams);

				// Time, servings and calories lines appear only when the value is above 0.
				// Complexity is always shown.
				if ((c.getInt(c.getColumnIndex("time"))) > 0) {
					newTextComplexity = new TextView(this);
					newTextComplexity.setTextSize(14);
					newTextComplexity.setTextColor(Color.parseColor("#605a5d"));
					newTextComplexity.setPadding(10, 0, 10, 0);
					newTextComplexity.setText(localResources.getString(R.string.text_info_full_2) + ": " +
							(c.getInt(c.getColumnIndex("time"))));
					lComplexity.addView(newTextComplexity, lParams);
				}
				if ((c.getInt(c.getColumnIndex("servings"))) > 0) {
					newTextComplexity = new TextView(this);
					newTextComplexity.setTextSize(14);
					newTextComplexity.setTextColor(Color.parseColor("#605a5d"));
					newTextComplexity.setPadding(10, 0, 10, 0);
					newTextComplexity.setText(localResources.getString(R.string.text_info_full_3) + ": " +
							(c.getInt(c.getColumnIndex("servings"))));
					lComplexity.addView(newTextComplexity, lParams);
				}
				if ((c.getInt(c.getColumnIndex("calories"))) > 0) {
					newTextComplexity = new TextView(this);
					newTextComplexity.setTextSize(14);
					newTextComplexity.setTextColor(Color.parseColor("#605a5d"));
					newTextComplexity.setPadding(10, 0, 10, 0);
					newTextComplexity.setText(localResources.getString(R.string.text_info_full_4) + ": " +
							(c.getInt(c.getColumnIndex("calories"))));
					lComplexity.addView(newTextComplexity, lParams);
				}
			} while (c.moveToNext());
		}
		c.close();

		// A FAVORID of 0 shows favorit_delete, and any other value shows favorit_add.
		if (FAVORID == 0) {
			bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.favorit_delete);
			imageFavorite.setImageBitmap(bitmap2);
		}
		else {
			bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.favorit_add);
			imageFavorite.setImageBitmap(bitmap2);
		}

		try {resID = getResources().getIdentifier("comp_name", "string", getPackageName()); 
		strValue = localResources.getString(resID);} catch (Exception e) {strValue = "";}
		tvCompositonNameFull.setText(strValue);
		try {
			String strComp = "";
			ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, Object> m;
			boolean existComp = false;	
			boolean existType = false;

			int count_comp = 0;
			// Splits the composition text on ';'. Each entry is built from the characters before a
			// ';', so any text after the last ';' never becomes an entry, and an empty composition
			// gives an empty list.
			for (int j = 0; j < sComposition.length(); j++) {
				if (sComposition.substring(j, j+1).compareTo(";") == 0) {
					try {
						existComp = false;
						// Scans from the end, so the split is at the last '-' after position 0.
						// The name skips the entry's first character, and the count/type text
						// starts two characters past the '-'. For " flour - 200 g", the name is
						// "flour" and the count/type text is "200 g".
						for (int i = strComp.length()-1; i > 0; i--) {
							if (strComp.substring(i, i+1).compareTo("-") == 0) {
								existComp = true;
								m = new HashMap<String, Object>();
								m.put("text", strComp.substring(1, i).toLowerCase().trim());

								String strCountType = strComp.substring(i+2, strComp.length()).toLowerCase().trim();
								existType = false;
								// There is no break here, so the smallest k wins and the text is
								// split at its first space after position 0. "200 g" gives count
								// "200" and type "g".
								for (int k = strCountType.length()-1; k > 0; k--) {
									if (strCountType.substring(k, k+1).compareTo(" ") == 0) {
										existType = true;
										m.put("count", strCountType.substring(0, k).toLowerCase().trim());
										m.put("type", strCountType.substring(k+1, strCountType.length()).toLowerCase().trim());
									}
								}
								// With no space, the count defaults to 1 and the whole text
								// becomes the type. For "pinch", the count is 1 and the type is
								// "pinch".
								if (existType == false && strCountType.length() > 0) {
									m.put("count", 1);
									m.put("type", strCountType.toLowerCase().trim());
								}

								// An entry ending in ':' is a heading and gets the black image
								// instead of a basket icon. It still advances count_comp, so
								// basket positions count headings too.
								if (strComp.trim().substring(strComp.length()-1, strComp.length()).compareTo(":") == 0) 
									m.put("recycle", R.drawable.black);
								else {
									if (mCopmId[count_comp] == 1) { m.put("recycle", R.drawable.shop_basket_del); }
									else { m.put("recycle", R.drawable.shop_basket_add); }
								}
								data.add(m);
								count_comp = count_comp + 1;
								break;
							}
						}
						// An entry with no '-' is shown as a name only, taken from its third
						// character on, with no count or type.
						if (existComp == false && strComp.length() > 0) {
							m = new HashMap<String, Object>();
							m.put("text", strComp.substring(2, strComp.length()).toLowerCase().trim());
							if (strComp.trim().substring(strComp.length()-1, strComp.length()).compareTo(":") == 0) 
								m.put("recycle", R.drawable.black);
							else {
								if (mCopmId[count_comp] == 1) { m.put("recycle", R.drawable.shop_basket_del); }
								else { m.put("recycle", R.drawable.shop_basket_add); }
							}
							data.add(m);
							count_comp = count_comp + 1;
						}
					}
					catch (Exception e) {
						if (strComp.length() > 0) {
							m = new HashMap<String, Object>();
							m.put("text", strComp.substring(2, strComp.length()).toLowerCase().trim());
							if (mCopmId[count_comp] == 1) { m.put("recycle", R.drawable.shop_basket_del); }
							else { m.put("recycle", R.drawable.shop_basket_add); }
							data.add(m);
							count_comp = count_comp + 1;
						}
					}
					strComp = "";
				}
				else { strComp = strComp + sComposition.substring(j, j+1); }
			}
			String[] from = { "text", "count", "type", "recycle"};
			SimpleAdapter sAdapter = new SimpleAdapter(DeliciousRecipes.this, data, R.layout.item_composition, from,
					new int[] { R.id.tvTextNameItem, R.id.tvTextCountItem, R.id.tvTextTypeItem, R.id.ivImgItem});

			lvSimpleCompositionFull = (ListView) findViewById(R.id.ilvSimpleCompositionFull);

			lvSimpleCompositionFull.setAdapter(sAdapter);
			Utility.setListViewHeightBasedOnChildren(lvSimpleCompositionFull);
		} catch (Exception e) {}

		LinearLayout mainLineLayout;
		// Cleared so steps from a previous recipe are not kept.
		lPreparation.removeAllViews();
		// A value of 3 equals Gravity.LEFT.
		lPreparation.setGravity(3);

		llLinkDownloadRecipesFull.removeAllViews();

		try {	
			resID = getResources().getIdentifier("pre_name", "string", getPackageName());
			strValue = localResources.getString(resID);
		} catch (Exception e) {strValue = "";}
		TextView newTextPreparName = new TextView(this);
		newTextPreparName.setTextSize(18);
		newTextPreparName.setTextColor(Color.BLACK);	
		newTextPreparName.setPadding(10, 0, 10, 0);
		newTextPreparName.setText(strValue);
		lPreparation.addView(newTextPreparName, lParams);

		// Only steps numbered above 0 are shown, in ascending order.
		String selectQueryPre = "SELECT p.rec_id, p.number_prepar, p.preparation FROM mypreparation p WHERE p.rec_id = ?" +
				" and p.number_prepar > 0 ORDER BY p.number_prepar";
		Cursor cp = dbsb.rawQuery(selectQueryPre, new String[] { REC_ID.trim() });

		if (cp.moveToFirst()) {
			do {
				try {
					mainLineLayout = new LinearLayout(this);
					mainLineLayout.setOrientation(LinearLayout.HORIZONTAL);
					mainLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT, 
							1.0f));
					strValue = cp.getString(cp.getColumnIndex("number_prepar")) + ". ";
					strValue = strValue + cp.getString(cp.getColumnIndex("preparation"));

					if (strValue.length() > 0) {
						try {
							// Step images are named from characters 1 to 4 of the id plus the
							// unpadded step number. For rec_id "a1234" step 3, the name is
							// "prepar_1234_3". Any failure simply leaves the step without an
							// image.
							resID = getResources().getIdentifier("prepar_" + rec_id.substring(1,5) + "_" + 
									String.format("%01d", cp.getInt(cp.getColumnIndex("number_prepar"))), 
									"drawable", getPackageName());
							bitmap2 = BitmapFactory.decodeResource(getResources(), resID);
							ImageView newImageS = new ImageView(this);
							newImageS.setImageBitmap(bitmap2);
							newImageS.setPadding(10, 10, 10, 0);
							mainLineLayout.addView(newImageS, lParams);
						} catch (Exception e) {}
						TextView newTextCompPrepar = new TextView(this);
						newTextCompPrepar.setTextSize(16);
						newTextCompPrepar.setTextColor(Color.BLACK);	
						newTextCompPrepar.setGravity(Gravity.FILL_HORIZONTAL);
						newTextCompPrepar.setPadding(30, 10, 10, 0);
						newTextCompPrepar.setText(strValue);
						mainLineLayout.addView(newTextCompPrepar, lParams);
					}
					lPreparation.addView(mainLineLayout, lParams);
				} catch (Exception e) {}				 
			} while (cp.moveToNext());
		}
		cp.close();

		try {resID = getResources().getIdentifier("bon_appetit", "string", getPackageName()); 
		strValue = localResources.getString(resID);} catch (Exception e) {strValue = "";}
		TextView newTextBonAppetit = new TextView(this);
		newTextBonAppetit.setTextSize(20);
		newTextBonAppetit.setTextColor(Color.BLACK);	
		newTextBonAppetit.setPadding(200, 20, 10, 0);
		newTextBonAppetit.setText(strValue);
		lPreparation.addView(newTextBonAppetit, lParams);

		TextView newTextLine = new TextView(this);
		newTextLine.setBackgroundColor(0x16336E);
		newTextLine.setHeight(1);
		newTextLine.setTextSize(2);
		newTextLine.setTextColor(Color.BLACK);	
		newTextLine.setPadding(10, 10, 10, 10);
		lPreparation.addView(newTextLine, lParams);

		boolean existMyAppPub1 = false, existMyAppPub2 = false;
		String CodeApp1 = "", CodeApp2 = "";
		String strPackageName1 = "", strPackageName2 = "";

		bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
		bitmapState1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
		bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
		bitmapState2 = BitmapFactory.decodeResource(getResources(), R.drawable.black);

		// Picks up to two random rows whose install value is 0 or 2. Each call may therefore show
		// different entries.
		selectQuery = "SELECT package_name, code, install FROM myappinstall WHERE install = 0 or install = 2 ORDER BY RANDOM() LIMIT 2 ";	
		Cursor capp = dbsb.rawQuery(selectQuery, null);
		// The section heading is added only when at least one row exists.
		if (capp.moveToFirst()) {
			try {
				strValue = "";
				resID = getResources().getIdentifier("ourcollections", "string", getPackageName()); 
				strValue = getString(resID);
			} catch (Exception e) {strValue = "";}

			TextView newTextOurColection = new TextView(this);
			newTextOurColection.setTextSize(20);
			newTextOurColection.setTextColor(Color.BLACK);	
			newTextOurColection.setPadding(200, 20, 10, 0);
			newTextOurColection.setText(strValue);
			lPreparation.addView(newTextOurColection, lParams);

			do { 
				// The first row fills slot 1 and the next fills slot 2. Rows after the second are
				// read but ignored.
				if (strPackageName1.length() == 0) { 
					existMyAppPub1 = true;
					CodeApp1 = capp.getString(capp.getColumnIndex("code"));
					strPackageName1 = capp.getString(capp.getColumnIndex("package_name"));
					try {
						// A language string of "en" selects the _en images, and any other value
						// selects _ru. If loading fails, both images for the slot stay black.
						if (localResources.getString(R.string.language).compareTo("en") == 0) {
							bitmap1 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("collection_" + CodeApp1 + "_en", 
											"drawable", getPackageName()));
							bitmapState1 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("our_install_en", 
											"drawable", getPackageName()));
						}
						else {
							bitmap1 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("collection_" + CodeApp1 + "_ru", 
											"drawable", getPackageName()));
							bitmapState1 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("our_install_ru", 
											"drawable", getPackageName()));
						}
					} catch (Exception e) { bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
					bitmapState1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);}
				}
				else if (strPackageName2.length() == 0) {
					existMyAppPub2 = true;
					CodeApp2 = capp.getString(capp.getColumnIndex("code"));
					strPackageName2 = capp.getString(capp.getColumnIndex("package_name"));
					try {
						if (localResources.getString(R.string.language).compareTo("en") == 0) {
							bitmap3 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("collection_" + CodeApp2 + "_en", 
											"drawable", getPackageName()));
							bitmapState2 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("our_install_en", 
											"drawable", getPackageName()));
						}
						else {
							bitmap3 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("collection_" + CodeApp2 + "_ru", 
											"drawable", getPackageName()));
							bitmapState2 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("our_install_ru", 
											"drawable", getPackageName()));
						}
					} catch (Exception e) {bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
					bitmapState2 = BitmapFactory.decodeResource(getResources(), R.drawable.black);}
				}

			} while (capp.moveToNext());

		}
		capp.close();

		try {
			mainLineLayout = new LinearLayout(this);
			mainLineLayout.setOrientation(LinearLayout.HORIZONTAL);
			mainLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 
					1.0f));

			if (existMyAppPub1 == true) {
				// Copied into a local so the anonymous click listener can capture it.
				FstrPackageName1 = strPackageName1.trim();
				ImageView newImageS = new ImageView(this);
				newImageS.setImageBitmap(bitmap1);
				newImageS.setPadding(10, 10, 0, 0);
				newImageS.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.BROWSABLE");
							// Opens the Play Store page for the package read from myappinstall.
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="	+ FstrPackageName1));
							startActivity(intent);
						} catch (Exception e) {}
					}
				});
				mainLineLayout.addView(newImageS, lParams);

				ImageView newImageS1 = new ImageView(this);
				newImageS1.setImageBitmap(bitmapState1);
				newImageS1.setPadding(0, 10, 0, 0);
				mainLineLayout.addView(newImageS1, lParams);
			}	
			if (existMyAppPub2 == true) {
				FstrPackageName2 = strPackageName2.trim();
				ImageView newImageS3 = new ImageView(this);
				newImageS3.setImageBitmap(bitmap3);
				newImageS3.setPadding(10, 10, 0, 0);
				newImageS3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.BROWSABLE");
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="	+ FstrPackageName2));
							startActivity(intent);
						} catch (Exception e) {}
					}
				});
				mainLineLayout.addView(newImageS3, lParams);

				ImageView newImageS4 = new ImageView(this);
				newImageS4.setImageBitmap(bitmapState2);
				newImageS4.setPadding(0, 10, 0, 0);
				mainLineLayout.addView(newImageS4, lParams);
			}
			lPreparation.addView(mainLineLayout, lParams);
		} catch (Exception e) { }

		// The database is closed once the last query is done. The remaining steps only read
		// resources.
		dbsb.close();

		strValue = "";
		try {
			resID = getResources().getIdentifier("publisher", "string", getPackageName()); 
			strValue = getString(resID);
		} catch (Exception e) {}
		String strValuePub = strValue;

		strValue = "";
		try {
			// The publisher link string is named after PUB_ID, so PUB_ID 7 reads "link_7". A
			// missing string leaves only the publisher label.
			resID = getResources().getIdentifier("link_" + PUB_ID, "string", getPackageName()); 
			strValue = getString(resID);
		} catch (Exception e) {}
		try {
			TextView newTextLink = new TextView(this);
			newTextLink.setTextSize(16);
			newTextLink.setAutoLinkMask(Linkify.ALL);
			newTextLink.setLinksClickable(true);
			newTextLink.setTextColor(Color.BLACK);	
			newTextLink.setGravity(Gravity.FILL_HORIZONTAL);
			newTextLink.setPadding(30, 10, 10, 0);
			newTextLink.setText(strValuePub + "\n" + strValue);
			llLinkDownloadRecipesFull.addView(newTextLink, lParams);
		} catch (Exception e) {}

		try {
			resID = getResources().getIdentifier("pub" + PUB_ID, 
					"drawable", getPackageName());
			bitmap2 = BitmapFactory.decodeResource(getResources(), resID);
		} catch (Exception e) {bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.index);}
		ImageView newImageS = new ImageView(this);
		newImageS.setImageBitmap(bitmap2);
		newImageS.setPadding(10, 10, 10, 0);
		newImageS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The link is resolved from PUB_ID when tapped, not when the view is built. Since
				// PUB_ID is static, it reflects the most recent LoadRecipe call.
				String strValue = "";
				try {
					int str = getResources().getIdentifier("link_" + PUB_ID, 
							"string", getPackageName()); 
					strValue = getString(str);
				} catch (Exception e) {}
				try {
					// An empty or missing link opens nothing.
					if (strValue.length() > 0) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setData(Uri.parse(strValue));
						startActivity(intent);
					}
				} catch (Exception e) {}
			}
		});
		llLinkDownloadRecipesFull.addView(newImageS, lParams);

	}
}
