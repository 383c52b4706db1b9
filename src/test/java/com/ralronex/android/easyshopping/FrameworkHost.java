package com.ralronex.android.easyshopping;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.ForType;

/**
 * Host setting, named in robolectric.properties. Where Robolectric's own stand-ins for framework
 * classes part from what a device does, and the app rests on the difference, these shadows let
 * the framework's code run instead:
 * - TabActivity, TabHost and TabSpec: the stand-ins keep the tab contents out of the window,
 *   where no list is laid out and no spinner reports a selection.
 * - showDialog: the stand-in prepares a managed dialog before its onCreate, and only on its first
 *   showing; the framework creates it first and prepares it on every showing.
 * - startManagingCursor: the stand-in only lists the cursor; the framework deactivates it when
 *   the activity stops and requeries it when the activity restarts.
 */
public class FrameworkHost {

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivityGroup {

		@RealObject
		private Activity realActivity;

		@Override
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(FrameworkActivity.class, realActivity).showDialog(id, args);
		}

		@Override
		@Implementation
		protected void startManagingCursor(Cursor c) {
			reflector(FrameworkActivity.class, realActivity).startManagingCursor(c);
		}

		@Override
		@Implementation
		protected void stopManagingCursor(Cursor c) {
			reflector(FrameworkActivity.class, realActivity).stopManagingCursor(c);
		}
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@ForType(value = Activity.class, direct = true)
	interface FrameworkActivity {
		boolean showDialog(int id, Bundle args);

		void startManagingCursor(Cursor c);

		void stopManagingCursor(Cursor c);
	}
}
