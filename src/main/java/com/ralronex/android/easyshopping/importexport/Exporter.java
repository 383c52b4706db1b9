/*
 * Writes every category and then every item from the database to a stream as UTF-8 text, one
 * CRLF-terminated line per record, with semicolon-separated fields that Importer reads back.
 * Category lines take the form c;name;#rrggbb and item lines take the form i;name;category;t or f.
 * Names are escaped so that an embedded semicolon or backslash survives Importer.splitLine.
 */
package com.ralronex.android.easyshopping.importexport;

import android.database.Cursor;
import android.graphics.Color;

import com.ralronex.android.easyshopping.DatabaseAccess;
import com.ralronex.android.easyshopping.EasyShoppingApplication;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class Exporter {

    private DatabaseAccess mDatabaseAccess;

    public Exporter(DatabaseAccess databaseAccess) {
        mDatabaseAccess = databaseAccess;
    }

    /**
     * The writer is flushed but never closed, so the caller still owns outputStream and must close
     * it.
     */
    public void writeToStream(OutputStream outputStream) throws IOException {
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(outputStream, "UTF-8"));

        writeCategories(writer);
        writeItems(writer);

        // Because the writer is not closed, this flush is the only thing that pushes the buffered
        // text into outputStream.
        writer.flush();
    }

    private void writeCategories(BufferedWriter writer) throws IOException {
        Cursor c = null;
        try {
            c = mDatabaseAccess.getCategories();
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop writes
            // nothing.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                writeCategory(c, writer);
                c.moveToNext();
            }
        }
        finally {
            // This runs even when a write throws IOException, so the cursor is always released.
            if (c != null) {
                c.close();
            }
        }
    }

    private void writeCategory(Cursor c, BufferedWriter writer) throws IOException {
        final long dbId = c.getLong(DatabaseAccess.KEY_ROWID_POS);
        // The row with id NULL_CATEGORY_ID is not written; items without a category get an empty
        // category field instead.
        final boolean isUncategorized = dbId == DatabaseAccess.NULL_CATEGORY_ID;

        if (!isUncategorized) {
            writer.write(Consts.CATEGORY_MARKER);
            writer.write(";");
            writer.write(escapeString(c.getString(DatabaseAccess.KEY_CATEGORIES_NAME_POS)));
            writer.write(";");
            writer.write(colorToString(c.getInt(DatabaseAccess.KEY_CATEGORIES_COLOR_POS)));
            writer.write("\r\n");
        }
    }

    /**
     * Gives two lowercase hex digits for a channel from 0 to 255, e.g. 10 becomes "0a" and 200
     * becomes "c8". Without the padding zero the text would not match Importer's six-digit
     * pattern.
     */
    private String colorElementToString(int colorElement) {
        StringBuffer ret = new StringBuffer(2);
        if (colorElement < 16) {
            ret.append("0");
        }
        ret.append(Integer.toHexString(colorElement));
        return ret.toString();
    }

    /**
     * Alpha is dropped; e.g. red 255, green 128, blue 0 gives "#ff8000".
     */
    private String colorToString(int color) {
        return new StringBuilder("#").
            append(colorElementToString(Color.red(color))).
            append(colorElementToString(Color.green(color))).
            append(colorElementToString(Color.blue(color))).toString();
    }

    /**
     * Backslashes are doubled before semicolons are prefixed, otherwise the backslash added before
     * each semicolon would itself be doubled; e.g. a;b\c becomes a\;b\\c.
     */
    private String escapeString(String string) {
        return string.replace("\\", "\\\\").replace(";", "\\;");
    }

    private void writeItems(BufferedWriter writer) throws IOException {
        Cursor c = null;
        try {
            // This is the same query Importer.buildDBItemsMap uses, in alphabetical order.
            c = mDatabaseAccess.getItems(DatabaseAccess.NULL_CATEGORY_ID, EasyShoppingApplication.SORT_ORDER_ALPHA);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                writeItem(c, writer);
                c.moveToNext();
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Example output: "i;Milk;Dairy;f", or "i;Milk;;t" when the item's category id equals
     * NULL_CATEGORY_ID.
     */
    private void writeItem(Cursor c, BufferedWriter writer) throws IOException {

        writer.write(Consts.ITEM_MARKER);
        writer.write(";");
        writer.write(escapeString(c.getString(DatabaseAccess.KEY_ITEMS_NAME_POS)));
        writer.write(";");
        final boolean hasCategory = c.getLong(DatabaseAccess.KEY_ITEMS_CATEGORY_POS) != DatabaseAccess.NULL_CATEGORY_ID;
        if (hasCategory) {
            writer.write(escapeString(c.getString(DatabaseAccess.KEY_ITEMS_CATEGORY_NAME_POS)));
        }
        writer.write(";");
        // Any nonzero stored value is exported as "t".
        final boolean isChecked = c.getInt(DatabaseAccess.KEY_ITEMS_CHECKED_POS) != 0;
        writer.write(isChecked ? "t" : "f");
        writer.write("\r\n");
    }

}
