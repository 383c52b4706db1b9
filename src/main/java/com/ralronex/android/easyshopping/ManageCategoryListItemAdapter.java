/*
 * Binds each category row for the management screen and gives it delete and edit buttons. Each
 * bound row gets new click listeners that capture that row's id, name and colour. Clicking one
 * copies those values into ManageCategoriesActivity and asks it to show the matching dialog, so
 * the dialogs act on the row that was clicked.
 */
package com.ralronex.android.easyshopping;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ManageCategoryListItemAdapter extends SimpleCursorAdapter
{
    /**
     * The activity that receives the selected category and shows the dialogs.
     */
    private ManageCategoriesActivity manageCategoriesActivity;
    
    public ManageCategoryListItemAdapter (Context context, int layout, Cursor c, String[] from, int[] to,
                                          ManageCategoriesActivity manageCategoriesActivity)
    {
        super (context, layout, c, from, to);
        this.manageCategoriesActivity = manageCategoriesActivity;
    }

    private class DeleteCategoryListener implements View.OnClickListener
    {
        private String mCategoryName;
        private int    mCategoryId;
        
        public DeleteCategoryListener (int categoryId, String categoryName)
        {
            mCategoryName = categoryName;
            mCategoryId   = categoryId;
        }
        
        public void onClick (View v)
        {
            // The colour is not set here; the delete dialog reads only the id and name.
            manageCategoriesActivity.setSelectedCategoryId (mCategoryId);
            manageCategoriesActivity.setSelectedCategoryName (mCategoryName);
            manageCategoriesActivity.showDialog (ManageCategoriesActivity.DELETE_DIALOG_ID);
        }
    }

    private class EditCategoryListener implements View.OnClickListener
    {
        private int    categoryId;
        private String categoryName;
        private int    categoryColor;
        
        public EditCategoryListener (int categoryId, String categoryName, int categoryColor)
        {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.categoryColor = categoryColor;
        }
        
        public void onClick (View v)
        {
            manageCategoriesActivity.setSelectedCategoryId (categoryId);
            manageCategoriesActivity.setSelectedCategoryName (categoryName);
            manageCategoriesActivity.setSelectedCategoryColor (categoryColor);
            manageCategoriesActivity.showDialog (ManageCategoriesActivity.EDIT_DIALOG_ID);
        }
    }
    
    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is, so the superclass binding runs only for new rows; the
        // name is set explicitly below in both cases.
        View row = convertView == null ? super.getView (position, convertView, parent) : convertView;
        Cursor cursor = (Cursor) getItem (position);
        // Columns are read by fixed position, so the cursor must hold the row id, name and colour
        // at the DatabaseAccess position constants.
        int    id    = cursor.getInt (DatabaseAccess.KEY_ROWID_POS);
        String name  = cursor.getString (DatabaseAccess.KEY_CATEGORIES_NAME_POS);
        int    color = cursor.getInt (DatabaseAccess.KEY_CATEGORIES_COLOR_POS);

        TextView categoryNameView = (TextView) row.findViewById (R.id.category);
        categoryNameView.setText (name);
        
        ImageButton deleteButton = (ImageButton) row.findViewById (R.id.delete_button);
        // Listeners are replaced on every bind, so a recycled row never keeps the values of the
        // row it showed before.
        deleteButton.setOnClickListener (new DeleteCategoryListener (id, name));

        ImageButton editButton = (ImageButton) row.findViewById (R.id.rename_button);
        editButton.setOnClickListener (new EditCategoryListener (id, name, color));

        return row;
    }
}
