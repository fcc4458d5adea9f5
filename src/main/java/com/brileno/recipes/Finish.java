/*
 * Closing screen for a recipe. It shows an ad banner, a picture and, when one exists, a web link,
 * all picked at run time by resource name from Composition.PUB_ID. The recipe id and name arrive
 * as intent extras. They are sent back when the user leaves by the back button or the system back
 * key, both of which start Composition afresh and finish this screen. onCreate also builds a
 * language-specific copy of the resources in the same way as the other screens.
 */
package com.brileno.recipes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;

public class Finish extends Activity implements View.OnClickListener {

	public final static String EXT_REC_ID = "rec_id";
	public final static String EXT_REC_NAME = "rec_name";

	public static int recipes = 0;

	public static String isLanguage = "";

	ImageView imageView;
	Bitmap bitmap;
	TextView textLink, takeView;

	DBHelper dbHelper;

	//При установки страны увязать с SharedPreferences
	Resources localResources;

	ImageButton iBack;

	String REC_ID = "", REC_NAME = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.finish);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		AdView adView = (AdView) findViewById(R.id.adViewF);
	    adView.loadAd(new AdRequest());

		// The starting Intent must carry extras, because getExtras returns null when there are
		// none.
		final Bundle intentNew = getIntent().getExtras();
		REC_ID = intentNew.getString(Finish.EXT_REC_ID);
		REC_NAME = intentNew.getString(Finish.EXT_REC_NAME);

		imageView = (ImageView) findViewById(R.id.indexImageT);
		takeView = (TextView)findViewById(R.id.textTakenName);
		textLink  = (TextView)findViewById(R.id.textLinkT);
		iBack  = (ImageButton)findViewById(R.id.iBBack_finish);

		iBack.setOnClickListener(this);

		// The link starts hidden. getIdentifier returns 0 when no "link_" string exists for this
		// PUB_ID, getString(0) then throws, and the catch leaves the link hidden.
		textLink.setVisibility(View.GONE);
		try {
			int idId = getResources().getIdentifier("link_" + Composition.PUB_ID, "string", getPackageName());
			String strValue = getString(idId);
			textLink.setText(strValue);
			textLink.setVisibility(View.VISIBLE);
	        // Linkify turns any web address in the text into a tappable link.
	        Linkify.addLinks(textLink, Linkify.WEB_URLS);
		} catch (Exception e) {}

		try {
			// The drawable name is built the same way, so a PUB_ID of 3 gives "pub3".
			// R.drawable.index is shown when no such picture decodes.
			int idId = getResources().getIdentifier("pub" + Composition.PUB_ID, "drawable", getPackageName());
			bitmap = BitmapFactory.decodeResource(getResources(), idId);
			// decodeResource returns null when nothing decodes, for example when no such drawable
			// exists. Both that case and an exception fall back to R.drawable.index.
			if (bitmap == null) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.index);
		} catch (Exception e) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.index);
		}

		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is looked up again on each tap. A browser intent is started only when a
				// non-empty string was found, so the picture does nothing when there is no link.
				String strValue = "";
				try {
					int idId = getResources().getIdentifier("link_" + Composition.PUB_ID, "string", getPackageName());
					strValue = getString(idId);
				} catch (Exception e) {}
				if (strValue.length()>0) {
					Intent execute = new Intent();
					execute.setAction(Intent.ACTION_VIEW);
					execute.addCategory(Intent.CATEGORY_BROWSABLE);
					execute.setData(Uri.parse(strValue));
					startActivity(execute);
				}
			}
		});

		dbHelper = new DBHelper(this);

		Configuration sysConfig = getResources().getConfiguration();
		Locale curLocale = sysConfig.locale;

		SharedPreferences sPref = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		isLanguage = sPref.getString("isLanguage", curLocale.toString().substring(0, 2).toLowerCase());

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = new Configuration();
		Locale locale = new Locale(isLanguage);
		Locale.setDefault(locale);
		conf.locale = locale;
		localResources = new Resources(res.getAssets(), dm, conf);

	};

	@Override
	public void onBackPressed() {
		// Composition is started again with the same id and name rather than resumed, so it
		// rebuilds its view of the recipe. onClick repeats these steps for the back button.
		Intent intent = new Intent();
		intent.setClass(this, Composition.class);
		intent.putExtra(EXT_REC_ID, REC_ID);
		intent.putExtra(EXT_REC_NAME, REC_NAME);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iBBack_finish:
			Intent intent = new Intent();
			intent.setClass(this, Composition.class);
			intent.putExtra(EXT_REC_ID, REC_ID);
			intent.putExtra(EXT_REC_NAME, REC_NAME);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		try {
			// The helper is closed whenever the screen stops, and any exception from close is
			// ignored.
			dbHelper.close();
		} catch (Exception e) {}
		super.onStop();
	}

}
