/*
 * Shows a shopping basket as two lists, items still to buy and items already bought, read from the
 * myshopbasket table by pay 0 or 1 and merged by name and measure. A tap moves a row between the
 * lists in memory and then writes the new pay value through setTypePay. The minus button switches
 * the to-buy list into an edit mode, in which a tap opens AddEditProduct instead. This class and
 * AddEditProduct pass a product through the public static EXT_ fields: this class fills them and
 * sets EXT_ADD_EDIT before starting the editor, and onResume reads them back, changes the list and
 * saves the result. Two more buttons delete either every row or only the bought rows, and then
 * reset the lists to match.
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
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ShopBasket extends Activity implements View.OnClickListener {
	
	/**
	 * Language code used for every label. LoadDateToListView fills it from the isLanguage
	 * preference or, when there is none, from the first two letters of the device locale.
	 */
	public static String isLanguage = "";


	/**
	 * Resources bound to the chosen language. Labels and the empty-list text come from here, so
	 * LoadDateToListView must build it before any placeholder row is made.
	 */
	Resources localResources;
	/**
	 * Static slots that carry one product across the switch to AddEditProduct. This class sets
	 * them before starting that activity, and onResume reads them back.
	 */
	public static int EXT_REC_ID = 0;
	public static int EXT_COMP_ID = 0;
	public static String EXT_TEXT = "TEXT";
	public static double EXT_COUNT = 0;
	public static String EXT_TYPE = "type";
	
	public static int EXT_ADD_EDIT = 0;//0 - without action, 1 - edit, 2 - add
	
	ImageButton ibBackShopBasket, ibAddShopBasket, ibMinusShopBasket, ibFullTrashShopBasket;
	TextView tvAppNameShopBasket, tvSelectProductShopBasket, tvNeedBuy, tvBought;
	Button bClearAllPurchasedShopBasket;
	ListView lvNeedBuy, lvBought;
	SimpleAdapter sAdapterSB, sAdapterB;
	/**
	 * Scratch row maps. Each new row gets a fresh map because the lists keep references to the
	 * maps they hold.
	 */
	Map<String, Object> msb, mb;
	
	/**
	 * Keys of every row map, which are also the names bound to views by the adapters. Empty rec_id
	 * and comp_id values mark the placeholder row.
	 */
	final String ATTRIBUTE_NAME_REC_ID = "rec_id";
	final String ATTRIBUTE_NAME_COMP_ID = "comp_id";
	final String ATTRIBUTE_NAME_TEXT = "TEXT";
	final String ATTRIBUTE_NAME_COUNT = "count";
	final String ATTRIBUTE_NAME_TYPE = "type";
	/**
	 * Holds a drawable id for the row icon. The to-buy click reads its resource name to tell move
	 * mode from edit mode.
	 */
	final String ATTRIBUTE_NAME_SHOP = "shop";
	/**
	 * Index in the to-buy list of the row sent for editing, so onResume can overwrite that same
	 * map.
	 */
	private int POSITION_NEED_BUY = 0;
	
	/**
	 * Backing lists of the two adapters. SimpleAdapter reads these lists directly, so the code
	 * changes them and then calls notifyDataSetChanged.
	 */
	ArrayList<Map<String, Object>> datasb = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> datab = new ArrayList<Map<String, Object>>();
	
	DBHelper dbHelper;
	
	/**
	 * Binds the views and listeners first and then loads both lists. The edit prompt starts
	 * hidden, so the to-buy list opens in move mode.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_basket);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dbHelper = new DBHelper(this);
		
		AdView adView = (AdView)this.findViewById(R.id.iadViewShopBasket);
		adView.loadAd(new AdRequest());

		tvAppNameShopBasket = (TextView)findViewById(R.id.itvAppNameShopBasket);
		ibBackShopBasket = (ImageButton)findViewById(R.id.iibBackShopBasket);
		ibAddShopBasket = (ImageButton)findViewById(R.id.iibAddShopBasket);
		ibMinusShopBasket = (ImageButton)findViewById(R.id.iibMinusShopBasket);
		ibFullTrashShopBasket = (ImageButton)findViewById(R.id.iibFullTrashShopBasket);
		tvSelectProductShopBasket = (TextView)findViewById(R.id.itvSelectProductShopBasket);
		tvNeedBuy = (TextView)findViewById(R.id.itvNeedBuy);
		lvNeedBuy = (ListView)findViewById(R.id.ilvNeedBuy);
		tvBought = (TextView)findViewById(R.id.itvBought);
		lvBought = (ListView)findViewById(R.id.ilvBought);
		bClearAllPurchasedShopBasket = (Button)findViewById(R.id.ibClearAllPurchasedShopBasket);
		
		ibBackShopBasket.setOnClickListener(this);
		ibAddShopBasket.setOnClickListener(this);
		ibMinusShopBasket.setOnClickListener(this);
		ibFullTrashShopBasket.setOnClickListener(this);
		bClearAllPurchasedShopBasket.setOnClickListener(this);
		
		tvSelectProductShopBasket.setVisibility(View.GONE);
		
        lvNeedBuy.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Any exception is swallowed. A placeholder row has no shop entry, so reading it
            	// throws here and the tap has no effect.
            	try {
	            	Map rm = (Map) sAdapterSB.getItem(position);
					String RecId = rm.get(ATTRIBUTE_NAME_REC_ID).toString();
					String CompId = rm.get(ATTRIBUTE_NAME_COMP_ID).toString();
					String CompName = rm.get(ATTRIBUTE_NAME_TEXT).toString();
					String CompCount = rm.get(ATTRIBUTE_NAME_COUNT).toString();
					String CompType = rm.get(ATTRIBUTE_NAME_TYPE).toString();
					// The resource name of the row's icon decides the action: shop_basket_add
					// means move the row to bought, and any other icon, such as edit, means open
					// the editor.
					String NameShotBasket = getResources().getResourceEntryName(Integer.valueOf(rm.get("shop").toString()));
					
					// The first bought row is read to learn whether that list shows only its
					// placeholder.
					Map rmb = (Map) sAdapterB.getItem(0);
					String bRecId = rmb.get(ATTRIBUTE_NAME_REC_ID).toString();
					String bCompId = rmb.get(ATTRIBUTE_NAME_COMP_ID).toString();
					
					
					if(RecId.length() > 0 && CompId.length() > 0) {
						
						if(NameShotBasket.compareTo("shop_basket_add") == 0) {

							// sAdapterSB wraps datasb, so after the removal the adapter count is
							// the list's new size. At 0, a placeholder with the empty-list text in
							// the count column is put back.
							datasb.remove(position);
							ListAdapter listViewAdapter = lvNeedBuy.getAdapter();
							if(listViewAdapter.getCount()==0) {
								msb = new HashMap<String, Object>();
								msb.clear();
								msb.put(ATTRIBUTE_NAME_TEXT, "");
								msb.put(ATTRIBUTE_NAME_REC_ID, "");
								msb.put(ATTRIBUTE_NAME_COMP_ID, "");
								msb.put(ATTRIBUTE_NAME_COUNT, localResources.getString(R.string.the_list_is_empty));
								msb.put(ATTRIBUTE_NAME_TYPE, "");
								datasb.add(msb);
							}
							sAdapterSB.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(lvNeedBuy);

							mb = new HashMap<String, Object>();
							mb.put(ATTRIBUTE_NAME_REC_ID, RecId);
							mb.put(ATTRIBUTE_NAME_COMP_ID, CompId);
							mb.put(ATTRIBUTE_NAME_TEXT, CompName);
							mb.put(ATTRIBUTE_NAME_COUNT, CompCount);
							mb.put(ATTRIBUTE_NAME_TYPE, CompType);
							mb.put(ATTRIBUTE_NAME_SHOP, R.drawable.refresh);
							
							// The bought placeholder has empty ids, so it is dropped before a real
							// row arrives. Example: if bought showed only the placeholder, it now
							// holds just this row.
							if(bRecId.length() == 0 && bCompId.length() == 0) {
								datab.remove(0);
							}

							
							datab.add(mb);
							sAdapterB.notifyDataSetChanged();
							Utility.setListViewHeightBasedOnChildren(lvBought);
							
							// Saved with pay 1, matched by name and measure, so every merged
							// source row moves, in line with the single row shown.
							setTypePay(Integer.valueOf(RecId), Integer.valueOf(CompId), CompName, Double.valueOf(CompCount), CompType, 1, false);
							
						} else {//edit
							// Copies the row into the static slots and marks an edit, so onResume
							// writes the result back at this position.
							POSITION_NEED_BUY = position;
							EXT_REC_ID = Integer.valueOf(RecId);
							EXT_COMP_ID = Integer.valueOf(CompId);
							EXT_TEXT = CompName;
							EXT_COUNT = Double.valueOf(CompCount);
							EXT_TYPE = CompType;
							
							EXT_ADD_EDIT = 1;
							Intent intent = new Intent();
						    intent.setClass(ShopBasket.this, AddEditProduct.class);
						    startActivity(intent);
				 			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);	
						}
					}
            	} catch(Exception e) {}
            }
        });
        
        // Tapping a bought row moves it back to the to-buy list. A tap on the placeholder fails
        // the id check below and does nothing.
        lvBought.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	try {
					// The first to-buy row tells whether that list holds only its placeholder.
					Map rm = (Map) sAdapterSB.getItem(0);
					String RecId = rm.get(ATTRIBUTE_NAME_REC_ID).toString();
					String CompId = rm.get(ATTRIBUTE_NAME_COMP_ID).toString();
					
					
					Map rmb = (Map) sAdapterB.getItem(position);
					String bRecId = rmb.get(ATTRIBUTE_NAME_REC_ID).toString();
					String bCompId = rmb.get(ATTRIBUTE_NAME_COMP_ID).toString();
					String bCompName = rmb.get(ATTRIBUTE_NAME_TEXT).toString();
					String bCompCount = rmb.get(ATTRIBUTE_NAME_COUNT).toString();
					String bCompType = rmb.get(ATTRIBUTE_NAME_TYPE).toString();
					
					if(bRecId.length() > 0 && bCompId.length() > 0) {
					
						datab.remove(position);
						ListAdapter listViewAdapter = lvBought.getAdapter();
						if(listViewAdapter.getCount()==0) {
							mb = new HashMap<String, Object>();
							mb.clear();
							mb.put(ATTRIBUTE_NAME_TEXT, "");
							mb.put(ATTRIBUTE_NAME_REC_ID, "");
							mb.put(ATTRIBUTE_NAME_COMP_ID, "");
							mb.put(ATTRIBUTE_NAME_COUNT, localResources.getString(R.string.the_list_is_empty));
							mb.put(ATTRIBUTE_NAME_TYPE, "");
							datab.add(mb);
						}
						sAdapterB.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(lvBought);
						
						
						msb = new HashMap<String, Object>();
						msb.put(ATTRIBUTE_NAME_REC_ID, bRecId);
						msb.put(ATTRIBUTE_NAME_COMP_ID, bCompId);
						msb.put(ATTRIBUTE_NAME_TEXT, bCompName);
						msb.put(ATTRIBUTE_NAME_COUNT, bCompCount);
						msb.put(ATTRIBUTE_NAME_TYPE, bCompType);

						// The icon follows the current mode of the to-buy list, so on the next tap
						// the moved row acts like the rows around it.
						if(tvSelectProductShopBasket.getVisibility() == View.VISIBLE) {
							msb.put(ATTRIBUTE_NAME_SHOP, R.drawable.edit);						
						} else {
							msb.put(ATTRIBUTE_NAME_SHOP, R.drawable.shop_basket_add);
						}
						
						if(RecId.length() == 0 && CompId.length() == 0) {
							datasb.remove(0);
						}

						datasb.add(msb);
						sAdapterSB.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(lvNeedBuy);
						
						
						// Saved with pay 0, matched by name and measure, which reverses the move
						// to bought.
						setTypePay(Integer.valueOf(bRecId), Integer.valueOf(bCompId), bCompName, Double.valueOf(bCompCount), bCompType, 0, false);
					}
            	} catch(Exception e) {}
            }
        });
        
        
        // Cleared before the first onResume, so static state left by an earlier instance is not
        // applied to this one.
        EXT_ADD_EDIT = 0;
		LoadDateToListView();
	}
	
	/**
	 * Rebuilds the language resources and labels, then reloads both lists from the database and
	 * binds fresh adapters to them.
	 */
	private void LoadDateToListView() {
        Configuration sysConfig = getResources().getConfiguration();
        Locale curLocale = sysConfig.locale;
		SharedPreferences myPrefs = getSharedPreferences(this.getPackageName()+"_preferences", MODE_PRIVATE);
		// Example: with no stored preference and a device locale of en_US, the code is en.
		isLanguage = myPrefs.getString("isLanguage", curLocale.toString().substring(0, 2).toLowerCase());

        Resources baseResources = getResources();
        Locale locale = new Locale(isLanguage); 
        // This also changes the default locale for the whole process, not just the resources of
        // this screen.
        Locale.setDefault(locale); 
        Configuration config = new Configuration(); 
        config.locale = locale; 
        localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);
		
		tvSelectProductShopBasket.setText(localResources.getString(R.string.select_product_shop_basket));
		tvAppNameShopBasket.setText(localResources.getString(R.string.shop_basket));
		tvNeedBuy.setText(localResources.getString(R.string.need_buy));
		tvBought.setText(localResources.getString(R.string.bought));
		bClearAllPurchasedShopBasket.setText(localResources.getString(R.string.clear_all_purchased));
		
		// Rows with the same comp_name and comp_type merge into one row: their counts are summed
		// and the largest ids kept. Example: two Flour g rows of 200 and 300 show as one row with
		// count 500.
		String selectQuerySB = " SELECT max(rec_id) rec_id, max(comp_id) comp_id, comp_name, sum(comp_count) comp_count, comp_type FROM myshopbasket WHERE pay = 0 GROUP BY comp_name, comp_type ORDER BY comp_name ";
		SQLiteDatabase dbsb = dbHelper.getWritableDatabase();
		Cursor csb = dbsb.rawQuery(selectQuerySB, null);
		datasb.clear();
		// Counts the rows read, so that an empty result can be replaced by the placeholder below.
		int count = 0;
		if(csb.moveToFirst()) {
			do {
				count++;
				msb = new HashMap<String, Object>();
				msb.clear();
				// Ids are stored here as Integer, while placeholders use empty strings. Callers
				// test them through toString().length(), which works for both.
				msb.put(ATTRIBUTE_NAME_REC_ID, csb.getInt(csb.getColumnIndex("rec_id")));
				msb.put(ATTRIBUTE_NAME_COMP_ID, csb.getInt(csb.getColumnIndex("comp_id")));
				msb.put(ATTRIBUTE_NAME_TEXT, csb.getString(csb.getColumnIndex("comp_name")));
				msb.put(ATTRIBUTE_NAME_COUNT, csb.getString(csb.getColumnIndex("comp_count")));
				msb.put(ATTRIBUTE_NAME_TYPE, csb.getString(csb.getColumnIndex("comp_type")));
				msb.put(ATTRIBUTE_NAME_SHOP, R.drawable.shop_basket_add);
				datasb.add(msb);
			} while (csb.moveToNext());
		}
		csb.close();
		dbsb.close();
		// With no rows, one placeholder stands in. It has empty ids and no shop key, and the
		// empty-list text goes in the count column.
		if(count==0) {
			msb = new HashMap<String, Object>();
			msb.clear();
			msb.put(ATTRIBUTE_NAME_TEXT, "");
			msb.put(ATTRIBUTE_NAME_REC_ID, "");
			msb.put(ATTRIBUTE_NAME_COMP_ID, "");
			msb.put(ATTRIBUTE_NAME_COUNT, localResources.getString(R.string.the_list_is_empty));
			msb.put(ATTRIBUTE_NAME_TYPE, "");
			datasb.add(msb);
		}
		
        // Each key is bound to the view at the same index in item_composition. The shop value is a
        // drawable id for the image view, and the ids are bound too, so every row carries them.
        String[] from = { ATTRIBUTE_NAME_TEXT, ATTRIBUTE_NAME_COUNT, ATTRIBUTE_NAME_TYPE, ATTRIBUTE_NAME_SHOP, ATTRIBUTE_NAME_REC_ID, ATTRIBUTE_NAME_COMP_ID };
        int[] to = { R.id.tvTextNameItem, R.id.tvTextCountItem, R.id.tvTextTypeItem, R.id.ivImgItem, R.id.itvRecId, R.id.itvCompId };

        sAdapterSB = new SimpleAdapter(this, datasb, R.layout.item_composition, from, to);
        lvNeedBuy = (ListView)findViewById(R.id.ilvNeedBuy); 
        lvNeedBuy.setAdapter(sAdapterSB);
        Utility.setListViewHeightBasedOnChildren(lvNeedBuy);
        
		
		// The same merge as above, for bought rows: pay = 1 and the refresh icon.
		String selectQueryB = " SELECT max(rec_id) rec_id, max(comp_id) comp_id, comp_name, sum(comp_count) comp_count, comp_type FROM myshopbasket WHERE pay = 1 GROUP BY comp_name, comp_type ORDER BY comp_name ";
		SQLiteDatabase dbb = dbHelper.getWritableDatabase();
		Cursor cb = dbb.rawQuery(selectQueryB, null);
		datab.clear();
		count = 0;
		if(cb.moveToFirst()) {
			do {
				count++;
				mb = new HashMap<String, Object>();
				mb.put(ATTRIBUTE_NAME_REC_ID, cb.getInt(cb.getColumnIndex("rec_id")));
				mb.put(ATTRIBUTE_NAME_COMP_ID, cb.getInt(cb.getColumnIndex("comp_id")));
				mb.put(ATTRIBUTE_NAME_TEXT, cb.getString(cb.getColumnIndex("comp_name")));
				mb.put(ATTRIBUTE_NAME_COUNT, cb.getString(cb.getColumnIndex("comp_count")));
				mb.put(ATTRIBUTE_NAME_TYPE, cb.getString(cb.getColumnIndex("comp_type")));
				mb.put(ATTRIBUTE_NAME_SHOP, R.drawable.refresh);
				datab.add(mb);
			} while (cb.moveToNext());
		}
		cb.close();
		dbb.close();
		if(count==0) {
			mb = new HashMap<String, Object>();
			mb.clear();
			mb.put(ATTRIBUTE_NAME_TEXT, "");
			mb.put(ATTRIBUTE_NAME_REC_ID, "");
			mb.put(ATTRIBUTE_NAME_COMP_ID, "");
			mb.put(ATTRIBUTE_NAME_COUNT, localResources.getString(R.string.the_list_is_empty));
			mb.put(ATTRIBUTE_NAME_TYPE, "");
			datab.add(mb);
		}
		String[] fromb = { ATTRIBUTE_NAME_TEXT, ATTRIBUTE_NAME_COUNT, ATTRIBUTE_NAME_TYPE, ATTRIBUTE_NAME_SHOP, ATTRIBUTE_NAME_REC_ID, ATTRIBUTE_NAME_COMP_ID };
        int[] tob = { R.id.tvTextNameItem, R.id.tvTextCountItem, R.id.tvTextTypeItem, R.id.ivImgItem, R.id.itvRecId, R.id.itvCompId };

        sAdapterB = new SimpleAdapter(this, datab, R.layout.item_composition, fromb, tob);
        lvBought = (ListView)findViewById(R.id.ilvBought); 
        lvBought.setAdapter(sAdapterB);
        Utility.setListViewHeightBasedOnChildren(lvBought);
		
	}
	

	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);    		
	}
	
	@Override
    protected void onStop() {
        // освобождаем ресурсы
        try {
			// Any failure while closing the helper is ignored, so onStop still reaches super.
			dbHelper.close();
		} catch (Exception e) {}
        super.onStop();
    }
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iibBackShopBasket :
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.iibAddShopBasket :
			// Starting id for a new product. The query raises it past the largest rec_id that
			// begins with 9. Example: a maximum of 9004 gives 9005, while a match such as 95 gives
			// 96, which the floor below lifts to 9001.
			EXT_REC_ID = 9001;
			SQLiteDatabase dbadd = dbHelper.getWritableDatabase();
			Cursor cadd = dbadd.rawQuery("SELECT max(rec_id) mrec_id FROM myshopbasket WHERE rec_id like '9%' ", null);
			if(cadd.moveToFirst()) {
				do {
					EXT_REC_ID = cadd.getInt(cadd.getColumnIndex("mrec_id")) + 1;
				} while (cadd.moveToNext());
			}
			cadd.close();
			dbadd.close();
			if(EXT_REC_ID < 9001) {
				EXT_REC_ID = 9001;
			}
			// Adding leaves edit mode: the prompt is hidden and the real rows get the move icon
			// again, while the placeholder is skipped.
			tvSelectProductShopBasket.setVisibility(View.GONE);
			POSITION_NEED_BUY = 0;
			EXT_COMP_ID = 0;
			EXT_TEXT = "";
			EXT_COUNT = 0;
			EXT_TYPE = "";
			
			// Tells onResume to append the returned product as a new to-buy row.
			EXT_ADD_EDIT = 2;
			
			SimpleAdapter adapter0 = (SimpleAdapter)lvNeedBuy.getAdapter();
			for(int i = 0; i < adapter0.getCount(); i++) {
				Map msb = (Map) adapter0.getItem(i);
				if (msb.get(ATTRIBUTE_NAME_REC_ID).toString().length() > 0 && msb.get(ATTRIBUTE_NAME_COMP_ID).toString().length() > 0) {
					msb.put(ATTRIBUTE_NAME_SHOP, R.drawable.shop_basket_add);						
				}
			}
			adapter0.notifyDataSetChanged();
			
			Intent intent = new Intent();
		    intent.setClass(ShopBasket.this, AddEditProduct.class);
		    startActivity(intent);
		    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);			
			break;
		case R.id.iibMinusShopBasket :
			// Toggles edit mode, using the prompt's visibility as the mode flag. The icons are
			// changed to match because the click handler reads the icon, not the prompt.
			if(tvSelectProductShopBasket.getVisibility() == View.VISIBLE) {
				tvSelectProductShopBasket.setVisibility(View.GONE);
				SimpleAdapter adapter1 = (SimpleAdapter)lvNeedBuy.getAdapter();
				for(int i = 0; i < adapter1.getCount(); i++) {
					Map msb = (Map) adapter1.getItem(i);
					if (msb.get(ATTRIBUTE_NAME_REC_ID).toString().length() > 0 && msb.get(ATTRIBUTE_NAME_COMP_ID).toString().length() > 0) {
						msb.put(ATTRIBUTE_NAME_SHOP, R.drawable.shop_basket_add);						
					}
				}
				adapter1.notifyDataSetChanged();
			} else {
				tvSelectProductShopBasket.setVisibility(View.VISIBLE);
				SimpleAdapter adapter = (SimpleAdapter)lvNeedBuy.getAdapter();
				for(int i = 0; i < adapter.getCount(); i++) {
					Map msb = (Map) adapter.getItem(i);
					if (msb.get(ATTRIBUTE_NAME_REC_ID).toString().length() > 0 && msb.get(ATTRIBUTE_NAME_COMP_ID).toString().length() > 0) {
						msb.put(ATTRIBUTE_NAME_SHOP, R.drawable.edit);				
					}
				}
				adapter.notifyDataSetChanged();
			}
			
			break;
		case R.id.iibFullTrashShopBasket :
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// A null where clause deletes every row, so both lists are reset to a placeholder.
			db.delete("myshopbasket", null, null);
			db.close();
			datasb.clear();
			msb = new HashMap<String, Object>();
			msb.clear();
			msb.put(ATTRIBUTE_NAME_TEXT, "");
			msb.put(ATTRIBUTE_NAME_REC_ID, "");
			msb.put(ATTRIBUTE_NAME_COMP_ID, "");
			msb.put(ATTRIBUTE_NAME_COUNT, localResources.getString(R.string.the_list_is_empty));
			msb.put(ATTRIBUTE_NAME_TYPE, "");
			datasb.add(msb);
			sAdapterSB.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvNeedBuy);
			
			datab.clear();
			mb = new HashMap<String, Object>();
			mb.clear();
			mb.put(ATTRIBUTE_NAME_TEXT, "");
			mb.put(ATTRIBUTE_NAME_REC_ID, "");
			mb.put(ATTRIBUTE_NAME_COMP_ID, "");
			mb.put(ATTRIBUTE_NAME_COUNT, localResources.getString(R.string.the_list_is_empty));
			mb.put(ATTRIBUTE_NAME_TYPE, "");
			datab.add(mb);
			
			sAdapterB.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvBought);
			
			break;
		case R.id.ibClearAllPurchasedShopBasket :
			SQLiteDatabase dbc = dbHelper.getWritableDatabase();
			// Deletes only the bought rows and leaves the to-buy list as it is.
			dbc.delete("myshopbasket", "pay = 1", null);
			dbc.close();
			
			datab.clear();
			mb = new HashMap<String, Object>();
			mb.clear();
			mb.put(ATTRIBUTE_NAME_TEXT, "");
			mb.put(ATTRIBUTE_NAME_REC_ID, "");
			mb.put(ATTRIBUTE_NAME_COMP_ID, "");
			mb.put(ATTRIBUTE_NAME_COUNT, localResources.getString(R.string.the_list_is_empty));
			mb.put(ATTRIBUTE_NAME_TYPE, "");
			datab.add(mb);
			
			sAdapterB.notifyDataSetChanged();
			Utility.setListViewHeightBasedOnChildren(lvBought);
			break;
		}
	}
	
	@Override
	protected void onResume() {
	
		try {
			// Edit result: the map at POSITION_NEED_BUY is overwritten in place and keeps the edit
			// icon, since edit mode is still on.
			if(EXT_ADD_EDIT == 1) {
				SimpleAdapter adapter = (SimpleAdapter)lvNeedBuy.getAdapter();
				Map msb = (Map) adapter.getItem(POSITION_NEED_BUY);
				msb.put(ATTRIBUTE_NAME_TEXT, EXT_TEXT);
				msb.put(ATTRIBUTE_NAME_REC_ID, EXT_REC_ID);
				msb.put(ATTRIBUTE_NAME_COMP_ID, EXT_COMP_ID);
				// EXT_COUNT is a double, so the count now shows as the text of a Double; for
				// example, 2 shows as 2.0.
				msb.put(ATTRIBUTE_NAME_COUNT, EXT_COUNT);
				msb.put(ATTRIBUTE_NAME_TYPE, EXT_TYPE);
				msb.put(ATTRIBUTE_NAME_SHOP, R.drawable.edit);
				adapter.notifyDataSetChanged();
				
				try {
					// Saved by rec_id and comp_id. If no row matches, setTypePay inserts one with
					// these values.
					setTypePay(EXT_REC_ID, EXT_COMP_ID, EXT_TEXT, EXT_COUNT, EXT_TYPE, 0, true);
				} catch(Exception e) {}
			}
			
			if(EXT_ADD_EDIT == 2) {//add
				// Add result: if the placeholder is showing it is removed, and the new row is then
				// appended at the end.
				Map rm = (Map) sAdapterSB.getItem(0);
				String RecId = rm.get(ATTRIBUTE_NAME_REC_ID).toString();
				String CompId = rm.get(ATTRIBUTE_NAME_COMP_ID).toString();
				
				if(RecId.length() == 0 && CompId.length() == 0) {
					datasb.remove(0);
				}
				
				msb = new HashMap<String, Object>();
				msb.clear();
				msb.put(ATTRIBUTE_NAME_TEXT, EXT_TEXT);
				msb.put(ATTRIBUTE_NAME_REC_ID, EXT_REC_ID);
				msb.put(ATTRIBUTE_NAME_COMP_ID, EXT_COMP_ID);
				msb.put(ATTRIBUTE_NAME_COUNT, EXT_COUNT);
				msb.put(ATTRIBUTE_NAME_TYPE, EXT_TYPE);
				msb.put(ATTRIBUTE_NAME_SHOP, R.drawable.shop_basket_add);	
				datasb.add(msb);
				
				sAdapterSB.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvNeedBuy);
				
				// When no row has this rec_id and comp_id, the update matches nothing and
				// setTypePay inserts the product with pay 0.
				setTypePay(EXT_REC_ID, EXT_COMP_ID, EXT_TEXT, EXT_COUNT, EXT_TYPE, 0, true);
			}
		} catch(Exception e) {}
		// The result is applied once, so a later resume does not add or save it again.
		EXT_ADD_EDIT = 0;
		
		super.onResume();
	}
	
    /**
     * With updateRecId, this updates the row matching rec_id and comp_id with all of the given
     * values. If no row matched, it inserts a new row with the same values. Without it, a tap
     * moves every row of that name and measure, since the lists show them merged. pay is 0 for
     * need to buy and 1 for bought.
     */
    public void setTypePay(int rec_id, int comp_id, String comp_name, double comp_count, String comp_type, int pay, boolean updateRecId) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	int r;
		if(updateRecId) {
    		cv.clear(); 
			cv.put("rec_id", rec_id); 
			cv.put("comp_id", comp_id);
			cv.put("comp_name", comp_name); 
			cv.put("comp_count", comp_count);
			cv.put("comp_type", comp_type);
			cv.put("pay", pay);
    		// The int ids are joined into the where clause. Example: rec_id 9005 and comp_id 0
    		// match only rows with exactly those two values.
    		r = db.update("myshopbasket", cv, "rec_id="+rec_id+" and comp_id = "+comp_id, null);
		} else {
			cv.clear(); 
			cv.put("pay", pay);
    		r = db.update("myshopbasket", cv, "comp_name = ? and comp_type = ?", new String[] {comp_name, comp_type});
		}
		
		if(r == 0) {
			db.insert("myshopbasket", null, cv);
		}
	   	db.close();
    }

}
