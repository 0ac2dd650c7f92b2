/*
 * Drives the test-settings activity under Robolectric by clicking its views: category cards in the
 * RecyclerView, the question-count plus and minus buttons, a checkbox and the start button.
 * Assertions then read the displayed counts, the default shared preferences, the test rows in
 * UserDataDbHelper, the next started activity and the latest toast. Small helpers open the screen,
 * tap a row or button and read a TextView's text. Robolectric gives each test a new application,
 * so stored data comes only from what the test itself writes.
 */
package pl.norlador.znaki_de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UstawieniaTestuTest {

    /**
     * The cast holds only if the launcher button with this id starts UstawieniaTestu; otherwise it
     * throws ClassCastException.
     */
    private static UstawieniaTestu open() {
        return (UstawieniaTestu) Screens.fromLauncher(R.id.mB_menu_test);
    }

    /** Taps the category card at a position of the list (4 is the select-all row). */
    private static void tapCategory(UstawieniaTestu settings, int position) {
        RecyclerView list = settings.findViewById(R.id.mRV_ustawieniaKategorie);
        Screens.row(list, position).findViewById(R.id.mRL_ustawienia_kategoria_LL).performClick();
        Screens.idle();
    }

    private static String text(UstawieniaTestu settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Each pass is one separate click on the same view, and a times of 0 clicks nothing.
     */
    private static void tap(UstawieniaTestu settings, int id, int times) {
        for (int i = 0; i < times; i++) {
            settings.findViewById(id).performClick();
        }
    }

    @Test
    public void startWritesTheTestAndOpensTheQuiz() {
        QuestionDbHelper signs = new QuestionDbHelper(Screens.context());
        // A stored test numbered 4 makes the started test take the next number, 5, which the
        // iNrBiezacegoTestu preference is checked against below.
        new UserDataDbHelper(Screens.context()).insertTestItem(4, 1, 1, 2, 3, 4, 1);
        UstawieniaTestu settings = open();
        assertEquals("11", text(settings, R.id.mTV_ustawienia_max_liczba_pytan));

        // Adding position 1 raises the maximum from 11 to 18, so that category contributes 7
        // signs, matching countSignsInCategory(2) in SignDatabaseTest.
        tapCategory(settings, 1);
        assertEquals("18", text(settings, R.id.mTV_ustawienia_max_liczba_pytan));
        assertEquals("Ustąp pierwszeństwa", text(settings, R.id.mTV_wybierzRodajTestu_nazwa_znaku_1));
        settings.findViewById(R.id.mRL_ustawienia_o_znak).performClick();
        // Thirteen taps reach the maximum, and the assertion that follows checks that the count
        // stops at 18 rather than going beyond it.
        tap(settings, R.id.mIB_ustawienia_plus_liczba_pytan, 13);
        assertEquals("18", text(settings, R.id.mTV_ustawienia_liczba_pytan_w_tescie));
        settings.findViewById(R.id.mB_fab).performClick();

        // getNextStartedActivity returns the intent recorded for startActivity, or null when
        // nothing was started, as checked in the last test.
        assertEquals(QuizPytania.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals(5, prefs.getInt("iNrBiezacegoTestu", 0));
        assertEquals(2, prefs.getInt("iRodzajTestu", 0));
        assertEquals(18, prefs.getInt("iLiczbaPytan", 0));

        // All 18 signs of both categories are asked once, each with four different answers from
        // its own category, one of them the sign itself.
        ArrayList<TestQuestion> questions = new UserDataDbHelper(settings).getTestItems(5);
        assertEquals(18, questions.size());
        Set<Integer> asked = new HashSet<>();
        for (TestQuestion q : questions) {
            // Set.add returns false on a repeat, so no sign may be asked twice, and 18 questions
            // over 18 signs cover each one.
            assertTrue(asked.add(q.getSignIndex()));
            int[] answers = {q.getAnswer1(), q.getAnswer2(), q.getAnswer3(), q.getAnswer4()};
            Set<Integer> distinct = new HashSet<>();
            int own = 0;
            for (int answer : answers) {
                distinct.add(answer);
                if (answer == q.getSignIndex()) own++;
                // Both sides go through getCategoryIdForSign, so every answer must belong to the
                // same category as the question's sign.
                assertEquals(signs.getCategoryIdForSign(q.getSignIndex()), signs.getCategoryIdForSign(answer));
            }
            // Four distinct values rule out a repeated answer, and own being 1 means the sign
            // itself is exactly one of them.
            assertEquals(4, distinct.size());
            assertEquals(1, own);
            assertEquals(2, q.getType());
        }
    }

    @Test
    public void questionCountStaysWithinItsBounds() throws Exception {
        UstawieniaTestu settings = open();
        tap(settings, R.id.mIB_ustawienia_minus_liczba_pytan, 2);
        assertEquals("5", text(settings, R.id.mTV_ustawienia_liczba_pytan_w_tescie));

        // Held plus repeats up to the 11 signs of the one selected category, and no further.
        View plus = settings.findViewById(R.id.mIB_ustawienia_plus_liczba_pytan);
        // The button stays pressed through the whole wait and is released only after the extra
        // pause, like a held finger.
        plus.setPressed(true);
        plus.performLongClick();
        // Polls at most 60 times, 50 ms apart (about 3 s), and stops early once 11 shows; idling
        // between sleeps lets posted repeats run.
        for (int i = 0; i < 60 && !text(settings, R.id.mTV_ustawienia_liczba_pytan_w_tescie).equals("11"); i++) {
            Thread.sleep(50);
            Screens.idle();
        }
        // A further 300 ms while still pressed gives the repeat time to pass 11 if it did not
        // stop, so an overshoot would fail the check.
        Thread.sleep(300);
        Screens.idle();
        plus.setPressed(false);
        assertEquals("11", text(settings, R.id.mTV_ustawienia_liczba_pytan_w_tescie));

        // Select all caps the count at the configured maximum; deselecting one category lowers it.
        tapCategory(settings, 4);
        assertEquals("30", text(settings, R.id.mTV_ustawienia_max_liczba_pytan));
        tap(settings, R.id.mIB_ustawienia_plus_liczba_pytan, 30);
        assertEquals("30", text(settings, R.id.mTV_ustawienia_liczba_pytan_w_tescie));
        // All categories hold 36 signs, shown capped at 30; position 2 adds 10 signs (21 minus 11
        // in the restore test), so deselecting it leaves 36 - 10 = 26.
        tapCategory(settings, 2);
        assertEquals("26", text(settings, R.id.mTV_ustawienia_liczba_pytan_w_tescie));
    }

    @Test
    public void settingsAreRestoredOnTheNextStart() {
        // Its own controller, instead of open(), lets the first instance be paused, stopped and
        // destroyed, so the second one must rebuild its state from storage.
        ActivityController<UstawieniaTestu> first = Robolectric.buildActivity(UstawieniaTestu.class).setup();
        UstawieniaTestu settings = first.get();
        tapCategory(settings, 2);
        settings.findViewById(R.id.mRL_ustawienia_o_znak).performClick();
        settings.findViewById(R.id.mCB_dialog_pytanie).performClick();
        tap(settings, R.id.mIB_ustawienia_plus_liczba_pytan, 3);
        first.pause().stop().destroy();

        UstawieniaTestu again = Robolectric.buildActivity(UstawieniaTestu.class).setup().get();
        // From the one default category, the 10 signs of position 2 give a maximum of 21, and the
        // three plus taps come back as 8.
        assertEquals("8", text(again, R.id.mTV_ustawienia_liczba_pytan_w_tescie));
        assertEquals("21", text(again, R.id.mTV_ustawienia_max_liczba_pytan));
        assertEquals(false, ((CheckBox) again.findViewById(R.id.mCB_dialog_pytanie)).isChecked());
        again.findViewById(R.id.mB_fab).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(again);
        // The getInt and getBoolean defaults differ from the expected values, so a key that was
        // never written fails these checks.
        assertEquals(2, prefs.getInt("iRodzajTestu", 0));
        assertEquals(false, prefs.getBoolean("bAtuoPrzejdzDoKolejnego", true));
    }

    @Test
    public void startWithNothingSelectedOnlyShowsTheToast() {
        UstawieniaTestu settings = open();
        // The first tap on select-all selects every category and the second clears them all, which
        // the row label toggling between the two strings confirms.
        tapCategory(settings, 4);
        RecyclerView list = settings.findViewById(R.id.mRV_ustawieniaKategorie);
        assertEquals(settings.getString(R.string.odznacz_wszystkie_kategorie),
                ((TextView) Screens.row(list, 4).findViewById(R.id.mTV_ustawienia_nazwa_kategorii)).getText().toString());
        tapCategory(settings, 4);
        assertEquals(settings.getString(R.string.zaznacz_wszystkie_kategorie),
                ((TextView) Screens.row(list, 4).findViewById(R.id.mTV_ustawienia_nazwa_kategorii)).getText().toString());
        assertEquals("0", text(settings, R.id.mTV_ustawienia_liczba_pytan_w_tescie));
        settings.findViewById(R.id.mB_fab).performClick();

        assertEquals(settings.getString(R.string.ustawienia_quizu_wybierz_przynajmniej_jedna_kategori_znakow),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // No started activity and a highest test number of 0 show that no test rows were written.
        assertEquals(0, new UserDataDbHelper(settings).getMaxTestNumber());
    }
}
