/*
 * The shopping-list screen, which shows only items whose checked flag is set, filtered by the
 * selected category and sort order. Selecting an item flips its flag in the database and
 * re-queries, so it drops off the list. Whether a tap or a long press does this depends on a
 * preference that is read at every event. The same query builds a plain-text copy of the list to
 * hand to a share chooser. setup must run before any clicks, since it sets the preferences field
 * the click handlers read.
 */
package com.ralronex.android.easyshopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class CurrentListScreen extends ItemListScreen implements 
	AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener 
{
	public CurrentListScreen(Activity parentActivity) {
		super(parentActivity);
	}
	
	public void setup(View screenView) {
		super.setup(screenView);

    	ListView itemList = getItemListView(); 
    	itemList.setOnItemClickListener(this);
    	itemList.setOnItemLongClickListener(this);
    	
    	mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mParentActivity);
	}
	
	@Override 
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// With the long-click preference on, plain taps do nothing.
		if (!useLongClick()) {
			handleItemClick(parent, v, position, id);
		}
	}
	
	@Override 
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Returning false leaves the long press unconsumed when taps are the active gesture.
		if (!useLongClick()) {
			return false;
		}
		handleItemClick(parent, v, position, id);
		return true;
	}

	private void handleItemClick(AdapterView<?> parent, View v, int position, long id) {
    	ListAdapter itemListAdapter = getItemListAdapter();

    	// The cast relies on the adapter being cursor-backed, so getItem returns the cursor moved
    	// to this row.
    	Cursor cursor = (Cursor) itemListAdapter.getItem(position);
    	long rowid = itemListAdapter.getItemId(position);
    	String itemName = ((TextView) v.findViewById(R.id.item)).getText().toString();
    	// The checked flag is read as an integer with nonzero meaning true, and the flipped value
    	// is written back. Every listed item is checked, so this normally clears it, matching the
    	// toast text.
    	boolean itemChecked = (cursor.getInt(DatabaseAccess.KEY_ITEMS_CHECKED_POS) != 0);
    	mParentActivity.getDBAccess().updateItemChecked(rowid, !itemChecked);
    	Toast.makeText(mParentActivity, "Unchecked " + itemName, Toast.LENGTH_SHORT).show();
    	// Re-queries so the toggled item leaves the list.
    	fillItems();
	}
	
	private boolean useLongClick() {
		// The default of false means plain taps toggle items when the preference was never set.
		return mSharedPreferences.getBoolean(USE_LONG_CLICK_PREF_KEY, false);
	}
	
    @Override protected int getLayoutID() { 
    	return R.layout.current_list;
    }
    
	@Override
	protected Cursor performFillItemsQuery() {
		return mParentActivity.getDBAccess().
			getCurrentItems(getSelectedCategory(), mParentActivity.getSortOrder());
	}
	
	@Override
	protected boolean shouldMarkCheckedItems() {
		return false;
	}
	
    /**
     * Returns null when the list is empty. Otherwise it builds text such as "Shopping list:\n -
     * Bread\n - Rice\n", using the same filter and order as the screen.
     */
    private String createShareCurrentListText() {
    	String messageText = null;
    	
		Cursor itemsCursor = mParentActivity.getDBAccess().
			getCurrentItems(getSelectedCategory(), mParentActivity.getSortOrder());
    	// A fresh cursor reports isAfterLast only when it has no rows, so this is the emptiness
    	// test.
    	if (!itemsCursor.isAfterLast()) {
    		itemsCursor.moveToFirst();
    		// Loop through the items of the current list.
    		try {
    			StringBuffer buf = new StringBuffer();
    			buf.append("Shopping list:\n");
    			while (!itemsCursor.isAfterLast()) {
    				String itemName = itemsCursor.getString(DatabaseAccess.KEY_ITEMS_NAME_POS);
    				buf.append(" - ");
    				buf.append(itemName);
    				buf.append("\n");
    				itemsCursor.moveToNext();
    			}
    			messageText = buf.toString();
    		} finally {
    			itemsCursor.close();
    		}
    	} else {
    		itemsCursor.close();
    	}
    	
    	return messageText;
    }
    
    public void shareCurrentList() {
    	final String messageText = createShareCurrentListText();
    	
    	// A null text means nothing to share, so a message is shown instead of the chooser.
    	if (messageText == null) {        	
    		// The current list was empty.
            final AlertDialog.Builder emptyPopup = new AlertDialog.Builder(mParentActivity);
            
            emptyPopup.setMessage(R.string.share_current_list_empty_message);
            emptyPopup.setNeutralButton(R.string.ok, null);
            emptyPopup.create().show();
    		return;
        }

    	final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	
    	shareIntent.setType("text/plain");
    	shareIntent.putExtra(Intent.EXTRA_TEXT, messageText);
    	shareIntent.putExtra(Intent.EXTRA_SUBJECT, 
    			mParentActivity.getString(R.string.share_current_list_message_subject));
    	// Wrapping the send intent in a chooser asks the user which app to share with.
    	final Intent chooserIntent = Intent.createChooser(shareIntent, 
    			mParentActivity.getString(R.string.share_current_list_menu_label));
    	mParentActivity.startActivity(chooserIntent);
    }
	
    private SharedPreferences mSharedPreferences;
    
    static final String USE_LONG_CLICK_PREF_KEY = "current_use_longclick";
}
