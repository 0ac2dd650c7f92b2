/*
 * Lets the user set up and start a sign quiz by choosing sign categories, the question type (by
 * description or by sign), the number of questions and auto-advance, all kept in the default
 * SharedPreferences. onCreate loads preferences, binds views and listeners, reads categories from
 * QuestionDbHelper into a CategoryAdapter, and restores the saved category flags to work out the
 * allowed question range. The adapter calls back through the listener methods to change the
 * selection, the bounds and the FAB tint. Pressing the FAB writes a new set of question rows
 * through UserDataDbHelper under a new test number, stores the settings and opens QuizPytania.
 * onPause saves the category flags and the question count.
 */
package pl.norlador.znaki_de;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the CategoryAdapter's category and selection listener, so the adapter calls back here on
 * toggles, on select or deselect all, and on changes to the question bounds.
 */
public class UstawieniaTestu extends AppCompatActivity implements CategoryAdapter.CategoryListener, CategoryAdapter.SelectionListener {

	private RecyclerView categoriesRecyclerView;
	private CategoryAdapter categoryAdapter;

	RelativeLayout signOptionLayout;
	RelativeLayout descriptionOptionLayout;
	View animationView;

	TextView minQuestionsText;
	TextView maxQuestionsText;

	TextView questionCountText;

	private ImageView testImage;
	private TextView signName1;
	private TextView signName2;
	private TextView signName3;
	private TextView signName4;
	private TextView signNameOfQuestion;
	private ImageView signImage1;
	private ImageView signImage2;
	private ImageView signImage3;
	private ImageView signImage4;

	RelativeLayout questionCountLayout;
	TextView questionCountLabel;

	FloatingActionButton startFab;
	private ImageButton plusButton;
	private ImageButton minusButton;

	private CheckBox autoAdvanceCheckBox;
	private ImageView descriptionIcon;
	private ImageView signIcon;

	/**
	 * Shared by generateTest and randomIndex; one instance lives as long as the activity.
	 */
	Random random = new Random();
	/**
	 * Scratch state written by generateTest for each question; after it returns, these hold the
	 * last question's values.
	 */
	int pickedIndex;
	int correctSign;

	private int pickIndexA;
	private int pickIndexB;
	private int pickIndexC;
	private int pickIndexD;

	/**
	 * The four answer slots of the question being built; one of them is overwritten with
	 * correctSign before the row is stored.
	 */
	private int answerA;
	private int answerB;
	private int answerC;
	private int answerD;
	/**
	 * Period in ms of the hold-to-repeat timer: 200 at each long press, then 50 after five steps.
	 * repeatCount counts the steps since the long press.
	 */
	private long repeatDelay;
	private int repeatCount;

	RecyclerView.LayoutManager layoutManager;
	LinearLayout questionTypeLayout;

	/**
	 * questionByDescription and questionBySign are always set as opposites, and only
	 * questionByDescription is read, to pick the test type and the highlight position.
	 */
	private boolean autoAdvance;
	private boolean questionByDescription;
	private boolean questionBySign;

	/**
	 * Category rows from getCategoriesWithCounts. List position i is category id i+1, and the last
	 * row is the select-all or deselect-all toggle whose title switches.
	 */
	private List<SignDetails> categories;

	private String deselectAllText;
	private String selectAllText;

	/**
	 * 1-based ids of the selected categories, in the order they were added; onCategoryToggled uses
	 * that order to decide which preview to show.
	 */
	private ArrayList<Integer> selectedCategories;

	/**
	 * One 0/1 flag per category position, parsed from "tListaWybranychKategorii" and written back
	 * to it.
	 */
	private int[] selectedCategoryFlags;
	/**
	 * Allowed range for questionCount. maxQuestions starts as a resource value and is later
	 * replaced by the value shown in maxQuestionsText and by onQuestionCountSet.
	 */
	private int minQuestions;
	private int maxQuestions;
	/**
	 * Read on a Timer thread by startRepeatingChange and written on the UI thread.
	 */
	private int questionCount;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;


	/**
	 * Source of sign ids, sign details and per-category sign counts.
	 */
	QuestionDbHelper signRepository;

	/**
	 * Store for generated test rows and for the running test number.
	 */
	UserDataDbHelper testHistory;


    /**
     * Generates and stores liczba_pytan question rows for test type rodzajTestu. The new test
     * number is one above getMaxTestNumber and is saved as "iNrBiezacegoTestu" before any row is
     * inserted. Each question picks a random remaining category, takes an unasked sign from it as
     * the correct answer, draws four other signs of that category as options, and then puts the
     * correct sign into one random slot. categoryIds is modified in place.
     */
    private void generateTest(int rodzajTestu, ArrayList<Integer> categoryIds, int liczba_pytan) {
        ArrayList<SelectedIndices> arAllSigns = new ArrayList<SelectedIndices>();
        int nrBiezacegoTestu = testHistory.getMaxTestNumber();
        nrBiezacegoTestu++;
        prefsEditor = prefs.edit();
        prefsEditor.putInt("iNrBiezacegoTestu", nrBiezacegoTestu);
        prefsEditor.apply();

        for (int i = 0; i < categoryIds.size(); i++) {
            SelectedIndices indices = new SelectedIndices();
            indices.setCount(categoryIds.get(i));
            indices.setIndices(signRepository.getSignIdsByCategory(categoryIds.get(i)));
            arAllSigns.add(indices);
        }

        // arAllDeal holds, per category, the signs not yet used as a correct answer; removing a
        // sign from it keeps that sign from being asked twice in one test.
        ArrayList<SelectedIndices> arAllDeal = new ArrayList<SelectedIndices>();
        int choice;
        for (int i = 0; i < categoryIds.size(); i++) {
            SelectedIndices indices = new SelectedIndices();
            indices.setCount(categoryIds.get(i));
            indices.setIndices(signRepository.getSignIdsByCategory(categoryIds.get(i)));
            arAllDeal.add(indices);
        }
        int random_cat;
        for (int i = 0; i < liczba_pytan; i++) {
            // This pool is rebuilt from the database for every question, so distractors may repeat
            // across questions; within one question they are distinct because each pick is
            // removed.
            ArrayList<SelectedIndices> categoryIndicieLeft = new ArrayList<SelectedIndices>();
            for (int y = 0; y < categoryIds.size(); y++) {
                SelectedIndices indices = new SelectedIndices();
                indices.setCount(categoryIds.get(y));
                indices.setIndices(signRepository.getSignIdsByCategory(categoryIds.get(y)));
                categoryIndicieLeft.add(indices);
            }

            // random_cat indexes both categoryIds and arAllDeal, which stay aligned because they
            // shrink together below.
            random_cat = random.nextInt(categoryIds.size());
            pickedIndex = randomIndex(arAllDeal.get(random_cat).getIndices().size());
            correctSign = arAllDeal.get(random_cat).getIndices().get(pickedIndex);

            // Takes the correct sign out of the distractor pool so that no other slot can
            // duplicate it.
            for (int c = 0; c < categoryIndicieLeft.get(random_cat).getIndices().size(); c++) {
                if (categoryIndicieLeft.get(random_cat).getIndices().get(c).equals(arAllDeal.get(random_cat).getIndices().get(pickedIndex))) {
                    categoryIndicieLeft.get(random_cat).getIndices().remove(c);
                }
            }
            arAllDeal.get(random_cat).getIndices().remove(pickedIndex);
            // The four draws need at least five signs in the category, one correct and four
            // others; with fewer, randomIndex receives 0 and Random.nextInt throws
            // IllegalArgumentException.
            pickIndexA = randomIndex(categoryIndicieLeft.get(random_cat).getIndices().size());
            answerA = categoryIndicieLeft.get(random_cat).getIndices().get(pickIndexA);
            categoryIndicieLeft.get(random_cat).getIndices().remove(pickIndexA);

            pickIndexB = randomIndex(categoryIndicieLeft.get(random_cat).getIndices().size());
            answerB = categoryIndicieLeft.get(random_cat).getIndices().get(pickIndexB);
            categoryIndicieLeft.get(random_cat).getIndices().remove(pickIndexB);

            pickIndexC = randomIndex(categoryIndicieLeft.get(random_cat).getIndices().size());
            answerC = categoryIndicieLeft.get(random_cat).getIndices().get(pickIndexC);
            categoryIndicieLeft.get(random_cat).getIndices().remove(pickIndexC);

            pickIndexD = randomIndex(categoryIndicieLeft.get(random_cat).getIndices().size());
            answerD = categoryIndicieLeft.get(random_cat).getIndices().get(pickIndexD);
            categoryIndicieLeft.get(random_cat).getIndices().remove(pickIndexD);

            // Example: choice 3 replaces answerC, so the sign drawn for C is discarded and the
            // correct sign sits in slot C, while A, B and D keep their distractors.
            choice = random.nextInt(4) + 1;
            switch (choice) {
                case 1:
                    answerA = correctSign;
                    break;
                case 2:
                    answerB = correctSign;
                    break;
                case 3:
                    answerC = correctSign;
                    break;
                case 4:
                    answerD = correctSign;
                    break;
            }

            testHistory.insertTestItem(nrBiezacegoTestu, correctSign, answerA, answerB, answerC, answerD, rodzajTestu);

            // A category whose signs have all been asked is dropped from both lists, so later
            // questions draw only from categories that still have unasked signs. If every category
            // empties before liczba_pytan rows are made, nextInt(0) throws.
            if (arAllDeal.get(random_cat).getIndices().size() == 0) {
                categoryIds.remove(random_cat);
                arAllDeal.remove(random_cat);
            }
        }

    }
  /**
   * Returns a uniform index in [0, lRozmiar); lRozmiar must be positive.
   */
  private int randomIndex(int lRozmiar) {
      return random.nextInt(lRozmiar);
  }


	/**
	 * Called from the Timer thread in startRepeatingChange. Posting to the main looper lets the
	 * view be touched, and questionCount is assigned on the main thread together with the shown
	 * text.
	 */
	private void showQuestionCountAsync(final int count) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				questionCountText.setText(String.valueOf(count));
				questionCount = count;
			}
		});

	}


	/**
	 * getCategoryDetails must return at least four signs. The second one is the asked sign, shown as
	 * the image and the question name. All four fill the answer options. Images are decoded at
	 * 100x100 px.
	 */
	private void showSignQuestion(int catId) {
		ArrayList<Sign> arPytanie = signRepository.getCategoryDetails(catId);
		// Passing the activity to Glide.with ties these image loads to the activity's lifecycle.
		Context ctx = this;

		Glide.with(ctx).load(getDrawableId(ctx, arPytanie.get(1).getImage())).apply(new RequestOptions().override(100,100)).into(testImage);
		signName1.setText(arPytanie.get(0).getName());
		signName2.setText(arPytanie.get(1).getName());
		signName3.setText(arPytanie.get(2).getName());
		signName4.setText(arPytanie.get(3).getName());
		signNameOfQuestion.setText(arPytanie.get(1).getName());

		Glide.with(ctx).load(getDrawableId(ctx, arPytanie.get(0).getImage())).apply(new RequestOptions().override(100,100)).into(signImage1);
		Glide.with(ctx).load(getDrawableId(ctx, arPytanie.get(1).getImage())).apply(new RequestOptions().override(100,100)).into(signImage2);
		Glide.with(ctx).load(getDrawableId(ctx, arPytanie.get(2).getImage())).apply(new RequestOptions().override(100,100)).into(signImage3);
		Glide.with(ctx).load(getDrawableId(ctx, arPytanie.get(3).getImage())).apply(new RequestOptions().override(100,100)).into(signImage4);
	}

	/**
	 * Ids are list positions plus one, so enabled rows 0 and 2 yield [1, 3].
	 */
	private ArrayList<Integer> getSelectedCategoryIds() {
		ArrayList<Integer> selectedCategoryIds = new ArrayList<Integer>();
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).isEnabled()) {
				selectedCategoryIds.add(i+1);
			}
		}
		return selectedCategoryIds;
	}

	/**
	 * Parses the shown count, so the text view and not questionCount supplies the value used when
	 * a test starts; non-numeric text would throw NumberFormatException.
	 */
	private int getQuestionCount() {
		return Integer.valueOf(questionCountText.getText().toString());
	}

	/**
	 * The same code goes to insertTestItem and to "iRodzajTestu".
	 */
	private int getTestType() {
		if (questionByDescription) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Must run before bindViews, which reads minQuestions, questionCount and autoAdvance and whose
	 * listeners use prefs.
	 */
	private void loadPreferences() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		questionByDescription = prefs.getBoolean("bPytanieOopis", true);
		questionBySign = !questionByDescription;
		// Both bounds come from integer resources, and the stored count defaults to the minimum.
		minQuestions = getResources().getInteger(R.integer.iMinimalnaLiczbaPytanWtescie);
		maxQuestions = getResources().getInteger(R.integer.iMaksymalnaLiczbaPytanWtescie);
		questionCount = prefs.getInt("iPomLiczbaPytan", minQuestions);
		autoAdvance = prefs.getBoolean("bAtuoPrzejdzDoKolejnego", true);
	}


	/**
	 * Looks up the views, shows the loaded settings and wires every listener. The body does no
	 * database access, so it can run before the helpers are created in onCreate.
	 */
	private void bindViews() {
		deselectAllText = getString(R.string.odznacz_wszystkie_kategorie);
		selectAllText = getString(R.string.zaznacz_wszystkie_kategorie);

		categoriesRecyclerView  = (RecyclerView) findViewById(R.id.mRV_ustawieniaKategorie);

		signOptionLayout  = (RelativeLayout) findViewById(R.id.mRL_ustawienia_o_znak);
		descriptionOptionLayout  = (RelativeLayout) findViewById(R.id.mRL_ustawienia_o_opis);
		animationView  = findViewById(R.id.mV_animation);

		minQuestionsText =  (TextView) findViewById(R.id.mTV_ustawienia_min_liczba_pytan);
		maxQuestionsText = (TextView) findViewById(R.id.mTV_ustawienia_max_liczba_pytan);
		minQuestionsText.setText(String.valueOf(minQuestions));

		questionCountText = (TextView) findViewById(R.id.mTV_ustawienia_liczba_pytan_w_tescie);

		testImage = (ImageView) findViewById(R.id.mIV_wybierzRodajTestu);
		signName1 =  (TextView) findViewById(R.id.mTV_wybierzRodajTestu_nazwa_znaku_1);
		signName2 = (TextView) findViewById(R.id.mTV_wybierzRodajTestu_nazwa_znaku_2);
		signName3 = (TextView) findViewById(R.id.mTV_wybierzRodajTestu_nazwa_znaku_3);
		signName4 = (TextView) findViewById(R.id.mTV_wybierzRodajTestu_nazwa_znaku_4);
		signNameOfQuestion = (TextView) findViewById(R.id.mTV_wybierzRodajTestu_nazwa_znaku);
		signImage1 = (ImageView) findViewById(R.id.mIV_wybierzRodajTestu_rysunek_znaku_1);
		signImage2 = (ImageView) findViewById(R.id.mIV_wybierzRodajTestu_rysunek_znaku_2);
		signImage3 = (ImageView) findViewById(R.id.mIV_wybierzRodajTestu_rysunek_znaku_3);
		signImage4 = (ImageView) findViewById(R.id.mIV_wybierzRodajTestu_rysunek_znaku_4);

		questionCountLayout = (RelativeLayout) findViewById(R.id.mRL_wybierz_liczbe_pytan);
		questionCountLabel = (TextView) findViewById(R.id.mTV_wybierz_liczbe_pytan);

		startFab = (FloatingActionButton) findViewById(R.id.mB_fab);


		autoAdvanceCheckBox = (CheckBox) findViewById(R.id.mCB_dialog_pytanie);
		descriptionIcon = (ImageView) findViewById(R.id.mIV_FAB_opis);
		signIcon  = (ImageView) findViewById(R.id.mIV_FAB_znak);

		// With auto-advance on, the two icons start hidden; the checkbox listener animates them
		// later.
		if (autoAdvance == true) {
			autoAdvanceCheckBox.setChecked(true);
			descriptionIcon.setVisibility(View.INVISIBLE);
			signIcon.setVisibility(View.INVISIBLE);
		} else {
			autoAdvanceCheckBox.setChecked(false);
			descriptionIcon.setVisibility(View.VISIBLE);
			signIcon.setVisibility(View.VISIBLE);
		}

		plusButton = (ImageButton) findViewById(R.id.mIB_ustawienia_plus_liczba_pytan);
		minusButton = (ImageButton) findViewById(R.id.mIB_ustawienia_minus_liczba_pytan);
		questionCountText.setText(String.valueOf(questionCount));

		questionTypeLayout  = (LinearLayout) findViewById(R.id.mLLRodzajPytan);

		// Widths and positions are 0 until the first layout pass, so the highlight view is sized
		// and placed in a one-shot global layout listener that removes itself at once.
		questionTypeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The removal method was renamed at API 16; below that level the older name is
				// used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					questionTypeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					questionTypeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				// The highlight takes the sign option's size and sits under whichever option is
				// selected now.
				animationView.setLayoutParams(new RelativeLayout.LayoutParams(signOptionLayout.getWidth(), signOptionLayout.getHeight()));
				if (questionByDescription) {
					animationView.setX(descriptionOptionLayout.getX());
				} else {
					animationView.setX(signOptionLayout.getX());
				}
			}
		});

		// Saves both type keys at once so they never disagree, then slides the highlight to the
		// option's X position within its parent.
		descriptionOptionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				questionByDescription = true;
				questionBySign = false;
				prefsEditor = prefs.edit();
				prefsEditor.putBoolean("bPytanieOopis", questionByDescription);
				prefsEditor.putBoolean("bPytanieOznak", questionBySign);
				prefsEditor.apply();
				animationView.animate().x(descriptionOptionLayout.getX());
			}
		});

		signOptionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				questionByDescription = false;
				questionBySign = true;
				prefsEditor = prefs.edit();
				prefsEditor.putBoolean("bPytanieOopis", questionByDescription);
				prefsEditor.putBoolean("bPytanieOznak", questionBySign);
				prefsEditor.apply();
				animationView.animate().x(signOptionLayout.getX());
			}
		});

		// A count of 0 or less is treated as no category chosen and only shows a toast.
		startFab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (getQuestionCount() > 0) {
					int rodzajTestu = getTestType();
					int liczbaPytan = getQuestionCount();
					// generateTest writes the rows and the new test number before QuizPytania is
					// started; the remaining settings are then stored in one apply.
					generateTest(rodzajTestu, getSelectedCategoryIds(), liczbaPytan);
					prefsEditor = prefs.edit();
					prefsEditor.putInt("iRodzajTestu", rodzajTestu);
					prefsEditor.putInt("iLiczbaPytan", liczbaPytan);
					prefsEditor.putBoolean("bAtuoPrzejdzDoKolejnego", autoAdvance);
					prefsEditor.apply();

					if (rodzajTestu == 1) {
						// Logs a custom analytics event whose name depends on the test type, with
						// the question count as an attribute.
						Answers.getInstance().logCustom(new CustomEvent("PoO").putCustomAttribute("liczba pytan",liczbaPytan));
					} else {
						Answers.getInstance().logCustom(new CustomEvent("PoZ").putCustomAttribute("liczba pytan",liczbaPytan));
					}

					Intent intent = new Intent(UstawieniaTestu.this, QuizPytania.class);
					startActivity(intent);
					// finish removes this screen from the back stack; onPause still runs and saves
					// the category flags.
					finish();
				} else {
					Toast.makeText(UstawieniaTestu.this, getString(R.string.ustawienia_quizu_wybierz_przynajmniej_jedna_kategori_znakow), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Single taps step by one and never leave [minQuestions, maxQuestions].
		minusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (questionCount > minQuestions) {
					questionCount--;
					questionCountText.setText(String.valueOf(questionCount));
				}
			}
		});

		// Resets the pace for each long press; returning true consumes the long press so it is not
		// also handled as a click.
		minusButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				repeatDelay = 200L;
				repeatCount = 0;
				startRepeatingChange();
				return true;
			}
		});

		plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (questionCount < maxQuestions) {
					questionCount++;
					questionCountText.setText(String.valueOf(questionCount));
				}
			}

		});

		plusButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				repeatDelay = 200L;
				repeatCount = 0;
				startRepeatingChange();
				return true;
			}
		});

		// Toggles autoAdvance and shows the two icons only while it is off. They grow from scale 0
		// in 100 ms, or shrink in 300 ms and become INVISIBLE when the animation ends. The new
		// value is saved immediately.
		autoAdvanceCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				ViewPropertyAnimator animate;
				if (autoAdvance == true) {
					autoAdvance = false;
					descriptionIcon.setScaleX(0);
					descriptionIcon.setScaleY(0);
					descriptionIcon.setVisibility(View.VISIBLE);

					descriptionIcon.animate().translationY(0).scaleX(1).scaleY(1).setDuration(100)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
								}
							});

					signIcon.setScaleX(0);
					signIcon.setScaleY(0);
					signIcon.setVisibility(View.VISIBLE);

					animate = signIcon.animate().translationY(0).scaleX(1).scaleY(1).setDuration(100);
					animate.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
						}
					});

				} else {
					autoAdvance = true;
					descriptionIcon.animate().translationY(0).scaleX(0).scaleY(0).setDuration(300)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									// Hidden only after the shrink, so the animation stays
									// visible.
									descriptionIcon.setVisibility(View.INVISIBLE);
								}
							});

					animate = signIcon.animate().translationY(0).scaleX(0).scaleY(0).setDuration(300);
					animate.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							signIcon.setVisibility(View.INVISIBLE);
						}
					});
				}

				prefsEditor = prefs.edit();
				prefsEditor.putBoolean("bAtuoPrzejdzDoKolejnego", autoAdvance);
				prefsEditor.apply();
			}
		});
	}

	/**
	 * Enables each category row whose flag is 1 and sums the sign counts of those rows, taking
	 * arCounts to be in the same order as categories. Example: flags [1, 0, 1] with counts [10,
	 * 20, 5] give 15.
	 */
	private int applySelectedCategories() {
		ArrayList<Integer> arCounts = signRepository.getCategorySignCounts();
		int iSumaZnakow = 0;
		for (int i = 0; i < selectedCategoryFlags.length; i++) {
			if (selectedCategoryFlags[i] == 1) {
				categories.get(i).setEnabled(true);
				iSumaZnakow = iSumaZnakow + arCounts.get(i);
			} else {
				categories.get(i).setEnabled(false);
			}
		}
		return iSumaZnakow;
	}


	// Repeats the plus/minus change while a button is held; speeds up after five steps.
	private void startRepeatingChange() {
		// Creates a new Timer for each call. Its task runs on the Timer's own thread, first after
		// 100 ms and then every repeatDelay ms, with repeatDelay read only once here.
		Timer timer = new Timer ();

		timer.schedule(new TimerTask () {
			@Override
			public void run () {
				// Each tick checks which button is still held; when both are released, the timer
				// is cancelled.
				if (plusButton.isPressed() == true) {
					// At a bound the tick returns without cancelling, so the timer keeps running
					// until the button is released.
					if (questionCount >= maxQuestions) return;

					int newCount = questionCount + 1;
					repeatCount++;

					// repeatCount keeps rising past 5, so the switch to a 50 ms timer happens once
					// per press. Example: at 200 ms the ticks come at 100, 300, 500, 700 and 900
					// ms, and the fifth starts a new timer that ticks every 50 ms after its own
					// 100 ms delay.
					if (repeatCount == 5) {
						repeatDelay = 50L;
						timer.cancel();
						startRepeatingChange();
					}

					// The tick that switches speed still performs its own step.
					showQuestionCountAsync(newCount);
				} else if (minusButton.isPressed() == true) {
					if (questionCount <= minQuestions) return;

					int newCount = questionCount - 1;
					repeatCount++;

					if (repeatCount == 5) {
						repeatDelay = 50L;
						timer.cancel();
						startRepeatingChange();
					}

					showQuestionCountAsync(newCount);
				} else {
					timer.cancel();
				}
			}
		}, 100L, repeatDelay);

	}

	/**
	 * Copies each row's enabled state into selectedCategoryFlags and stores them as one
	 * comma-separated string together with questionCount. Example: flags [1, 0, 1] become "1,0,1";
	 * the substring drops the trailing comma, which needs at least one flag.
	 */
	private void savePreferences() {
		String listaWybranychKategorii = "";
		SharedPreferences.Editor prefsEditor = prefs.edit();

		for (int i = 0; i<selectedCategoryFlags.length; i++) {
			if (categories.get(i).isEnabled()) {
				selectedCategoryFlags[i] = 1;
			} else {
				selectedCategoryFlags[i] = 0;
			}
		}

		for (int nTemp : selectedCategoryFlags)
			listaWybranychKategorii += String.valueOf(nTemp) + ",";
		listaWybranychKategorii = listaWybranychKategorii.substring(0,listaWybranychKategorii.length()-1);

		prefsEditor.putString("tListaWybranychKategorii", listaWybranychKategorii);
		prefsEditor.putInt("iPomLiczbaPytan", questionCount);
		prefsEditor.apply();
	}

	/**
	 * Resolves a drawable by resource name in this app's package; getIdentifier returns 0 when no
	 * such drawable exists.
	 */
	public int getDrawableId(Context context, String name) {
		common.checks.Checks.checkNotNull(context);
		common.checks.Checks.checkNotNull(name);
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}


    /**
     * index is a 1-based category id, and 0 is handled like 1 but never stored. Unchecking an id
     * removes it; if it was the newest selection and others remain, the highest remaining id is
     * previewed, while unchecking an older id leaves the preview as it is.
     */
    @Override
    public void onCategoryToggled(int index){
		//different behaviour if unchecked
		if (selectedCategories.contains(index) == true) {
			for (int i=0;i<selectedCategories.size();i++) {
				if (selectedCategories.get(i) == index) {
					selectedCategories.remove(i);
					if (selectedCategories.size() > 0) {
						// Example: with [2, 5, 3], removing 3 leaves [2, 5] and previews category
						// 5, while removing 5 instead previews nothing new.
						if (i == selectedCategories.size()) {
							showSignQuestion(Collections.max(selectedCategories));
						}
					}
				}
			}
		} else { //add category to selected categories, but only if it was not 'select all' category

			if (index == 0) {//select all category
				index = 1;//force fill question with determinate values (occurs when no category was previously selected)
			} else {
				selectedCategories.add(index); //add category to selected categories
			}

			showSignQuestion(index);
		}


    }

	/**
	 * Only the bound changes here; the shown count changes through onQuestionCountClamped.
	 */
	@Override
	public void onQuestionCountSet(int value) {
		maxQuestions = value;
	}

	@Override
	public void onQuestionCountClamped(int newQuestionCount) {
		questionCount = newQuestionCount;
		questionCountText.setText(String.valueOf(questionCount));
	}

	/**
	 * Enables every row but the last, retitles the last to the deselect text and adds ids 1 to
	 * size-1 without duplicates. With 5 rows, rows 0 to 3 are enabled and ids 1 to 4 selected,
	 * matching getSelectedCategoryIds.
	 */
	@Override
	public void onSelectAll() {
    	//select all categories except 'Select all'
		for (int i=0; i < categories.size()-1; i++) {
			categories.get(i).setEnabled(true);
		}
		categories.get(categories.size()-1).setTitle(deselectAllText);
		for (int i = 1; i < categories.size(); i++) {
			if (!selectedCategories.contains(i)) {
				selectedCategories.add(i);
			}
		}

		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * The FAB tint shows whether a test can be started; the click handler itself checks the
	 * question count.
	 */
	@Override
	public void onHasSelection() {
		categoryAdapter.notifyDataSetChanged();

		startFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.soczysty_czerwony)));
		categoryAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNoSelection() {
		startFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.szary)));
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Mirrors onSelectAll: rows other than the last are disabled, the last is retitled to the
	 * select text, and no ids remain selected.
	 */
	@Override
	public void onDeselectAll() {
		// deselect all categories except 'Deselect all'
		for (int i=0; i < categories.size()-1; i++) {
			categories.get(i).setEnabled(false);
		}
		categories.get(categories.size() - 1).setTitle(selectAllText);
		selectedCategories.clear();

		categoryAdapter.notifyDataSetChanged();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crash reporting is set up before the layout is inflated. setContentView must come before
        // bindViews, and loadPreferences must come before both bindViews and the flag restore
        // below.
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_ustawienia_testu);

        loadPreferences();
        bindViews();

		signRepository = new QuestionDbHelper(this);
		testHistory = new UserDataDbHelper(this);

		categories = new QuestionDbHelper(this).getCategoriesWithCounts();
		categories.get(categories.size()-1).getNumber();
		// The size sets capacity only; the list starts empty and is filled by onCategoryToggled
		// and onSelectAll.
		selectedCategories = new ArrayList<Integer>(categories.size());
		// The adapter receives the bound, count and label views, with this activity as its
		// listener.
		categoryAdapter = new CategoryAdapter(this, categories, minQuestionsText, maxQuestionsText, questionCountText, questionCountLayout, questionCountLabel);

		layoutManager = new GridLayoutManager(this, 1);
		categoriesRecyclerView.setLayoutManager(layoutManager);
		categoriesRecyclerView.setAdapter(categoryAdapter);


		AnimationUtils.loadAnimation(this, R.anim.animation_rotate);

		// One flag per category row, all 0 until restored.
		selectedCategoryFlags = new int[categories.size()];

		String stringListaKategorii = prefs.getString("tListaWybranychKategorii", "");

		int liczbyKategorii = 0;

		// Saved flags are parsed by position, so the stored list must not be longer than the
		// category list. liczbyKategorii ends as the 1-based position of the last non-zero flag
		// and is previewed through onCategoryToggled; for example, "0,1,1" sets flags [0, 1, 1]
		// and toggles 3. If every flag is 0, category 1 is previewed without being selected.
		if (stringListaKategorii.length() != 0)
		{
			String[] tabIntString;
			tabIntString = stringListaKategorii.split(",");
			int x = 0;
			for (x = 0; x < tabIntString.length; x++) {
				selectedCategoryFlags[x] = Integer.valueOf(tabIntString[x]);
				if (Integer.valueOf(tabIntString[x]) > 0) {
					liczbyKategorii = x+1;
				}
			}
			onCategoryToggled(liczbyKategorii);
		} else {
				selectedCategoryFlags[0] = 1; // 0 because all is always first in array
				onCategoryToggled(1);
		}


		// When the selected rows hold any signs, the upper label shows the smaller of the resource
		// maximum and that sign total. Otherwise the count controls are hidden behind the label
		// and the FAB is greyed.
		int sumaZnakow = applySelectedCategories();
		if (sumaZnakow > 0) {
			if (sumaZnakow > maxQuestions) {
				maxQuestionsText.setText(String.valueOf(maxQuestions));
			} else {
				maxQuestionsText.setText(String.valueOf(sumaZnakow));
			}
			minQuestionsText.setText(String.valueOf(minQuestions));
			onHasSelection();
		} else {
			questionCountLayout.setVisibility(View.INVISIBLE);
			questionCountLabel.setVisibility(View.VISIBLE);
			onNoSelection();
		}

		// maxQuestions is read back from the label, so after the restore it equals the capped
		// value; for example, 12 selectable signs with a resource maximum of 40 make maxQuestions
		// 12.
		String maxQuestionsStr = maxQuestionsText.getText().toString();
		maxQuestions = Integer.valueOf(maxQuestionsStr);
	}


    @Override
    protected void onPause() {
        // Saves before the superclass pause, including when finish follows the start of a test.
        savePreferences();
    	super.onPause();
    }


}
