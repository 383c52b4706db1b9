/*
 * Base for a screen that lists items filtered by a category spinner, hosted inside an
 * EasyShoppingActivity. Subclasses supply the item query and say whether checked items are marked.
 * Until setup binds the views, fillItems and fillCategories return without doing anything. Picking
 * a spinner entry stores its row id as the current category and reloads the items, so the item
 * list follows the spinner.
 */
package com.ralronex.android.easyshopping;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

public abstract class ItemListScreen
{
    private ListView mItemListView;
    private Spinner  mCategoriesSpinner;
    /**
     * Category filter handed to subclasses through getSelectedCategory; it starts as
     * DatabaseAccess.NULL_CATEGORY_ID until the spinner reports a selection.
     */
    private long     mCategory;
    private boolean  mSetUp = false;
    protected EasyShoppingActivity mParentActivity;
    protected View mScreenView;

    protected abstract Cursor performFillItemsQuery () ;
    protected abstract boolean shouldMarkCheckedItems () ;

    protected abstract int getLayoutID () ;

    public ItemListScreen (Activity parentActivity)
    {
        // The cast throws ClassCastException unless the host activity is an EasyShoppingActivity.
        mParentActivity = (EasyShoppingActivity) parentActivity;
        mCategory = DatabaseAccess.NULL_CATEGORY_ID;
    }

    public void setup (View screenView)
    {
        mSetUp = true;
        mScreenView = screenView;
        mItemListView = (ListView) mScreenView.findViewById (R.id.items);
        setupCategoriesSpinner();
        // Items load before the spinner gets its adapter, so the first list uses the initial
        // category and is refilled once the spinner selects an entry.
        fillItems();
        fillCategories();
    }

    private void setupCategoriesSpinner ()
    {
        mCategoriesSpinner = (Spinner) mScreenView.findViewById (R.id.categories);
        mCategoriesSpinner.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {
            public void onItemSelected (AdapterView<?> parent, View view, int position, long id)
            {
                // The id is the _id of the category row behind the spinner's cursor adapter.
                mCategory = id;
                fillItems();
            }

            public void onNothingSelected (AdapterView<?> arg0)
            {
            }
        });
    }
    
    public void fillCategories ()
    {
        if (mSetUp == false)
            return;
        
        Cursor c = mParentActivity.getDBAccess().getCategories();
        mParentActivity.startManagingCursor (c);

        String[] from = {DatabaseAccess.KEY_NAME};
        int[] to = {android.R.id.text1};
        SimpleCursorAdapter adapter =
            new SimpleCursorAdapter (mParentActivity, android.R.layout.simple_spinner_item, c, from, to);
        adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        mCategoriesSpinner.setAdapter (adapter);
    }

    public void fillItems ()
    {
        if (mSetUp == false)
            return;
        
        Cursor     c = performFillItemsQuery();
        mParentActivity.startManagingCursor (c);
        
        // The cast assumes the list view holds either no adapter or an ItemListAdapter.
        ItemListAdapter entries = (ItemListAdapter) mItemListView.getAdapter();

        if (entries == null)
        {
            entries = new ItemListAdapter (mParentActivity, R.layout.item_list_row, c, shouldMarkCheckedItems());
            mItemListView.setAdapter (entries);
        } else {
            // changeCursor closes the old cursor, so the activity stops managing it first instead
            // of later acting on a closed cursor.
            mParentActivity.stopManagingCursor (entries.getCursor());
            entries.changeCursor (c);
        }
    }
    

    protected EasyShoppingApplication getEasyShoppingApplication ()
    {
        return (EasyShoppingApplication) mParentActivity.getApplication();
    }
    
    protected ListView getItemListView ()
    {
        return mItemListView;
    }

    protected ListAdapter getItemListAdapter ()
    {
        return mItemListView.getAdapter ();
    }
    
    protected Spinner getCategoriesSpinner()
    {
        return mCategoriesSpinner;
    }

    protected long getSelectedCategory ()
    {
        return mCategory;
    }
    
    /**
     * Empty hooks; subclasses override them to keep their own state across recreation.
     */
    public void onSaveInstanceState (Bundle outState)
    {
    }
    
    public void onRestoreInstanceState(Bundle state)
    {
    }
}
