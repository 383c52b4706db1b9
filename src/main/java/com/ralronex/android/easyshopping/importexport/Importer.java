/*
 * Merges exported shopping-list text back into the database. readInputStream parses each line into
 * a CategoryEntry or ItemEntry and collects it, skipping lines it cannot parse. Entries accumulate
 * across calls. apply then loads the current categories and items into maps keyed by trimmed,
 * lowercased name. It updates the rows whose names match and inserts the rest, handling categories
 * before items so that an item's category name can resolve to a category from the same input. Call
 * readInputStream before apply.
 */
package com.ralronex.android.easyshopping.importexport;

import android.database.Cursor;
import android.graphics.Color;

import com.ralronex.android.easyshopping.DatabaseAccess;
import com.ralronex.android.easyshopping.EasyShoppingApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Importer {

    private DatabaseAccess mDatabaseAccess;
    /**
     * Parsed entries, kept in input order until apply stores them.
     */
    private List<CategoryEntry> mCategoryEntries;
    private List<ItemEntry> mItemEntries;
    /**
     * These maps stay null until buildDBMaps runs. Each stored entry is put back into them, so a
     * repeated name later in the input hits the row already written.
     */
    private Map<String, CategoryEntry> mCategoriesDBMap;
    private Map<String, ItemEntry> mItemsDBMap;

    public Importer(DatabaseAccess databaseAccess) {
        mDatabaseAccess = databaseAccess;
        mItemEntries = new ArrayList<ItemEntry>();
        mCategoryEntries = new ArrayList<CategoryEntry>();
    }

    /**
     * Reads to end of stream without closing it; only lines with a known marker and a name become
     * entries.
     */
    public void readInputStream(InputStream inputStream) throws IOException {
        final BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, "UTF-8"));
        
        for (;;) {
            Entry entry = readEntry(reader);
            if (entry == null) {
                break;
            }
            handleReadEntry(entry);
        }
    }

    /**
     * Returns null only at end of stream; blank or unrecognised lines are skipped here.
     */
    private Entry readEntry(BufferedReader reader) throws IOException {
        for (;;) {
            final String line = reader.readLine();
            if (line == null) {
                return null;
            }
            final Entry entry = parseLine(line);
            if (entry != null) {
                return entry;
            }
        }
    }

    /**
     * A backslash makes the next character literal, so "i;a\;b;;t" splits into i, a;b, empty, t. A
     * trailing empty field is dropped, e.g. "c;Fruit;" gives c and Fruit, and an empty line gives
     * no parts at all.
     */
    String[] splitLine(String line) {
        final ArrayList<String> list = new ArrayList<String>(10);
        final int len = line.length();
        final StringBuffer buf = new StringBuffer();

        boolean escape = false;
        for (int pos = 0; pos < len; ++pos) {
            final char c = line.charAt(pos);
            if (!escape && c == '\\') {
                escape = true;
                continue;
            }
            if (!escape && c == ';') {
                list.add(buf.toString());
                buf.delete(0, buf.length());
            }
            else {
                buf.append(c);
            }
            // Clearing the flag after each consumed character means "\\;" yields a backslash
            // followed by a real separator.
            escape = false;
        }

        if (buf.length() > 0) {
            list.add(buf.toString());
        }

        return list.toArray(new String[0]);
    }

    /**
     * The first field alone decides the type, and its marker match is case-sensitive.
     */
    private Entry parseLine(String line) {

        final String[] parts = splitLine(line);
        if (parts.length == 0) {
            return null;
        }

        Entry entry = null;
        if (entry == null) {
            entry = parseCategory(parts);
        }
        if (entry == null) {
            entry = parseItem(parts);
        }
        return entry;
    }

    /**
     * A name is required. The colour is optional, and an unparsable one becomes COLOR_NOT_SET.
     */
    private Entry parseCategory(String[] parts) {
        if (!Consts.CATEGORY_MARKER.equals(parts[0])) {
            return null;
        }
        if (parts.length < 2) {
            return null;
        }
        final CategoryEntry entry = new CategoryEntry();
        entry.mName = parts[1];
        if (parts.length >= 3) {
            entry.mColor = parseColor(parts[2]);
        }
        return entry;
    }

    /**
     * The name is required. A missing category stays "" (no category) and a missing flag stays
     * false.
     */
    private Entry parseItem(String[] parts) {
        if (!Consts.ITEM_MARKER.equals(parts[0])) {
            return null;
        }
        if (parts.length < 2) {
            return null;
        }
        final ItemEntry entry = new ItemEntry();
        entry.mName = parts[1];
        if (parts.length >= 3) {
            entry.mCategoryName = parts[2];
        }
        if (parts.length >= 4) {
            entry.mChecked = parseBool(parts[3]);
        }
        return entry;
    }

    /**
     * Case-insensitive, so "T", "True", "Y" and "YES" are true; anything else, "f" included, is
     * false.
     */
    private boolean parseBool(String string) {
        final String stringLower = string.toLowerCase();
        return "t".equals(stringLower) || "true".equals(stringLower) || 
            "y".equals(stringLower) || "yes".equals(stringLower);
    }

    /**
     * The input must be exactly # plus six hex digits after trimming and lowercasing, so "#FF8000"
     * matches and "#f80" does not.
     */
    final static Pattern parseColorPattern = Pattern.compile("#([0-9a-f][0-9a-f])([0-9a-f][0-9a-f])([0-9a-f][0-9a-f])");
    
    private int parseColor(String s) {
        final Matcher matcher = parseColorPattern.matcher(s.trim().toLowerCase());
        if (!matcher.matches()) {
            return Consts.COLOR_NOT_SET;
        }
        final int r = Integer.parseInt(matcher.group(1), 16);
        final int g = Integer.parseInt(matcher.group(2), 16);
        final int b = Integer.parseInt(matcher.group(3), 16);
        // Color.rgb sets alpha to 255; e.g. "#ff8000" gives 255, 128, 0 as an opaque colour, never
        // 0.
        return Color.rgb(r, g, b);
    }

    private void handleReadEntry(Entry entry) {
        if (entry instanceof ItemEntry) {
            mItemEntries.add((ItemEntry) entry);
        }
        else if (entry instanceof CategoryEntry) {
            mCategoryEntries.add((CategoryEntry) entry);
        }
    }

    /**
     * The maps are rebuilt from the database on each call, so matching reflects the rows as they
     * are now.
     */
    public void apply() {
        buildDBMaps();

        applyCategories();
        applyItems();
    }

    private void applyCategories() {
        for (CategoryEntry entry : mCategoryEntries) {
            // Matching ignores case and surrounding spaces, so " fruit " updates the row "Fruit"
            // and renames it to the imported spelling.
            final CategoryEntry oldEntry = mCategoriesDBMap.get(entryMapKey(entry));
            if (oldEntry != null) {
                entry.mDBId = oldEntry.mDBId;
            }
            storeCategory(entry);
        }
    }

    private void storeCategory(CategoryEntry entry) {
        // An existing row keeps its colour unless the import supplies one; a new row is inserted
        // with colour 0 when none was given.
        if (entry.mDBId >= 0) {
            mDatabaseAccess.updateCategoryName(entry.mDBId, entry.mName);
            if (entry.mColor != Consts.COLOR_NOT_SET) {
                mDatabaseAccess.updateCategoryColor(entry.mDBId, entry.mColor);
            }
        }
        else {
            final int color = entry.mColor == Consts.COLOR_NOT_SET ? 0 : entry.mColor;
            entry.mDBId = mDatabaseAccess.insertCategory(entry.mName, color);
        }
        // Re-registering the entry lets later lines and item category names reuse this row rather
        // than insert a duplicate.
        mCategoriesDBMap.put(entryMapKey(entry), entry);
    }

    private void applyItems() {
        for (ItemEntry itemEntry : mItemEntries) {
            // Taking the old category id means an item line with an empty category keeps the
            // item's current category.
            final ItemEntry oldItemEntry = mItemsDBMap.get(entryMapKey(itemEntry));
            if (oldItemEntry != null) {
                itemEntry.mDBId = oldItemEntry.mDBId;
                itemEntry.mCategoryDBId = oldItemEntry.mCategoryDBId;
            }
            // An unknown category name creates a new uncoloured category before the item is
            // stored.
            if (itemEntry.mCategoryName != null && itemEntry.mCategoryName.length() > 0) {
                CategoryEntry categoryEntry = mCategoriesDBMap.get(entryMapKey(itemEntry.mCategoryName)); 
                if (categoryEntry == null) {
                    categoryEntry = new CategoryEntry();
                    categoryEntry.mName = itemEntry.mCategoryName;
                    storeCategory(categoryEntry);
                }
                itemEntry.mCategoryDBId = categoryEntry.mDBId;
            }
            storeItem(itemEntry);
        }
    }

    /**
     * An existing row has its name, category and checked flag overwritten; otherwise the row is
     * inserted and its new id kept.
     */
    private void storeItem(ItemEntry entry) {
        if (entry.mDBId >= 0) {
            mDatabaseAccess.updateItemName(entry.mDBId, entry.mName);
            mDatabaseAccess.updateItemCategory(entry.mDBId, entry.mCategoryDBId);
            mDatabaseAccess.updateItemChecked(entry.mDBId, entry.mChecked);
        }
        else {
            entry.mDBId = mDatabaseAccess.insertItem(entry.mName, entry.mCategoryDBId, entry.mChecked);
        }
        // Registering the entry means a repeated item line updates the row that the first line
        // inserted.
        mItemsDBMap.put(entryMapKey(entry), entry);
    }

    /**
     * Uses the default locale's lowercase rules; "  Milk " and "milk" share the key "milk".
     */
    private String entryMapKey(String name) {
        return name.trim().toLowerCase();
    }
    private String entryMapKey(Entry entry) {
        return entryMapKey(entry.mName);
    }

    /**
     * Maps every category row by name key; when two rows share a key, the one read later wins.
     */
    private Map<String, CategoryEntry> buildDBCategoriesMap() {
        Cursor c = null;
        try {
            Map<String, CategoryEntry> resultMap = new HashMap<String, CategoryEntry>();
            c = mDatabaseAccess.getCategories();
            c.moveToFirst();

            while (!c.isAfterLast()) {
                final CategoryEntry entry = new CategoryEntry();
                entry.mDBId = c.getLong(DatabaseAccess.KEY_ROWID_POS);
                entry.mName = c.getString(DatabaseAccess.KEY_CATEGORIES_NAME_POS);
                entry.mColor = c.getInt(DatabaseAccess.KEY_CATEGORIES_COLOR_POS);

                resultMap.put(entryMapKey(entry), entry);

                c.moveToNext();
            }

            return resultMap;
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Loads the row id, name and category id only, since storeItem always rewrites the checked
     * flag.
     */
    private Map<String, ItemEntry> buildDBItemsMap() {
        Cursor c = null;
        try {
            Map<String, ItemEntry> resultMap = new HashMap<String, ItemEntry>();
            c = mDatabaseAccess.getItems(DatabaseAccess.NULL_CATEGORY_ID, EasyShoppingApplication.SORT_ORDER_ALPHA);
            c.moveToFirst();

            while (!c.isAfterLast()) {
                final ItemEntry entry = new ItemEntry();
                entry.mDBId = c.getLong(DatabaseAccess.KEY_ROWID_POS);
                entry.mName = c.getString(DatabaseAccess.KEY_ITEMS_NAME_POS);
                entry.mCategoryDBId = c.getLong(DatabaseAccess.KEY_ITEMS_CATEGORY_POS);

                resultMap.put(entryMapKey(entry), entry);

                c.moveToNext();
            }

            return resultMap;
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Must run before applyCategories and applyItems, which dereference both maps.
     */
    private void buildDBMaps() {
        mCategoriesDBMap = buildDBCategoriesMap();
        mItemsDBMap = buildDBItemsMap();
    }
}
