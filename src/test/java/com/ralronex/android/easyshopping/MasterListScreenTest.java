/*
 * Drives the Master tab: adding items to the spinner's category, ignoring empty input, toggling
 * checked by tap, filtering by category on both tabs, and the row commands delete, rename and
 * change category.
 */
package com.ralronex.android.easyshopping;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MasterListScreenTest {

	private EasyShoppingDriver app;

	@Before
	public void launch() throws Exception {
		app = new EasyShoppingDriver();
	}

	/**
	 * The new-name field of the rename dialog, taken from the latest alert.
	 */
	private EditText renameField() {
		return (EditText) EasyShoppingDriver.latestAlert().findViewById(R.id.new_name_edit);
	}

	@Test
	public void addsItemToTheSpinnersCategoryByButtonAndByEnter() {
		// Spinner positions: 0 is ALL and 2 is Food.
		app.pickCategory(2); // Food
		app.type("Milk");
		app.click(R.id.new_entry_confirm);
		app.type("Eggs");
		// Enter has to add the entry the same way the button does.
		app.pressEnter();

		assertEquals(Arrays.asList("Bread (Food)", "Eggs (Food)", "Milk (Food)", "Rice (Food)"), app.rows());
	}

	@Test
	public void emptyEntryOrEmptyNewNameChangesNothing() {
		app.type("");
		app.click(R.id.new_entry_confirm);
		app.pressEnter();
		// Command 1 is Rename; an empty new name has to leave Bread as it is.
		app.command(0, 1);
		renameField().setText("");
		EasyShoppingDriver.press(AlertDialog.BUTTON_POSITIVE);

		assertEquals(Arrays.asList("Bread (Food)", "Foam (Cosmetics)", "Rice (Food)", "Washing agent (Household)"),
			app.rows());
	}

	@Test
	public void tapTogglesCheckedWithToastAndGreenRow() {
		app.tap(0);
		assertEquals("Checked Bread", ShadowToast.getTextOfLatestToast());
		// A checked item shows in green, and an unchecked one in white.
		assertEquals(Color.GREEN, ((TextView) app.row(0).findViewById(R.id.item)).getCurrentTextColor());

		app.tap(0);
		assertEquals("Unchecked Bread", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.WHITE, ((TextView) app.row(0).findViewById(R.id.item)).getCurrentTextColor());
	}

	@Test
	public void spinnerFiltersByCategoryOnBothTabsAndAllShowsEverything() {
		app.tap(0); // Bread
		// Bread and Foam are checked, so Current filtered to Food shows only Bread.
		app.tap(1); // Foam
		app.pickCategory(2); // Food
		assertEquals(Arrays.asList("Bread (Food)", "Rice (Food)"), app.rows());

		app.pickCategory(0); // ALL
		assertEquals(4, app.rows().size());

		app.tab(1);
		// This spinner is the one inside the Current tab's view, so the filter is picked again
		// there.
		app.pickCategory(2);
		assertEquals(Arrays.asList("Bread (Food)"), app.rows());
	}

	@Test
	public void deleteCommandRemovesTheRow() {
		// Command 0 is Delete.
		app.command(0, 0);

		assertEquals(Arrays.asList("Foam (Cosmetics)", "Rice (Food)", "Washing agent (Household)"), app.rows());
	}

	@Test
	public void renameDialogIsPrefilledAndOkStoresTheName() {
		app.command(0, 1);
		assertEquals("Bread", renameField().getText().toString());

		renameField().setText("Toast");
		EasyShoppingDriver.press(AlertDialog.BUTTON_POSITIVE);

		// Renamed to Toast, the row moves to its place in name order.
		assertEquals(Arrays.asList("Foam (Cosmetics)", "Rice (Food)", "Toast (Food)", "Washing agent (Household)"),
			app.rows());
	}

	/**
	 * Opens Change category for Bread, clicks a category in the dialog's list and then presses the
	 * given button.
	 */
	private void changeCategory(int categoryPosition, int button) {
		app.command(0, 2);
		// This dialog is not an AlertDialog, so it is fetched with getLatestDialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView categories = (ListView) dialog.findViewById(R.id.categories);
		// Lets the looper run so the dialog's list has rows to click.
		EasyShoppingDriver.idle();
		categories.performItemClick(categories.getChildAt(categoryPosition), categoryPosition,
			categories.getItemIdAtPosition(categoryPosition));
		dialog.findViewById(button).performClick();
		EasyShoppingDriver.idle();
	}

	@Test
	public void changeCategoryStoresOnOkAndCancelChangesNothing() {
		// In the dialog's list, position 3 is Household and position 1 is Cosmetics.
		changeCategory(3, R.id.ok); // Household
		assertEquals("Bread (Household)", app.rows().get(0));

		// Cancel discards the Cosmetics pick, so Bread stays in Household.
		changeCategory(1, R.id.cancel); // Cosmetics
		assertEquals("Bread (Household)", app.rows().get(0));
	}
}
