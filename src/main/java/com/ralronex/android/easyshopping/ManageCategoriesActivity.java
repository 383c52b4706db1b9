/*
 * Lets the user add, rename, recolour and delete categories, listing them from
 * DatabaseAccess.getSubcategories through a ManageCategoryListItemAdapter. The adapter's row
 * buttons store the chosen category's id, name and colour in this activity and then call
 * showDialog. The dialogs are built once in onCreateDialog and refilled from those stored fields
 * in onPrepareDialog before every showing. Each change writes to the database and then calls
 * fillCategories, which swaps a fresh cursor into the existing adapter. The database connection is
 * opened in onCreate and closed in onDestroy.
 */
package com.ralronex.android.easyshopping;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class ManageCategoriesActivity extends ActivityGroup
{
    /**
     * Dialog ids passed to showDialog; they select the branch taken in onCreateDialog and
     * onPrepareDialog.
     */
    public final static int EDIT_DIALOG_ID = 1;
    public final static int DELETE_DIALOG_ID = 2;

    private ListView mCategoryListView;
    private EditText mNewCategoryEditText;
    private DatabaseAccess mDBAccess;

    /**
     * The list adapter sets these selected-category fields before a dialog is shown, and the
     * dialog builders and preparers read them.
     */
    private long   mSelectedCategoryId;
    private String mSelectedCategoryName;
    private int    mSelectedCategoryColor;
    
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.manage_categories_list);
        mCategoryListView = (ListView) findViewById (R.id.categories);
        setupNewCategoryView ();
        mDBAccess = new DatabaseAccess (this);
        // Must be open before fillCategories queries it on the next line.
        mDBAccess.open();
        fillCategories ();
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy ();
        mDBAccess.close();
    }

    private void fillCategories ()
    {
        Cursor c = mDBAccess.getSubcategories();
        startManagingCursor (c);

        String[] from = {DatabaseAccess.KEY_NAME};
        int[] to = {android.R.id.text1};
        ManageCategoryListItemAdapter entries = (ManageCategoryListItemAdapter) mCategoryListView.getAdapter();
        
        // The first call creates the adapter. Later calls keep it and only replace its cursor.
        // changeCursor closes the old cursor, so it is released from activity management first.
        if (entries == null)
        {
            entries =
                new ManageCategoryListItemAdapter (this, R.layout.manage_categories_list_row, c, from, to, this);
            mCategoryListView.setAdapter (entries);
        } else {
            stopManagingCursor (entries.getCursor());
            entries.changeCursor (c);
        }
    }

    private void confirmNewEntry ()
    {
        String newCategoryText = mNewCategoryEditText.getText().toString();
        // Empty input is ignored; a new category starts with colour 0.
        if (newCategoryText != null && newCategoryText.length() > 0)
        {
            mDBAccess.insertCategory (newCategoryText, 0);
            mNewCategoryEditText.setText ("");
            fillCategories ();
        }
    }
    
    private void setupNewCategoryView ()
    {
        mNewCategoryEditText = (EditText) findViewById (R.id.new_category);

        Button newCategoryConfirmButton = (Button) findViewById (R.id.new_category_confirm);
        newCategoryConfirmButton.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                confirmNewEntry ();
            }
        });

        mNewCategoryEditText.setOnKeyListener (new View.OnKeyListener () {
            public boolean onKey (View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so both the key-down and key-up of one Enter
                // press can call confirmNewEntry. The second call finds the field already cleared
                // and adds nothing.
                boolean eventHandled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    confirmNewEntry ();
                    eventHandled = true;
                }
                return eventHandled;
            }
        });
   }

    public void setSelectedCategoryId (long selectedCategoryId)
    {
        this.mSelectedCategoryId = selectedCategoryId;
    }

    public void setSelectedCategoryName (String selectedCategoryName)
    {
        this.mSelectedCategoryName = selectedCategoryName;
    }

    public void setSelectedCategoryColor (int selectedCategoryColor)
    {
        this.mSelectedCategoryColor = selectedCategoryColor;
    }

    /**
     * Deletes directly, without the confirmation dialog, then reloads the list.
     */
    public void deleteCategory (int categoryId)
    {
        mDBAccess.deleteCategory (categoryId);
        fillCategories ();
    }

    private Dialog createEditDialog ()
    {
        LayoutInflater factory = LayoutInflater.from (this);
        View           textEntryView = factory.inflate (R.layout.category_edit_dialog, null);

        return new AlertDialog.Builder (this)
            .setTitle (R.string.category_edit_dialog_title)
            .setView (textEntryView)
            .setPositiveButton (R.string.ok, new DialogInterface.OnClickListener ()
            {
                public void onClick (DialogInterface dialog, int whichButton)
                {
                    AlertDialog  alertDialog = (AlertDialog) dialog;
                    TextView     newNameEditView = (TextView) alertDialog.findViewById (R.id.category_new_name_edit);
                    CharSequence newName = newNameEditView.getText().toString();
                    
                    // An empty name cancels the whole save, so a colour chosen in the same dialog
                    // is dropped too.
                    if (newName != null && newName.length() != 0)
                    {
                        ColorPicker newColorPicker = (ColorPicker) alertDialog.findViewById (R.id.category_color_picker);
                        int         newColor =  newColorPicker.getColor();
                        
                        // Both updates target mSelectedCategoryId as set by the row whose edit
                        // button opened the dialog.
                        mDBAccess.updateCategoryName (mSelectedCategoryId, newName.toString());
                        mDBAccess.updateCategoryColor (mSelectedCategoryId, newColor);
                        fillCategories ();
                    }
                }
            })
            .setNegativeButton (R.string.cancel, new DialogInterface.OnClickListener ()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                }
            })
            .create();
    }

    /**
     * showDialog reuses the dialog built once by createEditDialog, so the name field and colour
     * picker are reset here to the currently selected category each time it appears.
     */
    private void prepareEditDialog (Dialog dialog)
    {
        TextView newNameEditView = (TextView) dialog.findViewById (R.id.category_new_name_edit);
        newNameEditView.setText (mSelectedCategoryName);
        // With select-all on focus, typing replaces the old name instead of appending to it.
        newNameEditView.setSelectAllOnFocus (true);
        newNameEditView.clearFocus();

        ColorPicker colorPicker = (ColorPicker) dialog.findViewById (R.id.category_color_picker);
        colorPicker.setColor (mSelectedCategoryColor);
    }
    
    private Dialog createDeleteDialog ()
    {
        // The title given here is overwritten by prepareDeleteDialog before each showing.
        return new AlertDialog.Builder (this)
            .setTitle ("xxx")
            .setPositiveButton (R.string.ok, new DialogInterface.OnClickListener ()
            {
                public void onClick (DialogInterface dialog, int whichButton)
                {
                    mDBAccess.deleteCategory (mSelectedCategoryId);
                    fillCategories ();
                }
            })
            .setNegativeButton (R.string.cancel, new DialogInterface.OnClickListener ()
            {
                public void onClick (DialogInterface dialog, int whichButton)
                {

                }
            })
            .create ();
    }

    private void prepareDeleteDialog (Dialog dialog)
    {
        AlertDialog  alertDialog = (AlertDialog) dialog;
        // For example, a prefix string of Delete and a selected name of Dairy give the title
        // Delete Dairy?.
        String       title = getResources().getString (R.string.category_delete_dialog_title_prefix) + " " +
                             mSelectedCategoryName + "?";
        alertDialog.setTitle (title);
    }
    
    @Override
    protected Dialog onCreateDialog (int id)
    {
        // An unknown id leaves the result null.
        Dialog dialog = null;

        switch (id)
        {
            case EDIT_DIALOG_ID:
                dialog = createEditDialog ();
                break;
                
            case DELETE_DIALOG_ID:
                dialog = createDeleteDialog ();
                break;
        }
        
        return dialog;
    }


    @Override
    protected void onPrepareDialog (int id, Dialog dialog)
    {
        switch (id)
        {
            case EDIT_DIALOG_ID:
                prepareEditDialog (dialog);
                break;
                
            case DELETE_DIALOG_ID:
                prepareDeleteDialog (dialog);
                break;
        }
    }
}
