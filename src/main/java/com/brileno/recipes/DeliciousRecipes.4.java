package com.brileno.recipes;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One onClick handles every button of this screen by switching on the view id. REC_ID, REC_NAME
 * and isListViewRecipes are static, so they are shared and can be changed from outside this class.
 */
public class DeliciousRecipes extends Activity implements View.OnClickListener {

    /**
     * True while the list pane shows recipes. Several buttons reload the recipe list first when it
     * is false, and the trash button uses it to choose between the basket and the calorie table.
     */
    public static boolean       isListViewRecipes    = true;
    private String[]            mGroupList;
    private String[][]          mChildList;
    private String[][]          mProducts;
    private String[][]          mProductsTime;
    /**
     * mChildList, mProducts, mProductsTime and mState are parallel and indexed by [group][child].
     * Group 0 holds the favorites.
     */
    private String[][]          mState;
    private String[][]          mListInstallProgrammCol1, mListInstallProgrammCol2;
    private int                 POSITION_NEED_BUY    = 0;

    public static String        REC_ID               = "";
    public static String        REC_NAME             = "";

    DBHelper                    dbHelper;

    int                         PositionTotal        = 0;
    EditText                    etAddNameAddEditProductFull, etAddQuantityAddEditProductFull, etAddMeasureAddEditProductFull;
    Button                      bAddNewProductAddEditProductFull,
                                bEditProductAddEditProductFull, bClearAllPurchasedShopBasketFull;
    TextView                    tvAddNameAddEditProductFull,  tvAddQuantityAddEditProductFull, tvAddMeasureAddEditProductFull, 
                                tvSelectProductShopBasketFull, tvCurrentRecipes, tvNameCurrentRecipes,
                                tvNeedBuyFull, tvBoughtFull;
    EditText                    etSearch, SearchTextFull;
    LinearLayout                llAddEditProductFull, llShopBasketFull, llTabButtonShopBasketFull,
                                llCurrentRecipes, llMainOurColectionPub, lOptionFull;
    ImageButton                 ibShopBasketFull, ibAddShopBasketFull, ibMinusShopBasketFull,
                                ibFullTrashShopBasketFull, imageFavorite;
    ScrollView                  ScrollViewPrepar;
    LinearLayout                lCenterRightTop, lComposition, lPreparation, llBonAppetitFull, lComplexity, lComplexityFull;
    ImageView                   ivImageCurrentRecipes;
    LinearLayout.LayoutParams   lParams;
    Resources                   localResources;
    /**
     * Mirrors the favorite column of the current recipe, 0 or 1.
     */
    int                         FAVORID              = 0;
    
    ListView           lvNeedBuyFull, lvBoughtFull, lvSimpleCompositionFull;
    LinearLayout       llTableCaloriiHFull2;
    
    SimpleAdapter      sAdapterSB, sAdapterB;
    ArrayList<ArrayList<String>> groups;
    ExpListAdapter     sAdapterFull;
    
    ArrayList<Map<String, Object>>  datasb, datab;
    Map<String, Object>        msb, mb;

    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.but_option:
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
                
            case R.id.but_search:
                // Hiding the field also clears its text, so reopening starts with an empty search.
                if (etSearch.getVisibility() == LinearLayout.VISIBLE) {
                    etSearch.setVisibility(LinearLayout.GONE);
                    etSearch.setText("");
                } else {
                    etSearch.setVisibility(LinearLayout.VISIBLE);
                }
                break; 

            case R.id.illCurrentRecipes:
                // This reopens the recipe in the shared static REC_ID. The manual-product branch
                // below replaces it with a basket id.
                LoadRecipe(REC_ID);
                break;
                
            // When the list pane is not showing recipes, it is reloaded with them before this view
            // opens. The same rule applies to the other panel buttons.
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
                // The page scroll and the full scroll both move the view to the top before the
                // panel is rebuilt.
                ScrollViewPrepar.pageScroll(ScrollView.FOCUS_UP);
                ScrollViewPrepar.fullScroll(ScrollView.FOCUS_UP);
                
                lPreparation.removeAllViews();
                // 17 is Gravity.CENTER, the horizontal and vertical centre flags combined.
                lPreparation.setGravity(17);
                
                String strOurColletion = "";
                
                // If the string is missing, the heading is left empty.
                try {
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
                                
                // Only indexes 0 to 2 of each row are filled: package name, code and install
                // state. The code picks the drawable "collection_<code>_<lang>".
                mListInstallProgrammCol1 = new String[50][5];     
                mListInstallProgrammCol2 = new String[50][5];
                
                String strNameProgramm = "";
                try {
                    strNameProgramm = localResources.getString(getResources().
                        getIdentifier("package_name", "string", getPackageName()));
                } catch (Exception ex) {
                }

                SQLiteDatabase dba = dbHelper.getWritableDatabase();
                // The app's own package, read from the package_name string resource, is excluded.
                // Ordering by code fixes which column and line each entry lands in.
                Cursor capp = dba.rawQuery("SELECT * FROM myappinstall WHERE package_name not like '" + strNameProgramm.trim() + "'  ORDER BY code", null);

                // Apps are distributed alternately between the two columns
                if (capp.moveToFirst()) {
                    do {
                        // Rows alternate between the columns: the first, third and fifth rows go
                        // to column 1, the second and fourth to column 2. With 5 rows, column 1
                        // gets 3 and column 2 gets 2, so column 1 is never shorter and its count
                        // bounds the loop.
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
                   
                // For 5 rows maxCol is 3. On the last pass only column 1 has an entry, so that
                // line gets one image pair instead of two.
                for (int i = 0; i < maxCol; i++) {
                    if (i < idCountGroupCol1) {
                        try {
                            // The language resource picks the drawable suffix. "en" uses the _en
                            // images and any other value uses _ru.
                            if (localResources.getString(R.string.language).compareTo("en") == 0) {
                                bitmap1 = BitmapFactory.decodeResource(getResources(), getResources().
                                        getIdentifier("collection_" + mListInstallProgrammCol1[i][1] + "_en", "drawable", getPackageName()));
                                // Install state 0 shows the install image, 1 the open image and 2
                                // the update image. Any other value leaves the state image from
                                // the previous line, or black on the first line.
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
                    
                    LinearLayout mainLineLayout = new LinearLayout(DeliciousRecipes.this);
                    mainLineLayout.setOrientation(LinearLayout.HORIZONTAL); 
                    mainLineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    
                    try {
                        if (i < idCountGroupCol1) {
                            // The row's values are copied into finals so each listener keeps its
                            // own package and state after the loop moves on.
                            final String FstrPackageName1 = mListInstallProgrammCol1[i][0];
                            final int FinstallProgramm1 = Integer.valueOf(mListInstallProgrammCol1[i][2]);
                            ImageView newImageS = new ImageView(DeliciousRecipes.this);
                            newImageS.setImageBitmap(bitmap1);
                            newImageS.setPadding(10, 10, 0, 0);
                            newImageS.setScaleType(ImageView.ScaleType.CENTER);
                            newImageS.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    try {
                                        // States 0 and 2 open the store page for the package.
                                        // State 1 launches the installed app.
                                        if (FinstallProgramm1 == 0 || FinstallProgramm1 == 2) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + FstrPackageName1));
                                            startActivity(intent);
                                        } else {
                                            Intent LaunchApp = getPackageManager().getLaunchIntentForPackage(FstrPackageName1);
                                            // The process exits only after startActivity returns.
                                            // If the launch throws, the catch below ignores it and
                                            // this app keeps running.
                                            startActivity(LaunchApp);
                                            System.runFinalizersOnExit(true); 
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
                                            System.runFinalizersOnExit(true); 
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
                LoadDateToTableCaroliiFull();
                
                break;
                
            case R.id.ivOptionFull:
                if (!isListViewRecipes) {
                    LoadDateListViewFull();
                }  
                LoadOptionalFull();
                break;
                
            // The language is saved first so the list and options reload in English. The
            // current-recipe views are then hidden after the reload.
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
                
            // 1 selects the tablet layout and 0 the phone layout, as the two buttons show.
            case R.id.idBtnOptTabletFull:
                SaveDateOfBaseDising(1);
                break;
                
            case R.id.idBtnOptTelefonFull:
                SaveDateOfBaseDising(0);
                break;
                
            case R.id.ibAddAllShopBasketCompositionFull:
                double CompCount = 0;
              
                SimpleAdapter adapterLSC = (SimpleAdapter) lvSimpleCompositionFull.getAdapter();
                ListAdapter listAdapterLSC = lvSimpleCompositionFull.getAdapter();
                    
                for(int i = 0; i < listAdapterLSC.getCount(); i++) {
                    Map msbf = (Map) adapterLSC.getItem(i);
                    // The "recycle" field holds a drawable id. Its entry name tells which rows
                    // carry a basket icon, and rows with any other icon are skipped.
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
                            // Without a slash the count must be a whole number. "1.5" or an empty
                            // count throws, which leaves the count at 0 and the type empty, and
                            // the product is still added.
                            if (!existS) CompCount = Integer.valueOf(msbf.get("count").toString());
                            CompType = msbf.get("type").toString();
                        } catch (Exception ex) {
                            CompCount = 0;
                        }
                        // Rows already marked shop_basket_del are passed to addProductShotBasket
                        // again together with the shop_basket_add rows. Every processed row ends
                        // up marked shop_basket_del.
                        msbf.put("recycle", R.drawable.shop_basket_del);
                        // REC_ID must hold a number here, because this conversion is outside the
                        // try.
                        addProductShotBasket(Integer.valueOf(REC_ID), i, CompName, CompCount, CompType);
                    }          
                }
                // The icon changes are made in the adapter's row maps, so the list must be
                // notified to redraw them. The basket counter is refreshed after all rows are
                // added.
                adapterLSC.notifyDataSetChanged(); 
                setCountProductBasket(ibShopBasketFull);
                break;
                
            case R.id.ivFavorite:
                // The size is read before the loop because removing index 0 shrinks the list on
                // every pass. The parallel arrays are cleared at the same child indexes so group 0
                // stays in step with its list.
                int count = groups.get(0).size();
                boolean error = false;
                try {
                    for (int y = 0; y < count; y++) {
                        groups.get(0).remove(0);
                        mChildList[0][y] = null;
                        mProducts[0][y] = null;
                        mProductsTime[0][y] = null;
                        mState[0][y] = null;
                    }
                     
                    boolean update = false;      
                    SharedPreferences myPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
                    String myString = myPrefs.getString(REC_ID.trim(), "0#yyyymmdd#0000#0000");
                    
                    // The stored value is split by fixed offsets: characters 11 to 14 are the
                    // group index and 16 to 19 the child index of the recipe's row. With the
                    // default "0#yyyymmdd#0000#0000" both read as 0, so no row state is toggled.
                    int xId = Integer.valueOf(myString.substring(11,15).trim());
                    int yId = Integer.valueOf(myString.substring(16,20).trim());
                    // Only rows outside group 0 are toggled, because group 0 has just been cleared
                    // and is rebuilt from the database below.
                    if (xId > 0) {
                        // The states are toggled in pairs: 1 and 4, 2 and 3, 5 and 8, 6 and 7, 9
                        // and 12, 10 and 11. The update flag stops the second test of a pair from
                        // reverting the change the first test just made.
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

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                
                // FAVORID flips between 0 and 1 on each press, and the icon and the favorite
                // column follow it. The row is matched by rec_id and by a name prefix, since a "%"
                // is appended to REC_NAME.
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
                
                try {
                    String selectQuery;
                    String[] selectArgs = null;
                    try {   
                        // A non-empty search box filters favorites by name or composition. The
                        // pattern is lowercased to compare with the *_lower columns and is passed
                        // as bound arguments.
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
                            // A time is shown only when it is positive. Otherwise the entry
                            // cleared above stays null.
                            if (cf.getInt(cf.getColumnIndex("time")) > 0) {
                                mProductsTime[idCountGroup][idCountChild] = localResources.getString(R.string.text_info_full_5) + ": " + cf.getInt(cf.getColumnIndex("time"));
                            }
                            mState[idCountGroup][idCountChild] = GetState(cf.getInt(cf.getColumnIndex("load_rec")), 
                                    cf.getInt(cf.getColumnIndex("favorite")), cf.getString(cf.getColumnIndex("date")));
                            groups.get(idCountGroup).add(cf.getString(cf.getColumnIndex("rec_id"))); 
                            idCountChild++;                       
                        } while (cf.moveToNext());
                    }
                    // "%3d" pads the count to three places, so 7 favorites gives a title starting
                    // "(   7 ) ".
                    mGroupList[idCountGroup] = "( " + String.format("%3d", idCountChild) + " ) " + localResources.getString(R.string.favorite);
                    sAdapterFull.notifyDataSetChanged();  
                    cf.close();
                } catch (Exception ex) {
                    error = true;
                }
                db.close();
                
                // Any failure while clearing or rebuilding group 0 reloads the whole list, so the
                // group does not stay half cleared. The favorite column has already been written
                // by then.
                if (error == true) {try {LoadDateListViewFull();} catch (Exception ex) {}}
                break;
                
            case R.id.ibAddNewProductAddEditProductFull:
                AddEditProduct(2);
                break;
                
            case R.id.ibEditProductAddEditProductFull:
                AddEditProduct(1);
                break;
                
            case R.id.iibAddShopBasketFull:
                // The panel closes only when it is already open in add mode. If it is open in edit
                // mode, with the add button hidden, the press switches it to add mode instead.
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
                    // When no id starts with 9, max() returns NULL and getInt reads it as 0,
                    // giving 1, which the check below raises to 9001. If the highest matching id
                    // is 9004, the next id is 9005.
                    Cursor cadd = dbadd.rawQuery("SELECT max(rec_id) mrec_id FROM myshopbasket WHERE rec_id like '9%' ", null);
                    if (cadd.moveToFirst()) {
                        do {
                            REC_ID = String.valueOf(cadd.getInt(cadd.getColumnIndex("mrec_id")) + 1);
                        } while (cadd.moveToNext());
                    }
                    cadd.close();
                    dbadd.close();
                    // The LIKE '9%' filter also matches ids such as 95, which would give 96. This
                    // floor keeps manual ids at 9001 or above.
                    if (Integer.valueOf(REC_ID) < 9001) REC_ID = "9001";
                    // The need-buy selection is reset so the new product does not overwrite an
                    // earlier selection.
                    POSITION_NEED_BUY = 0; 
                    
                    SimpleAdapter adapter0 = (SimpleAdapter) lvNeedBuyFull.getAdapter();
                    ListAdapter listAdapter0 = lvNeedBuyFull.getAdapter();
                
                    for(int i = 0; i < listAdapter0.getCount(); i++){  
                        Map msb = (Map) adapter0.getItem(i);   
                        // The empty-list placeholder row has empty ids, so it never gets the add
                        // icon.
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

            case R.id.iibMinusShopBasketFull:
                // The visible hint marks edit mode. Pressing again leaves edit mode and restores
                // the add icons.
                if (tvSelectProductShopBasketFull.getVisibility() == LinearLayout.VISIBLE) {
                    llAddEditProductFull.setVisibility(LinearLayout.GONE);
                    tvSelectProductShopBasketFull.setVisibility(LinearLayout.GONE);
                    
                    SimpleAdapter adapter1 = (SimpleAdapter) lvNeedBuyFull.getAdapter();
                    ListAdapter listAdapter1 = lvNeedBuyFull.getAdapter();
                   
                    for(int i = 0; i < listAdapter1.getCount(); i++){  
                        Map msb = (Map) adapter1.getItem(i);   
                        if (msb.get("rec_id").toString().length() > 0) {
                            msb.put("shop", R.drawable.shop_basket_add);  
                        }
                    }
                    adapter1.notifyDataSetChanged();
                } else {    
                    llAddEditProductFull.setVisibility(LinearLayout.GONE);
                    
                    SimpleAdapter adapter = (SimpleAdapter) lvNeedBuyFull.getAdapter();
                    ListAdapter listAdapter = lvNeedBuyFull.getAdapter();
                    
                    for(int i = 0; i < listAdapter.getCount(); i++){  
                        Map msb = (Map) adapter.getItem(i);
                        // The hint appears only when at least one real row exists. The placeholder
                        // row has an empty rec_id and is never marked.
                        if (msb.get("rec_id").toString().length() > 0) {
                            msb.put("shop", R.drawable.edit);
                            tvSelectProductShopBasketFull.setVisibility(LinearLayout.VISIBLE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                setCountProductBasket(ibShopBasketFull);
                break;
                
            case R.id.iibFullTrashShopBasketFull:
                //Удалить все из корзины или все из таблицы
                SQLiteDatabase dbt = dbHelper.getWritableDatabase(); 
                // isListViewRecipes picks what is cleared: when true the whole shopping basket is
                // deleted, otherwise the calorie table is reset.
                if (isListViewRecipes) {                                    //корзина за покупками     
                    dbt.delete("myshopbasket", null, null);
                    dbt.close();
                    
                    datasb.clear();
                    // Each list is replaced by one placeholder row. Its empty ids keep it out of
                    // the edit and add marking above.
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
                    
                    // Calorie rows are kept. Only their pay flag is reset, for every row.
                    dbt.update("mytablecalories", cvc, null, null);
                    dbt.close();
                    
                    
                    datab.clear();
                    mb = new HashMap<String, Object>();
                    mb.clear();
                    mb.clear();
                    // This placeholder uses the calorie adapter's keys, not the basket keys,
                    // because the bought list shows table rows in this mode.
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
                    // The running position in the calorie table starts again from zero after the
                    // reset.
                    PositionTotal = 0; 
                }
                break;
                
            case R.id.ibClearAllPurchasedShopBasketFull:
                //Удалить купленные во вкладке "покупки"
                SQLiteDatabase dbc = dbHelper.getWritableDatabase(); 
                // Only purchased rows (pay = 1) are deleted, so only the bought list is reset and
                // the need-buy list stays as it is.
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
    
}
