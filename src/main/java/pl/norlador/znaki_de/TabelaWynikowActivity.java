/*
 * Shows the saved quiz results in a list that can be re-sorted by tapping a column header, with a
 * totals row, deletion of one result by long press or of all results from the menu, and a banner
 * ad. Each sort is a code from 1 to 12, two per column; it is passed to
 * UserDataDbHelper.getQuizResults, stored under "sortowanie" in the default shared preferences and
 * read back on the next start. Every re-sort and every single delete builds a new list and
 * adapter, so the checked row is carried across by its id, not its position. onCreate must run
 * initViews and then updateSummary before any handler fires, because those set preferences, the
 * views and resultDatabase.
 */
package pl.norlador.znaki_de;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import io.fabric.sdk.android.Fabric;

/**
 * Sort codes pair up by column: 1-2 number, 3-4 question count, 5-6 correct answers, 7-8 wrong
 * answers, 9-10 date, 11-12 percent. Each odd code draws a down arrow and each even code an up
 * arrow.
 */
public class TabelaWynikowActivity extends AppCompatActivity {
    /**
     * Totals from getQuizTotals, replaced on each updateSummary call.
     */
    private ProgressRecord summaryResult;
    /**
     * Assigned only in updateSummary, so loadSorted and the delete handlers depend on
     * updateSummary having run at least once, as onCreate ensures. Each call swaps in a new
     * helper.
     */
    private UserDataDbHelper resultDatabase;
    /**
     * The correct and wrong columns are tapped through these layouts. Their arrows go into
     * separate text views that carry no header text.
     */
    RelativeLayout correctLayout;
    RelativeLayout wrongLayout;

    ListView resultsList;
    ResultAdapter adapter;
    TextView numberLabel;
    TextView questionsLabel;
    TextView dateLabel;
    TextView percentLabel;
    TextView wrongArrowText;
    TextView correctArrowText;

    TextView totalSumText;
    TextView correctSumText;
    TextView wrongSumText;
    TextView percentSumText;
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    /**
     * The list currently bound to the adapter. Each loadSorted replaces it, and the loops that
     * restore the selection read the new one.
     */
    ArrayList<ProgressRecord> results;

    /**
     * One flag per column: true means the last code chosen for that column was the even one, so
     * the next tap picks the odd one. Only the tapped column's flag changes, so each column keeps
     * its own toggle while another column is sorted.
     */
    private boolean numberDescending = false;
    private boolean questionsDescending = false;
    private boolean correctDescending = false;
    private boolean wrongDescending = false;
    private boolean dateDescending = false;
    private boolean percentDescending = false;

    /**
     * Queries afresh and binds a new adapter, so the adapter field, the results field and every
     * list position change. The checked row therefore has to be read before this is called.
     */
    private void loadSorted(int sortOrder) {
        results = resultDatabase.getQuizResults(sortOrder);
        adapter = new ResultAdapter(this, results);
        resultsList.setAdapter(adapter);
    }

    /**
     * Used at start to redraw the headers from a stored code. All four labels are reset to plain
     * text and both arrows are blanked, then only the matching column gets its arrow and flag. A
     * code outside 1 to 12 leaves every header plain and changes no flag. For example, a stored 6
     * puts the up arrow on the correct-answer column and sets correctDescending, so the next tap
     * there loads 5.
     */
    private void updateSortHeaders(int sortOrder) {
        numberLabel.setText(numberHeader);
        questionsLabel.setText(questionsHeader);
        dateLabel.setText(dateHeader);
        percentLabel.setText(percentHeader);
        wrongArrowText.setText("");
        correctArrowText.setText("");
        switch (sortOrder) {
            case 1:
                numberLabel.setText("\u2193" + numberHeader);
                numberDescending = false;
                break;
            case 2:
                numberLabel.setText("\u2191" + numberHeader);
                numberDescending = true;
                break;
            case 3:
                questionsLabel.setText("\u2193" + questionsHeader);
                questionsDescending = false;
                break;
            case 4:
                questionsLabel.setText("\u2191" + questionsHeader);
                questionsDescending = true;
                break;
            case 5:
                correctArrowText.setText("\u2193");
                correctDescending = false;
                break;
            case 6:
                correctArrowText.setText("\u2191");
                correctDescending = true;
                break;
            case 7:
                wrongArrowText.setText("\u2193");
                wrongDescending = false;
                break;
            case 8:
                wrongArrowText.setText("\u2191");
                wrongDescending = true;
                break;
            case 9:
                dateLabel.setText("\u2193" + dateHeader);
                dateDescending = false;
                break;
            case 10:
                dateLabel.setText("\u2191" + dateHeader);
                dateDescending = true;
                break;
            case 11:
                percentLabel.setText("\u2193" + percentHeader);
                percentDescending = false;
                break;
            case 12:
                percentLabel.setText("\u2191" + percentHeader);
                percentDescending = true;
                break;
        }
    }

    /**
     * apply writes to disk asynchronously, but later reads through the same preferences object
     * already see the new value, which the delete handler's reload depends on.
     */
    private void saveSortOrder(int sortOrder) {
        prefsEditor = preferences.edit();
        prefsEditor.putInt("sortowanie", sortOrder);
        prefsEditor.apply();
    }

    /**
     * Must run before any data is loaded: it fetches the preferences that onCreate reads and binds
     * every view field. The header listeners use the header strings, which onCreate sets just
     * before calling this.
     */
    private void initViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        resultsList = (ListView) findViewById(R.id.mLv_Wyniki);
        numberLabel = (TextView) findViewById(R.id.mTvNr);
        questionsLabel = (TextView) findViewById(R.id.mTv_WR_CalkowitaLiczbaPytan);
        dateLabel = (TextView) findViewById(R.id.mTv_WR_Data);
        percentLabel = (TextView) findViewById(R.id.mTV_WR_odp_procent);
        wrongArrowText = (TextView) findViewById(R.id.mTV_WR_odp_zle_strzalka);
        correctArrowText = (TextView) findViewById(R.id.mTV_WR_odp_dobre_strzalka);
        ImageView popupMenuButton = (ImageView) findViewById(R.id.mIV_WR_menu);
        wrongLayout = (RelativeLayout) findViewById(R.id.mRL_WR_odp_zle);
        correctLayout = (RelativeLayout) findViewById(R.id.mRL_WR_odp_dobre);
        totalSumText = (TextView) findViewById(R.id.mTv_WR_CalkowitaLiczbaPytan_suma);
        correctSumText = (TextView) findViewById(R.id.mTV_WR_odp_dobre_suma);
        wrongSumText = (TextView) findViewById(R.id.mTV_WR_odp_zle_suma);
        percentSumText = (TextView) findViewById(R.id.mTV_WR_odp_procent_suma);

        // Tapping the number header switches between codes 1 and 2. Unlike the other headers, it
        // saves the code inside each branch, with the same effect.
        numberLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked row is remembered by its id, cast to int, because reloading
                // replaces the list and its positions. 0 stands for no selection, so after
                // reloading, a row whose id is 0 would be checked.
                int savedRowID = 0;
                // getCheckedItemPosition returns -1 when no row is checked. Together with the
                // empty check, this keeps getItem from being called with -1 or on an empty
                // adapter.
                if (resultsList.getCheckedItemPosition() != -1 && !adapter.isEmpty()) {
                    savedRowID = (int) adapter.getItem(resultsList.getCheckedItemPosition()).getId();
                }
                // Example: with the flag false, the tap loads code 2, draws the up arrow and sets
                // the flag, so the next tap loads code 1 with the down arrow.
                if (numberDescending) {
                    numberLabel.setText("\u2193" + numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("");
                    loadSorted(1);
                    numberDescending = false;
                    saveSortOrder(1);
                } else {
                    numberLabel.setText("\u2191" + numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("");
                    loadSorted(2);
                    numberDescending = true;
                    saveSortOrder(2);
                }
                // Must run after loadSorted, since results now holds the newly sorted list. The
                // loop does not stop at the first match, so every row with that id is
                // checked in turn.
                for (int i = 0; i < results.size(); i++) {
                    if (savedRowID == results.get(i).getId()) {
                        resultsList.setItemChecked(i, true);
                    }
                }
            }
        });

        // Same pattern for the question-count column with codes 3 and 4. Every other header is
        // reset to plain text and both arrows are blanked before the reload.
        questionsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedItem;
                if (resultsList.getCheckedItemPosition() != -1 && !adapter.isEmpty()) {
                    selectedItem = (int) adapter.getItem(resultsList.getCheckedItemPosition()).getId();
                } else {
                    selectedItem = 0;
                }
                int sortOrder;
                if (questionsDescending) {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText("\u2193" + questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("");
                    sortOrder = 3;
                    loadSorted(sortOrder);
                    questionsDescending = false;
                } else {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText("\u2191" + questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("");
                    sortOrder = 4;
                    loadSorted(sortOrder);
                    questionsDescending = true;
                }
                // Saved after the reload so that the screen opens with the same order next time;
                // onCreate reads it back.
                saveSortOrder(sortOrder);

                for (int i = 0; i < results.size(); i++) {
                    if (selectedItem == results.get(i).getId()) {
                        resultsList.setItemChecked(i, true);
                    }
                }
            }
        });

        // The whole correct-answer area is the tap target, and only the small arrow view shows the
        // direction, using codes 5 and 6.
        correctLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedItem;
                if (resultsList.getCheckedItemPosition() != -1 && !adapter.isEmpty()) {
                    selectedItem = (int) adapter.getItem(resultsList.getCheckedItemPosition()).getId();
                } else {
                    selectedItem = 0;
                }
                int sortingMode;
                if (correctDescending) {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("\u2193");
                    sortingMode = 5;
                    loadSorted(sortingMode);
                    correctDescending = false;
                } else {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("\u2191");
                    sortingMode = 6;
                    loadSorted(sortingMode);
                    correctDescending = true;
                }
                saveSortOrder(sortingMode);

                for (int i = 0; i < results.size(); i++) {
                    if (selectedItem == results.get(i).getId()) {
                        resultsList.setItemChecked(i, true);
                    }
                }
            }
        });
        // Same for the wrong-answer area with codes 7 and 8; here the correct-answer arrow is the
        // one blanked.
        wrongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedItem;
                if (resultsList.getCheckedItemPosition() != -1 && !adapter.isEmpty()) {
                    selectedItem = (int) adapter.getItem(resultsList.getCheckedItemPosition()).getId();
                } else {
                    selectedItem = 0;
                }
                int sortingMode;
                if (wrongDescending) {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("\u2193");
                    correctArrowText.setText("");
                    sortingMode = 7;
                    loadSorted(sortingMode);
                    wrongDescending = false;
                } else {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("\u2191");
                    correctArrowText.setText("");
                    sortingMode = 8;
                    loadSorted(sortingMode);
                    wrongDescending = true;
                }
                saveSortOrder(sortingMode);

                for (int i = 0; i < results.size(); i++) {
                    if (selectedItem == results.get(i).getId()) {
                        resultsList.setItemChecked(i, true);
                    }
                }
            }
        });

        // Date column, codes 9 and 10, following the same read, reload, save and re-check order.
        dateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedItem;
                if (resultsList.getCheckedItemPosition() != -1 && !adapter.isEmpty()) {
                    selectedItem = (int) adapter.getItem(resultsList.getCheckedItemPosition()).getId();
                } else {
                    selectedItem = 0;
                }
                int sortingMode;
                if (dateDescending) {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText("\u2193" + dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("");
                    sortingMode = 9;
                    loadSorted(sortingMode);
                    dateDescending = false;
                } else {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText("\u2191" + dateHeader);
                    percentLabel.setText(percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("");
                    sortingMode = 10;
                    loadSorted(sortingMode);
                    dateDescending = true;
                }
                saveSortOrder(sortingMode);

                for (int i = 0; i < results.size(); i++) {
                    if (selectedItem == results.get(i).getId()) {
                        resultsList.setItemChecked(i, true);
                    }
                }
            }
        });

        // Percent column, codes 11 and 12. Its header text is the literal percent sign set in
        // onCreate.
        percentLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedItem;
                if (resultsList.getCheckedItemPosition() != -1 && !adapter.isEmpty()) {
                    selectedItem = (int) adapter.getItem(resultsList.getCheckedItemPosition()).getId();
                } else {
                    selectedItem = 0;
                }
                int sortingMode;
                if (percentDescending) {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText("\u2193" + percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("");
                    sortingMode = 11;
                    loadSorted(sortingMode);
                    percentDescending = false;
                } else {
                    numberLabel.setText(numberHeader);
                    questionsLabel.setText(questionsHeader);
                    dateLabel.setText(dateHeader);
                    percentLabel.setText("\u2191" + percentHeader);
                    wrongArrowText.setText("");
                    correctArrowText.setText("");
                    sortingMode = 12;
                    loadSorted(sortingMode);
                    percentDescending = true;
                }
                saveSortOrder(sortingMode);

                for (int i = 0; i < results.size(); i++) {
                    if (selectedItem == results.get(i).getId()) {
                        resultsList.setItemChecked(i, true);
                    }
                }
            }
        });

        // Returning true consumes the long press, so it does not also count as a normal click. The
        // row's id, cast to int, is the key passed to the delete.
        resultsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is resolved against the adapter field, which matches the list's
                // adapter because loadSorted and onCreate always set both together.
                int ID = (int) adapter.getItem(i).getId();
                // Nothing is deleted here; only the dialog's yes button deletes and reloads.
                confirmDeleteResult(ID);
                return true;
            }
        });
    }

    /**
     * Recomputes the totals row from the database. It also replaces resultDatabase with a new
     * helper, and that helper is the one later sorts and deletes use.
     */
    private void updateSummary() {
        resultDatabase = new UserDataDbHelper(this);
        summaryResult = resultDatabase.getQuizTotals();
        // Example: 7 correct and 3 wrong show 10 in total, 7 and 3.
        totalSumText.setText(String.valueOf(summaryResult.getCorrectCount() + summaryResult.getWrongCount()));
        correctSumText.setText(String.valueOf(summaryResult.getCorrectCount()));
        wrongSumText.setText(String.valueOf(summaryResult.getWrongCount()));
        // The total shown is the sum of the correct and the wrong answers. The ratio is truncated, not rounded: 2 correct and 1 wrong gives 66.66 and
        // shows "66%". With no results both are 0, 0.0/0 is NaN, and casting NaN to int yields 0,
        // so the text reads "0%".
        percentSumText.setText(((int) (((double) summaryResult.getCorrectCount() / (summaryResult.getCorrectCount() + summaryResult.getWrongCount())) * 100)) + "%");
    }

    /**
     * Expects a view nested one level inside a list row: its parent is the row, and
     * getPositionForView finds that row's position. A view that is not in the list gives -1.
     */
    public int getRowPosition(View v) {
        View row = (View) v.getParent();
        return (resultsList.getPositionForView(row));
    }

    /**
     * Shows a one-button message using the dialog_info layout. The window background is made
     * transparent so only the layout's own drawing shows, and the animation style is set before
     * show.
     */
    public void showInfoDialog(String text) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_info, null);
        ((TextView) dialogView.findViewById(R.id.dialog_tekst)).setText(text);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // The button listener is attached after show; this works because the listener holds the
        // dialog and the inflated view directly.
        Button buttonOK = (Button) dialogView.findViewById(R.id.dialog_tak);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks before deleting the result with the given database id. The id is final so that the
     * yes-button listener can capture it.
     */
    public void confirmDeleteResult(final int id) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TabelaWynikowActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_stop, null);
        ((TextView) dialogView.findViewById(R.id.dialog_tekst)).setText(getString(R.string.tabela_dialog_dialog_czyusunac_wybrany_wynik));
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        Button buttonOK = (Button) dialogView.findViewById(R.id.dialog_tak);
        Button buttonNO = (Button) dialogView.findViewById(R.id.dialog_nie);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int savedRowID = 0;
                if (resultsList.getCheckedItemPosition() != -1 && !adapter.isEmpty()) {
                    // The lookup is wrapped in try, so a failing getItem leaves savedRowID at 0
                    // and the delete still goes ahead.
                    try {
                        savedRowID = (int) adapter.getItem(resultsList.getCheckedItemPosition()).getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Order matters: delete, reload with the saved sort code, refresh the totals, then
                // re-check the remembered row in the new list.
                resultDatabase.deleteQuizResult(id);
                adapter.notifyDataSetChanged();
                // Uses the last code saved by any header tap, or 1 if none was ever saved, so the
                // list keeps the order the user chose.
                loadSorted(preferences.getInt("sortowanie", 1));
                updateSummary();
                for (int i = 0; i < results.size(); i++) {
                    if (savedRowID == results.get(i).getId()) {
                        resultsList.setItemChecked(i, true);
                    }
                }
                dialog.dismiss();
            }
        });
        buttonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Header texts without arrows. Each arrow is prefixed to one of these, so they must be set
     * before the listeners from initViews or updateSortHeaders run.
     */
    private String numberHeader, questionsHeader, dateHeader, percentHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started first, before the layout is inflated.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_tabela_wynikow);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabela_wynikow_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        numberHeader = getString(R.string.tabela_liczba_porzadkowa);
        questionsHeader = getString(R.string.tabela_laczna_liczba_pytan);
        dateHeader = getString(R.string.tabela_data_wykonania_quizu);
        percentHeader = "%";
        initViews();

        final com.google.android.gms.ads.AdView mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView_tabela_wynikow);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so personalized ads are requested unless the user turned the setting
        // off.
        boolean bCzyReklamaSpersonalizowana = prefs.getBoolean("bCzyReklamaSpersonalizowana", true);

        //Jeśli użytkownik wyłączy opcję spersonalizowanych reklam,
        //to wtedy trzeba je prezentować jako niespersonalizowane.

        Bundle extras = new Bundle();
        if (!bCzyReklamaSpersonalizowana) {
            // The AdMob extra "npa" set to "1" requests non-personalized ads; without the setting
            // turned off the bundle stays empty.
            extras.putString("npa", "1");
        }

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        mAdView.loadAd(requestBuilder.build());

        // The banner is hidden when loading fails and shown again once an ad loads.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        // The first load uses its own helper because resultDatabase stays null until updateSummary
        // below. The header arrows then follow the same stored code, defaulting to 1.
        results = new UserDataDbHelper(this).getQuizResults(preferences.getInt("sortowanie", 1));
        adapter = new ResultAdapter(this, results);
        resultsList.setAdapter(adapter);
        updateSortHeaders(preferences.getInt("sortowanie", 1));
        updateSummary();

        //Zaznacz wiersz z najwyższym identyfikatorem oraz przewiń do niego
        long recentId = 0;
        for (int i = 0; i < results.size(); i++) {
            // Uses >= so among equal ids the later row wins, and every new maximum checks
            // and scrolls again; for ids 5, 9, 9, rows 0, 1 and 2 are checked in turn and
            // row 2 stays checked. Rows with negative ids are never picked.
            if (results.get(i).getId() >= recentId) {
                resultsList.setItemChecked(i, true);
                resultsList.smoothScrollToPosition(i);
                recentId = results.get(i).getId();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabela, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // finish closes the screen, but the method goes on. The next check fails for this id, so
        // it ends in the superclass call.
        if (id == android.R.id.home) {
            finish();
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.usun_wszystkie_wyniki) {
            // getCount is the number of rows in the list. With none, an info message takes the
            // place of the confirmation.
            if (resultsList.getCount() == 0) {
                showInfoDialog(getString(R.string.tabela_dialog_info_brak_wynikow_do_usuniecia));
                return true;
            } else {
                confirmDeleteAll();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the review screen for the tapped row's test. The row is checked first, then its test
     * number, not its database id, goes to PrzegladTestu under the extra key "iNr_testu". Any
     * exception from the lookup or the start is printed and swallowed, and the screen stays as it
     * was.
     */
    public void pokazKonkretnyTest_PoKliknieciuWoko(View v) {
        int index = getRowPosition(v);
        try {
            int testNr = adapter.getItem(index).getTestNumber();
            resultsList.setItemChecked(index, true);
            Intent mPrzegladTestu = new Intent(this, PrzegladTestu.class);
            mPrzegladTestu.putExtra("iNr_testu", testNr);
            startActivity(mPrzegladTestu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same dialog layout as the single delete, but the yes button empties the whole table
     * instead of one row.
     */
    public void confirmDeleteAll() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TabelaWynikowActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_stop, null);
        ((TextView) dialogView.findViewById(R.id.dialog_tekst)).setText(getString(R.string.tabela_dialog_dialog_czyusunac_wszystkie_wyniki));
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.dialog_animation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

        Button buttonOK = (Button) dialogView.findViewById(R.id.dialog_tak);
        Button buttonNO = (Button) dialogView.findViewById(R.id.dialog_nie);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is cleared first, then the adapter's rows are removed and the
                // totals recalculated, so the totals row drops to zero.
                resultDatabase.clearAllResults();
                adapter.clear();
                adapter.notifyDataSetChanged();
                updateSummary();
                dialog.dismiss();
            }
        });
        buttonNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
