package com.ralronex.android.easyshopping;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ItemListAdapter extends SimpleCursorAdapter {
	
	static final String DISPLAY_CATEGORY_PREF_KEY = "display_category";
	static final String FONT_SIZE_PREF_KEY = "font_size";

	/**
	 * Kept as a string because the preference is read with getString and then parsed.
	 */
	static final String DEFAULT_FONT_SIZE = "3"; // medium
	static final boolean DEFAULT_DISPLAY_CATEGORY = true; // show category

	private static final String[] CURSOR_ADAPTER_FROM = new String[] {
			DatabaseAccess.KEY_NAME, DatabaseAccess.KEY_CATEGORY_NAME,
			DatabaseAccess.KEY_COLOR };

	private static final int[] CURSOR_ADAPTER_TO = new int[] { R.id.item, R.id.category,
		R.id.categoryColorMarker };

	// We need to store here context, because it is private in the
	// parent class SimpleCursorAdapter
	// This is a default context given in constructor.
	private final Context mContext;

	// Preference knowing the current font size.
	// We want to store it here, so we won't fetch it on each row
	private final SharedPreferences mPreferences;

	// When true, adapter will mark item in green if checked
	// TODO: Re-factor to having here ViewBinder instance. Method
	// setViewBinder exists.
	private final boolean mMarkChecked;

	private int getFontSizePrefValue() {
		int result;
		// A non-numeric stored value falls back to medium. Numbers outside 0..4 fall to the switch
		// defaults.
		try {
			result = Integer.parseInt(mPreferences.getString(FONT_SIZE_PREF_KEY,
					DEFAULT_FONT_SIZE));
		} catch (NumberFormatException e) {
			result = Integer.parseInt(DEFAULT_FONT_SIZE);
		}
		return result;
	}

	private float getItemTextFontSize() {
		float size;
		int pref = getFontSizePrefValue();
		switch (pref) {
		case 0:
			size = 12; // tiny
			break;
		case 1:
			size = 16; // small
			break;
		case 2:
			size = 19; // normal
			break;
		case 3:
			size = 22; // medium
			break;
		case 4:
			size = 28; // large
			break;
		default:
			size = 22; // default is medium
		}
		return size;
	}

	private float getCategoryTextFontSize() {
		float size;
		int pref = getFontSizePrefValue();
		switch (pref) {
		case 0:
			size = 8; // tiny
			break;
		case 1:
			size = 9; // small
			break;
		case 2:
			size = 11; // normal
			break;
		case 3:
			size = 12; // medium
			break;
		case 4:
			size = 13; // large
			break;
		default:
			size = 11;
		}
		return size;
	}

	private boolean shouldDisplayCategory() {
		return mPreferences.getBoolean(DISPLAY_CATEGORY_PREF_KEY, DEFAULT_DISPLAY_CATEGORY);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param layout
	 * @param c
	 * @param markChecked
	 *            when true, items will be displayed in color, when they are
	 *            checked
	 */
	public ItemListAdapter(Context context, int layout, Cursor c, boolean markChecked) {
		super(context, layout, c, CURSOR_ADAPTER_FROM, CURSOR_ADAPTER_TO);
		mContext = context;
		mMarkChecked = markChecked;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

		setViewBinder(new ItemRowViewBinder());
	}

	private class ItemRowViewBinder implements SimpleCursorAdapter.ViewBinder {
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			boolean result;
			// The column indexes are fixed positions in the cursor: 1 item name, 2 category ID, 3
			// checked flag, 4 category name, 5 color. Changing the query's column order breaks
			// this binding.
			if (columnIndex == DatabaseAccess.KEY_ITEMS_NAME_POS) {
				TextView tv = (TextView) view;

				int checked = cursor.getInt(DatabaseAccess.KEY_ITEMS_CHECKED_POS);
				String name = cursor.getString(columnIndex);

				tv.setText(name);
				// Reset on every bind because row views are reused. Without it, a green from an
				// earlier row would stay.
				tv.setTextColor(Color.WHITE);

				if (mMarkChecked && checked != 0) {
					tv.setTextColor(Color.GREEN);
				}

				tv.setTextSize(getItemTextFontSize());

				result = true;
			} else if (columnIndex == DatabaseAccess.KEY_ITEMS_CATEGORY_NAME_POS) {
				TextView tv = (TextView) view;

				// The preference is read per row, so a change shows on the next rebind.
				if (shouldDisplayCategory() == false) {
					tv.setVisibility(View.GONE);
				} else {
					// Reset for the same reason as the text color: a reused view may have been
					// hidden.
					tv.setVisibility(View.VISIBLE);

					String categoryName = cursor.getString(columnIndex);
					long categoryID = cursor.getLong(DatabaseAccess.KEY_ITEMS_CATEGORY_POS);

					// A category ID of -1 means the item has no category, so the label is hidden.
					if (categoryID != DatabaseAccess.NULL_CATEGORY_ID)
						tv.setText(categoryName);
					else
						tv.setVisibility(View.GONE);

					tv.setTextSize(getCategoryTextFontSize());
				}
				result = true;
			} else if (columnIndex == DatabaseAccess.KEY_ITEMS_CATEGORY_COLOR_POS) {
				view.setBackgroundColor(cursor.getInt(columnIndex));
				result = true;
			} else {
				// Returning false lets SimpleCursorAdapter bind any other column its default way.
				result = false;
			}
			return result;
		}
	}

}
