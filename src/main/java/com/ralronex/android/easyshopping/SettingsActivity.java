package com.ralronex.android.easyshopping;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preferences from res/xml/settings.xml. The other screens read them from the default
 * shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
