/*
 * Shows a calorie table as an expandable list of products grouped by category, optionally filtered
 * by a search box, and lets a tap mark a product in the database. LoadDateToListView picks the app
 * language, builds localized Resources, queries categories with product counts, then queries each
 * non-empty category's products. It fills mGroupList, mChildList and mProducts, which the adapter
 * and the child-click listener then read by index. Each edit of the search text reruns the whole
 * load. A child tap calls AddProductToCalc, which sets pay to 1; both queries keep only rows where
 * pay is 0 or null, so that product is left out of every later load.
 */
package com.brileno.recipes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class Products extends Activity implements View.OnClickListener{
	/**
	 * Static, so all instances share it; each load sets it from the saved "isLanguage" preference,
	 * or from the system locale when no preference exists.
	 */
	public static String isLanguage = "";
	
	ImageButton 	ibBackProducts;
	ImageButton 	ibSearchProductProducts;
	TextView 		tvAppNameProducts;
	TextView 		tvListProducts;
	TextView 		tvWaterProducts;
	TextView		tvProteinsProducts;
	TextView		tvFatsProducts;
	TextView		tvCarbohydratesProducts;
	TextView		tvKCalProducts;
	TextView		tvInfoProducts;
	
	ExpListAdapter 	sAdapterProducts;	
	EditText		etSearchProducts;

	DBHelper 		dbHelper;	

	// создаем переменные для доступа к ресурсам экрана
	Resources localResources;

	final String ATTRIBUTE_NAME_TAB_ID 		= "tab_id";
	final String ATTRIBUTE_NAME_TEXT 		= "product";
	final String ATTRIBUTE_NAME_WATER 		= "water";
	final String ATTRIBUTE_NAME_PROTEINS 	= "proteins";
	final String ATTRIBUTE_NAME_FATS 		= "fats";
	final String ATTRIBUTE_NAME_CARBO 		= "cardbo";
	final String ATTRIBUTE_NAME_KCAL 		= "kcal";
	final String ATTRIBUTE_NAME_NUMBER 		= "number";
	final String ATTRIBUTE_NAME_IMAGE 		= "image";
	
	Map<String, Object> mc;
	ArrayList<Map<String, Object>> datac = new ArrayList<Map<String, Object>>();
	Map<String, Object> mt;
	ArrayList<Map<String, Object>> datat = new ArrayList<Map<String, Object>>();

	/**
	 * mGroupList is indexed by group position and holds the header text; mChildList[group][child]
	 * holds the product tab_id as a string.
	 */
	private String[]   mGroupList;
	private String[][] mChildList;
	/**
	 * Indexed by tab_id: column 1 is the name, 2 to 6 are water, proteins, fats, carbohydrates and
	 * kCal, and 0 is never written. All three arrays are sized 300, so a tab_id, group index or
	 * child index of 300 or more falls outside them.
	 */
	private String[][] mProducts;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, so this order is required.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.products);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	  dbHelper = new DBHelper(this);
	  
	  //показываем рекламу
	  AdView adView = (AdView) this.findViewById(R.id.iadViewProducts);
	  adView.loadAd(new AdRequest());			
	  
	  tvAppNameProducts			= (TextView) 	findViewById(R.id.itvAppNameProducts);
  	ibBackProducts 				= (ImageButton) findViewById(R.id.iibBackProducts);
  	ibSearchProductProducts		= (ImageButton) findViewById(R.id.iibSearchProducts);
  	tvListProducts 				= (TextView) 	findViewById(R.id.itvListProducts); 
  	tvWaterProducts 			= (TextView) 	findViewById(R.id.itvWaterProducts);
  	tvProteinsProducts 			= (TextView) 	findViewById(R.id.itvProteinsProducts);
  	tvFatsProducts 				= (TextView) 	findViewById(R.id.itvFatsProducts);
  	tvCarbohydratesProducts 	= (TextView) 	findViewById(R.id.itvCarbohydratesProducts);
  	tvKCalProducts 				= (TextView) 	findViewById(R.id.itvKCalProducts);
  	etSearchProducts			= (EditText) 	findViewById(R.id.ietSearchProducts);
  	tvInfoProducts				= (TextView) 	findViewById(R.id.itvInfoProducts);
  	
  	ibBackProducts.setOnClickListener(this);
  	ibSearchProductProducts.setOnClickListener(this); 	    

  	// The box starts hidden; the search button toggles it.
  	etSearchProducts.setVisibility(View.GONE);
  	etSearchProducts.addTextChangedListener(new TextWatcher() {
	      public void afterTextChanged(Editable s) {
					// Runs after every change, including the clear done when the box is hidden, so
					// the list always matches the current text.
					LoadDateToListView();
	      }

	      public void beforeTextChanged(CharSequence s, int start,int count, int after) {
	      }

	      public void onTextChanged(CharSequence s, int start,int before, int count) {
	      }
    });
  	
  	LoadDateToListView(); 
	}
  
  private void LoadDateToListView() {
		//Узнаем язык телефона
    Configuration sysConfig = getResources().getConfiguration();
    Locale curLocale = sysConfig.locale;
		SharedPreferences myPrefs = getSharedPreferences(this.getPackageName()+"_preferences",MODE_PRIVATE);
  	// Falls back to the first two letters of the system locale, e.g. "ru_RU" gives "ru"; a saved
  	// preference takes precedence.
  	isLanguage= myPrefs.getString("isLanguage", (curLocale.toString().substring(0, 2).toLowerCase()));
    
  	//Язык приложения: сохраненный в настройках или язык телефона
  	Resources baseResources = this.getResources();
  	Locale locale = new Locale(isLanguage);
  	// Also changes the process default locale, not only this screen.
  	Locale.setDefault(locale);
  	Configuration config = new Configuration();
  	config.locale = locale;
  	// A Resources built with this configuration returns strings in the chosen language whatever
  	// the device locale is. Its R.string.language value then decides whether the en or ru columns
  	// are queried below.
  	localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);  	
  	
		tvAppNameProducts.setText(localResources.getString(R.string.table_calorii));
		tvListProducts.setText(localResources.getString(R.string.list_products));
		tvWaterProducts.setText(localResources.getString(R.string.water));
		tvProteinsProducts.setText(localResources.getString(R.string.proteins));
		tvFatsProducts.setText(localResources.getString(R.string.fats));    	
		tvCarbohydratesProducts.setText(localResources.getString(R.string.carbohydrates));
		tvKCalProducts.setText(localResources.getString(R.string.kcal));
		tvInfoProducts.setText(localResources.getString(R.string.info));
  	
  	//We get a reference to the created layout
		ExpandableListView listViewProducts = (ExpandableListView) findViewById(R.id.ielvProducts);

		ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		ArrayList<String> children ;
		
    int idCountGroup = 0;
    // Reallocated on every load, so entries from an earlier search never remain.
    mGroupList = new String[300];
    mChildList = new String[300][300];
    mProducts = new String[300][300];    

		String sql = "";
		String[] sqlArgs = null;
		// делаем запрос категорий из таблицы и получаем Cursor
		try{
			// With search text, every category is still returned, but its count includes only
			// products whose name matches the pattern. Categories with a count of zero are dropped
			// at the check inside the loop.
			if(etSearchProducts.getText().toString().trim().length()>0){
				if(localResources.getString(R.string.language).compareTo("en") == 0){
	  			sql  =  " SELECT category_en category" +
	  					 	 		" , count(case when product_en like ? then product_en end) сount_product" +
	  					 	 		" FROM mytablecalories WHERE (pay = 0 or pay is null) and length(category_en) > 0  " +
	  					 	 		" GROUP BY category_en ORDER BY category_en";					
				}else{
	  			sql  =  " SELECT category_ru category" +
	  					 	 		" , count(case when product_ru_lower like ? then product_ru_lower end) сount_product" +
	  					 	 		" FROM mytablecalories WHERE (pay = 0 or pay is null) and length(category_ru) > 0  " +
	  					 	 		" GROUP BY category_ru ORDER BY category_ru";						
				}
				// The text is trimmed and lowercased, e.g. " Milk " becomes "%milk%", which
				// matches the term anywhere in the name.
				sqlArgs = new String[] { "%"+etSearchProducts.getText().toString().trim().toLowerCase()+"%" };
			}else{
				//Категории+Кол-во продуктов для данной категории
				if(localResources.getString(R.string.language).compareTo("en") == 0){
					sql = "SELECT category_en category, count(*) сount_product FROM mytablecalories" +
								" WHERE (pay = 0 or pay is null) and length(category_en) > 0" +
								" GROUP BY category_en" +
								" ORDER BY category_en";	  			
				}else	{	    
					sql = "SELECT category_ru category, count(*) сount_product FROM mytablecalories" +
								" WHERE (pay = 0 or pay is null) and length(category_ru) > 0" +
			  			" GROUP BY category_ru" +
			  			" ORDER BY category_ru";	  			
				}
			}
		}catch (Exception e1) {		}
    
		// sqlArgs stays null when there is no search text, since the unfiltered queries have no
		// placeholders.
		SQLiteDatabase dbq = dbHelper.getWritableDatabase();
		Cursor cq = dbq.rawQuery(sql, sqlArgs);
		
		//Перемещаемся на первую запись
		if (cq.moveToFirst()) {
			int countrecColIndex = cq.getColumnIndex("сount_product");
			int categoryColIndex = cq.getColumnIndex("category");
			do {
				// Only categories with products become groups, and idCountGroup grows only here.
				// Group position i therefore lines up with mGroupList[i], mChildList[i] and
				// groups.get(i).
				if(cq.getInt(countrecColIndex)>0 ){
					String[] subArgs;
					//Продукты из категории
					if(etSearchProducts.getText().toString().trim().length()>0){
						if(localResources.getString(R.string.language).compareTo("en") == 0){
		    			sql  =  " SELECT * FROM mytablecalories WHERE category_en like ?" +
		    						  	" and (product_en like ?)" +
		    							" and (pay = 0 or pay is null) and length(category_en) > 0 ORDER BY product_en";					
						}else{
		    			sql  =  " SELECT * FROM mytablecalories WHERE category_ru like ?" +
			    						" and (product_ru_lower like ?)" +
			    						" and (pay = 0 or pay is null) and length(category_ru) > 0 ORDER BY product_ru";						
						}
						// The category name is the first LIKE argument and the search pattern is
						// the second, in placeholder order.
						subArgs = new String[] { cq.getString(categoryColIndex),
								"%"+etSearchProducts.getText().toString().trim().toLowerCase()+"%" };
					}else{
			    	if(localResources.getString(R.string.language).compareTo("en") == 0){
			      	sql = "SELECT * FROM mytablecalories WHERE category_en like ?" +
			      				" and (pay = 0 or pay is null) and length(category_en) > 0 ORDER BY product_en";
			      }else{
			      	sql = "SELECT * FROM mytablecalories WHERE category_ru like ?" +
			      				" and (pay = 0 or pay is null) and length(category_ru) > 0 ORDER BY product_ru";	  	  
			      }
						subArgs = new String[] { cq.getString(categoryColIndex) };
					}
					
					// Header text pads the count to width 3, e.g. count 7 and category "Fruits"
					// give "(   7 ) Fruits".
					mGroupList[idCountGroup] = "( "+ String.format("%3d", Integer.valueOf(cq.getString(countrecColIndex)))+ " ) " + cq.getString(categoryColIndex);
	
					Cursor category = dbq.rawQuery(sql, subArgs);
		      children = new ArrayList<String>();
					// ставим позицию курсора на первую строку выборки
					// если в выборке нет строк, вернется false
					if (category.moveToFirst()) {
						// определяем номера столбцов по имени в выборке
	            int idCountChild = 0;
							int tab_idColIndex = category.getColumnIndex("tab_id");							
							do {
	
		            // The product's tab_id is parsed to an int and used as the row index into
		            // mProducts.
		            int tab_id = Integer.valueOf(category.getString(tab_idColIndex));
		            //заполняем данные заданного продукта
		            if(localResources.getString(R.string.language).compareTo("en") == 0){
			            mProducts[tab_id][1] = category.getString(category.getColumnIndex("product_en"));
		            }else{
			            mProducts[tab_id][1] = category.getString(category.getColumnIndex("product_ru"));
		            }
		            
		            mProducts[tab_id][2] = category.getString(category.getColumnIndex("water"));
		            mProducts[tab_id][3] = category.getString(category.getColumnIndex("proteins"));
		            mProducts[tab_id][4] = category.getString(category.getColumnIndex("fats"));
		            mProducts[tab_id][5] = category.getString(category.getColumnIndex("carbohydrates"));
		            mProducts[tab_id][6] = category.getString(category.getColumnIndex("kCal"));		             
		            
		            
			          //Формируем данные для списка продуктов
				        mChildList[idCountGroup][idCountChild] = category.getString(tab_idColIndex);   
				        
				        children.add(category.getString(tab_idColIndex));
				        idCountChild++;		            
		          } while (category.moveToNext());		
					}
					// Added even when the product query returns no rows, so groups stays aligned
					// with idCountGroup.
					groups.add(children);
					
	        category.close();				
		    	idCountGroup++;		            		            
				}
			} while (cq.moveToNext());
		}
		cq.close();			

		// A new adapter is built on each load; it reads mGroupList and mProducts from the
		// activity, so they must be filled before this.
		sAdapterProducts = new ExpListAdapter(getApplicationContext(), groups);

		// присваиваем адаптер списку
		listViewProducts.setAdapter(sAdapterProducts);
		listViewProducts.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
	    @Override
	    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		    // Returning false lets the list do its default expand and collapse.
		    return false;
	    }
		});
		listViewProducts.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

	    @Override
	    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition and childPosition index mChildList exactly as the loading loop filled it.
        // The list is not reloaded here.
        AddProductToCalc(mChildList[groupPosition][childPosition]);

		    return false;
	    }
		});			
  }
  
  /**
   * Finishes with the same slide-out animation as the back button.
   */
  public void onBackPressed() {
  	finish();
  	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
  }  
  
  protected void onStop() {
  	try{    	
  		// Any failure while closing is ignored, so onStop always reaches super.onStop.
  		dbHelper.close();
  	}catch (Exception e) {		}
  	super.onStop();
  }

  public void onClick(View v) {
  	switch (v.getId()) {
	    case R.id.iibBackProducts:
		    finish();
		  	overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	    break;
	    case R.id.iibSearchProducts:
	    	// Включаем/выключаем видимость строки поиска
	    	if(etSearchProducts.getVisibility() == View.VISIBLE){
	    		etSearchProducts.setVisibility(View.GONE);
	    		etSearchProducts.setText("");
	    	}else{
	    		etSearchProducts.setVisibility(View.VISIBLE);
	    	}
	    	break;
	    default:
	    break;
  	}
  }

  protected void onResume() {super.onResume();}
  
  
  /**
   * Wraps a list of groups, each a list of tab_id strings. Header text and product values come
   * from the activity's arrays, not from mGroups.
   */
  public class ExpListAdapter extends BaseExpandableListAdapter {
		private ArrayList<ArrayList<String>> mGroups;
		private Context mContext;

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

		/**
		 * Ids are the positions themselves.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			// получаем View нашей группы, создав ее из xml файла
			if (convertView == null) {
				// A new view is inflated only when none is available for reuse.
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_view, null);
			}
			// ставим название группы в TextView
			TextView textGroup = (TextView) convertView.findViewById(R.id.textGroup);
			textGroup.setText(mGroupList[groupPosition]);
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_table_calorii, null);
			}
			
			//считываем идентификатор продукта
			int tab_id = Integer.valueOf(mGroups.get(groupPosition).get(childPosition));
			
			//заносим его в скрытое поле для идентификации продукта
			TextView tvTabIdTableCalorii = (TextView)convertView.findViewById(R.id.itvTabIdTableCalorii);
			// The tab_id is kept in a hidden view on the row.
			tvTabIdTableCalorii.setText(String.valueOf(tab_id));
			tvTabIdTableCalorii.setVisibility(View.GONE);			
			
	    //Количество продукта скрываем
	    TextView NumberProduct = (TextView)convertView.findViewById(R.id.itvNumberProduct);			    
	    // The quantity field of the shared row layout is not used on this screen.
	    NumberProduct.setVisibility(View.GONE);			
			
			//считываем и заносим в поле название продукта
	    TextView textNameProduct = (TextView)convertView.findViewById(R.id.itvNameProduct);			    
	    textNameProduct.setText(mProducts[tab_id][1]);		    

	    TextView textWaterTableCalorii = (TextView)convertView.findViewById(R.id.itvWaterTableCalorii);			    
	    textWaterTableCalorii.setText(mProducts[tab_id][2]);	

	    TextView textProteinsTableCalorii = (TextView)convertView.findViewById(R.id.itvProteinsTableCalorii);			    
	    textProteinsTableCalorii.setText(mProducts[tab_id][3]);	

	    TextView textFatsTableCalorii = (TextView)convertView.findViewById(R.id.itvFatsTableCalorii);			    
	    textFatsTableCalorii.setText(mProducts[tab_id][4]);	

	    TextView textCarbohydratesTableCalorii = (TextView)convertView.findViewById(R.id.itvCarbohydratesTableCalorii);			    
	    textCarbohydratesTableCalorii.setText(mProducts[tab_id][5]);	

	    TextView textKCalTableCalorii = (TextView)convertView.findViewById(R.id.itvKCalTableCalorii);			    
	    textKCalTableCalorii.setText(mProducts[tab_id][6]);		
	    
	    TextView textProductWeight = (TextView)convertView.findViewById(R.id.itvWeightProduct);			    
	    // The weight is left blank.
	    textProductWeight.setText("");	 		    
			//иконка для каждого продукта
			ImageView image = (ImageView) convertView.findViewById(R.id.iivImgProduct);

			Bitmap bitmap;
			try {
				// The drawable name is "tc_" plus the tab_id zero-padded to four digits, e.g. 42
				// gives "tc_0042". If this throws, the black drawable is used.
				bitmap = BitmapFactory.decodeResource(getResources(),
							getResources().getIdentifier("tc_"+String.format("%04d", tab_id), "drawable", getPackageName()));						
			} catch (Exception e) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black);
			}
			image.setImageBitmap(bitmap);

			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
  }
	
  /**
   * The id string comes from mChildList. It sets number to 0 and pay to 1 for the row with that
   * tab_id.
   */
  public void AddProductToCalc(String stab_id) {
  	try{
	    int tab_id = Integer.valueOf(stab_id);
	    
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
		  ContentValues cv = new ContentValues();

		  cv.clear();
		  cv.put("tab_id", tab_id);
		  cv.put("number", 0);
		  cv.put("pay", 1);			
		  // tab_id is an int parsed above, so only digits reach the where clause.
		  db.update("mytablecalories", cv, "tab_id="+tab_id, null);    
		  
	    db.close();
	    
	  	// Uses localResources, so the message appears in the chosen app language. Any exception
	  	// above, such as an id that is not a number, is caught silently and no message is shown.
	  	Toast.makeText(this, localResources.getString(R.string.add_products_to_calc), Toast.LENGTH_LONG).show();	    
  	}catch (Exception e) {}
  }
}
