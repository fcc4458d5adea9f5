package com.brileno.recipes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeliciousRecipes extends Activity implements View.OnClickListener {

	/**
	 * All UI strings come from these resources, not getResources(), so the in-app language choice
	 * applies without changing the system locale.
	 */
	Resources	localResources; // подключаем ресурсы для выбранного
										// языка

	ListView		lvSimple;

	TextView		tvAppName;

	/**
	 * Row index of the shop-basket item being edited, used by AddEditProduct when TypeOper is 1.
	 */
	private int				POSITION_NEED_BUY	= 0;

	SimpleAdapter		sAdapterSB;       // покупок по рецепту
	ListView			lvNeedBuyFull;
	ImageButton			ibShopBasketFull; // кнопка корзины покупок
	EditText			etAddNameAddEditProductFull;
	EditText			etAddQuantityAddEditProductFull;
	EditText			etAddMeasureAddEditProductFull;
	TextView			tvAddNameAddEditProductFull;
	TextView			tvAddQuantityAddEditProductFull;
	TextView			tvAddMeasureAddEditProductFull;
	LinearLayout		llAddEditProductFull;

	ImageButton			btnShopBasket;

	Map<String, Object>				msb;

	public static boolean	isTabletMode		= false; // режим планшета

	public static String	isLanguage			= "";			// текущий язык

	public static String	NAME_CATEGORY		= "";            // выбранная
																// категория
																// (название)
	public static String	REC_ID				= "";				 // ID
																	// открываемого
																	// рецепта
	public static int	COMP_ID				= 0;			 // ID
														// редактируемого
														// продукта
	public static int	REFRESH				= 0;			 // обновление
																// списка
																// рецептов

	DBHelper					dbHelper;
	EditText					etSearch;


	ArrayList<Map<String, Object>>	datasb;

	/**
	 * Отметка установленных приложений в базе
	 */
	public void LoadBaseInstallMyApp() {
		// Every row is reset to install 0 first, so packages no longer present end at 0 and only
		// the matches found below are raised to 1 or 2.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues capp = new ContentValues();
		capp.put("install", 0);
		db.update("myappinstall", capp, null, null);
		try {
			final PackageManager pm = DeliciousRecipes.this.getPackageManager();
			int myapp = 0;
			List<PackageInfo> PackList = pm.getInstalledPackages(0);
			for (int i = 0; i < PackList.size(); i++) {
				PackageInfo PackInfo = PackList.get(i);
				// System packages are skipped; only user-installed packages can mark a row.
				if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					// Per-package catch: a package whose update throws, for example through a null
					// versionName on trim, is skipped and the loop goes on.
					try {
						capp.clear();
						capp.put("install", 1);
						myapp = db.update("myappinstall", capp,
								" package_name like ? ",
								new String[] { PackInfo.packageName });
						// Level 2 is tried only for rows just set to 1. The stored version_name is
						// compared with the installed one as text, character by character, not as
						// a version number.
						if (myapp > 0) {
							capp.clear();
							capp.put("install", 2);
							db.update("myappinstall", capp,
									" package_name like ? and trim(version_name) > ? ",
									new String[] { PackInfo.packageName,
											PackInfo.versionName.trim() });
						}
					} catch (Exception e) {
					}
				}
			}
			// Reached only when the whole scan succeeds; the outer catch skips it.
			db.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Добавление продуктов для покупки по рецепту
	 */
	public void AddEditProduct(int TypeOper) {

			if ((etAddNameAddEditProductFull.getText().toString().trim()
					.length() > 0)
					&& (etAddQuantityAddEditProductFull.getText().toString()
							.trim().length() > 0)
					&& (etAddMeasureAddEditProductFull.getText().toString()
							.trim().length() > 0)) {

				   // TypeOper 2 adds a row and 1 edits the row at POSITION_NEED_BUY. Any other
				   // value changes no row but still clears the fields and hides the panel.
				   if (TypeOper == 2) { // добавляем новую запись--------

						// удаление пустой строки, если она не приписана к
						// рецепту----
						Map<String, Object> rm = (Map<String, Object>) sAdapterSB
								.getItem(0);
						String RecId = rm.get("rec_id").toString();
						String CompId = rm.get("comp_id").toString();
						if ((RecId.length() == 0) && (CompId.length() == 0)) {
							datasb.remove(0);
						}
						// -------------------

						msb = new HashMap<String, Object>();
						msb.clear();
						msb.put("text", etAddNameAddEditProductFull.getText()
								.toString().trim());
						msb.put("rec_id", REC_ID);
						msb.put("comp_id", 0);
						// The quantity must parse as a double, or Double.valueOf throws here.
						msb.put("count", Double
								.valueOf(etAddQuantityAddEditProductFull
										.getText().toString().trim()));
						msb.put("type", etAddMeasureAddEditProductFull
								.getText().toString().trim().toLowerCase());
						msb.put("shop", R.drawable.shop_basket_add);
						datasb.add(msb);
						sAdapterSB.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(lvNeedBuyFull);
						
						try {
							// If REC_ID is not an integer, setTypePay is skipped but the new row
							// stays in the list.
							setTypePay(Integer.valueOf(REC_ID), 0,
									etAddNameAddEditProductFull.getText().toString().trim(), 
									Double.valueOf(etAddQuantityAddEditProductFull.getText().toString().trim()), 
									etAddMeasureAddEditProductFull.getText().toString().trim().toLowerCase(),
									0, true);
						} catch (Exception e) {
						}
						
				}

				if (TypeOper == 1) { // редактируем запись--------------

					final SimpleAdapter adapter = (SimpleAdapter) lvNeedBuyFull
							.getAdapter();

					Map<String, Object> msb = (Map<String, Object>) adapter
							.getItem(POSITION_NEED_BUY);
					msb.put("text", etAddNameAddEditProductFull.getText()
							.toString().trim());
					msb.put("rec_id", REC_ID);
					// Edited rows keep the COMP_ID of the product being edited; new rows always
					// use comp_id 0.
					msb.put("comp_id", COMP_ID);
					msb.put("count", Double
							.valueOf(etAddQuantityAddEditProductFull.getText()
									.toString().trim())); 
					msb.put("type", etAddMeasureAddEditProductFull.getText()
							.toString().trim().toLowerCase());
					msb.put("shop", R.drawable.edit);
					adapter.notifyDataSetChanged();
					
					try {
						setTypePay(Integer.valueOf(REC_ID), COMP_ID, 
								etAddNameAddEditProductFull.getText().toString().trim(), 
								Double.valueOf(etAddQuantityAddEditProductFull.getText().toString().trim()), 
								etAddMeasureAddEditProductFull.getText().toString().trim().toLowerCase(),
								0, true);
					} catch (Exception e) {
					}
					
				}

				tvAddNameAddEditProductFull.setTextColor(Color
						.parseColor("#605a5d"));
				tvAddQuantityAddEditProductFull.setTextColor(Color
						.parseColor("#605a5d"));
				tvAddMeasureAddEditProductFull.setTextColor(Color
						.parseColor("#605a5d"));

				// The fields are cleared only after a successful add or edit. On a validation
				// error below they keep their input.
				etAddNameAddEditProductFull.setText("");
				etAddQuantityAddEditProductFull.setText("");
				etAddMeasureAddEditProductFull.setText("");

				llAddEditProductFull.setVisibility(View.GONE);
				
				setCountProductBasket(ibShopBasketFull);


			} else {

				// Each empty field turns its label red with an error text, and a filled field
				// restores its normal label. All three must be non-empty to proceed.
				if (etAddNameAddEditProductFull.getText().toString().trim()
						.length() == 0) {
					tvAddNameAddEditProductFull.setTextColor(Color.RED);
					tvAddNameAddEditProductFull.setText(localResources.getString(R.string.name_empty));
				} else {
					tvAddNameAddEditProductFull.setTextColor(Color
							.parseColor("#605a5d"));
					tvAddNameAddEditProductFull.setText(localResources.getString(R.string.name_shop_basket));
				}

				if (etAddQuantityAddEditProductFull.getText().toString().trim()
						.length() == 0) {
					tvAddQuantityAddEditProductFull.setTextColor(Color.RED);
					tvAddQuantityAddEditProductFull.setText(localResources.getString(R.string.quantity_empty));
				} else {
					tvAddQuantityAddEditProductFull.setTextColor(Color
							.parseColor("#605a5d"));
					tvAddQuantityAddEditProductFull.setText(localResources.getString(R.string.quantity_shop_basket));
				}

				if (etAddMeasureAddEditProductFull.getText().toString().trim()
						.length() == 0) {
					tvAddMeasureAddEditProductFull.setTextColor(Color.RED);
					tvAddMeasureAddEditProductFull.setText(localResources.getString(R.string.measure_empty));
				} else {
					tvAddMeasureAddEditProductFull.setTextColor(Color
							.parseColor("#605a5d"));
					tvAddMeasureAddEditProductFull.setText(localResources.getString(R.string.measure_shop_basket));
				}

			}
	}	

	/**
	 * Запись настройки выбраного языка
	 */
	public void SaveDateOfBase(String lang) {
		this.isLanguage = lang;

		// packageName + "_preferences" is the same file that PreferenceManager uses for default
		// shared preferences.
		SharedPreferences myPrefs = this.getSharedPreferences(
				this.getPackageName() + "_preferences", MODE_PRIVATE);
		SharedPreferences.Editor edd = myPrefs.edit();
		edd.putString("isLanguage", this.isLanguage); // сохраняем текущий язык,
		// который выбран
		edd.commit();
        
		final Resources baseResources = getResources();

		Locale locale = new Locale(this.isLanguage);
		// Locale.setDefault changes the default for the whole process, not just this activity.
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;

		// Built from the base assets and metrics with only the locale replaced. The activity's own
		// getResources() keeps the system locale.
		this.localResources = new Resources(baseResources.getAssets(),
				baseResources.getDisplayMetrics(), config);
	}

	/**
	 * Запись настройки режима отображения
	 */
	public void SaveDateOfBaseDising(int dising) {
		try {
			SharedPreferences myPrefs = this.getSharedPreferences(
					this.getPackageName() + "_preferences", MODE_PRIVATE);
			SharedPreferences.Editor edd = myPrefs.edit();
			// 0 stores phone mode and any other value stores tablet mode. Nothing in this class
			// reapplies the setting, and the toast asks for a restart.
			if (dising == 0) {
				edd.putBoolean("isTabletMode", false);
				Toast.makeText(
						this,
						this.localResources.getString(R.string.restart)
								+ "\n" + this.localResources.getString(R.string.dising) + " "
								+ this.localResources.getString(R.string.dising_tel), Toast.LENGTH_LONG)
						.show();
			} else {
				edd.putBoolean("isTabletMode", true);
				Toast.makeText(
						this,
						this.localResources.getString(R.string.restart)
								+ "\n" + this.localResources.getString(R.string.dising) + " "
								+ this.localResources.getString(R.string.dising_tab), Toast.LENGTH_LONG)
						.show();
			}
			edd.commit();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		try {
			// Counts are refreshed only in phone mode.
			if (this.isTabletMode == false) {
				// REFRESH is a one-shot flag: it is cleared before the list is rebuilt, so it
				// triggers a single reload.
				if (REFRESH == 1) {
					REFRESH = 0;
					LoadDateListView();
				}

				String selectQuery = "";
				String[] selectArgs = null;
				int search_len = 0;
				if (etSearch.getText().toString().trim().length() > 0) {
					search_len = 1;
					// поисковый шаблон передаётся параметром запроса
					String searchPattern = "%" + etSearch.getText().toString().trim().toLowerCase() + "%";
					selectArgs = new String[] { searchPattern, searchPattern };
					// The search text goes in as a bound argument, while the language string is
					// spliced into the SQL text.
					selectQuery = "SELECT count(*) count_rec, " + " count(case when rec_name_lower like ? or composition_lower like ?"
									+ " then rec_name_lower end) load_rec"
									+ " FROM myrecipes " + " WHERE language like '"
									+ localResources.getString(R.string.language).trim() + "' AND favorite = 1 ";
				} else {
					search_len = 0;
					// Without a search, load_rec counts favorites whose own load_rec is above 0;
					// with a search it counts favorites matching the text.
					selectQuery = "SELECT count(*) count_rec, " + " count(case when load_rec > 0 then load_rec end) load_rec"
									+ " FROM myrecipes " + " WHERE language like '"
									+ localResources.getString(R.string.language).trim() + "' AND favorite = 1 ";
				}

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor cfav = db.rawQuery(selectQuery, selectArgs);

				String AttributeNameCount = localResources.getString(R.string.recipes) + " 0";
				if (cfav.moveToFirst()) {
					do {
						if (cfav.getInt(cfav.getColumnIndex("count_rec")) > 0) {
							if (search_len > 0)
								AttributeNameCount = localResources.getString(R.string.found)
										+ " "+ cfav.getInt(cfav.getColumnIndex("load_rec")) + " "
										+ localResources.getString(R.string.of)	+ " "
										+ cfav.getInt(cfav.getColumnIndex("count_rec"));
							else
								AttributeNameCount = localResources.getString(R.string.recipes)
										+ " " + cfav.getInt(cfav.getColumnIndex("count_rec"));
						}
					} while (cfav.moveToNext());
				}

				// Item 0 is the favorites row built by LoadDateListView; only its count label is
				// refreshed here.
				final SimpleAdapter adapter = (SimpleAdapter) lvSimple.getAdapter();
				Map<String, Object> map = (Map<String, Object>) adapter.getItem(0);
				map.put("count", AttributeNameCount);
				adapter.notifyDataSetChanged();
				
				setCountProductBasket(btnShopBasket);

			}
		} catch (Exception e) {
		}

		// Every failure above is swallowed, so super.onResume is always reached.
		super.onResume();
	}

	@Override
	protected void onStop() {
		try {
			// The helper reopens on the next getWritableDatabase call.
			dbHelper.close();
		} catch (Exception e) {
		}
		super.onStop();
	}
	
	/**
	 * Определение - телефон или планшет
	 */
    public boolean SetDising(){
        
        // HONEYCOMB_MR2 is API 13; below it the device is always treated as a phone.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            // до версии 13
        	isTabletMode = false;
        } else {
            // с версии 13
        	if (isTablet(this)) isTabletMode = true; // это планшет
        	else isTabletMode = false;                  // это телефон
        }
        
        return isTabletMode;
    }	

	/**
	 * Заполняем Listview
	 */
	private void LoadDateListView() {
		this.tvAppName.setText(this.localResources.getString(R.string.app_name)); // заголовок

		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// обновление избранного из файла ---------------------
		try {
			SimpleDateFormat FileDate = new SimpleDateFormat("yyyyMMdd"); // задаем
																			// дату
																			// как
																			// строку
			String currentDate = FileDate.format(new Date());

			boolean UpdateBase = false;
			SharedPreferences myPrefs = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);

			ContentValues cv = new ContentValues();
			String myString = "";
			Cursor cs = db.rawQuery(
							"SELECT rec_id, date, favorite FROM myrecipes WHERE date is null",
							null);
			// Only rows with a null date take their favorite flag from preferences; rows that
			// already carry a date are left as they are.
			if (cs.moveToFirst()) {
				do {
					// Preference values are "F#yyyyMMdd": character 0 is the favorite flag and
					// characters 2 to 9 are the date, so "1#" plus eight date digits gives
					// favorite 1. An absent key defaults to not favorite, stamped today.
					myString = myPrefs.getString(cs.getString(cs.getColumnIndex("rec_id")), "0#" + currentDate);
					cv.clear();
					cv.put("favorite", myString.substring(0, 1));
					cv.put("date", myString.substring(2, 10));
					db.update("myrecipes", cv, "rec_id = "
							+ cs.getString(cs.getColumnIndex("rec_id")), null);
					UpdateBase = true;
				} while (cs.moveToNext());
			}
			cs.close();

			// Runs only if some row was filled above. Every row stamped with today's date is then
			// written back to preferences, including rows that were already stamped today.
			if (UpdateBase) {
				Cursor css = db.rawQuery(
								"SELECT rec_id, date, favorite FROM myrecipes WHERE date = "
										+ currentDate, null);
				if (css.moveToFirst()) {
					SharedPreferences.Editor edd = myPrefs.edit();
					do {
						edd.putString(css
								.getString(css.getColumnIndex("rec_id")), css
								.getString(css.getColumnIndex("favorite"))
								+ "#"
								+ css.getString(css
										.getColumnIndex("date")));
					} while (css.moveToNext());
					edd.commit();
				}
				css.close();
			}
		} catch (Exception e) {
		}
		// обновление избранного из файла --------------------
		
		String selectQuery = "";
		String[] selectArgs = null;
		
		int search_len = 0; 
		
		if(etSearch.getText().toString().trim().length()>0){
			search_len = 1; 
			// поисковый шаблон передаётся параметром запроса
			String searchPattern = "%" + etSearch.getText().toString().trim().toLowerCase() + "%";
			selectArgs = new String[] { searchPattern, searchPattern, searchPattern, searchPattern };
			selectQuery = " SELECT count(*) count_rec, " +
							" \t\t count(case when rec_name_lower like ? or composition_lower like ?" +
							" then rec_name_lower end) count_rec_search, " +
							" \t\t count(case when favorite = 1 then rec_name_lower end) favorite_rec, " +
							" \t\t count(case when favorite = 1 and (rec_name_lower like ? or composition_lower like ?) then rec_name_lower end) favorite_rec_search " +
							" FROM myrecipes " +
							" WHERE language like '" + localResources.getString(R.string.language).trim() + "' ";
		} else {
			search_len = 0;
			selectArgs = null;
			// Without a search the *_search columns repeat the plain counts, so both branches
			// expose the same column names.
			selectQuery = " SELECT count(*) count_rec, " +
							" \t\t count(*) count_rec_search, " +
							" \t\t count(case when favorite = 1 then rec_name_lower end) favorite_rec, " +
							" \t\t count(case when favorite = 1 then rec_name_lower end) favorite_rec_search " +
							" FROM myrecipes " +
							" WHERE language like '" + localResources.getString(R.string.language).trim() + "' ";
		}
				
		Cursor cfav_all = db.rawQuery(selectQuery, selectArgs);

		Map<String, Object> m;

		// The aggregate has no GROUP BY, so it yields exactly one row. The favorites row is always
		// added first, even with zero favorites; onResume relies on it being item 0.
		if (cfav_all.moveToFirst()) {
			do {
				m = new HashMap<String, Object>();
				
				m.put("image", R.drawable.favorite);    // избранное
				m.put("text", localResources.getString(R.string.favorite)); // название
																			 // пункта
				if (search_len > 0) m.put("count", localResources.getString(R.string.found) + " "
						+ cfav_all.getInt(cfav_all.getColumnIndex("favorite_rec_search")) + " "
						+ localResources.getString(R.string.of) + " "
						+ cfav_all.getInt(cfav_all.getColumnIndex("favorite_rec")));
				else  m.put("count", localResources.getString(R.string.recipes) + " "
						+ cfav_all.getInt(cfav_all.getColumnIndex("favorite_rec")));
				
				int idImageState = R.drawable.state13; 
				m.put("state", idImageState);
						
				data.add(m);
				
				// The all-recipes row appears only when the current language has at least one
				// recipe.
				if (cfav_all.getInt(cfav_all.getColumnIndex("count_rec")) > 0) { 
					m = new HashMap<String, Object>();
					m.put("image", R.drawable.all_rec);    // все рецепты
					m.put("text", localResources.getString(R.string.all_rec)); // название
																			 // пункта
					if (search_len > 0) m.put("count", localResources.getString(R.string.found) + " "
							+ cfav_all.getInt(cfav_all.getColumnIndex("count_rec_search")) + " "
							+ localResources.getString(R.string.of) + " "
							+ cfav_all.getInt(cfav_all.getColumnIndex("count_rec")));
					else m.put("count", localResources.getString(R.string.recipes) + " "
							+ cfav_all.getInt(cfav_all.getColumnIndex("count_rec")));

					idImageState = R.drawable.state13; 
					m.put("state", idImageState);
					
					data.add(m);
				}
				
			} while (cfav_all.moveToNext());
		}

		
		try {
		if(etSearch.getText().toString().trim().length()>0){
			String searchPattern = "%" + etSearch.getText().toString().trim().toLowerCase() + "%";
			selectQuery = " SELECT category, language, min(rec_id) rec_id, " +
							"        count(*) count_rec, " +
							"        count(case when rec_name_lower like ? or composition_lower like ?" +
							" then rec_name_lower end) count_rec_search " +
							" FROM myrecipes" +
							" WHERE language like '" + localResources.getString(R.string.language).trim() + "' " +
							" GROUP BY language, category " +
							" ORDER BY language, category ";
			selectArgs = new String[] { searchPattern, searchPattern };
			search_len = 1; 
		} else {
			selectQuery = " SELECT category, language, min(rec_id) rec_id, " +
							"        count(*) count_rec, " +
							"        count(*) count_rec_search " +
							" FROM myrecipes" +
							" WHERE language like '" + localResources.getString(R.string.language).trim() + "' " +
							" GROUP BY language, category " +
							" ORDER BY language, category ";
			selectArgs = null;
			search_len = 0;
		}
		} catch (Exception e) {
		}
		
		Cursor c = db.rawQuery(selectQuery, selectArgs);

		// Categories follow the favorites and all-recipes rows, sorted by category within the
		// current language.
		if (c.moveToFirst()) {
			do {
				m = new HashMap<String, Object>();
				m.clear();
				m.put("text", c.getString(c.getColumnIndex("category"))); // category
																			// (название
																			// категории)
				if (search_len > 0) m.put("count", localResources.getString(R.string.found) + " "
						+ c.getInt(c.getColumnIndex("count_rec_search")) + " "
						+ localResources.getString(R.string.of) + " "
						+ c.getInt(c.getColumnIndex("count_rec")));
				else  m.put("count", localResources.getString(R.string.recipes) + " "
						+ c.getInt(c.getColumnIndex("count_rec")));
				
				int idImage = R.drawable.chef;
				try {
					// rec_id is zero-padded to five digits and characters 1 to 4 are kept: 123
					// gives "00123", then "0123", then "chef_0123". With six or more digits the
					// leading digit survives and the last one is lost.
					idImage = getResources().getIdentifier("chef_"
							+ String.format("%05d", c.getInt(c.getColumnIndex("rec_id"))).substring(1, 5), "drawable",
							this.getPackageName());
				} catch (Exception ee) {
				}

				m.put("image", idImage);
				int idImageState = R.drawable.state13;
				
				m.put("state", idImageState);

					if (c.getInt(c.getColumnIndex("count_rec")) > 0) {
						data.add(m);
					}
			} while (c.moveToNext());
		}
		c.close();

		String[] from = { "text", "count", "image", "state", "rec_id" };

		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.item, from, new int[] {
				R.id.tvText_1, R.id.tvText_2, R.id.ivImg, R.id.ivImgState, R.id.tvText_3 });

		lvSimple = (ListView) findViewById(R.id.lvSimple);
		lvSimple.setAdapter(sAdapter);

		lvSimple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				final SimpleAdapter adapter = (SimpleAdapter) lvSimple
						.getAdapter();
				// For the first two rows this passes their localized label as the category name,
				// not a real category.
				NAME_CATEGORY = ((Map<String, Object>) adapter
						.getItem(position)).get("text").toString();
				Intent intent = new Intent();
				intent.setClass(DeliciousRecipes.this, CategoryRecipes.class);
				intent.putExtra("search_text", etSearch.getText().toString().trim());
				intent.putExtra("name_category", NAME_CATEGORY);
				startActivity(intent);
				// анимация перехода
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}

		});
	}
	
}
