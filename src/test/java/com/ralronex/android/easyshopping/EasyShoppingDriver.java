package com.ralronex.android.easyshopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvik.system.CloseGuard;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Uses the launched app as a person would: switches tabs, taps and long-presses rows, types,
 * picks menu items and presses dialog buttons, letting the main looper run after each step.
 */
class EasyShoppingDriver {

	final ActivityController<?> controller;
	final EasyShoppingActivity activity;

	EasyShoppingDriver() throws Exception {
		controller = Launch.launch();
		activity = (EasyShoppingActivity) controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tab(int index) {
		activity.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		idle();
	}

	View view(int id) {
		idle();
		return activity.getTabHost().getCurrentView().findViewById(id);
	}

	ListView items() {
		return (ListView) view(R.id.items);
	}

	List<String> rows() {
		return Launch.rows(items());
	}

	View row(int position) {
		return items().getChildAt(position);
	}

	int markerColour(int position) {
		return ((ColorDrawable) row(position).findViewById(R.id.categoryColorMarker).getBackground()).getColor();
	}

	void tap(int position) {
		ListView items = items();
		items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
		idle();
	}

	void longPress(int position) {
		row(position).performLongClick();
		idle();
	}

	/** Long-presses the row and picks one of the item commands: 0 Delete, 1 Rename, 2 Change category. */
	void command(int position, int command) {
		longPress(position);
		shadowOf(latestAlert()).clickOnItem(command);
		idle();
	}

	void pickCategory(int position) {
		((Spinner) view(R.id.categories)).setSelection(position);
		idle();
	}

	void type(String text) {
		((EditText) view(R.id.new_entry)).setText(text);
	}

	void pressEnter() {
		View entry = view(R.id.new_entry);
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	void click(int id) {
		view(id).performClick();
		idle();
	}

	/** The options menu as the window builds it when it opens: created, then prepared. */
	Menu optionsMenu() {
		Menu menu = new PopupMenu(activity, activity.getTabHost()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	void menu(int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu().findItem(id));
		idle();
	}

	/** The started activity that the host holds for a device to start next. */
	Intent nextStartedActivity() {
		return ((ShadowActivity) Shadow.extract(activity)).getNextStartedActivity();
	}

	static void press(int button) {
		latestAlert().getButton(button).performClick();
		idle();
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Whether the step left unclosed what the named method acquired: CloseGuard tells once it is collected. */
	static boolean leaves(String method, Runnable step) {
		List<String> sites = Collections.synchronizedList(new ArrayList<String>());
		CloseGuard.Reporter reporter = CloseGuard.getReporter();
		CloseGuard.setReporter((message, site) -> sites.add(Log.getStackTraceString(site)));
		try {
			step.run();
			for (int i = 0; i < 3; i++) {
				System.gc();
				System.runFinalization();
			}
		} finally {
			CloseGuard.setReporter(reporter);
		}
		return sites.stream().anyMatch(site -> site.contains("." + method + "("));
	}
}
