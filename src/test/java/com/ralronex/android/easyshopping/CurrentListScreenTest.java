/*
 * Drives the Current tab: items checked on Master show there, and a tap unchecks an item and
 * removes its row, unless the long-click setting is on, in which case only a long press does.
 */
package com.ralronex.android.easyshopping;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurrentListScreenTest {

	private EasyShoppingDriver app;

	@Before
	public void launch() throws Exception {
		app = new EasyShoppingDriver();
	}

	@Test
	public void showsCheckedItemsAndTapUnchecksTheRowAway() {
		app.tap(0); // Bread
		app.tap(2); // Rice
		app.tab(1);
		assertEquals(Arrays.asList("Bread (Food)", "Rice (Food)"), app.rows());

		// Row 0 on Current is Bread, so this tap unchecks Bread and leaves only Rice.
		app.tap(0);

		assertEquals("Unchecked Bread", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Rice (Food)"), app.rows());
	}

	@Test
	public void longClickSettingLeavesTapsAloneAndUnchecksOnLongPress() {
		// commit writes synchronously, so the setting is already stored when the next tap is
		// handled.
		PreferenceManager.getDefaultSharedPreferences(app.activity).edit()
			.putBoolean(CurrentListScreen.USE_LONG_CLICK_PREF_KEY, true).commit();
		app.tap(0);
		app.tab(1);

		// With the setting on, a plain tap leaves Bread checked.
		app.tap(0);
		assertEquals(Arrays.asList("Bread (Food)"), app.rows());

		app.longPress(0);
		assertEquals(Collections.emptyList(), app.rows());
	}
}
