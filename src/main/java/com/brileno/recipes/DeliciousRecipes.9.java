package com.brileno.recipes;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeliciousRecipes extends Activity implements View.OnClickListener {
	
  Resources localResources;

  DBHelper dbHelper;
	
  public static boolean isListViewRecipes = true;

  SimpleAdapter sAdapterSB;
  Map<String, Object> msb;
  ArrayList<Map<String, Object>> datasb;

  SimpleAdapter sAdapterB;
  Map<String, Object> mb;
  ArrayList<Map<String, Object>> datab;
	
  ListView lvNeedBuyFull , lvBoughtFull;
	
  TextView tvSelectProductShopBasketFull , tvNeedBuyFull, tvBoughtFull;
	
  Button bClearAllPurchasedShopBasketFull;
  
  ScrollView ScrollViewPrepar;

  EditText SearchTextFull;

  TextView tvCurrentRecipes , tvNameCurrentRecipes;
  
  ImageView ivImageCurrentRecipes;
  
  TextView textOptLangRecFull;
  Button btnOptEnglishFull, btnOptRussianFull;
  
  TextView textOptDisingFull;
  Button btnOptTelefonFull, btnOptTabletFull;

  LinearLayout lCenterRightTop , lOptionFull , lComposition , lPreparation , llBonAppetitFull;
  
  LinearLayout lComplexity , lComplexityFull;
  
  LinearLayout llAddEditProductFull , llCurrentRecipes , llMainOurColectionPub;

  LinearLayout llTableCaloriiHFull, llTableCaloriiHFull2;
  TextView tvWaterTableCaloriiFull, tvProteinsTableCaloriiFull , tvFatsTableCaloriiFull , tvCarbohydratesTableCaloriiFull , tvKCalTableCaloriiFull;
  
  TextView tvWaterTableCaloriiFull2, tvProteinsTableCaloriiFull2 , tvFatsTableCaloriiFull2 , tvCarbohydratesTableCaloriiFull2 , tvKCalTableCaloriiFull2;
  
  ExpandableListView elvSimple;
  
  private String [] mGroupList;
  private String [][] mChildList;
  private String [][] mProducts;
  
  ExpListAdapter sAdapterFull;
  
  ArrayList<ArrayList<String>> groups;
  
  LinearLayout llTabButtonShopBasketFull, llShopBasketFull;
  
  ImageButton ibAddShopBasketFull, ibMinusShopBasketFull, ibFullTrashShopBasketFull;

  /**
   * Shows the options panel (recipe language and layout choice) and hides the composition and
   * basket panels.
   */
  private void LoadOptionalFull() {
	lCenterRightTop.setVisibility(View.GONE);
	lOptionFull.setVisibility(View.VISIBLE);
	lComposition.setVisibility(View.GONE);
	lPreparation.setVisibility(View.VISIBLE);
	llBonAppetitFull.setVisibility(View.GONE);
	lComplexity.setVisibility(View.VISIBLE);
	lComplexityFull.setVisibility(View.VISIBLE);

	llAddEditProductFull.setVisibility(View.GONE);
	tvSelectProductShopBasketFull.setVisibility(View.GONE);
	llTabButtonShopBasketFull.setVisibility(View.GONE);
	llShopBasketFull.setVisibility(View.GONE);
	// Both calls bring the preparation scroll view back to the top.
	ScrollViewPrepar.pageScroll(ScrollView.FOCUS_UP);
	ScrollViewPrepar.fullScroll(ScrollView.FOCUS_UP);
	
	// Any views left in the preparation panel are removed before the options are shown.
	lPreparation.removeAllViews();
	
	textOptLangRecFull.setText(localResources.getString(R.string.recipes_lang));

	btnOptEnglishFull.setText(localResources.getString(R.string.english));
	btnOptRussianFull.setText(localResources.getString(R.string.russian));

	textOptDisingFull.setText(localResources.getString(R.string.dising));
	
	btnOptTelefonFull.setText(localResources.getString(R.string.dising_tel));
	btnOptTabletFull.setText(localResources.getString(R.string.dising_tab));
  }
	
  private void LoadDateToShopBasket() {

    tvSelectProductShopBasketFull.setText(localResources.getString(R.string.select_product_shop_basket));
    
	tvNeedBuyFull.setText(localResources.getString(R.string.need_buy));
	tvBoughtFull.setText(localResources.getString(R.string.bought));
	
	bClearAllPurchasedShopBasketFull.setText(localResources.getString(R.string.clear_all_purchased));

	// Unpaid rows (pay = 0) are merged per name and type, with their counts summed. max() keeps
	// one rec_id and comp_id per merged row, so those ids point at a single source row, not at
	// every row in the group.
	String selectQuerySB = " SELECT max(rec_id) rec_id, max(comp_id) comp_id, comp_name, sum(comp_count) comp_count, comp_type FROM myshopbasket WHERE pay = 0 GROUP BY comp_name, comp_type ORDER BY comp_name ";
    
	SQLiteDatabase dbsb = dbHelper.getWritableDatabase();

    Cursor csb = dbsb.rawQuery(selectQuerySB, null);

    int iloop = 0;

    // loop over all records
    datasb.clear();

    // Each row gets a fresh map because the adapter keeps references to every map in datasb.
    if (csb.moveToFirst()) {
      do {
    	iloop++;	
     	msb = new HashMap<String, Object>();
    	msb.clear();
    	
    	msb.put("rec_id", csb.getInt(csb.getColumnIndex("rec_id")));
    	msb.put("comp_id", csb.getInt(csb.getColumnIndex("comp_id")));
    	
        msb.put("text", csb.getString(csb.getColumnIndex("comp_name")));
    	msb.put("count", csb.getString(csb.getColumnIndex("comp_count")));
    	msb.put("type", csb.getString(csb.getColumnIndex("comp_type")));
    	// Unpaid items show the add icon; the paid list below uses the refresh icon instead.
    	msb.put("shop", R.drawable.shop_basket_add);
    	datasb.add(msb);
      } while (csb.moveToNext());
    }

    csb.close();
    dbsb.close();
    
    // With no rows, a single placeholder is added whose count column shows the empty-list text. It
    // has empty-string ids and no "shop" icon entry.
    if (iloop == 0) {
	  msb = new HashMap<String, Object>();
      msb.clear();

      msb.put("text", "");
      msb.put("rec_id", "");
      msb.put("comp_id", "");
      msb.put("count", localResources.getString(R.string.the_list_is_empty));
      msb.put("type", "");

      datasb.add(msb);
    }
    
    // attribute names to fill from
    String[] from = {"text", "count", "type", "shop", "rec_id", "comp_id" };

    // IDs of the views to fill
    int[] to = {R.id.tvTextNameItem, R.id.tvTextCountItem, R.id.tvTextTypeItem, R.id.ivImgItem, R.id.itvRecId, R.id.itvCompId };
  
    // create the adapter
    sAdapterSB = new SimpleAdapter(this, datasb, R.layout.item_composition, from, to);

    // find the list
    lvNeedBuyFull = (ListView) findViewById(R.id.ilvNeedBuyFull);

    // attach the adapter
    lvNeedBuyFull.setAdapter(sAdapterSB);
    
    Utility.setListViewHeightBasedOnChildren(lvNeedBuyFull);
    
    // Same grouping as above, but over paid rows (pay = 1).
    String selectQueryB = " SELECT max(rec_id) rec_id, max(comp_id) comp_id, comp_name, sum(comp_count) comp_count, comp_type FROM myshopbasket WHERE pay = 1 GROUP BY comp_name, comp_type ORDER BY comp_name ";
    
    SQLiteDatabase dbb = dbHelper.getWritableDatabase();

    Cursor cb = dbb.rawQuery(selectQueryB, null);

    int iloopb = 0;

    // loop over all records
    datab.clear();

    if (cb.moveToFirst()) {
      do {
      	iloopb++;	
      	mb = new HashMap<String, Object>();

    	mb.put("rec_id", cb.getInt(cb.getColumnIndex("rec_id")));
    	mb.put("comp_id", cb.getInt(cb.getColumnIndex("comp_id")));
    	
    	mb.put("text", cb.getString(cb.getColumnIndex("comp_name")));
    	mb.put("count", cb.getString(cb.getColumnIndex("comp_count")));
    	mb.put("type", cb.getString(cb.getColumnIndex("comp_type")));
    	mb.put("shop", R.drawable.refresh);

    	datab.add(mb);
      } while (cb.moveToNext());
    }

    cb.close();
    dbb.close();
    
    if (iloopb == 0) {
	  mb = new HashMap<String, Object>();
      mb.clear();

      mb.put("text", "");
      mb.put("rec_id", "");
      mb.put("comp_id", "");
      mb.put("count", localResources.getString(R.string.the_list_is_empty));
      mb.put("type", "");

      datab.add(mb);
    }
    
    // attribute names to fill from
    String[] fromb = {"text", "count", "type", "shop", "rec_id", "comp_id" };

    // IDs of the views to fill
    int[] toBuy = {R.id.tvTextNameItem, R.id.tvTextCountItem, R.id.tvTextTypeItem, R.id.ivImgItem, R.id.itvRecId, R.id.itvCompId };
  
    // create the adapter
    sAdapterB = new SimpleAdapter(this, datab, R.layout.item_composition, fromb, toBuy);

    // find the list
    lvBoughtFull = (ListView) findViewById(R.id.ilvBoughtFull);

    // attach the adapter
    lvBoughtFull.setAdapter(sAdapterB);
    
    Utility.setListViewHeightBasedOnChildren(lvBoughtFull);
  }

  /**
   * Switches the screen to the calorie table. It fills the expandable category list from
   * mytablecalories and rebuilds lvBoughtFull with the selected products (pay = 1). It also clears
   * the static isListViewRecipes flag, which is shared by every instance.
   */
  private void LoadDateToTableCaroliiFull() {
    llTableCaloriiHFull.setVisibility(View.VISIBLE);
    isListViewRecipes = false;

    tvWaterTableCaloriiFull.setText(localResources.getString(R.string.water));
    tvProteinsTableCaloriiFull.setText(localResources.getString(R.string.proteins));
    tvFatsTableCaloriiFull.setText(localResources.getString(R.string.fats));
    tvCarbohydratesTableCaloriiFull.setText(localResources.getString(R.string.carbohydrates));
    tvKCalTableCaloriiFull.setText(localResources.getString(R.string.kcal));
    
    tvCurrentRecipes.setVisibility(View.GONE);
	llMainOurColectionPub.setVisibility(View.VISIBLE);

	llCurrentRecipes.setVisibility(View.GONE);
	
	ivImageCurrentRecipes.setVisibility(View.GONE);
	
	tvNameCurrentRecipes.setVisibility(View.GONE);
	
	lCenterRightTop.setVisibility(View.GONE);
	lOptionFull.setVisibility(View.GONE);
	lComposition.setVisibility(View.GONE);
	lPreparation.setVisibility(View.GONE);
	llBonAppetitFull.setVisibility(View.GONE);
	lComplexity.setVisibility(View.GONE);
	lComplexityFull.setVisibility(View.GONE);

	llAddEditProductFull.setVisibility(View.GONE);
	tvSelectProductShopBasketFull.setVisibility(View.GONE);
    llTabButtonShopBasketFull.setVisibility(View.VISIBLE);
    ibAddShopBasketFull.setVisibility(View.GONE);
    ibMinusShopBasketFull.setVisibility(View.GONE);
    ibFullTrashShopBasketFull.setVisibility(View.VISIBLE);
	llShopBasketFull.setVisibility(View.VISIBLE);
	
	llTableCaloriiHFull2.setVisibility(View.VISIBLE);

    tvWaterTableCaloriiFull2.setText(localResources.getString(R.string.water));
    tvProteinsTableCaloriiFull2.setText(localResources.getString(R.string.proteins));
    tvFatsTableCaloriiFull2.setText(localResources.getString(R.string.fats));
    tvCarbohydratesTableCaloriiFull2.setText(localResources.getString(R.string.carbohydrates));
    tvKCalTableCaloriiFull2.setText(localResources.getString(R.string.kcal));
	
	// The basket panel's background is removed in this mode.
	llShopBasketFull.setBackgroundDrawable(null);
	
	tvSelectProductShopBasketFull.setVisibility(View.GONE);

	tvNeedBuyFull.setVisibility(View.GONE);
	lvNeedBuyFull.setVisibility(View.GONE);

	tvBoughtFull.setVisibility(View.VISIBLE);
    lvBoughtFull.setVisibility(View.VISIBLE);
	
	bClearAllPurchasedShopBasketFull.setVisibility(View.GONE);

	tvBoughtFull.setText(localResources.getString(R.string.table_calorii_calc));

	elvSimple = (ExpandableListView) findViewById(R.id.elvMain);

   	// This local list shadows the field of the same name, so the field is not filled here.
   	ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		
    String selectQuery = "";
    String[] selectArgs = null;
    
    int countrec;
    int iloop = 0;
    
    // Fixed capacity of 300. A tab_id of 300 or more, more than 300 non-empty categories, or more
    // than 300 products in one category throws ArrayIndexOutOfBoundsException.
    mGroupList = new String[300];
    mChildList = new String[300][300];
    mProducts  = new String[300][300];
    
    // the alias "сount_product" begins with a Cyrillic letter
    try {
  	  // The search text is trimmed, lowercased and wrapped in % so LIKE matches it anywhere in the
  	  // name. The Russian branch compares against product_ru_lower because SQLite's LIKE folds
  	  // case only for ASCII.
  	  if (SearchTextFull.getText().toString().trim().length() > 0) {
        
  		selectArgs = new String[] {"%" + SearchTextFull.getText().toString().trim().toLowerCase() + "%"};
  		// Any language value other than "en" uses the Russian columns.
  		if (localResources.getString(R.string.language).compareTo("en") == 0) {
  		  // count(case when ... end) counts only matching products, so categories with no match
  		  // still come back with 0 and are dropped below.
  		  selectQuery = "SELECT category_en category, count(case when product_en like ? then product_en end) сount_product " + 
  			             "FROM mytablecalories WHERE (pay = 0 or pay is null) and length(category_en) > 0 GROUP BY category_en ORDER BY category_en";
  		} else {
  		  selectQuery = "SELECT category_ru category, count(case when product_ru_lower like ? then product_ru_lower end) сount_product " + 
  	                     "FROM mytablecalories WHERE (pay = 0 or pay is null) and length(category_ru) > 0 GROUP BY category_ru ORDER BY category_ru";
  		}
  	  } else {
  		if (localResources.getString(R.string.language).compareTo("en") == 0) {
  		  selectQuery = "SELECT category_en category, count(*) сount_product FROM mytablecalories " +
  	                    "WHERE (pay = 0 or pay is null) and length(category_en) > 0 GROUP BY category_en ORDER BY category_en";
	  	} else {
          selectQuery = "SELECT category_ru category, count(*) сount_product FROM mytablecalories " +
                        "WHERE (pay = 0 or pay is null) and length(category_ru) > 0 GROUP BY category_ru ORDER BY category_ru";
		}
  	  }
    } catch (Exception e) {}
    
    SQLiteDatabase dbq = dbHelper.getWritableDatabase();

    Cursor cq = dbq.rawQuery(selectQuery, selectArgs);

    
    if (cq.moveToFirst()) {
      
      // The lookup must use the same Cyrillic-initial alias as the queries, or getColumnIndex
      // finds no column.
      int countrecColIndex = cq.getColumnIndex("сount_product");
      int categoryColIndex = cq.getColumnIndex("category");
    
      do {
       
        countrec = cq.getInt(countrecColIndex);
        
        // Only categories with at least one product become groups. iloop advances only here, so
        // mGroupList and mChildList rows stay aligned with positions in groups, which onChildClick
        // relies on.
        if (countrec > 0) {
          
           String selectSubQuery = "";
           String[] selectSubArgs;
            
           if (SearchTextFull.getText().toString().trim().length() > 0) {
              
        	 // The order matches the placeholders: category first, then the search pattern.
        	 selectSubArgs = new String[] {cq.getString(categoryColIndex),
        	                   "%" + SearchTextFull.getText().toString().trim().toLowerCase() + "%"};
        	 if (localResources.getString(R.string.language).compareTo("en") == 0) {
               selectSubQuery = "SELECT * FROM mytablecalories WHERE category_en like ? and (product_en like ?) and " +
                                "(pay = 0 or pay is null) and length(category_en) > 0 ORDER BY product_en";
        	 } else {
               selectSubQuery = "SELECT * FROM mytablecalories WHERE category_ru like ? and (product_ru_lower like ?) and " + 
            		            "(pay = 0 or pay is null) and length(category_ru) > 0 ORDER BY product_ru";
        	 }   
           } else {
              
        	 selectSubArgs = new String[] {cq.getString(categoryColIndex)};
        	 if (localResources.getString(R.string.language).compareTo("en") == 0) {
                selectSubQuery = "SELECT * FROM mytablecalories WHERE category_en like ? and " +
                               "(pay = 0 or pay is null) and length(category_en) > 0 ORDER BY product_en";
        	 } else {
        		selectSubQuery = "SELECT * FROM mytablecalories WHERE category_ru like ? and " +
        		               "(pay = 0 or pay is null) and length(category_ru) > 0 ORDER BY product_ru";
        	 } 
           }
              
           // The count is right-aligned to width 3, so 7 products in "Fruits" gives "(   7 )
           // Fruits".
           mGroupList[iloop] = "( " + (String.format("%3d",Integer.valueOf(cq.getString(countrecColIndex)))) + " ) " + cq.getString(categoryColIndex);

           Cursor category = dbq.rawQuery(selectSubQuery, selectSubArgs);       
        	
           ArrayList<String> children = new ArrayList<String>();
       
           if (category.moveToFirst()) {

               int iloopChild = 0;
               
               int tab_idColIndex = category.getColumnIndex("tab_id");
        	   do {
        	     // tab_id is used directly as the row index into mProducts. Slots 1 to 7 hold
        	     // name, water, proteins, fats, carbohydrates, kCal and description; slot 0 is not
        	     // written.
        	     int tab_id = Integer.valueOf(category.getString(tab_idColIndex));
        			 
                 if (localResources.getString(R.string.language).compareTo("en") == 0) {
        	       mProducts[tab_id][1] = category.getString(category.getColumnIndex("product_en"));
        	     } else {
        	       mProducts[tab_id][1] = category.getString(category.getColumnIndex("product_ru"));
        	     }
                 
                 mProducts[tab_id][2] = category.getString(category.getColumnIndex("water"));
                 mProducts[tab_id][3] = category.getString(category.getColumnIndex("proteins"));
                 mProducts[tab_id][4] = category.getString(category.getColumnIndex("fats"));
                 mProducts[tab_id][5] = category.getString(category.getColumnIndex("carbohydrates"));
                 mProducts[tab_id][6] = category.getString(category.getColumnIndex("kCal"));
        	        
                 // A missing description column makes getString throw; the exception is swallowed
                 // and slot 7 keeps its previous value.
                 try {
                   if (localResources.getString(R.string.language).compareTo("en") == 0) {
                     mProducts[tab_id][7] = category.getString(category.getColumnIndex("description_en"));
                   } else {
                     mProducts[tab_id][7] = category.getString(category.getColumnIndex("description_ru"));
                   }
                 } catch (Exception e) {}
                
                 // Children are stored as tab_id strings, both in mChildList for click lookup and
                 // in the list handed to the adapter.
                 mChildList[iloop][iloopChild] = category.getString(tab_idColIndex);
                 
                 children.add(category.getString(tab_idColIndex));
                 
                 iloopChild++;
              } while (category.moveToNext());
           }
              
           groups.add(children);
        	        	
           category.close();
        	     	    
      	   iloop++;
        
        }     
      } while (cq.moveToNext());
    }

    cq.close();
    
    sAdapterFull = new ExpListAdapter(getApplicationContext(), groups);
    elvSimple.setAdapter(sAdapterFull);  

    elvSimple.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
      @Override
      public boolean onGroupClick(ExpandableListView adapter, View v, int groupPosition, long id) {
    	// Returning false leaves the default expand and collapse behaviour in place.
    	return false;
      }
    });

    elvSimple.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      
      @Override
      public boolean onChildClick(ExpandableListView adapter, View v,int groupPosition, int childPosition, long id)
      {
      	// groupPosition and childPosition index mChildList only because groups and mChildList are
      	// filled in the same order.
      	AddProductToCalc(mChildList[groupPosition][childPosition]);
      	
      	return false;
      }
    });
    
    
    String selectQueryCalc = "";
    if (localResources.getString(R.string.language).compareTo("en") == 0) {
      // Nutrient columns are per 100 units and are scaled by Number. The 100.0 forces
      // floating-point division, so kCal 52 with Number 150 gives 78.0 rather than an integer
      // result. SQLite column names are case-insensitive, so Number and number refer to the same
      // column.
      selectQueryCalc = " SELECT tab_id, product_en, product_ru, water * Number / 100.0 AS water, " + 
	                    "proteins * Number / 100.0 AS proteins, fats * Number / 100.0 AS fats, " + 
	                    "carbohydrates * Number / 100.0 AS carbohydrates, kCal * Number / 100.0 as kCal, number " + 
    		            "FROM mytablecalories WHERE pay = 1 ORDER BY product_en ";
	} else {	  
      selectQueryCalc = " SELECT tab_id, product_en, product_ru, water * Number / 100.0 AS water, " + 
                        "proteins * Number / 100.0 AS proteins, fats * Number / 100.0 AS fats, " + 
                        "carbohydrates * Number / 100.0 AS carbohydrates, kCal * Number / 100.0 as kCal, number " + 
                        "FROM mytablecalories WHERE pay = 1 ORDER BY product_ru ";
	}

    Cursor csc = dbq.rawQuery(selectQueryCalc, null);

    int iloopc = 0;

    // loop over all records
    datab.clear();

    if (csc.moveToFirst()) {
      do {
      	iloopc++;	
      	mb = new HashMap<String, Object>();
      	mb.clear();
      	
      	int idImage = R.drawable.black;
      	try {
          // The image name is "tc_" plus the tab_id padded to four digits, so 12 becomes
          // "tc_0012". getIdentifier returns 0 when no such drawable exists; only an exception
          // leaves the black default.
          idImage = getResources().getIdentifier("tc_" + String.format("%04d",Integer.valueOf(csc.getInt(csc.getColumnIndex("tab_id")))), "drawable", getPackageName());
      	} catch (Exception e) {}
      	
      	mb.put("image", idImage);
      	mb.put("tab_id", csc.getInt(csc.getColumnIndex("tab_id")));
      	if (localResources.getString(R.string.language).compareTo("en") == 0) {
          mb.put("text", csc.getString(csc.getColumnIndex("product_en")));
      	} else {
          mb.put("text", csc.getString(csc.getColumnIndex("product_ru")));
      	}
        mb.put("water", csc.getString(csc.getColumnIndex("water")));
        mb.put("proteins", csc.getString(csc.getColumnIndex("proteins")));
        mb.put("fats", csc.getString(csc.getColumnIndex("fats")));
        // The key "cardbo" must match the same key in the from array below.
        mb.put("cardbo", csc.getString(csc.getColumnIndex("carbohydrates")));
        mb.put("kcal", csc.getString(csc.getColumnIndex("kCal")));
        mb.put("number", csc.getString(csc.getColumnIndex("number")));
        mb.put("weight", localResources.getString(R.string.weight));

    	datab.add(mb);
      } while (csc.moveToNext());
    }

    csc.close();
    // dbq is closed only after all cursors, including the per-category ones, have been read and
    // closed.
    dbq.close();
    
    // An empty selection yields one placeholder row whose name column shows the empty-list text.
    if (iloopc == 0) {
	  mb = new HashMap<String, Object>();
      mb.clear();

      mb.put("image", R.drawable.black);
      mb.put("tab_id", "");
      mb.put("text", localResources.getString(R.string.the_list_is_empty));
      mb.put("water", "");
      mb.put("proteins", "");
      mb.put("fats", "");
      mb.put("cardbo", "");
      mb.put("kcal", "");
      mb.put("number", "");
      mb.put("weight", "");
      
      datab.add(mb);
    } else {
    	
      UpdateListView("Total", 0, 0);
      
      // PositionTotal becomes the number of product rows, which is the index just past the last
      // product.
      PositionTotal = iloopc;
    }
    
    // attribute names to fill from
    String[] from = {"image", "tab_id", "text", "number", "water", "proteins", "fats", "cardbo", "kcal", "weight" };

    // IDs of the views to fill
    int[] toTC = {R.id.iivImgProduct, R.id.itvTabIdTableCalorii, R.id.itvNameProduct, R.id.itvNumberProduct, 
    		      R.id.itvWaterTableCalorii, R.id.itvProteinsTableCalorii, R.id.itvFatsTableCalorii, 
                  R.id.itvCarbohydratesTableCalorii, R.id.itvKCalTableCalorii, R.id.itvWeightProduct};
  
    // create the adapter
    sAdapterB = new SimpleAdapter(this, datab, R.layout.item_table_calorii, from, toTC);

    // find the list
    lvBoughtFull = (ListView) findViewById(R.id.ilvBoughtFull);

    // attach the adapter
    lvBoughtFull.setAdapter(sAdapterB);
    
    Utility.setListViewHeightBasedOnChildren(lvBoughtFull);
  }
  /**
   * Stays 0 until a non-empty calorie selection is loaded.
   */
  int PositionTotal = 0;

}
