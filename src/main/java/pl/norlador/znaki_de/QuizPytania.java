/*
 * Runs one quiz as a pager that the user cannot swipe, reading the test type, question count, test
 * number and auto-advance setting from default shared preferences. The adapter builds each page
 * from the test's question rows (`questions`) and the sign list (`answers`), and both lists are
 * loaded lazily by whichever of `getItem` or `onNextQuestion` runs first. The `onAnswered`
 * callback arms the next button and tints it red, and `onNextQuestion` either moves one page
 * forward and updates the "n/total" label or, on the last page, stores the score, opens the result
 * screen and finishes. A banner ad is requested, flagged as non-personalized when the user has
 * opted out.
 */
package pl.norlador.znaki_de;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Runs one quiz of questionCount questions from test testNumber, one fragment per page. The
 * fragments report back through the listener methods onNextQuestion and onAnswered.
 */
public class QuizPytania extends AppCompatActivity implements
    DescriptionQuestionFragment.DescriptionAnswerListener,
    SignQuestionFragment.SignAnswerListener {

  SharedPreferences preferences;
  /**
   * Supplies the sign list that question rows point into; `database` supplies the test's question
   * rows and stores quiz results.
   */
  QuestionDbHelper answerRepository;
  UserDataDbHelper database;

  /**
   * Value 1 builds pages that show a sign's name with four answer images; any other value builds
   * pages that show a sign image with four descriptions.
   */
  int testType;
  /**
   * Used as the adapter's page count and as the total when the wrong-answer count is worked out;
   * defaults to 5.
   */
  int questionCount;
  int testNumber;

  private boolean autoAdvance;
  private boolean answered;
  private int savedQuestionNr;
  /**
   * Set once the current page index plus one equals `questions.size()`, after which the next step
   * ends the quiz instead of paging.
   */
  boolean onLastQuestion;

  FloatingActionButton nextFab;
  androidx.fragment.app.FragmentStatePagerAdapter pagerAdapter;
  CustomViewPager viewPager;
  TextView questionNumberView;
  TextView categoryView;

  /**
   * Each question holds 1-based sign numbers, so they are looked up in `answers` at number minus
   * one.
   */
  ArrayList<TestQuestion> questions;
  ArrayList<Sign> answers;

  private void loadPreferences() {
    // Both flags are reset here so each new activity instance starts on an unanswered first page.
    onLastQuestion = false;
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    testType = preferences.getInt("iRodzajTestu", 1);
    questionCount = preferences.getInt("iLiczbaPytan", 5);
    testNumber = preferences.getInt("iNrBiezacegoTestu", 1);
    autoAdvance = preferences.getBoolean("bAtuoPrzejdzDoKolejnego", true);
    answered = false;
  }

  private void initViews() {
    viewPager = findViewById(R.id.mVP_quiz_pytanie);
    // With swiping off, `onNextQuestion` is the only way to change page, so the user cannot skip
    // the answered check.
    viewPager.setPagingEnabled(false);
    pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);

    questionNumberView = findViewById(R.id.mTv_nrPyrania);
    categoryView = findViewById(R.id.mTv_PytanieKategorii);

    nextFab = findViewById(R.id.mB_activity_quiz_fab);
    // Starts the button grey, because nothing has been answered yet.
    resetAnswered();

    // With auto-advance the next button is not needed
    if (autoAdvance) {
      nextFab.setVisibility(View.INVISIBLE);
    } else {
      nextFab.setVisibility(View.VISIBLE);
    }

    pagerAdapter.notifyDataSetChanged();
    nextFab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The button moves on only after `onAnswered` has run for the current page; otherwise it
        // shows a hint toast.
        if (answered) {
          onNextQuestion();
          // Cleared after paging, so the new page needs its own answer before the button works
          // again.
          resetAnswered();
        } else {
          Toast.makeText(QuizPytania.this, R.string.quiz_toast_wskaz_odpowiedz, Toast.LENGTH_SHORT)
              .show();
        }
      }
    });
    final AdView adView = findViewById(R.id.adView_quiz);
    final View shadow = findViewById(R.id.toolbar_shadow_quiz);
  boolean personalizedAds = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bCzyReklamaSpersonalizowana", true);
    Bundle extras = new Bundle();

  // When personalized ads are turned off, the AdMob extras carry "npa" set to "1" to request
  // non-personalized ads.
  if (!personalizedAds) {
      extras.putString("npa", "1");
    }

    AdRequest.Builder builder = new AdRequest.Builder();
    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

    AdRequest adRequest = builder.build();

    adView.loadAd(adRequest);
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        adView.setVisibility(View.GONE);
        shadow.setVisibility(View.GONE);
      }

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
        shadow.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Shows a custom confirm dialog with a transparent window background, so only the inflated
   * layout is drawn; choosing yes finishes the quiz without saving a result.
   */
  private void showExitDialog() {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_stop, null);
    dialogBuilder.setView(view);
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null) {
      dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    dialog.show();

    // The buttons are looked up in the inflated view, not in the activity, because they live in
    // the dialog layout.
    Button yesBtn = view.findViewById(R.id.dialog_tak);
    Button noBtn = view.findViewById(R.id.dialog_nie);

    yesBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });
    noBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

  private void saveResult() {
    // Formats the day and the abbreviated month in the default locale, which is the date label
    // stored with the result.
    DateFormat dateFormat = new SimpleDateFormat("dd MMM");
    Date date = new Date();

    // The score comes from the stored answers for this test number, not from a counter kept in
    // this activity.
    int correctAnswersCount = database.countCorrectAnswers(testNumber);

    SharedPreferences.Editor preferenceEditor = preferences.edit();
    // `RezultatActivity` reads this key to show the score, so it is written before that screen is
    // started.
    preferenceEditor.putInt("iIleDobrychOdpowidzi", correctAnswersCount);
    preferenceEditor.apply();

    // Wrong answers are derived as total minus correct; for example, 10 questions with 7 correct
    // store 7 and 3.
    database.insertQuizResult(correctAnswersCount, questionCount - correctAnswersCount,
        String.valueOf(dateFormat.format(date)), testNumber);
  }

  @Override
  public void onNextQuestion() {
    // Loads the rows if the adapter has not done so yet.
    if (questions == null) {
      questions = database.getTestItems(testNumber);
      questionNumberView.setText((viewPager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
    }

    // The end is judged against the number of loaded rows; for example, with 5 rows on page index
    // 4, 4 + 1 == 5 marks the last question.
    if (questions.size() == viewPager.getCurrentItem() + 1) {
      onLastQuestion = true;
    }

    if (!onLastQuestion) {
      viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
      questionNumberView.setText((viewPager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
    } else {
      // The result is saved before the result screen starts, because that screen reads the score
      // from preferences.
      saveResult();
      startActivity(new Intent(this, RezultatActivity.class));
      finish();
    }
  }

  @Override
  public void onAnswered() {
    // Called by the question page once an answer is picked; it only arms and recolours the button,
    // and paging is left to `onNextQuestion`.
    answered = true;
    updateFabColor();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    io.fabric.sdk.android.Fabric.with(this, new Crashlytics());
    setContentView(R.layout.activity_quiz_pytania);

    io.fabric.sdk.android.Fabric.with(this, new Crashlytics());

    Toolbar toolbar = findViewById(R.id.quiz_toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    loadPreferences();
    initViews();

    // `getItem` reads both helpers, so they must be set before the pager first builds a page.
    answerRepository = new QuestionDbHelper(this);
    database = new UserDataDbHelper(this);

    if (savedInstanceState != null) {
      // Only the "n/total" label is restored from the saved 1-based number.
      savedQuestionNr = savedInstanceState.getInt("iTymczasowyNrPytania", 1);
      questionNumberView.setText(savedQuestionNr + "/" + pagerAdapter.getCount());
    }
  }

  // The back key is tracked here so that onKeyUp can ask before leaving the quiz
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      event.startTracking();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // A canceled key-up does not count, and returning true consumes the release so default back
    // handling does not close the quiz without asking.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
      showExitDialog();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow asks for confirmation the same way the back key does.
    if (item.getItemId() == android.R.id.home) {
      showExitDialog();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Saved as a 1-based number, matching what the label shows.
    savedInstanceState.putInt("iTymczasowyNrPytania", viewPager.getCurrentItem() + 1);
    super.onSaveInstanceState(savedInstanceState);
  }

  public class QuizPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    public QuizPagerAdapter(androidx.fragment.app.FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return questionCount;
    }

    /**
     * Builds the page at `position`: it loads the rows and signs on first use, then passes the
     * question's sign numbers plus the matching names, images or descriptions to the fragment
     * chosen by `testType`.
     */
    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
      if (questions == null) {
        questions = database.getTestItems(testNumber);
      }
      if (answers == null) {
        answers = answerRepository.getAllSignsBrief();
      }
      // The first page never passes through `onNextQuestion`, so its "1/total" label is set here.
      if (position == 0) {
        questionNumberView.setText((position + 1) + "/" + pagerAdapter.getCount());
      }
      if (testType == 1) {
        // The category label depends only on `testType`, so setting it again for pages built ahead
        // of time shows the same text.
        categoryView.setText(R.string.quiz_pytanie_o_znak);

        return DescriptionQuestionFragment.newInstance(
            questions.get(position).getId(),
            questions.get(position).getSignIndex(),
            questions.get(position).getAnswer1(),
            questions.get(position).getAnswer2(),
            questions.get(position).getAnswer3(),
            questions.get(position).getAnswer4(),
            answers.get(questions.get(position).getSignIndex() - 1).getName(),
            answers.get(questions.get(position).getAnswer1() - 1).getImage(),
            answers.get(questions.get(position).getAnswer2() - 1).getImage(),
            answers.get(questions.get(position).getAnswer3() - 1).getImage(),
            answers.get(questions.get(position).getAnswer4() - 1).getImage(),
            answers.get(questions.get(position).getSignIndex() - 1).getDescription(),
            autoAdvance,
            answers.get(questions.get(position).getSignIndex() - 1).getImage());
      } else {
        categoryView.setText(R.string.quiz_pytanie_o_opis);

        return SignQuestionFragment.newInstance(
            questions.get(position).getId(),
            questions.get(position).getSignIndex(),
            questions.get(position).getAnswer1(),
            questions.get(position).getAnswer2(),
            questions.get(position).getAnswer3(),
            questions.get(position).getAnswer4(),
            answers.get(questions.get(position).getSignIndex() - 1).getImage(),
            answers.get(questions.get(position).getAnswer1() - 1).getDescription(),
            answers.get(questions.get(position).getAnswer2() - 1).getDescription(),
            answers.get(questions.get(position).getAnswer3() - 1).getDescription(),
            answers.get(questions.get(position).getAnswer4() - 1).getDescription(),
            autoAdvance,
            answers.get(questions.get(position).getSignIndex() - 1).getImage(),
            answers.get(questions.get(position).getAnswer1() - 1).getImage(),
            answers.get(questions.get(position).getAnswer2() - 1).getImage(),
            answers.get(questions.get(position).getAnswer3() - 1).getImage(),
            answers.get(questions.get(position).getAnswer4() - 1).getImage());
      }
    }
  }

  /**
   * Called for every new page, so each page starts with a grey, unarmed button.
   */
  public void resetAnswered() {
    answered = false;
    updateFabColor();
  }

  public void updateFabColor() {
    // Red marks that the button will advance and grey that an answer is still needed.
    if (answered) {
      nextFab.setBackgroundTintList(ColorStateList.
          valueOf(getResources().getColor(R.color.soczysty_czerwony)));
    } else {
      nextFab.setBackgroundTintList(ColorStateList.
          valueOf(getResources().getColor(R.color.szary)));
    }
  }
}
