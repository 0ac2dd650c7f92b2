/*
 * Robolectric tests of the quiz, from the settings screen to the summary. A quiz of five
 * first-category questions is started, and options are tapped by matching each answer code against
 * the question's sign index. The test then reads back the stored answers, the repetition queue and
 * the saved result. Further tests cover the summary's three buttons, and a quiz that advances only
 * on the next button and asks for confirmation before back leaves.
 */
package pl.norlador.znaki_de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Option views in answer-slot order 1 to 4: text options for questions by name, image options
     * for questions by sign.
     */
    private static final int[] TEXT_OPTIONS = {R.id.mRodp1, R.id.mRodp2, R.id.mRodp3, R.id.mRodp4};
    private static final int[] IMAGE_OPTIONS = {R.id.mIvZnak1, R.id.mIvZnak2, R.id.mIvZnak3, R.id.mIvZnak4};

    /** Starts a test of five signs of the first category from the settings screen. */
    private static QuizPytania startQuiz(boolean bySign, boolean autoAdvance) {
        UstawieniaTestu settings = (UstawieniaTestu) Screens.fromLauncher(R.id.mB_menu_test);
        // Each setting is changed by a click, so with no clicks the quiz asks by name and advances
        // on its own.
        if (bySign) settings.findViewById(R.id.mRL_ustawienia_o_znak).performClick();
        if (!autoAdvance) settings.findViewById(R.id.mCB_dialog_pytanie).performClick();
        settings.findViewById(R.id.mB_fab).performClick();
        return Screens.next(settings);
    }

    private static int testNumber(QuizPytania quiz) {
        // Reads the current test number from default preferences, or 0 if the key is unset.
        return PreferenceManager.getDefaultSharedPreferences(quiz).getInt("iNrBiezacegoTestu", 0);
    }

    /** Taps the right option of the shown question, or a wrong one; returns the tapped view. */
    private static View answer(QuizPytania quiz, TestQuestion question, boolean right, int[] options) {
        // The page is found by its question id under "iParam00". An option counts as right when
        // its code equals the sign index, and the first slot whose rightness matches the request
        // is tapped.
        Fragment page = Screens.page(quiz, "iParam00", question.getId());
        int[] codes = {question.getAnswer1(), question.getAnswer2(), question.getAnswer3(), question.getAnswer4()};
        for (int i = 0; i < 4; i++) {
            if ((codes[i] == question.getSignIndex()) == right) {
                View option = page.getView().findViewById(options[i]);
                option.performClick();
                return option;
            }
        }
        // Reached only when no slot has the requested rightness.
        throw new AssertionError();
    }

    private static String label(QuizPytania quiz) {
        return ((TextView) quiz.findViewById(R.id.mTv_nrPyrania)).getText().toString();
    }

    @Test
    public void answersAreGradedStoredAndTheQuizEndsInTheResult() {
        QuizPytania quiz = startQuiz(false, true);
        UserDataDbHelper userData = new UserDataDbHelper(quiz);
        // The quiz's five questions are read back using the test number from preferences.
        ArrayList<TestQuestion> questions = userData.getTestItems(testNumber(quiz));
        assertEquals(5, questions.size());
        assertEquals("1/5", label(quiz));

        // Two right and three wrong answers give the 2 right, 3 wrong and 40% checked at the end.
        boolean[] right = {true, false, true, false, false};
        for (int i = 0; i < 5; i++) {
            TextView tapped = (TextView) answer(quiz, questions.get(i), right[i], TEXT_OPTIONS);
            // The tapped text turns light green when the answer is right and light red when it is
            // wrong.
            int colour = right[i] ? R.color.jasno_zielony : R.color.jasno_czerwony;
            assertEquals(ContextCompat.getColor(quiz, colour), tapped.getCurrentTextColor());
            // Advancing the clock 500 ms runs the delayed move on, so the label shows the next
            // question; after the fifth answer the quiz ends instead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (i < 4) assertEquals((i + 2) + "/5", label(quiz));
        }

        ArrayList<TestQuestion> stored = userData.getTestItems(testNumber(quiz));
        ArrayList<Integer> queued = userData.getRepetitionIds();
        for (int i = 0; i < 5; i++) {
            // Each row stores the given answer and a correct flag of 1 or 0, and only wrongly
            // answered signs join the repetition queue.
            assertEquals(right[i] ? 1 : 0, stored.get(i).getCorrect());
            assertEquals(right[i], stored.get(i).getGivenAnswer() == stored.get(i).getSignIndex());
            assertEquals(!right[i], queued.contains(stored.get(i).getSignIndex()));
        }
        // Three wrong answers give three queued signs.
        assertEquals(3, queued.size());
        // The saved result holds the counts 2 and 3 and the test number the answers were stored
        // under.
        ProgressRecord result = userData.getQuizResults(1).get(0);
        assertEquals(2, result.getCorrectCount());
        assertEquals(3, result.getWrongCount());
        assertEquals(testNumber(quiz), result.getTestNumber());
        // The quiz finishes itself after the last answer, having started the summary.
        assertTrue(quiz.isFinishing());

        RezultatActivity summary = Screens.next(quiz);
        // Five answers with two right: 2 / 5 is 40%, and the right and wrong bars get layout
        // weights 40 and 60.
        assertEquals("5", ((TextView) summary.findViewById(R.id.mTVOdp)).getText().toString());
        assertEquals("2", ((TextView) summary.findViewById(R.id.mTvDobre)).getText().toString());
        assertEquals("3", ((TextView) summary.findViewById(R.id.mTevZle)).getText().toString());
        assertEquals("40%", ((TextView) summary.findViewById(R.id.mTV_procent)).getText().toString());
        assertEquals(40f, ((LinearLayout.LayoutParams) summary.findViewById(R.id.mV_dobrze).getLayoutParams()).weight, 0);
        assertEquals(60f, ((LinearLayout.LayoutParams) summary.findViewById(R.id.mV_zle).getLayoutParams()).weight, 0);
    }

    @Test
    public void resultButtonsOpenTableReviewAndNewTest() {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(Screens.context()).edit();
        // The summary reads its figures from default preferences, so they are written first: four
        // questions, test 7, three right.
        prefs.putInt("iLiczbaPytan", 4).putInt("iNrBiezacegoTestu", 7).putInt("iIleDobrychOdpowidzi", 3).commit();
        RezultatActivity summary = org.robolectric.Robolectric.buildActivity(RezultatActivity.class).create().get();

        // The table opens at once; the ad that fails to load after the press opens nothing more.
        summary.findViewById(R.id.mB_rezultat_tabelaWynikow).performClick();
        Screens.idle();
        assertEquals(TabelaWynikowActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null shows the button started just one activity.
        assertNull(shadowOf(summary).getNextStartedActivity());
        summary.findViewById(R.id.mB_rezultat_zobaczTest).performClick();
        Intent review = shadowOf(summary).getNextStartedActivity();
        assertEquals(PrzegladTestu.class.getName(), review.getComponent().getClassName());
        // The review receives the test number from preferences as the "iNr_testu" extra.
        assertEquals(7, review.getIntExtra("iNr_testu", 0));
        // Opening the review keeps the summary open, while the retry button starts the settings
        // screen and finishes the summary.
        assertFalse(summary.isFinishing());
        summary.findViewById(R.id.mB_rezultat_ponow).performClick();
        assertEquals(UstawieniaTestu.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        assertTrue(summary.isFinishing());
    }

    @Test
    public void withoutAutoAdvanceTheNextButtonWaitsForAnAnswer() {
        // Questions by sign use image options, and auto-advance is off.
        QuizPytania quiz = startQuiz(true, false);
        ArrayList<TestQuestion> questions = new UserDataDbHelper(quiz).getTestItems(testNumber(quiz));
        View next = quiz.findViewById(R.id.mB_activity_quiz_fab);
        ViewPager pager = quiz.findViewById(R.id.mVP_quiz_pytanie);

        // Next without an answer only shows a toast, and the pager stays on page 0.
        next.performClick();
        assertEquals(quiz.getString(R.string.quiz_toast_wskaz_odpowiedz), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        View tapped = answer(quiz, questions.get(0), false, IMAGE_OPTIONS);
        // A wrong image option gets the wrong-answer background; drawables are compared by
        // constant state because getDrawable returns a new object on each call.
        assertEquals(ContextCompat.getDrawable(quiz, R.drawable.zla_odpowiedz).getConstantState(),
                tapped.getBackground().getConstantState());
        // Even after 600 ms the pager stays put, since with auto-advance off only the button moves
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, pager.getCurrentItem());
        next.performClick();
        // Idling lets the page change run before it is checked.
        Screens.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/5", label(quiz));
        // The second question has no answer yet, so next is refused again.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());

        // Back asks first: "nie" stays, "tak" leaves.
        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_nie).performClick();
        assertFalse(quiz.isFinishing());
        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        quiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_tak).performClick();
        assertTrue(quiz.isFinishing());
    }
}
