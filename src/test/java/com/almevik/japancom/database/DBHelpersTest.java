/*
 * Checks that every query method of CategoryDBHelper and PhraseDBHelper closes the cursor it
 * opens, whether rows come back or not. keepCursorsOf swaps each helper's private connection for
 * one whose cursor factory records every cursor made, so that after the queries the test can count
 * them and check that each one is closed.
 */
package com.almevik.japancom.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.almevik.japancom.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelpersTest {
    /**
     * Filled by the cursor factory in keepCursorsOf, one entry per query that ran.
     */
    private final List<Cursor> cursors = new ArrayList<>();

    /** Gives the helper its connection anew, opened with a cursor factory that keeps each cursor. */
    private void keepCursorsOf(Object helper) throws Exception {
        // The helpers keep their connection in a private field named database, reached here by
        // reflection.
        Field database = helper.getClass().getDeclaredField("database");
        database.setAccessible(true);
        ((SQLiteDatabase) database.get(helper)).close();
        database.set(helper, SQLiteDatabase.openDatabase(Fixtures.DATABASE.getPath(), (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }, SQLiteDatabase.OPEN_READWRITE));
    }

    @Test
    public void everyQueryClosesItsCursorWithRowsAndWithout() throws Exception {
        Fixtures.freshDevice();
        Application app = RuntimeEnvironment.getApplication();
        // Copies the bundled database into place; it has to come before open(), which opens that
        // file.
        new DatabaseOpenHelper(app).createDataBase();
        CategoryDBHelper categories = new CategoryDBHelper(app).open();
        PhraseDBHelper phrases = new PhraseDBHelper(app, "en").open();
        keepCursorsOf(categories);
        keepCursorsOf(phrases);

        assertNotNull(categories.fetchAllCategories());
        assertNotNull(phrases.fetchAllPhraseByCategoryId(1));
        // Category -1 and an empty favourites list give null: these are the paths without rows,
        // whose cursors still have to be closed.
        assertNull(phrases.fetchAllPhraseByCategoryId(-1));
        assertNotNull(phrases.getPhrasesBySearch("Hello", "en"));
        assertNull(phrases.fetchAllFavorites());
        assertEquals(0, phrases.getFavorite(1));
        assertEquals(0, phrases.getFavorite(-1));
        // Seven queries, seven cursors: each call opens exactly one.
        assertEquals(7, cursors.size());
        for (Cursor cursor : cursors)
            assertTrue("the query closed its cursor", cursor.isClosed());
        categories.close();
        phrases.close();
    }
}
