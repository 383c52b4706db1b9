/*
 * Opens the category screen from the tab activity's menu and checks listing, adding, editing with
 * the colour picker, and deleting. The tab activity is stopped while the screen runs and then
 * restarted, so the test can see the changes in its item list.
 */
package com.ralronex.android.easyshopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageCategoriesActivityTest {

	private EasyShoppingDriver app;
	/**
	 * The screen under test, built from the intent the Categories menu item started.
	 */
	private ManageCategoriesActivity categories;

	/** The Categories menu item starts the screen; the tab screen stops behind it, as on a device. */
	@Before
	public void openCategories() throws Exception {
		app = new EasyShoppingDriver();
		app.menu(R.id.menu_categories);
		app.controller.pause().stop();
		// Robolectric does not run the started intent, so the screen is built from it here.
		categories = Robolectric.buildActivity(ManageCategoriesActivity.class, app.nextStartedActivity()).setup().get();
	}

	/**
	 * Lets the looper run first so the list's rows are laid out before its children are read.
	 */
	private ListView list() {
		EasyShoppingDriver.idle();
		return (ListView) categories.findViewById(R.id.categories);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// Reads the laid-out children, not the adapter, so it reports what is on screen.
		for (int i = 0; i < list().getChildCount(); i++)
			names.add(((TextView) list().getChildAt(i).findViewById(R.id.category)).getText().toString());
		return names;
	}

	/**
	 * Each row has its own rename and delete buttons, found inside that row.
	 */
	private void pressRowButton(int position, int button) {
		list().getChildAt(position).findViewById(button).performClick();
		EasyShoppingDriver.idle();
	}

	@Test
	public void listsCategoriesWithoutAllAndAddsByButtonAndEnterButNotEmpty() {
		// ALL is left out, and the other categories are sorted by name.
		assertEquals(Arrays.asList("Cosmetics", "Food", "Household"), names());

		EditText entry = (EditText) categories.findViewById(R.id.new_category);
		entry.setText("Drinks");
		categories.findViewById(R.id.new_category_confirm).performClick();
		entry.setText("Bakery");
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Bakery was added by Enter just before, and the expected list has no blank and no second
		// Bakery, so this click adds nothing.
		categories.findViewById(R.id.new_category_confirm).performClick();

		assertEquals(Arrays.asList("Bakery", "Cosmetics", "Drinks", "Food", "Household"), names());
	}

	@Test
	public void editDialogStoresNameAndPickedColourButNotAnEmptyName() {
		// Row 1 is Food, because ALL is not listed.
		pressRowButton(1, R.id.rename_button); // Food
		AlertDialog dialog = EasyShoppingDriver.latestAlert();
		EditText name = (EditText) dialog.findViewById(R.id.category_new_name_edit);
		assertEquals("Food", name.getText().toString());

		ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.category_color_picker);
		assertEquals(Color.BLUE, picker.getColor());
		long now = SystemClock.uptimeMillis();
		// A touch at x 0 picks hue 0, red, which later shows as Bread's marker colour.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, picker.getHeight() / 2, 0));
		name.setText("Groceries");
		EasyShoppingDriver.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Cosmetics", "Groceries", "Household"), names());

		// The test relies on the same dialog being shown again, so the name field taken above is
		// still the one on screen.
		pressRowButton(1, R.id.rename_button);
		name.setText("");
		EasyShoppingDriver.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Cosmetics", "Groceries", "Household"), names());

		// After the restart the tab activity shows the new data: Bread under Groceries, with a red
		// marker.
		app.controller.restart().resume();
		assertEquals("Bread (Groceries)", app.rows().get(0));
		assertEquals(Color.RED, app.markerColour(0));
	}

	@Test
	public void deleteAsksAndMovesTheCategorysItemsToAll() {
		pressRowButton(1, R.id.delete_button); // Food
		// The confirmation title names the category being deleted.
		assertEquals("Delete Food?", shadowOf(EasyShoppingDriver.latestAlert()).getTitle().toString());
		EasyShoppingDriver.press(AlertDialog.BUTTON_POSITIVE);

		assertEquals(Arrays.asList("Cosmetics", "Household"), names());
		app.controller.restart().resume();
		// Food's items are now in ALL, so Bread and Rice show no label.
		assertEquals(Arrays.asList("Bread", "Foam (Cosmetics)", "Rice", "Washing agent (Household)"), app.rows());
	}
}
