/*
 * Launches the app through its launcher intent and checks the tab activity end to end: tabs and
 * seeded items, default settings, the tab kept across a stop, the sort toggle, share, settings,
 * clear data and about. Most tests go through EasyShoppingDriver, which lets the main looper run
 * after each step so posted work is done before the assertions.
 */
package com.ralronex.android.easyshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EasyShoppingActivityTest {

	@Test
	public void launcherStartsTabsWithSeededItemsAndDefaultSettings() throws Exception {
		// Launch.launch starts whichever activity the launcher intent resolves to, hence the cast.
		EasyShoppingActivity activity = (EasyShoppingActivity) Launch.launch().get();
		TabHost tabHost = activity.getTabHost();

		assertEquals(Arrays.asList("Master", "Current"), Launch.tabNames(tabHost));
		assertEquals(0, tabHost.getCurrentTab());
		// By default items are sorted by name, each with its category label.
		assertEquals(Arrays.asList("Bread (Food)", "Foam (Cosmetics)", "Rice (Food)", "Washing agent (Household)"),
			Launch.rows((ListView) tabHost.getCurrentView().findViewById(R.id.items)));

		// null fallbacks make these checks prove the defaults were stored, not only supplied in
		// code.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("alpha", prefs.getString("sort_order", null));
		assertEquals("3", prefs.getString("font_size", null));
		assertTrue(prefs.getBoolean("display_category", false));
		// For the long-click setting only its presence is checked, not its value.
		assertTrue(prefs.contains("current_use_longclick"));
	}

	@Test
	public void selectedTabComesBackAfterStopAndStart() throws Exception {
		EasyShoppingDriver app = new EasyShoppingDriver();
		app.tab(1);
		// pause comes before stop, as in the real lifecycle; the selected tab has to be saved by
		// the time stop returns.
		app.controller.pause().stop();

		// The second launch in the same test has to come back on tab 1, the tab picked before the
		// stop.
		assertEquals(1, new EasyShoppingDriver().activity.getTabHost().getCurrentTab());
	}

	@Test
	public void sortOrderTogglesTheListsAndTheTitleNamesTheNextOrder() throws Exception {
		EasyShoppingDriver app = new EasyShoppingDriver();
		// The title names the order the item switches to, not the one in use.
		assertEquals("Sort by category", app.optionsMenu().findItem(R.id.menu_sort_order).getTitle().toString());

		app.menu(R.id.menu_sort_order);

		// By category: Cosmetics, Food, Household, and by name within Food.
		assertEquals(Arrays.asList("Foam (Cosmetics)", "Bread (Food)", "Rice (Food)", "Washing agent (Household)"),
			app.rows());
		assertEquals("Sort alphabetically", app.optionsMenu().findItem(R.id.menu_sort_order).getTitle().toString());

		app.menu(R.id.menu_sort_order);
		// A second toggle goes back to alphabetical, with Bread first.
		assertEquals("Bread (Food)", app.rows().get(0));
	}

	@Test
	public void shareSendsTheCurrentListOrSaysItIsEmpty() throws Exception {
		EasyShoppingDriver app = new EasyShoppingDriver();
		// With nothing checked, sharing has to show an alert and start no activity, and leaves
		// checks that nothing acquired in shareCurrentList stays open.
		assertFalse(EasyShoppingDriver.leaves("shareCurrentList", () -> app.menu(R.id.menu_share_current_list)));
		assertEquals("The current list is empty.", shadowOf(EasyShoppingDriver.latestAlert()).getMessage().toString());
		assertNull(app.nextStartedActivity());

		app.tap(0); // Bread
		app.tap(2); // Rice
		app.menu(R.id.menu_share_current_list);

		// The send intent comes wrapped in a chooser; its text lists only the checked items'
		// names, one per line.
		Intent chooser = app.nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Shopping list:\n - Bread\n - Rice\n", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void settingsScreenShowsTheSettingsThatTheListsRead() throws Exception {
		EasyShoppingDriver app = new EasyShoppingDriver();
		app.menu(R.id.menu_settings);
		Intent intent = app.nextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		// The captured intent is not run by itself, so the settings screen is built from it here.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		for (String key : new String[] {"current_use_longclick", "sort_order", "font_size", "display_category"})
			assertTrue(key, settings.findPreference(key) != null);
		ListView list = settings.getListView();
		// Lets the looper run so the preference list has its rows before the click.
		EasyShoppingDriver.idle();
		// Position 3 is Show category; clicking it turns display_category off from its default of
		// true, so the rows lose their labels.
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3)); // Show category

		assertEquals(Arrays.asList("Bread", "Foam", "Rice", "Washing agent"), app.rows());
	}

	@Test
	public void clearDataCancelKeepsAllAndOkLeavesOnlyAll() throws Exception {
		EasyShoppingDriver app = new EasyShoppingDriver();
		app.menu(R.id.menu_clear_data);
		// Cancel keeps all four items.
		EasyShoppingDriver.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, app.rows().size());

		app.menu(R.id.menu_clear_data);
		EasyShoppingDriver.press(AlertDialog.BUTTON_POSITIVE);

		// OK removes every item and every category but ALL, so the spinner holds just one entry.
		assertEquals(Collections.emptyList(), app.rows());
		Spinner categories = (Spinner) app.view(R.id.categories);
		assertEquals(1, categories.getCount());
		assertEquals("ALL", ((Cursor) categories.getItemAtPosition(0)).getString(DatabaseAccess.KEY_CATEGORIES_NAME_POS));
	}

	@Test
	public void aboutShowsTitleAndAboutTextInWebView() throws Exception {
		EasyShoppingDriver app = new EasyShoppingDriver();
		app.menu(R.id.menu_about);

		// The about dialog is not an AlertDialog, so it is fetched with getLatestDialog.
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertEquals("About Easy Shopping", shadowOf(about).getTitle().toString());
		// getLastLoadData returns the HTML that was passed to loadData.
		String text = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadData().data;
		assertTrue(text, text.contains("Easy Shopping") && text.contains("Icon: placeholder"));
	}
}
