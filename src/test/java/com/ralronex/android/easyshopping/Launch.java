package com.ralronex.android.easyshopping;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start. Robolectric is this app's host, so this runner does what a device's launcher does:
 * it starts the activity that the manifest's MAIN/LAUNCHER intent resolves to and prints what
 * the Master tab shows. Run it with: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass =
			Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	static List<String> tabNames(TabHost tabHost) {
		List<String> names = new ArrayList<String>();
		TabWidget tabs = tabHost.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++)
			names.add(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		return names;
	}

	/** Each row as the list shows it: the item's name, then its category label when shown. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView category = (TextView) row.findViewById(R.id.category);
			String text = ((TextView) row.findViewById(R.id.item)).getText().toString();
			if (category.getVisibility() == View.VISIBLE)
				text += " (" + category.getText() + ")";
			rows.add(text);
		}
		return rows;
	}

	@Test
	public void run() throws Exception {
		TabHost tabHost = ((TabActivity) launch().get()).getTabHost();
		System.out.println("Tabs: " + tabNames(tabHost));
		tabHost.setCurrentTab(0);
		for (String row : rows((ListView) tabHost.getCurrentView().findViewById(R.id.items)))
			System.out.println("  " + row);
	}
}
