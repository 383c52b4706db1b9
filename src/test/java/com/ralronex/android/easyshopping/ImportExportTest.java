/*
 * Exports to and imports from a CSV file through the menu. It checks the file's exact text, that a
 * repeated import merges by name, and the message shown when the file is missing.
 */
package com.ralronex.android.easyshopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

	/**
	 * The fixed path the app is expected to write and read.
	 */
	private static final File FILE = new File("/sdcard/easyshopping.csv");

	private EasyShoppingDriver app;

	@Before
	public void launch() throws Exception {
		FILE.getParentFile().mkdirs(); // the device's storage: a plain folder under Robolectric
		// Deleted before each launch, so no test sees a file left by another.
		FILE.delete();
		app = new EasyShoppingDriver();
	}

	private static String message() {
		return shadowOf(EasyShoppingDriver.latestAlert()).getMessage().toString();
	}

	@Test
	public void exportWritesCategoriesWithColoursThenItemsWithCategoryAndFlag() throws Exception {
		app.tap(0); // Bread
		app.menu(R.id.menu_export);

		assertEquals("Data successfully exported to /sdcard/easyshopping.csv", message());
		// Categories come first, without ALL, each with its colour as #rrggbb; then items, each
		// with name, category name and t or f for checked. Every line ends in CRLF.
		assertEquals("c;Cosmetics;#ff00ff\r\nc;Food;#0000ff\r\nc;Household;#00ff00\r\n"
			+ "i;Bread;Food;t\r\ni;Foam;Cosmetics;f\r\ni;Rice;Food;f\r\ni;Washing agent;Household;f\r\n",
			new String(Files.readAllBytes(FILE.toPath()), "UTF-8"));
	}

	@Test
	public void importBringsBackWhatWasExportedAndMergesByName() {
		// The name holds a backslash and the field separator ';', to check that the file keeps
		// both through a round trip.
		app.type("Salt\\Pepper;Mix");
		app.click(R.id.new_entry_confirm);
		app.tap(0); // Bread
		app.menu(R.id.menu_export);
		// The rows at export time, the state that import has to bring back.
		List<String> exported = app.rows();
		app.menu(R.id.menu_clear_data);
		EasyShoppingDriver.press(AlertDialog.BUTTON_POSITIVE);

		// Imported twice: the second import has to merge by name instead of adding copies, so the
		// rows still equal the export.
		app.menu(R.id.menu_import);
		assertEquals("Data successfully imported.", message());
		app.menu(R.id.menu_import);

		assertEquals(exported, app.rows());
		// Food's marker is blue again, so category colours come back too.
		assertEquals(Color.BLUE, app.markerColour(0));
		app.tab(1);
		// The checked flag also survives: only Bread shows on Current.
		assertEquals(Arrays.asList("Bread (Food)"), app.rows());
	}

	@Test
	public void unreadableFileGivesItsMessageAndLeavesTheDataAlone() {
		app.menu(R.id.menu_import);

		// @Before deleted the file and this test exported nothing, so the import cannot read it.
		assertEquals("Import file /sdcard/easyshopping.csv not accessible", message());
		assertEquals(4, app.rows().size());
	}
}
