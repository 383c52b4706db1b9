/*
 * Builds a version-1 database by hand, with no colour column, then opens it through
 * DatabaseAccess. It checks that the upgrade leaves nothing unclosed and gives each category its
 * own colour.
 */
package com.ralronex.android.easyshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessTest {

	/**
	 * A fully saturated, fully bright colour at the given hue in degrees.
	 */
	private static int hue(float hue) {
		return Color.HSVToColor(new float[] {hue, 1f, 1f});
	}

	@Test
	public void openAddsTheColourColumnToAVersionOneDatabaseAndSpreadsTheHues() {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the name DatabaseAccess is expected to open, so its open finds this version-1 file
		// and upgrades it.
		SQLiteDatabase old = context.openOrCreateDatabase("easyshopping", Context.MODE_PRIVATE, null);
		old.execSQL("create table items (_id integer primary key autoincrement, name text not null, "
			+ "category integer not null, checked boolean not null)");
		old.execSQL("create table categories (_id integer primary key autoincrement, name text not null)");
		// ALL is stored with id -1, the other categories with ids 1 to 3.
		Object[][] rows = {{-1, "ALL"}, {1, "Food"}, {2, "Household"}, {3, "Cosmetics"}};
		for (Object[] row : rows)
			old.execSQL("insert into categories values (?, ?)", row);
		old.setVersion(1);
		old.close();

		// leaves runs the open, forces collection and reports whether CloseGuard traced anything
		// back into onUpgrade.
		assertFalse(EasyShoppingDriver.leaves("onUpgrade", () -> new DatabaseAccess(context).open()));
		Cursor c = new DatabaseAccess(context).open().getCategories(); // by name
		// In id order ALL, Food, Household, Cosmetics, the expected hues step by 90 from 45: 45,
		// 135, 225, 315.
		int[] expected = {hue(45), hue(315), hue(135), hue(225)}; // ALL, Cosmetics, Food, Household
		assertEquals(expected.length, c.getCount());
		for (int i = 0; c.moveToNext(); i++)
			assertEquals(c.getString(1), expected[i], c.getInt(DatabaseAccess.KEY_CATEGORIES_COLOR_POS));
	}
}
