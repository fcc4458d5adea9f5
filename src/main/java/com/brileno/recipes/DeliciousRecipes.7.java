package com.brileno.recipes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DeliciousRecipes extends Activity implements View.OnClickListener {
	
	ExpListAdapter 		sAdapterFull;
	ExpandableListView 	elvSimple;
	ArrayList<ArrayList<String>> groups;
	EditText 			SearchTextFull;
	ImageButton			ibShopBasketFull;
	Button				bAddAllShopBasketComposition;
	LinearLayout		llTableCaloriiHFull, lOptionFull;

	private String[] 	mGroupList;																// Group
	private String[][] 	mChildList;																// Children
	private String[][] 	mState;																	// Child state
	private String[][] 	mProducts;																// Children / detail
	private String[][] 	mProductsTime;															// Children / detail Time
	TextView 			textAppDescription, tvAppName;
	DBHelper 			dbHelper;
	Resources 			localResources;
	public static boolean isListViewRecipes = true;

	private void LoadDateListViewFull() {
		llTableCaloriiHFull.setVisibility(LinearLayout.GONE);
		lOptionFull.setVisibility(LinearLayout.GONE);
		
		isListViewRecipes = true;
		tvAppName.setText(localResources.getString(R.string.app_name));
		textAppDescription.setText(localResources.getString(R.string.all_recipes));
		
		bAddAllShopBasketComposition.setText(localResources.getString(R.string.add_all_shop_basket));
		setCountProductBasket(ibShopBasketFull);

		SQLiteDatabase dbf = dbHelper.getWritableDatabase();
		
		SharedPreferences myPrefs;
    	// This is the file name Android uses for the default shared preferences.
    	myPrefs = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
    	
    	// Any failure while syncing with preferences is swallowed so that the list below still
    	// loads.
    	try {
			// Today's date as an eight-digit yyyyMMdd string. It is the default date for restored
			// records and the date that selects which records are written back.
			SimpleDateFormat FileDate = new SimpleDateFormat("yyyyMMdd");
			String sData = FileDate.format(new Date());
			
	    	boolean UpdateBase = false;
	    	ContentValues 		cv = new ContentValues();
			
			// Restore favorite flag and date from preferences ("favorite#date") for records without a date
			Cursor cs = dbf.rawQuery("SELECT rec_id, date, favorite FROM myrecipes WHERE date is null", null);
			if (cs.moveToFirst()) {
				do {
					// Stored values start with "F#yyyyMMdd". A record with no stored value becomes
					// not favorite and dated today.
					String myString = myPrefs.getString(cs.getString(cs.getColumnIndex("rec_id")), "0#" + sData);
	    			cv.clear();
	    			cv.put("favorite", myString.substring(0,1));
	    			// Characters 2 to 9 hold the date. In "1#yyyyMMdd#0003#0012" the flag is "1"
	    			// and the date is the eight digits after the first '#'.
	    			cv.put("date", myString.substring(2,10));
					dbf.update("myrecipes", cv, "rec_id = " + cs.getString(cs.getColumnIndex("rec_id")), null);
					UpdateBase = true;
				 } while (cs.moveToNext());
			}
			cs.close();
			
			// Records dated today, including those just restored, are saved back to preferences so
			// the next load finds them.
			if (UpdateBase) {
				Cursor css = dbf.rawQuery("SELECT rec_id, date, favorite FROM myrecipes WHERE date = " + sData, null);
				if (css.moveToFirst()) {
		    		SharedPreferences.Editor edd = myPrefs.edit();
					do {
						edd.putString(css.getString(css.getColumnIndex("rec_id")), css.getString(css.getColumnIndex("favorite")) + "#" + css.getString(css.getColumnIndex("date")));
					} while (css.moveToNext());
					edd.commit();
				 }
				css.close();
			}
		} catch (Exception e) {
		}

    	elvSimple = (ExpandableListView) findViewById(R.id.elvMain);
      	
		groups = new ArrayList<ArrayList<String>>();

        int iCount = 0;
        int iKol = 0;
        // Fixed capacity: group 0 is Favorites, followed by up to 59 categories, each with up to
        // 100 recipes. Indexes past these sizes throw.
        mGroupList = new String[60];
        mChildList = new String[60][100];
        mState = new String[60][100];
        mProducts = new String[60][100];
        mProductsTime = new String[60][100];

        String selectQuery;
        String[] selectArgs = null;
        try {
        	if (SearchTextFull.getText().toString().trim().length() > 0) {
        		// The search text is lowercased and wrapped in '%' so it matches as a substring of
        		// the *_lower columns. It is passed as a bind argument.
        		String sSearch = "%" + SearchTextFull.getText().toString().trim().toLowerCase() + "%";
        		selectQuery = "SELECT * FROM myrecipes WHERE language like '" + localResources.getString(R.string.language).trim() + "' AND favorite = 1 AND (rec_name_lower like ? or composition_lower like ?) ORDER BY rec_name";
        		selectArgs = new String[] {sSearch, sSearch};
        	} else
        		selectQuery = "SELECT * FROM myrecipes WHERE language like '" + localResources.getString(R.string.language).trim() + "' AND favorite = 1 ORDER BY rec_name";
        } catch (Exception e) {
        	selectQuery = "SELECT * FROM myrecipes WHERE language like '" + localResources.getString(R.string.language).trim() + "' AND favorite = 1 ORDER BY rec_name";
        	selectArgs = null;
        }		

        Cursor      cf 			= dbf.rawQuery(selectQuery, selectArgs);
        ArrayList<String> childrenf = new ArrayList<String>();
        iKol = 0;
		if (cf.moveToFirst()) {
			do {
	    		mChildList[iCount][iKol] = cf.getString(cf.getColumnIndex("rec_id"));
	    		mProducts[iCount][iKol] = cf.getString(cf.getColumnIndex("rec_name"));
	    		// When time is zero or less, the slot stays null.
	    		if (cf.getInt(cf.getColumnIndex("time")) > 0)
	    			mProductsTime[iCount][iKol] = localResources.getString(R.string.text_info_full_5) + ": " + cf.getInt(cf.getColumnIndex("time"));
	    		mState[iCount][iKol] = GetState(cf.getInt(cf.getColumnIndex("load_rec")), cf.getInt(cf.getColumnIndex("favorite")), cf.getString(cf.getColumnIndex("date")));
	    		childrenf.add(cf.getString(cf.getColumnIndex("rec_id")));
				iKol++;
			} while (cf.moveToNext());
		}
		cf.close();

		// Favorites is always added as group 0, even when it is empty.
		groups.add(childrenf);
		
		// The count is padded to three characters. For example, 7 gives "(   7 ) " followed by the
		// label.
		mGroupList[iCount] = "( " + String.format("%3d", iKol) + " ) " + localResources.getString(R.string.favorite);
		
		iCount++;

        selectArgs = null;
        try {
        	if (SearchTextFull.getText().toString().trim().length() > 0) {
        		String sSearch = "%" + SearchTextFull.getText().toString().trim().toLowerCase() + "%";
        		// When searching, load_rec counts the recipes in each category that match.
        		// Otherwise it counts the recipes whose load_rec is above zero.
        		selectQuery = "SELECT category, language, min(rec_id) rec_id, count(*) count_rec, count(case when rec_name_lower like ? or composition_lower like ? then rec_name_lower end) load_rec FROM myrecipes WHERE language like '" + localResources.getString(R.string.language).trim() + "' GROUP BY language, category ORDER BY language, category";
        		selectArgs = new String[] {sSearch, sSearch};
        	} else
        		selectQuery = "SELECT category, language, min(rec_id) rec_id, count(*) count_rec, count(case when load_rec > 0 then load_rec end) load_rec FROM myrecipes WHERE language like '" + localResources.getString(R.string.language).trim() + "' GROUP BY language, category ORDER BY language, category";
        } catch (Exception e) {
        	selectQuery = "SELECT category, language, min(rec_id) rec_id, count(*) count_rec, count(case when load_rec > 0 then load_rec end) load_rec FROM myrecipes WHERE language like '" + localResources.getString(R.string.language).trim() + "' GROUP BY language, category ORDER BY language, category";
        	selectArgs = null;
        }		
        
		SharedPreferences.Editor edd = myPrefs.edit();

		Cursor      c 			= dbf.rawQuery(selectQuery, selectArgs);
        int			countrecColIndex, categoryColIndex, rec_idColIndex;
		if (c.moveToFirst()) {
			countrecColIndex	= c.getColumnIndex("load_rec");
			categoryColIndex	= c.getColumnIndex("category");
			do {
				// Categories with a zero count are skipped. iCount only advances for groups that
				// are added, which keeps the arrays aligned with positions in groups.
				if (c.getInt(countrecColIndex) > 0) {
					String[] categoryArgs;
			        if (SearchTextFull.getText().toString().trim().length() > 0) {
			        	String sSearch = "%" + SearchTextFull.getText().toString().trim().toLowerCase() + "%";
			        	selectQuery = "SELECT * FROM myrecipes WHERE category like ? and (rec_name_lower like ? or composition_lower like ?) ORDER BY rec_name";
			        	categoryArgs = new String[] {String.valueOf(c.getString(categoryColIndex)), sSearch, sSearch};
			        } else {
			        	selectQuery = "SELECT * FROM myrecipes WHERE category like ?  ORDER BY rec_name";
			        	categoryArgs = new String[] {String.valueOf(c.getString(categoryColIndex))};
			        }
					// The header shows the load_rec count, not count_rec.
					mGroupList[iCount] = "( " + String.format("%3d", Integer.valueOf(c.getString(countrecColIndex))) + " ) "
								+ c.getString(categoryColIndex);

		            iKol = 0;
		            Cursor category = dbf.rawQuery(selectQuery, categoryArgs);
		            ArrayList<String> children = new ArrayList<String>();
		   			if (category.moveToFirst()) {
		   				rec_idColIndex = category.getColumnIndex("rec_id");
				   		do {
							// Preference value: favorite#date#group#child
							try {
			     				// The value has the form favorite#date#group#child, with both
			     				// positions padded to four digits. Group 3, child 12 gives
			     				// "...#0003#0012". If building it fails, that recipe gets no
			     				// entry.
			     				edd.putString(category.getString(category.getColumnIndex("rec_id")), category.getString(category.getColumnIndex("favorite")) + "#" + category.getString(category.getColumnIndex("date")) + "#" + String.format("%04d", iCount) + "#" + String.format("%04d", iKol));
							} catch (Exception e) {
							}

				    		mChildList[iCount][iKol] = category.getString(rec_idColIndex);
				    		mProducts[iCount][iKol] = category.getString(category.getColumnIndex("rec_name"));
				    		if (category.getInt(cf.getColumnIndex("time")) > 0)
				    			mProductsTime[iCount][iKol] = localResources.getString(R.string.text_info_full_5) + ": " + category.getInt(category.getColumnIndex("time"));
				    		mState[iCount][iKol] = GetState(category.getInt(category.getColumnIndex("load_rec")), category.getInt(category.getColumnIndex("favorite")), category.getString(category.getColumnIndex("date")));
				    		children.add(category.getString(rec_idColIndex));
							iKol++;
				  		} while (category.moveToNext());
					}
		   			groups.add(children);
		   			category.close();

		   			iCount++;
				}
			} while (c.moveToNext());
		}
		// All position entries are written in one commit after the loop.
		edd.commit();

		c.close();
		dbf.close();
		
		sAdapterFull = new ExpListAdapter( getApplicationContext(), groups);

        elvSimple.setAdapter(sAdapterFull);

        elvSimple.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false keeps the default expand and collapse behaviour.
				return false;
			}
		});

        elvSimple.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The positions index straight into mChildList because groups and the arrays are
				// filled in the same order.
				LoadRecipe(mChildList[groupPosition][childPosition]);
				return false;
			}
		});
	}

	// A recipe counts as new when its date lies within the last 10 days
	private String GetState(int load_rec, int favorite, String date) {
		// Stays null when load_rec is not 0, 1 or 2, or favorite is not 0 or 1.
		String sState = null;
		
		Calendar	sDate10	= Calendar.getInstance();
		sDate10.add(Calendar.DATE, -10);
		SimpleDateFormat FormatDate = new SimpleDateFormat("yyyyMMdd");
		int new_rec = 0;
		try {
			// A null date throws here and lands in the catch, so it counts as not new, like an
			// empty or unparsable date.
			if (date.length() > 0) {
				Date dateX = FormatDate.parse(date);
				Date dateY = sDate10.getTime();
				// The date must be strictly after this moment minus ten days.
				if (dateX.compareTo(dateY) > 0)
					new_rec = 1;
				else
					new_rec = 0;
			} else
				new_rec = 0;
		} catch (Exception e) {
			new_rec = 0;
		}
		// States come in blocks of four for load_rec 0, 1 and 2. Within each block the (favorite,
		// new) order is (0,0), (0,1), (1,1), (1,0).
		if (load_rec == 0 && favorite == 0 && new_rec == 0) {sState = "state1";} else 
		if (load_rec == 0 && favorite == 0 && new_rec == 1) {sState = "state2";} else 
		if (load_rec == 0 && favorite == 1 && new_rec == 1) {sState = "state3";} else 
		if (load_rec == 0 && favorite == 1 && new_rec == 0) {sState = "state4";} else 

		if (load_rec == 1 && favorite == 0 && new_rec == 0) {sState = "state5";} else 
		if (load_rec == 1 && favorite == 0 && new_rec == 1) {sState = "state6";} else 
		if (load_rec == 1 && favorite == 1 && new_rec == 1) {sState = "state7";} else 
		if (load_rec == 1 && favorite == 1 && new_rec == 0) {sState = "state8";} else 

		if (load_rec == 2 && favorite == 0 && new_rec == 0) {sState = "state9";} else 
		if (load_rec == 2 && favorite == 0 && new_rec == 1) {sState = "state10";} else 
		if (load_rec == 2 && favorite == 1 && new_rec == 1) {sState = "state11";} else 
		if (load_rec == 2 && favorite == 1 && new_rec == 0) {sState = "state12";};

		return sState;
	}
}
