/*
 * Checks that QuestionDbHelper serves the bundled sign data in two cases: a fresh install with no
 * database file, and an older version-3 file already on disk. Both tests read categories, signs
 * and counts only through the helper's query methods. The second test builds the old file with raw
 * SQLite before constructing the helper, so the counts of 36 hold only if opening the helper
 * replaces that file.
 */
package pl.norlador.znaki_de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignDatabaseTest {

    @Test
    public void freshInstallReadsTheBundledSigns() {
        Context context = RuntimeEnvironment.getApplication();
        // Fails early if a database file is left from another run, because the case under test is
        // one where no stored file exists yet.
        assertTrue(!context.getDatabasePath("db_baza_pytan.db").exists());
        QuestionDbHelper signs = new QuestionDbHelper(context);

        ArrayList<SignDetails> categories = signs.getCategoriesWithCounts();
        assertEquals("Znaki ostrzegawcze", categories.get(0).getTitle());
        assertEquals(11, categories.get(0).getNumber());
        // The select-all row is expected last, so size() - 1 finds it however many real categories
        // come before it.
        SignDetails selectAll = categories.get(categories.size() - 1);
        assertEquals(999, selectAll.getIndex());
        assertEquals(0, selectAll.getNumber());
        assertEquals(7, signs.countSignsInCategory(2));
        assertEquals(context.getString(R.string.zaznacz_wszystkie_kategorie), selectAll.getTitle());

        Sign stop = signs.getSign(13);
        assertEquals("206", stop.getName());
        assertEquals("Stop", stop.getImage());
        assertEquals("znak_206", stop.getDescription());
        assertEquals(2, signs.getCategoryIdForSign(13));
        assertEquals(36, signs.getSignCount());

        // The user database counts the signs when it is first created.
        assertEquals(0, new UserDataDbHelper(context).getRepetitionIds().size());
    }

    @Test
    public void anUpdateReplacesAnOlderStoredVersionWithTheBundledSigns() {
        Context context = RuntimeEnvironment.getApplication();
        File stored = context.getDatabasePath("db_baza_pytan.db");
        stored.getParentFile().mkdirs();
        // This file at the helper's own path holds a one-column table with a single row and
        // version 3, so the asserts below pass only if the helper discards it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(stored, null);
        old.execSQL("CREATE TABLE tab_znaki(znaki_ID INTEGER PRIMARY KEY)");
        old.execSQL("INSERT INTO tab_znaki VALUES (1)");
        old.setVersion(3);
        old.close();

        QuestionDbHelper signs = new QuestionDbHelper(context);
        assertEquals(36, signs.getSignCount());
        assertEquals("Stop", signs.getSign(13).getImage());
    }
}
