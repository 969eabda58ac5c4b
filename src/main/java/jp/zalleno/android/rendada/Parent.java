/*
 * Base activity for the app's screens: the first creation builds one AD and its view, kept in
 * static fields and reused by every later screen. Each onResume moves that single view into the
 * current layout's adArea, detaching it from wherever it sat before. Screens created in landscape
 * request portrait, and the options menu offers the top page and records screens, both reached
 * through transition.
 */
package jp.zalleno.android.rendada;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import jp.maru.android.adynamic.AD;

public abstract class Parent extends Activity {
	private static AD _ad;
	private static View _adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (_ad == null) {
			AD.ADPROVIDER_URL = "http://ads.example/app_android.txt";
			_ad = new AD(this);
			_adView = _ad.getADView();
		}

		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	protected void adRequest() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.adArea);
		// Layouts without an adArea get no ad.
		if (layout != null) {
			View adView = getAdView();
			layout.addView(adView);
		}
	}
	
	protected View getAdView() {
		// A View can have only one parent, so its previous container is emptied before reuse;
		// removeAllViews clears every child of that container, not only the ad.
		LinearLayout layout = (LinearLayout) _adView.getParent();
		if (layout != null) {
			layout.removeAllViews();
		}
		return _adView;
	}

    @Override
    protected void onResume() {
    	adRequest();
        super.onResume();
    }
    
	private boolean test = false;
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ID_TOP, 0, getString(R.string.top_page));
		menu.add(0, MENU_ID_RECORDS, 0, getString(R.string.your_records));
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	// メニュー選択時の処理
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		Class to = null;
		
		switch (item.getItemId()) {
		case MENU_ID_TOP:
			to = Top.class;
			break;
		case MENU_ID_RECORDS:
			to = Check.class;
			break;
		}
		transition(to);
		
		return super.onOptionsItemSelected(item);
	}
	
	// Activity遷移
	protected void transition(Class to){
    	Intent intent = new Intent();
        intent.setClass(this, to);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.hold, R.anim.hold);
        // Only going to Top finishes the current screen; other targets leave it on the back stack.
        if (to == Top.class) finish();
	}
	
	// メニュー用
	private static final int MENU_ID_TOP = Menu.FIRST;
	private static final int MENU_ID_RECORDS = (Menu.FIRST + 1);
}
