/*
 * Reads every row of the category table from the same SQLite file that PhraseDBHelper names and
 * turns each row into a Category. The database field is set only by open(), so callers must call
 * open() before fetchAllCategories() and close() afterwards. Rows come back ordered by id and are
 * mapped by a private converter that walks the cursor once.
 */
package com.almevik.japancom.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almevik.japancom.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDBHelper {
	public static final String KEY_ID = "_id";
	public static final String KEY_ENGLISH = "english";
	public static final String KEY_VIETNAMESE = "vietnamese";
	public static final String KEY_CHINESE = "chinese";

	private static final String DATABASE_TABLE = "category";

	private SQLiteDatabase database;
	private Context context;

	public CategoryDBHelper(Context ctx) {
		this.context = ctx;
	}

	public CategoryDBHelper open() {
		// The path joins the app's data directory with PhraseDBHelper.DB_NAME, so both helpers
		// open the same file; unlike PhraseDBHelper.open there is no existence check, and
		// openDatabase throws SQLiteException if the file cannot be opened.
		String myPath = "data/data/com.almevik.japancom/" + PhraseDBHelper.DB_NAME;
		database = SQLiteDatabase.openDatabase(myPath, null,  SQLiteDatabase.OPEN_READWRITE);
		// Returning this allows chaining, as in new
		// CategoryDBHelper(ctx).open().fetchAllCategories().
		return this;
	}

	public void close() {
		database.close();
	}


	/**
	 * Return all categories in the database, ordered by id
	 * @return list of categories, or null if there are none
	 */
	public List<Category> fetchAllCategories() {
		// Stays null when the table has no rows, so callers must test for null rather than for an
		// empty list.
		List<Category> category = null; 
		Cursor mCursor =
				database.query(DATABASE_TABLE, new String[] {KEY_ID, KEY_ENGLISH, 
						KEY_VIETNAMESE, KEY_CHINESE},
						null, null, null, null, KEY_ID);
		if (mCursor != null && mCursor.getCount() > 0) {
			
			mCursor.moveToFirst();
			category= cursorConvert(mCursor);
			
		}
		// The list is fully built before the cursor is closed.
		mCursor.close();
		return category;
	}
	
	
	/**
	 * Looks up the four column indexes once, then reads one Category per row from first to last;
	 * the argument order must match the Category constructor.
	 */
	private List<Category> cursorConvert (Cursor mCursor){
		int tmpIndexId = mCursor.getColumnIndex(KEY_ID);
		int tmpIndexEnglish = mCursor.getColumnIndex(KEY_ENGLISH);
		int tmpIndexVietnamese = mCursor.getColumnIndex(KEY_VIETNAMESE);
		int tmpIndexChinese = mCursor.getColumnIndex(KEY_CHINESE);
		List<Category> item = new ArrayList<Category>();
		// Rewinds here so the walk covers every row whatever position the caller left the cursor
		// in.
		mCursor.moveToFirst();
		
		
		while (mCursor.isAfterLast() == false) {
			item.add(new Category(mCursor.getInt(tmpIndexId),mCursor.getString(tmpIndexEnglish), 
					mCursor.getString(tmpIndexVietnamese), mCursor.getString(tmpIndexChinese)));
			mCursor.moveToNext();
		}
		return item;
	}
}
