/*
 * Wraps the app's SQLite database, with an items table whose category column holds a categories
 * row id. A reserved category row with id -1 stands for "all categories" in filters and also
 * receives items whose category is deleted. open must be called before any other method; when it
 * creates a new database it seeds sample categories and items. Item queries join each item to its
 * category and return columns in the fixed order given by the *_POS constants. Version 2 of the
 * schema adds a colour column, filled in on upgrade from version 1.
 */
package com.ralronex.android.easyshopping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

public class DatabaseAccess {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_COLOR = "color";
    public static final String KEY_CHECKED = "checked";
    public static final String KEY_CATEGORY_NAME = "categoryName";
    /**
     * Column positions must match the select list built in getItems (id, name, category, checked,
     * category name, colour) and the projection of getCategories and getSubcategories (id, name,
     * colour).
     */
    public static final int KEY_ROWID_POS = 0;
    public static final int KEY_ITEMS_NAME_POS = 1;
    public static final int KEY_ITEMS_CATEGORY_POS = 2;
    public static final int KEY_ITEMS_CHECKED_POS = 3;
    public static final int KEY_ITEMS_CATEGORY_NAME_POS = 4;
    public static final int KEY_ITEMS_CATEGORY_COLOR_POS = 5;
    public static final int KEY_CATEGORIES_NAME_POS = 1;
    public static final int KEY_CATEGORIES_COLOR_POS = 2;

    /**
     * Id of the reserved row inserted at creation. Passing it to getItems or getCurrentItems means
     * no category filter.
     */
    public static final long NULL_CATEGORY_ID = -1;
    public static final String NULL_CATEGORY_NAME = "ALL";
    
    private static final int DATABASE_VERSION = 2;
    private static final int DATABASE_VERSION_FIRST = 1;
    private static final int DATABASE_VERSION_WITH_COLORS = 2;
    
    public static final String KEY_ITEMS_TABLE_QUERY_ALIAS = "i";
    public static final String KEY_CATEGORIES_TABLE_QUERY_ALIAS = "c";
    
    
    public static final int NULL_CATEGORY_COLOR = 0;
    
	/**
	 * Runs only when this open created the database, so the sample rows are added once.
	 */
	private void insertTestData() {
		long categoryFood = insertCategory("Food", Color.BLUE);
		long categoryHH = insertCategory("Household", Color.GREEN);
		long categoryCosmetics = insertCategory("Cosmetics", Color.MAGENTA);
		
		insertItem("Washing agent", categoryHH);
		insertItem("Bread", categoryFood);
		insertItem("Rice", categoryFood);
		insertItem("Foam", categoryCosmetics);
	}
    
    private static final String DATABASE_NAME = "easyshopping";
    private static final String ITEMS_TABLE = "items";
    private static final String CATEGORIES_TABLE = "categories";
    private static final String ITEMS_TABLE_CREATE_SQL =
        "create table " + ITEMS_TABLE + " (" 
        + KEY_ROWID + " integer primary key autoincrement, "
        + KEY_NAME + " text not null, "
        + KEY_CATEGORY + " integer not null, "
        + KEY_CHECKED + " boolean not null);";
    private static final String CATEGORIES_TABLE_CREATE_SQL =
        "create table " + CATEGORIES_TABLE + " (" 
        + KEY_ROWID + " integer primary key autoincrement, "
        + KEY_NAME + " text not null, "
        + KEY_COLOR + " integer not null default 0);";
    /**
     * Inserts the reserved row with the fixed id -1 so that it equals NULL_CATEGORY_ID.
     */
    private static final String INSERT_NULL_CATEGORY_SQL = "insert into " + CATEGORIES_TABLE + " values (-1, \"" + NULL_CATEGORY_NAME + "\", " + NULL_CATEGORY_COLOR + ");";
    /**
     * Rows that existed before this column was added get 0 until onUpgradeSelectCategoriesColors
     * assigns colours.
     */
    private static final String CATEGORIES_TABLE_ALTER_ADD_COLOR_COLUMN_SQL = 
    	"alter table " + CATEGORIES_TABLE + " add column " + KEY_COLOR + " integer default 0;"; 
    
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context mCtx;
    
    private static class DatabaseHelper extends SQLiteOpenHelper {
    
    	DatabaseHelper(Context context) {
    		super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	}
    	
    	@Override
    	public void onCreate(SQLiteDatabase db) {
    		createDatabase(db);
    	}
    
    	public void onOpen(SQLiteDatabase db) {
    	}
    	
    	@Override
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	    // Only an old version of 1 is handled, and it is brought to version 2 by adding the
    	    // colour column and assigning colours. Any other old version changes nothing.
    	    switch (oldVersion) {
    	        case DATABASE_VERSION_FIRST:
    	            db.execSQL(CATEGORIES_TABLE_ALTER_ADD_COLOR_COLUMN_SQL);
    	            onUpgradeSelectCategoriesColors(db);
    	    }
    	}
    	
    	private int getUpgradeCategoriesColor(int categoryNum, int categoriesCount) {
    	    float[] hsv = {0f, 1f, 1f}; 
    	    // Splits the hue circle into equal bands and takes each band's centre. For example,
    	    // with 4 categories the hues are 45, 135, 225 and 315. The count includes the reserved
    	    // row.
    	    hsv[0] = 360f * (categoryNum + 0.5f) / categoriesCount;
    	    return Color.HSVToColor(hsv);
    	}
    	
    	private void onUpgradeSelectCategoriesColors(SQLiteDatabase db) {
    	    Cursor c = db.query(CATEGORIES_TABLE, new String[] {KEY_ROWID}, null, null, null, null, null, null);
    	    int categoriesCount = c.getCount();
    	    int categoryNum = 0;
    	    // Starting before the first row lets moveToNext visit every row. An empty table skips
    	    // the loop, so the count is never used as a divisor.
    	    for (c.moveToPosition(-1); c.moveToNext(); categoryNum++) {
    	        long id = c.getLong(KEY_ROWID_POS);
    	        int color = getUpgradeCategoriesColor(categoryNum, categoriesCount);
    	        ContentValues args = new ContentValues();
    	        args.put(KEY_COLOR, color);

    	        db.update(CATEGORIES_TABLE, args, KEY_ROWID + "=" + id, null);
    	    }
    	    c.close();
    	}
    	
    	public void createDatabase(SQLiteDatabase db) {
    		// Drops the tables first so that resetDatabase can rebuild an existing database.
    		db.execSQL("DROP TABLE IF EXISTS " + ITEMS_TABLE + ";");
    		db.execSQL("DROP TABLE IF EXISTS " + CATEGORIES_TABLE + ";");
    		db.execSQL(ITEMS_TABLE_CREATE_SQL);
    		db.execSQL(CATEGORIES_TABLE_CREATE_SQL);
    		db.execSQL(INSERT_NULL_CATEGORY_SQL);
    		
            // open reads this flag, set during getWritableDatabase when the database file is new,
            // to decide whether to seed sample data.
            mDatabaseCreated = true;
    	}
    	
    	public boolean wasDatabaseCreated() {
    	    return mDatabaseCreated;
    	}
    	
    	private boolean mDatabaseCreated = false;
    	
    }
     
    public DatabaseAccess(Context ctx) {
        mCtx = ctx;
    }
         
    public DatabaseAccess open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        if (mDbHelper.wasDatabaseCreated()) {
        	insertTestData();
        }
        return this;
    }
     
    /**
     * Wipes both tables and restores only the reserved category, without the sample data.
     */
    public void resetDatabase() {
        mDbHelper.createDatabase(mDb);
    }
    
    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Delete the item with the given rowID.
     * 
     * @param rowId id of item to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteItem(long rowId) {
        return mDb.delete(ITEMS_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over the items joined with their categories,
     * optionally filtered and sorted by the given sort order.
     * 
     * @return Cursor over the matching items
     */
    private Cursor getItems(String filterOrNull, String sortOrder) {
    	// The filter is joined with "and" after the join condition, so callers pass a bare
    	// condition with no leading keyword.
    	String filterSql = "";
    	if (filterOrNull != null) {
    		filterSql = " and " + filterOrNull;
    	}
    	String sortSql = "";
    	// The alphabetical order sorts by item name ignoring case; any other value sorts by
    	// category name, then item name.
    	if (sortOrder.equals(EasyShoppingApplication.SORT_ORDER_ALPHA)) {
    	    sortSql = "order by lower(" + KEY_ITEMS_TABLE_QUERY_ALIAS + "." + KEY_NAME + ")";
    	}
    	else {
    	    sortSql = "order by lower(" + KEY_CATEGORIES_TABLE_QUERY_ALIAS + "." + KEY_NAME + ")" + 
    	        ",lower(" + KEY_ITEMS_TABLE_QUERY_ALIAS + "." + KEY_NAME + ")";
    	}
    	// The join is expressed in the where clause, so an item only appears if its category id
    	// matches a categories row. The category name is aliased so it does not clash with the
    	// item name column.
    	String rawQuery = "select " + KEY_ITEMS_TABLE_QUERY_ALIAS + "." + KEY_ROWID
                + ", " + KEY_ITEMS_TABLE_QUERY_ALIAS + "." + KEY_NAME 
                + ", " + KEY_ITEMS_TABLE_QUERY_ALIAS + "." + KEY_CATEGORY
                + ", " + KEY_ITEMS_TABLE_QUERY_ALIAS + "." + KEY_CHECKED + " " 
                + ", " + KEY_CATEGORIES_TABLE_QUERY_ALIAS + "." + KEY_NAME + " " + KEY_CATEGORY_NAME
                + ", " + KEY_CATEGORIES_TABLE_QUERY_ALIAS + "." + KEY_COLOR	
                + " from " + ITEMS_TABLE + " " + KEY_ITEMS_TABLE_QUERY_ALIAS + ", "
                + CATEGORIES_TABLE + " " + KEY_CATEGORIES_TABLE_QUERY_ALIAS 
                + " where " + KEY_ITEMS_TABLE_QUERY_ALIAS + "." + KEY_CATEGORY + " = " + KEY_CATEGORIES_TABLE_QUERY_ALIAS + "." + KEY_ROWID + " "
                + filterSql
                + " " + sortSql;
        return mDb.rawQuery(rawQuery, null);
    }

    public Cursor getItems(long category, String sortOrder) {
        String filterSql = null;
    	if (category != NULL_CATEGORY_ID) {
    		filterSql = KEY_ITEMS_TABLE_QUERY_ALIAS + "." + KEY_CATEGORY + "=" + category;
    	}
        return getItems(filterSql, sortOrder);
    }
    
    public Cursor getCurrentItems(long category, String sortOrder) {
        // Current items are those with a nonzero checked flag. For category 3 the filter is
        // "checked<> 0 and category=3".
        String filterSql = KEY_CHECKED + "<> 0";
    	if (category != NULL_CATEGORY_ID) {
    		filterSql += " and " + KEY_CATEGORY + "=" + category;
    	}
        return getItems(filterSql, sortOrder);
    }
    
    /**
     * Create a new item given the parameters. 
     * 
     * @param name item name
     * @return rowId or -1 if failed
     */
    public long insertItem(String name, long category) {
    	return insertItem(name, category, false);
    }
    
    public long insertItem(String name, long category, boolean checked) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_CATEGORY, category);
        initialValues.put(KEY_CHECKED, checked);

        return mDb.insert(ITEMS_TABLE, null, initialValues);
    }

    public boolean updateItemChecked(long rowId, boolean checked) {
        ContentValues args = new ContentValues();
        args.put(KEY_CHECKED, checked);

        return mDb.update(ITEMS_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateItemName(long rowId, String name) {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, name);

        return mDb.update(ITEMS_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public boolean updateItemCategory(long rowId, long category) {
        ContentValues args = new ContentValues();
        args.put(KEY_CATEGORY, category);

        return mDb.update(ITEMS_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }

    public long getItemCategory(long rowId) {
    	long ret = NULL_CATEGORY_ID;
    	// The id is qualified with the items alias because both joined tables have an _id column.
    	String where = KEY_ITEMS_TABLE_QUERY_ALIAS + "." + KEY_ROWID + "=" + rowId;
    	Cursor c = getItems(where, EasyShoppingApplication.SORT_ORDER_ALPHA);
    	// When no row matches, the cursor is after the last row, and the reserved id -1 is
    	// returned.
    	c.moveToFirst();
    	if (!c.isAfterLast()) {
    		ret = c.getLong(KEY_ITEMS_CATEGORY_POS);
    	}
    	c.close();
    	return ret;
    }
    
    /**
     * Includes the reserved "ALL" row, sorted by name, whereas getSubcategories leaves it out.
     */
    public Cursor getCategories() {
    	return mDb.query(CATEGORIES_TABLE, new String[] {KEY_ROWID, KEY_NAME, KEY_COLOR}, 
    		null, null, null, null, KEY_NAME, null);
    }
    
    public Cursor getSubcategories() {
    	return mDb.query(CATEGORIES_TABLE, new String[] {KEY_ROWID, KEY_NAME, KEY_COLOR}, 
        	KEY_ROWID + "<>" + NULL_CATEGORY_ID, null, null, null, KEY_NAME, null);    	
    }

    /**
     * Create a new category given the parameters. 
     * 
     * @param name category name
     * @return rowId or -1 if failed
     */
    public long insertCategory(String name, int color) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_COLOR, color);

        return mDb.insert(CATEGORIES_TABLE, null, initialValues);
    }
    
    public boolean deleteCategory(long categoryId) {
    	// Moves the category's items to the reserved category before the delete, so they stay in
    	// joined queries.
    	ContentValues args = new ContentValues();
    	args.put(KEY_CATEGORY, NULL_CATEGORY_ID);
        mDb.update(ITEMS_TABLE, args, KEY_CATEGORY + "=" + categoryId, null);

        return mDb.delete(CATEGORIES_TABLE, KEY_ROWID + "=" + categoryId, null) > 0;
    }

    public boolean updateCategoryName(long rowId, String name) {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, name);

        return mDb.update(CATEGORIES_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }

    public boolean updateCategoryColor(long rowId, int color) {
        ContentValues args = new ContentValues();
        args.put(KEY_COLOR, color);

        return mDb.update(CATEGORIES_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public void deleteAllCategories() {
        // Keeps the reserved row. Items are not reassigned here, so items in removed categories no
        // longer match the join in getItems.
        mDb.delete(CATEGORIES_TABLE, KEY_ROWID + "!=" + NULL_CATEGORY_ID, null);
    }

    public void deleteAllItems() {
        // Removes every item, checked or not.
        mDb.delete(ITEMS_TABLE, null, null);
    }
}
