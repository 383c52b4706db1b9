/*
 * Loads default preference values from R.xml.settings at startup, without re-reading them once
 * applied, logs every stored preference, and defines the two sort-order strings.
 */
package com.ralronex.android.easyshopping;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Log;

public class EasyShoppingApplication extends Application {

	public static final String SORT_ORDER_ALPHA = "alpha";
	public static final String SORT_ORDER_CATEGORIES = "categories";
	
	@Override
	public void onCreate() {
		PreferenceManager.setDefaultValues(this, R.xml.settings,false);
		Log.i("xxx", "" + PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getAll());
	}

}
