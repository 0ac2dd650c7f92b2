/*
 * Robolectric tests of the repetition screen, with signs queued in the database before the screen
 * opens. "nie wiem" moves on to the next queued sign, and "wiem" removes the shown sign from the
 * queue. An empty queue shows a text in place of the buttons, and a menu item empties the queue
 * after a confirmation dialog.
 */
package pl.norlador.znaki_de;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PowtorkiTest {

    /** Queues the signs as a wrong quiz answer does. */
    private static UserDataDbHelper queue(int... signs) {
        // The helper uses the application context, and Powtorki opens only afterwards, so it reads
        // these rows when it starts.
        UserDataDbHelper userData = new UserDataDbHelper(Screens.context());
        for (int sign : signs) {
            userData.markForRepetition(sign);
        }
        return userData;
    }

    /** The "n/total" label and the name on the shown page. */
    private static String shown(Powtorki screen) {
        // Pages are keyed by one-based position under "ktoryZlaczenjIlosci", so pager page n has
        // argument n + 1.
        int page = ((ViewPager) screen.findViewById(R.id.mVP_szczegolyNauki)).getCurrentItem();
        View view = Screens.page(screen, "ktoryZlaczenjIlosci", page + 1).getView();
        return ((TextView) view.findViewById(R.id.mTV_nauka_znakow_numer)).getText() + " "
                + ((TextView) view.findViewById(R.id.mTV_nauka_znakow_szczegoly_nazwa)).getText();
    }

    private static void tap(Powtorki screen, int button) {
        screen.findViewById(button).performClick();
        // Idling runs the main-looper work the click queued before the next check reads the
        // screen.
        Screens.idle();
    }

    @Test
    public void queuedSignsAreLearnedOneByOne() {
        // The second 13 adds no row and insertion order is kept, so the queue holds 13, 2, 36.
        UserDataDbHelper userData = queue(13, 2, 36, 13);
        assertEquals(Arrays.asList(13, 2, 36), userData.getRepetitionIds());
        Powtorki screen = (Powtorki) Screens.fromLauncher(R.id.mB_menu_powtorki);
        assertEquals("1/3 Stop", shown(screen));

        // Each "nie wiem" moves one page on without changing the count, and from 3/3 it wraps to
        // 1/3.
        tap(screen, R.id.mBnieWiem);
        assertEquals("2/3 Skrzyżowanie z pierwszeństwem z prawej", shown(screen));
        tap(screen, R.id.mBnieWiem);
        assertEquals("3/3 Droga bez przejazdu", shown(screen));
        tap(screen, R.id.mBnieWiem);
        assertEquals("1/3 Stop", shown(screen));

        // "wiem" drops sign 13 from the queue, and the labels renumber over the two signs left.
        tap(screen, R.id.mBwiem);
        assertEquals("1/2 Skrzyżowanie z pierwszeństwem z prawej", shown(screen));
        assertEquals(Arrays.asList(2, 36), userData.getRepetitionIds());
        // From 1/2, "nie wiem" shows sign 36 at 2/2 and "wiem" drops it, leaving sign 2 as 1/1.
        tap(screen, R.id.mBnieWiem);
        tap(screen, R.id.mBwiem);
        assertEquals("1/1 Skrzyżowanie z pierwszeństwem z prawej", shown(screen));
        // With one sign left, "nie wiem" keeps showing it.
        tap(screen, R.id.mBnieWiem);
        assertEquals("1/1 Skrzyżowanie z pierwszeństwem z prawej", shown(screen));
        tap(screen, R.id.mBwiem);
        // Knowing the last sign empties the queue, shows the empty-queue text and hides the button
        // row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mTV_Nauka_znakNumr).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.mLL_nauka_guziki).getVisibility());
        assertEquals(0, userData.getRepetitionIds().size());
    }

    @Test
    public void menuEmptiesTheQueueAfterConfirmation() {
        UserDataDbHelper userData = queue(5, 6);
        Powtorki screen = (Powtorki) Screens.fromLauncher(R.id.mB_menu_powtorki);
        shadowOf(screen).clickMenuItem(R.id.usun_znaki_do_powtorki);
        // Declining leaves both queued signs in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nie).performClick();
        assertEquals(2, userData.getRepetitionIds().size());

        shadowOf(screen).clickMenuItem(R.id.usun_znaki_do_powtorki);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tak).performClick();
        assertEquals(0, userData.getRepetitionIds().size());
        // Confirming empties the queue and shows the empty-queue text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mTV_Nauka_znakNumr).getVisibility());

        // With nothing queued, the menu item opens a dialog with the no-signs message instead of
        // the question.
        shadowOf(screen).clickMenuItem(R.id.usun_znaki_do_powtorki);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tekst);
        assertEquals(screen.getString(R.string.dialog_powtorki_brak_znakow_do_powtorki), message.getText().toString());
    }
}
