/*
 * Runs the app's main screen. It reads recipes, a shopping basket, a calorie table and a list of
 * related apps from tables in the local SQLite database reached through DBHelper. It keeps the
 * chosen language, the layout mode and per-recipe favorite data in the SharedPreferences file
 * named after the package plus "_preferences". onCreate must run first: it reads the stored mode
 * and language, builds localResources, wires one layout and calls the loaders. Most loaders open a
 * writable database, query it, fill row maps for SimpleAdapter or the arrays behind
 * ExpListAdapter, and close it again. Most click handlers then edit the shared row lists datasb
 * and datab in place, write the same change to the database, and call notifyDataSetChanged.
 */
package com.brileno.recipes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Main screen. Builds either the tablet layout (landscape, composition, calorie table and shopping
 * basket on one screen) or the phone layout (portrait, with an ad), chosen by the stored
 * isTabletMode flag. Every view is registered with this activity as its click listener, and one
 * onClick handles every button by switching on the view id. Most fields below are filled in later,
 * not here. REC_ID, REC_NAME and isListViewRecipes are static, so they are shared and can be
 * changed from outside this class.
 *
 * The tablet layout shows one recipe in full, loaded from the local database through DBHelper, and
 * a dialog for one product's nutrients that lets the user set its quantity digit by digit. The
 * class also holds the calorie-table and shopping-basket database helpers, the product list
 * updates, and the expandable list adapter that draws recipe and calorie rows.
 */
public class DeliciousRecipes extends Activity implements View.OnClickListener {

	/**
	 * Row-map keys for the SimpleAdapter lists. Their values equal the literal keys that the row
	 * maps and from arrays below use, including "cardbo", the key under which calorie rows carry
	 * carbohydrates.
	 */
	final String ATTRIBUTE_NAME_GROUP = "group_name";
	final String ATTRIBUTE_NAME_TEXT = "text";
	final String ATTRIBUTE_ALL_RECIPES = "recipes";
	final String ATTRIBUTE_WELL_MET = "well_met";
	final String ATTRIBUTE_WELL_MET_DESC = "well_met_desc";
	final String ATTRIBUTE_STATE_UPDATE = "state_update";
	final String ATTRIBUTE_DESCRIPTION = "description";
	final String ATTRIBUTE_NAME_COUNT = "count";
	final String ATTRIBUTE_NAME_IMAGE = "image";
	final String ATTRIBUTE_NAME_STATE = "state";
	final String ATTRIBUTE_NAME_REC_ID = "rec_id";
	final String ATTRIBUTE_NAME_COMP_ID = "comp_id";
	final String ATTRIBUTE_NAME_TYPE = "type";
	final String ATTRIBUTE_NAME_SHOP = "shop";
	final String ATTRIBUTE_NAME_RECYCLE = "recycle";
	final String ATTRIBUTE_NAME_TAB_ID = "tab_id";
	final String ATTRIBUTE_NAME_WATER = "water";
	final String ATTRIBUTE_NAME_PROTEINS = "proteins";
	final String ATTRIBUTE_NAME_FATS = "fats";
	final String ATTRIBUTE_NAME_CARBO = "cardbo";
	final String ATTRIBUTE_NAME_KCAL = "kcal";
	final String ATTRIBUTE_NAME_NUMBER = "number";
	final String ATTRIBUTE_NAME_WEIGHT = "weight";
	/**
	 * Favorite flag of the recipe open in the tablet layout. LoadRecipe copies it from the
	 * favorite column; the ivFavorite case flips it between 0 and 1, writes it to myrecipes and
	 * sets the matching star image.
	 */
	int FAVORID = 0;

	/**
	 * Static fields are shared by every instance of this activity in the process. They keep their
	 * values when the activity is recreated, until the process ends.
	 * The tablet check therefore runs at most once per process and is shared by every instance,
	 * and the chosen mode, language and current recipe persist while the process lives.
	 */
	private static boolean isTabletModeDetermined = false;
	// режим планшета
	public static boolean isTabletMode = false;
	// текущий язык
	public static String isLanguage = "";
	// выбранная категория (название)
	public static String NAME_CATEGORY = "";
	/**
	 * ID открываемого рецепта. Kept as a string but parsed with Integer.valueOf when basket rows
	 * are added or removed, so it must hold a numeric recipe id by then.
	 */
	public static String REC_ID = "";
	// ID редактируемого продукта
	public static int COMP_ID = 0;

	/**
	 * Created in onCreate. Most loaders and handlers ask it for a writable database and close that
	 * database when they are done, and onStop closes the helper itself.
	 */
	DBHelper dbHelper;

	/**
	 * Scratch reference to the need-buy row being built. Each build assigns a new map before
	 * filling it, so rows already in datasb are not changed through this field.
	 */
	Map<String, Object> msb;
	/**
	 * Backing list of sAdapterSB. When nothing is left to buy, it holds one row whose rec_id and
	 * comp_id are empty strings and whose count carries the localized "list is empty" text. The
	 * handlers recognise that row by its two empty ids and remove it before they add a real row.
	 */
	ArrayList<Map<String, Object>> datasb = new ArrayList<Map<String, Object>>();
	// покупок по рецепту
	SimpleAdapter sAdapterSB;

	/* table BYSHOPING */
	Map<String, Object> mb;
	/**
	 * Backing list of sAdapterB. In basket mode it holds the bought rows and follows the same
	 * empty-row rule as datasb. In calorie mode it holds the selected products followed by one
	 * total row at index PositionTotal.
	 */
	ArrayList<Map<String, Object>> datab = new ArrayList<Map<String, Object>>();
	/**
	 * Rebuilt by LoadDateToShopBasket with the item_composition layout and by
	 * LoadDateToTableCaroliiFull with the item_table_calorii layout. A handler must know which
	 * loader ran last before it reads keys from these rows, and isListViewRecipes tells it.
	 */
	SimpleAdapter sAdapterB;
	/* /table BYSHOPING */

	ExpListAdapter sAdapterFull;
	/* table calorii */
	// Group
	private String[] mGroupList;
	// Children
	private String[][] mChildList;
	// Children / detail
	private String[][] mProducts;
	// Children / detail Time
	private String[][] mProductsTime;
	/**
	 * Child state. mChildList, mProducts, mProductsTime and mState are parallel and indexed by
	 * [group][child]. Group 0 holds the favorites.
	 */
	private String[][] mState;
	/**
	 * Apps for the collection page, split alternately into two columns. Slots 0 to 2 of each row
	 * hold package_name, code and install. With 50 rows per column there is room for 100 apps.
	 */
	private String[][] mListInstallProgrammCol1;
	private String[][] mListInstallProgrammCol2;

	/**
	 * Children of the tablet recipe list. There is one inner list per group, holding each recipe's
	 * rec_id as text, and group 0 is the favorites. The calorie table builds its own local list
	 * instead, so this field keeps the recipe groups that the ivFavorite case edits.
	 */
	ArrayList<ArrayList<String>> groups;
	/* /table calorii */

	EditText etAddNameAddEditProductFull;
	EditText etAddMeasureAddEditProductFull;
	EditText etAddQuantityAddEditProductFull;
	/**
	 * Phone search box. Its text, trimmed and lowercased, becomes a %text% LIKE pattern matched
	 * against recipe names and compositions, and it is forwarded to CategoryRecipes when a row is
	 * tapped.
	 */
	EditText etSearch;
	/**
	 * Tablet search box. afterTextChanged reruns the recipe or calorie query of the pane that is
	 * showing, and each of those queries reads this text again.
	 */
	EditText SearchTextFull;
	
	Button bEditProductAddEditProductFull;
	Button bAddAllShopBasketComposition;
	Button bClearAllPurchasedShopBasketFull;
	Button bAddNewProductAddEditProductFull;
	Button btnOptRussianFull;
	Button btnOptEnglishFull;
	Button btnOptTabletFull;
	Button btnOptTelefonFull;

	ImageButton btnOption;
	ImageButton imageSearch;
	ImageButton imageOption;
	ImageButton imageOurColection;
	ImageButton imageFavorite;
	ImageButton btnSearch;
	ImageButton btnShopBasket;
	// кнопка корзины покупок
	ImageButton ibShopBasketFull;
	ImageButton ibTableFull;
	ImageButton ibAddShopBasketFull;
	ImageButton ibMinusShopBasketFull;
	ImageButton ibFullTrashShopBasketFull;
	ImageButton ibTableCaloriiMain;

	TextView textAppDescription;
	TextView textOptLangRecFull;
	TextView textOptDisingFull;
	TextView tvNameRecipesFull;
	TextView tvLine6Full;
	TextView tvCurrentRecipes;
	TextView tvSelectProductShopBasketFull;
	TextView tvNeedBuyFull;
	TextView tvBoughtFull;
	TextView tvCompositonNameFull;
	TextView tvKCalTableCaloriiFull;
	TextView tvProteinsTableCaloriiFull;
	TextView tvFatsTableCaloriiFull;
	TextView tvCarbohydratesTableCaloriiFull;
	TextView tvWaterTableCaloriiFull;
	TextView tvAppName;
	TextView tvAddNameAddEditProductFull;
	TextView tvAddMeasureAddEditProductFull;
	TextView tvAddQuantityAddEditProductFull;

	/**
	 * Second set of column labels. LoadDateToTableCaroliiFull fills them and shows their row, and
	 * the basket views hide that row again.
	 */
	TextView tvKCalTableCaloriiFull2;
	TextView tvCarbohydratesTableCaloriiFull2;
	TextView tvProteinsTableCaloriiFull2;
	TextView tvFatsTableCaloriiFull2;
	TextView tvWaterTableCaloriiFull2;

	ImageView ivImageCurrentRecipes;
	ImageView ivMainOurColectionPubImage;
	ImageView ivMainOurColectionPubState;

	TextView tvNameCurrentRecipes;
	TextView tvcomp_text_line_p;
	TextView tvcomp_text_line_p2;

	/**
	 * Scroller around the centre pane. The collection, option and recipe pages scroll it to the
	 * top because each of them replaces the content of lPreparation.
	 */
	ScrollView ScrollViewPrepar;
	public static String REC_NAME = "";
	/**
	 * True while the list pane shows recipes. Chooses what the tablet search box and the bought-list
	 * clicks act on: true means the recipe list and the basket, false means the calorie table. True
	 * draws recipe rows from child_view, false draws calorie table rows from item_table_calorii.
	 * Several buttons reload the recipe list first when it is false, and the trash button uses it
	 * to choose between the basket and the calorie table.
	 */
	public static boolean isListViewRecipes = true;
	/**
	 * Phone list of categories. LoadDateListView rebuilds its adapter with the favorites row
	 * first, which is why onResume can rewrite the count text of item 0.
	 */
	ListView lvSimple;
	/**
	 * Ingredients of the open recipe. Each row's "recycle" value is a drawable id, and its
	 * resource entry name (shop_basket_add, shop_basket_del or black) decides what a tap does. The
	 * row's position doubles as the comp_id stored in myshopbasket.
	 */
	ListView lvSimpleCompositionFull;
	ListView lvNeedBuyFull;
	ListView lvBoughtFull;
	/**
	 * Tablet expandable list shared by the recipe and calorie modes. Each loader replaces its
	 * adapter and its click listeners.
	 */
	ExpandableListView elvSimple;

	/**
	 * Built in the constructor. lParams wraps its content for generated rows and texts;
	 * lParamsImage adds weight 1 so that the four random recipe images share the row width
	 * equally.
	 */
	LinearLayout.LayoutParams lParams;
	LinearLayout.LayoutParams lParamsImage;
	LinearLayout.LayoutParams lParamsButton;
	/**
	 * подключаем ресурсы для выбранного языка. All UI strings come from these resources, not
	 * getResources(), so the in-app language choice applies without changing the system locale.
	 */
	Resources localResources;

	LinearLayout linearlayoutTop;

	LinearLayout lCenterRightTop;
	LinearLayout lOptionFull;
	LinearLayout lComposition;
	LinearLayout lPreparation;
	LinearLayout lComplexity;
	LinearLayout lComplexityFull;
	LinearLayout llTabButtonShopBasketFull;
	LinearLayout llShopBasketFull;
	LinearLayout llAddEditProductFull;
	LinearLayout llTableCaloriiHFull;
	LinearLayout llTableCaloriiHFull2;
	LinearLayout llBonAppetitFull;
	LinearLayout llMainOurColectionPub;
	LinearLayout llLinkDownloadRecipesFull;
	LinearLayout llCurrentRecipes;
	ImageView imageIndex;
	ImageView imageChef;

	public static int COUNT_FAVORIT = 0;

	/**
	 * Publisher id of the recipe open in the tablet layout, read by LoadRecipe. It selects the
	 * string resource "link_" plus the id and the drawable "pub" plus the id. The logo's click
	 * listener reads it again at tap time.
	 */
	public static int PUB_ID = 0;
	// обновление списка рецептов
	public static int REFRESH = 0;

	/**
	 * Row of the need-buy list that is open in the edit panel. Set when an edit-icon row is
	 * clicked, and used by AddEditProduct when TypeOper is 1.
	 */
	private int POSITION_NEED_BUY = 0;
	/**
	 * List position of the total row: the index in datab of the totals row, equal to the number
	 * of product rows above it. It is refreshed after every quantity change, and stays 0 until a
	 * non-empty calorie selection is loaded.
	 */
	int PositionTotal = 0;

	float fromPosition = 0.0F;
	/**
	 * Shorthands for the layout size constants used by the LayoutParams built in the constructor.
	 */
	int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	int fillParent = LinearLayout.LayoutParams.FILL_PARENT;

	/**
	 * Runs before onCreate, so the LayoutParams are ready for every view generated later. The
	 * field initializers above have already set wrapContent by the time this body runs.
	 */
	public DeliciousRecipes() {
		lParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
		lParamsImage = new LinearLayout.LayoutParams(wrapContent, wrapContent, 1.0F);
		lParamsButton = new LinearLayout.LayoutParams(wrapContent, wrapContent);
	}

    /**
     * Chooses the layout, then wires it. The stored mode and language are read first because both
     * the layout file and localResources depend on them. If DBHelper cannot be built, a dialog
     * that finishes the activity is shown and no view is wired. The tablet branch binds many
     * views, hides every panel and ends on the start page. The phone branch loads an ad, binds
     * four buttons and the category list, and calls copyDataBase when that first load throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
     Configuration sysConfig = getResources().getConfiguration();
     Locale curLocale = sysConfig.locale;
     
     // The same file holds isTabletMode, isLanguage and one entry per recipe id with its favorite
     // data, so every reader below opens it by this exact name.
     SharedPreferences myPrefs = this.getSharedPreferences(this.getPackageName()+"_preferences", MODE_PRIVATE);
     // The default is evaluated on every start, so SetDising runs and sets isTabletMode even when
     // a value is stored; the stored value then replaces it. For example, a stored false on a
     // 600dp-wide tablet still gives the phone layout.
     isTabletMode = myPrefs.getBoolean("isTabletMode", SetDising());
     // The fallback is the first two letters of the system locale, lowercased, so a locale printed
     // as "en_US" gives "en". The value picks the locale of localResources, whose language string
     // then filters the recipe queries.
     isLanguage = myPrefs.getString("isLanguage", curLocale.toString().substring(0, 2).toLowerCase()); 
    
    // Only the helper construction sits in this try. The dialog's single button finishes the
    // activity, and the return keeps the rest of onCreate from running.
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
    
    // Tablet branch: binds every panel of main_full, registers this activity as the click
    // listener, hides all panels, then loads data. The tablet layout is locked to landscape.
    if(isTabletMode) {
    	
    	setContentView(R.layout.main_full);
    	// The tablet layout is locked to landscape.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	
        
        // The screen stays on while this window is visible.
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
        
        // Each view registered here needs a case with the same id in onClick, because onClick
        // switches on the view id and does nothing for an id it has no case for.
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
        
        // All optional panels start hidden. LoadFirstExecut at the end of this branch shows the
        // start page, and later handlers show the panels they need.
        llTableCaloriiHFull.setVisibility(View.GONE);
        
        lOptionFull.setVisibility(View.GONE);
       
        lCenterRightTop.setVisibility(View.GONE);
        imageIndex.setVisibility(View.GONE);
        imageFavorite.setVisibility(View.GONE);
        SearchTextFull.setVisibility(View.GONE);
        
        llAddEditProductFull.setVisibility(View.GONE);
        llTabButtonShopBasketFull.setVisibility(View.GONE);
        
        llShopBasketFull.setVisibility(View.GONE);
        
        
        // localResources must exist before the listeners and loaders below run, because every
        // label they set is read from it. Locale.setDefault also changes the process-wide default
        // locale.
        Resources baseResources = getResources();
     	Locale locale = new Locale(isLanguage);
     	Locale.setDefault(locale);
     	Configuration config = new Configuration();
     	config.locale = locale;
        localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);
        
        // Reruns the visible pane's full query after every edit, so typing a five-letter word
        // triggers five reloads.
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
       
        // Handles taps on need-buy rows. The row's "shop" drawable name picks the action.
        // shop_basket_add moves the product to the bought list and marks it bought in the
        // database. Any other icon, such as the edit icon the minus button sets, opens the edit
        // panel filled from the row. The empty-list row has no "shop" key, so reading it throws
        // and the catch leaves both lists as they were.
        lvNeedBuyFull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				try {
		  
		  Map rm = (Map<String, Object>) sAdapterSB.getItem(position);
		  
		  // Values are read as text because rec_id and comp_id are Integers in rows built by
		  // LoadDateToShopBasket but Strings in rows that were moved between lists.
		  String RecId = rm.get("rec_id").toString();
		  String CompId = rm.get("comp_id").toString();
		  String CompName = rm.get("text").toString();
		  String CompCount = rm.get("count").toString();
		  String CompType = rm.get("type").toString();
		  
		  // The value is a drawable id stored as an Integer; its entry name, not the id, is
		  // compared below.
		  String NameShotBasket = getResources().getResourceEntryName(Integer.valueOf(rm.get("shop").toString()));
		  
		  // Index 0 of the bought list shows whether that list holds only its empty row, which
		  // must go before the first real row is appended.
		  Map rmb = (Map<String, Object>) sAdapterB.getItem(0);
		  
		  String bRecId = rmb.get("rec_id").toString();
		  String bCompId = rmb.get("comp_id").toString();
		  
		  if(RecId.length() >0 && CompId.length() > 0) {
			  
			  if ( NameShotBasket.compareTo("shop_basket_add")==0 ) {
			  
			  // The tapped row leaves the need-buy list in memory here, is appended to the bought
			  // list below, and setTypePay then records the move in the database.
			  datasb.remove(position);
			  
			  ListAdapter listAdapter = lvNeedBuyFull.getAdapter();
			  // The adapter wraps datasb, so its count is the list size after the removal, and an
			  // emptied list gets its empty row back.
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
			  Utility.setListViewHeightBasedOnChildren(lvNeedBuyFull);
			  
			  mb = new HashMap<String, Object>();
			  
				mb.put("rec_id", RecId);
				mb.put("comp_id", CompId);
				mb.put("text", CompName);
				mb.put("count", CompCount);
				mb.put("type", CompType);
				mb.put("shop", R.drawable.refresh);
				
				if(bRecId.length() ==0 && bCompId.length() == 0) {
					datab.remove(0);
				}
				
				datab.add(mb);
				sAdapterB.notifyDataSetChanged();
			  Utility.setListViewHeightBasedOnChildren(lvBoughtFull);
			  
			  // With updateRecId false, pay becomes 1 on every basket row with this name and
			  // measure. This matches how LoadDateToShopBasket merged those rows into one visible
			  // row, and CompCount is that row's summed count text.
			  setTypePay(Integer.valueOf(RecId), Integer.valueOf(CompId), CompName, Double.valueOf(CompCount), CompType, 1, false);
			  
			  } else {
				  
				  // Edit path: opens the panel in edit mode, with the add button hidden and the
				  // fields filled with this row's name, count and measure.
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
				  
				  // Stored so the edited row, its recipe and component are still known after this
				  // handler returns; AddEditProduct(1) saves under REC_ID and COMP_ID.
				  POSITION_NEED_BUY = position;
				  REC_ID = RecId;
				  COMP_ID = Integer.valueOf(CompId);
			  }
		  }
				} catch (Exception e) {
				}
			  }
		});
        
        // Handles taps on bought rows. In recipe mode a tap moves the product back to the need-buy
        // list and sets pay 0 on every row with that name and measure. In calorie mode it opens
        // the quantity dialog for the product.
        lvBoughtFull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				try {
		  
				if(isListViewRecipes) {	
				
				// Index 0 of the need-buy list shows whether only its empty row is there.
				Map rm = (Map<String, Object>) sAdapterSB.getItem(0);
				
				  String RecId = rm.get("rec_id").toString();
				  String CompId = rm.get("comp_id").toString();
				  
				  Map rmb = (Map<String, Object>) sAdapterB.getItem(position);
				
				String bRecId = rmb.get("rec_id").toString();
				  String bCompId = rmb.get("comp_id").toString();
				  String bCompName = rmb.get("text").toString();
				  String bCompCount = rmb.get("count").toString();
				  String bCompType = rmb.get("type").toString();
				
				// The empty row has empty ids, so tapping it changes nothing.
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
						
						// The need-buy list is in edit mode while the select-product hint is
						// visible. The returned row therefore gets the edit icon in that mode and
						// the add icon otherwise, matching its neighbours.
						if(tvSelectProductShopBasketFull.getVisibility() == View.VISIBLE) {
				  			msb.put("shop", R.drawable.edit);
			  			} else {
				  			msb.put("shop", R.drawable.shop_basket_add);
			  			}
						
						// The need-buy empty row, recognised by empty ids at index 0, is removed
						// before the returned row is appended.
						if(RecId.length() == 0 && CompId.length() == 0) {
							datasb.remove(0);
						}
						datasb.add(msb);
						
					  sAdapterSB.notifyDataSetChanged();
					  Utility.setListViewHeightBasedOnChildren(lvNeedBuyFull);
					  
					  setTypePay(Integer.valueOf(bRecId), Integer.valueOf(bCompId), bCompName, Double.valueOf(bCompCount), bCompType, 0, false);
				  }
				
				} else {
				  // Calorie mode, where rows come from LoadDateToTableCaroliiFull. The total row
				  // and the empty row that loader builds carry an empty tab_id and open no dialog.
				  // A product row passes its list position so the dialog can refresh that row
				  // after saving.
				  Map mc = (Map<String, Object>) sAdapterB.getItem(position);
				  String TabId = mc.get("tab_id").toString();
				  String NameProduct = mc.get("text").toString();
				  String NumberProduct = mc.get("number").toString();
				  
				  if(TabId.length() > 0) {
					  ShowDialog(position, TabId, NameProduct, NumberProduct);
				  }
				}
				} catch (Exception e) {
				}
			  }
		});
        
        // Ingredient taps toggle basket membership. A row showing shop_basket_del is deleted from
        // myshopbasket and switches to shop_basket_add; a row showing shop_basket_add is stored
        // and switches to shop_basket_del. Heading rows carry the black drawable and match neither
        // case.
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
				
				// The count may be a fraction. The scan runs from the end down to index 1, and on
				// a slash the text on each side is parsed and divided, so "1/2" gives 0.5. If the
				// text beside the slash is not a plain number, as in "1 1/2", parsing throws and
				// the catch sets the count to 0.
				for(int y = (strCount.length()- 1); y > 0; y--) {
					if(strCount.substring(y, (y + 1)).compareTo("/") == 0) {
						existS = true;
						Double x1 = Double.valueOf(strCount.substring(0, y).toLowerCase().trim());
						Double x2 = Double.valueOf(strCount.substring((y + 1), strCount.length()).toLowerCase().trim());
						CompCount = x1 / x2;
					}
				}
				
				// With no slash the whole text is parsed, so "200" gives 200.0, while an empty or
				// worded count throws.
				if(existS == false) {
					CompCount = Double.valueOf(m.get("count").toString());
				}
				
				// This is assigned only after the count parses, so a failed parse also leaves the
				// measure empty.
				CompType = m.get("type").toString();
				
				} catch (Exception e) {
					CompCount = 0.0;
				}
				
				if ( NameShotBasket.compareTo("shop_basket_del")==0 ) {
					
					// The icon changes in the row map itself, and the notifyDataSetChanged after
					// both branches redraws it.
					m.put("recycle",R.drawable.shop_basket_add); 
					
					// The list position is the comp_id key. LoadRecipe numbers every composition
					// row, headings included, in the same order when it marks rows already in the
					// basket.
					delProductShotBasket(Integer.valueOf(REC_ID), position);
					
					// Refreshes the basket icon, whose badge counts distinct name-and-measure
					// pairs.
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
        
        // Order matters here. Install flags are refreshed before LoadFirstExecut picks an app to
        // promote, and the recipe list is built before the start page is shown.
        LoadBaseInstallMyApp();
        LoadDateListViewFull();
        LoadFirstExecut();
    }
    else {
    	
    	// Phone branch: only the category list, the search box and four buttons live here. The
    	// basket, calorie table and options open as separate activities, and the layout is locked
    	// to portrait.
    	setContentView(R.layout.main);
    	// The phone layout is locked to portrait.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	// The ad view comes from the phone layout, and a fresh AdRequest is loaded on every
    	// create.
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
        
        // The search box starts hidden and empty, so the first load lists everything; the search
        // button toggles it.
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
        
         
        // A failure in the first queries triggers copyDataBase and an advisory dialog. If copying
        // also throws, a restart message is shown instead. Both dialogs finish the activity when
        // confirmed.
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

	/**
	 * Error dialog used when the database cannot be opened or read. Its only button finishes the
	 * activity. Arguments are the message first and the title second.
	 */
	private void createAndShowDialog(String Message, String Title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Message);
		builder.setTitle(Title);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		builder.create().show();
	}

	/**
	 * Quantity dialog for one selected calorie-table product. It reads the product's per-100
	 * values and stored amount, and shows the amount as four digit fields with up and down
	 * buttons. Every press recomputes the nutrient amounts through EditDate without saving. OK
	 * stores the amount, refreshes the product row at Position and the total row at PositionTotal,
	 * then closes. A failure while building the dialog is swallowed and no dialog appears.
	 */
	private void ShowDialog(final int Position, final String TabId,
			String NameProduct, String NumberProduct) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog);
			dialog.setTitle(localResources.getString(R.string.products));

			SQLiteDatabase dbc = dbHelper.getWritableDatabase();

			// Per-100 values come back alongside the amounts for the stored quantity, each
			// computed as value times number over 100. For example, water 80 with number 150 gives
			// 120.0, and kCal is rounded to whole units. Only selected rows (pay = 1) match.
			String selectQuery = " SELECT round(water * number / 100.0, 1) AS water_f, water, round(proteins * number / 100.0, 1) AS proteins_f,"
					+ " proteins, round(fats * number / 100.0, 1) AS fats_f, fats, round(carbohydrates * number / 100.0, 1) AS carbohydrates_f,"
					+ " carbohydrates, round(kCal * number / 100.0, 0) AS kCal_f, kCal, number, description_ru, description_en"
					+ " FROM mytablecalories WHERE (pay = 1) and tab_id like ?";

			// LIKE with no wildcard matches the whole tab_id text, ignoring ASCII case; the id is
			// trimmed first.
			Cursor cst = dbc.rawQuery(selectQuery, new String[] { TabId.trim() });
			// One row is expected; if several matched, the last row's values stay in the fields.
			if (cst.moveToFirst()) {
				do {
					try {

						TextView tvWaterDialogCount = (TextView) dialog
								.findViewById(R.id.itvWaterDialogCount);
						tvWaterDialogCount.setText(cst.getString(cst
								.getColumnIndex("water")));

						TextView tvProteinsDialogCount = (TextView) dialog
								.findViewById(R.id.itvProteinsDialogCount);
						tvProteinsDialogCount.setText(cst.getString(cst
								.getColumnIndex("proteins")));

						TextView tvFatsDialogCount = (TextView) dialog
								.findViewById(R.id.itvFatsDialogCount);
						tvFatsDialogCount.setText(cst.getString(cst
								.getColumnIndex("fats")));

						TextView tvCarbohydratesDialogCount = (TextView) dialog
								.findViewById(R.id.itvCarbohydratesDialogCount);
						tvCarbohydratesDialogCount.setText(cst.getString(cst
								.getColumnIndex("carbohydrates")));

						TextView tvKCalDialogCount = (TextView) dialog
								.findViewById(R.id.itvKCalDialogCount);
						tvKCalDialogCount.setText(cst.getString(cst
								.getColumnIndex("kCal")));

						TextView tvDescriptionDialogFull = (TextView) dialog
								.findViewById(R.id.itvDescriptionDialogFull);
						// The description follows the active language: "en" selects description_en
						// and anything else selects description_ru.
						if (localResources
								.getString(R.string.language)
								.compareTo("en") == 0) {
							tvDescriptionDialogFull.setText(cst.getString(cst
									.getColumnIndex("description_en")));
						} else {
							tvDescriptionDialogFull.setText(cst.getString(cst
									.getColumnIndex("description_ru")));
						}

						TextView tvWaterDialogNumber = (TextView) dialog
								.findViewById(R.id.itvWaterDialogNumber);
						tvWaterDialogNumber.setText(cst.getString(cst
								.getColumnIndex("water_f")));

						TextView tvProteinsDialogNumber = (TextView) dialog
								.findViewById(R.id.itvProteinsDialogNumber);
						tvProteinsDialogNumber.setText(cst.getString(cst
								.getColumnIndex("proteins_f")));

						TextView tvFatsDialogNumber = (TextView) dialog
								.findViewById(R.id.itvFatsDialogNumber);
						tvFatsDialogNumber.setText(cst.getString(cst
								.getColumnIndex("fats_f")));

						TextView tvCarbohydratesDialogNumber = (TextView) dialog
								.findViewById(R.id.itvCarbohydratesDialogNumber);
						tvCarbohydratesDialogNumber.setText(cst.getString(cst
								.getColumnIndex("carbohydrates_f")));

						TextView tvKCalDialogNumber = (TextView) dialog
								.findViewById(R.id.itvKCalDialogNumber);
						tvKCalDialogNumber.setText(cst.getString(cst
								.getColumnIndex("kCal_f")));

						TextView tvNumberDialogNumber = (TextView) dialog
								.findViewById(R.id.itvNumberDialogNumber);
						tvNumberDialogNumber.setText(cst.getString(cst
								.getColumnIndex("number")));

					} catch (Exception e) {
						continue;
					}

				} while (cst.moveToNext());
			}

			// Cursor and database are closed before the dialog is shown, so EditDate and the OK
			// handler open the database again for their own work.
			cst.close();
			dbc.close();

			try {
				ImageView tImageCalorii = (ImageView) dialog
						.findViewById(R.id.iivTabCaloriiDialog);
				Bitmap bitmapD;
				try {
					// The product image is the drawable "tc_" plus the id padded to four digits,
					// so id 7 gives tc_0007. A TabId that is not a number throws here, and the
					// black drawable is used instead.
					bitmapD = BitmapFactory.decodeResource(getResources(),
							getResources().getIdentifier(
									"tc_"
											+ String.format("%04d",
													Integer.valueOf(TabId)),
									"drawable", getPackageName()));
				} catch (Exception x) {
					bitmapD = BitmapFactory.decodeResource(getResources(),
							R.drawable.black);
				}

				tImageCalorii.setImageBitmap(bitmapD);
			} catch (Exception x) {
			}

			TextView tNameProduct = (TextView) dialog
					.findViewById(R.id.itvProductsDialog);
			tNameProduct.setText(NameProduct);

			// The stored amount is padded to four digits and split across the four fields, so 150
			// becomes "0150", shown as 0, 1, 5, 0. An amount that is not a number keeps "0000". An
			// amount above 9999 shows only its first four digits.
			String s1 = "0000";
			try {
				s1 = String.format("%04d", Integer.valueOf(NumberProduct));
			} catch (Exception e) {
			}

			final EditText ietNumber1 = (EditText) dialog
					.findViewById(R.id.ietNumber1);
			try {
				ietNumber1.setText(s1.substring(0, 1));
			} catch (Exception e) {
				ietNumber1.setText("0");
			}

			final EditText ietNumber2 = (EditText) dialog
					.findViewById(R.id.ietNumber2);
			try {
				ietNumber2.setText(s1.substring(1, 2));
			} catch (Exception e) {
				ietNumber2.setText("0");
			}

			final EditText ietNumber3 = (EditText) dialog
					.findViewById(R.id.ietNumber3);
			try {
				ietNumber3.setText(s1.substring(2, 3));
			} catch (Exception e) {
				ietNumber3.setText("0");
			}

			final EditText ietNumber4 = (EditText) dialog
					.findViewById(R.id.ietNumber4);
			try {
				ietNumber4.setText(s1.substring(3, 4));
			} catch (Exception e) {
				ietNumber4.setText("0");
			}

			// Each up button raises its own digit and stops at 9 without carrying into the next
			// digit, so "0190" with the third digit pressed stays "0190". The four digits are then
			// joined and parsed, so "0150" gives 150, and EditDate shows the nutrients for that
			// amount.
			Button ibUpNumber1 = (Button) dialog.findViewById(R.id.ibUpNumber1);
			ibUpNumber1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber1));
					if (num < 9) {
						num = num + 1;
					}

					ietNumber1.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(digit(ietNumber1)
									+ digit(ietNumber2)
									+ digit(ietNumber3)
									+ digit(ietNumber4)), dialog,
							TabId);

				}
			});

			Button ibUpNumber2 = (Button) dialog.findViewById(R.id.ibUpNumber2);
			ibUpNumber2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber2));
					if (num < 9) {
						num = num + 1;
					}

					ietNumber2.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(digit(ietNumber1)
									+ digit(ietNumber2)
									+ digit(ietNumber3)
									+ digit(ietNumber4)), dialog,
							TabId);
				}
			});

			Button ibUpNumber3 = (Button) dialog.findViewById(R.id.ibUpNumber3);
			ibUpNumber3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber3));
					if (num < 9) {
						num = num + 1;
					}

					ietNumber3.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(digit(ietNumber1)
									+ digit(ietNumber2)
									+ digit(ietNumber3)
									+ digit(ietNumber4)), dialog,
							TabId);
				}
			});

			Button ibUpNumber4 = (Button) dialog.findViewById(R.id.ibUpNumber4);
			ibUpNumber4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber4));
					if (num < 9) {
						num = num + 1;
					}

					ietNumber4.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(digit(ietNumber1)
									+ digit(ietNumber2)
									+ digit(ietNumber3)
									+ digit(ietNumber4)), dialog,
							TabId);
				}
			});

			// Down buttons mirror the up buttons. A digit stops at 0 without borrowing, so the
			// amount never drops below 0.
			Button ibDownNumber1 = (Button) dialog
					.findViewById(R.id.ibDownNumber1);
			ibDownNumber1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber1));
					if (num > 0) {
						num = num - 1;
					}

					ietNumber1.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(digit(ietNumber1)
									+ digit(ietNumber2)
									+ digit(ietNumber3)
									+ digit(ietNumber4)), dialog,
							TabId);
				}
			});

			Button ibDownNumber2 = (Button) dialog
					.findViewById(R.id.ibDownNumber2);
			ibDownNumber2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber2));
					if (num > 0) {
						num = num - 1;
					}

					ietNumber2.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(digit(ietNumber1)
									+ digit(ietNumber2)
									+ digit(ietNumber3)
									+ digit(ietNumber4)), dialog,
							TabId);
				}
			});

			Button ibDownNumber3 = (Button) dialog
					.findViewById(R.id.ibDownNumber3);
			ibDownNumber3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber3));
					if (num > 0) {
						num = num - 1;
					}

					ietNumber3.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(digit(ietNumber1)
									+ digit(ietNumber2)
									+ digit(ietNumber3)
									+ digit(ietNumber4)), dialog,
							TabId);
				}
			});

			Button ibDownNumber4 = (Button) dialog
					.findViewById(R.id.ibDownNumber4);
			ibDownNumber4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(digit(ietNumber4));
					if (num > 0) {
						num = num - 1;
					}

					ietNumber4.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(digit(ietNumber1)
									+ digit(ietNumber2)
									+ digit(ietNumber3)
									+ digit(ietNumber4)), dialog,
							TabId);
				}
			});

			// OK saves first and refreshes second. UpdateNumberProduct writes the amount with pay
			// = 1, and both UpdateListView calls then re-read sums from the database. In the
			// reverse order they would show the old numbers.
			Button newButtonOk = (Button) dialog
					.findViewById(R.id.ibOkProductsDialog);
			newButtonOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int iTabId = Integer.valueOf(TabId);
					UpdateNumberProduct(TabId, digit(ietNumber1)
							+ digit(ietNumber2)
							+ digit(ietNumber3)
							+ digit(ietNumber4));
					UpdateListView("Update", Position, iTabId);
					// PositionTotal is the index of the total row, which sits directly after the
					// product rows.
					UpdateListView("UpdateTotal", PositionTotal, 0);
					dialog.dismiss();
				}
			});

			// now that the dialog is set up, it's time to show it
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The text of a digit field, where a field the user emptied counts as 0, so the up and down
	 * buttons and OK never parse an empty text and the other digits keep their places.
	 */
	private String digit(EditText field) {
		// An emptied field counts as "0", and any other text is returned as typed. For example,
		// fields "", "1", "5", "0" join to "0150", which parses to 150.
		return field.getText().length() > 0 ? field.getText().toString() : "0";
	}

	/**
	 * Shows the amount iNumber and the nutrient amounts it gives, without changing the stored
	 * quantity; only the OK button saves. The per-100 values for TabId are read again on each
	 * call. For example, iNumber 200 with fats 10 per 100 gives fats_f 20.0.
	 */
	private void EditDate(int iNumber, Dialog dialog, String TabId) {
		try {

			TextView tvNumberDialogNumber = (TextView) dialog
					.findViewById(R.id.itvNumberDialogNumber);
			// The amount is shown without padding, so the digits 0150 appear here as 150.
			tvNumberDialogNumber.setText(String.valueOf(iNumber));

			SQLiteDatabase dbc = dbHelper.getWritableDatabase();

			String selectQuery = " SELECT round(water * " + iNumber + " / 100.0, 1) AS water_f,"
					+ " round(proteins * " + iNumber + " / 100.0, 1) AS proteins_f,"
					+ " round(fats * " + iNumber + " / 100.0, 1) AS fats_f,"
					+ " round(carbohydrates * " + iNumber + " / 100.0, 1) AS carbohydrates_f,"
					+ " round(kCal * " + iNumber + " / 100.0, 0) AS kCal_f"
					+ " FROM mytablecalories WHERE (pay = 1) and tab_id like ?";

			Cursor cst = dbc.rawQuery(selectQuery, new String[] { TabId.trim() });
			if (cst.moveToFirst()) {
				do {
					try {

						TextView tvWaterDialogNumber = (TextView) dialog
								.findViewById(R.id.itvWaterDialogNumber);
						tvWaterDialogNumber.setText(cst.getString(cst
								.getColumnIndex("water_f")));

						TextView tvProteinsDialogNumber = (TextView) dialog
								.findViewById(R.id.itvProteinsDialogNumber);
						tvProteinsDialogNumber.setText(cst.getString(cst
								.getColumnIndex("proteins_f")));

						TextView tvFatsDialogNumber = (TextView) dialog
								.findViewById(R.id.itvFatsDialogNumber);
						tvFatsDialogNumber.setText(cst.getString(cst
								.getColumnIndex("fats_f")));

						TextView tvCarbohydratesDialogNumber = (TextView) dialog
								.findViewById(R.id.itvCarbohydratesDialogNumber);
						tvCarbohydratesDialogNumber.setText(cst.getString(cst
								.getColumnIndex("carbohydrates_f")));

						TextView tvKCalDialogNumber = (TextView) dialog
								.findViewById(R.id.itvKCalDialogNumber);
						tvKCalDialogNumber.setText(cst.getString(cst
								.getColumnIndex("kCal_f")));

					} catch (Exception e) {
						continue;
					}

				} while (cst.moveToNext());
			}

			cst.close();
			dbc.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Back closes this activity directly.
	 */
	@Override
	public void onBackPressed() {
		finish();

	}

	/**
	 * Treats a screen whose smallest width is at least 600dp as a tablet. The check runs once per
	 * process; after that the static isTabletMode is returned as it stands, including later
	 * changes made by onCreate from the stored preference. A narrower screen leaves isTabletMode
	 * as it was, and an exception sets it to false.
	 */
	public static boolean isTablet(Context context) {
	    if (!isTabletModeDetermined) {
	    	try {
	            if ((context.getResources().getConfiguration().smallestScreenWidthDp >= 600)) {
	                isTabletMode = true;
	            } 
	    	}catch (Exception e) {
	    		isTabletMode = false;
	    	}
	        
	        isTabletModeDetermined = true;
	    }
	    return isTabletMode;
	}

    /**
     * Single handler for every registered view of both layouts, chosen by view id. Phone ids open
     * other activities. Tablet ids switch the centre and right panels by visibility, load data
     * into them, and edit the basket or the calorie selection. Cases read and change shared fields
     * such as REC_ID, FAVORID, isListViewRecipes and the row lists.
     */
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.but_option:
                // Phone navigation: each button starts its activity and plays the slide_left
                // animation pair.
                Intent intent = new Intent();
                intent.setClass(DeliciousRecipes.this, Option.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
                
            case R.id.ibut_shopbasket_main:
                intent = new Intent();
                intent.setClass(DeliciousRecipes.this, ShopBasket.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
                
            case R.id.iibTableCaloriiMain:
                intent = new Intent();
                intent.setClass(DeliciousRecipes.this, TableCalorii.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break; 
                
            // Hiding the search box also clears it, and the text watcher then reloads the list
            // without a filter.
            case R.id.but_search:
                if (etSearch.getVisibility() == LinearLayout.VISIBLE) {
                    etSearch.setVisibility(LinearLayout.GONE);
                    etSearch.setText("");
                } else {
                    etSearch.setVisibility(LinearLayout.VISIBLE);
                }
                break; 

            // Tapping the current-recipe header reopens the recipe whose id is in REC_ID.
            case R.id.illCurrentRecipes:
                LoadRecipe(REC_ID);
                break;
                
            // When the calorie table is showing, the recipe list is rebuilt first so
            // isListViewRecipes is true again before the start page appears.
            case R.id.ivImgChefFull:
                if (!isListViewRecipes) {
                    LoadDateListViewFull();
                }  
                LoadFirstExecut();
                break;
                
            case R.id.ivSearch:
                if (SearchTextFull.getVisibility() == LinearLayout.VISIBLE) {
                    SearchTextFull.setVisibility(LinearLayout.GONE);
                    SearchTextFull.setText("");
                } else {
                    SearchTextFull.setVisibility(LinearLayout.VISIBLE);
                }
                break;
                
            // Collection page: lists the related apps from myappinstall in two columns, each app
            // with its image and an install, open or update badge, leaving out this app's own
            // package.
            case R.id.ivOurColection:
                if (!isListViewRecipes) {
                    LoadDateListViewFull();
                }  
                lCenterRightTop.setVisibility(LinearLayout.GONE);
                lOptionFull.setVisibility(LinearLayout.GONE);
                lComposition.setVisibility(LinearLayout.GONE);
                lPreparation.setVisibility(LinearLayout.VISIBLE);
                llBonAppetitFull.setVisibility(LinearLayout.GONE);
                lComplexity.setVisibility(LinearLayout.VISIBLE);
                lComplexityFull.setVisibility(LinearLayout.VISIBLE);
                llAddEditProductFull.setVisibility(LinearLayout.GONE);
                tvSelectProductShopBasketFull.setVisibility(LinearLayout.GONE);
                llTabButtonShopBasketFull.setVisibility(LinearLayout.GONE);
                llShopBasketFull.setVisibility(LinearLayout.GONE);
                ScrollViewPrepar.pageScroll(ScrollView.FOCUS_UP);
                ScrollViewPrepar.fullScroll(ScrollView.FOCUS_UP);
                
                lPreparation.removeAllViews();
                lPreparation.setGravity(Gravity.CENTER);
                
                String strOurColletion = "";
                
                try {
                    // The id comes from the base resources and the text from localResources, so
                    // the title follows the in-app language. A missing resource leaves the title
                    // empty.
                    strOurColletion = localResources.getString(getResources().
                        getIdentifier("ourcollections", "string", getPackageName()));
                } catch (Exception ex) {
                }
                
                TextView newTextComposition = new TextView(DeliciousRecipes.this);
                newTextComposition.setTextSize(20);
                newTextComposition.setTextColor(Color.BLACK);
                newTextComposition.setPadding(130,0,10,0);
                newTextComposition.setText(strOurColletion);      
                lPreparation.addView(newTextComposition, lParams);
                
                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
                Bitmap bitmapState1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
                Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
                Bitmap bitmapState2 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
                int idCountGroupCol1 = 0, idCountGroupCol2 = 0, maxCol = 0;
                                
                // Fresh arrays on every visit, so apps from an earlier visit do not linger.
                mListInstallProgrammCol1 = new String[50][5];     
                mListInstallProgrammCol2 = new String[50][5];
                
                String strNameProgramm = "";
                try {
                    strNameProgramm = localResources.getString(getResources().
                        getIdentifier("package_name", "string", getPackageName()));
                } catch (Exception ex) {
                }

                SQLiteDatabase dba = dbHelper.getWritableDatabase();
                // Rows are ordered by code. The string resource package_name names this app, so
                // its own row is left out.
                Cursor capp = dba.rawQuery("SELECT * FROM myappinstall WHERE package_name not like '" + strNameProgramm.trim() + "'  ORDER BY code", null);

                // Apps are distributed alternately between the two columns
                if (capp.moveToFirst()) {
                    do {
                        // Apps alternate between the columns: while the two counts are equal, the
                        // next app goes left. With five apps, the left column gets the first,
                        // third and fifth, the right column the second and fourth, and maxCol, the
                        // row count, is 3.
                        if (idCountGroupCol1 == idCountGroupCol2) {
                            mListInstallProgrammCol1[idCountGroupCol1][0] = capp.getString(capp.getColumnIndex("package_name"));
                            mListInstallProgrammCol1[idCountGroupCol1][1] = capp.getString(capp.getColumnIndex("code"));
                            mListInstallProgrammCol1[idCountGroupCol1][2] = capp.getString(capp.getColumnIndex("install"));
                            idCountGroupCol1 ++;
                            maxCol = idCountGroupCol1;
                        } else {
                            mListInstallProgrammCol2[idCountGroupCol2][0] = capp.getString(capp.getColumnIndex("package_name"));
                            mListInstallProgrammCol2[idCountGroupCol2][1] = capp.getString(capp.getColumnIndex("code"));
                            mListInstallProgrammCol2[idCountGroupCol2][2] = capp.getString(capp.getColumnIndex("install"));
                            idCountGroupCol2 ++;
                        }
                    } while (capp.moveToNext());
                }
                capp.close();
                dba.close();
                   
                // Row i shows a left app when i is below the left count and a right app when i is
                // below the right count, so the last row may hold only a left app.
                for (int i = 0; i < maxCol; i++) {
                    if (i < idCountGroupCol1) {
                        try {
                            if (localResources.getString(R.string.language).compareTo("en") == 0) {
                                bitmap1 = BitmapFactory.decodeResource(getResources(), getResources().
                                        getIdentifier("collection_" + mListInstallProgrammCol1[i][1] + "_en", "drawable", getPackageName()));
                                // install 0 shows the install badge, 1 the open badge and 2 the
                                // update badge, each in the active language. A failure uses the
                                // black drawable for both images.
                                if (Integer.valueOf(mListInstallProgrammCol1[i][2]) == 0) {
                                    bitmapState1 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_install_en", "drawable", getPackageName()));
                                }
                                if (Integer.valueOf(mListInstallProgrammCol1[i][2]) == 1) {
                                    bitmapState1 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_open_en", "drawable", getPackageName()));
                                }
                                if (Integer.valueOf(mListInstallProgrammCol1[i][2]) == 2) {
                                    bitmapState1 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_update_en", "drawable", getPackageName()));
                                }
                            } else {
                                bitmap1 = BitmapFactory.decodeResource(getResources(), getResources().
                                        getIdentifier("collection_" + mListInstallProgrammCol1[i][1] + "_ru", "drawable", getPackageName()));
                                if (Integer.valueOf(mListInstallProgrammCol1[i][2]) == 0) {
                                    bitmapState1 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_install_ru", "drawable", getPackageName()));
                                }
                                if (Integer.valueOf(mListInstallProgrammCol1[i][2]) == 1) {
                                    bitmapState1 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_open_ru", "drawable", getPackageName()));
                                }
                                if (Integer.valueOf(mListInstallProgrammCol1[i][2]) == 2) {
                                    bitmapState1 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_update_ru", "drawable", getPackageName()));
                                }
                            }
                        } catch (Exception ex) {
                            bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
                            bitmapState1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
                        }
                    }
                    
                    if (i < idCountGroupCol2) {
                        try {
                            if (localResources.getString(R.string.language).compareTo("en") == 0) {
                                bitmap2 = BitmapFactory.decodeResource(getResources(), getResources().
                                        getIdentifier("collection_" + mListInstallProgrammCol2[i][1] + "_en", "drawable", getPackageName()));
                                if (Integer.valueOf(mListInstallProgrammCol2[i][2]) == 0) {
                                    bitmapState2 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_install_en", "drawable", getPackageName()));
                                }
                                if (Integer.valueOf(mListInstallProgrammCol2[i][2]) == 1) {
                                    bitmapState2 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_open_en", "drawable", getPackageName()));
                                }
                                if (Integer.valueOf(mListInstallProgrammCol2[i][2]) == 2) {
                                    bitmapState2 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_update_en", "drawable", getPackageName()));
                                }
                            } else {
                                bitmap2 = BitmapFactory.decodeResource(getResources(), getResources().
                                        getIdentifier("collection_" + mListInstallProgrammCol2[i][1] + "_ru", "drawable", getPackageName()));
                                if (Integer.valueOf(mListInstallProgrammCol2[i][2]) == 0) {
                                    bitmapState2 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_install_ru", "drawable", getPackageName()));
                                }
                                if (Integer.valueOf(mListInstallProgrammCol2[i][2]) == 1) {
                                    bitmapState2 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_open_ru", "drawable", getPackageName()));
                                }
                                if (Integer.valueOf(mListInstallProgrammCol2[i][2]) == 2) {
                                    bitmapState2 = BitmapFactory.decodeResource(getResources(), getResources().
                                            getIdentifier("our_update_ru", "drawable", getPackageName()));
                                }
                            }
                        } catch (Exception ex) {
                            bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
                            bitmapState2 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
                        }
                    }
                    
                    // One horizontal row per index, holding up to two image-and-badge pairs.
                    LinearLayout mainLineLayout = new LinearLayout(DeliciousRecipes.this);
                    mainLineLayout.setOrientation(LinearLayout.HORIZONTAL); 
                    mainLineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    
                    try {
                        if (i < idCountGroupCol1) {
                            final String FstrPackageName1 = mListInstallProgrammCol1[i][0];
                            final int FinstallProgramm1 = Integer.valueOf(mListInstallProgrammCol1[i][2]);
                            ImageView newImageS = new ImageView(DeliciousRecipes.this);
                            newImageS.setImageBitmap(bitmap1);
                            newImageS.setPadding(10, 10, 0, 0);
                            newImageS.setScaleType(ImageView.ScaleType.CENTER);
                            newImageS.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    try {
                                        // An app that is not installed (0) or has an update (2)
                                        // opens its store page through a browsable view intent. An
                                        // installed app (1) is launched, and then the whole
                                        // process ends through System.exit(0), which also resets
                                        // every static field of this class.
                                        if (FinstallProgramm1 == 0 || FinstallProgramm1 == 2) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + FstrPackageName1));
                                            startActivity(intent);
                                        } else {
                                            Intent LaunchApp = getPackageManager().getLaunchIntentForPackage(FstrPackageName1);
                                            startActivity(LaunchApp);
                                            System.exit(0);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                            mainLineLayout.addView(newImageS, lParams); 
                            
                            ImageView newImageS1 = new ImageView(DeliciousRecipes.this);
                            newImageS1.setImageBitmap(bitmapState1);
                            newImageS1.setPadding(0, 10, 10, 0);
                            newImageS1.setScaleType(ImageView.ScaleType.CENTER);                         
                            mainLineLayout.addView(newImageS1, lParams); 
                        } 
                        if (i < idCountGroupCol2) {
                            final String FstrPackageName2 = mListInstallProgrammCol2[i][0];
                            final int FinstallProgramm2 = Integer.valueOf(mListInstallProgrammCol2[i][2]);
                            ImageView newImageS3 = new ImageView(DeliciousRecipes.this);
                            newImageS3.setImageBitmap(bitmap2);
                            newImageS3.setPadding(10, 10, 0, 0);
                            newImageS3.setScaleType(ImageView.ScaleType.CENTER);
                            newImageS3.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    try {
                                        if (FinstallProgramm2 == 0 || FinstallProgramm2 == 2) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + FstrPackageName2));
                                            startActivity(intent);
                                        } else {
                                            Intent LaunchApp = getPackageManager().getLaunchIntentForPackage(FstrPackageName2);
                                            startActivity(LaunchApp);
                                            System.exit(0);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                            mainLineLayout.addView(newImageS3, lParams); 
                           
                            ImageView newImageS4 = new ImageView(DeliciousRecipes.this);
                            newImageS4.setImageBitmap(bitmapState2);
                            newImageS4.setPadding(0, 10, 10, 0);
                            newImageS4.setScaleType(ImageView.ScaleType.CENTER); 
                            mainLineLayout.addView(newImageS4, lParams); 
                        } 
                        lPreparation.addView(mainLineLayout, lParams); 
                    } catch (Exception ex) {}
                }
                break;
 
            // Basket panel. If the calorie table was showing, the recipe list is rebuilt first so
            // isListViewRecipes is true again for the bought-list tap handler. The add, edit and
            // clear buttons and both lists are then shown, and LoadDateToShopBasket reloads the
            // lists from myshopbasket.
            case R.id.iibShopBasketFull:
                if (!isListViewRecipes) {
                    LoadDateListViewFull();
                }     
                lCenterRightTop.setVisibility(LinearLayout.GONE);
                lOptionFull.setVisibility(LinearLayout.GONE);
                lComposition.setVisibility(LinearLayout.GONE);
                lPreparation.setVisibility(LinearLayout.GONE);
                llBonAppetitFull.setVisibility(LinearLayout.GONE);
                lComplexity.setVisibility(LinearLayout.GONE);
                lComplexityFull.setVisibility(LinearLayout.GONE);
                llAddEditProductFull.setVisibility(LinearLayout.GONE);
                tvSelectProductShopBasketFull.setVisibility(LinearLayout.GONE);
                llTabButtonShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                ibAddShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                ibMinusShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                ibFullTrashShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                llShopBasketFull.setVisibility(LinearLayout.VISIBLE);  
                llTableCaloriiHFull2.setVisibility(LinearLayout.GONE);
                lOptionFull.setVisibility(LinearLayout.GONE);
                tvSelectProductShopBasketFull.setVisibility(LinearLayout.GONE);
                tvNeedBuyFull.setVisibility(LinearLayout.VISIBLE);
                lvNeedBuyFull.setVisibility(LinearLayout.VISIBLE);
                tvBoughtFull.setVisibility(LinearLayout.VISIBLE);
                lvBoughtFull.setVisibility(LinearLayout.VISIBLE);
                bClearAllPurchasedShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                
                LoadDateToShopBasket();
                break;
                
            case R.id.iibTableFull:
                // Calorie table: loads the catalog into the expandable list and the selected
                // products into lvBoughtFull, and sets isListViewRecipes to false.
                LoadDateToTableCaroliiFull();
                
                break;
                
            case R.id.ivOptionFull:
                if (!isListViewRecipes) {
                    LoadDateListViewFull();
                }  
                LoadOptionalFull();
                break;
                
            // Switching language saves the choice and rebuilds localResources, then redraws the
            // list and the option page in the new language. The current-recipe header is hidden
            // because its text was in the old language.
            case R.id.idBtnOptEnglishFull:
                SaveDateOfBase("en");
                LoadDateListViewFull();
                LoadOptionalFull();
                tvCurrentRecipes.setVisibility(LinearLayout.GONE);
                llMainOurColectionPub.setVisibility(LinearLayout.GONE); 
                llCurrentRecipes.setVisibility(LinearLayout.GONE);
                ivImageCurrentRecipes.setVisibility(LinearLayout.GONE); 
                tvNameCurrentRecipes.setVisibility(LinearLayout.GONE);
                break;
                
            case R.id.idBtnOptRussianFull:
                SaveDateOfBase("ru");
                LoadDateListViewFull();
                LoadOptionalFull();
                
                tvCurrentRecipes.setVisibility(LinearLayout.GONE);
                llMainOurColectionPub.setVisibility(LinearLayout.GONE); 
                llCurrentRecipes.setVisibility(LinearLayout.GONE);
                ivImageCurrentRecipes.setVisibility(LinearLayout.GONE); 
                tvNameCurrentRecipes.setVisibility(LinearLayout.GONE);
                break;
                
            // The layout mode only changes the stored preference. onCreate reads it on the next
            // start, which the Toast asks the user to do.
            case R.id.idBtnOptTabletFull:
                SaveDateOfBaseDising(1);
                break;
                
            case R.id.idBtnOptTelefonFull:
                SaveDateOfBaseDising(0);
                break;
                
            // Adds every ingredient of the open recipe at once. Rows showing the add or remove
            // icon, which excludes headings, are written with pay 0 under REC_ID and their
            // position, updating an existing row or inserting a new one. An ingredient already
            // marked bought therefore goes back to the need-buy list, and every such row then
            // shows the remove icon.
            case R.id.ibAddAllShopBasketCompositionFull:
                double CompCount = 0;
              
                SimpleAdapter adapterLSC = (SimpleAdapter) lvSimpleCompositionFull.getAdapter();
                    
                for(int i = 0; i < adapterLSC.getCount(); i++) {
                    Map msbf = (Map) adapterLSC.getItem(i);
                    String NameShotBasket = getResources().getResourceEntryName(Integer.valueOf(msbf.get("recycle").toString()));
                    String CompName = msbf.get("text").toString();
                    if (NameShotBasket.compareTo("shop_basket_del") == 0 || NameShotBasket.compareTo("shop_basket_add") == 0) {
                        String CompType = "";
                        try {
                            String strCount = msbf.get("count").toString();
                            boolean existS = false;
                            // A count written as a fraction ("1/2") is converted to its decimal value
                            for (int y = strCount.length() - 1; y > 0; y--) {
                                if (strCount.substring(y, y + 1).compareTo("/") == 0) {
                                     existS = true;
                                     Double x1 = Double.valueOf(strCount.substring(0, y).toLowerCase().trim());
                                     Double x2 = Double.valueOf(strCount.substring(y + 1, strCount.length()).toLowerCase().trim());
                                     CompCount = x1/x2;
                                }
                            }
                            // Without a slash the whole count is parsed, so "1.5" gives 1.5. An
                            // empty count throws, which leaves the count at 0 and the type empty,
                            // and the product is still added.
                            if (!existS) CompCount = Double.valueOf(msbf.get("count").toString());
                            CompType = msbf.get("type").toString();
                        } catch (Exception ex) {
                            CompCount = 0;
                        }
                        // Set before saving, so the list redraws every saved row with the remove
                        // icon after the loop.
                        msbf.put("recycle", R.drawable.shop_basket_del);
                        addProductShotBasket(Integer.valueOf(REC_ID), i, CompName, CompCount, CompType);
                    }          
                }
                adapterLSC.notifyDataSetChanged(); 
                setCountProductBasket(ibShopBasketFull);
                break;
                
            // Toggles the open recipe's favorite flag and rebuilds the favorites group. Group 0 is
            // emptied first. The recipe's own icon in its category row then switches to the state
            // with the opposite favorite flag, the flag is flipped and stored in myrecipes, and
            // group 0 is refilled from the database. Any failure falls back to a full reload of
            // the recipe list.
            case R.id.ivFavorite:
                int count = groups.get(0).size();
                boolean error = false;
                try {
                    for (int y = 0; y < count; y++) {
                        // Removing index 0 count times empties group 0 while its array slots are
                        // cleared by index; the arrays keep their size.
                        groups.get(0).remove(0);
                        mChildList[0][y] = null;
                        mProducts[0][y] = null;
                        mProductsTime[0][y] = null;
                        mState[0][y] = null;
                    }
                     
                    boolean update = false;      
                    SharedPreferences myPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
                    // LoadDateListViewFull writes this preference as favorite#date#group#child,
                    // with group and child padded to four digits, such as "1#yyyymmdd#0003#0012".
                    // Characters 11 to 14 are the group and 16 to 19 the child, here 3 and 12. The
                    // default yields group 0, the favorites group, which is skipped.
                    String myString = myPrefs.getString(REC_ID.trim(), "0#yyyymmdd#0000#0000");
                    
                    int xId = Integer.valueOf(myString.substring(11,15).trim());
                    int yId = Integer.valueOf(myString.substring(16,20).trim());
                    if (xId > 0) {
                        // Each pair of state names differs only in the favorite flag GetState
                        // assigns: 1 and 4, 2 and 3, 5 and 8, 6 and 7, 9 and 12, 10 and 11. The
                        // update flag stops a value that was just swapped from matching the next
                        // check and being swapped back.
                        if (mState[xId][yId].trim().compareTo("state1") == 0 && update == false) {
                           mState[xId][yId] = "state4";
                           update = true;
                        }
                        if (mState[xId][yId].trim().compareTo("state4") == 0 && update == false) {
                           mState[xId][yId] = "state1";
                           update = true;
                        }
                        
                        if (mState[xId][yId].trim().compareTo("state2") == 0 && update == false) {
                           mState[xId][yId] = "state3";
                           update = true;
                        }
                        if (mState[xId][yId].trim().compareTo("state3") == 0 && update == false) {
                           mState[xId][yId] = "state2";
                           update = true;
                        }
                        
                        if (mState[xId][yId].trim().compareTo("state5") == 0 && update == false) {
                           mState[xId][yId] = "state8";
                           update = true;
                        }
                        if (mState[xId][yId].trim().compareTo("state8") == 0 && update == false) {
                           mState[xId][yId] = "state5";  
                           update = true;
                        }
                        
                        if (mState[xId][yId].trim().compareTo("state6") == 0 && update == false) {
                           mState[xId][yId] = "state7";
                           update = true;
                        }
                        if (mState[xId][yId].trim().compareTo("state7") == 0 && update == false) {
                           mState[xId][yId] = "state6";   
                           update = true;
                        }
    
                        if (mState[xId][yId].trim().compareTo("state9") == 0 && update == false) {
                           mState[xId][yId] = "state12";
                           update = true;
                        }
                        if (mState[xId][yId].trim().compareTo("state12") == 0 && update == false) {
                           mState[xId][yId] = "state9"; 
                           update = true;
                        }
                        
                        if (mState[xId][yId].trim().compareTo("state10") == 0 && update == false) {
                           mState[xId][yId] = "state11";
                           update = true;
                        }
                        if (mState[xId][yId].trim().compareTo("state11") == 0 && update == false) {
                           mState[xId][yId] = "state10";
                        }
                    }
                } catch (Exception ex) {
                    error = true;
                }

                // One database serves both the flag update and the favorites query, and is closed
                // after both.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                
                // FAVORID flips between 0 and 1. The new value is written to the recipe row
                // matched by rec_id and by a name prefix, and the star image follows it.
                if (FAVORID == 0) {    
                    FAVORID = 1;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.favorit_add);          
                    imageFavorite.setImageBitmap(bitmap);
                    
                    ContentValues cv = new ContentValues();
                    cv.put("favorite", FAVORID);
                    String strFilter = "rec_id = " + REC_ID.trim() + " and rec_name like ? ";
                    db.update("myrecipes", cv, strFilter, new String[] {REC_NAME.trim() + "%"});
                    
                } else {
                    FAVORID = 0;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.favorit_delete);          
                    imageFavorite.setImageBitmap(bitmap);
                    
                    ContentValues cv = new ContentValues();
                    cv.put("favorite", FAVORID);
                    String strFilter = "rec_id = " + REC_ID.trim() + " and rec_name like ? ";
                    db.update("myrecipes", cv, strFilter, new String[] {REC_NAME.trim() + "%"});                        
                }
                
                // Uses the same favorites query as LoadDateListViewFull, filtered by the tablet
                // search text when there is any. The rows are written back into group 0 only, so
                // idCountGroup stays 0.
                try {
                    String selectQuery;
                    String[] selectArgs = null;
                    try {   
                        if (SearchTextFull.getText().toString().trim().length()>0) {
                            String searchPattern = "%" + SearchTextFull.getText().toString().trim().toLowerCase() + "%";
                            selectQuery = "SELECT * FROM myrecipes WHERE language like '"+ localResources.getString(R.string.language).trim() + 
                                    "' AND favorite = 1 AND (rec_name_lower like ? or composition_lower like ?) ORDER BY rec_name";
                            selectArgs = new String[] {searchPattern, searchPattern};
                        } else {   
                            selectQuery = "SELECT * FROM myrecipes WHERE language like '"+ localResources.getString(R.string.language).trim() + 
                                    "' AND favorite = 1 ORDER BY rec_name";
                        }
                    } catch (Exception ex) {   
                        selectQuery = "SELECT * FROM myrecipes WHERE language like '"+ localResources.getString(R.string.language).trim() + 
                                "' AND favorite = 1 ORDER BY rec_name";
                        selectArgs = null;
                    }
                                
                    Cursor cf = db.rawQuery(selectQuery, selectArgs);
                    int idCountGroup = 0, idCountChild = 0;

                    if (cf.moveToFirst()) {
                        do {
                            mChildList[idCountGroup][idCountChild] = cf.getString(cf.getColumnIndex("rec_id")); 
                            mProducts[idCountGroup][idCountChild] = cf.getString(cf.getColumnIndex("rec_name"));
                            if (cf.getInt(cf.getColumnIndex("time")) > 0) {
                                mProductsTime[idCountGroup][idCountChild] = localResources.getString(R.string.text_info_full_5) + ": " + cf.getInt(cf.getColumnIndex("time"));
                            }
                            mState[idCountGroup][idCountChild] = GetState(cf.getInt(cf.getColumnIndex("load_rec")), 
                                    cf.getInt(cf.getColumnIndex("favorite")), cf.getString(cf.getColumnIndex("date")));
                            groups.get(idCountGroup).add(cf.getString(cf.getColumnIndex("rec_id"))); 
                            idCountChild++;                       
                        } while (cf.moveToNext());
                    }
                    // The group title shows the count right-aligned in three characters between
                    // brackets, so 7 favorites appear as "(   7 )" before the localized word.
                    mGroupList[idCountGroup] = "( " + String.format("%3d", idCountChild) + " ) " + localResources.getString(R.string.favorite);
                    sAdapterFull.notifyDataSetChanged();  
                    cf.close();
                } catch (Exception ex) {
                    error = true;
                }
                db.close();
                
                // A full reload rebuilds every group and array, which replaces a partly edited
                // favorites group.
                if (error == true) {try {LoadDateListViewFull();} catch (Exception ex) {}}
                break;
                
            case R.id.ibAddNewProductAddEditProductFull:
                AddEditProduct(2);
                break;
                
            case R.id.ibEditProductAddEditProductFull:
                AddEditProduct(1);
                break;
                
            // Toggles the add panel. If it is already open in add mode, it closes. Otherwise it
            // opens empty in add mode, picks a fresh rec_id for a hand-added product, and turns
            // every real need-buy row back to the add icon, which leaves edit mode.
            case R.id.iibAddShopBasketFull:
                if (llAddEditProductFull.getVisibility() == LinearLayout.VISIBLE && bAddNewProductAddEditProductFull.getVisibility() == LinearLayout.VISIBLE) {
                    llAddEditProductFull.setVisibility(LinearLayout.GONE);
                    tvSelectProductShopBasketFull.setVisibility(LinearLayout.GONE);  
                } else {
                    llAddEditProductFull.setVisibility(LinearLayout.VISIBLE);
                    tvSelectProductShopBasketFull.setVisibility(LinearLayout.GONE);
                    llTabButtonShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                    ibAddShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                    ibMinusShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                    ibFullTrashShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                    llShopBasketFull.setVisibility(LinearLayout.VISIBLE);  
                    llTableCaloriiHFull2.setVisibility(LinearLayout.GONE);
                    lOptionFull.setVisibility(LinearLayout.GONE);
                    tvSelectProductShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                    tvNeedBuyFull.setVisibility(LinearLayout.VISIBLE);
                    lvNeedBuyFull.setVisibility(LinearLayout.VISIBLE);
                    tvBoughtFull.setVisibility(LinearLayout.VISIBLE);
                    lvBoughtFull.setVisibility(LinearLayout.VISIBLE);
                    bClearAllPurchasedShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                
                    tvAddNameAddEditProductFull.setText(localResources.getString(R.string.name_shop_basket));
                    tvAddQuantityAddEditProductFull.setText(localResources.getString(R.string.quantity_shop_basket));
                    tvAddMeasureAddEditProductFull.setText(localResources.getString(R.string.measure_shop_basket));
                    bAddNewProductAddEditProductFull.setText(localResources.getString(R.string.add_new_product));
                    bEditProductAddEditProductFull.setText(localResources.getString(R.string.edit_product));
                    tvAddNameAddEditProductFull.setTextColor(Color.parseColor("#605a5d"));
                    tvAddQuantityAddEditProductFull.setTextColor(Color.parseColor("#605a5d"));
                    tvAddMeasureAddEditProductFull.setTextColor(Color.parseColor("#605a5d"));
                    
                    etAddNameAddEditProductFull.setText("");
                    etAddQuantityAddEditProductFull.setText("");
                    etAddMeasureAddEditProductFull.setText("");
                    
                    // Products added by hand get ids starting at 9001
                    REC_ID = "9001";
                    SQLiteDatabase dbadd = dbHelper.getWritableDatabase();         
                    // A hand-added product takes the next id after the highest rec_id that starts
                    // with 9, so a maximum of 9003 gives 9004. Any result below 9001, such as 96
                    // from a small id like 95 that also starts with 9, is raised to 9001 by the
                    // check below.
                    Cursor cadd = dbadd.rawQuery("SELECT max(rec_id) mrec_id FROM myshopbasket WHERE rec_id like '9%' ", null);
                    if (cadd.moveToFirst()) {
                        do {
                            REC_ID = String.valueOf(cadd.getInt(cadd.getColumnIndex("mrec_id")) + 1);
                        } while (cadd.moveToNext());
                    }
                    cadd.close();
                    dbadd.close();
                    if (Integer.valueOf(REC_ID) < 9001) REC_ID = "9001";
                    POSITION_NEED_BUY = 0; 
                    
                    // Leaving edit mode: real rows, those with both ids set, get the add icon
                    // back.
                    SimpleAdapter adapter0 = (SimpleAdapter) lvNeedBuyFull.getAdapter();
                
                    for(int i = 0; i < adapter0.getCount(); i++){  
                        Map msb = (Map) adapter0.getItem(i);   
                        if (msb.get("rec_id").toString().length() > 0 && msb.get("comp_id").toString().length() > 0) {
                            msb.put("shop", R.drawable.shop_basket_add);  
                        }
                    }
                    adapter0.notifyDataSetChanged();
                    
                    bAddNewProductAddEditProductFull.setVisibility(LinearLayout.VISIBLE);
                    bEditProductAddEditProductFull.setVisibility(LinearLayout.GONE);          
                }
                setCountProductBasket(ibShopBasketFull);
                break;

            // Toggles edit mode of the need-buy list. In edit mode, which the select-product hint
            // marks, a tap on a row opens it in the edit panel, and leaving edit mode restores the
            // add icon. The hint is shown only when at least one real row with a non-empty rec_id
            // exists.
            case R.id.iibMinusShopBasketFull:
                if (tvSelectProductShopBasketFull.getVisibility() == LinearLayout.VISIBLE) {
                    llAddEditProductFull.setVisibility(LinearLayout.GONE);
                    tvSelectProductShopBasketFull.setVisibility(LinearLayout.GONE);
                    
                    SimpleAdapter adapter1 = (SimpleAdapter) lvNeedBuyFull.getAdapter();
                   
                    for(int i = 0; i < adapter1.getCount(); i++){  
                        Map msb = (Map) adapter1.getItem(i);   
                        if (msb.get("rec_id").toString().length() > 0) {
                            msb.put("shop", R.drawable.shop_basket_add);  
                        }
                    }
                    adapter1.notifyDataSetChanged();
                } else {    
                    llAddEditProductFull.setVisibility(LinearLayout.GONE);
                    
                    SimpleAdapter adapter = (SimpleAdapter) lvNeedBuyFull.getAdapter();
                    
                    for(int i = 0; i < adapter.getCount(); i++){  
                        Map msb = (Map) adapter.getItem(i);
                        if (msb.get("rec_id").toString().length() > 0) {
                            msb.put("shop", R.drawable.edit);
                            tvSelectProductShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                setCountProductBasket(ibShopBasketFull);
                break;
                
            // In basket mode every row of myshopbasket is deleted, and both lists fall back to
            // their empty row. In calorie mode the products are only deselected, by setting pay 0
            // on every calorie row while their amounts stay stored. The list then shows one empty
            // row, and PositionTotal goes back to 0 so the next added product replaces that row.
            case R.id.iibFullTrashShopBasketFull:
                //Удалить все из корзины или все из таблицы
                SQLiteDatabase dbt = dbHelper.getWritableDatabase(); 
                if (isListViewRecipes) {                                    //корзина за покупками     
                    dbt.delete("myshopbasket", null, null);
                    dbt.close();
                    
                    datasb.clear();
                    msb = new HashMap<String, Object>();
                    msb.clear();
                    msb.put("text", "");
                    msb.put("rec_id", "");
                    msb.put("comp_id", "");
                    msb.put("count", localResources.getString(R.string.the_list_is_empty));
                    msb.put("type", "");
                    datasb.add(msb);                          
                    sAdapterSB.notifyDataSetChanged();
                    Utility.setListViewHeightBasedOnChildren(lvNeedBuyFull);  
                    
                    datab.clear();
                    mb = new HashMap<String, Object>();
                    mb.clear();
                    mb.put("text", "");
                    mb.put("rec_id", "");
                    mb.put("comp_id", "");
                    mb.put("count", localResources.getString(R.string.the_list_is_empty));
                    mb.put("type", "");
                    datab.add(mb);                    
                    sAdapterB.notifyDataSetChanged();
                    Utility.setListViewHeightBasedOnChildren(lvBoughtFull);
                    setCountProductBasket(ibShopBasketFull);
                } else {                                                    //таблица каллорий
                    ContentValues cvc = new ContentValues();
                    cvc.put("pay", 0);
                    
                    dbt.update("mytablecalories", cvc, null, null);
                    dbt.close();
                    
                    
                    datab.clear();
                    mb = new HashMap<String, Object>();
                    mb.clear();
                    mb.put("image", R.drawable.black);
                    mb.put("tab_id", 0);
                    mb.put("text", localResources.getString(R.string.the_list_is_empty));
                    mb.put("water", "");
                    mb.put("proteins", "");
                    mb.put("fats", "");
                    mb.put("cardbo", "");
                    mb.put("kcal", "");
                    mb.put("number", "");
                    mb.put("weight", "");
                    datab.add(mb);                    
                    sAdapterB.notifyDataSetChanged();
                    Utility.setListViewHeightBasedOnChildren(lvBoughtFull);
                    PositionTotal = 0; 
                }
                break;
                
            // Deletes only bought rows (pay = 1), leaves the need-buy list as it is, and recounts
            // the badge.
            case R.id.ibClearAllPurchasedShopBasketFull:
                //Удалить купленные во вкладке "покупки"
                SQLiteDatabase dbc = dbHelper.getWritableDatabase(); 
                dbc.delete("myshopbasket", "pay = 1", null);
                dbc.close();
                    
                datab.clear();
                mb = new HashMap<String, Object>();
                mb.clear();
                mb.put("text", "");
                mb.put("rec_id", "");
                mb.put("comp_id", "");
                mb.put("count", localResources.getString(R.string.the_list_is_empty));
                mb.put("type", "");
                datab.add(mb);
                sAdapterB.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(lvBoughtFull);  
                setCountProductBasket(ibShopBasketFull);
                break;  
        }
    }

	/**
	 * Отметка установленных приложений в базе
	 */
	public void LoadBaseInstallMyApp() {
		// Refreshes the install column of myappinstall from the device's installed packages. Every
		// row is first set to 0. A non-system package whose name matches a row sets it to 1, and
		// to 2 when the stored version_name sorts after the installed version. The comparison is
		// on text, so stored "1.5" against installed "1.4" gives 2, while stored "1.10" against
		// "1.9" sorts lower and stays 1.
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
				if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					try {
						capp.clear();
						capp.put("install", 1);
						myapp = db.update("myappinstall", capp,
								" package_name like ? ",
								new String[] { PackInfo.packageName });
						// myapp is the number of rows the first update changed, so the version
						// check runs only for a package listed in the table.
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
			db.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Добавление продуктов для покупки по рецепту
	 */
	public void AddEditProduct(int TypeOper) {

			// All three fields must be non-empty after trimming. Otherwise the else branch marks
			// each empty field's label in red with its message, restores the other labels, and
			// saves nothing.
			if ((etAddNameAddEditProductFull.getText().toString().trim()
					.length() > 0)
					&& (etAddQuantityAddEditProductFull.getText().toString()
							.trim().length() > 0)
					&& (etAddMeasureAddEditProductFull.getText().toString()
							.trim().length() > 0)) {

				   // A comma is read as the decimal point. A quantity that is still no number, such
				   // as a lone ".", is flagged like an empty one and the panel stays open.
				   etAddQuantityAddEditProductFull.setText(etAddQuantityAddEditProductFull.getText().toString().trim().replace(',', '.'));
				   try {
					   Double.valueOf(etAddQuantityAddEditProductFull.getText().toString());
				   } catch (NumberFormatException e) {
					   tvAddQuantityAddEditProductFull.setTextColor(Color.RED);
					   tvAddQuantityAddEditProductFull.setText(localResources.getString(R.string.quantity_empty));
					   return;
				   }

				   // Add: removes the need-buy empty row if it is at index 0, then appends the new
				   // product under the REC_ID chosen when the panel opened, with comp_id 0.
				   // setTypePay stores it with pay 0, keyed by rec_id and comp_id.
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
						// The count is kept in the row map as a Double, so it displays in decimal
						// form, for example 2.0.
						msb.put("text", etAddNameAddEditProductFull.getText()
								.toString().trim());
						msb.put("rec_id", REC_ID);
						msb.put("comp_id", 0);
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
							setTypePay(Integer.valueOf(REC_ID), 0,
									etAddNameAddEditProductFull.getText().toString().trim(), 
									Double.valueOf(etAddQuantityAddEditProductFull.getText().toString().trim()), 
									etAddMeasureAddEditProductFull.getText().toString().trim().toLowerCase(),
									0, true);
						} catch (Exception e) {
						}
						
				}

				// Edit: rewrites the row at POSITION_NEED_BUY and stores it under REC_ID and
				// COMP_ID, inserting a row when none matches. Those ids come from the row as the
				// list shows it, which for merged rows are the group's largest rec_id and largest
				// comp_id.
				if (TypeOper == 1) { // редактируем запись--------------

					final SimpleAdapter adapter = (SimpleAdapter) lvNeedBuyFull
							.getAdapter();

					Map<String, Object> msb = (Map<String, Object>) adapter
							.getItem(POSITION_NEED_BUY);
					msb.put("text", etAddNameAddEditProductFull.getText()
							.toString().trim());
					msb.put("rec_id", REC_ID);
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

				// After a successful save, the labels lose any red marking, the fields are
				// cleared, the panel closes and the badge is recounted.
				tvAddNameAddEditProductFull.setTextColor(Color
						.parseColor("#605a5d"));
				tvAddQuantityAddEditProductFull.setTextColor(Color
						.parseColor("#605a5d"));
				tvAddMeasureAddEditProductFull.setTextColor(Color
						.parseColor("#605a5d"));

				etAddNameAddEditProductFull.setText("");
				etAddQuantityAddEditProductFull.setText("");
				etAddMeasureAddEditProductFull.setText("");

				llAddEditProductFull.setVisibility(View.GONE);
				
				setCountProductBasket(ibShopBasketFull);


			} else {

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
		// Stores the language and rebuilds localResources for it the same way onCreate does. The
		// static isLanguage is set through this reference, so every instance sees the change.
		// Texts already on screen keep the old language until their views are reloaded.
		this.isLanguage = lang;

		SharedPreferences myPrefs = this.getSharedPreferences(
				this.getPackageName() + "_preferences", MODE_PRIVATE);
		SharedPreferences.Editor edd = myPrefs.edit();
		edd.putString("isLanguage", this.isLanguage); // сохраняем текущий язык,
		// который выбран
		edd.commit();
        
		final Resources baseResources = getResources();

		Locale locale = new Locale(this.isLanguage);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;

		this.localResources = new Resources(baseResources.getAssets(),
				baseResources.getDisplayMetrics(), config);
	}

	/**
	 * Запись настройки режима отображения
	 */
	public void SaveDateOfBaseDising(int dising) {
		// dising 0 stores the phone layout and any other value the tablet layout. The Toast, built
		// from localResources, names the chosen mode and asks for a restart.
		try {
			SharedPreferences myPrefs = this.getSharedPreferences(
					this.getPackageName() + "_preferences", MODE_PRIVATE);
			SharedPreferences.Editor edd = myPrefs.edit();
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

	/**
	 * Phone layout only. When REFRESH is 1 it is cleared and the category list reloaded. The count
	 * text of the favorites row, item 0 of lvSimple, is then rewritten because favorites may have
	 * changed on another screen. Errors such as a list that was never built are ignored.
	 */
	@Override
	protected void onResume() {
		try {
			if (this.isTabletMode == false) {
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
					// With a search, load_rec counts favorites whose name or composition matches,
					// so 2 matches among 5 favorites gives "found 2 of 5" in the localized words.
					selectQuery = "SELECT count(*) count_rec, " + " count(case when rec_name_lower like ? or composition_lower like ?"
									+ " then rec_name_lower end) load_rec"
									+ " FROM myrecipes " + " WHERE language like '"
									+ localResources.getString(R.string.language).trim() + "' AND favorite = 1 ";
				} else {
					search_len = 0;
					selectQuery = "SELECT count(*) count_rec, " + " count(case when load_rec > 0 then load_rec end) load_rec"
									+ " FROM myrecipes " + " WHERE language like '"
									+ localResources.getString(R.string.language).trim() + "' AND favorite = 1 ";
				}

				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor cfav = db.rawQuery(selectQuery, selectArgs);

				String AttributeNameCount = localResources.getString(R.string.recipes) + " 0";
				if (cfav.moveToFirst()) {
					do {
						// When no favorite exists, the text stays the localized "recipes 0".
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
				cfav.close();

				final SimpleAdapter adapter = (SimpleAdapter) lvSimple.getAdapter();
				Map<String, Object> map = (Map<String, Object>) adapter.getItem(0);
				map.put("count", AttributeNameCount);
				adapter.notifyDataSetChanged();
				
				setCountProductBasket(btnShopBasket);

			}
		} catch (Exception e) {
		}

		super.onResume();
	}

	/**
	 * Closes the helper whenever the activity stops. Errors while closing are ignored, and
	 * super.onStop still runs.
	 */
	@Override
	protected void onStop() {
		try {
			dbHelper.close();
		} catch (Exception e) {
		}
		super.onStop();
	}

	/**
	 * Определение - телефон или планшет
	 */
    public boolean SetDising(){
        
        // smallestScreenWidthDp is not available before API level 13, so such devices always count
        // as phones; later devices use the 600dp rule of isTablet. The result is also left in
        // isTabletMode.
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
		// Builds the phone category list. It first copies favorite flags and dates from the
		// preferences into recipe rows that have no date yet. It then builds a favorites row, an
		// all-recipes row and one row per category of the active language, each with a count that
		// reads "found N of M" while the search box has text. A row tap opens CategoryRecipes with
		// that row's title.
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
			// Rows with a null date get their favorite flag and date from the preference keyed by
			// rec_id, whose value starts with favorite#yyyymmdd: character 0 and characters 2 to
			// 9. A recipe with no preference gets favorite 0 and today's date, which GetState then
			// treats as new for ten days.
			Cursor cs = db.rawQuery(
							"SELECT rec_id, date, favorite FROM myrecipes WHERE date is null",
							null);
			if (cs.moveToFirst()) {
				do {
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

			// Only after such an update are today's rows written back to the preferences as
			// favorite#date, which replaces any longer value stored for those recipes.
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
		
		// One query returns four counts for the active language: all recipes, matching recipes,
		// favorites and matching favorites. The pattern is bound four times, once for each LIKE.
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
			selectQuery = " SELECT count(*) count_rec, " +
							" \t\t count(*) count_rec_search, " +
							" \t\t count(case when favorite = 1 then rec_name_lower end) favorite_rec, " +
							" \t\t count(case when favorite = 1 then rec_name_lower end) favorite_rec_search " +
							" FROM myrecipes " +
							" WHERE language like '" + localResources.getString(R.string.language).trim() + "' ";
		}
				
		Cursor cfav_all = db.rawQuery(selectQuery, selectArgs);

		Map<String, Object> m;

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
				
				// The all-recipes row appears only when the language has at least one recipe. The
				// favorites row always appears, so it is item 0.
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
		cfav_all.close();

		
		try {
		if(etSearch.getText().toString().trim().length()>0){
			String searchPattern = "%" + etSearch.getText().toString().trim().toLowerCase() + "%";
			// Returns one row per category of the active language, with the category's smallest
			// rec_id picking its image.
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
					// The image is "chef_" plus the last four digits of the id padded to five, so
					// 1234 gives "01234" and chef_1234, and 21234 also gives chef_1234. A missing
					// drawable yields id 0, which the check below replaces with the default chef
					// image.
					idImage = getResources().getIdentifier("chef_"
							+ String.format("%05d", c.getInt(c.getColumnIndex("rec_id"))).substring(1, 5), "drawable",
							this.getPackageName());
				} catch (Exception ee) {
				}
				if (idImage == 0) idImage = R.drawable.chef;

				m.put("image", idImage);
				int idImageState = R.drawable.state13;
				
				m.put("state", idImageState);

					// Empty categories are skipped by their total count, so during a search a
					// category with no match still shows, as "found 0 of M".
					if (c.getInt(c.getColumnIndex("count_rec")) > 0) {
						data.add(m);
					}
			} while (c.moveToNext());
		}
		c.close();

		String[] from = { "text", "count", "image", "state", "rec_id" };

		// Each row binds its title, count text, image and state icon; rows carry no rec_id key, so
		// that view stays empty.
		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.item, from, new int[] {
				R.id.tvText_1, R.id.tvText_2, R.id.ivImg, R.id.ivImgState, R.id.tvText_3 });

		lvSimple = (ListView) findViewById(R.id.lvSimple);
		lvSimple.setAdapter(sAdapter);

		// The tapped row's title, whether a category name or the favorites or all-recipes label,
		// goes to CategoryRecipes with the search text, and is also kept in the static
		// NAME_CATEGORY.
		lvSimple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				final SimpleAdapter adapter = (SimpleAdapter) lvSimple
						.getAdapter();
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

	/**
	 * Tablet start page. It hides the recipe views and shows the welcome text with the recipe
	 * count of the active language. Below that come four random recipe images that open their
	 * recipe, and one random app from the collection that is not installed or has an update.
	 */
	private void LoadFirstExecut() {
		tvCurrentRecipes.setVisibility(View.GONE);
		llMainOurColectionPub.setVisibility(View.VISIBLE);
		llCurrentRecipes.setVisibility(View.GONE);
		ivImageCurrentRecipes.setVisibility(View.GONE);
		tvNameCurrentRecipes.setVisibility(View.GONE);
		imageFavorite.setVisibility(View.GONE);
		imageIndex.setVisibility(View.GONE);

		lCenterRightTop.setVisibility(View.VISIBLE);
		lOptionFull.setVisibility(View.GONE);
		lComposition.setVisibility(View.GONE);
		lPreparation.setVisibility(View.VISIBLE);
		llBonAppetitFull.setVisibility(View.GONE);
		lComplexity.setVisibility(View.GONE);
		lComplexityFull.setVisibility(View.GONE);
		llAddEditProductFull.setVisibility(View.GONE);
		llTabButtonShopBasketFull.setVisibility(View.GONE);
		llShopBasketFull.setVisibility(View.GONE);
		lPreparation.removeAllViews();
		lPreparation.setGravity(Gravity.LEFT);

		AdView adView = (AdView) this.findViewById(R.id.adViewPFull);
		adView.loadAd(new AdRequest());

		SQLiteDatabase dbt = dbHelper.getWritableDatabase();

		// Counts are grouped by language, and the row matching the language string of
		// localResources is kept; with no such row the count stays 0.
		String selectQuery = " SELECT language, count(*) count_rec, "
				+ " count(case when load_rec > 0 then load_rec end) load_rec "
				+ " FROM myrecipes " + " GROUP BY language ";

		Cursor c = dbt.rawQuery(selectQuery, null);
		int countrec = 0;
		// ставим позицию курсора на первую строку выборки
		// если в выборке нет строк, вернется false
		if (c.moveToFirst()) {

			// определяем номера столбцов по имени в выборке
			int countrecColIndex = c.getColumnIndex("count_rec");
			int languageColIndex = c.getColumnIndex("language");

			do {
				if (c.getString(languageColIndex).compareTo(
						localResources.getString(R.string.language)) == 0) {
					countrec = c.getInt(countrecColIndex);
				}
			} while (c.moveToNext());
		}
		c.close();

		tvNameRecipesFull.setText(localResources.getString(R.string.well_met)
				+ "\n\n" + localResources.getString(R.string.well_met_desc)
				+ "\n\n" + localResources.getString(R.string.count_recipe_list)
				+ " " + countrec);
		tvNameRecipesFull.setGravity(Gravity.CENTER);

		TextView newTextRandom = new TextView(this);
		newTextRandom.setTextSize(20);
		newTextRandom.setTextColor(Color.BLACK);
		newTextRandom.setPadding(20, 10, 10, 0);
		newTextRandom.setText(localResources
				.getString(R.string.random_recipes));
		newTextRandom.setGravity(Gravity.CENTER);
		lPreparation.addView(newTextRandom, lParams);

		// ORDER BY RANDOM() LIMIT 4 picks up to four ids. With fewer recipes the remaining ids
		// stay empty, and SearchImage returns null for them.
		String selectQueryRandom = " SELECT rec_id FROM myrecipes "
				+ "WHERE language like '"
				+ localResources.getString(R.string.language)
				+ "' ORDER BY RANDOM() LIMIT 4 ";

		Cursor cr = dbt.rawQuery(selectQueryRandom, null);
		String strRecId1t = "";
		String strRecId2t = "";
		String strRecId3t = "";
		String strRecId4t = "";

		if (cr.moveToFirst()) {
			do {
				// Fills the four slots in cursor order, each slot only while it is still empty.
				if (strRecId1t.length() == 0) {
					strRecId1t = cr.getString(cr.getColumnIndex("rec_id"));
				} else if (strRecId2t.length() == 0) {
					strRecId2t = cr.getString(cr.getColumnIndex("rec_id"));
				} else if (strRecId3t.length() == 0) {
					strRecId3t = cr.getString(cr.getColumnIndex("rec_id"));
				} else if (strRecId4t.length() == 0) {
					strRecId4t = cr.getString(cr.getColumnIndex("rec_id"));
				}
			} while (cr.moveToNext());
		}
		cr.close();

		final String strRecId1 = strRecId1t;
		final String strRecId2 = strRecId2t;
		final String strRecId3 = strRecId3t;
		final String strRecId4 = strRecId4t;

		LinearLayout mainLineLayoutImageRandom = new LinearLayout(this);
		mainLineLayoutImageRandom.setOrientation(LinearLayout.HORIZONTAL);
		mainLineLayoutImageRandom.setGravity(Gravity.FILL);
		mainLineLayoutImageRandom
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

		ImageView newImageS1 = new ImageView(this);
		// Each image opens its recipe through LoadRecipe. An empty id makes that call throw, and
		// the catch ignores the tap.
		newImageS1.setImageBitmap(SearchImage(strRecId1));
		newImageS1.setPadding(10, 10, 10, 0);
		newImageS1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LoadRecipe(strRecId1);
				} catch (Exception ex) {
				}
			}
		});
		mainLineLayoutImageRandom.addView(newImageS1, lParamsImage);

		ImageView newImageS2 = new ImageView(this);
		newImageS2.setImageBitmap(SearchImage(strRecId2));
		newImageS2.setPadding(10, 10, 10, 0);
		newImageS2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LoadRecipe(strRecId2);
				} catch (Exception ex) {
				}
			}
		});
		mainLineLayoutImageRandom.addView(newImageS2, lParamsImage);

		ImageView newImageS3 = new ImageView(this);
		newImageS3.setImageBitmap(SearchImage(strRecId3));
		newImageS3.setPadding(10, 10, 10, 0);
		newImageS3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LoadRecipe(strRecId3);
				} catch (Exception ex) {
				}
			}
		});
		mainLineLayoutImageRandom.addView(newImageS3, lParamsImage);

		ImageView newImageS4 = new ImageView(this);
		newImageS4.setImageBitmap(SearchImage(strRecId4));
		newImageS4.setPadding(10, 10, 10, 0);
		newImageS4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					LoadRecipe(strRecId4);
				} catch (Exception ex) {
				}
			}
		});
		mainLineLayoutImageRandom.addView(newImageS4, lParamsImage);

		lPreparation.addView(mainLineLayoutImageRandom, lParams);

		// show status and ads applications

		String strPackageName1 = "";

		// One random app with install 0 or 2. Its badge below is always the install image, even
		// for an app with an update.
		selectQuery = "SELECT package_name, code, install "
				+ "FROM myappinstall " + "WHERE install = 0 or install = 2 "
				+ "ORDER BY RANDOM() LIMIT 1 ";

		Cursor capp = dbt.rawQuery(selectQuery, null);

		boolean ExistMyAppPub1 = false;

		String CodeApp1 = "";

		Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.black);

		Bitmap bitmapState1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.black);

		if (capp.moveToFirst()) {
			do {
				CodeApp1 = capp.getString(capp.getColumnIndex("code"));
				strPackageName1 = capp.getString(capp
						.getColumnIndex("package_name"));
				try {
					if (localResources.getString(R.string.language)
							.compareTo("en") == 0) {
						bitmap1 = BitmapFactory.decodeResource(
								this.getResources(),
								getResources().getIdentifier(
										"collection_" + CodeApp1 + "_en",
										"drawable", getPackageName()));

						bitmapState1 = BitmapFactory.decodeResource(
								this.getResources(),
								getResources().getIdentifier(
										"our_install_en", "drawable",
										getPackageName()));
					} else {
						bitmap1 = BitmapFactory.decodeResource(
								this.getResources(),
								getResources().getIdentifier(
										"collection_" + CodeApp1 + "_ru",
										"drawable", getPackageName()));

						bitmapState1 = BitmapFactory.decodeResource(
								this.getResources(),
								getResources().getIdentifier(
										"our_install_ru", "drawable",
										getPackageName()));
					}

				} catch (Exception ex) {
					bitmap1 = BitmapFactory.decodeResource(
							this.getResources(), R.drawable.black);
					bitmapState1 = BitmapFactory.decodeResource(
							this.getResources(), R.drawable.black);
				}
				ExistMyAppPub1 = true;
			} while (capp.moveToNext());
		}
		capp.close();

		// Without such an app, the promo views keep whatever image and listener they already had.
		if (ExistMyAppPub1) {
			try {
				final String FstrPackageName1 = strPackageName1.trim();

				ivMainOurColectionPubState.setImageBitmap(bitmapState1);
				ivMainOurColectionPubImage.setImageBitmap(bitmap1);
				ivMainOurColectionPubImage
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_BROWSABLE);
									intent.setData(Uri
											.parse("https://play.google.com/store/apps/details?id="
													+ FstrPackageName1));
									startActivity(intent);
								} catch (Exception ex) {
								}
							}
						});
			} catch (Exception ex) {
			}
		}

		dbt.close();
	}

	/**
	 * Loads the drawable "index_" plus characters 1 to 4 of the id text, so "10025" gives
	 * index_0025. An id shorter than five characters throws, and the method returns null.
	 */
	private Bitmap SearchImage(String strRecId) {
		Bitmap bitmap = null;

		try {

			bitmap = BitmapFactory.decodeResource(this.getResources(),
					getResources().getIdentifier(
							"index_" + strRecId.substring(1, 5), "drawable",
							getPackageName()));
		} catch (Exception ex) {
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Reads the index picture from the myimage table instead of the drawables. It takes the blob
	 * of the row whose rec_id equals characters 1 to 4 of the id, with number_prepar 0 and type
	 * Index. The last matching row wins, and any failure gives null.
	 */
	private Bitmap SearchImageOld(String strRecId, SQLiteDatabase dbsb) {
		Bitmap bitmap = null;

		try {

			String selectQueryIndex = "SELECT * FROM myimage "
					+ "WHERE rec_id = '" + strRecId.substring(1, 5).trim()
					+ "' and number_prepar = 0 and type like 'Index' ";

			Cursor cp = dbsb.rawQuery(selectQueryIndex, null);

			if (cp.moveToFirst()) {
				do {
					try {
						byte[] mybyteArray = cp.getBlob(cp
								.getColumnIndex("image"));
						bitmap = BitmapFactory.decodeByteArray(mybyteArray, 0,
								mybyteArray.length);
					} catch (Exception ex) {
						bitmap = null;
					}
				} while (cp.moveToNext());
			}
			cp.close();
		} catch (Exception ex) {
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Builds the tablet recipe list. It switches to recipe mode and syncs favorites from the
	 * preferences as LoadDateListView does. It then fills group 0 with favorites and one group per
	 * listed category, putting rec_ids in groups and mChildList, and names, times and state icons
	 * in the parallel arrays. It also records each category recipe's list position in its
	 * preference for the ivFavorite case, and installs a new ExpListAdapter.
	 */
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
    	myPrefs = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
    	
    	try {
			SimpleDateFormat FileDate = new SimpleDateFormat("yyyyMMdd");
			String sData = FileDate.format(new Date());
			
	    	boolean UpdateBase = false;
	    	ContentValues 		cv = new ContentValues();
			
			// Restore favorite flag and date from preferences ("favorite#date") for records without a date
			Cursor cs = dbf.rawQuery("SELECT rec_id, date, favorite FROM myrecipes WHERE date is null", null);
			if (cs.moveToFirst()) {
				do {
					String myString = myPrefs.getString(cs.getString(cs.getColumnIndex("rec_id")), "0#" + sData);
	    			cv.clear();
	    			cv.put("favorite", myString.substring(0,1));
	    			cv.put("date", myString.substring(2,10));
					dbf.update("myrecipes", cv, "rec_id = " + cs.getString(cs.getColumnIndex("rec_id")), null);
					UpdateBase = true;
				 } while (cs.moveToNext());
			}
			cs.close();
			
			if (UpdateBase) {
				// Same write-back as LoadDateListView: today's rows get favorite#date, and the
				// category loop below then writes the longer form for every listed recipe.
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
        // Fixed sizes allow up to 60 groups and 100 recipes per group. A larger count throws
        // ArrayIndexOutOfBoundsException and stops the rebuild.
        mGroupList = new String[60];
        mChildList = new String[60][100];
        mState = new String[60][100];
        mProducts = new String[60][100];
        mProductsTime = new String[60][100];

        String selectQuery;
        String[] selectArgs = null;
        try {
        	// Group 0 lists favorites of the active language, matched against name or composition
        	// while a search is active.
        	if (SearchTextFull.getText().toString().trim().length() > 0) {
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
	    		if (cf.getInt(cf.getColumnIndex("time")) > 0)
	    			mProductsTime[iCount][iKol] = localResources.getString(R.string.text_info_full_5) + ": " + cf.getInt(cf.getColumnIndex("time"));
	    		mState[iCount][iKol] = GetState(cf.getInt(cf.getColumnIndex("load_rec")), cf.getInt(cf.getColumnIndex("favorite")), cf.getString(cf.getColumnIndex("date")));
	    		childrenf.add(cf.getString(cf.getColumnIndex("rec_id")));
				iKol++;
			} while (cf.moveToNext());
		}
		cf.close();

		groups.add(childrenf);
		
		// The favorites group title uses the same bracketed three-character count as the category
		// titles.
		mGroupList[iCount] = "( " + String.format("%3d", iKol) + " ) " + localResources.getString(R.string.favorite);
		
		iCount++;

        selectArgs = null;
        try {
        	if (SearchTextFull.getText().toString().trim().length() > 0) {
        		String sSearch = "%" + SearchTextFull.getText().toString().trim().toLowerCase() + "%";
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
				// Without a search, a category is listed only when at least one of its recipes has
				// load_rec above 0, and its title shows that count. With a search, only categories
				// with matches are listed, titled with the match count.
				if (c.getInt(countrecColIndex) > 0) {
					String[] categoryArgs;
			        if (SearchTextFull.getText().toString().trim().length() > 0) {
			        	String sSearch = "%" + SearchTextFull.getText().toString().trim().toLowerCase() + "%";
			        	// The child query filters only by category and search text, so a listed
			        	// group holds every recipe of that category name regardless of load_rec.
			        	selectQuery = "SELECT * FROM myrecipes WHERE category like ? and (rec_name_lower like ? or composition_lower like ?) ORDER BY rec_name";
			        	categoryArgs = new String[] {String.valueOf(c.getString(categoryColIndex)), sSearch, sSearch};
			        } else {
			        	selectQuery = "SELECT * FROM myrecipes WHERE category like ?  ORDER BY rec_name";
			        	categoryArgs = new String[] {String.valueOf(c.getString(categoryColIndex))};
			        }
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
			     				// Stored as favorite#date#group#child with four-digit positions,
			     				// so group 3, child 12 ends in "#0003#0012". ivFavorite reads
			     				// these positions back by character offset. A failure here only
			     				// skips that preference.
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
		// One commit covers every preference write of the rebuild.
		edd.commit();

		c.close();
		dbf.close();
		
		sAdapterFull = new ExpListAdapter( getApplicationContext(), groups);

        elvSimple.setAdapter(sAdapterFull);

        // Returning false keeps the default expand and collapse on group taps.
        elvSimple.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});

        elvSimple.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// mChildList holds the rec_id at the same group and child position as groups, so
				// the tap opens that recipe.
				LoadRecipe(mChildList[groupPosition][childPosition]);
				return false;
			}
		});
	}

	// A recipe counts as new when its date lies within the last 10 days
	private String GetState(int load_rec, int favorite, String date) {
		// Maps load_rec (0, 1 or 2), favorite (0 or 1) and the new flag to one of twelve drawable
		// names. Within each block of four the order is: not favorite and old, not favorite and
		// new, favorite and new, favorite and old. So load_rec 1, favorite 1 and new gives state7.
		// Any other combination returns null.
		String sState = null;
		
		Calendar	sDate10	= Calendar.getInstance();
		// The cutoff is the current time minus ten days, time of day included. A date string
		// parses to midnight and must fall after the cutoff. A null date throws and counts as not
		// new.
		sDate10.add(Calendar.DATE, -10);
		SimpleDateFormat FormatDate = new SimpleDateFormat("yyyyMMdd");
		int new_rec = 0;
		try {
			if (date.length() > 0) {
				Date dateX = FormatDate.parse(date);
				Date dateY = sDate10.getTime();
				if (dateX.compareTo(dateY) > 0)
					new_rec = 1;
				else
					new_rec = 0;
			} else
				new_rec = 0;
		} catch (Exception e) {
			new_rec = 0;
		}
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

	/**
	 * Shows one recipe in the tablet centre pane: title, images, complexity info, the ingredient
	 * list with basket icons, numbered preparation steps with pictures, up to two promoted apps
	 * and the publisher link. It sets REC_ID, REC_NAME, PUB_ID and FAVORID, which the basket,
	 * favorite and header handlers read later. Its queries share one database, which is closed
	 * near the end.
	 */
	private void LoadRecipe(String rec_id) {

		ScrollViewPrepar.pageScroll(View.FOCUS_UP);
		ScrollViewPrepar.fullScroll(View.FOCUS_UP);

		tvCurrentRecipes.setVisibility(View.VISIBLE);
		llMainOurColectionPub.setVisibility(View.GONE);

		llCurrentRecipes.setVisibility(View.VISIBLE);
		ivImageCurrentRecipes.setVisibility(View.VISIBLE);
		tvNameCurrentRecipes.setVisibility(View.VISIBLE);
		lCenterRightTop.setVisibility(View.VISIBLE);

		lOptionFull.setVisibility(View.GONE);
		lComposition.setVisibility(View.VISIBLE);
		lPreparation.setVisibility(View.VISIBLE);
		llBonAppetitFull.setVisibility(View.VISIBLE);
		lComplexity.setVisibility(View.VISIBLE);
		lComplexityFull.setVisibility(View.VISIBLE);
		imageFavorite.setVisibility(View.VISIBLE);
		imageIndex.setVisibility(View.VISIBLE);

		llAddEditProductFull.setVisibility(View.GONE);
		llTabButtonShopBasketFull.setVisibility(View.GONE);
		llShopBasketFull.setVisibility(View.GONE);

		tvCurrentRecipes.setText(localResources.getString(R.string.current_recipes));

		// Both recipe-page ad views request a new ad on every recipe opened.
		AdView adView3 = (AdView)this.findViewById(R.id.adViewRectangleFull);
		adView3.loadAd(new AdRequest());

		AdView adView2=(AdView)this.findViewById(R.id.adViewPFull2);
		adView2.loadAd(new AdRequest());

		int resID;
		ImageView image;
		String str, strValue;
		String FstrPackageName1;
		String FstrPackageName2;
		SQLiteDatabase dbsb = dbHelper.getWritableDatabase();

		Bitmap bitmap, bitmap1, bitmap2, bitmap3;
		Bitmap bitmapState1, bitmapState2;

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black);
		try {
			// Recipe images are named by characters 1 to 4 of the id text, so "10025" gives
			// index_0025 and chef_0025. An id that is too short throws, and the black drawable is
			// shown instead.
			resID = getResources().getIdentifier("index_" + rec_id.substring(1,5), 
					"drawable", getPackageName());
			bitmap = BitmapFactory.decodeResource(getResources(), resID);
		} catch (Exception e) {bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black);}
		image = (ImageView) findViewById(R.id.ivImgFull);
		image.setImageBitmap(bitmap);

		try {
			resID = getResources().getIdentifier("chef_" + rec_id.substring(1,5), 
					"drawable", getPackageName());
			bitmap = BitmapFactory.decodeResource(getResources(), resID);
		} catch (Exception e) {bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black);}
		ivImageCurrentRecipes.setImageBitmap(bitmap);

		REC_ID = rec_id;

		// The basket lookup uses REC_ID, set just above, as a number in the query text.
		String selectQuerySB = "SELECT * FROM myshopbasket WHERE rec_id = " + REC_ID.trim();
		Cursor csb = dbsb.rawQuery(selectQuerySB, null);
		// One flag per composition position, up to 100, set to 1 where the basket already holds
		// that ingredient of this recipe. The composition rows below take their remove or add icon
		// from it.
		int mCopmId[] = new int[100];
		for (int i = 0; i < 100; i++) { mCopmId[i] = 0; }
		if (csb.moveToFirst()) {
			do {
				mCopmId[csb.getInt(csb.getColumnIndex("comp_id"))] = 1; 
			} while (csb.moveToNext());
		}
		csb.close();

		String selectQuery = "SELECT * FROM myrecipes WHERE rec_id = ?  ";

		TextView newTextComplexity;
		String sComposition = "";

		lComplexity.removeAllViews();
		// One recipe row is expected; the values of the last row read remain.
		Cursor c = dbsb.rawQuery(selectQuery, new String[] { REC_ID.trim() });
		if (c.moveToFirst()) {
			do {
				try {str = c.getString(c.getColumnIndex("rec_name"));}
				catch (Exception e) {str = "";}
				REC_NAME = str;
				tvNameRecipesFull.setText(str);				
				tvNameCurrentRecipes.setText(str);				

				PUB_ID = c.getInt(c.getColumnIndex("pub_id"));
				FAVORID = c.getInt(c.getColumnIndex("favorite"));
				sComposition = c.getString(c.getColumnIndex("composition"));

				newTextComplexity = new TextView(this);
				newTextComplexity.setTextSize(14);
				newTextComplexity.setTextColor(Color.parseColor("#605a5d"));
				newTextComplexity.setPadding(10, 0, 10, 0);
				// Complexity is always shown, in upper case; time, servings and calories only when
				// above 0.
				newTextComplexity.setText(localResources.getString(R.string.text_info_full_1) + ": " +
						c.getString(c.getColumnIndex("complexity")).toUpperCase());
				lComplexity.addView(newTextComplexity, lParams);

				if ((c.getInt(c.getColumnIndex("time"))) > 0) {
					newTextComplexity = new TextView(this);
					newTextComplexity.setTextSize(14);
					newTextComplexity.setTextColor(Color.parseColor("#605a5d"));
					newTextComplexity.setPadding(10, 0, 10, 0);
					newTextComplexity.setText(localResources.getString(R.string.text_info_full_2) + ": " +
							(c.getInt(c.getColumnIndex("time"))));
					lComplexity.addView(newTextComplexity, lParams);
				}
				if ((c.getInt(c.getColumnIndex("servings"))) > 0) {
					newTextComplexity = new TextView(this);
					newTextComplexity.setTextSize(14);
					newTextComplexity.setTextColor(Color.parseColor("#605a5d"));
					newTextComplexity.setPadding(10, 0, 10, 0);
					newTextComplexity.setText(localResources.getString(R.string.text_info_full_3) + ": " +
							(c.getInt(c.getColumnIndex("servings"))));
					lComplexity.addView(newTextComplexity, lParams);
				}
				if ((c.getInt(c.getColumnIndex("calories"))) > 0) {
					newTextComplexity = new TextView(this);
					newTextComplexity.setTextSize(14);
					newTextComplexity.setTextColor(Color.parseColor("#605a5d"));
					newTextComplexity.setPadding(10, 0, 10, 0);
					newTextComplexity.setText(localResources.getString(R.string.text_info_full_4) + ": " +
							(c.getInt(c.getColumnIndex("calories"))));
					lComplexity.addView(newTextComplexity, lParams);
				}
			} while (c.moveToNext());
		}
		c.close();

		// The star shows the favorite state just read, and the ivFavorite case flips it from here.
		if (FAVORID == 0) {
			bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.favorit_delete);
			imageFavorite.setImageBitmap(bitmap2);
		}
		else {
			bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.favorit_add);
			imageFavorite.setImageBitmap(bitmap2);
		}

		try {resID = getResources().getIdentifier("comp_name", "string", getPackageName()); 
		strValue = localResources.getString(resID);} catch (Exception e) {strValue = "";}
		tvCompositonNameFull.setText(strValue);
		try {
			String strComp = "";
			ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, Object> m;
			boolean existComp = false;	
			boolean existType = false;

			int count_comp = 0;
			// The composition text lists ingredients separated by ";", and text after the last ";"
			// is never added. Every row, headings included, advances count_comp, so it equals the
			// list position used as comp_id.
			for (int j = 0; j < sComposition.length(); j++) {
				if (sComposition.substring(j, j+1).compareTo(";") == 0) {
					try {
						existComp = false;
						// The last "-" splits name from amount, so "semi-skimmed milk - 1 l" keeps
						// its hyphen in the name. The name drops its first character and is
						// trimmed and lowercased. The amount starts two characters after the "-".
						for (int i = strComp.length()-1; i > 0; i--) {
							if (strComp.substring(i, i+1).compareTo("-") == 0) {
								existComp = true;
								m = new HashMap<String, Object>();
								m.put("text", strComp.substring(1, i).toLowerCase().trim());

								String strCountType = strComp.substring(i+2, strComp.length()).toLowerCase().trim();
								existType = false;
								// The loop has no break, so the lowest space wins: the count is
								// the text before the first space and the type is everything after
								// it. " flour - 200 g" gives name "flour", count "200" and type
								// "g"; "1 1/2 cup" gives count "1" and type "1/2 cup".
								for (int k = strCountType.length()-1; k > 0; k--) {
									if (strCountType.substring(k, k+1).compareTo(" ") == 0) {
										existType = true;
										m.put("count", strCountType.substring(0, k).toLowerCase().trim());
										m.put("type", strCountType.substring(k+1, strCountType.length()).toLowerCase().trim());
									}
								}
								// An amount with no space becomes count 1 with the whole text as
								// type, so "pinch" gives 1 pinch.
								if (existType == false && strCountType.length() > 0) {
									m.put("count", 1);
									m.put("type", strCountType.toLowerCase().trim());
								}

								// An item whose trimmed text ends with ":" is a heading. It gets
								// the black drawable, which the tap handlers ignore.
								if (strComp.trim().substring(strComp.trim().length()-1, strComp.trim().length()).compareTo(":") == 0) 
									m.put("recycle", R.drawable.black);
								else {
									if (mCopmId[count_comp] == 1) { m.put("recycle", R.drawable.shop_basket_del); }
									else { m.put("recycle", R.drawable.shop_basket_add); }
								}
								data.add(m);
								count_comp = count_comp + 1;
								break;
							}
						}
						// An item without a "-" is a name-only row with its first two characters
						// dropped.
						if (existComp == false && strComp.length() > 0) {
							m = new HashMap<String, Object>();
							m.put("text", strComp.substring(2, strComp.length()).toLowerCase().trim());
							if (strComp.trim().substring(strComp.trim().length()-1, strComp.trim().length()).compareTo(":") == 0) 
								m.put("recycle", R.drawable.black);
							else {
								if (mCopmId[count_comp] == 1) { m.put("recycle", R.drawable.shop_basket_del); }
								else { m.put("recycle", R.drawable.shop_basket_add); }
							}
							data.add(m);
							count_comp = count_comp + 1;
						}
					}
					catch (Exception e) {
						// A parse failure, such as an amount too short to cut, still adds the item
						// as a name-only row with a basket icon.
						if (strComp.length() > 0) {
							m = new HashMap<String, Object>();
							m.put("text", strComp.substring(2, strComp.length()).toLowerCase().trim());
							if (mCopmId[count_comp] == 1) { m.put("recycle", R.drawable.shop_basket_del); }
							else { m.put("recycle", R.drawable.shop_basket_add); }
							data.add(m);
							count_comp = count_comp + 1;
						}
					}
					strComp = "";
				}
				else { strComp = strComp + sComposition.substring(j, j+1); }
			}
			String[] from = { "text", "count", "type", "recycle"};
			// Heading and name-only rows have no count or type, and SimpleAdapter shows empty text
			// for a missing key.
			SimpleAdapter sAdapter = new SimpleAdapter(DeliciousRecipes.this, data, R.layout.item_composition, from,
					new int[] { R.id.tvTextNameItem, R.id.tvTextCountItem, R.id.tvTextTypeItem, R.id.ivImgItem});

			lvSimpleCompositionFull = (ListView) findViewById(R.id.ilvSimpleCompositionFull);

			lvSimpleCompositionFull.setAdapter(sAdapter);
			Utility.setListViewHeightBasedOnChildren(lvSimpleCompositionFull);
		} catch (Exception e) {}

		LinearLayout mainLineLayout;
		lPreparation.removeAllViews();
		lPreparation.setGravity(Gravity.LEFT);

		llLinkDownloadRecipesFull.removeAllViews();

		try {	
			resID = getResources().getIdentifier("pre_name", "string", getPackageName());
			strValue = localResources.getString(resID);
		} catch (Exception e) {strValue = "";}
		TextView newTextPreparName = new TextView(this);
		newTextPreparName.setTextSize(18);
		newTextPreparName.setTextColor(Color.BLACK);	
		newTextPreparName.setPadding(10, 0, 10, 0);
		newTextPreparName.setText(strValue);
		lPreparation.addView(newTextPreparName, lParams);

		// Takes steps with number_prepar above 0, in order. Each row shows the picture "prepar_"
		// plus characters 1 to 4 of the id, "_" and the step number, followed by the text "n.
		// step". %01d leaves the number as it is, so step 12 gives _12.
		String selectQueryPre = "SELECT p.rec_id, p.number_prepar, p.preparation FROM mypreparation p WHERE p.rec_id = ?" +
				" and p.number_prepar > 0 ORDER BY p.number_prepar";
		Cursor cp = dbsb.rawQuery(selectQueryPre, new String[] { REC_ID.trim() });

		if (cp.moveToFirst()) {
			do {
				try {
					mainLineLayout = new LinearLayout(this);
					mainLineLayout.setOrientation(LinearLayout.HORIZONTAL);
					mainLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT, 
							1.0f));
					strValue = cp.getString(cp.getColumnIndex("number_prepar")) + ". ";
					strValue = strValue + cp.getString(cp.getColumnIndex("preparation"));

					if (strValue.length() > 0) {
						try {
							resID = getResources().getIdentifier("prepar_" + rec_id.substring(1,5) + "_" + 
									String.format("%01d", cp.getInt(cp.getColumnIndex("number_prepar"))), 
									"drawable", getPackageName());
							bitmap2 = BitmapFactory.decodeResource(getResources(), resID);
							ImageView newImageS = new ImageView(this);
							newImageS.setImageBitmap(bitmap2);
							newImageS.setPadding(10, 10, 10, 0);
							mainLineLayout.addView(newImageS, lParams);
						} catch (Exception e) {}
						TextView newTextCompPrepar = new TextView(this);
						newTextCompPrepar.setTextSize(16);
						newTextCompPrepar.setTextColor(Color.BLACK);	
						newTextCompPrepar.setGravity(Gravity.FILL_HORIZONTAL);
						newTextCompPrepar.setPadding(30, 10, 10, 0);
						newTextCompPrepar.setText(strValue);
						mainLineLayout.addView(newTextCompPrepar, lParams);
					}
					lPreparation.addView(mainLineLayout, lParams);
				} catch (Exception e) {}				 
			} while (cp.moveToNext());
		}
		cp.close();

		try {resID = getResources().getIdentifier("bon_appetit", "string", getPackageName()); 
		strValue = localResources.getString(resID);} catch (Exception e) {strValue = "";}
		TextView newTextBonAppetit = new TextView(this);
		newTextBonAppetit.setTextSize(20);
		newTextBonAppetit.setTextColor(Color.BLACK);	
		newTextBonAppetit.setPadding(200, 20, 10, 0);
		newTextBonAppetit.setText(strValue);
		lPreparation.addView(newTextBonAppetit, lParams);

		TextView newTextLine = new TextView(this);
		// A bar 1 pixel high separating the steps from the promoted apps.
		newTextLine.setBackgroundColor(0xFF16336E);
		newTextLine.setHeight(1);
		newTextLine.setTextSize(2);
		newTextLine.setTextColor(Color.BLACK);	
		newTextLine.setPadding(10, 10, 10, 10);
		lPreparation.addView(newTextLine, lParams);

		boolean existMyAppPub1 = false, existMyAppPub2 = false;
		String CodeApp1 = "", CodeApp2 = "";
		String strPackageName1 = "", strPackageName2 = "";

		bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
		bitmapState1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
		bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
		bitmapState2 = BitmapFactory.decodeResource(getResources(), R.drawable.black);

		// Picks up to two random apps that are not installed or have an update, and adds the
		// heading only when at least one exists. The heading text comes from the base resources,
		// not localResources.
		selectQuery = "SELECT package_name, code, install FROM myappinstall WHERE install = 0 or install = 2 ORDER BY RANDOM() LIMIT 2 ";	
		Cursor capp = dbsb.rawQuery(selectQuery, null);
		if (capp.moveToFirst()) {
			try {
				strValue = "";
				resID = getResources().getIdentifier("ourcollections", "string", getPackageName()); 
				strValue = getString(resID);
			} catch (Exception e) {strValue = "";}

			TextView newTextOurColection = new TextView(this);
			newTextOurColection.setTextSize(20);
			newTextOurColection.setTextColor(Color.BLACK);	
			newTextOurColection.setPadding(200, 20, 10, 0);
			newTextOurColection.setText(strValue);
			lPreparation.addView(newTextOurColection, lParams);

			do { 
				// The first row read fills the first slot and the second row the second slot; both
				// badges use the install image.
				if (strPackageName1.length() == 0) { 
					existMyAppPub1 = true;
					CodeApp1 = capp.getString(capp.getColumnIndex("code"));
					strPackageName1 = capp.getString(capp.getColumnIndex("package_name"));
					try {
						if (localResources.getString(R.string.language).compareTo("en") == 0) {
							bitmap1 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("collection_" + CodeApp1 + "_en", 
											"drawable", getPackageName()));
							bitmapState1 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("our_install_en", 
											"drawable", getPackageName()));
						}
						else {
							bitmap1 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("collection_" + CodeApp1 + "_ru", 
											"drawable", getPackageName()));
							bitmapState1 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("our_install_ru", 
											"drawable", getPackageName()));
						}
					} catch (Exception e) { bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
					bitmapState1 = BitmapFactory.decodeResource(getResources(), R.drawable.black);}
				}
				else if (strPackageName2.length() == 0) {
					existMyAppPub2 = true;
					CodeApp2 = capp.getString(capp.getColumnIndex("code"));
					strPackageName2 = capp.getString(capp.getColumnIndex("package_name"));
					try {
						if (localResources.getString(R.string.language).compareTo("en") == 0) {
							bitmap3 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("collection_" + CodeApp2 + "_en", 
											"drawable", getPackageName()));
							bitmapState2 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("our_install_en", 
											"drawable", getPackageName()));
						}
						else {
							bitmap3 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("collection_" + CodeApp2 + "_ru", 
											"drawable", getPackageName()));
							bitmapState2 = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("our_install_ru", 
											"drawable", getPackageName()));
						}
					} catch (Exception e) {bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.black);
					bitmapState2 = BitmapFactory.decodeResource(getResources(), R.drawable.black);}
				}

			} while (capp.moveToNext());

		}
		capp.close();

		try {
			mainLineLayout = new LinearLayout(this);
			mainLineLayout.setOrientation(LinearLayout.HORIZONTAL);
			mainLineLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 
					1.0f));

			// Each promoted app shows its image, which opens its store page when tapped, followed
			// by its badge.
			if (existMyAppPub1 == true) {
				FstrPackageName1 = strPackageName1.trim();
				ImageView newImageS = new ImageView(this);
				newImageS.setImageBitmap(bitmap1);
				newImageS.setPadding(10, 10, 0, 0);
				newImageS.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="	+ FstrPackageName1));
							startActivity(intent);
						} catch (Exception e) {}
					}
				});
				mainLineLayout.addView(newImageS, lParams);

				ImageView newImageS1 = new ImageView(this);
				newImageS1.setImageBitmap(bitmapState1);
				newImageS1.setPadding(0, 10, 0, 0);
				mainLineLayout.addView(newImageS1, lParams);
			}	
			if (existMyAppPub2 == true) {
				FstrPackageName2 = strPackageName2.trim();
				ImageView newImageS3 = new ImageView(this);
				newImageS3.setImageBitmap(bitmap3);
				newImageS3.setPadding(10, 10, 0, 0);
				newImageS3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="	+ FstrPackageName2));
							startActivity(intent);
						} catch (Exception e) {}
					}
				});
				mainLineLayout.addView(newImageS3, lParams);

				ImageView newImageS4 = new ImageView(this);
				newImageS4.setImageBitmap(bitmapState2);
				newImageS4.setPadding(0, 10, 0, 0);
				mainLineLayout.addView(newImageS4, lParams);
			}
			lPreparation.addView(mainLineLayout, lParams);
		} catch (Exception e) { }

		dbsb.close();

		strValue = "";
		try {
			// Publisher text and link are read from the base resources by name, the link as
			// "link_" plus PUB_ID, and a missing one leaves empty text. Linkify.ALL turns a web
			// address in that text into a tappable link.
			resID = getResources().getIdentifier("publisher", "string", getPackageName()); 
			strValue = getString(resID);
		} catch (Exception e) {}
		String strValuePub = strValue;

		strValue = "";
		try {
			resID = getResources().getIdentifier("link_" + PUB_ID, "string", getPackageName()); 
			strValue = getString(resID);
		} catch (Exception e) {}
		try {
			TextView newTextLink = new TextView(this);
			newTextLink.setTextSize(16);
			newTextLink.setAutoLinkMask(Linkify.ALL);
			newTextLink.setLinksClickable(true);
			newTextLink.setTextColor(Color.BLACK);	
			newTextLink.setGravity(Gravity.FILL_HORIZONTAL);
			newTextLink.setPadding(30, 10, 10, 0);
			newTextLink.setText(strValuePub + "\n" + strValue);
			llLinkDownloadRecipesFull.addView(newTextLink, lParams);
		} catch (Exception e) {}

		try {
			// Publisher logo "pub" plus PUB_ID. Tapping it reads the link string again at tap time
			// from the static PUB_ID and does nothing when that string is empty.
			resID = getResources().getIdentifier("pub" + PUB_ID, 
					"drawable", getPackageName());
			bitmap2 = BitmapFactory.decodeResource(getResources(), resID);
		} catch (Exception e) {bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.index);}
		ImageView newImageS = new ImageView(this);
		newImageS.setImageBitmap(bitmap2);
		newImageS.setPadding(10, 10, 10, 0);
		newImageS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strValue = "";
				try {
					int linkId = getResources().getIdentifier("link_" + PUB_ID, 
							"string", getPackageName()); 
					strValue = getString(linkId);
				} catch (Exception e) {}
				try {
					if (strValue.length() > 0) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setData(Uri.parse(strValue));
						startActivity(intent);
					}
				} catch (Exception e) {}
			}
		});
		llLinkDownloadRecipesFull.addView(newImageS, lParams);

	}

  /**
   * Options panel: hides the recipe views, clears lPreparation, and labels the language and layout
   * buttons from localResources.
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
	ScrollViewPrepar.pageScroll(ScrollView.FOCUS_UP);
	ScrollViewPrepar.fullScroll(ScrollView.FOCUS_UP);
	
	lPreparation.removeAllViews();
	
	textOptLangRecFull.setText(localResources.getString(R.string.recipes_lang));

	btnOptEnglishFull.setText(localResources.getString(R.string.english));
	btnOptRussianFull.setText(localResources.getString(R.string.russian));

	textOptDisingFull.setText(localResources.getString(R.string.dising));
	
	btnOptTelefonFull.setText(localResources.getString(R.string.dising_tel));
	btnOptTabletFull.setText(localResources.getString(R.string.dising_tab));
  }

  /**
   * Fills both basket lists from myshopbasket and binds new adapters over datasb and datab. Rows
   * are merged by name and measure, so two recipes adding 200 and 300 g of flour show as one row
   * with count 500. Unbought rows (pay 0) get the add icon and bought rows the refresh icon; an
   * empty list gets its empty row.
   */
  private void LoadDateToShopBasket() {

    tvSelectProductShopBasketFull.setText(localResources.getString(R.string.select_product_shop_basket));
    
	tvNeedBuyFull.setText(localResources.getString(R.string.need_buy));
	tvBoughtFull.setText(localResources.getString(R.string.bought));
	
	bClearAllPurchasedShopBasketFull.setText(localResources.getString(R.string.clear_all_purchased));

	// max() of rec_id and of comp_id are taken separately over the merged rows, so a shown pair
	// need not belong to a single database row.
	String selectQuerySB = " SELECT max(rec_id) rec_id, max(comp_id) comp_id, comp_name, sum(comp_count) comp_count, comp_type FROM myshopbasket WHERE pay = 0 GROUP BY comp_name, comp_type ORDER BY comp_name ";
    
	SQLiteDatabase dbsb = dbHelper.getWritableDatabase();

    Cursor csb = dbsb.rawQuery(selectQuerySB, null);

    int iloop = 0;

    // loop over all records
    datasb.clear();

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
    	msb.put("shop", R.drawable.shop_basket_add);
    	datasb.add(msb);
      } while (csb.moveToNext());
    }

    csb.close();
    dbsb.close();
    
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
   * Switches to calorie mode. It sets isListViewRecipes to false, shows the table headers and the
   * calculator list, and hides the recipe and basket views. The expandable list shows unselected
   * products (pay 0 or null), grouped by category in the active language and filtered by the
   * search text; a child tap adds the product through AddProductToCalc. lvBoughtFull shows the
   * selected products (pay 1) with their amounts, followed by a total row.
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
	
	// Drops the panel background while the calculator is shown.
	llShopBasketFull.setBackgroundDrawable(null);
	
	tvSelectProductShopBasketFull.setVisibility(View.GONE);

	tvNeedBuyFull.setVisibility(View.GONE);
	lvNeedBuyFull.setVisibility(View.GONE);

	tvBoughtFull.setVisibility(View.VISIBLE);
    lvBoughtFull.setVisibility(View.VISIBLE);
	
	bClearAllPurchasedShopBasketFull.setVisibility(View.GONE);

	tvBoughtFull.setText(localResources.getString(R.string.table_calorii_calc));

	elvSimple = (ExpandableListView) findViewById(R.id.elvMain);

   	ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		
    String selectQuery = "";
    String[] selectArgs = null;
    
    int countrec;
    int iloop = 0;
    
    // Fixed capacity of 300: more than 300 non-empty categories, or more than 300 products in one
    // category throws ArrayIndexOutOfBoundsException. mProducts is indexed by tab_id, so it gets
    // a row for each id up to the highest one.
    mGroupList = new String[300];
    mChildList = new String[300][300];
    // max(tab_id) sizes mProducts, so it has a row for every id from 0 up to the largest.
    Cursor cmax = dbHelper.getWritableDatabase().rawQuery("SELECT max(tab_id) FROM mytablecalories", null);
    cmax.moveToFirst();
    mProducts  = new String[cmax.getInt(0) + 1][300];
    cmax.close();
    
    // the alias "сount_product" begins with a Cyrillic letter
    try {
  	  if (SearchTextFull.getText().toString().trim().length() > 0) {
        
  		// One pattern serves both languages. English names are compared as stored, relying on
  		// SQLite LIKE ignoring ASCII case, and Russian names are compared through
  		// product_ru_lower.
  		selectArgs = new String[] {"%" + SearchTextFull.getText().toString().trim().toLowerCase() + "%"};
  		if (localResources.getString(R.string.language).compareTo("en") == 0) {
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
      
      // The lookup uses the same Cyrillic-initial alias as the queries, so both must change
      // together.
      int countrecColIndex = cq.getColumnIndex("сount_product");
      int categoryColIndex = cq.getColumnIndex("category");
    
      do {
       
        countrec = cq.getInt(countrecColIndex);
        
        // Categories without matching products are skipped, and no group is created for them.
        if (countrec > 0) {
          
           String selectSubQuery = "";
           String[] selectSubArgs;
            
           if (SearchTextFull.getText().toString().trim().length() > 0) {
              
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
              
           // The title is the category's product count right-aligned in three characters, such as
           // "(  12 ) ", before the category name.
           mGroupList[iloop] = "( " + (String.format("%3d",Integer.valueOf(cq.getString(countrecColIndex)))) + " ) " + cq.getString(categoryColIndex);

           Cursor category = dbq.rawQuery(selectSubQuery, selectSubArgs);       
        	
           ArrayList<String> children = new ArrayList<String>();
       
           if (category.moveToFirst()) {

               int iloopChild = 0;
               
               int tab_idColIndex = category.getColumnIndex("tab_id");
        	   do {
        	     // Catalog details are stored by tab_id, not by list position: slot 1 holds the
        	     // name, slots 2 to 6 water, proteins, fats, carbohydrates and kCal, and slot 7
        	     // the description. getChildView reads them back through the tab_id held in
        	     // groups.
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
        	        
                 try {
                   if (localResources.getString(R.string.language).compareTo("en") == 0) {
                     mProducts[tab_id][7] = category.getString(category.getColumnIndex("description_en"));
                   } else {
                     mProducts[tab_id][7] = category.getString(category.getColumnIndex("description_ru"));
                   }
                 } catch (Exception e) {}
                
                 mChildList[iloop][iloopChild] = category.getString(tab_idColIndex);
                 
                 children.add(category.getString(tab_idColIndex));
                 
                 iloopChild++;
              } while (category.moveToNext());
           }
              
           // groups here is a local list, so the recipe groups field keeps its value while the
           // adapter shows the catalog.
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
    	return false;
      }
    });

    elvSimple.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      
      @Override
      public boolean onChildClick(ExpandableListView adapter, View v,int groupPosition, int childPosition, long id)
      {
      	AddProductToCalc(mChildList[groupPosition][childPosition]);
      	
      	return false;
      }
    });
    
    
    String selectQueryCalc = "";
    if (localResources.getString(R.string.language).compareTo("en") == 0) {
      // Amounts for the stored quantity are computed as value times number over 100, so kCal 350
      // per 100 with number 200 gives 700.0. Number and number name the same column because SQLite
      // column names ignore case.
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
          idImage = getResources().getIdentifier("tc_" + String.format("%04d", csc.getInt(csc.getColumnIndex("tab_id"))), "drawable", getPackageName());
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
        mb.put("cardbo", csc.getString(csc.getColumnIndex("carbohydrates")));
        mb.put("kcal", csc.getString(csc.getColumnIndex("kCal")));
        mb.put("number", csc.getString(csc.getColumnIndex("number")));
        mb.put("weight", localResources.getString(R.string.weight));

    	datab.add(mb);
      } while (csc.moveToNext());
    }

    csc.close();
    dbq.close();
    
    if (iloopc == 0) {
	  mb = new HashMap<String, Object>();
      mb.clear();

      mb.put("image", R.drawable.black);
      // tab_id is empty text here, so the bought-list tap handler opens no dialog for this row.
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
    	
      // The total row is appended after the product rows, so PositionTotal, the number of
      // products, is its index; three products put the total at index 3.
      UpdateListView("Total", 0, 0);
      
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
	 * Returns true when the product is already selected (pay = 1). AddProductToCalc uses it so a
	 * product gets only one row.
	 */
	private boolean ExistListViewTableCalorii(int TabId) {
		boolean existRecToList = false;

		SQLiteDatabase dbc = dbHelper.getWritableDatabase();

		String selectQuery = " SELECT * FROM mytablecalories WHERE tab_id like '"
				+ TabId + "' and pay = 1 ";
		Cursor cst = dbc.rawQuery(selectQuery, null);
		if (cst.moveToFirst()) {
			do {
				existRecToList = true;
			} while (cst.moveToNext());
		}
		cst.close();

		dbc.close();
		return existRecToList;
	}

	/**
	 * Reads sums over the selected products and writes them into datab. Type "Total" appends a new
	 * total row. "UpdateTotal" overwrites the row at position with the sums of all selected
	 * products. Any other type with a TabId above 0 overwrites the row at position with that
	 * product's own amounts. Any other call runs no query and changes nothing.
	 */
	private void UpdateListView(String Type, int position, int TabId) {
		SQLiteDatabase dbc = dbHelper.getWritableDatabase();
		String selectQuery = "";

		if ((Type.compareTo("Total") == 0) || (Type.compareTo("UpdateTotal") == 0)) {
			// Sums value times number over 100 for every selected product; for carbohydrates the
			// division comes after summing, which gives the same figure. With no selected product
			// every SUM is null, and the row shows empty values.
			selectQuery = " SELECT SUM(water * number / 100.0) AS water, SUM(proteins * number / 100.0) AS proteins,"
					+ " SUM(fats * number / 100.0) AS fats, SUM(carbohydrates * number) / 100.0 AS carbohydrates, SUM(kCal * number / 100.0) AS kCal,"
					+ " SUM(number) number FROM mytablecalories WHERE (pay = 1) ";
		} else if (TabId > 0) {
			selectQuery = " SELECT SUM(water * number / 100.0) AS water, SUM(proteins * number / 100.0) AS proteins,"
					+ " SUM(fats * number / 100.0) AS fats, SUM(carbohydrates * number) / 100.0 AS carbohydrates, SUM(kCal * number / 100.0) AS kCal,"
					+ " SUM(number) number FROM mytablecalories WHERE (pay = 1) and tab_id like '"
					+ TabId+"'";
		}

		if (selectQuery.length() > 0) {
			Cursor cst = dbc.rawQuery(selectQuery, null);
			if (cst.moveToFirst()) {
				do {
					// Если идет подсчет ИТОГОВ
					if (Type.compareTo("Total") == 0) {
						mb = new HashMap<String, Object>();
						mb.clear();
						mb.put("image", R.drawable.black);
						mb.put("tab_id", "");
						mb.put("text", localResources.getString(R.string.total));
						mb.put("water",
								cst.getString(cst.getColumnIndex("water")));
						mb.put("proteins",
								cst.getString(cst.getColumnIndex("proteins")));
						mb.put("fats", cst.getString(cst.getColumnIndex("fats")));
						mb.put("cardbo",
								cst.getString(cst.getColumnIndex("carbohydrates")));
						mb.put("kcal", cst.getString(cst.getColumnIndex("kCal")));
						mb.put("number",
								cst.getString(cst.getColumnIndex("number")));
						mb.put("weight", localResources.getString(R.string.weight));

						datab.add(mb);
					} else {
						try {
							// position must be the row of that product or the total row in datab;
							// a wrong index throws, and the catch leaves the list unchanged.
							Map m = (Map) sAdapterB.getItem(position);
							m.put("water",
									cst.getString(cst.getColumnIndex("water")));
							m.put("proteins", cst.getString(cst
									.getColumnIndex("proteins")));
							m.put("fats",
									cst.getString(cst.getColumnIndex("fats")));
							m.put("cardbo", cst.getString(cst
									.getColumnIndex("carbohydrates")));
							m.put("kcal",
									cst.getString(cst.getColumnIndex("kCal")));
							m.put("number",
									cst.getString(cst.getColumnIndex("number")));
							// указываем, что пора отрисовать список заново
							sAdapterB.notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				} while (cst.moveToNext());
			}
			cst.close();
		}

		dbc.close();

	}

	/**
	 * Stores the amount chosen in the dialog and marks the product selected. The digit string
	 * parses as a number, so "0150" stores 150. A non-numeric id or amount throws, and nothing is
	 * written.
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
			// обновляем по id
			db.update("mytablecalories", cv, "tab_id=" + tab_id, null);

			db.close();
		} catch (Exception e) {
		}
	}

	/* table shoping */
	public void setCountProductBasket(ImageButton ivShopBasket) {
		// Counts distinct name-and-measure pairs over the whole basket, bought or not, and sets
		// the matching badge. A count of 0 keeps shop_basket, 1 to 20 use shop_basket_01 to
		// shop_basket_20 (7 gives shop_basket_07), and anything above 20 uses
		// shop_basket_not_limit. Errors leave the previous image.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			String selectQuery = "SELECT COUNT(*) CountProduct FROM "
					+ "(SELECT comp_name, comp_type FROM myshopbasket "
					+ "GROUP BY comp_name, comp_type) Gr ";
			Cursor c = db.rawQuery(selectQuery, null);
			// по умолчанию если запрос ничего не вернул
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier("shop_basket", "drawable",
							getPackageName()));
			if (c.moveToFirst()) {
				do {
					if (c.getInt(c.getColumnIndex("CountProduct")) == 1) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_01", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 2) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_02", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 3) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_03", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 4) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_04", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 5) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_05", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 6) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_06", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 7) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_07", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 8) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_08", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 9) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_09", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 10) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_10", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 11) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_11", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 12) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_12", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 13) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_13", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 14) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_14", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 15) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_15", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 16) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_16", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 17) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_17", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 18) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_18", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 19) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_19", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) == 20) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_20", "drawable",
												getPackageName()));
					}
					if (c.getInt(c.getColumnIndex("CountProduct")) > 20) {
						bitmap = BitmapFactory
								.decodeResource(
										getResources(),
										getResources().getIdentifier(
												"shop_basket_not_limit",
												"drawable", getPackageName()));
					}
				} while (c.moveToNext());
			}
			c.close();

			db.close();
			ivShopBasket.setImageBitmap(bitmap);
		} catch (Exception e) {
		}

	}

	/**
	 * Sets the pay state of basket rows, 1 for bought and 0 for still to buy, and adds a row when
	 * nothing matched.
	 */
	public void setTypePay(int rec_id, int comp_id, String comp_name,
	        double comp_count, String comp_type, int pay, boolean updateRecId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		int r;
		// With updateRecId the row of rec_id/comp_id is updated; without it, as for a tap on a
		// merged row, every row of that name and measure gets the new pay.
		if (updateRecId) {
			cv.clear();
			cv.put("rec_id", rec_id);
			cv.put("comp_id", comp_id);
			cv.put("comp_name", comp_name);
			cv.put("comp_count", comp_count);
			cv.put("comp_type", comp_type);
			cv.put("pay", pay);

			// обновляем по id
			r = db.update("myshopbasket", cv, "rec_id=" + rec_id
			        + " and comp_id = " + comp_id, null);
		} else {
			cv.clear();
			cv.put("pay", pay);

			// Matches on name and measure, the same pair LoadDateToShopBasket groups by.
			r = db.update("myshopbasket", cv, "comp_name = ? and comp_type = ?",
			        new String[] { comp_name, comp_type });
		}

		// r is the number of rows the update changed. Only when no row changed is a row inserted,
		// with the values in cv.
		if (r == 0) {
			db.insert("myshopbasket", null, cv);
		}

		db.close();
	}

	/**
	 * Update-or-insert keyed by rec_id and comp_id. A matching row gets the new name, amount and
	 * measure with pay 0; otherwise a row is inserted. For recipe ingredients comp_id is the
	 * composition position.
	 */
	public void addProductShotBasket(int rec_id, int comp_id, String comp_name,
	        double comp_count, String comp_type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("rec_id", rec_id);
		cv.put("comp_id", comp_id);
		cv.put("comp_name", comp_name);
		cv.put("comp_count", comp_count);
		cv.put("comp_type", comp_type);
		cv.put("pay", 0);

		// обновляем по id
		int r = db.update("myshopbasket", cv, "rec_id=" + rec_id
		        + " and comp_id = " + comp_id, null);

		if (r == 0) {
			db.insert("myshopbasket", null, cv);
		}

		db.close();
	}

	/**
	 * Removes one recipe ingredient's basket row; rows of other recipes with the same name stay.
	 */
	public void delProductShotBasket(int rec_id, int comp_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("myshopbasket", "rec_id=" + rec_id + " and comp_id = "
		        + comp_id, null);

		db.close();
	}

	/* /table shoping */
	public void AddProductToCalc(String stab_id) {

		// Selects a catalog product for the calculator. If it is not selected yet, a row with zero
		// amounts takes the place of the total or empty row, PositionTotal moves down by one, and
		// a new total is appended. With 0 as its number the product adds nothing to the sums, so
		// computing the total before the database update gives the same figures. The database then
		// marks the product selected with number 0.
		try {
			int tab_id = Integer.valueOf(stab_id);
			if (!ExistListViewTableCalorii(tab_id)) {
				int idImage;
				mb = new HashMap<String, Object>();
				mb.clear();
				idImage = R.drawable.black;
				try {
					idImage = getResources().getIdentifier(
							"tc_" + String.format("%04d", tab_id), "drawable",
							getPackageName());
				} catch (Exception e) {
				}

				mb.put("image", idImage);
				mb.put("tab_id", tab_id);
				// The name comes from the catalog arrays, so LoadDateToTableCaroliiFull must
				// already have filled mProducts for this tab_id.
				mb.put("text", mProducts[tab_id][1]);
				mb.put("water", "0");
				mb.put("proteins", "0");
				mb.put("fats", "0");
				mb.put("cardbo", "0");
				mb.put("kcal", "0");
				mb.put("number", "0");
				mb.put("weight", localResources.getString(R.string.weight));
				// Example: with two products and the total at index 2, the total is removed, the
				// new row lands at index 2, PositionTotal becomes 3 and the new total goes to
				// index 3. When PositionTotal is 0, index 0 holds the empty row, which is removed.
				if (PositionTotal == 0) {
					datab.remove(0);
				} else {
					datab.remove(PositionTotal);
				}
				datab.add(mb);
				PositionTotal = PositionTotal + 1;

				UpdateListView("Total", 0, 0);

				// указываем, что пора отрисовать список заново
				sAdapterB.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(lvBoughtFull);

				Toast.makeText(DeliciousRecipes.this,
						localResources.getString(R.string.add_products_to_calc),
						Toast.LENGTH_LONG).show();
			}

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("tab_id", tab_id);
			cv.put("number", 0);
			cv.put("pay", 1);

			// обновляем по id
			db.update("mytablecalories", cv, "tab_id=" + tab_id, null);

			db.close();
		} catch (Exception e) {
		}
	}

	/* adapter */
	public class ExpListAdapter extends BaseExpandableListAdapter {
		/**
		 * Adapter for the tablet expandable list in both modes. Groups and children come from the
		 * list given to the constructor, whose children are rec_id or tab_id strings. Titles,
		 * names, times and state icons are read from the outer arrays, and getChildView picks the
		 * recipe or calorie layout according to isListViewRecipes.
		 */
		DBHelper dbHelper;
		private Context mContext;
		private ArrayList<ArrayList<String>> mGroups;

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
		 * Group and child ids are their plain positions.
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

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater infalInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = infalInflater.inflate(R.layout.group_view, null);
			}

			TextView textGroup = (TextView) convertView
					.findViewById(R.id.textGroup);
			// Group titles come from the outer mGroupList by position, so it must be filled in the
			// same order as the groups list.
			String strGroup = mGroupList[groupPosition];
			textGroup.setText(strGroup);
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView textNameRec, tvTabIdTableCalorii, tvWaterTableCalorii, tvProteinsTableCalorii;
			TextView tvFatsTableCalorii, tvCarbohydratesTableCalorii, tvKCalTableCalorii, textRecTime;
			Bitmap bitmap;
			LinearLayout llTableCaloriiV;
			ImageView image, ivImgProduct, ivImgState;
			String strvalue;
			TextView tvNameProduct, tvNumberProduct, tvWeightProduct;
			if (isListViewRecipes) {

				if (convertView == null) {
					LayoutInflater infalInflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = infalInflater.inflate(R.layout.child_view, null);
				}
				// Recipe rows: name and time come from the arrays by group and child, the chef
				// image from characters 1 to 4 of rec_id, and the state icon from the drawable
				// named in mState.
				String rec_id = mGroups.get(groupPosition).get(childPosition);

				strvalue = "";
				try {
					strvalue = mProducts[groupPosition][childPosition];
				} catch (Exception e) {
				}

				textNameRec = (TextView) convertView.findViewById(R.id.tvText_1);
				textNameRec.setText(strvalue);

				strvalue = "";
				try {
					strvalue = mProductsTime[groupPosition][childPosition];
				} catch (Exception e) {
				}

				textRecTime = (TextView) convertView.findViewById(R.id.tvText_2);
				textRecTime.setText(strvalue);

				try {
					bitmap = BitmapFactory.decodeResource(getResources(),
							getResources().getIdentifier(
									"chef_" + rec_id.substring(1, 5), "drawable",
									getPackageName()));
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.black);
				}
				image = (ImageView) convertView.findViewById(R.id.ivImgCV);
				image.setImageBitmap(bitmap);

				try {
					bitmap = BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier(
									mState[groupPosition][childPosition], "drawable",
									getPackageName()));
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.black);
				}
				ivImgState = (ImageView) convertView.findViewById(R.id.ivImgStateFull);
				ivImgState.setImageBitmap(bitmap);
			} else {

				if (convertView == null) {
					LayoutInflater infalInflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = infalInflater.inflate(R.layout.item_table_calorii, null);
				}
				// Catalog rows: the child value is a tab_id that indexes mProducts directly, and
				// the number and weight views of the shared layout are hidden.
				String stab_id = mGroups.get(groupPosition).get(childPosition);
				llTableCaloriiV = (LinearLayout) convertView
						.findViewById(R.id.illTableCaloriiV);
				llTableCaloriiV.setBackgroundDrawable(null);

				tvNameProduct = (TextView) convertView.findViewById(R.id.itvNameProduct);
				tvNameProduct.setText(mProducts[Integer.valueOf(stab_id)][1]);

				tvNumberProduct = (TextView) convertView
						.findViewById(R.id.itvNumberProduct);
				tvNumberProduct.setVisibility(View.GONE);

				tvWeightProduct = (TextView) convertView
						.findViewById(R.id.itvWeightProduct);
				tvWeightProduct.setVisibility(View.GONE);

				tvTabIdTableCalorii = (TextView) convertView
						.findViewById(R.id.itvTabIdTableCalorii);
				// Shows the row's tab_id, taken from mChildList at the same position.
				tvTabIdTableCalorii.setText(mChildList[groupPosition][childPosition]);

				tvWaterTableCalorii = (TextView) convertView
						.findViewById(R.id.itvWaterTableCalorii);
				tvWaterTableCalorii.setText(mProducts[Integer.valueOf(stab_id)][2]);

				tvProteinsTableCalorii = (TextView) convertView
						.findViewById(R.id.itvProteinsTableCalorii);
				tvProteinsTableCalorii.setText(mProducts[Integer.valueOf(stab_id)][3]);

				tvFatsTableCalorii = (TextView) convertView
						.findViewById(R.id.itvFatsTableCalorii);
				tvFatsTableCalorii.setText(mProducts[Integer.valueOf(stab_id)][4]);

				tvCarbohydratesTableCalorii = (TextView) convertView
						.findViewById(R.id.itvCarbohydratesTableCalorii);
				tvCarbohydratesTableCalorii
						.setText(mProducts[Integer.valueOf(stab_id)][5]);

				tvKCalTableCalorii = (TextView) convertView
						.findViewById(R.id.itvKCalTableCalorii);
				tvKCalTableCalorii.setText(mProducts[Integer.valueOf(stab_id)][6]);

				ivImgProduct = (ImageView) convertView.findViewById(R.id.iivImgProduct);
				try {
					bitmap = BitmapFactory.decodeResource(getResources(),
							getResources().getIdentifier(
									"tc_" + String.format("%04d", Integer.valueOf(stab_id)),
									"drawable", getPackageName()));
				} catch (Exception e) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.black);
				}
				ivImgProduct.setImageBitmap(bitmap);
			}

			return convertView;
		}
	}

}
