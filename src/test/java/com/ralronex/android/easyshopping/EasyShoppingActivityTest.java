package com.ralronex.android.easyshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasyShoppingActivityTest {

	@Test
	public void launcherStartsTabsWithSeededItemsAndDefaultSettings() throws Exception {
		EasyShoppingActivity activity = (EasyShoppingActivity) Launch.launch().get();
		TabHost tabHost = activity.getTabHost();

		assertEquals(Arrays.asList("Master", "Current"), Launch.tabNames(tabHost));
		assertEquals(0, tabHost.getCurrentTab());
		assertEquals(Arrays.asList("Bread (Food)", "Foam (Cosmetics)", "Rice (Food)", "Washing agent (Household)"),
			Launch.rows((ListView) tabHost.getCurrentView().findViewById(R.id.items)));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("alpha", prefs.getString("sort_order", null));
		assertEquals("3", prefs.getString("font_size", null));
		assertTrue(prefs.getBoolean("display_category", false));
		assertTrue(prefs.contains("current_use_longclick"));
	}
}
