/*
 * Collects a product's name, quantity and measure and hands them back through static fields on
 * ShopBasket rather than through intent extras. ShopBasket sets EXT_ADD_EDIT, and for an edit also
 * EXT_TEXT, EXT_COUNT and EXT_TYPE, before this screen opens. onCreate builds a copy of the
 * resources in the saved or system language, labels the form, and prefills it when EXT_ADD_EDIT is
 * 1. onClick checks all three fields. Valid input is written to the EXT_ fields and the screen
 * finishes; otherwise each empty field's label turns red.
 */
package com.brileno.recipes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

public class AddEditProduct extends Activity implements View.OnClickListener {

	/**
	 * Reassigned in every onCreate from the "isLanguage" preference. It falls back to the first
	 * two letters of the system locale, so "en_US" gives "en".
	 */
	public static String isLanguage = "";

	ImageButton ibBackAddEditProduct;

	TextView tvAppNameAddEditProduct,
	         tvAddNameAddEditProduct,
	         tvAddQuantityAddEditProduct,
	         tvAddMeasureAddEditProduct;
	EditText etAddNameAddEditProduct,
	         etAddQuantityAddEditProduct,
	         etAddMeasureAddEditProduct;
	Button   bAddNewProductAddEditProduct,
	         bEditProductAddEditProduct;

	//При установки страны увязать с SharedPreferences
	Resources localResources;

	DBHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.add_edit_product);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dbHelper = new DBHelper(this);

		tvAppNameAddEditProduct        = (TextView)findViewById(R.id.itvAppNameAddEditProduct);
		ibBackAddEditProduct           = (ImageButton)findViewById(R.id.iibBackAddEditProduct);

		tvAddNameAddEditProduct        = (TextView)findViewById(R.id.itvAddNameAddEditProduct);
		etAddNameAddEditProduct        = (EditText)findViewById(R.id.ietAddNameAddEditProduct);

		tvAddQuantityAddEditProduct    = (TextView)findViewById(R.id.itvAddQuantityAddEditProduct);
		etAddQuantityAddEditProduct    = (EditText)findViewById(R.id.ietAddQuantityAddEditProduct);

		tvAddMeasureAddEditProduct     = (TextView)findViewById(R.id.itvAddMeasureAddEditProduct);
		etAddMeasureAddEditProduct     = (EditText)findViewById(R.id.ietAddMeasureAddEditProduct);

		bAddNewProductAddEditProduct   = (Button)findViewById(R.id.ibAddNewProductAddEditProduct);
		bEditProductAddEditProduct     = (Button)findViewById(R.id.ibEditProductAddEditProduct);

		ibBackAddEditProduct.setOnClickListener(this);
		bAddNewProductAddEditProduct.setOnClickListener(this);
		bEditProductAddEditProduct.setOnClickListener(this);

		Configuration sysConfig = getResources().getConfiguration();
		Locale curLocale = sysConfig.locale;

		// The file name is the package name plus "_preferences", which is the same file
		// PreferenceManager's default preferences use, so a language saved on a settings screen is
		// read here.
		SharedPreferences sPref = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		isLanguage = sPref.getString("isLanguage", curLocale.toString().substring(0, 2).toLowerCase());

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// A new Resources over the same assets, with a Configuration that carries only the chosen
		// locale, makes every localResources.getString return that language whatever the system
		// locale is. Locale.setDefault also changes the process-wide default, which the
		// toLowerCase at the save step then uses.
		Configuration conf = new Configuration();
		Locale locale = new Locale(isLanguage);
		Locale.setDefault(locale);
		conf.locale = locale;
		localResources = new Resources(res.getAssets(), dm, conf);

		tvAppNameAddEditProduct.setText(localResources.getString(R.string.shop_basket));

		tvAddNameAddEditProduct.setText(localResources.getString(R.string.name_shop_basket));
		tvAddQuantityAddEditProduct.setText(localResources.getString(R.string.quantity_shop_basket));
		tvAddMeasureAddEditProduct.setText(localResources.getString(R.string.measure_shop_basket));

		bAddNewProductAddEditProduct.setText(localResources.getString(R.string.add_new_product));
		bEditProductAddEditProduct.setText(localResources.getString(R.string.edit_product));

		tvAddNameAddEditProduct.setTextColor(Color.parseColor("#605a5d"));
		tvAddQuantityAddEditProduct.setTextColor(Color.parseColor("#605a5d"));
		tvAddMeasureAddEditProduct.setTextColor(Color.parseColor("#605a5d"));

		// 1 = editing an existing product
		if (ShopBasket.EXT_ADD_EDIT==1) {
			etAddNameAddEditProduct.setText(ShopBasket.EXT_TEXT);
			// String.valueOf on a double always shows a fraction, so a count of 2 is shown as
			// "2.0".
			etAddQuantityAddEditProduct.setText(String.valueOf(ShopBasket.EXT_COUNT));
			etAddMeasureAddEditProduct.setText(ShopBasket.EXT_TYPE);
			// Only one of the two buttons is visible at a time. Both go to the same branch of
			// onClick, so the mode changes only the label the user sees.
			bAddNewProductAddEditProduct.setVisibility(View.GONE);
			bEditProductAddEditProduct.setVisibility(View.VISIBLE);
		} else {
			etAddNameAddEditProduct.setText("");
			etAddQuantityAddEditProduct.setText("");
			etAddMeasureAddEditProduct.setText("");
			bAddNewProductAddEditProduct.setVisibility(View.VISIBLE);
			bEditProductAddEditProduct.setVisibility(View.GONE);
		}
	};

	@Override
	public void onBackPressed() {
		// Resetting to 0 makes the next opening start in add mode. After a save, ShopBasket's
		// onResume resets it once it has applied the result.
		ShopBasket.EXT_ADD_EDIT = 0;
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	protected void onStop() {
		try {
			// Any exception from close is swallowed. The helper is created only in onCreate, so a
			// screen that is stopped and then shown again keeps the closed instance.
			dbHelper.close();
		} catch (Exception e) {}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iibBackAddEditProduct:
			// Same reset as onBackPressed, so leaving by the on-screen arrow also sends the next
			// opening into add mode.
			ShopBasket.EXT_ADD_EDIT = 0;
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.ibAddNewProductAddEditProduct:
		case R.id.ibEditProductAddEditProduct:
			// Each field is trimmed first, so a field holding only spaces counts as empty and
			// blocks the save.
			if ((etAddNameAddEditProduct.getText().toString().trim().length()>0)&&
					(etAddQuantityAddEditProduct.getText().toString().trim().length()>0)&&
					(etAddMeasureAddEditProduct.getText().toString().trim().length()>0)) {
				// The name is stored before the quantity is parsed. If parsing fails, EXT_TEXT
				// already holds the new name while the screen stays open.
				ShopBasket.EXT_TEXT = etAddNameAddEditProduct.getText().toString().trim();
				// A comma is read as the decimal point. A quantity that is still no number, such as
				// a lone ".", is flagged like an empty one and the screen stays open.
				try {
					// For example, "1,5" becomes "1.5" and then 1.5.
					ShopBasket.EXT_COUNT = Double.valueOf(etAddQuantityAddEditProduct.getText().toString().trim().replace(',', '.'));
				} catch (NumberFormatException e) {
					tvAddQuantityAddEditProduct.setTextColor(Color.RED);
					tvAddQuantityAddEditProduct.setText(localResources.getString(R.string.quantity_empty));
					// The break leaves the switch, so EXT_TYPE is not written and finish is not
					// reached.
					break;
				}
				// Lowercasing uses the default locale that onCreate set to the chosen language.
				ShopBasket.EXT_TYPE = etAddMeasureAddEditProduct.getText().toString().trim().toLowerCase();
				// EXT_ADD_EDIT is left as it was here, so ShopBasket can still tell a saved edit
				// from a saved addition when it resumes.
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			} else {
				// Each field is checked on its own, so every empty field is flagged in one pass. A
				// field that is now filled gets its normal label and colour back after an earlier
				// failed attempt.
				if (etAddNameAddEditProduct.getText().toString().trim().length()==0) {
					tvAddNameAddEditProduct.setTextColor(Color.RED);
					tvAddNameAddEditProduct.setText(localResources.getString(R.string.name_empty));
				} else {
					tvAddNameAddEditProduct.setTextColor(Color.parseColor("#605a5d"));
					tvAddNameAddEditProduct.setText(localResources.getString(R.string.name_shop_basket));
				}
				if (etAddQuantityAddEditProduct.getText().toString().trim().length()==0) {
					tvAddQuantityAddEditProduct.setTextColor(Color.RED);
					tvAddQuantityAddEditProduct.setText(localResources.getString(R.string.quantity_empty));
				} else {
					tvAddQuantityAddEditProduct.setTextColor(Color.parseColor("#605a5d"));
					tvAddQuantityAddEditProduct.setText(localResources.getString(R.string.quantity_shop_basket));
				}
				if (etAddMeasureAddEditProduct.getText().toString().trim().length()==0) {
					tvAddMeasureAddEditProduct.setTextColor(Color.RED);
					tvAddMeasureAddEditProduct.setText(localResources.getString(R.string.measure_empty));
				} else {
					tvAddMeasureAddEditProduct.setTextColor(Color.parseColor("#605a5d"));
					tvAddMeasureAddEditProduct.setText(localResources.getString(R.string.measure_shop_basket));
				}
			}
			break;
		}
	}

}
