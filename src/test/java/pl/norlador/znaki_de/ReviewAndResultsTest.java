/*
 * Robolectric tests of the test review and the results table, with data written straight into the
 * database first. Tapping a result opens the review of the test it names. The review marks the
 * given and the right answers, and can show only the wrong ones. The table sorts by each column in
 * both directions and keeps the last order when reopened. It deletes one result on long press, or
 * all of them from the menu, after confirmation.
 */
package pl.norlador.znaki_de;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReviewAndResultsTest {

    /** Stores a test and its answers as the settings screen and the quiz do. */
    private static void storeTest(int number, int[][] questions) {
        UserDataDbHelper userData = new UserDataDbHelper(Screens.context());
        for (int[] q : questions) {
            // In each row, q[0] is the sign index, q[1] to q[4] are the four answer codes and q[5]
            // is a further column, 1 in the rows read here as text questions and 2 in the one read
            // as a sign question; q[6] is the given answer.
            userData.insertTestItem(number, q[0], q[1], q[2], q[3], q[4], q[5]);
        }
        // Answers are written by id, counting up from the first stored row's id in insertion
        // order, and the flag is 1 exactly when the given answer equals the sign index.
        int id = userData.getTestItems(number).get(0).getId();
        for (int[] q : questions) {
            userData.updateTestAnswer(id++, q[6], q[6] == q[0] ? 1 : 0);
        }
    }

    private static TabelaWynikowActivity openTable() {
        TabelaWynikowActivity table = (TabelaWynikowActivity) Screens.fromLauncher(R.id.mB_menu_wyniki);
        // The extra idle lets the table finish work queued after setup before its rows are read.
        Screens.idle();
        return table;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static ListView list(Activity table) {
        return table.findViewById(R.id.mLv_Wyniki);
    }

    /** The row's child that carries the tap and the long press. */
    private static View row(Activity table, int position) {
        return ((ViewGroup) list(table).getChildAt(position)).getChildAt(0);
    }

    /**
     * Joins the rows' numbers in screen order, for example "3 2 1".
     */
    private static String numbers(Activity table) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list(table).getChildCount(); i++) {
            shown.append(text(row(table, i), R.id.mTvNr)).append(' ');
        }
        return shown.toString().trim();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tak).performClick();
        Screens.idle();
    }

    @Test
    public void tappedResultOpensTheReviewOfItsTest() {
        // Question 1 is answered right. Question 2, sign 5 with options 6, 5, 7, 8, got 7, so slot
        // 3 is the wrong pick and slot 2 the right one. Question 3, sign 9, got 10, so image 2 is
        // wrong and image 1 is right.
        storeTest(3, new int[][] {
                {1, 1, 2, 3, 4, 1, 1},
                {5, 6, 5, 7, 8, 1, 7},
                {9, 9, 10, 11, 2, 2, 10}});
        // The last argument, 3, is the test that a tap on this row opens.
        new UserDataDbHelper(Screens.context()).insertQuizResult(1, 2, "17 gru", 3);
        TabelaWynikowActivity table = openTable();
        row(table, 0).performClick();
        PrzegladTestu review = Screens.next(table);

        RecyclerView questions = review.findViewById(R.id.mRV_przegladTestu);
        assertEquals(3, questions.getAdapter().getItemCount());
        View wrongText = Screens.row(questions, 1);
        assertEquals("Pytanie 2", text(wrongText, R.id.mTV_pytanieNr));
        TextView given = wrongText.findViewById(R.id.mRodp3);
        assertEquals("Roboty drogowe", given.getText().toString());
        // The given wrong option is light red and the right one dark green.
        assertEquals(ContextCompat.getColor(review, R.color.jasno_czerwony), given.getCurrentTextColor());
        TextView right = wrongText.findViewById(R.id.mRodp2);
        assertEquals(ContextCompat.getColor(review, R.color.ciemno_zielony), right.getCurrentTextColor());

        View wrongSign = Screens.row(questions, 2);
        assertEquals("Dzieci", text(wrongSign, R.id.mTvPytanie));
        assertEquals(ContextCompat.getDrawable(review, R.drawable.zla_odpowiedz).getConstantState(),
                wrongSign.findViewById(R.id.mIvZnak2).getBackground().getConstantState());
        assertEquals(ContextCompat.getDrawable(review, R.drawable.prawidlowa_odpowiedz).getConstantState(),
                wrongSign.findViewById(R.id.mIvZnak1).getBackground().getConstantState());

        // "Only errors" hides the answers of right-answered row 0 and keeps those of wrong row 1.
        review.findViewById(R.id.mCB_pokaz_tylko_bledne).performClick();
        assertEquals(View.GONE, Screens.row(questions, 0).findViewById(R.id.mRgOdp).getVisibility());
        assertEquals(View.VISIBLE, Screens.row(questions, 1).findViewById(R.id.mRgOdp).getVisibility());
    }

    @Test
    public void aReusedRowKeepsNoCheckFromTheRowBefore() {
        // Question 1 of test 2 has an answer, and the question added after it has none.
        storeTest(2, new int[][] {{1, 1, 2, 3, 4, 1, 1}});
        new UserDataDbHelper(Screens.context()).insertTestItem(2, 5, 5, 6, 7, 8, 1);
        PrzegladTestu review = Robolectric.buildActivity(PrzegladTestu.class,
                new android.content.Intent().putExtra("iNr_testu", 2)).setup().get();
        RecyclerView questions = review.findViewById(R.id.mRV_przegladTestu);
        ReviewQuestionAdapter adapter = (ReviewQuestionAdapter) questions.getAdapter();
        // One holder is created and bound to both positions, as RecyclerView does when it reuses a
        // row, and the option checked for row 0 must not stay checked for row 1.
        ReviewQuestionAdapter.ReviewHolder holder = adapter.onCreateViewHolder(questions, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.NO_ID, holder.answerGroup.getCheckedRadioButtonId());
    }

    @Test
    public void onlyErrorsOnATestWithoutErrorsShowsTheNoErrorsText() {
        // The only question is answered right, so with only errors shown nothing is left and the
        // no-errors text replaces the list.
        storeTest(1, new int[][] {{12, 12, 13, 14, 15, 1, 12}});
        PrzegladTestu review = Robolectric.buildActivity(PrzegladTestu.class,
                new android.content.Intent().putExtra("iNr_testu", 1)).setup().get();
        review.findViewById(R.id.mCB_pokaz_tylko_bledne).performClick();
        assertEquals(View.VISIBLE, review.findViewById(R.id.mTV_brakBledow).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.mRV_przegladTestu).getVisibility());
    }

    @Test
    public void tableSortsEachWayAndKeepsTheOrder() {
        UserDataDbHelper userData = new UserDataDbHelper(Screens.context());
        // Results 1, 2 and 3 have 8/2, 3/2 and 5/15 right and wrong answers: totals of 10, 5 and
        // 20, and shares of 80%, 60% and 25%.
        userData.insertQuizResult(8, 2, "01 gru", 1);
        userData.insertQuizResult(3, 2, "02 gru", 2);
        userData.insertQuizResult(5, 15, "03 gru", 3);
        TabelaWynikowActivity table = openTable();
        // The table opens sorted by number, descending, with the top row checked. Row 0 is 5 of
        // 20, or 25%, and the footer sums 35 questions and 16 right, shown as 45%.
        assertEquals("3 2 1", numbers(table));
        assertEquals("↓Nr", text(table, R.id.mTvNr));
        assertEquals(0, list(table).getCheckedItemPosition());
        assertEquals("20", text(row(table, 0), R.id.mTv_WR_CalkowitaLiczbaPytan));
        assertEquals("25%", text(row(table, 0), R.id.mTV_WR_odp_procent));
        assertEquals("35", text(table, R.id.mTv_WR_CalkowitaLiczbaPytan_suma));
        assertEquals("16", text(table, R.id.mTV_WR_odp_dobre_suma));
        assertEquals("45%", text(table, R.id.mTV_WR_odp_procent_suma));

        int[] headers = {R.id.mTv_WR_CalkowitaLiczbaPytan, R.id.mRL_WR_odp_dobre, R.id.mRL_WR_odp_zle,
                R.id.mTV_WR_odp_procent, R.id.mTvNr};
        // Each header sorts ascending on its first click and descending on its second; results 1
        // and 2 tie on 2 wrong and stay in number order both ways.
        String[] ascending = {"2 1 3", "2 3 1", "1 2 3", "3 2 1", "1 2 3"};
        String[] descending = {"3 1 2", "1 3 2", "3 1 2", "1 2 3", "3 2 1"};
        for (int i = 0; i < headers.length; i++) {
            table.findViewById(headers[i]).performClick();
            Screens.idle();
            assertEquals(ascending[i], numbers(table));
            table.findViewById(headers[i]).performClick();
            Screens.idle();
            assertEquals(descending[i], numbers(table));
        }
        // Clicking a column other than the current one sorts it ascending again.
        table.findViewById(R.id.mRL_WR_odp_dobre).performClick();
        Screens.idle();
        assertEquals("↑", text(table, R.id.mTV_WR_odp_dobre_strzalka));

        TabelaWynikowActivity again = openTable();
        // Reopening the table keeps the last sort, right answers ascending.
        assertEquals("2 3 1", numbers(again));
        assertEquals("↑", text(again, R.id.mTV_WR_odp_dobre_strzalka));
    }

    @Test
    public void longPressDeletesOneResultAndTheMenuDeletesAll() {
        UserDataDbHelper userData = new UserDataDbHelper(Screens.context());
        userData.insertQuizResult(8, 2, "01 gru", 1);
        userData.insertQuizResult(3, 2, "02 gru", 2);
        TabelaWynikowActivity table = openTable();

        // Row 1 is result 1 in the default descending order. Confirming its deletion leaves result
        // 2, with 5 questions and 3 right, or 60%.
        row(table, 1).performLongClick();
        assertEquals(table.getString(R.string.tabela_dialog_dialog_czyusunac_wybrany_wynik),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tekst));
        confirm();
        assertEquals("2", numbers(table));
        assertEquals("5", text(table, R.id.mTv_WR_CalkowitaLiczbaPytan_suma));
        assertEquals("60%", text(table, R.id.mTV_WR_odp_procent_suma));

        // The menu clears every result, and a second try shows the nothing-to-delete message.
        shadowOf(table).clickMenuItem(R.id.usun_wszystkie_wyniki);
        confirm();
        assertEquals(0, list(table).getCount());
        assertEquals("0", text(table, R.id.mTv_WR_CalkowitaLiczbaPytan_suma));
        shadowOf(table).clickMenuItem(R.id.usun_wszystkie_wyniki);
        assertEquals(table.getString(R.string.tabela_dialog_info_brak_wynikow_do_usuniecia),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tekst));
    }
}
