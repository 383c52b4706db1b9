/*
 * Robolectric tests that send import text through an Importer into a freshly opened
 * DatabaseAccess, then read categories and items back as sorted strings and compare them with
 * expected lists. Each test calls importText once, which reads the stream and then applies it; the
 * two helpers turn cursor columns into comparable text.
 */
package com.ralronex.android.easyshopping.importexport;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.ralronex.android.easyshopping.DatabaseAccess;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Imports into the seeded database: Food blue, Household green, Cosmetics magenta, four items. */
@RunWith(RobolectricTestRunner.class)
public class ImporterTest {

	private DatabaseAccess db;

	@Before
	public void open() {
		db = new DatabaseAccess(RuntimeEnvironment.getApplication()).open();
	}

	private void importText(String text) throws Exception {
		Importer importer = new Importer(db);
		importer.readInputStream(new ByteArrayInputStream(text.getBytes("UTF-8")));
		importer.apply();
	}

	/** Categories but ALL as name=#colour, by name. */
	private List<String> categories() {
		List<String> rows = new ArrayList<String>();
		Cursor c = db.getSubcategories();
		while (c.moveToNext())
			rows.add(c.getString(1) + "=" + Integer.toHexString(c.getInt(2)));
		c.close();
		return rows;
	}

	/** Items as name|category|checked, alphabetically. */
	private List<String> items() {
		List<String> rows = new ArrayList<String>();
		// NULL_CATEGORY_ID lists items across all categories; an item with no category reports ALL
		// in column 4, and a nonzero column 3 means checked.
		Cursor c = db.getItems(DatabaseAccess.NULL_CATEGORY_ID, "alpha");
		while (c.moveToNext())
			rows.add(c.getString(1) + "|" + c.getString(4) + "|" + (c.getInt(3) != 0));
		c.close();
		return rows;
	}

	@Test
	public void linesSplitOnUnescapedSemicolonsAndSkipBlankAndUnknownLines() throws Exception {
		// In Java source, "A\\;B" is A\;B, so the escaped semicolon stays in the name "A;B", and
		// "Milk\\\\Dark" ends as Milk\Dark. The blank line and the "x" line add nothing, and an
		// empty category field gives ALL.
		importText("c;A\\;B;#ff0000\r\n\r\nx;Ignored\r\ni;Milk\\\\Dark;A\\;B;t\r\ni;Tea;\r\ni;Jam;;t\\\r\n");

		assertEquals(Arrays.asList("A;B=ffff0000", "Cosmetics=ffff00ff", "Food=ff0000ff", "Household=ff00ff00"),
			categories());
		assertEquals(Arrays.asList("Bread|Food|false", "Foam|Cosmetics|false", "Jam|ALL|true", "Milk\\Dark|A;B|true",
			"Rice|Food|false", "Tea|ALL|false", "Washing agent|Household|false"), items());
	}

	@Test
	public void coloursAndFlagsParseLeniently() throws Exception {
		importText("c;Red; #FF0000 \nc;Bad;#12345\nc;Food;blue\nc;White;#FFFFFF\nc;Household;#ffffff\n"
			+ "i;A1;;T\ni;A2;;true\ni;A3;;Yes\ni;A4;;y\ni;A5;;no\ni;A6;;1\n");

		// "#12345" has five digits and gives 0; "blue" leaves Food unchanged; padded "#FF0000"
		// parses as red.
		assertEquals(Arrays.asList("Bad=0", "Cosmetics=ffff00ff", "Food=ff0000ff", "Household=ffffffff", "Red=ffff0000",
			"White=ffffffff"),
			categories());
		// Only T, true, Yes and y mark an item checked. The six A-names sort before the seeded
		// items.
		assertEquals(Arrays.asList("A1|ALL|true", "A2|ALL|true", "A3|ALL|true", "A4|ALL|true", "A5|ALL|false", "A6|ALL|false"),
			items().subList(0, 6));
	}

	@Test
	public void namesMatchExistingRowsIgnoringCaseAndSurroundingSpaces() throws Exception {
		importText("c; FOOD ;#ffff00\ni;  bread ;household;t\ni;RICE;;t\n");

		// " FOOD " matches Food and renames it, spaces included; "bread" renames Bread and moves
		// it to Household; RICE with an empty category stays in FOOD.
		assertEquals(Arrays.asList(" FOOD =ffffff00", "Cosmetics=ffff00ff", "Household=ff00ff00"), categories());
		assertEquals(Arrays.asList("  bread |Household|true", "Foam|Cosmetics|false", "RICE| FOOD |true",
			"Washing agent|Household|false"), items());
	}
}
