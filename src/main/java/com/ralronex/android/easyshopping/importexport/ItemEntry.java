/*
 * Item record read from an import line or from the items table. Importer sets mCategoryDBId from
 * mCategoryName; the NULL_CATEGORY_ID default stores the item with no category.
 */
package com.ralronex.android.easyshopping.importexport;

import com.ralronex.android.easyshopping.DatabaseAccess;

public class ItemEntry extends Entry {
	
	public String mCategoryName = "";
	public long mCategoryDBId = DatabaseAccess.NULL_CATEGORY_ID;
	public boolean mChecked = false;

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ItemEntry(");
		sb.append("mDBId=");
		sb.append(mDBId);
		sb.append(", mName=");
		sb.append(mName);
		sb.append(", mCategoryName=");
		sb.append(mCategoryName);
		sb.append(", mCategoryDBID=");
		sb.append(mCategoryDBId);
		sb.append(", mChecked=");
		sb.append(mChecked);
		sb.append(")");
		return sb.toString();
	}
}
