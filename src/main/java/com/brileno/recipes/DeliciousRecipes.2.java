package com.brileno.recipes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
 * Main screen. Builds either the tablet layout (landscape, composition, calorie table and shopping
 * basket on one screen) or the phone layout (portrait, with an ad), chosen by the stored
 * isTabletMode flag. Every view is registered with this activity as its click listener.
 */
public class DeliciousRecipes extends Activity implements View.OnClickListener {
    
	DBHelper dbHelper;
	ImageButton btnSearch, btnOption, btnShopBasket, ibTableCaloriiMain;
	ImageView  imageIndex, imageChef;
	ImageView ivImageCurrentRecipes, ivMainOurColectionPubImage, ivMainOurColectionPubState;
	ImageButton imageOption, imageSearch, imageOurColection, imageFavorite, ibShopBasketFull, ibTableFull;
	ImageButton ibAddShopBasketFull, ibMinusShopBasketFull, ibFullTrashShopBasketFull;
	EditText etSearch, SearchTextFull, etAddNameAddEditProductFull, etAddQuantityAddEditProductFull, etAddMeasureAddEditProductFull;
	TextView tvAppName, textAppDescription, tvNameRecipesFull, tvWaterTableCaloriiFull, tvProteinsTableCaloriiFull, tvFatsTableCaloriiFull;
	TextView tvCarbohydratesTableCaloriiFull, tvKCalTableCaloriiFull, tvCompositonNameFull, tvcomp_text_line_p, tvcomp_text_line_p2;
	TextView textOptLangRecFull, textOptDisingFull, tvLine6Full, tvAddNameAddEditProductFull, tvAddQuantityAddEditProductFull, tvAddMeasureAddEditProductFull;
	TextView tvCurrentRecipes, tvNameCurrentRecipes, tvSelectProductShopBasketFull;
	TextView tvWaterTableCaloriiFull2, tvProteinsTableCaloriiFull2, tvFatsTableCaloriiFull2, tvCarbohydratesTableCaloriiFull2, tvKCalTableCaloriiFull2;
	TextView tvNeedBuyFull, tvBoughtFull;
	Button  btnOptEnglishFull, btnOptRussianFull, btnOptTabletFull, btnOptTelefonFull, bAddNewProductAddEditProductFull, bEditProductAddEditProductFull;
	Button bAddAllShopBasketComposition, bClearAllPurchasedShopBasketFull;
	LinearLayout lComposition, lComplexity, lPreparation, llBonAppetitFull, llLinkDownloadRecipesFull, lCenterRightTop, lComplexityFull, linearlayoutTop;
	LinearLayout lOptionFull, llMainOurColectionPub, llCurrentRecipes, llAddEditProductFull, llTabButtonShopBasketFull, llTableCaloriiHFull, llTableCaloriiHFull2;
	LinearLayout llShopBasketFull;
	ScrollView ScrollViewPrepar;
	ListView lvSimpleCompositionFull, lvNeedBuyFull, lvBoughtFull;
	
	/**
	 * Static, so the chosen mode, language and current recipe are shared across instances of this
	 * activity and persist while the process lives.
	 */
	public static boolean isTabletMode = false;
	public static String isLanguage = "";
	/**
	 * Row of the need-buy list that is open in the edit panel. Set when an edit-icon row is
	 * clicked.
	 */
	private int POSITION_NEED_BUY = 0;
	
	/**
	 * Kept as a string but parsed with Integer.valueOf when basket rows are added or removed, so
	 * it must hold a numeric recipe id by then.
	 */
	public static String REC_ID = "";
	public static int COMP_ID = 0;
	
	/**
	 * Chooses what the tablet search box and the bought-list clicks act on: true means the recipe
	 * list and the basket, false means the calorie table.
	 */
	public static boolean isListViewRecipes = true;
	
	Resources localResources;
	SimpleAdapter sAdapterSB, sAdapterB;
    ArrayList<Map<String, Object>> datasb, datab;
    Map<String, Object> msb, mb;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
     Configuration sysConfig = getResources().getConfiguration();
     Locale curLocale = sysConfig.locale;
     
     SharedPreferences myPrefs = this.getSharedPreferences(this.getPackageName()+"_preferences", MODE_PRIVATE);
     // SetDising() is evaluated on every start, even when a stored value exists, because Java
     // evaluates arguments before the call.
     isTabletMode = myPrefs.getBoolean("isTabletMode", SetDising());
     // Defaults to the first two characters of the system locale, lower-cased; "en_US" gives "en".
     isLanguage = myPrefs.getString("isLanguage", curLocale.toString().substring(0, 2).toLowerCase()); 
    
    // If the helper cannot be built, onCreate shows a dialog and returns before any layout is set.
    // The screen then has no content view.
    try{
    	dbHelper = new DBHelper(this); 
    }
    catch(Exception ex) {
    	try{
    		dbHelper.copyDataBase();
    		createAndShowDialog(this.getString(R.string.sql_lite_exception), this.getString(R.string.recommendation));
    		return;
    	}
    	catch(Exception e){
    		createAndShowDialog("Restart the application", "Updating.");
    		return;
    	}
    }
    
    if(isTabletMode) {
    	
    	setContentView(R.layout.main_full);
    	// 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. The tablet layout is locked to
    	// landscape.
    	setRequestedOrientation(0);
    	
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                
        linearlayoutTop = (LinearLayout)findViewById(R.id.ilinearlayoutTop);
            
        tvcomp_text_line_p =(TextView)findViewById(R.id.itvcomp_text_line_p);
        tvcomp_text_line_p2 =(TextView)findViewById(R.id.itvcomp_text_line_p2);
        tvLine6Full =(TextView)findViewById(R.id.itvLine6Full);
        
        tvAppName =(TextView)findViewById(R.id.idTextOptNameApp);
        textAppDescription =(TextView)findViewById(R.id.idTextOptDescrip);
        
        tvNameRecipesFull =(TextView)findViewById(R.id.itvNameRecipesFull);
        lComposition = (LinearLayout)findViewById(R.id.llCompositionFull);
        llTableCaloriiHFull = (LinearLayout)findViewById(R.id.illTableCaloriiHFull);
        tvWaterTableCaloriiFull =(TextView)findViewById(R.id.itvWaterTableCaloriiFull);
        tvProteinsTableCaloriiFull =(TextView)findViewById(R.id.itvProteinsTableCaloriiFull);
        tvFatsTableCaloriiFull =(TextView)findViewById(R.id.itvFatsTableCaloriiFull);
        tvCarbohydratesTableCaloriiFull =(TextView)findViewById(R.id.itvCarbohydratesTableCaloriiFull);
        tvKCalTableCaloriiFull =(TextView)findViewById(R.id.itvKCalTableCaloriiFull);
        llTableCaloriiHFull2 = (LinearLayout)findViewById(R.id.illTableCaloriiHFull2);
        tvWaterTableCaloriiFull2 =(TextView)findViewById(R.id.itvWaterTableCaloriiFull2);
        tvProteinsTableCaloriiFull2 =(TextView)findViewById(R.id.itvProteinsTableCaloriiFull2);
        tvFatsTableCaloriiFull2 =(TextView)findViewById(R.id.itvFatsTableCaloriiFull2);
        tvCarbohydratesTableCaloriiFull2 =(TextView)findViewById(R.id.itvCarbohydratesTableCaloriiFull2);
        tvKCalTableCaloriiFull2 =(TextView)findViewById(R.id.itvKCalTableCaloriiFull2);
        tvCompositonNameFull =(TextView)findViewById(R.id.itvCompositonNameFull);
        lvSimpleCompositionFull = (ListView)findViewById(R.id.ilvSimpleCompositionFull);        
        bAddAllShopBasketComposition = (Button)findViewById(R.id.ibAddAllShopBasketCompositionFull);
        lComplexity = (LinearLayout)findViewById(R.id.llComplexityFull);
        lComplexityFull = (LinearLayout)findViewById(R.id.linearLayoutImageComplexity);
        lCenterRightTop = (LinearLayout)findViewById(R.id.linearLayoutRightTop);
        lPreparation = (LinearLayout)findViewById(R.id.llPreparationFull);
        llBonAppetitFull = (LinearLayout)findViewById(R.id.illBonAppetitFull);
        llLinkDownloadRecipesFull = (LinearLayout)findViewById(R.id.illLinkDownloadRecipesFull);
        
        ScrollViewPrepar = (ScrollView)findViewById(R.id.SCROLLER_ID);
        
        lOptionFull = (LinearLayout)findViewById(R.id.linearLayoutOptionFull);
        textOptLangRecFull =(TextView)findViewById(R.id.idTextOptLangRecFull);
        btnOptEnglishFull = (Button)findViewById(R.id.idBtnOptEnglishFull);
        btnOptRussianFull = (Button)findViewById(R.id.idBtnOptRussianFull);
        textOptDisingFull =(TextView)findViewById(R.id.idTextOptDisingFull);
        btnOptTabletFull = (Button)findViewById(R.id.idBtnOptTabletFull);
        btnOptTelefonFull = (Button)findViewById(R.id.idBtnOptTelefonFull);
        
        tvCurrentRecipes =(TextView)findViewById(R.id.itvCurrentRecipes);
        llMainOurColectionPub = (LinearLayout)findViewById(R.id.illMainOurColectionPub);
        ivMainOurColectionPubImage = (ImageView)findViewById(R.id.iivMainOurColectionPubImage); 
        ivMainOurColectionPubState = (ImageView)findViewById(R.id.iivMainOurColectionPubState);
        llCurrentRecipes = (LinearLayout)findViewById(R.id.illCurrentRecipes);
        ivImageCurrentRecipes = (ImageView)findViewById(R.id.iivImageCurrentRecipes);
        tvNameCurrentRecipes =(TextView)findViewById(R.id.itvNameCurrentRecipes);
        
        SearchTextFull = (EditText)findViewById(R.id.searchRecFull);
        
        imageChef = (ImageView)findViewById(R.id.ivImgChefFull);
        imageIndex = (ImageView)findViewById(R.id.ivImgFull);
        imageOption  = (ImageButton)findViewById(R.id.ivOptionFull);
        imageSearch = (ImageButton)findViewById(R.id.ivSearch);
        imageOurColection = (ImageButton)findViewById(R.id.ivOurColection);
        imageFavorite = (ImageButton)findViewById(R.id.ivFavorite);
        ibShopBasketFull =(ImageButton)findViewById(R.id.iibShopBasketFull);
        ibTableFull =(ImageButton)findViewById(R.id.iibTableFull);
        
        llAddEditProductFull = (LinearLayout)findViewById(R.id.illAddEditProductFull);
        tvAddNameAddEditProductFull=(TextView)findViewById(R.id.itvAddNameAddEditProductFull);
        etAddNameAddEditProductFull=(EditText)findViewById(R.id.ietAddNameAddEditProductFull);
        tvAddQuantityAddEditProductFull=(TextView)findViewById(R.id.itvAddQuantityAddEditProductFull);
        etAddQuantityAddEditProductFull=(EditText)findViewById(R.id.ietAddQuantityAddEditProductFull);
        tvAddMeasureAddEditProductFull=(TextView)findViewById(R.id.itvAddMeasureAddEditProductFull);
        
        etAddMeasureAddEditProductFull=(EditText)findViewById(R.id.ietAddMeasureAddEditProductFull);
        
        bAddNewProductAddEditProductFull=(Button)findViewById(R.id.ibAddNewProductAddEditProductFull);
        bEditProductAddEditProductFull=(Button)findViewById(R.id.ibEditProductAddEditProductFull);
        
        llTabButtonShopBasketFull = (LinearLayout)findViewById(R.id.illTabButtonShopBasketFull);
        ibAddShopBasketFull =(ImageButton)findViewById(R.id.iibAddShopBasketFull);
        ibMinusShopBasketFull =(ImageButton)findViewById(R.id.iibMinusShopBasketFull);
        ibFullTrashShopBasketFull =(ImageButton)findViewById(R.id.iibFullTrashShopBasketFull);
        tvSelectProductShopBasketFull =(TextView)findViewById(R.id.itvSelectProductShopBasketFull);
        
        llTableCaloriiHFull2 = (LinearLayout)findViewById(R.id.illTableCaloriiHFull2);
        tvNeedBuyFull = (TextView)findViewById(R.id.itvNeedBuyFull);
        lvNeedBuyFull = (ListView)findViewById(R.id.ilvNeedBuyFull);
        tvBoughtFull = (TextView)findViewById(R.id.itvBoughtFull);
        lvBoughtFull = (ListView)findViewById(R.id.ilvBoughtFull);
        
        llShopBasketFull = (LinearLayout)findViewById(R.id.illShopBasketFull);
        bClearAllPurchasedShopBasketFull = (Button)findViewById(R.id.ibClearAllPurchasedShopBasketFull);
        
        imageChef.setOnClickListener(this);
        imageOption.setOnClickListener(this);
        imageSearch.setOnClickListener(this);
        imageOurColection.setOnClickListener(this);
        imageFavorite.setOnClickListener(this);
        ibShopBasketFull.setOnClickListener(this);
        ibTableFull.setOnClickListener(this);
        bAddAllShopBasketComposition.setOnClickListener(this);
        bAddNewProductAddEditProductFull.setOnClickListener(this);
        bEditProductAddEditProductFull.setOnClickListener(this);
        ibAddShopBasketFull.setOnClickListener(this);
        ibMinusShopBasketFull.setOnClickListener(this);
        ibFullTrashShopBasketFull.setOnClickListener(this);
        bClearAllPurchasedShopBasketFull.setOnClickListener(this);
        llMainOurColectionPub.setOnClickListener(this);
        llCurrentRecipes.setOnClickListener(this);
        btnOptEnglishFull.setOnClickListener(this);
        btnOptRussianFull.setOnClickListener(this);
        btnOptTabletFull.setOnClickListener(this);
        btnOptTelefonFull.setOnClickListener(this);
        
        // Side panels start hidden and are shown later by the click handlers. Only the recipe list
        // area is visible at first.
        llTableCaloriiHFull.setVisibility(View.GONE);
        
        lOptionFull.setVisibility(View.GONE);
       
        lCenterRightTop.setVisibility(View.GONE);
        imageIndex.setVisibility(View.GONE);
        imageFavorite.setVisibility(View.GONE);
        SearchTextFull.setVisibility(View.GONE);
        
        llAddEditProductFull.setVisibility(View.GONE);
        llTabButtonShopBasketFull.setVisibility(View.GONE);
        
        llShopBasketFull.setVisibility(View.GONE);
        
        
        // Strings shown to the user come from localResources, built for the stored language rather
        // than the system one. Locale.setDefault also changes the process default, so
        // locale-dependent formatting elsewhere follows the same choice.
        Resources baseResources = getResources();
     	Locale locale = new Locale(isLanguage);
     	Locale.setDefault(locale);
     	Configuration config = new Configuration();
     	config.locale = locale;
        localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);
        
        // Each edit reloads whichever view is active: the recipe list or the calorie table.
        SearchTextFull.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if(isListViewRecipes)
 				 LoadDateListViewFull();
			  else
				 LoadDateToTableCaroliiFull();
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				}
		});
       
        // Need-buy row click. The "shop" value holds a drawable resource id, and its entry name
        // selects the action. shop_basket_add moves the item to the bought list; any other icon
        // opens the edit panel for that item.
        lvNeedBuyFull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				try {
		  
		  Map rm = (Map<String, Object>) sAdapterSB.getItem(position);
		  
		  String RecId = rm.get("rec_id").toString();
		  String CompId = rm.get("comp_id").toString();
		  String CompName = rm.get("text").toString();
		  String CompCount = rm.get("count").toString();
		  String CompType = rm.get("type").toString();
		  
		  // Placeholder rows carry no "shop" key, so a click on one ends in the catch block and
		  // changes nothing.
		  String NameShotBasket = getResources().getResourceEntryName(Integer.valueOf(rm.get("shop").toString()));
		  
		  // The first bought row is read only to detect the empty-list placeholder, which has
		  // empty ids.
		  Map rmb = (Map<String, Object>) sAdapterB.getItem(0);
		  
		  String bRecId = rmb.get("rec_id").toString();
		  String bCompId = rmb.get("comp_id").toString();
		  
		  if(RecId.length() >0 && CompId.length() > 0) {
			  
			  if ( NameShotBasket.compareTo("shop_basket_add")==0 ) {
			  
			  datasb.remove(position);
			  
			  // The count is read after the removal. This relies on the adapter being backed by
			  // datasb. When the last item leaves, a placeholder row is added whose "count" shows
			  // the empty-list message.
			  ListAdapter listAdapter = lvNeedBuyFull.getAdapter();
			  if(listAdapter.getCount()==0) {
				  msb = new HashMap<String, Object>();
				  msb.clear();
				  
				  msb.put("text", "");
				  msb.put("rec_id", "");
				  msb.put("comp_id", "");
				  msb.put("count", localResources.getString(R.string.the_list_is_empty));
				  msb.put("type", "");
				  
				  datasb.add(msb);
			  }
			  
			  sAdapterSB.notifyDataSetChanged();
			  // The list sits inside a scrolling layout, so its height is recomputed from its rows
			  // after every change.
			  Utility.setListViewHeightBasedOnChildren(lvNeedBuyFull);
			  
			  mb = new HashMap<String, Object>();
			  
				mb.put("rec_id", RecId);
				mb.put("comp_id", CompId);
				mb.put("text", CompName);
				mb.put("count", CompCount);
				mb.put("type", CompType);
				mb.put("shop", R.drawable.refresh);
				
				// The placeholder is dropped before the first real item is added, so it never sits
				// next to real rows.
				if(bRecId.length() ==0 && bCompId.length() == 0) {
					datab.remove(0);
				}
				
				datab.add(mb);
				sAdapterB.notifyDataSetChanged();
			  Utility.setListViewHeightBasedOnChildren(lvBoughtFull);
			  
			  // The flag 1 goes with the move into the bought list; the reverse move passes 0.
			  setTypePay(Integer.valueOf(RecId), Integer.valueOf(CompId), CompName, Double.valueOf(CompCount), CompType, 1, false);
			  
			  } else {
				  
				  llAddEditProductFull.setVisibility(View.VISIBLE);
				  
				  tvAddNameAddEditProductFull.setText(localResources.getString(R.string.name_shop_basket));
				  tvAddQuantityAddEditProductFull.setText(localResources.getString(R.string.quantity_shop_basket));
				  tvAddMeasureAddEditProductFull.setText(localResources.getString(R.string.measure_shop_basket));
				  
				  bAddNewProductAddEditProductFull.setText(localResources.getString(R.string.add_new_product));
				  bEditProductAddEditProductFull.setText(localResources.getString(R.string.edit_product));
				  
				  tvAddNameAddEditProductFull.setTextColor(Color.parseColor("#605a5d"));
				  tvAddQuantityAddEditProductFull.setTextColor(Color.parseColor("#605a5d"));
				  tvAddMeasureAddEditProductFull.setTextColor(Color.parseColor("#605a5d"));
				  
				  etAddNameAddEditProductFull.setText(CompName);
				  etAddQuantityAddEditProductFull.setText(CompCount);
				  etAddMeasureAddEditProductFull.setText(CompType);
				  
				  bAddNewProductAddEditProductFull.setVisibility(View.GONE);
				  bEditProductAddEditProductFull.setVisibility(View.VISIBLE);
				  
				  // Stored so the edited row and component are still known after this handler
				  // returns.
				  POSITION_NEED_BUY = position;
				  COMP_ID = Integer.valueOf(CompId);
			  }
		  }
				} catch (Exception e) {
				}
			  }
		});
        
        // Bought row click. In basket mode the item moves back to need-buy. Otherwise rows carry a
        // "tab_id" and open a dialog for that calorie table entry.
        lvBoughtFull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				try {
		  
				if(isListViewRecipes) {	
				
				Map rm = (Map<String, Object>) sAdapterSB.getItem(0);
				
				  String RecId = rm.get("rec_id").toString();
				  String CompId = rm.get("comp_id").toString();
				  
				  Map rmb = (Map<String, Object>) sAdapterB.getItem(position);
				
				String bRecId = rmb.get("rec_id").toString();
				  String bCompId = rmb.get("comp_id").toString();
				  String bCompName = rmb.get("text").toString();
				  String bCompCount = rmb.get("count").toString();
				  String bCompType = rmb.get("type").toString();
				
				if(bRecId.length() > 0 && bCompId.length() > 0) {
					  
					  datab.remove(position);
					  
					  ListAdapter listAdapter = lvBoughtFull.getAdapter();
					  if(listAdapter.getCount()==0) {
						  mb = new HashMap<String, Object>();
						  mb.clear();
						  
						  mb.put("text", "");
						  mb.put("rec_id", "");
						  mb.put("comp_id", "");
						  mb.put("count", localResources.getString(R.string.the_list_is_empty));
						  mb.put("type", "");
						  
						  datab.add(mb);
					  }
					  
					  sAdapterB.notifyDataSetChanged();
					  Utility.setListViewHeightBasedOnChildren(lvBoughtFull);
					  
					  msb = new HashMap<String, Object>();
					  
						msb.put("rec_id", bRecId);
						msb.put("comp_id", bCompId);
						msb.put("text", bCompName);
						msb.put("count", bCompCount);
						msb.put("type", bCompType);
						
						// The icon depends on the current basket mode. It is the edit icon while
						// the select-product hint is shown, and the add icon otherwise.
						if(tvSelectProductShopBasketFull.getVisibility() == View.VISIBLE) {
				  			msb.put("shop", R.drawable.edit);
			  			} else {
				  			msb.put("shop", R.drawable.shop_basket_add);
			  			}
						
						// Same placeholder handling as the need-buy list, in the other direction.
						if(RecId.length() == 0 && CompId.length() == 0) {
							datasb.remove(0);
						}
						datasb.add(msb);
						
					  sAdapterSB.notifyDataSetChanged();
					  Utility.setListViewHeightBasedOnChildren(lvNeedBuyFull);
					  
					  setTypePay(Integer.valueOf(bRecId), Integer.valueOf(bCompId), bCompName, Double.valueOf(bCompCount), bCompType, 0, false);
				  }
				
				} else {
				  Map mc = (Map<String, Object>) sAdapterB.getItem(position);
				  String TabId = mc.get("tab_id").toString();
				  String NameProduct = mc.get("text").toString();
				  String NumberProduct = mc.get("number").toString();
				  
				  // Rows with an empty tab_id open no dialog.
				  if(TabId.length() > 0) {
					  ShowDialog(position, TabId, NameProduct, NumberProduct);
				  }
				}
				} catch (Exception e) {
				}
			  }
		});
        
        // Composition row click toggles whether the ingredient is in the shopping basket. The
        // row's icon is swapped in place and the adapter is notified.
        lvSimpleCompositionFull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			try {
				double CompCount = 0.0;
				
				SimpleAdapter adapter = (SimpleAdapter) lvSimpleCompositionFull.getAdapter();
				Map m = (Map)adapter.getItem(position);
				
				String NameShotBasket = getResources().getResourceEntryName(Integer.valueOf(m.get("recycle").toString())); 
				String CompName = m.get("text").toString();
				String CompType = "";
				
				try{
				String strCount = m.get("count").toString();
				boolean existS = false;
				
				// Fractions are allowed: "1/2" gives 0.5, and "3" gives 3.0. The scan stops before
				// index 0, so a leading slash is not treated as a fraction. Any parse error leaves
				// the count at 0.0.
				for(int y = (strCount.length()- 1); y > 0; y--) {
					if(strCount.substring(y, (y + 1)).compareTo("/") == 0) {
						existS = true;
						Double x1 = Double.valueOf(strCount.substring(0, y).toLowerCase().trim());
						Double x2 = Double.valueOf(strCount.substring((y + 1), strCount.length()).toLowerCase().trim());
						CompCount = x1 / x2;
					}
				}
				
				if(existS == false) {
					CompCount = Double.valueOf(m.get("count").toString());
				}
				
				// Read after the count, so a count that cannot be parsed also leaves the type as
				// "".
				CompType = m.get("type").toString();
				
				} catch (Exception e) {
					CompCount = 0.0;
				}
				
				// shop_basket_del means the item is already in the basket, so it is removed by
				// recipe id and row position. shop_basket_add adds it. The basket button's counter
				// is refreshed either way.
				if ( NameShotBasket.compareTo("shop_basket_del")==0 ) {
					
					m.put("recycle",R.drawable.shop_basket_add); 
					
					delProductShotBasket(Integer.valueOf(REC_ID), position);
					
					setCountProductBasket(ibShopBasketFull);
					
				} else if ( NameShotBasket.compareTo("shop_basket_add")==0 ) {
					
					m.put("recycle",R.drawable.shop_basket_del);  
					
					addProductShotBasket(Integer.valueOf(REC_ID), position, CompName, CompCount, CompType);
					
					setCountProductBasket(ibShopBasketFull);	
				}
				
				adapter.notifyDataSetChanged();
				
			} catch (Exception e) {
			}
		}
	});
        
        // Order matters. The installed base is prepared before the list is loaded from it, and the
        // first-run handling comes last.
        LoadBaseInstallMyApp();
        LoadDateListViewFull();
        LoadFirstExecut();
    }
    else {
    	
    	setContentView(R.layout.main);
    	// 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. The phone layout is locked to portrait.
    	setRequestedOrientation(1);
    	
    	AdView adView = (AdView)this.findViewById(R.id.adViewP);
    	adView.loadAd(new AdRequest());
    	    	
    	btnOption = (ImageButton)findViewById(R.id.but_option);
    	btnShopBasket = (ImageButton)findViewById(R.id.ibut_shopbasket_main);
    	ibTableCaloriiMain = (ImageButton)findViewById(R.id.iibTableCaloriiMain);
        btnSearch = (ImageButton)findViewById(R.id.but_search);
    	
        tvAppName =(TextView)findViewById(R.id.textAppName);
        etSearch = (EditText)findViewById(R.id.searchRec);
        
        btnSearch.setOnClickListener(this);
        btnShopBasket.setOnClickListener(this);
        ibTableCaloriiMain.setOnClickListener(this);
        btnOption.setOnClickListener(this); 
        
        // The text is cleared before the watcher is attached below, so this clear does not trigger
        // a list reload.
        etSearch.setVisibility(View.GONE);
        etSearch.setText("");
        
        Resources baseResources = getResources();
     	Locale locale = new Locale(isLanguage);
     	Locale.setDefault(locale);
     	Configuration config = new Configuration();
     	config.locale = locale;
        localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);
        
        etSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			 LoadDateListView();
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				}
		});
        
         
        // Unlike the tablet branch, database errors here are caught after the layout is set.
        // onCreate finishes with the screen shown and a dialog on top.
        try{
        LoadBaseInstallMyApp();
        setCountProductBasket(btnShopBasket);
        LoadDateListView();
        
        }catch(Exception ex) {
        	try{
        		dbHelper.copyDataBase();
        		createAndShowDialog(this.getString(R.string.sql_lite_exception), this.getString(R.string.recommendation));
        	}
        	catch(Exception e){
        		createAndShowDialog("Restart the application", "Updating.");
        	}
        }
    	}
        
    }
    
}
