/*
 * Shows the items of the selected category, adds new items from a text field, toggles an item's
 * checked state on tap and offers delete, rename and change-category commands on long press. It
 * extends ItemListScreen for the list and category spinner. It registers itself with the parent
 * activity as a DialogDelegate, building its dialogs in onCreateDialog and refreshing them in
 * onPrepareDialog. A long press records the item's id and name, and the command dialog and the
 * dialogs it opens all act on that recorded item. Each database change is followed by fillItems so
 * the list shows the new state.
 */
package com.ralronex.android.easyshopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class MasterListScreen extends ItemListScreen
                              implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
                              DialogDelegate
{
    /**
     * Indexes into R.array.item_commands as the command dialog reports them, so they must follow
     * the order of that array's entries.
     */
    private final static int DELETE_COMMAND_POS     = 0;
    private final static int RENAME_COMMAND_POS     = 1;
    private final static int CHANGE_CATEGORY_POS    = 2;
    
    /**
     * Id under which this screen registers with the parent activity; the dialog ids below are the
     * ones this screen builds.
     */
    private final static int DIALOG_DELEGATE_ID     = 100;
    private final static int ITEM_COMMANDS_DIALOG_ID = 101;
    private final static int RENAME_DIALOG_ID        = 102;
    private final static int CHANGE_CATEGORY_DIALOG_ID = 103;

    private EditText mNewItemEditText;
    /**
     * Item chosen by the last long press. The command, rename and change-category dialogs read it,
     * and it is kept across recreation through the instance-state methods.
     */
    private long     mSelectedItemId;
    private String   mSelectedItemName;

    public MasterListScreen (Activity parentActivity)
    {
        super (parentActivity);
    }
    
    @Override
    public void setup (View screenView)
    {
        // super.setup must run first because it sets mScreenView, which setupNewItem searches for
        // its views.
        super.setup (screenView);
        mParentActivity.registerDialogDelegate (DIALOG_DELEGATE_ID, this);
        setupNewItem();

        ListView itemListView = getItemListView();
        itemListView.setOnItemClickListener (this);
        itemListView.setOnItemLongClickListener (this);
 }

    private void confirmNewEntry ()
    {
        String newEntryText = mNewItemEditText.getText().toString();
        if (newEntryText != null && newEntryText.length() > 0)
        {
            // The item goes into the category currently selected in the spinner.
            mParentActivity.getDBAccess().insertItem (newEntryText, getSelectedCategory());
            mNewItemEditText.setText ("");
            // Focus returns to the field so several items can be typed in a row.
            mNewItemEditText.requestFocus();
            fillItems();
        }
    }
    
    private void setupNewItem ()
    {
        mNewItemEditText = (EditText) mScreenView.findViewById (R.id.new_entry);
        mNewItemEditText.setOnKeyListener (new View.OnKeyListener () {
            public boolean onKey (View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so an Enter key-down and key-up can both arrive.
                // The first adds the item and clears the field; the second finds it empty and adds
                // nothing.
                boolean eventHandled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    confirmNewEntry ();
                    eventHandled = true;
                }
                return eventHandled;
            }
        });
        
        Button newEntryConfirmButton = (Button) mScreenView.findViewById (R.id.new_entry_confirm);
        NewEntryConfirmOnClickListener listener = new NewEntryConfirmOnClickListener();
        newEntryConfirmButton.setOnClickListener (listener);
    }

    private class NewEntryConfirmOnClickListener implements View.OnClickListener
    {
        public void onClick (View v)
        {
            confirmNewEntry ();
        }
    }

    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        ListView  itemListView = getItemListView();
        Cursor    cursor = (Cursor) itemListView.getItemAtPosition (position);
        long      itemId = itemListView.getItemIdAtPosition (position);

        // The checked column is stored as an integer, non-zero meaning checked. For example, a
        // stored 1 makes checked true, so false is written and the toast reads Unchecked followed
        // by the name.
        boolean   checked = cursor.getInt (DatabaseAccess.KEY_ITEMS_CHECKED_POS) != 0;

        // The name comes from the row's item text view rather than from the cursor.
        String name = ((TextView) view.findViewById (R.id.item)).getText().toString();

        mParentActivity.getDBAccess().updateItemChecked (itemId, !checked);
        notifyChecked (!checked, name);
        fillItems ();
    }

    private void notifyChecked (boolean checked, String name)
    {
        Toast notification;
        
        if (checked)
            notification = Toast.makeText (mParentActivity, "Checked " + name, Toast.LENGTH_SHORT);
        else
            notification = Toast.makeText (mParentActivity, "Unchecked " + name, Toast.LENGTH_SHORT);
        
        notification.show();
    }

    public boolean onItemLongClick (AdapterView<?> parent, View view, int position, long id)
    {
        // id is the row id the list adapter reports for this position.
        mSelectedItemId   = id;
        mSelectedItemName = ((TextView) view.findViewById (R.id.item)).getText().toString();
        
        mParentActivity.showDialog (ITEM_COMMANDS_DIALOG_ID);
        
        // Returning true consumes the long press, so no item click, and thus no checked toggle,
        // follows it.
        return true;
    }

    private Dialog createItemCommandsDialog ()
    {
        return new AlertDialog.Builder (mParentActivity)
            .setTitle (R.string.item_command)
            .setItems (R.array.item_commands, new DialogInterface.OnClickListener ()
            {
                public void onClick (DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case DELETE_COMMAND_POS:
                        {
                            // Delete runs at once, with no confirmation step.
                            mParentActivity.getDBAccess().deleteItem (mSelectedItemId);
                            fillItems();
                            break;
                        }
                            
                        case RENAME_COMMAND_POS:
                            mParentActivity.showDialog (RENAME_DIALOG_ID);
                            break;
                            
                        case CHANGE_CATEGORY_POS:
                            mParentActivity.showDialog (CHANGE_CATEGORY_DIALOG_ID);
                            break;
                    }
                }
                
            })
            .create();
    }

    private Dialog createRenameDialog ()
    {
        Log.e ("RENAME", "onCreateDialog; screen=" + hashCode());
        LayoutInflater factory = LayoutInflater.from (mParentActivity);
        View           textEntryView = factory.inflate (R.layout.rename_dialog, null);

        return new AlertDialog.Builder (mParentActivity)
            .setTitle (R.string.rename_dialog_title)
            .setView(textEntryView)
            .setPositiveButton (R.string.ok, new DialogInterface.OnClickListener ()
            {
                public void onClick (DialogInterface dialog, int whichButton)
                {
                    AlertDialog  alertDialog = (AlertDialog) dialog;
                    TextView     newNameEditView = (TextView) alertDialog.findViewById (R.id.new_name_edit);
                    CharSequence newName = newNameEditView.getText().toString();
                    
                    // An empty name is ignored and the item keeps its old name.
                    if (newName != null && newName.length() != 0)
                    {
                        mParentActivity.getDBAccess().updateItemName (mSelectedItemId, newName.toString());
                        fillItems();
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
     * The rename dialog is built once and reused, so the field is refilled with the long-pressed
     * item's name before every showing; select-all on focus lets typing replace it.
     */
    private void prepareRenameDialog (Dialog dialog)
    {
        TextView newNameEditView = (TextView) dialog.findViewById (R.id.new_name_edit);
        newNameEditView.setText (mSelectedItemName);
        newNameEditView.setSelectAllOnFocus (true);
        newNameEditView.clearFocus();
    }

    private Dialog createChangeCategoryDialog ()
    {
        return new ChangeCategoryDialog
            (
                mParentActivity,
                new ChangeCategoryDialog.CategorySelectionListener ()
                {
                    public void onCategorySelected (boolean wasOK, long selectedCategory)
                    {
                        // When the dialog reports that it was not confirmed, the item is left
                        // unchanged.
                        if (wasOK)
                        {
                            mParentActivity.getDBAccess().updateItemCategory (mSelectedItemId, selectedCategory);
                            fillItems ();
                        }
                   }
                }
            );
    }

    private void prepareChangeCategoryDialog (Dialog dialog)
    {
        ChangeCategoryDialog changeCategoryDialog = (ChangeCategoryDialog) dialog;

        // A fresh category cursor is queried every time the dialog is about to be shown, and the
        // activity manages it.
        Cursor c = mParentActivity.getDBAccess().getCategories();

        mParentActivity.startManagingCursor (c);

        String[] from = {DatabaseAccess.KEY_NAME};
        int[] to = {android.R.id.text1};
        SimpleCursorAdapter adapter =
            new SimpleCursorAdapter (mParentActivity, android.R.layout.simple_spinner_dropdown_item, c, from, to);

        // The dialog receives the category adapter together with the category the list is
        // currently filtered by.
        changeCategoryDialog.prepare (adapter, getSelectedCategory());
    }
    
    public Dialog onCreateDialog (int id)
    {
        // Ids this screen does not build leave the result null.
        Dialog dialog = null;
        
        switch (id)
        {
            case ITEM_COMMANDS_DIALOG_ID:
                dialog = createItemCommandsDialog();
                break;
                
            case RENAME_DIALOG_ID:
                dialog = createRenameDialog();
                break;
                
            case CHANGE_CATEGORY_DIALOG_ID:
                dialog = createChangeCategoryDialog();
                break;
        }
        
        return dialog;
    }

    public boolean onPrepareDialog (int id, Dialog dialog)
    {
        // Only the rename and change-category dialogs need per-showing setup; any other id,
        // including the command dialog, returns false.
        boolean prepared = true;
        
        switch (id)
        {
            case RENAME_DIALOG_ID:
                prepareRenameDialog (dialog);
                break;
                
            case CHANGE_CATEGORY_DIALOG_ID:
                prepareChangeCategoryDialog (dialog);
                break;
                
            default:
                prepared = false;
                break;
        }
        
        return prepared;
    }

    protected int getLayoutID ()
    {
        return R.layout.master_list;
    }
    
    protected Cursor performFillItemsQuery ()
    {
        // Items are filtered by the spinner's category and ordered by the parent activity's sort
        // order.
        return mParentActivity.getDBAccess().getItems (getSelectedCategory(),
                                                       mParentActivity.getSortOrder());
    }
    
    protected boolean shouldMarkCheckedItems ()
    {
        return true;
    }

    
    
    public void onSaveInstanceState (Bundle outState)
    {
        super.onSaveInstanceState (outState);

        // The class-name prefix keeps these keys apart from other entries in the same bundle.
        outState.putLong ("MasterListScreen.mSelectedItemId", mSelectedItemId);
        outState.putString ("MasterListScreen.mSelectedItemName", mSelectedItemName);
    }
    
    public void onRestoreInstanceState(Bundle state)
    {
        // If the keys are absent, Bundle returns 0 for the id and null for the name.
        mSelectedItemId   = state.getLong ("MasterListScreen.mSelectedItemId");
        mSelectedItemName = state.getString ("MasterListScreen.mSelectedItemName");
    }
    
}
