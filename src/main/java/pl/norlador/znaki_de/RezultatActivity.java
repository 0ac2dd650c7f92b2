/*
 * Shows the last quiz's score, read from default shared preferences where the quiz screen stores
 * the correct count, and draws it as counts, a percentage and two weighted bars. Each of the three
 * buttons sets exactly one flag naming the next screen (results table, test review or a new test).
 * It then either shows the loaded interstitial or calls `openSelectedScreen` directly. The ad
 * listener calls the same method when the ad closes or fails to load, and the flags are cleared
 * after each call. The interstitial is used only once at least seven quiz results are stored.
 */
package pl.norlador.znaki_de;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RezultatActivity extends AppCompatActivity {

  SharedPreferences preferences;
  UserDataDbHelper database;

  int questionCount;
  int testNumber;
  int correctCount;

  /**
   * Whole-number percentage of correct answers, also used as the weight of the correct bar.
   */
  private int percent = 0;
  // Which screen to open once the interstitial is closed or skipped
  private boolean openTable = false;
  private boolean openReview = false;
  private boolean retryTest = false;

  private View correctBar;
  private View wrongBar;
  private TextView percentView;
  private InterstitialAd interstitialAd;

  TextView totalView;
  TextView correctView;
  TextView wrongView;

  Button tableButton;
  Button reviewButton;
  Button retryButton;

  private void loadStats() {
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // A default of 0 marks that no quiz count was saved, which closes the screen below.
    questionCount = preferences.getInt("iLiczbaPytan", 0);
    testNumber = preferences.getInt("iNrBiezacegoTestu", 1);
    correctCount = preferences.getInt("iIleDobrychOdpowidzi", 5);
    if (questionCount == 0) {
      // `finish` only schedules closing, so `onCreate` still goes on to fill the views with these
      // values.
      finish();
    }
  }

  private void bindViews() {
    totalView = findViewById(R.id.mTVOdp);
    correctView = findViewById(R.id.mTvDobre);
    wrongView = findViewById(R.id.mTevZle);
    tableButton = findViewById(R.id.mB_rezultat_tabelaWynikow);
    reviewButton = findViewById(R.id.mB_rezultat_zobaczTest);
    retryButton = findViewById(R.id.mB_rezultat_ponow);
    correctBar = findViewById(R.id.mV_dobrze);
    wrongBar = findViewById(R.id.mV_zle);
    percentView = findViewById(R.id.mTV_procent);

    tableButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openTable = true;
        openReview = false;
        retryTest = false;
        // The ad shows only if it has finished loading and `shouldShowAd` agrees; otherwise the
        // chosen screen opens at once.
        if (interstitialAd != null && interstitialAd.isLoaded() && shouldShowAd()) {
          interstitialAd.show();
        } else {
          openSelectedScreen();
        }
      }
    });

    reviewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openTable = false;
        openReview = true;
        retryTest = false;
        if (interstitialAd != null && interstitialAd.isLoaded() && shouldShowAd()) {
          interstitialAd.show();
        } else {
          openSelectedScreen();
        }
      }
    });

    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openTable = false;
        openReview = false;
        retryTest = true;
        if (interstitialAd != null && interstitialAd.isLoaded() && shouldShowAd()) {
          interstitialAd.show();
        } else {
          openSelectedScreen();
        }
      }
    });
  }

  /**
   * Opens a new helper on each call and counts the stored results; with 6 stored results this
   * returns false, and with 7 it returns true.
   */
  private boolean shouldShowAd() {
    database = new UserDataDbHelper(this);
    return database.getQuizResultCount() >= 7;
  }

  /**
   * The table and review screens keep this screen on the back stack, while retry closes it after
   * starting the settings screen.
   */
  private void openSelectedScreen() {
    if (openTable) {
      startActivity(new Intent(RezultatActivity.this, TabelaWynikowActivity.class));
    }

    if (openReview) {
      Intent intent = new Intent(RezultatActivity.this, PrzegladTestu.class);
      // The review screen gets the test number so it can show that test's questions.
      intent.putExtra("iNr_testu", testNumber);
      startActivity(intent);
    }

    if (retryTest) {
      startActivity(new Intent(RezultatActivity.this, UstawieniaTestu.class));
      finish();
    }
    // Cleared once opened, so a later ad callback does not open the same screen again.
    openTable = false;
    openReview = false;
    retryTest = false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    io.fabric.sdk.android.Fabric.with(this, new Crashlytics());
    setContentView(R.layout.activity_rezultat_v2);
    Toolbar toolbar = findViewById(R.id.rezultat_toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    // Loading starts in `onCreate`, so the ad is usually ready by the time a button is pressed.
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

    boolean personalizedAds = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bCzyReklamaSpersonalizowana", true);
    Bundle extras = new Bundle();

    if (!personalizedAds) {
      extras.putString("npa", "1");
    }

    AdRequest.Builder builder1 = new AdRequest.Builder();
    builder1.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    AdRequest adRequest = builder1.build();

    interstitialAd.loadAd(adRequest);
    // Both callbacks open the chosen screen. If loading fails before any button is pressed, or
    // after a button has already opened its screen, all flags are false and nothing opens.
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        openSelectedScreen();
      }

      @Override
      public void onAdFailedToLoad(int i) {
        openSelectedScreen();
      }
    });

    bindViews();

    loadStats();
    totalView.setText(String.valueOf(questionCount));
    correctView.setText(String.valueOf(correctCount));
    wrongView.setText(String.valueOf(questionCount - correctCount));
    // Zero correct answers gives 0 directly; otherwise the value is truncated, so 7 of 9 gives
    // 77.77, which becomes 77.
    if (correctCount == 0){
      percent = 0;
    } else {
      percent = (int) (((double) correctCount / (double) questionCount) * 100);
    }
    percentView.setText(getString(R.string.podsumowanie_procent_dobrych_odpowiedzi, percent));
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) correctBar.getLayoutParams();
    // The two weights add up to 100, so the bars split the row by percentage; 77 gives widths of
    // 77 and 23.
    params.weight = percent;

    correctBar.setLayoutParams(params);
    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) wrongBar.getLayoutParams();
    params1.weight = 100 - percent;

    wrongBar.setLayoutParams(params1);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The toolbar arrow acts like the back key and leaves the result screen.
        RezultatActivity.this.onBackPressed();
      }
    });
  }
}
