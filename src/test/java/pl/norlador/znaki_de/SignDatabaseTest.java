package pl.norlador.znaki_de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
        assertTrue(!context.getDatabasePath("db_baza_pytan.db").exists());
        QuestionDbHelper signs = new QuestionDbHelper(context);

        ArrayList<SignDetails> categories = signs.getCategoriesWithCounts();
        assertEquals("Znaki ostrzegawcze", categories.get(0).getTitle());
        assertEquals(11, categories.get(0).getNumber());
        SignDetails selectAll = categories.get(categories.size() - 1);
        assertEquals(999, selectAll.getIndex());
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
}
