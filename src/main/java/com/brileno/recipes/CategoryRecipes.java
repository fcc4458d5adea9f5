/*
 * Lists the recipes of one category, the favourites or all recipes from the local SQLite table
 * myrecipes, and can filter them by text found in the recipe name or composition. onCreate reads
 * the category and any starting search text from the intent extras. It then builds Resources for
 * the chosen interface language and fills the list through LoadDateListView. Tapping a row with
 * load_rec 1 or 2 saves the row's position, id and name in static fields and opens Composition. On
 * return, onResume re-reads that one database row and updates only its state icon. Each row's
 * state icon is one of twelve drawables chosen from load_rec, favorite and whether the row's date
 * falls within the last ten days, and setCountProductBasket draws the number of distinct basket
 * products on the basket button.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CategoryRecipes extends Activity implements View.OnClickListener, View.OnTouchListener {

    /**
     * onCreate reads both keys from the launching intent's extras, so the caller must always
     * supply an extras bundle holding at least the category name.
     */
    public final static String EXT_NAME_CATEGORY = "name_category";
    public final static String EXT_SEARCH_TEXT = "search_text";     // текст поиска

    /**
     * Static, so the value outlives this activity instance; onCreate sets it from the saved
     * preference or from the system locale.
     */
    public static String isLanguage = "";      // язык интерфейса
    public static String NAME_CATEGORY = "";   // категория рецепта
    /**
     * REC_ID and REC_NAME carry the last tapped row from the item click handler to onResume, where
     * they select the database row to re-read; onCreate clears both.
     */
    public static String REC_ID = "";          // код рецепта
    public static int PUB_ID = 0;
    public static String REC_NAME = "";        // название рецепта
    public static int REFRESH = 0;
    public static int SEARCH = 0;
    public static int DISING = 0;
    public static int LEVEL = 0;

    /**
     * Index into the current adapter of the last tapped row; -1 means onResume has no row to
     * refresh, and LoadDateListView resets it to -1 whenever it rebuilds the list.
     */
    public static int POSITION_LIST = -1;      // позиция курсора в листе рецептов для возврата к позиции

    public static int LIMIT_NEW = 200;
    public static int COUNT_FAVORIT = 0;

    DBHelper dbHelper;
    ListView lvSimple;

    TextView textAppName;
    EditText SearchText;
    ImageButton iBack;
    ImageButton btnShopBasket;
    ImageButton btnTableCr;
    ImageButton iSearch;

    /**
     * Resources configured for the chosen interface language; LoadDateListView reads the localized
     * category names, the language code and the empty-list text from it, so it must exist before
     * the first list load.
     */
    Resources localResources;

    final String ATTRIBUTE_NAME_GROUP = "group_name";
    final String ATTRIBUTE_NAME_TEXT = "text";
    final String ATTRIBUTE_ALL_RECIPES = "recipes";
    final String ATTRIBUTE_WELL_MET = "well_met";
    final String ATTRIBUTE_WELL_MET_DESC = "well_met_desc";

    final String ATTRIBUTE_STATE_UPDATE = "state_update";
    final String ATTRIBUTE_DESCRIPTION = "description";   // описание 

    final String ATTRIBUTE_NAME_COUNT = "count";
    final String ATTRIBUTE_NAME_IMAGE = "image";
    final String ATTRIBUTE_NAME_STATE = "state";      
    /**
     * Keys of each row map: "state" holds a drawable resource id and "rec_id" the recipe id as a
     * string, and the item click handler reads both back.
     */
    final String ATTRIBUTE_NAME_REC_ID = "rec_id";
    int FAVORID = 0;
    float fromPosition = 0;

    int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;

    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
    LinearLayout.LayoutParams lParamsButton = new LinearLayout.LayoutParams(wrapContent, wrapContent);
    ScrollView ScrollViewPrepar;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_cat_rec);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dbHelper = new DBHelper(this);

        AdView admobB = (AdView) findViewById(R.id.adViewP_cr);
        admobB.loadAd(new AdRequest());

        // Clears any tap left in the static fields by an earlier instance, so onResume does
        // nothing until a row of this list is tapped.
        REC_ID = "";
        REC_NAME = "";

        textAppName = (TextView) findViewById(R.id.textAppName_cr);
        SearchText = (EditText) findViewById(R.id.searchRec_cr);

        iBack = (ImageButton) findViewById(R.id.iBBack_cr);
        btnShopBasket = (ImageButton) findViewById(R.id.ibut_shop_basket_cr);
        btnTableCr = (ImageButton) findViewById(R.id.but_table_cr);
        iSearch = (ImageButton) findViewById(R.id.iBSearch);

        iBack.setOnClickListener(this);
        btnShopBasket.setOnClickListener(this);
        btnTableCr.setOnClickListener(this);
        iSearch.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        NAME_CATEGORY = extras.getString(EXT_NAME_CATEGORY);
        // The text is set before the watcher below is attached, so this does not fire a list load
        // before localResources has been built.
        SearchText.setText(extras.getString(EXT_SEARCH_TEXT));

        // A non-empty search passed by the caller shows the box; otherwise it stays hidden until
        // the search button is pressed.
        if (SearchText.getText().toString().trim().length() > 0) {
            SearchText.setVisibility(View.VISIBLE);
        } else {
            SearchText.setVisibility(View.GONE);
        }

        SearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the whole list with a new query, which also resets the saved
                // click position.
                LoadDateListView();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });

        // получим настройки
        Configuration sysConfig = getResources().getConfiguration();
        Locale curLocale = sysConfig.locale;
        SharedPreferences myPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        // The default is the first two letters of the locale string in lower case, for example
        // "ru_RU" gives "ru"; a value saved under "isLanguage" in the app's default preferences
        // file takes precedence.
        isLanguage = myPrefs.getString("isLanguage", curLocale.toString().substring(0, 2).toLowerCase()); // isLanguage по умол. язык локали

        Resources baseResources = getResources();
        Locale locale = new Locale(isLanguage);
        // Also changes the process default locale, which the argument-less toLowerCase calls and
        // the SimpleDateFormat instances in this class then use.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The activity's own getResources keeps the system configuration; only strings read
        // through localResources follow the chosen language.
        localResources = new Resources(baseResources.getAssets(), baseResources.getDisplayMetrics(), config);

        // lvSimple is assigned inside LoadDateListView, so this call must come before the item
        // click listener is attached below.
        LoadDateListView();

        lvSimple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                String NameState = "";

                // Cleared first so that a failed read of the row map leaves REC_ID empty and the
                // check below opens nothing.
                CategoryRecipes.REC_ID = "";

                // Saved before anything else so onResume can update this row's icon after
                // Composition returns.
                POSITION_LIST = position;

                try {
                    SimpleAdapter adapter = (SimpleAdapter) lvSimple.getAdapter();

                    Map m = (Map) adapter.getItem(position);
                    // The stored state is a drawable id; its entry name, such as "state7",
                    // identifies the combination. The placeholder row shown for an empty list has
                    // no "state" key, so get returns null, toString throws, and the catch leaves
                    // REC_ID empty.
                    NameState = getResources().getResourceEntryName(Integer.valueOf(m.get(ATTRIBUTE_NAME_STATE).toString()));
                    REC_ID = m.get(ATTRIBUTE_NAME_REC_ID).toString();   
                    REC_NAME = m.get("text").toString();
                    
                } catch (Exception e) {

                }

                // открываем только загруженные рецепты (state5..state12)
                if ((REC_ID.length() > 0) && ((NameState.compareTo("state5") == 0) || (NameState.compareTo("state6") == 0) || (NameState.compareTo("state7") == 0)
                        || (NameState.compareTo("state8") == 0) || (NameState.compareTo("state9") == 0) || (NameState.compareTo("state10") == 0)
                        || (NameState.compareTo("state11") == 0) || (NameState.compareTo("state12") == 0))) {
                    // Only rows whose state is 5 to 12, that is load_rec 1 or 2, get this far;
                    // rows with state 0 to 4 stay on the list. The id and name travel as the
                    // extras "rec_id" and "rec_name".
                    Intent intent = new Intent();
                    intent.setClass(CategoryRecipes.this, Composition.class);
                    intent.putExtra("rec_id", REC_ID);
                    intent.putExtra("rec_name", REC_NAME);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_left_out);
                }
            }
        });

        // Draws the basket icon for the current number of distinct basket products.
        setCountProductBasket(btnShopBasket);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is distinguished here, and every event is reported as handled by
        // returning true.
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                float toPosition = event.getX();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes this screen with the right-slide animation, the reverse of the left slide used
        // when other screens are opened.
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the pressed button; the back button behaves like onBackPressed.
        switch (v.getId()) {
            case R.id.iBBack_cr:
                finish();
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
                break;
            case R.id.ibut_shop_basket_cr:

                // Opens the shopping basket screen; the basket icon here is redrawn in onResume
                // only when a recipe row was tapped earlier.
                Intent intent = new Intent();
                intent.setClass(this, ShopBasket.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);

                break;

            case R.id.but_table_cr:

                // Opens the calorie table screen with the same left-slide animation.
                Intent intentTable = new Intent();
                intentTable.setClass(this, TableCalorii.class);
                startActivity(intentTable);
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);

                break;
            case R.id.iBSearch:

                // Hiding the box also empties it, and that text change fires afterTextChanged and
                // reloads the unfiltered list. Showing it leaves the list unchanged until the user
                // types.
                if (SearchText.getVisibility() == View.VISIBLE) {
                    SearchText.setVisibility(View.GONE);
                    SearchText.setText("");
                } else {
                    SearchText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // Обновим запись если пользователь уже просматривал рецепт
    @Override
    protected void onResume() {
        // Runs only when a row was tapped since the last list load, for example when returning
        // from Composition; otherwise just super.onResume is called and the basket icon is not
        // redrawn either.
        if ((POSITION_LIST >= 0) && (REC_ID.trim().length() > 0)) {
            int new_rec = 0;
            int idImageState = R.drawable.state0;

            // A new helper replaces the one that onStop closed.
            dbHelper = new DBHelper(this);      

            // Matches the recipe id exactly and the name as a prefix, since a % is appended to
            // REC_NAME; SQLite's LIKE ignores ASCII case. If several rows match, the icon computed
            // for the last one is kept.
            String selectQuery = "SELECT * FROM myrecipes WHERE rec_id = ? and rec_name like ?  " ;

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{REC_ID.trim(), REC_NAME.trim() + "%"});

            if (c.moveToFirst()) {
                int loadrecColIndex = c.getColumnIndex("load_rec");
                int favoriteColIndex = c.getColumnIndex("favorite");
                int dateColIndex = c.getColumnIndex("date");

                do {
                    // The cutoff is the current moment minus ten days and is recomputed for each
                    // row.
                    Calendar sDate10 = Calendar.getInstance();

                    // 10 дней назад 
                    sDate10.add(Calendar.DAY_OF_MONTH, -10);
                    SimpleDateFormat FormatDate = new SimpleDateFormat("yyyyMMdd");
                    new_rec = 0;

                    // Dates are stored as yyyyMMdd and parse to midnight of that day. A row dated
                    // three days ago lies after the cutoff, so new_rec is 1; one dated exactly ten
                    // days ago is midnight before the cutoff instant, so new_rec is 0. A null or
                    // unparsable date leaves 0 through the catch.
                    try {
                        if (c.getString(dateColIndex).length() > 0) {
                            Date dateX = FormatDate.parse(c.getString(dateColIndex));
                            Date dateY = sDate10.getTime();

                            if (dateX.compareTo(dateY) > 0) {
                                new_rec = 1;
                            } else {
                                new_rec = 0;
                            }
                        } else {
                            new_rec = 0;

                        }
                    } catch (Exception e) {

                    }

                    // Twelve mutually exclusive checks map load_rec 0 to 2, favorite 0 or 1 and
                    // new_rec to state1 through state12; for example load_rec 1, favorite 1 and an
                    // older date give state8. Any other combination of values keeps state0.
                    if ((c.getInt(loadrecColIndex) == 0) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 0)) {
                        idImageState = R.drawable.state1;
                    }
                    if ((c.getInt(loadrecColIndex) == 0) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 1)) {
                        idImageState = R.drawable.state2;
                    }
                    if ((c.getInt(loadrecColIndex) == 0) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 1)) {
                        idImageState = R.drawable.state3;
                    }
                    if ((c.getInt(loadrecColIndex) == 0) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 0)) {
                        idImageState = R.drawable.state4;
                    }
                    if ((c.getInt(loadrecColIndex) == 1) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 0)) {
                        idImageState = R.drawable.state5;
                    }
                    if ((c.getInt(loadrecColIndex) == 1) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 1)) {
                        idImageState = R.drawable.state6;
                    }
                    if ((c.getInt(loadrecColIndex) == 1) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 1)) {
                        idImageState = R.drawable.state7;
                    }
                    if ((c.getInt(loadrecColIndex) == 1) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 0)) {
                        idImageState = R.drawable.state8;
                    }
                    if ((c.getInt(loadrecColIndex) == 2) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 0)) {
                        idImageState = R.drawable.state9;
                    }
                    if ((c.getInt(loadrecColIndex) == 2) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 1)) {
                        idImageState = R.drawable.state10;
                    }
                    if ((c.getInt(loadrecColIndex) == 2) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 1)) {
                        idImageState = R.drawable.state11;
                    }
                    if ((c.getInt(loadrecColIndex) == 2) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 0)) {
                        idImageState = R.drawable.state12;
                    }

                } while (c.moveToNext());
                
                // Only the in-memory row at the position saved on click is changed. A rebuild of
                // the list since that click has cleared the position.
                SimpleAdapter adapter1 = (SimpleAdapter) lvSimple.getAdapter();
                // The map is the same object the adapter displays, so replacing its "state" id and
                // notifying redraws that row without running the list query again.
                Map m1 = (Map) adapter1.getItem(POSITION_LIST);
                m1.put("state", idImageState);
                adapter1.notifyDataSetChanged();
                
            }
            // Both are closed whether or not the row was found; with no match the list keeps its
            // old icon.
            c.close();
            db.close();
            
            
            // Redraws the basket icon, since the basket contents may have changed while another
            // screen was open.
            setCountProductBasket(btnShopBasket);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        try {
            // Any error while closing is ignored; onResume and LoadDateListView need a helper that
            // can still open the database after this.
            dbHelper.close();
        } catch (Exception e) {

        }
        super.onStop();
    }

    // загрираем данные в лист
    private void LoadDateListView() {

        // A rebuilt list holds other rows, so no saved click position is refreshed in onResume
        // until the next click.
        POSITION_LIST = -1;

        // If building a branch below throws, the query stays empty and the arguments null when
        // rawQuery runs.
        String selectQuery = "";
        String[] selectArgs = null;

        // The screen title always shows the category name received from the intent.
        textAppName.setText(NAME_CATEGORY);

        // упаковываем данные в понятную для адаптера структуру
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // Opened for this load only and closed once the cursor has been read.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String intDate;
        int new_rec;
        Calendar newDate10 = Calendar.getInstance();
        // 10 дней назад 
        newDate10.add(Calendar.DAY_OF_MONTH, -10);

        SimpleDateFormat FormatDate = new SimpleDateFormat("yyyyMMdd");
        intDate = FormatDate.format(newDate10.getTime());

        // The category name is compared with localized strings to pick one of three modes:
        // favourites filter by language and favorite = 1, all recipes filter by language only, and
        // any other name filters by category. A search adds a match of the trimmed, lower-cased
        // text against rec_name_lower or composition_lower, so " Soup " becomes "%soup%". Values
        // are bound as parameters.
        try {
            if (NAME_CATEGORY.compareTo(localResources.getString(R.string.favorite)) == 0) {
                if (SearchText.getText().toString().trim().length() > 0) {
                    selectArgs = new String[]{
                            localResources.getString(R.string.language).trim(),
                            "%" + SearchText.getText().toString().trim().toLowerCase() + "%",
                            "%" + SearchText.getText().toString().trim().toLowerCase() + "%"
                    };
                    // Language and category use LIKE without wildcards, which in SQLite acts as
                    // equality that ignores ASCII case unless the value itself contains % or _.
                    selectQuery = " SELECT * FROM myrecipes  "
                            + " WHERE language like ?  "
                            + "   AND favorite = 1   "
                            + "   AND (rec_name_lower like ? "
                            + " or composition_lower like ?) "
                            + " ORDER BY rec_name_lower ";
                } else {
                    selectArgs = new String[]{localResources.getString(R.string.language).trim()};
                    selectQuery = " SELECT * FROM myrecipes  "
                            + " WHERE language like ?  "
                            + "   AND favorite = 1 "
                            + " ORDER BY rec_name_lower ";
                }
            } else if (NAME_CATEGORY.compareTo(localResources.getString(R.string.all_rec)) == 0) {
                if (SearchText.getText().toString().trim().length() > 0) {
                    selectArgs = new String[]{
                            localResources.getString(R.string.language).trim(),
                            "%" + SearchText.getText().toString().trim().toLowerCase() + "%",
                            "%" + SearchText.getText().toString().trim().toLowerCase() + "%"
                    };
                    selectQuery = " SELECT * FROM myrecipes  "
                            + " WHERE language like ? "
                            + " AND (rec_name_lower like ? "
                            + " or composition_lower like ?) "
                            + " ORDER BY rec_name_lower ";

                } else {
                    selectArgs = new String[]{localResources.getString(R.string.language).trim()};
                    selectQuery = " SELECT * FROM myrecipes  "
                            + " WHERE language like ? "
                            + " ORDER BY rec_name_lower ";
                }

            } else {
                if (SearchText.getText().toString().trim().length() > 0) {
                    selectArgs = new String[]{
                            NAME_CATEGORY,
                            "%" + SearchText.getText().toString().trim().toLowerCase() + "%",
                            "%" + SearchText.getText().toString().trim().toLowerCase() + "%"
                    };
                    selectQuery = " SELECT * FROM myrecipes  "
                            + " WHERE category like ?  "
                            + " AND (rec_name_lower like ? "
                            + " or composition_lower like ?) "
                            + " ORDER BY rec_name_lower ";
                } else {
                    selectArgs = new String[]{NAME_CATEGORY};
                    selectQuery = " SELECT * FROM myrecipes  "
                            + " WHERE category like ?  "
                            + " ORDER BY rec_name_lower ";
                }
            }
        } catch (Exception e) {
        }

        Cursor c = db.rawQuery(selectQuery, selectArgs);

        // шаблон для данных адаптера
        Map<String, Object> m;
        String[] from;

        // Counts the rows read; zero adds the placeholder row after the loop.
        int count_rec_category = 0;

        if (c.moveToFirst()) {

            // определяем номера столбцов по имени в выборке
            int rec_idColIndex = c.getColumnIndex("rec_id");
            int nameColIndex = c.getColumnIndex("category");
            int recnameColIndex = c.getColumnIndex("rec_name");
            int loadrecColIndex = c.getColumnIndex("load_rec");
            int favoriteColIndex = c.getColumnIndex("favorite");
            int dateColIndex = c.getColumnIndex("date");

            do {
                count_rec_category++;
                int idImage;
                int idImageState = R.drawable.state0;

                Calendar sDate10 = Calendar.getInstance();
                // 10 дней назад 
                sDate10.add(Calendar.DAY_OF_MONTH, -10);

                // The same ten-day rule as in onResume decides whether a row counts as new.
                new_rec = 0;

                try {
                    if (c.getString(dateColIndex).length() > 0) {
                        Date dateX = FormatDate.parse(c.getString(dateColIndex));
                        Date dateY = sDate10.getTime();

                        if (dateX.compareTo(dateY) > 0) {
                            new_rec = 1;
                        } else {
                            new_rec = 0;
                        }
                    } else {
                        new_rec = 0;

                    }
                } catch (Exception e) {

                }

                // The same twelve-way mapping as in onResume turns load_rec, favorite and new_rec
                // into the state icon, so both places must stay in step.
                if ((c.getInt(loadrecColIndex) == 0) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 0)) {
                    idImageState = R.drawable.state1;
                }
                if ((c.getInt(loadrecColIndex) == 0) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 1)) {
                    idImageState = R.drawable.state2;
                }
                if ((c.getInt(loadrecColIndex) == 0) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 1)) {
                    idImageState = R.drawable.state3;
                }
                if ((c.getInt(loadrecColIndex) == 0) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 0)) {
                    idImageState = R.drawable.state4;
                }
                if ((c.getInt(loadrecColIndex) == 1) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 0)) {
                    idImageState = R.drawable.state5;
                }
                if ((c.getInt(loadrecColIndex) == 1) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 1)) {
                    idImageState = R.drawable.state6;
                }
                if ((c.getInt(loadrecColIndex) == 1) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 1)) {
                    idImageState = R.drawable.state7;
                }
                if ((c.getInt(loadrecColIndex) == 1) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 0)) {
                    idImageState = R.drawable.state8;
                }
                if ((c.getInt(loadrecColIndex) == 2) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 0)) {
                    idImageState = R.drawable.state9;
                }
                if ((c.getInt(loadrecColIndex) == 2) && (c.getInt(favoriteColIndex) == 0) && (new_rec == 1)) {
                    idImageState = R.drawable.state10;
                }
                if ((c.getInt(loadrecColIndex) == 2) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 1)) {
                    idImageState = R.drawable.state11;
                }
                if ((c.getInt(loadrecColIndex) == 2) && (c.getInt(favoriteColIndex) == 1) && (new_rec == 0)) {
                    idImageState = R.drawable.state12;
                }

                m = new HashMap<String, Object>();
                m.clear();

                m.put("text", c.getString(recnameColIndex));
                // Two line breaks shown in the second text view of the item layout.
                m.put("count", "\n\n");
                m.put(ATTRIBUTE_NAME_REC_ID, c.getString(rec_idColIndex));

                idImage = R.drawable.chef;

                try {
                    // The image name uses the rec_id padded to five digits and then its characters
                    // 1 to 4: 123 becomes "00123", giving "chef_0123". getIdentifier returns 0
                    // when no such drawable exists; the chef default stays only when an exception
                    // is thrown.
                    idImage = getResources().getIdentifier("chef_" + String.format("%05d", c.getInt(rec_idColIndex)).substring(1, 5), "drawable", getPackageName());
                } catch (Exception e) {
                }

                m.put("image", idImage);
                m.put("state", idImageState);
                data.add(m);

            } while (c.moveToNext());
        }

        c.close();
        db.close();

        // если рецепты отсутствуют
        if (count_rec_category == 0) {
            // Placeholder row with the localized no-recipes text, no image or state key and an
            // empty rec_id, so tapping it opens nothing.
            m = new HashMap<String, Object>();
            m.clear();
            m.put("text", localResources.getString(R.string.no_recipes_category));
            m.put("count", "\n\n");
            m.put(ATTRIBUTE_NAME_REC_ID, "");
            data.add(m);

        }

        // массив имен атрибутов, из которых читаются данные
        from = new String[]{
            "text", "count", "image", "state", ATTRIBUTE_NAME_REC_ID
        };
        // массив ID View-компонентов, в которые пойдут данные
        SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.item, from,
                new int[]{R.id.tvText_1, R.id.tvText_2, R.id.ivImg, R.id.ivImgState, R.id.tvText_3});

        // findViewById returns the same ListView each time, so the item click listener attached in
        // onCreate stays in effect after every rebuild.
        lvSimple = (ListView) findViewById(R.id.lvSimple_cr);
        lvSimple.setAdapter(sAdapter);
    }

    /**
     * Counts the distinct (comp_name, comp_type) pairs in myshopbasket; the outer COUNT always
     * returns one row. A count of 0 keeps shop_basket, 1 to 20 pick shop_basket_01 to
     * shop_basket_20, and more than 20 picks shop_basket_not_limit. Two rows of the same name and
     * type plus one other product count as 2, giving shop_basket_02. Any exception leaves the
     * button's icon unchanged.
     */
    public void setCountProductBasket(ImageButton ivShopBasket) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String selectQuery = "SELECT COUNT(*) CountProduct FROM (SELECT comp_name, comp_type FROM myshopbasket GROUP BY comp_name, comp_type) Gr ";
            Cursor c = db.rawQuery(selectQuery, null);
            // Decoded first so an empty basket, where no check below matches, keeps the plain
            // icon.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket", "drawable", getPackageName()));

            if (c.moveToFirst()) {
                do {

                    if (c.getInt(c.getColumnIndex("CountProduct")) == 1) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_01", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 2) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_02", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 3) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_03", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 4) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_04", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 5) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_05", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 6) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_06", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 7) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_07", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 8) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_08", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 9) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_09", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 10) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_10", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 11) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_11", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 12) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_12", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 13) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_13", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 14) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_14", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 15) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_15", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 16) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_16", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 17) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_17", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 18) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_18", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 19) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_19", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) == 20) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_20", "drawable", getPackageName()));
                    }
                    if (c.getInt(c.getColumnIndex("CountProduct")) > 20) {
                        bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("shop_basket_not_limit", "drawable", getPackageName()));
                    }

                } while (c.moveToNext());
            }
            c.close();
            db.close();
            // The bitmap replaces the button's image only after the cursor and database are
            // closed.
            ivShopBasket.setImageBitmap(bitmap);

        } catch (Exception e) {

        }

    }
}
