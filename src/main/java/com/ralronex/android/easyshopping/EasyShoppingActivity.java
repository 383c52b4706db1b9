/*
 * The main screen: two tabs, a master list and a current list, whose screens share one
 * DatabaseAccess opened in onCreate and closed in onDestroy. Each tab's view is built by a
 * TabContentFactory that inflates a layout and hands it to that screen's setup, and switching tabs
 * refills only the screen being shown. The selected tab index is stored in the default shared
 * preferences in onStop and read back in onStart, and so is the sort order, which the options menu
 * toggles. Dialog ids this class does not handle go to registered DialogDelegate objects in turn.
 */
package com.ralronex.android.easyshopping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.ralronex.android.easyshopping.importexport.Exporter;
import com.ralronex.android.easyshopping.importexport.Importer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The first screen shown to the user on the application launch.
 * It contains easyshopping tabs.
 * The activity is responsible for:
 * 1. Restoring selected tab on startup
 * 2. Handling menu
 */
public class EasyShoppingActivity extends TabActivity {

	// DB Access is a shared data interface for list screens.
	// It is initialized, opened and closed by the parent activity.
	// It is used in the same way by all list screens.
	protected DatabaseAccess mDBAccess;

	private TabHost mTabHost;

	/**
	 * Key under which onStop stores the current tab index and onStart reads it back.
	 */
	private static final String SELECTED_TAB_PREFERENCES_KEY = "selectedTab";
	/**
	 * Tab index used when no index has been saved yet; 0 is the master tab because it is added
	 * first.
	 */
	private static final int DEFAULT_SELECTED_TAB = 0;
	
	/**
	 * Tags given to newTabSpec and compared in onTabChanged to decide which screen to refill.
	 */
	private static final String MASTER_TAB_ID = "master";
	private static final String CURRENT_TAB_ID = "current";

	/**
	 * Holds one of the EasyShoppingApplication.SORT_ORDER_* strings; an absent value reads as
	 * alphabetical in getSortOrder.
	 */
	private static final String SORT_ORDER_PREF_KEY = "sort_order";

	/**
	 * Import and export share one File object, so a file written by export is the one import
	 * reads.
	 */
	private static File importFile = new File("/sdcard/easyshopping.csv");
	private static File exportFile = importFile;

	
	/**
	 * Both screens are created in onCreate before the tabs are added, so the content factories can
	 * call setup on them.
	 */
	private CurrentListScreen mCurrentListScreen;
	private ItemListScreen mMasterListScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDBAccess = new DatabaseAccess(this);
		// Opened before the screens are built so they can reach it through getDBAccess; it stays
		// open until onDestroy.
		mDBAccess.open();

		mMasterListScreen = new MasterListScreen(this);
		mCurrentListScreen = new CurrentListScreen(this);
		
		mTabHost = getTabHost();

		// Runs when the tab content is needed: inflates the layout and lets the screen bind its
		// widgets to the new view.
		TabHost.TabContentFactory masterListTabContentFactory = new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				View view = getLayoutInflater().inflate(R.layout.master_list, null);
				mMasterListScreen.setup(view);
				return view;
			}
		};

		TabHost.TabContentFactory currentListTabContentFactory = new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				View view = getLayoutInflater().inflate(R.layout.current_list, null);
				mCurrentListScreen.setup(view);
				return view;
			}
		};						

		mTabHost.addTab(mTabHost.newTabSpec(MASTER_TAB_ID).setIndicator("Master").setContent(masterListTabContentFactory));
		mTabHost.addTab(mTabHost.newTabSpec(CURRENT_TAB_ID).setIndicator("Current").setContent(currentListTabContentFactory));

		// onStart later moves the selection to the saved index.
		mTabHost.setCurrentTab(DEFAULT_SELECTED_TAB);
		
		// Registered after the initial setCurrentTab, so later tab changes, including the one made
		// in onStart, refill the newly shown screen.
		mTabHost.setOnTabChangedListener( new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if (MASTER_TAB_ID.equals(tabId))
					mMasterListScreen.fillItems();
				else if (CURRENT_TAB_ID.equals(tabId))
					mCurrentListScreen.fillItems();
			}
		});
	} // onCreate

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("MasterListActivity", "onDestroy");
		mDBAccess.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("MasterListActivity", "onStart");
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		// Falls back to the first tab when nothing has been stored yet.
		int tabID = settings.getInt(SELECTED_TAB_PREFERENCES_KEY, DEFAULT_SELECTED_TAB);

		getTabHost().setCurrentTab(tabID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("MasterListActivity", "onStop");

		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		int tabID = getTabHost().getCurrentTab();

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SELECTED_TAB_PREFERENCES_KEY, tabID);
		// commit writes synchronously, so the index is saved before the activity goes on stopping.
		editor.commit();
	}
	
	public String getSortOrder() {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);

		return shared.getString(SORT_ORDER_PREF_KEY, EasyShoppingApplication.SORT_ORDER_ALPHA);		
	}
	
	public void setSortOrder(String sortOrder) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(SORT_ORDER_PREF_KEY, sortOrder);
		editor.commit();
	}
	
	/**
	 * Returns next sort order, toggling between alphabetical and categories
	 * @param currentSortOrder
	 * @return next sort order string
	 */
	public String selectNextSortOrder(String currentSortOrder) {
		String nextSort;
		// Any value other than alpha, categories or an unknown string alike, maps to alpha; for
		// example "alpha" gives "categories" and "categories" gives "alpha".
		if (currentSortOrder.equals(EasyShoppingApplication.SORT_ORDER_ALPHA))
			nextSort = EasyShoppingApplication.SORT_ORDER_CATEGORIES;
		else
			nextSort = EasyShoppingApplication.SORT_ORDER_ALPHA;
		return nextSort;
	}
	
	/**
	 * The title names the order that choosing the item will switch to: with the stored order
	 * alpha, the next order is categories and the categories menu string is shown.
	 */
	public void modifySortOrderMenuItem(Menu menu, String nextSortOrder) {
		MenuItem sortMenuItem = menu.findItem(R.id.menu_sort_order);
		if (nextSortOrder.equals(EasyShoppingApplication.SORT_ORDER_ALPHA))
			sortMenuItem.setTitle(this.getApplication().getString(R.string.sort_order_alpha_menu_string));
		else
			sortMenuItem.setTitle(this.getApplication().getString(R.string.sort_order_categories_menu_string));		
	}
	
	public void modifySortOrderMenuItem(Menu menu) {
		String nextSort = selectNextSortOrder(getSortOrder());
		modifySortOrderMenuItem(menu, nextSort);
	}

	/*
	 * Global Application Menu
	 * ----------------------------------------------------------------------------------
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Recomputed each time the menu is about to open, so the title follows the order stored
		// most recently.
		modifySortOrderMenuItem(menu);
		return true;
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.menu_categories:
			// Launch categories screen
			Intent categoriesIntent = new Intent(this, ManageCategoriesActivity.class);
			startActivity(categoriesIntent);
			result = true;
			break;
		case R.id.menu_sort_order:
			// Change sort order
			String nextSortOrder = selectNextSortOrder(getSortOrder()); 
			// The new order is stored before refilling, so both screens read the updated
			// preference.
			setSortOrder(nextSortOrder);
			
			// TODO: The following really should be handled by LayoutListener.
			// Activity should notify all the "layout components" that they
			// should refill the listviews.
			mCurrentListScreen.fillItems();
			// Both screens are refilled, not just the visible one, because each shows a sorted
			// list.
			mMasterListScreen.fillItems();
			
			result = true;
			break;
		case R.id.menu_share_current_list:
			this.mCurrentListScreen.shareCurrentList();
			result = true;
			break;
		case R.id.menu_settings:
			// Launch settings screen
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
			result = true;
			break;
		case R.id.menu_import:
			// TODO: Move to background thread (and popup spinner dialog)
			doImport();
			// Runs after doImport whether or not the import succeeded, since doImport reports its
			// errors itself and returns normally.
			fillAll();
			result = true;
			break;
		case R.id.menu_export:
			// TODO: Move to background thread and display progress spinner
			doExport();
			result = true;
			break;
		case R.id.menu_clear_data:
			// Both dialogs are built in onCreateDialog below.
			showDialog(CLEAR_DATA_CONFIRMATION_DIALOG_ID);
			result = true;
			break;
		case R.id.menu_about:
			showDialog(ABOUT_DIALOG_ID);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Refills items and categories of both screens; used after an import and after clearing all
	 * data.
	 */
	private void fillAll() {
		mCurrentListScreen.fillItems();
		mMasterListScreen.fillItems();
		mCurrentListScreen.fillCategories();
		mMasterListScreen.fillCategories();
	}

	/**
	 * The OK button has no listener, so pressing it only dismisses the dialog.
	 */
	private void alert(String string) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string);
		builder.setNeutralButton(R.string.ok, null);
		builder.create().show();
	}

	private void doImport() {
		InputStream is;
		try {
			// A missing or unreadable file is reported and nothing is read.
			if (importFile.canRead() == false) {
				alert("Import file " + importFile.getPath() + " not accessible");
			} else {
				is = new FileInputStream(importFile);
				Importer importer = new Importer(mDBAccess);
				// The whole stream is read first and apply is called only afterwards; any
				// exception from either step ends in the single failure alert below.
				importer.readInputStream(is);
				importer.apply();
				alert("Data successfully imported.");
			}
		} catch (Exception e) {
			alert("Ecountered problem importing data from " + importFile.getPath());
		}
	}

	private void doExport() {
		OutputStream os;
		try {
			// Creates the file when it does not exist and does nothing when it does, so the
			// canWrite check always looks at a real file.
			exportFile.createNewFile();
			if (exportFile.canWrite() == false){
				alert("Export file " + importFile.getPath() + " not accessible");
			} else{
				// The export file is overwritten, not appended to
				os = new FileOutputStream(exportFile, false);
				Exporter exporter = new Exporter(mDBAccess);
				exporter.writeToStream(os);
				alert("Data successfully exported to " + exportFile.getPath());
			}
		} catch (Exception e) {
			alert("Ecountered problem exporting data from " + exportFile.getPath());
		}
	}

	
	// ------------
	// Dialog stuff
	// ------------

	static final private int ABOUT_DIALOG_ID = 1;
	/**
	 * Ids for showDialog; any other id is offered to the registered delegates, so a delegate needs
	 * ids other than 1 and 2.
	 */
	static final private int CLEAR_DATA_CONFIRMATION_DIALOG_ID = 2;
	
	/**
	 * Keyed by delegateID; HashMap iteration order is unspecified, so when two delegates answer
	 * the same dialog id, which one wins is not fixed.
	 */
	Map<Integer, DialogDelegate> mDialogDelegates = new HashMap<Integer, DialogDelegate>();
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		case ABOUT_DIALOG_ID:
			dialog = new AboutDialog(this);
			break;
		case CLEAR_DATA_CONFIRMATION_DIALOG_ID:
			dialog = createClearDataConfirmationDialog();
			break;
		default:
			dialog = null;
			// Asks each delegate in turn and keeps the first non-null dialog; if none answers,
			// null is returned.
			for (DialogDelegate dialogDelegate : mDialogDelegates.values()) {
				dialog = dialogDelegate.onCreateDialog(id);
				if (dialog != null)
					break;
			}
		}
		return dialog;
	}

	private Dialog createClearDataConfirmationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.clear_data_confirmation_dialog_title);
		builder.setMessage(R.string.clear_data_confirmation_dialog_text);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Categories are deleted, then items, and both screens are refilled so they show
				// the empty lists.
				mDBAccess.deleteAllCategories();
				mDBAccess.deleteAllItems();
				fillAll();
			}
		});
		// No listener, so Cancel only dismisses the dialog and keeps the data.
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Called for every dialog id, including ABOUT and CLEAR_DATA; stops at the first delegate
		// that reports it prepared the dialog.
		for (DialogDelegate dialogDelegate : mDialogDelegates.values()) {
			if (dialogDelegate.onPrepareDialog(id, dialog) == true)
				break;
		}
	}
	
	// XXX: Maybe we should handle the whole showDialog process here?
	//      So we would end up having a central place, which knows when and
	//      what dialogs are shown.
	//      Potential problem: different signatures of onPrepareDialog
	//      method (in case when a dialog needs to be initialized with some
	//      additional params, its onCreateDialog will take them as well; so
	//      we cannot put here method showDialog(...) 
	public void registerDialogDelegate(int delegateID, DialogDelegate dialogDelegate) {
		// Registering again with the same delegateID replaces the earlier delegate.
		mDialogDelegates.put(delegateID, dialogDelegate);
		
	}

	
	// -----------------------------------------------------
	// A delegate-access service for components to use
	// -----------------------------------------------------
	
	public DatabaseAccess getDBAccess() {
		return mDBAccess;
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each screen writes its own state into the shared bundle and reads it back in
		// onRestoreInstanceState.
		mMasterListScreen.onSaveInstanceState(outState);
		mCurrentListScreen.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMasterListScreen.onRestoreInstanceState(savedInstanceState);
		mCurrentListScreen.onRestoreInstanceState(savedInstanceState);
	}
}
