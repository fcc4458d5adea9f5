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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class DeliciousRecipes extends Activity implements View.OnClickListener {

	LinearLayout.LayoutParams lParams;
	LinearLayout.LayoutParams lParamsImage;
	LinearLayout lOptionFull;
	LinearLayout lPreparation;
	LinearLayout lComposition;
	TextView tvNameRecipesFull;
	LinearLayout lCenterRightTop;
	LinearLayout lComplexity;
	LinearLayout llBonAppetitFull;
	LinearLayout lComplexityFull;
	LinearLayout llAddEditProductFull;
	LinearLayout llMainOurColectionPub;
	ImageView ivMainOurColectionPubImage;
	ImageView ivMainOurColectionPubState;

	TextView tvCurrentRecipes;
	LinearLayout llCurrentRecipes;
	ImageView ivImageCurrentRecipes;
	TextView tvNameCurrentRecipes;

	LinearLayout llTabButtonShopBasketFull;
	LinearLayout llShopBasketFull;
	ImageButton imageFavorite;
	ImageView imageIndex;

	DBHelper dbHelper;
	Resources localResources;

	/**
	 * Resets the screen to the welcome state: hides the single-recipe views, shows the recipe
	 * count, four random recipe thumbnails and one app promo.
	 */
	private void LoadFirstExecut() {
		tvCurrentRecipes.setVisibility(View.GONE);
		llMainOurColectionPub.setVisibility(View.VISIBLE);
		llCurrentRecipes.setVisibility(View.GONE);
		ivImageCurrentRecipes.setVisibility(View.GONE);
		tvNameCurrentRecipes.setVisibility(View.GONE);
		imageFavorite.setVisibility(View.GONE);
		imageIndex.setVisibility(View.GONE);

		lCenterRightTop.setVisibility(View.VISIBLE);
		lOptionFull.setVisibility(View.GONE);
		lComposition.setVisibility(View.GONE);
		lPreparation.setVisibility(View.VISIBLE);
		llBonAppetitFull.setVisibility(View.GONE);
		lComplexity.setVisibility(View.GONE);
		lComplexityFull.setVisibility(View.GONE);
		llAddEditProductFull.setVisibility(View.GONE);
		llTabButtonShopBasketFull.setVisibility(View.GONE);
		llShopBasketFull.setVisibility(View.GONE);
		// The old content is cleared first, so calling this again replaces the random row instead
		// of stacking a second one.
		lPreparation.removeAllViews();
		lPreparation.setGravity(Gravity.LEFT);

		AdView adView = (AdView) this.findViewById(R.id.adViewPFull);
		adView.loadAd(new AdRequest());

		SQLiteDatabase dbt = dbHelper.getWritableDatabase();

		// This counts recipes per language. Only the row whose language equals R.string.language
		// is used below, so countrec stays 0 when that language has no rows.
		String selectQuery = " SELECT language, count(*) count_rec, "
				+ " count(case when load_rec > 0 then load_rec end) load_rec "
				+ " FROM myrecipes " + " GROUP BY language ";

		Cursor c = dbt.rawQuery(selectQuery, null);
		int countrec = 0;
		// ставим позицию курсора на первую строку выборки
		// если в выборке нет строк, вернется false
		if (c.moveToFirst()) {

			// определяем номера столбцов по имени в выборке
			int countrecColIndex = c.getColumnIndex("count_rec");
			int languageColIndex = c.getColumnIndex("language");

			do {
				if (c.getString(languageColIndex).compareTo(
						localResources.getString(R.string.language)) == 0) {
					countrec = c.getInt(countrecColIndex);
				}
			} while (c.moveToNext());
		}
		c.close();

		tvNameRecipesFull.setText(localResources.getString(R.string.well_met)
				+ "\n\n" + localResources.getString(R.string.well_met_desc)
				+ "\n\n" + localResources.getString(R.string.count_recipe_list)
				+ " " + countrec);
		tvNameRecipesFull.setGravity(Gravity.CENTER);

		TextView newTextRandom = new TextView(this);
		newTextRandom.setTextSize(20);
		newTextRandom.setTextColor(Color.BLACK);
		newTextRandom.setPadding(20, 10, 10, 0);
		newTextRandom.setText(localResources
				.getString(R.string.random_recipes));
		newTextRandom.setGravity(Gravity.CENTER);
		lPreparation.addView(newTextRandom, lParams);

		// LIMIT 4 matches the four image slots filled below. LIKE with no wildcard acts as an
		// equality test that ignores ASCII case.
		String selectQueryRandom = " SELECT rec_id FROM myrecipes "
				+ "WHERE language like '"
				+ localResources.getString(R.string.language)
				+ "' ORDER BY RANDOM() LIMIT 4 ";

		Cursor cr = dbt.rawQuery(selectQueryRandom, null);
		String strRecId1t = "";
		String strRecId2t = "";
		String strRecId3t = "";
		String strRecId4t = "";

		// Each row fills the first slot that is still empty, in query order. If fewer than four
		// rows come back, the remaining slots stay "", so their images get a null bitmap and their
		// clicks pass "" to LoadRecipe.
		if (cr.moveToFirst()) {
			do {
				if (strRecId1t.length() == 0) {
					strRecId1t = cr.getString(cr.getColumnIndex("rec_id"));
				} else if (strRecId2t.length() == 0) {
					strRecId2t = cr.getString(cr.getColumnIndex("rec_id"));
				} else if (strRecId3t.length() == 0) {
					strRecId3t = cr.getString(cr.getColumnIndex("rec_id"));
				} else if (strRecId4t.length() == 0) {
					strRecId4t = cr.getString(cr.getColumnIndex("rec_id"));
				}
			} while (cr.moveToNext());
		}
		cr.close();

		// These final copies exist because the anonymous click listeners below can only capture
		// final locals.
		final String strRecId1 = strRecId1t;
		final String strRecId2 = strRecId2t;
		final String strRecId3 = strRecId3t;
		final String strRecId4 = strRecId4t;

		LinearLayout mainLineLayoutImageRandom = new LinearLayout(this);
		mainLineLayoutImageRandom.setOrientation(LinearLayout.HORIZONTAL);
		mainLineLayoutImageRandom.setGravity(Gravity.FILL);
		mainLineLayoutImageRandom
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

		ImageView newImageS1 = new ImageView(this);
		newImageS1.setImageBitmap(SearchImage(strRecId1));
		newImageS1.setPadding(10, 10, 10, 0);
		newImageS1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exceptions from LoadRecipe are swallowed, so a click on a failing slot does
				// nothing visible.
				try {
					LoadRecipe(strRecId1);
				} catch (Exception ex) {
				}
			}
		});
		mainLineLayoutImageRandom.addView(newImageS1, lParamsImage);

		ImageView newImageS2 = new ImageView(this);
		newImageS2.setImageBitmap(SearchImage(strRecId2));
		newImageS2.setPadding(10, 10, 10, 0);
		newImageS2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LoadRecipe(strRecId2);
				} catch (Exception ex) {
				}
			}
		});
		mainLineLayoutImageRandom.addView(newImageS2, lParamsImage);

		ImageView newImageS3 = new ImageView(this);
		newImageS3.setImageBitmap(SearchImage(strRecId3));
		newImageS3.setPadding(10, 10, 10, 0);
		newImageS3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LoadRecipe(strRecId3);
				} catch (Exception ex) {
				}
			}
		});
		mainLineLayoutImageRandom.addView(newImageS3, lParamsImage);

		ImageView newImageS4 = new ImageView(this);
		newImageS4.setImageBitmap(SearchImage(strRecId4));
		newImageS4.setPadding(10, 10, 10, 0);
		newImageS4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LoadRecipe(strRecId4);
				} catch (Exception ex) {
				}
			}
		});
		mainLineLayoutImageRandom.addView(newImageS4, lParamsImage);

		lPreparation.addView(mainLineLayoutImageRandom, lParams);

		// show status and ads applications

		String strPackageName1 = "";

		// This picks at most one random app whose install is 0 or 2, so the loop below runs once
		// at most. With no row, the promo views keep their current images and get no click
		// listener.
		selectQuery = "SELECT package_name, code, install "
				+ "FROM myappinstall " + "WHERE install = 0 or install = 2 "
				+ "ORDER BY RANDOM() LIMIT 1 ";

		Cursor capp = dbt.rawQuery(selectQuery, null);

		boolean ExistMyAppPub1 = false;

		String CodeApp1 = "";

		Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.black);

		Bitmap bitmapState1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.black);

		if (capp.moveToFirst()) {
			do {
				CodeApp1 = capp.getString(capp.getColumnIndex("code"));
				strPackageName1 = capp.getString(capp
						.getColumnIndex("package_name"));
				// Drawable names depend on the language string: "en" selects the "_en" set, and
				// any other value selects "_ru". If the lookup throws, both images fall back to
				// the black drawable.
				try {
					if (localResources.getString(R.string.language)
							.compareTo("en") == 0) {
						bitmap1 = BitmapFactory.decodeResource(
								this.getResources(),
								getResources().getIdentifier(
										"collection_" + CodeApp1 + "_en",
										"drawable", getPackageName()));

						bitmapState1 = BitmapFactory.decodeResource(
								this.getResources(),
								getResources().getIdentifier(
										"our_install_en", "drawable",
										getPackageName()));
					} else {
						bitmap1 = BitmapFactory.decodeResource(
								this.getResources(),
								getResources().getIdentifier(
										"collection_" + CodeApp1 + "_ru",
										"drawable", getPackageName()));

						bitmapState1 = BitmapFactory.decodeResource(
								this.getResources(),
								getResources().getIdentifier(
										"our_install_ru", "drawable",
										getPackageName()));
					}

				} catch (Exception ex) {
					bitmap1 = BitmapFactory.decodeResource(
							this.getResources(), R.drawable.black);
					bitmapState1 = BitmapFactory.decodeResource(
							this.getResources(), R.drawable.black);
				}
				ExistMyAppPub1 = true;
			} while (capp.moveToNext());
		}
		capp.close();

		if (ExistMyAppPub1) {
			try {
				// The package name is trimmed so stray spaces stored in the table do not end up in
				// the store URL.
				final String FstrPackageName1 = strPackageName1.trim();

				ivMainOurColectionPubState.setImageBitmap(bitmapState1);
				ivMainOurColectionPubImage.setImageBitmap(bitmap1);
				ivMainOurColectionPubImage
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									intent.addCategory("android.intent.category.BROWSABLE");
									intent.setData(Uri
											.parse("https://play.google.com/store/apps/details?id="
													+ FstrPackageName1));
									startActivity(intent);
								} catch (Exception ex) {
								}
							}
						});
			} catch (Exception ex) {
			}
		}

		// The database is closed only after all three cursors on it have been closed.
		dbt.close();
	}

	/**
	 * Builds the drawable name from characters 1 to 4 of the id, so "a0123" looks up "index_0123".
	 * Any exception, including an id shorter than five characters or the empty id of an unfilled
	 * slot, makes this return null.
	 */
	private Bitmap SearchImage(String strRecId) {
		Bitmap bitmap;
		bitmap = null;

		try {

			bitmap = BitmapFactory.decodeResource(this.getResources(),
					getResources().getIdentifier(
							"index_" + strRecId.substring(1, 5), "drawable",
							getPackageName()));
		} catch (Exception ex) {
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Every matching row is decoded in turn, so the last row wins. A decode failure on a later row
	 * resets the result to null even if an earlier row decoded.
	 */
	private Bitmap SearchImageOld(String strRecId, SQLiteDatabase dbsb) {
		Bitmap bitmap;
		bitmap = null;

		try {

			String selectQueryIndex = "SELECT * FROM myimage "
					+ "WHERE rec_id = '" + strRecId.substring(1, 5).trim()
					+ "' and number_prepar = 0 and type like 'Index' ";

			Cursor cp = dbsb.rawQuery(selectQueryIndex, null);

			if (cp.moveToFirst()) {
				do {
					try {
						byte[] mybyteArray = cp.getBlob(cp
								.getColumnIndex("image"));
						bitmap = BitmapFactory.decodeByteArray(mybyteArray, 0,
								mybyteArray.length);
					} catch (Exception ex) {
						bitmap = null;
					}
				} while (cp.moveToNext());
			}
			cp.close();
		} catch (Exception ex) {
			bitmap = null;
		}

		return bitmap;
	}

}
