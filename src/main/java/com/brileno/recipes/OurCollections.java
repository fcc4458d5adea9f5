/*
 * Lists the other apps recorded in myappinstall; each row shows a collection picture and a badge
 * for install, open or update, drawn in the language saved by the options screen. onCreate
 * resolves the language the same way Option does, builds one map per row for a SimpleAdapter and
 * binds an item click handler. The handler reads the row's package and badge back from its map: it
 * launches an app that can be opened, and in every other case opens the store page address stored
 * in the row.
 */
package com.brileno.recipes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OurCollections extends Activity  implements View.OnClickListener {
	
	DBHelper dbHelper;
	
	ListView lvSimple;
	ImageButton iBack;
	TextView textOurCollections;
	
	/**
	 * These keys are shared by the row maps, the adapter's from array and the click handler, so
	 * renaming one means changing all three uses.
	 */
	final String ATTRIBUTE_NAME_STATE = "state";
	final String ATTRIBUTE_NAME_IMAGE = "image";
	final String ATTRIBUTE_NAME_PACKAGE = "package";
	final String ATTRIBUTE_NAME_LINK = "link";
	
	public static String isLanguage = "";
	Resources localResources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.our_collections);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		dbHelper = new DBHelper(this);
		 
		AdView adView = (AdView)this.findViewById(R.id.adViewOur);  
		adView.loadAd(new AdRequest());
				
		textOurCollections = (TextView)findViewById(R.id.idTextOurCollections);
		iBack = (ImageButton)findViewById(R.id.iBBack_OurCollection);
		iBack.setOnClickListener(this);
				
	    //определяем строку в зависимости от языка системы
		Configuration sysConfig = getResources().getConfiguration();
		Locale curLocale = sysConfig.locale;

		SharedPreferences myPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		// Uses the same preference key and two-letter default as the options screen, so both
		// screens show one language.
		isLanguage = myPrefs.getString("isLanguage", curLocale.toString().substring(0,2).toLowerCase()); 
		
		Resources baseResources = getResources();
		Locale locale = new Locale(isLanguage);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);
		
		textOurCollections.setText(localResources.getString(R.string.ourcollections));  
		  
		int idImage = 0;
		int idImageState = 0;
		
		//определяем и исключаем из списка само приложение
		String strNameProgramm = ""; 
		try {
			// Resolves this app's own package name from a string resource looked up by name; if
			// the lookup throws, the name stays empty.
			strNameProgramm = localResources.getString(getResources().getIdentifier("package_name", "string", getPackageName()));
		} catch (Exception e) {}
		
		// упаковываем данные в понятную для адаптера структуру
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String,Object> m;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The exclusion uses LIKE, so an empty name excludes only rows with an empty package_name,
		// and a % or _ in the name acts as a wildcard.
		String selectQuery = "SELECT * FROM myappinstall WHERE package_name not like '" + strNameProgramm.trim() +"'  ORDER BY code";
		Cursor capp = db.rawQuery(selectQuery, null);
		if (capp.moveToFirst()) {
			do {
				//если на английском, то английские, если нет, то русские
				try {
					// English uses _en pictures and every other language uses _ru ones. install
					// values 0, 1 and 2 pick the install, open and update badges; any other value
					// leaves the badge id from the previous row, or 0 on the first row.
					if(localResources.getString(R.string.language).compareTo("en") == 0) { 
						idImage = getResources().getIdentifier("collection_" + capp.getString(capp.getColumnIndex("code")) + "_en", "drawable", getPackageName());
						if(capp.getInt(capp.getColumnIndex("install")) == 0) { idImageState = getResources().getIdentifier("our_install_en", "drawable", getPackageName()); }
						if(capp.getInt(capp.getColumnIndex("install")) == 1) { idImageState = getResources().getIdentifier("our_open_en", "drawable", getPackageName()); }
						if(capp.getInt(capp.getColumnIndex("install")) == 2) { idImageState = getResources().getIdentifier("our_update_en", "drawable", getPackageName()); }
					} else {
						idImage = getResources().getIdentifier("collection_" + capp.getString(capp.getColumnIndex("code")) + "_ru", "drawable", getPackageName());
						if(capp.getInt(capp.getColumnIndex("install")) == 0) { idImageState = getResources().getIdentifier("our_install_ru", "drawable", getPackageName()); }
						if(capp.getInt(capp.getColumnIndex("install")) == 1) { idImageState = getResources().getIdentifier("our_open_ru", "drawable", getPackageName()); }
						if(capp.getInt(capp.getColumnIndex("install")) == 2) { idImageState = getResources().getIdentifier("our_update_ru", "drawable", getPackageName()); }
					}
				} catch(Exception e) { 
					idImage = getResources().getIdentifier("black", "drawable", getPackageName());
					idImageState = getResources().getIdentifier("black", "drawable", getPackageName());
				}
				//прорисовываем только если нет ошибки
				if(idImage > 0) {
					// getIdentifier returns 0 for a name it cannot find, so a row whose collection
					// picture is missing is never added.
					m = new HashMap<String, Object>();
					m.put(ATTRIBUTE_NAME_IMAGE, idImage);
					m.put(ATTRIBUTE_NAME_STATE, idImageState);
					m.put(ATTRIBUTE_NAME_PACKAGE, capp.getString(capp.getColumnIndex("package_name")).trim());
					// The store page address is built from the trimmed package name; the click
					// handler opens it for any row it does not launch.
					m.put(ATTRIBUTE_NAME_LINK, "https://play.google.com/store/apps/details?id=" + capp.getString(capp.getColumnIndex("package_name")).trim());
					data.add(m);
				}
			} while (capp.moveToNext());
		}
		capp.close();
		db.close(); //освобождаем память
		
		// массив имен атрибутов, из которых будут читаться данные
		String[] from = { ATTRIBUTE_NAME_IMAGE, ATTRIBUTE_NAME_STATE, ATTRIBUTE_NAME_LINK, ATTRIBUTE_NAME_PACKAGE };
		// массив ID View-компонентов, в которые будут вставлять данные
		int[] to = { R.id.ivImgOur, R.id.ivImgStateOur, R.id.tvTextLinkOur, R.id.tvPackageNameOur };

		// создаем адаптер
		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.item_our, from, to);

		//выводим  
		lvSimple = (ListView) findViewById(R.id.lvOurCollections);
		lvSimple.setAdapter(sAdapter);

		//вешаем ссылку для программы
		lvSimple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    SimpleAdapter listLink=(SimpleAdapter)lvSimple.getAdapter();
			  //если уже установлена, то открываем программу
			    Map<String, Object> map = (Map) listLink.getItem(position);
			    //ссылка на страницу в плей маркет
			    String s = "", strPackage = "";
			    String strState = "";
			    try {
			    	strPackage = map.get(ATTRIBUTE_NAME_PACKAGE).toString();
			    } catch (Exception e) {}
			    //имя картинки состояния
			    try {
			    	// The badge is stored as a resource id, so its entry name is recovered to
			    	// recognize the open state; an id of 0 throws here, which leaves strState
			    	// empty and sends the tap to the store page.
			    	strState = getResources().getResourceEntryName(Integer.valueOf(map.get(ATTRIBUTE_NAME_STATE).toString())); 
				} catch (Exception e) {}

				// Launches only for an "open" state with a non-empty package that can still be
				// launched; an app removed since then gets its store page. After starting the other
				// app, this whole process exits.
				if((strState.compareTo("our_open_en") == 0 ||  strState.compareTo("our_open_ru") == 0) && strPackage.length() > 0
						&& getPackageManager().getLaunchIntentForPackage(strPackage.trim()) != null) {
					Intent LaunchApp = getPackageManager().getLaunchIntentForPackage(strPackage.trim());
					startActivity(LaunchApp);
					System.exit(0);
				} else {
					//ссылка для установки если еще нет
					s = map.get(ATTRIBUTE_NAME_LINK).toString();
					//переходим на страницу в плей маркет 
					try {
							Uri uri = Uri.parse(s);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {}
				}
		}
	    });
	}
	
	@Override
	public void onBackPressed() {
		finish();
		OurCollections.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);	
	}
	
	@Override
	public void onClick(View v) {
		 switch(v.getId())
		 {
			 case R.id.iBBack_OurCollection:
				    finish();
					OurCollections.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);	
				break;
		 }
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
