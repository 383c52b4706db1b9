/*
 * Checks how item rows are bound: name, category label, text sizes for the font-size setting,
 * colour marker, and when the label is hidden. Rows are bound straight from the adapter, so each
 * one reads the preferences as they are stored at that moment.
 */
package com.ralronex.android.easyshopping;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemListAdapterTest {

	private EasyShoppingDriver app;

	@Before
	public void launch() throws Exception {
		app = new EasyShoppingDriver();
	}

	/** A row bound afresh, so that it reads the settings as they are now. */
	private View row(int position) {
		ListView items = app.items();
		// A null convertView makes the adapter inflate and bind a new row instead of reusing one.
		return items.getAdapter().getView(position, null, items);
	}

	/**
	 * Converts sp to pixels with the display metrics, because getTextSize returns pixels.
	 */
	private float sp(float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
			app.activity.getResources().getDisplayMetrics());
	}

	@Test
	public void rowShowsNameCategoryLabelAndColourMarkerAtMediumSize() {
		View bread = row(0);
		TextView item = (TextView) bread.findViewById(R.id.item);
		TextView category = (TextView) bread.findViewById(R.id.category);

		assertEquals("Bread", item.getText().toString());
		// The default font size setting, "3", gives the item 22sp and the label 12sp.
		assertEquals(sp(22), item.getTextSize(), 0.01);
		assertEquals("Food", category.getText().toString());
		assertEquals(sp(12), category.getTextSize(), 0.01);
		assertEquals(Color.BLUE, app.markerColour(0));
	}

	@Test
	public void fontSizeAndShowCategorySettingsAndNoLabelForAll() {
		// Setting "0" is expected to give the item 12sp and the label 8sp.
		PreferenceManager.getDefaultSharedPreferences(app.activity).edit()
			.putString(ItemListAdapter.FONT_SIZE_PREF_KEY, "0").commit();
		assertEquals(sp(12), ((TextView) row(0).findViewById(R.id.item)).getTextSize(), 0.01);
		assertEquals(sp(8), ((TextView) row(0).findViewById(R.id.category)).getTextSize(), 0.01);

		// The spinner is still on ALL, so Salt is added to ALL.
		app.type("Salt");
		app.click(R.id.new_entry_confirm);
		// Sorted by name, the rows are Bread, Foam, Rice, Salt, Washing agent, so Salt is row 3;
		// an item in ALL gets no label.
		assertEquals(View.GONE, row(3).findViewById(R.id.category).getVisibility()); // Salt, in ALL

		PreferenceManager.getDefaultSharedPreferences(app.activity).edit()
			.putBoolean(ItemListAdapter.DISPLAY_CATEGORY_PREF_KEY, false).commit();
		assertEquals(View.GONE, row(0).findViewById(R.id.category).getVisibility());
	}
}
