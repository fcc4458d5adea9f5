package com.brileno.recipes;

import android.app.Activity;
import android.content.res.Resources;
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
import java.util.Map;

/**
 * Activity that also handles its own view clicks. Most fields below are filled in later, not here.
 */
public class DeliciousRecipes extends Activity implements View.OnClickListener {

	/**
	 * Fixed string keys. They stay the same for every instance, so rows stored under one key can
	 * be read back with the same constant.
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
	int FAVORID = 0;

	/**
	 * Static fields are shared by every instance of this activity in the process. They keep their
	 * values when the activity is recreated, until the process ends.
	 */
	private static boolean isTabletModeDetermined = false;
	public static boolean isTabletMode = false;
	public static String isLanguage = "";
	public static String NAME_CATEGORY = "";
	public static String REC_ID = "";
	public static int COMP_ID = 0;

	DBHelper dbHelper;

	Map<String, Object> msb;
	/**
	 * Created with the object, so this list is never null, even before any adapter is attached.
	 */
	ArrayList<Map<String, Object>> datasb = new ArrayList<Map<String, Object>>();
	SimpleAdapter sAdapterSB;

	Map<String, Object> mb;
	/**
	 * Also created up front, so it is empty but never null before first use.
	 */
	ArrayList<Map<String, Object>> datab = new ArrayList<Map<String, Object>>();
	SimpleAdapter sAdapterB;

	ExpListAdapter sAdapterFull;
	private String[] mGroupList;
	private String[][] mChildList;
	private String[][] mProducts;
	private String[][] mProductsTime;
	private String[][] mState;
	private String[][] mListInstallProgrammCol1;
	private String[][] mListInstallProgrammCol2;

	ArrayList<ArrayList<String>> groups;

	EditText etAddNameAddEditProductFull;
	EditText etAddMeasureAddEditProductFull;
	EditText etAddQuantityAddEditProductFull;
	EditText etSearch;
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

	ScrollView ScrollViewPrepar;
	public static String REC_NAME = "";
	public static boolean isListViewRecipes = true;
	ListView lvSimple;
	ListView lvSimpleCompositionFull;
	ListView lvNeedBuyFull;
	ListView lvBoughtFull;
	ExpandableListView elvSimple;

	LinearLayout.LayoutParams lParams;
	LinearLayout.LayoutParams lParamsImage;
	LinearLayout.LayoutParams lParamsButton;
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

	public static int PUB_ID = 0;
	public static int REFRESH = 0;

	private int POSITION_NEED_BUY = 0;
	int PositionTotal = 0;

	float fromPosition = 0.0F;
	/**
	 * Stored as a plain int so the constructor can pass it as both width and height.
	 */
	int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * -1 is the value of LayoutParams.MATCH_PARENT, so views given this size fill their parent
	 * along that axis.
	 */
	int fillParent = -1;

	/**
	 * Field initializers run before this body, so wrapContent already holds its value here. These
	 * LayoutParams need no Context, so they can be built before the activity is set up.
	 */
	public DeliciousRecipes() {
		lParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
		// A weight of 1.0 lets a view using these params take a share of the leftover space in a
		// LinearLayout.
		lParamsImage = new LinearLayout.LayoutParams(wrapContent, wrapContent, 1.0F);
		lParamsButton = new LinearLayout.LayoutParams(wrapContent, wrapContent);
	}

}
