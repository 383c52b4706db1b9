/*
 * Category record read from an import line; mColor stays Consts.COLOR_NOT_SET when the line gives
 * no valid colour.
 */
package com.ralronex.android.easyshopping.importexport;

public class CategoryEntry extends Entry {

	public int mColor = Consts.COLOR_NOT_SET;
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ItemEntry(");
		sb.append("mDBId=");
		sb.append(mDBId);
		sb.append(", mName=");
		sb.append(mName);
		sb.append(", mCategoryName=");
		sb.append(", mColor=");
		sb.append(mColor);
		sb.append(")");
		return sb.toString();
	}
}
