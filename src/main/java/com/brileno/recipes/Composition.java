/*
 * Shows one recipe, chosen by the id and name passed in the starting intent, with its picture,
 * favourite flag, complexity facts, an ingredient list parsed from a semicolon-separated text,
 * numbered preparation steps and a promo panel for another app. onCreate wires the views and
 * listeners, then calls LoadDateOfView, which reads the tables through DBHelper in one pass. That
 * call must come first because it creates the list adapter that the click handlers and onResume
 * read. Each ingredient row's drawable id doubles as its basket state, and its list position is
 * the comp_id stored in myshopbasket, so the list, the basket table and the counter icon updated
 * by setCountProductBasket stay in step through that shared index. Labels come from a Resources
 * object built for the language saved in preferences rather than the system locale.
 */
package com.brileno.recipes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the one click listener for every button registered in onCreate; onClick dispatches on
 * the view id.
 */
public class Composition extends Activity implements View.OnClickListener{
	
	/**
	 * Intent extra keys for the recipe id and name; IntentFinish reuses them when passing the
	 * recipe on.
	 */
	public static final String EXT_REC_ID     = "rec_id"; 
	public static final String EXT_REC_NAME     = "rec_name"; 
 
	
	/**
	 * Language code chosen in LoadDateOfView; it is static, so every instance of this class shares
	 * it and other classes can read it.
	 */
	public static String isLanguage = ""; 
	/**
	 * Set from the pub_id column of each matching recipe row, so after loading it holds the last
	 * row's value.
	 */
	public static int PUB_ID = 0;

	
	final String ATTRIBUTE_NAME_TEXT = "text";        //Название продукта
	final String ATTRIBUTE_NAME_COUNT = "count";      //Количество продукта
	final String ATTRIBUTE_NAME_TYPE = "type";        //Тип продукта
	/**
	 * The drawable id stored under this key is both the icon shown and the row's state: its
	 * resource entry name (shop_basket_add, shop_basket_del or black) is read back by the click
	 * handlers to decide what a tap does.
	 */
	final String ATTRIBUTE_NAME_RECYCLE = "recycle";  //Картинка для корзины
                        
	/**
	 * Recipe id as text from the intent; it is joined into SQL and parsed with Integer.valueOf
	 * when writing to the basket, so it must hold digits.
	 */
	String REC_ID = "";
	String REC_NAME = "";
	/**
	 * Mirror of the favorite column (0 or 1), flipped in onClick and written back to the database.
	 */
	int FAVORID = 0;  
	
	int LOAD_IMAGE = 0;
	TextView nameRecipes;	
	String language; 
	TextView textBonAppetit;
	ListView lvSimple;
	
	TextView nameView;
	Button btnBack;
	Button btnMenu;
	Button btnFavorid;
	
	Button bAddAllShopBasketComposition;
	ImageView ivImgPubComposition;
	ImageView ivImgStateComposition;
	ImageButton iBack;
	ImageButton btnShopBasket;
	ImageButton btnTableComp;
	ImageButton iFavorite;	
	  
	Button btnPublisher;                               
	Button bOurCollectionBtn;
    /**
     * Resources built for the chosen language in LoadDateOfView; every label is read from here,
     * not from getResources().
     */
    Resources localResources;  
    LinearLayout llPubMyApp;
	DBHelper dbHelper;
	Bitmap bitmap;
	Bitmap bitmapState;
	LinearLayout llayoutTabButtonComp1;
	ImageView vImgMain;
	LinearLayout lPreparation;
	LinearLayout lComposition;
	LinearLayout lComplexity;
	LinearLayout llPubBanner;
	ScrollView svScrollerComposition;
	int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	int fillParent = LinearLayout.LayoutParams.FILL_PARENT;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.composition);  
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		dbHelper = new DBHelper(this); 
        // The starting intent must carry both extras; getExtras() returns null when there are
        // none.
        Bundle extras = getIntent().getExtras();
		REC_ID = extras.getString(EXT_REC_ID);
		REC_NAME = extras.getString(EXT_REC_NAME); 
         
		btnBack = (Button)findViewById(R.id.iBtnBack); 
		btnMenu = (Button)findViewById(R.id.iBtnMenu);
        btnFavorid = (Button)findViewById(R.id.iFavoritBtn);		 	 
		nameView = (TextView)findViewById(R.id.textCompositionName);
		llayoutTabButtonComp1 = (LinearLayout)findViewById(R.id.illayoutTabButtonComp1);
		llPubBanner  = (LinearLayout)findViewById(R.id.illPubBanner);	
		vImgMain = (ImageView) findViewById(R.id.ivImgMain); 
		nameRecipes = (TextView)findViewById(R.id.tvTextName);
		lPreparation = (LinearLayout) findViewById(R.id.llPreparation);
		lComposition = (LinearLayout) findViewById(R.id.llComposition);
		lComplexity = (LinearLayout) findViewById(R.id.llComplexity);
		textBonAppetit = (TextView)findViewById(R.id.tvTextBonAppetit);      
		btnPublisher = (Button)findViewById(R.id.iPublisherBtn);
		bOurCollectionBtn = (Button)findViewById(R.id.ibOurCollectionBtn);   
		llPubMyApp = (LinearLayout)findViewById(R.id.illPubMyApp);  
		ivImgPubComposition = (ImageView) findViewById(R.id.iivImgPubComposition);
		ivImgStateComposition = (ImageView) findViewById(R.id.iivImgStateComposition);
		iBack = (ImageButton)findViewById(R.id.iBBack_comp);	
		btnShopBasket = (ImageButton)findViewById(R.id.ibut_shop_basket_comp);
		btnTableComp= (ImageButton)findViewById(R.id.but_table_comp);
		iFavorite = (ImageButton)findViewById(R.id.iBFavorite_comp);
		bAddAllShopBasketComposition = (Button)findViewById(R.id.ibAddAllShopBasketComposition); 
		svScrollerComposition = (ScrollView)findViewById(R.id.isvScrollerComposition);         
		btnBack.setOnClickListener(this);	
		btnMenu.setOnClickListener(this);
		btnFavorid.setOnClickListener(this);	
		btnPublisher.setOnClickListener(this);     
		bOurCollectionBtn.setOnClickListener(this);
		ivImgPubComposition.setOnClickListener(this);
		iBack.setOnClickListener(this);  
		btnShopBasket.setOnClickListener(this);
		btnTableComp.setOnClickListener(this);
		iFavorite.setOnClickListener(this);
		bAddAllShopBasketComposition.setOnClickListener(this);        
	
		// This banner loads in every case; the second one, adViewC, loads only in the
		// non-landscape branch below.
		AdView adViewR = (AdView)this.findViewById(R.id.adViewCR);
		adViewR.loadAd(new AdRequest());	 
		 
        // Reads back the orientation requested above; portrait leads to the else branch, which
        // shows the title, tab bar and banner row.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			nameView.setVisibility(View.GONE); 
			llayoutTabButtonComp1.setVisibility(View.GONE); 
			llPubBanner.setVisibility(View.GONE); 
        } 
		else
		{  
			nameView.setVisibility(View.VISIBLE);
			llayoutTabButtonComp1.setVisibility(View.VISIBLE); 
			llPubBanner.setVisibility(View.VISIBLE); 
			
			AdView adView = (AdView)this.findViewById(R.id.adViewC);
	        adView.loadAd(new AdRequest()); 
        }                          
        
        // Must run before the listener below is set: LoadDateOfView is where lvSimple is looked up
        // and given its adapter, so lvSimple is null until it returns.
        LoadDateOfView();
         
		lvSimple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		    	// получаем Map по переданной позиции
		    	try
		    	{ 
					  // The adapter's items are the same HashMaps built in LoadDateOfView, so
					  // changing one here changes what its row shows after notifyDataSetChanged.
					  SimpleAdapter adapter = (SimpleAdapter) lvSimple.getAdapter() ;
						Map m = (Map) adapter.getItem(position); 
						// The entry name of the stored drawable tells the state; header rows carry
						// black, which matches neither branch, so tapping them does nothing.
						String NameShotBasket = getResources().getResourceEntryName((Integer)m.get("recycle"));
						String CompName = m.get(ATTRIBUTE_NAME_TEXT).toString();
						    
						  //вытаскивам Count Type 
						 String strCount = "";
						 // Count text is either a plain number or a fraction. The loop walks back
						 // from the end looking for '/', stopping before index 0; for "1/2" it
						 // finds y=1 and gives 1.0/2.0 = 0.5. Without a slash the whole text is
						 // parsed, so "200" gives 200.0.
						 double CompCount = 0;
						 String CompType = "";
						 try
						 {
						 strCount = m.get(ATTRIBUTE_NAME_COUNT).toString();
						 boolean existS = false;
						 for (int y=strCount.length()-1; y > 0; y--) {
							 if(strCount.substring(y,y+1).compareTo("/")==0)
							 {
								 existS = true;
								 Double x1 = Double.valueOf(strCount.substring(0,y).toLowerCase().trim());
								 Double x2 = Double.valueOf(strCount.substring(y+1,strCount.length()).toLowerCase().trim());
								 CompCount = x1/x2;
							 }
						 } 		 		  	 
						 if(!existS)CompCount = Double.valueOf(m.get(ATTRIBUTE_NAME_COUNT).toString());
						 CompType = m.get(ATTRIBUTE_NAME_TYPE).toString();
						 }
						 catch(Exception e){CompCount = 0;}	 
						 if(NameShotBasket.compareTo("shop_basket_del")==0)
						    {
							  m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_add); 
							  // The list position serves as comp_id, matching the index
							  // LoadDateOfView used when it marked rows from the basket table.
							  delProductShotBasket(Integer.valueOf(REC_ID),position);
							  // Refreshes the counter icon after each change.
							  setCountProductBasket(btnShopBasket);
							     
						    } 
						  else 
							  if(NameShotBasket.compareTo("shop_basket_add")==0)
							   {
								  m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_del);
								  addProductShotBasket(Integer.valueOf(REC_ID),position,CompName, CompCount, CompType);
								  setCountProductBasket(btnShopBasket);
								  
							   }
						  
						// Redraws the list so the swapped icon appears.
						adapter.notifyDataSetChanged();
		    	    	
		    	 } 
		    	 catch(Exception e) {  }
		    }
		  });  
		
    
		// Shows the basket count once at start; onResume repeats this on every return.
		setCountProductBasket(btnShopBasket);
		
    }
	
	 
	 
    
	 /**
	  * Fills the screen from the database in one pass: language, basket marks, recipe header and
	  * ingredients, preparation steps, then the promo panel, closing the database at the end. The
	  * layout containers it fills are cleared first and the list gets a new adapter, so a repeat
	  * call replaces content rather than appending to it.
	  */
	 public void LoadDateOfView(){ 
		 
	    // Scrolls to the top so a fresh load starts at the recipe picture.
	    svScrollerComposition.fullScroll(ScrollView.FOCUS_UP);     
	    svScrollerComposition.pageScroll(ScrollView.FOCUS_UP);
		 
		Configuration sysConfig = getResources().getConfiguration();
		Locale curLocale = sysConfig.locale;  
		// The preferences file is named after the package plus _preferences. The default is the
		// first two letters of the system locale, lowercased: a locale printed as ru_RU gives ru.
		SharedPreferences myPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE); 
        isLanguage = myPrefs.getString("isLanguage",curLocale.toString().substring(0, 2).toLowerCase());
          
  		//Загрузка настройки языка
  		    
		        Resources baseResources = getResources();  
				Locale locale = new Locale(isLanguage);
				// This also changes the process-wide default locale, which affects later
				// Locale-sensitive calls such as toUpperCase with no argument.
				Locale.setDefault(locale); 
				Configuration config = new Configuration(); 
				config.locale = locale;
				// A separate Resources over the same assets, so only strings read through
				// localResources follow the chosen language; getResources() keeps the system
				// configuration.
				localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);   
		   
  		 
		 String selectQuerySB = "SELECT * FROM myshopbasket WHERE rec_id = "+REC_ID.trim();
		 SQLiteDatabase db;
		 db = dbHelper.getWritableDatabase();
		 Cursor csb = db.rawQuery(selectQuerySB, null);
		 
		 // Marks which ingredient positions of this recipe are already in the basket: slot comp_id
		 // becomes 1 for each stored row, so comp_id values must lie between 0 and 99.
		 int mCopmId [] = new int[100];  
		 
         for (int i=0; i < 100; i++) { 
                 mCopmId[i] = 0;
        }   
		 if (csb.moveToFirst()) {    
             do {  
               	  mCopmId[csb.getInt(csb.getColumnIndex("comp_id"))] = 1; 
               } while (csb.moveToNext());  
             }
       
		 csb.close(); 
		 	     
		 // rec_id must match exactly, while the name only needs to start with REC_NAME, because
		 // LIKE with a trailing % does a prefix match.
		 String selectQuery = "SELECT * FROM myrecipes WHERE rec_id = '"+REC_ID.trim()+"' and rec_name like ?  ";
		 Cursor c = db.rawQuery(selectQuery, new String[] { REC_NAME.trim()+"%" }); 
		 LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(wrapContent,wrapContent);
		 LinearLayout.LayoutParams lParamsImage = new LinearLayout.LayoutParams(fillParent,wrapContent);
		 ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		  
             // Each matching row overwrites the header views and appends its ingredients to data;
             // with one match, list positions run from 0 without gaps.
             if (c.moveToFirst()) {
                 int rec_idColIndex = c.getColumnIndex("rec_id");
                 int recnameColIndex = c.getColumnIndex("rec_name");
                 int favoriteColIndex = c.getColumnIndex("favorite");
                 int compositionColIndex = c.getColumnIndex("composition");
                 
				 
             	do { 
              							 
             		  PUB_ID =  c.getInt(c.getColumnIndex("pub_id"));
				 
				 	  String strValue = "";
				 	  try{
					      strValue = c.getString(recnameColIndex);
				 	  }catch(Exception e){ }
				      nameRecipes.setText(strValue); 
				      try {
						// The picture name is built from the id padded to five digits with its
						// first digit dropped: rec_id 123 becomes 00123, then 0123, giving
						// main_0123.
						bitmap = BitmapFactory.decodeResource ( 
									getResources(),	getResources().getIdentifier("main_"+String.format("%05d", c.getInt(rec_idColIndex)).substring(1,5)
											,       "drawable", getPackageName()));
                  	 
                      }
                      catch(Exception e)
                      {
                    	  // Fallback picture used when building the name or decoding throws.
                    	  bitmap = BitmapFactory.decodeResource 
                          ( 
            						getResources(),     
            						R.drawable.black
            					   );	
                      } 
				      vImgMain.setImageBitmap(bitmap);
				      
				      FAVORID = c.getInt(favoriteColIndex);
							// Favorite 1 shows the remove label and the favorit_add2 icon, and
							// anything else shows the add label and favorit_delete2; onClick uses
							// the same pairing when toggling.
							if(c.getInt(favoriteColIndex) == 1)  
							{
								btnFavorid.setText(localResources.getString(R.string.favorit_not));   
								bitmap =  BitmapFactory.decodeResource 
										( 
											getResources(),
											getResources().getIdentifier("favorit_add2","drawable", getPackageName())
									    );
							}
							else
							{
					    	   	  btnFavorid.setText(localResources.getString(R.string.favorit)); 
								  bitmap =  BitmapFactory.decodeResource 
									(   
										getResources(),	
										getResources().getIdentifier("favorit_delete2","drawable", getPackageName())
									);
							} 
							iFavorite.setImageBitmap(bitmap);
						    // Cleared before refilling so that reloads do not stack text.
						    lComplexity.removeAllViews();  
						    lComposition.removeAllViews();  
							TextView newTextComplexity = new TextView(this); 
				        	 newTextComplexity.setTextSize(14);
				        	 newTextComplexity.setTextColor(Color.parseColor("#605a5d")); 
				        	 newTextComplexity.setPadding(10, 0, 10, 0); 
				        	 // Complexity is always shown, uppercased in the default locale set
				        	 // above; time, servings and calories follow only when greater than
				        	 // zero.
				        	 newTextComplexity.setText(localResources.getString(R.string.text_info_full_1)+": "+c.getString(c.getColumnIndex("complexity")).toUpperCase());	 
				        	 	
				        	 lComplexity.addView(newTextComplexity, lParams); 
				        	 if(c.getInt(c.getColumnIndex("time"))>0)
				        	 {
				        		 newTextComplexity = new TextView(this); 
				            	 newTextComplexity.setTextSize(14);
				            	 newTextComplexity.setTextColor(Color.parseColor("#605a5d")); 
				            	 newTextComplexity.setPadding(10, 0, 10, 0); 
				            	 newTextComplexity.setText(localResources.getString(R.string.text_info_full_2)+": "+c.getInt(c.getColumnIndex("time")));	 
				            	 	 
				            	lComplexity.addView(newTextComplexity, lParams); 
				        	 }
				        	  
				        	 if(c.getInt(c.getColumnIndex("servings"))>0)
				        	 {
				        		 newTextComplexity = new TextView(this); 
				            	 newTextComplexity.setTextSize(14);
				            	 newTextComplexity.setTextColor(Color.parseColor("#605a5d")); 
				            	 newTextComplexity.setPadding(10, 0, 10, 0); 
				            	 newTextComplexity.setText(localResources.getString(R.string.text_info_full_3)+": "+c.getInt(c.getColumnIndex("servings")));	 
				            	 	 
				            	lComplexity.addView(newTextComplexity, lParams); 
				        	 }            	 
				        	 
				        	 if(c.getInt(c.getColumnIndex("calories"))>0)
				        	 {
				        		 newTextComplexity = new TextView(this); 
				            	 newTextComplexity.setTextSize(14);
				            	 newTextComplexity.setTextColor(Color.parseColor("#605a5d")); 
				            	 newTextComplexity.setPadding(10, 0, 10, 0); 
				            	 newTextComplexity.setText(localResources.getString(R.string.text_info_full_4)+": "+c.getInt(c.getColumnIndex("calories")));	 
				            	 	 
				            	lComplexity.addView(newTextComplexity, lParams); 
				        	 }
				        	
				        
				        	 strValue = "";
						  	 try
						     {     
						  		// The heading text is looked up by name, and a failed lookup
						  		// leaves it empty instead of stopping the load.
						  		int strId = getResources().getIdentifier("comp_name",  "string", getPackageName()); 
						      	strValue = localResources.getString(strId);
						     }catch(Exception e){ }
				        	 TextView newTextCompName = new TextView(this); 
				        	 newTextCompName.setTextSize(18);
				        	 newTextCompName.setTextColor(Color.BLACK); 
				        	 newTextCompName.setText(strValue);	 
				        	  
				        	 lComposition.addView(newTextCompName, lParams);
							 String strComp = "";
							 // The composition is a run of segments, each ending in ';'.
							 // Characters collect in strComp until a ';' closes the segment, so
							 // text after the last ';' never becomes a row.
							 strValue = c.getString(compositionColIndex).toString();  
							 svScrollerComposition.fullScroll(ScrollView.FOCUS_UP);  
							 // Counts every row added, headers included, so it equals the row's
							 // position in data and is the comp_id used for basket marks.
							 int count_comp = 0;
							 for (int i=0; i < strValue.length(); i++) {
							 if(strValue.substring(i,i+1).compareTo(";")==0)
							 { 
								  try{
								  
									  boolean existComp = false;
									  // Scans back for the last '-', which splits name from
									  // amount. For the segment " flour - 200 g" the dash is at
									  // j=7, the name is characters 1 to 6 trimmed to "flour", and
									  // the amount starts two past the dash, at "200 g".
									  for (int j=strComp.length()-1; j > 0; j--) 
									  {
										 
						                  if(strComp.substring(j,j+1).compareTo("-")==0)
										  { 
											   existComp = true;
											   Map<String, Object> m;
												
							                   m = new HashMap<String, Object>();
												 m.put(ATTRIBUTE_NAME_TEXT, strComp.substring(1,j).toLowerCase().trim()); 
												 String strCountType = strComp.substring(j+2,strComp.length()).toLowerCase().trim(); 
												  boolean existType = false;
												  // There is no break, so the final match is the
												  // leftmost space after index 0: "200 g" gives count
												  // 200 and type g, while "1 1/2 cup" gives count 1
												  // and type "1/2 cup".
												  for (int y=strCountType.length()-1; y > 0; y--) { 
												  if(strCountType.substring(y,y+1).compareTo(" ")==0)
												  {
													 existType = true; 
													 m.put(ATTRIBUTE_NAME_COUNT, strCountType.substring(0,y).toLowerCase().trim()); 
													 m.put(ATTRIBUTE_NAME_TYPE, strCountType.substring(y+1,strCountType.length()).toLowerCase().trim());  
												  }
												  } 
												  
													 
												  // An amount with no space is a bare unit: "pinch"
												  // becomes count 1 (stored as an Integer) and type
												  // pinch. An empty amount leaves both keys out.
												  if((!existType)&&(strCountType.length()>0))
												  {
													  m.put(ATTRIBUTE_NAME_COUNT, 1); 
													  m.put(ATTRIBUTE_NAME_TYPE, strCountType.toLowerCase().trim());
												  } 
									   		    
												
												//удаляем все пробелы с права строки
												if(strComp.trim().substring(strComp.trim().length()-1,strComp.trim().length()).compareTo(":")==0)
													m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.black);  //черный
												else
											    {
													// A segment whose trimmed text ends in ':' has just
													// received the black icon and acts as a section
													// header; other rows take their icon from the basket
													// mark at this position.
													if(mCopmId[count_comp] == 1)
													m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_del);
													else
													m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_add);
										        }
									  
												data.add(m);	
												
												count_comp++; 
												
												
												// Only the last dash is used, so scanning stops
												// here.
												break; 
										  }	
									  	} 
									 
									  	// A segment with no dash becomes a text-only row that
									  	// drops its first two characters.
									  	if(!existComp)
									  	{
									  		if(strComp.length()>0)
								  			{
								  			   Map<String, Object> m;
												
						                       m = new HashMap<String, Object>();
												 m.put(ATTRIBUTE_NAME_TEXT, strComp.substring(2,strComp.length()).toLowerCase().trim());  
											   		    
												
												//удаляем все пробелы с права строки
												if(strComp.trim().substring(strComp.trim().length()-1,strComp.trim().length()).compareTo(":")==0)
													m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.black);  //черный
												else
											    {
													if(mCopmId[count_comp] == 1)
													m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_del);
													else
													m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_add);
										        }
									  
												data.add(m);	
												 
												count_comp++;
								  			}
									  	}
							          }
								 
							  catch(Exception e)
		                      {   
		                    	  // Any exception in the parse above falls back to the same
		                    	  // text-only row; for example, a dash as the last character makes
		                    	  // substring(j+2) run past the end.
		                    	  if(strComp.length()>0)
						  			{
						  			   Map<String, Object> m;
										
				                       m = new HashMap<String, Object>();
										 m.put(ATTRIBUTE_NAME_TEXT, strComp.substring(2,strComp.length()).toLowerCase().trim());  
									   		    
										
										//удаляем все пробелы с права строки
										if(strComp.trim().substring(strComp.trim().length()-1,strComp.trim().length()).compareTo(":")==0)
											m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.black);  //черный
										else
									    {
											if(mCopmId[count_comp] == 1)
											m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_del);
											else
											m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_add);
								        }
							  
										data.add(m);	
										 
										count_comp++;
						  			}
		                      }
								       
								   // Starts the next segment empty.
								   strComp = "";
							 }
							  else
							  {
								  strComp = strComp + strValue.substring(i,i+1);
							  }
							  }	  
			                 
				 } while (c.moveToNext());   
             } 
             // Closed before the adapter is built; the database itself stays open for the steps
             // and promo queries.
             c.close(); 
			   
		  // SimpleAdapter binds each key to the view at the same index in the id array: three
		  // texts, plus the ImageView, which takes the Integer drawable id as an image resource.
		  String[] from = { ATTRIBUTE_NAME_TEXT, ATTRIBUTE_NAME_COUNT, ATTRIBUTE_NAME_TYPE, ATTRIBUTE_NAME_RECYCLE};

	   
	      //id view компонентов, в которые будем вставлять текст из полей
	      int[] to = { R.id.tvTextNameItem, R.id.tvTextCountItem, R.id.tvTextTypeItem, R.id.ivImgItem };
	   
	      // создаем адаптер
	      SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.item_composition, from, to);
	   
	      // определяем список и присваиваем ему адаптер
	       lvSimple = (ListView) findViewById(R.id.lvSimpleComposition);
	      // A new adapter over data replaces any earlier one, so onResume and the click handlers
	      // see the maps from the latest load.
	      lvSimple.setAdapter(sAdapter);  
             Utility.setListViewHeightBasedOnChildren(lvSimple);
		      // отображаем данные
			  lPreparation.removeAllViews(); 
			  
	          String strValue = "";
	          try
	          {    
	         	int strId = getResources().getIdentifier("pre_name",  "string", getPackageName()); 
			  	strValue = localResources.getString(strId);
	          }catch(Exception e){ }
	          
	         
	          
		      TextView newTextPreparName = new TextView(this); 
		      newTextPreparName.setTextSize(18);
		      newTextPreparName.setTextColor(Color.BLACK); 
		      newTextPreparName.setText(strValue);	
		      lPreparation.addView(newTextPreparName, lParams);
		      
		      // Steps numbered 0 or below are skipped; the rest come in number order.
		      String selectQueryPre = "SELECT p.rec_id, p.number_prepar, p.preparation FROM mypreparation p WHERE p.rec_id = '"+REC_ID.trim()+"' and p.number_prepar > 0 ORDER BY p.number_prepar";
		      Cursor cp = db.rawQuery(selectQueryPre, null);  	  
	          if (cp.moveToFirst()) 
	          {  
	         	  do 
	         	  {
	         		 try{ 
			          // Each step reads as the number, a dot, then the text.
			          strValue = cp.getString(cp.getColumnIndex("number_prepar"))+". "+cp.getString(cp.getColumnIndex("preparation"));
			          
			           if(strValue.length()>0)
			           {
			        	   	 TextView newTextCompName = new TextView(this); 
			        	     newTextCompName.setTextSize(16);
			        	     newTextCompName.setTextColor(Color.BLACK); 
			        	     newTextCompName.setGravity(Gravity.FILL_HORIZONTAL);
			        	     newTextCompName.setPadding(10, 0, 10, 0); 
			        	     newTextCompName.setText(strValue);	 
			        	  
			        	     lPreparation.addView(newTextCompName, lParams); 
				  		  
				  		    try
		                    {    
		                    	  
		                    	 BitmapFactory.Options opts = new BitmapFactory.Options();
		                    	  // Marks the decoded bitmap as purgeable so the platform may
		                    	  // reclaim its pixels under memory pressure.
		                    	  opts.inPurgeable = true; 
							  // Step pictures are named from characters 1 to 4 of REC_ID plus the
							  // step number: REC_ID 00123 and step 2 give prepar_0123_2. An REC_ID
							  // shorter than five characters throws, and the step is shown without
							  // a picture.
							  bitmap = BitmapFactory.decodeResource ( 
										getResources(),
										getResources().getIdentifier("prepar_"+REC_ID.substring(1,5)+"_"+String.format("%01d", cp.getInt(cp.getColumnIndex("number_prepar"))),"drawable", getPackageName()),opts);  		  
							  ImageView newImageS = new ImageView(this);
							  newImageS.setImageBitmap(bitmap);
						      newImageS.setScaleType(ImageView.ScaleType.CENTER);
							   
							      	lPreparation.addView(newImageS, lParamsImage);
							  LOAD_IMAGE = 1;
	                        }
	                        catch(Exception e)
	                        {
	                       	LOAD_IMAGE = 0;
	                        }
						    }  
	         		 } catch(Exception e){ }
		  		  
			 		     
	         	  } while (cp.moveToNext());        
	          }
	          cp.close(); 
	          
	          int existMyAppPub = 0;
	          // Picks one random app entry whose install state is 0 or 2 for the promo panel.
	          selectQuery = "SELECT package_name, code, install FROM myappinstall WHERE install = 0 or install = 2 ORDER BY RANDOM() LIMIT 1 ";
		 
		      Cursor capp = db.rawQuery(selectQuery, null); 
		      String strPackageName = "";
			  if (capp.moveToFirst()) {
		          int codeColIndex = capp.getColumnIndex("code");
		      
		            do {  
							   String CodeApp   = capp.getString(codeColIndex);
							   strPackageName = capp.getString(capp.getColumnIndex("package_name"));  
							   try
							   { 
		          		           // Image language follows the language string resource rather
		          		           // than isLanguage directly: en picks the _en images and any
		          		           // other value picks the _ru ones.
		          		           if(localResources.getString(R.string.language).compareTo("en")==0)
		          		           {
									     bitmap = BitmapFactory.decodeResource
											  ( 
													getResources(),
													getResources().getIdentifier("collection_"+CodeApp+"_en","drawable", getPackageName())
												  );
								         // State 0 shows the install badge; 2, the only other
								         // value the query returns, shows the update badge.
								         if(capp.getInt(capp.getColumnIndex("install")) == 0)
									          bitmapState = BitmapFactory.decodeResource
											  ( 
													getResources(),
													getResources().getIdentifier("our_install_en","drawable", getPackageName())
												  );
									     else
								              bitmapState = BitmapFactory.decodeResource
										   ( 
												getResources(),
												getResources().getIdentifier("our_update_en","drawable", getPackageName())
											  );
		          		           }
		          		           else
		          		           {    
									     bitmap = BitmapFactory.decodeResource
											  ( 
													getResources(),
													getResources().getIdentifier("collection_"+CodeApp+"_ru","drawable", getPackageName())
												  );
								         if(capp.getInt(capp.getColumnIndex("install")) == 0)
									          bitmapState = BitmapFactory.decodeResource
											  ( 
													getResources(),
													getResources().getIdentifier("our_install_ru","drawable", getPackageName())
												  );
									     else
								              bitmapState = BitmapFactory.decodeResource
										   ( 
												getResources(),
												getResources().getIdentifier("our_update_ru","drawable", getPackageName())
											  );
		          		           }  
		          		     }
		          		     catch(Exception e)
		          		     {
		          		    	    bitmap = BitmapFactory.decodeResource
									  ( 
											getResources(),
											R.drawable.black
										  );
		          		    	    bitmapState = BitmapFactory.decodeResource
									  ( 
											getResources(),
											R.drawable.black
										  );
		          		     }
							   // Records that a promo row was found; with LIMIT 1 the loop runs at
							   // most once.
							   existMyAppPub = 1;
		           }  while (capp.moveToNext());
			  }
			  capp.close();
	        // All reads are done; later writes reopen the database through dbHelper.
	        db.close();
	          if(existMyAppPub == 0)
	          {
	        	  llPubMyApp.setVisibility(View.GONE);
	          }
	          else
	          {
	        	llPubMyApp.setVisibility(View.VISIBLE);
	       
	        // Copied into a final local so the listener below can capture it.
	        final String FstrPackageName = strPackageName.trim();
	       
	       ivImgPubComposition.setImageBitmap(bitmap);   
	       ivImgStateComposition.setImageBitmap(bitmapState);   
	      
	        // Replaces the activity listener set in onCreate for this image, so a tap opens the
	        // chosen package's store page in any app that handles the browsable view intent.
	        ivImgPubComposition.setOnClickListener(new View.OnClickListener() { 
					  @Override 
					  public void onClick(View v) {
						 
							try
							{ 
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW); 
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							 intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+FstrPackageName));
							startActivity(intent);   
							} 
							catch(Exception e){ 
					                 
							}
					  } 
					}); 
	      
	          } 
	       // Labels are set last from the language-specific resources.
	       nameView.setText(localResources.getString(R.string.pre_name));
	       btnBack.setText(localResources.getString(R.string.back));
	       btnMenu.setText(localResources.getString(R.string.menu)); 
	       textBonAppetit.setText(localResources.getString(R.string.bon_appetit)); 
	       btnPublisher.setText(localResources.getString(R.string.publisher));  
	 }
	 
	 
     /**
      * Maps an action code to navigation: 0 and 1 close this screen, 2 opens Finish and 3 opens
      * OurCollections; other values do nothing.
      */
     public void IntentAlertDialog(int set)
	 {   
	    	 
    	 if(set == 0)  
     	    {
    	    IntentDeliciousRecipes(); 
     	    }
     	     
     	 if(set == 1)  
     	    {
     	    IntentDeliciousRecipes(); 
     	    }
     	
     	 if(set == 2)  
     	    {
     	    IntentFinish(); 
     	    }
     	if(set == 3)  
 	    {
 	    IntentOurCollection(); 
 	    }
    	
    	 
     }
	 
	 
	 /**
	  * Closes this screen with the slide-right animation, the same effect as
	  * IntentDeliciousRecipes.
	  */
	 public void IntentFirstPage()
     {  
		  finish();
		  overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
     } 
	 public void IntentDeliciousRecipes()
     {  
		  finish();   
		  overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
     }  
	 
	 public void IntentFinish()
     { 
		   // Opens Finish for the same recipe under the same extra keys and closes this screen, so
		   // going back from Finish does not return here.
		   Intent intent = new Intent();
		   intent.setClass(this,  Finish.class); 
		   intent.putExtra(EXT_REC_ID, REC_ID); 
		   intent.putExtra(EXT_REC_NAME, REC_NAME);
		   startActivity(intent); 
		   finish();  
		   overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
     }
	 public void IntentOurCollection()
     {  
    	  // Unlike IntentFinish, this leaves the screen on the stack, so going back returns here.
    	  Intent intent = new Intent();
		  intent.setClass(this,  OurCollections.class); 
		  startActivity(intent);  
		  overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		  
     } 
	 @Override
		public void onBackPressed() { 
		    // Back closes the screen along the same path as the menu button, with the slide-right
		    // animation in place of the default.
		    IntentAlertDialog(1);   
	 }
	 @Override 
	 public void onClick(View v) 
	 {  
		 // Views registered in onCreate that have no case here, such as ivImgPubComposition, are
		 // ignored.
		 switch (v.getId())
		 { 
		 case R.id.iBBack_comp:  
		 case R.id.iBtnMenu:
		 	IntentAlertDialog(0);
		 break;
		 case R.id.ibut_shop_basket_comp:
	  	 { 
    	  // Opens the basket screen without finishing; onResume then re-syncs the icons when the
    	  // user comes back.
    	  Intent intent = new Intent();
		  intent.setClass(this,  ShopBasket.class); 
		  startActivity(intent);  
		  overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	   }
	    break;
		 case R.id.but_table_comp:
	  	 { 
    	  Intent intent = new Intent();
		  intent.setClass(this,  TableCalorii.class); 
		  startActivity(intent);  
		  overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	   }
	    break;
		case R.id.iBFavorite_comp:   
		case R.id.iFavoritBtn:
			
			// Flips the flag, updates the label and icon, then saves it with the same rec_id and
			// name-prefix match that LoadDateOfView uses to read it.
			if(FAVORID == 0 )
			{
			   FAVORID = 1;  
			   btnFavorid.setText(localResources.getString(R.string.favorit_not)); 
			   bitmap =  BitmapFactory.decodeResource 
					(
							getResources(),
							getResources().getIdentifier("favorit_add2","drawable", getPackageName())
					);
			}
			else
			{
			   FAVORID = 0; 
			   btnFavorid.setText(localResources.getString(R.string.favorit)); 
			   bitmap =  BitmapFactory.decodeResource 
						(
							getResources(),
							getResources().getIdentifier("favorit_delete2","drawable", getPackageName())
						);
		    	   
			} 
			iFavorite.setImageBitmap(bitmap);
			ContentValues cv = new ContentValues();  
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cv.put("favorite", FAVORID);
			String strFilter = "rec_id = "+REC_ID.trim()+" and rec_name like ? "; 
			db.update("myrecipes", cv, strFilter, new String[] { REC_NAME.trim()+"%" });
        	db.close(); 
        	
		break;
		case R.id.ibAddAllShopBasketComposition:  
		{   
			//Дабавляем все продукты в корзну для покупок
			 
		 	  
         	 SimpleAdapter adapter = (SimpleAdapter) lvSimple.getAdapter() ;
              // Adds every non-header row, parsing each amount the same way as the row click
              // handler; addProductShotBasket updates rows already present instead of inserting
              // them again.
              int count = adapter.getCount();
              for (int i = 0; i < count; i++) {
							  Map m = (Map) adapter.getItem(i); 
							  String NameShotBasket = getResources().getResourceEntryName((Integer) m.get("recycle"));
							    if((NameShotBasket.compareTo("shop_basket_del")==0)||(NameShotBasket.compareTo("shop_basket_add")==0)) 
						         { 
								     //вытаскивам Count Type
								     String CompName ="";
								     CompName = m.get(ATTRIBUTE_NAME_TEXT).toString();
									 
	                                 String strCount = "";
	                                 double CompCount = 0;
									 String CompType = "";
									 try
									 {
									 strCount = m.get(ATTRIBUTE_NAME_COUNT).toString();
									 boolean existS = false;
									 for (int y=strCount.length()-1; y > 0; y--) {
	                                 if(strCount.substring(y,y+1).compareTo("/")==0)
									 {
										 existS = true;
										 Double x1 = Double.valueOf(strCount.substring(0,y).toLowerCase().trim());
										 Double x2 = Double.valueOf(strCount.substring(y+1,strCount.length()).toLowerCase().trim());
										 CompCount = x1/x2;
									 }
									 } 		 		  	 
									 if(!existS)CompCount = Double.valueOf(m.get(ATTRIBUTE_NAME_COUNT).toString());
									 CompType = m.get(ATTRIBUTE_NAME_TYPE).toString();
									 }
									 catch(Exception e){CompCount = 0;}
									 
									 m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_del); 
									 // Position i serves as comp_id, as in the single-row handler.
									 addProductShotBasket(Integer.valueOf(REC_ID),i,CompName, CompCount, CompType);
						               
						         }
			    	  }
			      adapter.notifyDataSetChanged();
			      setCountProductBasket(btnShopBasket);
		}
		break;
		
	 case R.id.iPublisherBtn:
		IntentAlertDialog(2);
	 break;
	 case R.id.ibOurCollectionBtn:  
	    IntentAlertDialog(3);
	 break;
	 case R.id.iBtnBack: 
	    IntentAlertDialog(1); 
	 break;
	
	      
	 }
	 }
	 @Override
	 protected void onResume() {
	 // Re-reads the basket marks for this recipe and resets each row's icon, since rows may have
	 // been removed on the basket screen. Any failure is swallowed so that resuming still
	 // completes.
	 try
	  {
	   SQLiteDatabase dbsb;
	   String selectQuerySB = "SELECT * FROM myshopbasket WHERE rec_id = "+REC_ID.trim();
	   dbsb = dbHelper.getWritableDatabase();
	   Cursor csb = dbsb.rawQuery(selectQuerySB, null);
	   int mCopmId [] = new int[100];  
	   
	 for (int i=0; i < 100; i++) { 
	      mCopmId[i] = 0; 
	 }   
	 if (csb.moveToFirst()) {    
	    do {  
	        	  // Same 0 to 99 marking as in LoadDateOfView.
	        	  mCopmId[csb.getInt(csb.getColumnIndex("comp_id"))] = 1;  
	        } while (csb.moveToNext());  
	   }
	    
	 csb.close();
	 dbsb.close(); 
	   
	   
	  SimpleAdapter adapter0 = (SimpleAdapter) lvSimple.getAdapter() ;
	     
	    	 int count0 = adapter0.getCount();
	    	 	for (int i = 0; i < count0; i++) {
	    	 	Map m = (Map) adapter0.getItem(i); 
	    	 	
	        	String NameText = m.get(ATTRIBUTE_NAME_TEXT).toString();
		        	
	        	//удаляем все пробелы с права строки
				if(NameText.trim().substring(NameText.length()-1,NameText.length()).compareTo(":")==0)
					m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.black);  //черный
				else
			    {
					// Marks are matched to rows by list position; a name ending in ':' keeps the
					// black header icon instead.
					if(mCopmId[i] == 1)
					m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_del);
					else
					m.put(ATTRIBUTE_NAME_RECYCLE, R.drawable.shop_basket_add);
		        }
				}
		  
	    	adapter0.notifyDataSetChanged();
	    	
		 setCountProductBasket(btnShopBasket);
	  } 
	    	 catch(Exception e) {  }
			      
	
		// super.onResume runs after the refresh, including when the refresh failed.
		super.onResume();
	}

	
	/**
	 * Sets the given button's icon from the number of distinct name and type pairs in the whole
	 * basket, across all recipes, so flour in g from two recipes counts once. 0 keeps the plain
	 * shop_basket icon, 1 to 20 pick shop_basket_01 to shop_basket_20, and more than 20 picks
	 * shop_basket_not_limit.
	 */
	public void setCountProductBasket(ImageButton ivShopBasket)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
    	
		String selectQuery = "SELECT COUNT(*) CountProduct FROM "+
                "(SELECT comp_name, comp_type "+ 
                "FROM myshopbasket GROUP BY comp_name, comp_type) Gr ";    
		 
		Cursor c = db.rawQuery(selectQuery, null); 
		 
		Bitmap bitmap =  BitmapFactory.decodeResource 
				( 
					getResources(),
					getResources().getIdentifier("shop_basket","drawable", getPackageName())
			    );
		// The aggregate query returns a single row.
		if (c.moveToFirst()) { 
			  
         do {
        	 
        	   if(c.getInt(c.getColumnIndex("CountProduct")) == 1)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_01","drawable", getPackageName())
				    );
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 2)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_02","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 3)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_03","drawable", getPackageName())
				    ); 
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 4)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_04","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 5)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_05","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 6)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_06","drawable", getPackageName())
				    ); 
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 7)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_07","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 8)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_08","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 9)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_09","drawable", getPackageName())
				    );  
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 10)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_10","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 11)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_11","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 12)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_12","drawable", getPackageName())
				    ); 
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 13)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_13","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 14)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_14","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 15)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_15","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 16)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_16","drawable", getPackageName())
				    );  
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 17)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_17","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 18)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_18","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 19)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_19","drawable", getPackageName())
				    );
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) == 20)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_20","drawable", getPackageName())
				    );  
			   
			   if(c.getInt(c.getColumnIndex("CountProduct")) > 20)
					bitmap =  BitmapFactory.decodeResource 
					( 
						getResources(),
						getResources().getIdentifier("shop_basket_not_limit","drawable", getPackageName())
				    ); 
			   
         } while (c.moveToNext());  
         }
		c.close();
        db.close();
		  
        ivShopBasket.setImageBitmap(bitmap);
	}
	
// Добавление продуктов в корзину
 public void addProductShotBasket(int rec_id, int comp_id, String comp_name, double comp_count, String comp_type)
 { 
	 // Upsert keyed by recipe and position: it updates first and inserts only if no row matched,
	 // so a repeated add does not create a second row. pay is reset to 0 on every add.
	 SQLiteDatabase db = dbHelper.getWritableDatabase();
	  
	  ContentValues cv = new ContentValues();
	  cv.clear();
      cv.put("rec_id", rec_id);
      cv.put("comp_id", comp_id);
      cv.put("comp_name", comp_name);
      cv.put("comp_count", comp_count);
      cv.put("comp_type", comp_type);
      cv.put("pay", 0);
      
      int r = db.update("myshopbasket", cv, "rec_id="+rec_id+" and comp_id = "+comp_id, null);
      if(r==0)
      {  
      db.insert("myshopbasket", null,  cv); 
      }  
     
      db.close();   
}
 // Удаление продуктов из корзины
 public void delProductShotBasket(int rec_id, int comp_id)
 {
	SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		  
	 // Removes the rows for this recipe and position; deleting a row that is not there changes
	 // nothing.
	 db.delete("myshopbasket", "rec_id="+rec_id+" and comp_id = "+comp_id, null);
     	  	  
 	 db.close();   
}
 
@Override
protected void onStop() {
	 try
	    {
		 // Closes the helper's connection when the screen leaves view; a failure here is ignored
		 // so that super.onStop still runs.
		 dbHelper.close();
	    }
	    catch(Exception e){    }
	super.onStop();
}
 
}
