/*
 * A single-choice category picker dialog that opens with a given category id checked and reports
 * the user's choice to the listener. The choice is reported with a confirmed flag on OK (true) or
 * Cancel (false), and the dialog then dismisses itself. prepare looks up the list view from the
 * layout set in onCreate, so it must run after the dialog has been created.
 */
package com.ralronex.android.easyshopping;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ChangeCategoryDialog extends Dialog {

	private CategorySelectionListener mListener;
	/**
	 * Holds the id of the chosen category. Cursor-backed adapters supply row ids, so this is a
	 * category id rather than a list position.
	 */
	private long mSelectedCategory;
	
	public interface CategorySelectionListener {
	     void onCategorySelected(boolean confirmed, long categoryId);
	}
	
	public ChangeCategoryDialog(Context context, CategorySelectionListener listener) {
		super(context);
		mListener = listener;
		mSelectedCategory = 0L;
	}
	
	public void prepare(ListAdapter categoriesAdapter, long selectedCategory) {
		mSelectedCategory = selectedCategory;
		// Yields -1 when the adapter has no row with this id.
		int selectedCategoryPosition = getCategoryPosition(mSelectedCategory, categoriesAdapter);
		ListView categoriesList = (ListView) findViewById(R.id.categories);
		categoriesList.setAdapter(categoriesAdapter);
		categoriesList.setItemChecked(selectedCategoryPosition, true);
		categoriesList.setSelection(selectedCategoryPosition);
	}
	
	/** Called when the dialog is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.change_category_dialog);
        setTitle(R.string.change_category_dialog_title);
		
		ListView categoriesList = (ListView)findViewById(R.id.categories);
		categoriesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The id parameter is the adapter's row id for the tapped row, so the stored value
				// stays a category id however the list is sorted.
				mSelectedCategory = id;
			}
		});
		
		Button okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mListener.onCategorySelected(true, mSelectedCategory);
				dismiss();
			}
		});
		
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Cancel still passes the current selection, so the listener must check the flag
				// before acting on it.
				mListener.onCategorySelected(false, mSelectedCategory);
				dismiss();		
			}
		});
    }
    
    /**
     * Scans the adapter's row ids in order. For example, ids [-1, 3, 7] with category 7 give
     * position 2, and an id not in the list gives -1.
     */
    private int getCategoryPosition(long category, ListAdapter categoriesList) {
    	int count = categoriesList.getCount();
    	for (int i = 0; i < count; i++) {
    		if (categoriesList.getItemId(i) == category) {
    			return i;
    		}
    	}
    	return -1;
    }

}
