/*
 * Reads and updates the phrase2 table in learn_japanese.sqlite: phrases by category, by substring
 * search in one language column, or by favorite flag, plus setting and clearing that flag. open()
 * sets the database field only when the file exists, and every other method uses that field, so
 * open must succeed first and close must come last. The three list queries share one ten-column
 * projection, sort by _id and pass their cursor to cursorConvert. Each of them returns null rather
 * than an empty list when no row matches.
 */
package com.almevik.japancom.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almevik.japancom.model.PhraseEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhraseDBHelper {
	public static final String DB_NAME = "learn_japanese.sqlite";
	public static final String KEY_ID = "_id";
	public static final String KEY_CATEGORYID = "category_id";
	public static final String KEY_ENGLISH = "english";
	public static final String KEY_VIETNAMESE = "vietnamese";
	public static final String KEY_CHINESE = "chinese";
	public static final String KEY_PINYIN = "pinyin";
	public static final String KEY_JAPANESE = "japanese";
	public static final String KEY_FAVORITE = "favorite";
	public static final String KEY_VOICE = "voice";
	public static final String KEY_STATUS = "status";

	private static final String DATABASE_TABLE = "phrase2";
	private SQLiteDatabase database;
	private String mLanguage;
	private Context context;

	public PhraseDBHelper(Context ctx, String aLanguage) {
		this.context = ctx;
		mLanguage = aLanguage;
	}

	// Returns null when the database file is not present
	public PhraseDBHelper open() {
	
		String myPath = "data/data/com.almevik.japancom"+"/"+DB_NAME ;
		File ff = new File(myPath);
		// Requires a regular file, not a directory; on failure the method returns null instead of
		// throwing, so callers must check the result before using it.
		if(ff.exists() && (!ff.isDirectory())){
			database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			return this;
		}else{
			return null;
		}
	}

	public void close() {
		database.close();
	}

	public List<PhraseEntity> fetchAllPhraseByCategoryId(long aCategoryId) {
		List<PhraseEntity> phrase;
		final String[] mColumns = { KEY_ID, KEY_CATEGORYID, KEY_ENGLISH, KEY_VIETNAMESE, KEY_CHINESE, KEY_PINYIN,
				KEY_JAPANESE, KEY_FAVORITE, KEY_VOICE, KEY_STATUS };
		// For aCategoryId 3 this yields "category_id=3".
		final String selection = KEY_CATEGORYID + "=" + aCategoryId;

		Cursor mCursor = database.query(DATABASE_TABLE, mColumns, selection, null, null, null, KEY_ID);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			phrase = cursorConvert(mCursor);

		} else
			phrase = null;
		mCursor.close();

		return phrase;
	}

	public List<PhraseEntity> getPhrasesBySearch(String aPhrase, String aLanguage) {
		List<PhraseEntity> phrase;
		String mLangColumn = KEY_ENGLISH;
		// "vi" picks the vietnamese column, "cn" the chinese one, and any other value, including
		// null, falls back to english, because equals is called on the literal.
		if ("vi".equals(aLanguage))
			mLangColumn = KEY_VIETNAMESE;
		else if ("cn".equals(aLanguage))
			mLangColumn = KEY_CHINESE;

		final String[] mColumns = { KEY_ID, KEY_CATEGORYID, KEY_ENGLISH, KEY_VIETNAMESE, KEY_CHINESE, KEY_PINYIN,
				KEY_JAPANESE, KEY_FAVORITE, KEY_VOICE, KEY_STATUS };

		final String mSelection = mLangColumn + " LIKE ?";
		// The wildcards make LIKE match anywhere in the text, so "eat" becomes "%eat%" and matches
		// "Let's eat"; the value is bound through the ? placeholder, and any % or _ in the input
		// also act as wildcards.
		final String[] mSelectionArgs = { "%" + aPhrase + "%" };

		Cursor mCursor = database.query(DATABASE_TABLE, mColumns, mSelection, mSelectionArgs, null, null, KEY_ID);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			phrase = cursorConvert(mCursor);

		} else
			phrase = null;
		mCursor.close();

		return phrase;

	}

	public List<PhraseEntity> fetchAllFavorites() {
		List<PhraseEntity> phrase;
		final String[] mColumns = { KEY_ID, KEY_CATEGORYID, KEY_ENGLISH, KEY_VIETNAMESE, KEY_CHINESE, KEY_PINYIN,
				KEY_JAPANESE, KEY_FAVORITE, KEY_VOICE, KEY_STATUS };
		// Only rows whose favorite column equals 1 are returned.
		final String selection = KEY_FAVORITE + "= 1";

		Cursor mCursor = database.query(DATABASE_TABLE, mColumns, selection, null, null, null, KEY_ID);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			phrase = cursorConvert(mCursor);

		} else
			phrase = null;
		mCursor.close();

		return phrase;
	}

	public boolean addFavorite(long aID) {
		ContentValues args = new ContentValues();
		args.put(KEY_FAVORITE, 1);
		// update returns the number of rows changed, so the result is false when no row has that
		// id.
		return database.update(DATABASE_TABLE, args, KEY_ID + "=" + aID, null) > 0;
	}

	public boolean removeFavorite(long aID) {
		ContentValues args = new ContentValues();
		args.put(KEY_FAVORITE, 0);
		// Mirrors addFavorite with 0; false again means no row had that id.
		return database.update(DATABASE_TABLE, args, KEY_ID + "=" + aID, null) > 0;
	}

	public boolean resetFavorites() {
		ContentValues args = new ContentValues();
		args.put(KEY_FAVORITE, 0);
		// No where clause, so every row is cleared; it returns false only when the table has no
		// rows.
		return database.update(DATABASE_TABLE, args, null, null) > 0;
	}

	/**
	 * Returns the stored flag, or 0 when no row has that id, so a missing id looks the same as a
	 * phrase that is not a favorite.
	 */
	public int getFavorite(long aID) {
		int favorite;
		final String[] mColumns = { KEY_ID, KEY_FAVORITE };
		final String selection = KEY_ID + "=" + aID;

		Cursor mCursor = database.query(DATABASE_TABLE, mColumns, selection, null, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			favorite = mCursor.getInt(mCursor.getColumnIndex(KEY_FAVORITE));
		} else
			favorite = 0;
		mCursor.close();

		return favorite;
	}

	/**
	 * Resolves all ten column indexes once, then walks the rows from first to last, building one
	 * PhraseEntity per row.
	 */
	private List<PhraseEntity> cursorConvert(Cursor mCursor) {
		int tmpIndexId = mCursor.getColumnIndex(KEY_ID);
		int tmpIndexCategoryId = mCursor.getColumnIndex(KEY_CATEGORYID);
		int tmpIndexEnglish = mCursor.getColumnIndex(KEY_ENGLISH);
		int tmpIndexVietnamese = mCursor.getColumnIndex(KEY_VIETNAMESE);
		int tmpIndexChinese = mCursor.getColumnIndex(KEY_CHINESE);
		int tmpIndexPinyin = mCursor.getColumnIndex(KEY_PINYIN);
		int tmpIndexJapanese = mCursor.getColumnIndex(KEY_JAPANESE);
		int tmpIndexFavorite = mCursor.getColumnIndex(KEY_FAVORITE);
		int tmpIndexVoice = mCursor.getColumnIndex(KEY_VOICE);
		int tmpIndexStatus = mCursor.getColumnIndex(KEY_STATUS);
		List<PhraseEntity> item = new ArrayList<PhraseEntity>();
		mCursor.moveToFirst();

		while (mCursor.isAfterLast() == false) {
			// Ids are read as long and favorite and status as int; the arguments follow the
			// PhraseEntity constructor order, so the pinyin column lands in the field that
			// getRomaji returns.
			item.add(new PhraseEntity(mCursor.getLong(tmpIndexId), mCursor.getLong(tmpIndexCategoryId), mCursor
					.getString(tmpIndexEnglish), mCursor.getString(tmpIndexVietnamese), mCursor
					.getString(tmpIndexChinese), mCursor.getString(tmpIndexPinyin), mCursor
					.getString(tmpIndexJapanese), mCursor.getInt(tmpIndexFavorite), mCursor.getString(tmpIndexVoice),
					mCursor.getInt(tmpIndexStatus)));
			mCursor.moveToNext();
		}
		return item;
	}
}
