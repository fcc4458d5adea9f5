/*
 * Settings screen that shows how many recipes exist in the chosen language and how many are new,
 * and lets the user switch the recipe language, switch between phone and tablet layout, or go to
 * the basket, calorie table and collections screens. onCreate binds the views and click handlers.
 * LoadDateListView then builds localResources for the preferred language, queries the recipe table
 * and fills every label, and setCountProductBasket picks the basket icon. Choices are kept in the
 * package's private preferences under "isLanguage" and "isTabletMode". localResources is set only
 * by LoadDateListView, so any toast that reads it relies on that call having run in onCreate
 * first.
 */
package com.brileno.recipes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Option extends Activity  implements View.OnClickListener {
	
	/**
	 * LoadDateListView and setCountProductBasket each open and close their own database around one
	 * query; onStop closes the helper as a whole.
	 */
	DBHelper dbHelper;
	
	ImageButton ibBackOption;
	ImageButton ibShopBasketOption;
	ImageButton ibTableOption;
	
	ImageButton ibOurColectionOption;
	
	TextView textOption;
	
	ImageView imageOptChef;
	TextView textOptNameApp;
	TextView textOptDescrip;
	
	TextView textOptLangRec;
	Button btnOptEnglish;
	Button btnOptRussian;
	
	TextView textOptDising;
	Button btnOptTablet;
	Button btnOptTelefon;
	
	TextView textOptWellMet;
	TextView textOptWellMetDesc;
	
	TextView textOptStateList;
	TextView textOptStateDescript;
	
	TextView textOurCollections;
	Button btnOurCollections;
	
	/**
	 * Language code the texts are currently built for, read again from preferences on each
	 * LoadDateListView call; being static, it is held at class level rather than per screen
	 * instance.
	 */
	public static String isLanguage = "";
	
	/**
	 * Resources bound to a configuration whose locale is isLanguage, so strings come in the chosen
	 * language even when the system locale differs; null until LoadDateListView has run.
	 */
	Resources localResources;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.option);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		AdView adView = (AdView)this.findViewById(R.id.adViewOp);  
		adView.loadAd(new AdRequest());
		
		dbHelper = new DBHelper(this);
				
		textOption = (TextView)findViewById(R.id.idTextOption);
		
		imageOptChef = (ImageView)findViewById(R.id.idImageOptChef);
		textOptNameApp = (TextView)findViewById(R.id.idTextOptNameApp);
		textOptDescrip = (TextView)findViewById(R.id.idTextOptDescrip);
		
		textOptLangRec = (TextView)findViewById(R.id.idTextOptLangRec);
		btnOptEnglish = (Button)findViewById(R.id.idBtnOptEnglish);
		btnOptRussian = (Button)findViewById(R.id.idBtnOptRussian);
		
		textOptDising = (TextView)findViewById(R.id.idTextOptDising);
		btnOptTablet = (Button)findViewById(R.id.idBtnOptTablet);
		btnOptTelefon = (Button)findViewById(R.id.idBtnOptTelefon);
		
		textOptWellMet = (TextView)findViewById(R.id.idTextOptWellMet);
		textOptWellMetDesc = (TextView)findViewById(R.id.idTextOptWellMetDesc);
		
		textOptStateList = (TextView)findViewById(R.id.idTextOptStateList);
		textOptStateDescript = (TextView)findViewById(R.id.idTextOptStateDescript);
		
		textOurCollections = (TextView)findViewById(R.id.idTextOurCollectionsOption);
		btnOurCollections = (Button)findViewById(R.id.idBtnOurCollections);
		
		ibBackOption = (ImageButton)findViewById(R.id.iibBackOption);
		ibShopBasketOption = (ImageButton)findViewById(R.id.iibShopBasketOption);
		ibTableOption = (ImageButton)findViewById(R.id.iibTableOption);
		
		ibOurColectionOption = (ImageButton)findViewById(R.id.iibOurColectionOption);
		
		// назначаем обработчики нажатий
		btnOptEnglish.setOnClickListener(this);
		btnOptRussian.setOnClickListener(this);
		btnOptTablet.setOnClickListener(this);
		btnOptTelefon.setOnClickListener(this);
		
		btnOurCollections.setOnClickListener(this);
		
		ibBackOption.setOnClickListener(this);
		ibShopBasketOption.setOnClickListener(this);
		ibTableOption.setOnClickListener(this);
		
		ibOurColectionOption.setOnClickListener(this);
		
	    //определяем строку в зависимости от языка системы	
		LoadDateListView();
		// The basket icon is looked up through the base resources, so unlike the texts it does not
		// depend on the language choice.
		setCountProductBasket(ibShopBasketOption);
	}
	
	public void LoadDateListView() {

		Configuration sysConfig = getResources().getConfiguration();
		Locale curLocale = sysConfig.locale;

		SharedPreferences myPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		// With no saved choice, the default is the first two characters of the system locale,
		// lowercased: "ru_RU" gives "ru" and "en_US" gives "en".
		isLanguage = myPrefs.getString("isLanguage", curLocale.toString().substring(0,2).toLowerCase()); 
		
		Resources baseResources = getResources();
		Locale locale = new Locale(isLanguage);
		// This changes the process-wide default locale too, not only the Resources built below.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Reuses the app's assets and display metrics and swaps only the locale, so lookups by
		// R.string id resolve to the variant for that locale.
		localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);
		
		//текущая дата для проверки новых рецептов
		int countrec = 0;
		int newrec = 0;
		
		//минус 10 дней
		Calendar sDate10 = Calendar.getInstance();
		// Recipes dated on or after this cutoff, ten days before now, count as new.
		sDate10.add(Calendar.DAY_OF_MONTH, -10);
		// Eight digits of year, month and day: for such strings text order equals date order,
		// which the query's string comparison on date relies on.
		SimpleDateFormat FormatDate = new SimpleDateFormat("yyyyMMdd");
		String currentDate = FormatDate.format(sDate10.getTime());  
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// делаем запрос всех данных из таблицы Рецепты , получаем Cursor
		String selectQuery = " SELECT language, count(*) count_rec, count(case when date >= '" + currentDate + "' then load_rec end) new_rec, " +
					  		 " count(case when load_rec > 0 then load_rec end) load_rec FROM myrecipes GROUP BY language ";
		// Groups recipes by language. count_rec counts every row. new_rec counts rows at or after
		// the cutoff whose load_rec is not null, because COUNT skips the NULL the CASE yields
		// otherwise. load_rec counts rows with a positive load_rec, and that column is not read
		// below.
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			int countrecColIndex = c.getColumnIndex("count_rec");
			int newrecColIndex = c.getColumnIndex("new_rec");
			int languageColIndex = c.getColumnIndex("language");
			do {
				// Only the group whose language equals the localized R.string.language value is
				// kept; if no group matches, or the table is empty, both counts stay 0.
				if(c.getString(languageColIndex).compareTo(localResources.getString(R.string.language)) == 0) {
					countrec = c.getInt(countrecColIndex);  
					newrec = c.getInt(newrecColIndex);
				}
			} while (c.moveToNext());
		}
		c.close();
		db.close(); //освобождаем память
		
		textOption.setText(localResources.getString(R.string.option));
		textOptNameApp.setText(localResources.getString(R.string.app_name));
		textOptDescrip.setText(localResources.getString(R.string.all_recipes));
		textOptLangRec.setText(localResources.getString(R.string.recipes_lang));
		btnOptEnglish.setText(localResources.getString(R.string.english));
		btnOptRussian.setText(localResources.getString(R.string.russian));
		
		textOptDising.setText(localResources.getString(R.string.dising));
		btnOptTelefon.setText(localResources.getString(R.string.dising_tel));
		btnOptTablet.setText(localResources.getString(R.string.dising_tab));
		
		textOptWellMet.setText(localResources.getString(R.string.well_met));
		textOptWellMetDesc.setText(localResources.getString(R.string.well_met_desc));

		textOurCollections.setText(localResources.getString(R.string.ourcollections));
		btnOurCollections.setText(localResources.getString(R.string.ourcollections));
		
		// With zero recipes in the chosen language, the description is the empty-state text plus
		// the internet connection hint; otherwise it is the total and new counts, for example 120
		// and 5, on two lines.
		if(countrec == 0) {
			textOptStateList.setText(localResources.getString(R.string.state_list));
			textOptStateDescript.setText(localResources.getString(R.string.state_descript) + "\n" + localResources.getString(R.string.internet_conect));
		} else {
			textOptStateList.setText(localResources.getString(R.string.state_list));
			textOptStateDescript.setText(localResources.getString(R.string.count_recipe_list) + " " + countrec + "\n" + localResources.getString(R.string.count_new_recipe) + " " + newrec);
			DeliciousRecipes.REFRESH = 1; //показать значок нового рецепта
		}
	}
	
	/**
	 * commit writes synchronously, and the in-memory preferences are updated before it returns, so
	 * the LoadDateListView call that follows in onClick reads the new value.
	 */
	public void SaveDateOfBase(String lang) {
	    SharedPreferences myPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
	    Editor edd = myPrefs.edit();
	    edd.putString("isLanguage", lang);
	    edd.commit();   
	}
	
	/**
	 * 0 stores the phone layout and any other value stores the tablet layout. The toast reads
	 * localResources and shows the restart string followed by the chosen layout name; only the
	 * flag changes here, and this screen is not rebuilt.
	 */
	public void SaveDateOfBaseDising(int dising) {
	    SharedPreferences myPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
	    Editor edd = myPrefs.edit();
	    if (dising == 0) {
		    edd.putBoolean("isTabletMode", false);
			Toast.makeText(Option.this, localResources.getString(R.string.restart) + "\n" + localResources.getString(R.string.dising) + " " + localResources.getString(R.string.dising_tel),Toast.LENGTH_LONG).show();
	    } else {
		    edd.putBoolean("isTabletMode", true);
			Toast.makeText(Option.this, localResources.getString(R.string.restart) + "\n" + localResources.getString(R.string.dising) + " " + localResources.getString(R.string.dising_tab),Toast.LENGTH_LONG).show();
	    }
	    edd.commit();
	}
	
	@Override
	public void onBackPressed() {
		// overridePendingTransition placed right after finish applies the right-slide animation to
		// this screen's exit.
		finish();
		Option.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);	
	}
		
	@Override
	public void onClick(View v) {
		 switch(v.getId())
		 {
			 // The back icon behaves like the hardware back key.
			 case R.id.iibBackOption: 
				    finish();
					Option.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);	
			 	break;
			 // The basket and the calorie table open on top of this screen, which stays on the
			 // back stack.
			 case R.id.iibShopBasketOption:
				    Intent intent = new Intent();
					intent.setClass(Option.this, ShopBasket.class);
					startActivity(intent);
					Option.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			 case R.id.iibTableOption:
				 	Intent intentTableB = new Intent();
					intentTableB.setClass(Option.this, TableCalorii.class);
					startActivity(intentTableB);
					Option.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			 // The icon and the button both open the collections screen; unlike the two cases
			 // above, this screen finishes, so going back from there does not return here.
			 case R.id.iibOurColectionOption:
			 case R.id.idBtnOurCollections:
				 	Intent intentOurCollections = new Intent();
					intentOurCollections.setClass(Option.this, OurCollections.class);
					startActivity(intentOurCollections);
					finish();
					Option.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			 // Saving must come before LoadDateListView, which rereads the preference; in the
			 // reverse order the texts would be redrawn in the old language.
			 case R.id.idBtnOptEnglish:
				 	SaveDateOfBase("en");
				 	LoadDateListView();
				 	DeliciousRecipes.REFRESH = 1; //показать значок нового рецепта
				break;
			 case R.id.idBtnOptRussian:
				 	SaveDateOfBase("ru");
				 	LoadDateListView();
				 	DeliciousRecipes.REFRESH = 1; //показать значок нового рецепта
				break;
			 // The tablet layout is accepted only when the current width is over 800 pixels: 1280
			 // is saved, while 800 or 720 only shows the metrics message.
			 case R.id.idBtnOptTablet:
				    DisplayMetrics metrics = new DisplayMetrics(); 
				    getWindowManager().getDefaultDisplay().getMetrics(metrics); 
				    if(metrics.widthPixels > 800) {
				    	SaveDateOfBaseDising(1);
				    } else {
						Toast.makeText(Option.this, localResources.getString(R.string.metrics),Toast.LENGTH_SHORT).show();
				    }
				break;
			 // The phone layout is saved with no size check.
			 case R.id.idBtnOptTelefon:
				 	SaveDateOfBaseDising(0);
				break;
		 }
	}
	
	/**
	 * Sets the basket icon to a picture for the number of distinct (comp_name, comp_type) pairs in
	 * myshopbasket, so the same product listed twice counts once.
	 */
	public void setCountProductBasket(ImageButton ivShopBasket) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// COUNT over the grouped subquery yields exactly one row, so the loop below runs once.
		String selectQuery = "SELECT COUNT(*) CountProduct FROM (SELECT comp_name, comp_type FROM myshopbasket GROUP BY comp_name, comp_type) Gr ";
		Cursor c = db.rawQuery(selectQuery, null);
		
        // The plain basket icon is kept when the count is 0.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket", "drawable", getPackageName()));
        
		if (c.moveToFirst()) {
			do {
			      // Counts 1 to 20 select shop_basket_01 to shop_basket_20, so 3 gives
			      // shop_basket_03; any count above 20 gives shop_basket_not_limit.
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 1) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_01", "drawable", getPackageName()));
			      }
				  if(c.getInt(c.getColumnIndex("CountProduct")) == 2) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_02", "drawable", getPackageName()));
			      }
				  if(c.getInt(c.getColumnIndex("CountProduct")) == 3) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_03", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 4) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_04", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 5) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_05", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 6) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_06", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 7) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_07", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 8) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_08", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 9) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_09", "drawable", getPackageName()));
			      }
			      //10
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 10) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_10", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 11) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_11", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 12) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_12", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 13) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_13", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 14) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_14", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 15) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_15", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 16) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_16", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 17) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_17", "drawable", getPackageName()));
			      }
			      //18
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 18) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_18", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 19) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_19", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) == 20) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_20", "drawable", getPackageName()));
			      }
			      if(c.getInt(c.getColumnIndex("CountProduct")) > 20) {   
				      bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_not_limit", "drawable", getPackageName()));
			      }
			} while (c.moveToNext());
		}
		c.close();
		db.close(); //освобождаем память
		// The icon is applied after the cursor and database are closed; the decoded bitmap does
		// not depend on them.
		ivShopBasket.setImageBitmap(bitmap);
	}
	
	protected void onStop(){
		// Any exception from closing is swallowed, so super.onStop still runs.
		try {
			//закрываем соединение с базой. если она открыта
			dbHelper.close();
			} catch (Exception e){}
		super.onStop();
	}
	
}
