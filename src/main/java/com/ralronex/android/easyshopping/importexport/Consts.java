package com.ralronex.android.easyshopping.importexport;

/**
 * Shared by Exporter and Importer; the marker is the first field of every line.
 */
public class Consts {
	public static final String ITEM_MARKER = "i";
	public static final String CATEGORY_MARKER = "c";
	
	/**
	 * Means no colour was given. The importer then leaves an existing category's colour as it is.
	 * Parsed colours are opaque, so none of them, white included, equals this transparent 0.
	 */
	public static int COLOR_NOT_SET = 0;
	
}
