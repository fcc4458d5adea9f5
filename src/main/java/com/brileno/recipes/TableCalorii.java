/*
 * Lists every product with pay = 1 in the mytablecalories table, with water, proteins, fats,
 * carbohydrates and kCal scaled by the product's weight in grams, followed by a total row, and
 * lets the user change one product's weight in a dialog. Each time the activity comes to the
 * front, onResume runs LoadDateToListView, which sets localResources for the chosen language,
 * rebuilds datac from the database and binds it through sAdapterC; the row click handler,
 * ShowDialog and UpdateListView all read state that this load sets up. ShowDialog shows the weight
 * as four digit fields, EditDate recomputes the scaled values while the digits change, and OK
 * stores the weight through UpdateNumberProduct, then rewrites the clicked row and the total row
 * in place. The trash button sets pay to 0 on all rows and reloads, which leaves only an
 * empty-list placeholder.
 */
package com.brileno.recipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity handles its four buttons in onClick, switching on the view id; list rows have their
 * own item listener, set in onCreate.
 */
public class TableCalorii extends Activity implements View.OnClickListener{
	
	TextView tvAppNameTableCalorii;
	ImageButton ibBackTableCalorii;
	ImageButton ibSearchProductTableCalorii;
	ImageButton ibFullTrashTableCalorii;
	TextView tvTableCaloriiCalc;
	TextView tvWaterTableCalorii;
	TextView tvProteinsTableCalorii;
	TextView tvFatsTableCalorii;
	TextView tvCarbohydratesTableCalorii;
	TextView tvKCalTableCalorii;
	ListView lvTableCaloriiCalc;
	Button bCalculationTableCalorii;
	TextView tvInfoTableCalorii;
	/**
	 * Adapter over datac; its getItem returns the very maps held in datac, which lets
	 * UpdateListView edit a row in place and then call notifyDataSetChanged.
	 */
	SimpleAdapter sAdapterC;
	SimpleAdapter sAdapterT;
	
	/**
	 * Two-letter language code read from preferences in LoadDateToListView; it is static, so every
	 * instance of the class shares it.
	 */
	public static String isLanguage = "";
	/**
	 * Resources built for isLanguage in LoadDateToListView; it stays null until that runs, and
	 * ShowDialog, UpdateListView and the empty-list row take their strings from it.
	 */
	Resources localResources;
		
	DBHelper dbHelper;
	/**
	 * Keys of each row map; the from array in LoadDateToListView pairs them in order with view ids
	 * in item_table_calorii.
	 */
	final String ATTRIBUTE_NAME_TAB_ID = "tab_id"; 
	final String ATTRIBUTE_NAME_TEXT = "product"; 
	final String ATTRIBUTE_NAME_WATER = "water"; 
	final String ATTRIBUTE_NAME_PROTEINS = "proteins"; 
	final String ATTRIBUTE_NAME_FATS = "fats"; 
	final String ATTRIBUTE_NAME_CARBO = "cardbo"; 
	final String ATTRIBUTE_NAME_KCAL = "kcal"; 
	final String ATTRIBUTE_NAME_NUMBER = "number"; 
	final String ATTRIBUTE_NAME_IMAGE = "image"; 
	final String ATTRIBUTE_NAME_WEIGHT = "weight"; 
	/**
	 * Index in datac of the total row: product rows fill indexes 0 to count - 1 and the total row
	 * is appended right after, so with three products it is 3.
	 */
	int PositionTotal = 0;
	
    /**
     * Row maps backing sAdapterC, cleared and refilled on each load; mc holds the row map being
     * built and is reused by LoadDateToListView and the Total branch of UpdateListView.
     */
    ArrayList<Map<String, Object>> datac = new ArrayList<Map<String, Object>>();
    Map<String, Object> mc;
    
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.table_calorii);        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        dbHelper = new DBHelper(this);		
        
		// The ad view from the layout gets a plain request when the activity is created.
		AdView adView = (AdView)this. findViewById(R.id.iadViewTableCalorii);
	    adView.loadAd(new AdRequest());
	    
	    tvAppNameTableCalorii = (TextView) findViewById(R.id.itvAppNameTableCalorii);
	    
		ibBackTableCalorii = (ImageButton) findViewById(R.id.iibBackTableCalorii);
		ibSearchProductTableCalorii = (ImageButton) findViewById(R.id.iibSearchProductTableCalorii);
		ibFullTrashTableCalorii = (ImageButton) findViewById(R.id.iibFullTrashTableCalorii);
		
		tvTableCaloriiCalc = (TextView) findViewById(R.id.itvTableCaloriiCalc);
		tvWaterTableCalorii = (TextView) findViewById(R.id.itvWaterTableCalorii);
		tvProteinsTableCalorii = (TextView) findViewById(R.id.itvProteinsTableCalorii);
		tvFatsTableCalorii = (TextView) findViewById(R.id.itvFatsTableCalorii);
		tvCarbohydratesTableCalorii = (TextView) findViewById(R.id.itvCarbohydratesTableCalorii);
		tvKCalTableCalorii = (TextView) findViewById(R.id.itvKCalTableCalorii);
		
		lvTableCaloriiCalc = (ListView) findViewById(R.id.ilvTableCaloriiCalc);
		bCalculationTableCalorii = (Button) findViewById(R.id.ibCalculationTableCalorii);
		tvInfoTableCalorii = (TextView) findViewById(R.id.itvInfoTableCalorii);		
		
		// All four buttons go to this activity's onClick.
		ibBackTableCalorii.setOnClickListener(this);
		ibSearchProductTableCalorii.setOnClickListener(this);
		ibFullTrashTableCalorii.setOnClickListener(this);		
		bCalculationTableCalorii.setOnClickListener(this); 

		lvTableCaloriiCalc.setOnItemClickListener(new AdapterView.OnItemClickListener()   {		
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				@SuppressWarnings("unchecked")
				Map<String,Object> mc = (Map<String, Object>) sAdapterC.getItem(position);
				String TabId = mc.get(ATTRIBUTE_NAME_TAB_ID).toString();
				String NameProduct = mc.get(ATTRIBUTE_NAME_TEXT).toString();
				String NumberProduct = mc.get(ATTRIBUTE_NAME_NUMBER).toString();
				
				// Only product rows carry a tab id; the empty-list placeholder and the total row
				// store an empty string, so clicking them opens no dialog.
				if (TabId.length()>0){
					ShowDialog(position, TabId, NameProduct, NumberProduct);
				}
				
			}    
        }); 
	}

	/**
	 * Builds the weight dialog for one product: a query fills the values per 100 g and the values
	 * for the stored weight, the image is a drawable named after the tab id, and the weight
	 * appears as four digit fields. Every failure inside is swallowed, so a failing step leaves
	 * the dialog partly filled or not shown.
	 */
	@SuppressLint("DefaultLocale")
	private void ShowDialog(int Position, final String TabId, String NameProduct, String NumberProduct){
		try{
			
			final Dialog dialog = new Dialog(this);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			dialog.setContentView(R.layout.dialog);
			dialog.setTitle(localResources.getString(R.string.products));			
			
			SQLiteDatabase dbc = dbHelper.getWritableDatabase();
			
			// The plain columns are the stored values per 100 g; the _f columns are scaled by the
			// stored weight. For example, water 80 with number 250 gives round(80 * 250 / 100.0,
			// 1) = 200.0, while kCal is rounded to a whole number.
			String selectQuery = " SELECT round(water * number / 100.0, 1) AS water_f, water," +
					 " round(proteins * number / 100.0, 1) AS proteins_f, proteins," +
					 " round(fats * number / 100.0, 1) AS fats_f, fats," +
					 " round(carbohydrates * number / 100.0, 1) AS carbohydrates_f, carbohydrates," +
					 " round(kCal * number / 100.0, 0) AS kCal_f, kCal, number," +
					 " description_ru, description_en" +
					 " FROM mytablecalories WHERE (pay = 1) and tab_id like '"+TabId.trim()+"'";
			
			Cursor cst = dbc.rawQuery(selectQuery, null);
			
			// Each matching row writes into the same views, so if several rows match, the last one
			// is what the dialog shows.
			if (cst.moveToFirst()) {
				do {
					try{
						
						TextView tvWaterDialogCount = (TextView) dialog.findViewById(R.id.itvWaterDialogCount);
						tvWaterDialogCount.setText(cst.getString(cst.getColumnIndex("water")));
						
						TextView tvProteinsDialogCount = (TextView) dialog.findViewById(R.id.itvProteinsDialogCount);
						tvProteinsDialogCount.setText(cst.getString(cst.getColumnIndex("proteins")));
						
						TextView tvFatsDialogCount = (TextView) dialog.findViewById(R.id.itvFatsDialogCount);
						tvFatsDialogCount.setText(cst.getString(cst.getColumnIndex("fats")));
						
						TextView tvCarbohydratesDialogCount = (TextView) dialog.findViewById(R.id.itvCarbohydratesDialogCount);
						tvCarbohydratesDialogCount.setText(cst.getString(cst.getColumnIndex("carbohydrates")));
						
						TextView tvKCalDialogCount = (TextView) dialog.findViewById(R.id.itvKCalDialogCount);
						tvKCalDialogCount.setText(cst.getString(cst.getColumnIndex("kCal")));
						
						TextView tvDescriptionDialogFull = (TextView) dialog.findViewById(R.id.itvDescriptionDialogFull);
						// The English description is used only when the language string is exactly
						// "en"; any other language gets the Russian column.
						if (localResources.getString(R.string.language).compareTo("en")==0){
							tvDescriptionDialogFull.setText(cst.getString(cst.getColumnIndex("description_en")));
						}else{
							tvDescriptionDialogFull.setText(cst.getString(cst.getColumnIndex("description_ru")));
						}					
						
						TextView tvWaterDialogNumber = (TextView) dialog.findViewById(R.id.itvWaterDialogNumber);
						tvWaterDialogNumber.setText(cst.getString(cst.getColumnIndex("water_f")));
						
						TextView tvProteinsDialogNumber = (TextView) dialog.findViewById(R.id.itvProteinsDialogNumber);
						tvProteinsDialogNumber.setText(cst.getString(cst.getColumnIndex("proteins_f")));
						
						TextView tvFatsDialogNumber = (TextView) dialog.findViewById(R.id.itvFatsDialogNumber);
						tvFatsDialogNumber.setText(cst.getString(cst.getColumnIndex("fats_f")));
						
						TextView tvCarbohydratesDialogNumber = (TextView) dialog.findViewById(R.id.itvCarbohydratesDialogNumber);
						tvCarbohydratesDialogNumber.setText(cst.getString(cst.getColumnIndex("carbohydrates_f")));
						
						TextView tvKCalDialogNumber = (TextView) dialog.findViewById(R.id.itvKCalDialogNumber);
						tvKCalDialogNumber.setText(cst.getString(cst.getColumnIndex("kCal_f")));
						
						TextView tvNumberDialogNumber = (TextView) dialog.findViewById(R.id.itvNumberDialogNumber);
						tvNumberDialogNumber.setText(cst.getString(cst.getColumnIndex("number")));
						
					}catch(Exception e) {
					} 	
				} while (cst.moveToNext());
			}
			
			cst.close();
			dbc.close();	
			
			try{
				ImageView tImageCalorii = (ImageView)dialog.findViewById(R.id.iivTabCaloriiDialog);
				
				Bitmap bitmapD;
				try{
					
					// The drawable name is tc_ plus the tab id padded to four digits, so tab 7
					// looks for tc_0007; if parsing the tab id throws, the black drawable is used
					// instead.
					bitmapD = BitmapFactory.decodeResource(getResources(), 
							getResources().getIdentifier("tc_" + String.format("%04d", Integer.valueOf(TabId)),"drawable", getPackageName()));					
				}catch(Exception e){
					bitmapD = BitmapFactory.decodeResource(getResources(), R.drawable.black);
				}
				tImageCalorii.setImageBitmap(bitmapD);		
								
			}catch(Exception ex){	
			}
			
			TextView tNameProduct = (TextView) dialog.findViewById(R.id.itvProductsDialog);
			tNameProduct.setText(NameProduct);
			
			// The weight is padded to four digits so that each digit field gets one character: 250
			// becomes "0250", which fills the fields with 0, 2, 5 and 0. If the weight text does
			// not parse, s stays "0000".
			String s = "0000";
			try{
				s = String.format("%04d", Integer.valueOf(NumberProduct));
			}catch(Exception ex){
			}
			
			final EditText ietNumber1 = (EditText) dialog.findViewById(R.id.ietNumber1);
			// Each substring sits in its own try, so a field whose slice cannot be taken shows 0
			// and the other fields are still filled.
			try{
				ietNumber1.setText(s.substring(0,1));
			}catch(Exception ex){
				ietNumber1.setText("0");
			}
					
			final EditText ietNumber2 = (EditText) dialog.findViewById(R.id.ietNumber2);
			try{
				ietNumber2.setText(s.substring(1,2));
			}catch(Exception ex){
				ietNumber2.setText("0");
			}
					
			final EditText ietNumber3 = (EditText) dialog.findViewById(R.id.ietNumber3);
			try{
				ietNumber3.setText(s.substring(2,3));
			}catch(Exception ex){
				ietNumber3.setText("0");
			}
					
			final EditText ietNumber4 = (EditText) dialog.findViewById(R.id.ietNumber4);
			try{
				ietNumber4.setText(s.substring(3,4));
			}catch(Exception ex){
				ietNumber4.setText("0");
			}
			
			Button ibUpNumber1 = (Button) dialog.findViewById(R.id.ibUpNumber1);
			// Each up button raises only its own digit, stopping at 9 with no carry into the next
			// field. The four digits are then joined and parsed, so 0, 3, 5, 0 gives 350, and
			// EditDate shows the matching amounts without writing anything to the database.
			ibUpNumber1.setOnClickListener(new View.OnClickListener() {            
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber1));
					if (num<9) {
						num+=1;
					}					
					ietNumber1.setText(String.valueOf(num));	
					EditDate(Integer.valueOf(digit(ietNumber1)+digit(ietNumber2)+
							digit(ietNumber3)+digit(ietNumber4)), dialog, TabId) ;
				}
			});
			
			Button ibUpNumber2 = (Button) dialog.findViewById(R.id.ibUpNumber2);
			ibUpNumber2.setOnClickListener(new View.OnClickListener() {            
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber2));
					if (num<9) {
						num+=1;
					}					
					ietNumber2.setText(String.valueOf(num));	
					EditDate(Integer.valueOf(digit(ietNumber1)+digit(ietNumber2)+
							digit(ietNumber3)+digit(ietNumber4)), dialog, TabId) ;
				}
			});
			
			Button ibUpNumber3 = (Button) dialog.findViewById(R.id.ibUpNumber3);
			ibUpNumber3.setOnClickListener(new View.OnClickListener() {            
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber3));
					if (num<9) {
						num+=1;
					}					
					ietNumber3.setText(String.valueOf(num));	
					EditDate(Integer.valueOf(digit(ietNumber1)+digit(ietNumber2)+
							digit(ietNumber3)+digit(ietNumber4)), dialog, TabId) ;
				}
			});
			
			Button ibUpNumber4 = (Button) dialog.findViewById(R.id.ibUpNumber4);
			ibUpNumber4.setOnClickListener(new View.OnClickListener() {            
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber4));
					if (num<9) {
						num+=1;
					}					
					ietNumber4.setText(String.valueOf(num));	
					EditDate(Integer.valueOf(digit(ietNumber1)+digit(ietNumber2)+
							digit(ietNumber3)+digit(ietNumber4)), dialog, TabId) ;
				}
			});
			
			Button ibDownNumber1 = (Button) dialog.findViewById(R.id.ibDownNumber1);
			// The down buttons mirror the up buttons: a digit stops at 0 and nothing is borrowed
			// from the next field.
			ibDownNumber1.setOnClickListener(new View.OnClickListener() {            
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber1));
					if (num>0) {
						num -=1;
					}					
					ietNumber1.setText(String.valueOf(num));	
					EditDate(Integer.valueOf(digit(ietNumber1)+digit(ietNumber2)+
							digit(ietNumber3)+digit(ietNumber4)), dialog, TabId) ;
				}
			});
			
			Button ibDownNumber2 = (Button) dialog.findViewById(R.id.ibDownNumber2);
			ibDownNumber2.setOnClickListener(new View.OnClickListener() {            
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber2));
					if (num>0) {
						num -=1;
					}					
					ietNumber2.setText(String.valueOf(num));	
					EditDate(Integer.valueOf(digit(ietNumber1)+digit(ietNumber2)+
							digit(ietNumber3)+digit(ietNumber4)), dialog, TabId) ;
				}
			});
			
			Button ibDownNumber3 = (Button) dialog.findViewById(R.id.ibDownNumber3);
			ibDownNumber3.setOnClickListener(new View.OnClickListener() {            
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber3));
					if (num>0) {
						num -=1;
					}					
					ietNumber3.setText(String.valueOf(num));	
					EditDate(Integer.valueOf(digit(ietNumber1)+digit(ietNumber2)+
							digit(ietNumber3)+digit(ietNumber4)), dialog, TabId) ;
				}
			});
			
			Button ibDownNumber4 = (Button) dialog.findViewById(R.id.ibDownNumber4);
			ibDownNumber4.setOnClickListener(new View.OnClickListener() {            
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber4));
					if (num>0) {
						num -=1;
					}					
					ietNumber4.setText(String.valueOf(num));	
					EditDate(Integer.valueOf(digit(ietNumber1)+digit(ietNumber2)+
							digit(ietNumber3)+digit(ietNumber4)), dialog, TabId) ;
				}
			});
			
			// Final copy of the row position, so the OK listener can use it after ShowDialog
			// returns.
			final int fPosition = Position;
			
			Button newButtonOk = (Button) dialog.findViewById(R.id.ibOkProductsDialog);
			newButtonOk.setOnClickListener(new View.OnClickListener() {
							
				// OK stores the joined digits as the new weight first, and only then rewrites the
				// clicked row and the total row, because both refreshes read the weight just
				// written; "0045" is stored as 45.
				public void onClick(View v) {
					int iTabId = Integer.valueOf(TabId);
					UpdateNumberProduct(TabId, digit(ietNumber1)+digit(ietNumber2)+
							digit(ietNumber3)+digit(ietNumber4));
					UpdateListView("Update", fPosition, iTabId);
					UpdateListView("UpdateTotal", PositionTotal, 0);					
					dialog.dismiss();
				}
							
			});	
			
			dialog.show();
			
		}catch(Exception ex){
		}
	}
	
	/**
	 * The text of a digit field, where a field the user emptied counts as 0, so the up and down
	 * buttons and OK never parse an empty text and the other digits keep their places.
	 */
	private String digit(EditText field) {
		return field.getText().length() > 0 ? field.getText().toString() : "0";
	}

	/**
	 * Previews a weight without storing it. The number label is set first, then the scaled values
	 * are recomputed in SQL with iNumber written into the query: iNumber 120 with fats 5 gives
	 * round(5 * 120 / 100.0, 1) = 6.0. Errors are swallowed and leave the previous values on
	 * screen.
	 */
	@SuppressLint("DefaultLocale")
	private void EditDate(int iNumber, Dialog dialog, String TabId){
		try{
			
			TextView tvNumberDialogNumber = (TextView) dialog.findViewById(R.id.itvNumberDialogNumber);
			tvNumberDialogNumber.setText(String.valueOf(iNumber));	
			
			SQLiteDatabase dbc = dbHelper.getWritableDatabase();
			
			String selectQuery = " SELECT round(water * " + iNumber + " / 100.0, 1) AS water_f," +
					 " round(proteins * " + iNumber + " / 100.0, 1) AS proteins_f," +
					 " round(fats * " + iNumber + " / 100.0, 1) AS fats_f," +
					 " round(carbohydrates * " + iNumber + " / 100.0, 1) AS carbohydrates_f," +
					 " round(kCal * " + iNumber + " / 100.0, 0) AS kCal_f" +					 
					 " FROM mytablecalories WHERE (pay = 1) and tab_id like '"+TabId.trim()+"'";
			
			Cursor cst = dbc.rawQuery(selectQuery, null);
			
			if (cst.moveToFirst()) {
				do {
					try{						
						
						TextView tvWaterDialogNumber = (TextView) dialog.findViewById(R.id.itvWaterDialogNumber);
						tvWaterDialogNumber.setText(cst.getString(cst.getColumnIndex("water_f")));
						
						TextView tvProteinsDialogNumber = (TextView) dialog.findViewById(R.id.itvProteinsDialogNumber);
						tvProteinsDialogNumber.setText(cst.getString(cst.getColumnIndex("proteins_f")));
						
						TextView tvFatsDialogNumber = (TextView) dialog.findViewById(R.id.itvFatsDialogNumber);
						tvFatsDialogNumber.setText(cst.getString(cst.getColumnIndex("fats_f")));
						
						TextView tvCarbohydratesDialogNumber = (TextView) dialog.findViewById(R.id.itvCarbohydratesDialogNumber);
						tvCarbohydratesDialogNumber.setText(cst.getString(cst.getColumnIndex("carbohydrates_f")));
						
						TextView tvKCalDialogNumber = (TextView) dialog.findViewById(R.id.itvKCalDialogNumber);
						tvKCalDialogNumber.setText(cst.getString(cst.getColumnIndex("kCal_f")));	
						
					}catch(Exception e) {
					} 	
				} while (cst.moveToNext());
			}
			
			cst.close();
			dbc.close();			
			
		}catch(Exception ex){
		}
	}
			
    /**
     * Rebuilds the whole screen. The language is the isLanguage preference, which defaults to the
     * first two letters of the system locale (en_US gives en). It also becomes the default Locale
     * and the basis of localResources, which must be set before the labels and row texts below are
     * read.
     */
    @SuppressLint("DefaultLocale")
	private void LoadDateToListView(){
		
		Configuration sysConfig = getResources().getConfiguration();
		Locale curLocale = sysConfig.locale;
		SharedPreferences myPrefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
		isLanguage = myPrefs.getString("isLanguage", curLocale.toString().substring(0, 2).toLowerCase());
		
		Resources baseResources = getResources();
		Locale locale = new Locale(isLanguage);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);
		
		tvAppNameTableCalorii.setText(localResources.getString(R.string.table_calorii));
		tvTableCaloriiCalc.setText(localResources.getString(R.string.table_calorii_calc));
		tvWaterTableCalorii.setText(localResources.getString(R.string.water));
		tvProteinsTableCalorii.setText(localResources.getString(R.string.proteins));
		tvFatsTableCalorii.setText(localResources.getString(R.string.fats));
		tvCarbohydratesTableCalorii.setText(localResources.getString(R.string.carbohydrates));
		tvKCalTableCalorii.setText(localResources.getString(R.string.kcal));
		bCalculationTableCalorii.setText(localResources.getString(R.string.calculation));
		tvInfoTableCalorii.setText(localResources.getString(R.string.info));	
		
		String selectQueryCalc;
		
		// The two queries scale each nutrient by the stored grams in the same way and differ only
		// in the sort column, so rows are ordered by the name in the displayed language.
		if (localResources.getString(R.string.language).compareTo("en")==0){
			selectQueryCalc = 
					 " SELECT tab_id, product_en, product_ru," +
					 " water * Number / 100.0 AS water," +
					 " proteins * Number / 100.0 AS proteins," +
					 " fats * Number / 100.0 AS fats," +
					 " carbohydrates * Number / 100.0 AS carbohydrates," +
					 " kCal * Number / 100.0 as kCal, number" +
					 " FROM mytablecalories" +
					 " WHERE pay = 1 ORDER BY product_en ";
		}else{
			selectQueryCalc = 
					 " SELECT tab_id, product_en, product_ru," +
					 " water * Number / 100.0 AS water," +
					 " proteins * Number / 100.0 AS proteins," +
					 " fats * Number / 100.0 AS fats," +
					 " carbohydrates * Number / 100.0 AS carbohydrates," +
					 " kCal * Number / 100.0 as kCal, number" +
					 " FROM mytablecalories" +
					 " WHERE pay = 1 ORDER BY product_ru ";
		}
			
		
		SQLiteDatabase dbc = dbHelper.getWritableDatabase();
		
        Cursor csc = dbc.rawQuery(selectQueryCalc, null);
        
        // Clearing first keeps repeated loads, such as onResume followed by the calculation
        // button, from stacking duplicate rows.
        datac.clear();
        
        int count = 0;
        if (csc.moveToFirst()) {
			do {
				count +=1;
				mc = new HashMap<String, Object>();
    			mc.clear();
    			    			
    			// The black drawable is kept only when building the identifier throws.
    			int idImage = R.drawable.black;
    			try{
    				idImage = getResources().getIdentifier("tc_" + String.format("%04d", csc.getInt(csc.getColumnIndex("tab_id"))), 
    						"drawable", getPackageName());
    			}catch(Exception e){
    				
    			}
    			
				mc.put(ATTRIBUTE_NAME_IMAGE, idImage);
				
				// The tab id is stored as an Integer; the click handler reads it back through
				// toString.
				mc.put(ATTRIBUTE_NAME_TAB_ID, csc.getInt(csc.getColumnIndex("tab_id")));
				if (localResources.getString(R.string.language).compareTo("en")==0){
					
					mc.put(ATTRIBUTE_NAME_TEXT, csc.getString(csc.getColumnIndex("product_en")));
				}else{
				
					mc.put(ATTRIBUTE_NAME_TEXT, csc.getString(csc.getColumnIndex("product_ru")));
				}
				
				mc.put(ATTRIBUTE_NAME_WATER, csc.getString(csc.getColumnIndex("water")));
				mc.put(ATTRIBUTE_NAME_PROTEINS, csc.getString(csc.getColumnIndex("proteins")));
				mc.put(ATTRIBUTE_NAME_FATS, csc.getString(csc.getColumnIndex("fats")));
				mc.put(ATTRIBUTE_NAME_CARBO, csc.getString(csc.getColumnIndex("carbohydrates")));
				mc.put(ATTRIBUTE_NAME_KCAL, csc.getString(csc.getColumnIndex("kCal")));
				mc.put(ATTRIBUTE_NAME_NUMBER, csc.getString(csc.getColumnIndex("number")));
				mc.put(ATTRIBUTE_NAME_WEIGHT, localResources.getString(R.string.weight));	
				datac.add(mc);				
			} while (csc.moveToNext());
		}		
        
		csc.close();
		dbc.close();
		
		// With no paid products, a single placeholder row with an empty tab id is shown and
		// PositionTotal keeps its old value. Otherwise the total row is appended at index count
		// and PositionTotal records that index.
		if (count==0){
			mc = new HashMap<String, Object>();
			mc.clear();
			mc.put(ATTRIBUTE_NAME_IMAGE, R.drawable.black);
			mc.put(ATTRIBUTE_NAME_TAB_ID, "");
			mc.put(ATTRIBUTE_NAME_TEXT, localResources.getString(R.string.the_list_is_empty));
			mc.put(ATTRIBUTE_NAME_WATER, "");
			mc.put(ATTRIBUTE_NAME_PROTEINS, "");
			mc.put(ATTRIBUTE_NAME_FATS, "");
			mc.put(ATTRIBUTE_NAME_CARBO, "");
			mc.put(ATTRIBUTE_NAME_KCAL, "");
			mc.put(ATTRIBUTE_NAME_NUMBER, "");
			mc.put(ATTRIBUTE_NAME_WEIGHT, "");
			datac.add(mc);
		}else{
			// The Total branch only appends to datac and never touches sAdapterC, so it is safe to
			// call here, before the adapter below is created.
			UpdateListView("Total",0, 0);
			PositionTotal = count;
		}		
				
		String[] from = { ATTRIBUTE_NAME_IMAGE, ATTRIBUTE_NAME_TAB_ID, ATTRIBUTE_NAME_TEXT, ATTRIBUTE_NAME_NUMBER, ATTRIBUTE_NAME_WATER, 
				ATTRIBUTE_NAME_PROTEINS, ATTRIBUTE_NAME_FATS, ATTRIBUTE_NAME_CARBO, ATTRIBUTE_NAME_KCAL, ATTRIBUTE_NAME_WEIGHT};
		int[] to = { R.id.iivImgProduct, R.id.itvTabIdTableCalorii, R.id.itvNameProduct, R.id.itvNumberProduct, R.id.itvWaterTableCalorii, R.id.itvProteinsTableCalorii, 
				R.id.itvFatsTableCalorii, R.id.itvCarbohydratesTableCalorii, R.id.itvKCalTableCalorii, R.id.itvWeightProduct};
		
		// A new adapter is built over datac on every load, and the ListView is looked up again
		// before it is attached.
		sAdapterC = new SimpleAdapter(this, datac, R.layout.item_table_calorii, from, to);
		lvTableCaloriiCalc = (ListView) findViewById(R.id.ilvTableCaloriiCalc);
		
		
		lvTableCaloriiCalc.setAdapter(sAdapterC);
		
		
	}
    
    /**
     * Type chooses the work. Total appends a new row of sums over all paid products. UpdateTotal
     * writes those sums into the existing row at position. Update writes the sums for one tab id
     * into the row at position, and is skipped when TabId is 0 or less. Aggregates without GROUP
     * BY return exactly one row, so each call touches at most one list row.
     */
    private void UpdateListView(String Type, int position, int TabId){
    	SQLiteDatabase dbc = dbHelper.getWritableDatabase();
    	String selectQuery = "";
		
		if (Type.compareTo("Total")==0 || Type.compareTo("UpdateTotal")==0){
			selectQuery = 
					 " SELECT SUM(water * number / 100.0) AS water," +
					 " SUM(proteins * number / 100.0) AS proteins," +
					 " SUM(fats * number / 100.0) AS fats," +
					 " SUM(carbohydrates * number) / 100.0 AS carbohydrates," +
					 " SUM(kCal * number / 100.0) AS kCal, SUM(number) number" +
					 " FROM mytablecalories WHERE (pay = 1) ";
		}else{
			// Only Update reaches this branch; with a TabId of 0 or less the query stays empty,
			// nothing is read, and only the database is closed.
			if (TabId>0){
				selectQuery = 
					 " SELECT SUM(water * number / 100.0) AS water," +
					 " SUM(proteins * number / 100.0) AS proteins," +
					 " SUM(fats * number / 100.0) AS fats," +
					 " SUM(carbohydrates * number) / 100.0 AS carbohydrates," +
					 " SUM(kCal * number / 100.0) AS kCal, SUM(number) number" +
					 " FROM mytablecalories WHERE (pay = 1) and tab_id like '" + TabId + "'";
			}
		}
		
		if (selectQuery.length()>0){
			
			Cursor cst = dbc.rawQuery(selectQuery, null);
			
			if (cst.moveToFirst()) {
				do {
					if (Type.compareTo("Total") == 0) {
						mc = new HashMap<String, Object>();
						mc.clear();
						mc.put(ATTRIBUTE_NAME_IMAGE, R.drawable.black);
						mc.put(ATTRIBUTE_NAME_TAB_ID, "");
						mc.put(ATTRIBUTE_NAME_TEXT, localResources.getString(R.string.total));
						mc.put(ATTRIBUTE_NAME_WATER,cst.getString(cst.getColumnIndex("water")));
						mc.put(ATTRIBUTE_NAME_PROTEINS, cst.getString(cst.getColumnIndex("proteins")));
						mc.put(ATTRIBUTE_NAME_FATS, cst.getString(cst.getColumnIndex("fats")));
						mc.put(ATTRIBUTE_NAME_CARBO, cst.getString(cst.getColumnIndex("carbohydrates")));
						mc.put(ATTRIBUTE_NAME_KCAL, cst.getString(cst.getColumnIndex("kCal")));
						mc.put(ATTRIBUTE_NAME_NUMBER, cst.getString(cst.getColumnIndex("number")));
						mc.put(ATTRIBUTE_NAME_WEIGHT, localResources.getString(R.string.weight));	
						datac.add(mc);
						
					} else {
						// The puts change the map inside datac itself, and notifyDataSetChanged
						// redraws the list; a bad position or missing adapter is swallowed. The
						// product name key is never written, so the row keeps its name.
						try {
							@SuppressWarnings("unchecked")
							Map<String, Object> m = (Map<String, Object>) sAdapterC.getItem(position);
							m.put(ATTRIBUTE_NAME_WATER, cst.getString(cst.getColumnIndex("water")));
							m.put(ATTRIBUTE_NAME_PROTEINS, cst.getString(cst.getColumnIndex("proteins")));
							m.put(ATTRIBUTE_NAME_FATS, cst.getString(cst.getColumnIndex("fats")));
							m.put(ATTRIBUTE_NAME_CARBO, cst.getString(cst.getColumnIndex("carbohydrates")));
							m.put(ATTRIBUTE_NAME_KCAL, cst.getString(cst.getColumnIndex("kCal")));
							m.put(ATTRIBUTE_NAME_NUMBER, cst.getString(cst.getColumnIndex("number")));							
							sAdapterC.notifyDataSetChanged();

						} catch (Exception ex) {
						}
					}
				} while (cst.moveToNext());
			}
    		
			cst.close();
    	}
			
		dbc.close();		
	}
	
    @Override    
	public void onBackPressed() { 
		
		this.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		
	}
    
    /**
     * Closing the helper on stop is undone later, because every load and update opens the database
     * again through getWritableDatabase.
     */
    protected void onStop() {
		try{
			dbHelper.close();		
		}catch(Exception ex){
		}
		super.onStop();
	}
    
	public void onClick(View v) {
    	  switch (v.getId()) {
    	  case R.id.iibBackTableCalorii: //назад
    		  this.finish();
  			  overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    		  break;
    	  case R.id.iibSearchProductTableCalorii: //выбрать продукты
    		// When the user returns from Products, onResume runs and reloads the list, so products
    		// chosen there appear.
    		Intent intent = new Intent();
  			intent.setClass(this, Products.class);
  			startActivity(intent);
  			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    		break;
    	  case R.id.iibFullTrashTableCalorii: //очистить весь список продуктов
    		// A null where clause sets pay to 0 on every row of the table; the reload then finds
    		// no paid products and shows the placeholder.
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
    		ContentValues cv = new ContentValues();
    		cv.put("pay", 0);			
    		db.update("mytablecalories", cv, null, null);				
    		db.close(); 
    		
    		LoadDateToListView();
    		break;
    	  case R.id.ibCalculationTableCalorii: //рассчитать
    		  LoadDateToListView();
    		break;
    	  default:
    	    break;
    	  }
    }
    
    /**
     * The list is reloaded each time the activity comes to the front; an exception there is
     * swallowed and leaves the previous list on screen.
     */
    protected void onResume() {
		try{
			LoadDateToListView();					
		}catch(Exception ex){
		}
    	super.onResume();
    }
    
    /**
     * Writes the new weight and sets pay = 1 on the row whose tab_id matches; tab_id is written
     * back with its own value. If either string fails to parse, nothing is written. A weight of
     * "0000" is stored as 0, so the product stays listed with zero amounts.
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
			db.update("mytablecalories", cv, "tab_id=" + tab_id, null);

			db.close();
		} catch (Exception ex) {
		}
	}

}
