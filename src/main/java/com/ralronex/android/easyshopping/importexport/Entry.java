/*
 * Shared name and row id; a negative mDBId means no database row yet.
 */
package com.ralronex.android.easyshopping.importexport;

public class Entry {
	public long mDBId = -1;
	public String mName = "";
}
