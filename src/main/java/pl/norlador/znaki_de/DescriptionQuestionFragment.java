/*
 * Shows one sign image with four text options as radio buttons and grades the option the user
 * taps. newInstance packs the question data into the arguments Bundle, onCreate copies it into
 * fields, and onCreateView loads the image and wires the four buttons. A tap calls checkAnswer,
 * which recolours the buttons, writes the result through UserDataDbHelper and then reports to the
 * host through DescriptionAnswerListener. The host Activity must implement that interface, because
 * onAttach casts to it. The locked flag and the unclickable buttons together keep a second tap
 * from being graded.
 */
package pl.norlador.znaki_de;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatRadioButton;

import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;

public class DescriptionQuestionFragment extends Fragment {

    /**
     * Set by the cast in onAttach. After a graded tap it receives onNextQuestion 500 ms later when
     * autoAdvance is set, and onAnswered at once when it is not.
     */
    private DescriptionAnswerListener listener;

    /**
     * questionId is the key the result is stored under. signIndex is only used when the answer is
     * wrong.
     */
    private int questionId;
    private int signIndex;
    /**
     * One code per option, in display order; the code of the tapped option becomes selectedCode
     * and is stored with the result.
     */
    private int option1Code;
    private int option2Code;
    private int option3Code;
    private int option4Code;

    /**
     * Drawable resource name that getDrawableId resolves. onCreate fills it from the sParam10 key,
     * which is the signImagePath argument of newInstance.
     */
    private String imageName;
    /**
     * Grading compares these texts with correctAnswer using equals, so a match must be exact,
     * including case and spaces.
     */
    private String answer1Text;
    private String answer2Text;
    private String answer3Text;
    private String answer4Text;

    private boolean autoAdvance;
    /**
     * Must be non-null before any tap, because checkAnswer calls equals on it.
     */
    private String correctAnswer;
    private UserDataDbHelper resultTracker;

    ImageView signImage;
    AppCompatRadioButton option1Button;
    AppCompatRadioButton option2Button;
    AppCompatRadioButton option3Button;
    AppCompatRadioButton option4Button;

    boolean answered;
    /**
     * Code of the graded option. It stays 0 until the first checkAnswer, and the default branch
     * leaves it unchanged.
     */
    int selectedCode;
    View rootView;
    /**
     * Set at the start of checkAnswer. With autoAdvance the timer clears it after 500 ms; without
     * autoAdvance it stays true for the life of this instance.
     */
    boolean locked = false;

    public static DescriptionQuestionFragment newInstance(
            int questionId,
            int signIndex,
            int actualOptionId1,
            int actualOptionId2,
            int actualOptionId3,
            int actualOptionId4,
            String imagePath,
            String answerText1,
            String answerText2,
            String answerText3,
            String answerText4,
            String signImagePath,
            boolean autoAdvance,
            String correctAnswer
    ) {
        // Every key written here is read back under the same name in onCreate(Bundle). Renaming
        // only one side leaves the field at its Bundle default: 0, false or null.
        DescriptionQuestionFragment fr = new DescriptionQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("iParam00", questionId);
        args.putInt("iParam0", signIndex);
        args.putInt("iParam1", actualOptionId1);
        args.putInt("iParam2", actualOptionId2);
        args.putInt("iParam3", actualOptionId3);
        args.putInt("iParam4", actualOptionId4);
        args.putString("sParam5", imagePath);
        args.putString("sParam6", answerText1);
        args.putString("sParam7", answerText2);
        args.putString("sParam8", answerText3);
        args.putString("sParam9", answerText4);
        args.putString("sParam10", signImagePath);
        args.putBoolean("bAtuoPrzejdzDoKolejnego", autoAdvance);
        args.putString("sParam11", correctAnswer);
        fr.setArguments(args);
        return fr;
    }

    public DescriptionQuestionFragment() {
        new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled}, //enabled
                        new int[]{android.R.attr.state_selected}, //just selected
                        new int[]{android.R.attr.state_last}
                },
                new int[] {

                        Color.BLACK, //disabled
                        Color.BLUE, //enabled
                        Color.RED, //just selected
                        Color.WHITE
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must contain mIvZnak5 and mRodp1 to mRodp4, or findViewById returns null and
        // the calls below throw.
        rootView = inflater.inflate(R.layout.activity_pytanie_o_opis_fragment, container, false);

        signImage = rootView.findViewById(R.id.mIvZnak5);

        option1Button = rootView.findViewById(R.id.mRodp1);
        option2Button = rootView.findViewById(R.id.mRodp2);
        option3Button = rootView.findViewById(R.id.mRodp3);
        option4Button = rootView.findViewById(R.id.mRodp4);

        // onCreate has already run, so imageName holds the argument value. getIdentifier returns 0
        // when no drawable has that name.
        Glide.with(this)

                .load(getDrawableId(getContext(), imageName))
                .into(signImage);

        option1Button.setText(answer1Text);
        option2Button.setText(answer2Text);
        option3Button.setText(answer3Text);
        option4Button.setText(answer4Text);

        // All four handlers follow the same order: check only the tapped button, grade it, then
        // make all four unclickable. If locked is already true the tap does nothing, so a graded
        // question is not graded again.
        option1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!locked) {
                    // The checked state is set by hand on all four buttons, so only the tapped one
                    // shows as checked.
                    option1Button.setChecked(true);
                    option2Button.setChecked(false);
                    option3Button.setChecked(false);
                    option4Button.setChecked(false);
                    // Grading runs before answered and the clickable flags change. With
                    // autoAdvance off, checkAnswer has already called onAnswered on the host by
                    // the time these lines run.
                    checkAnswer(1);
                    answered = true;
                    option1Button.setClickable(false);
                    option2Button.setClickable(false);
                    option3Button.setClickable(false);
                    option4Button.setClickable(false);
                }
            }
        });
        option2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!locked) {
                    option1Button.setChecked(false);
                    option2Button.setChecked(true);
                    option3Button.setChecked(false);
                    option4Button.setChecked(false);
                    checkAnswer(2);
                    answered = true;
                    option1Button.setClickable(false);
                    option2Button.setClickable(false);
                    option3Button.setClickable(false);
                    option4Button.setClickable(false);
                }
            }
        });
        option3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!locked) {
                    option1Button.setChecked(false);
                    option2Button.setChecked(false);
                    option3Button.setChecked(true);
                    option4Button.setChecked(false);
                    checkAnswer(3);
                    answered = true;
                    option1Button.setClickable(false);
                    option2Button.setClickable(false);
                    option3Button.setClickable(false);
                    option4Button.setClickable(false);
                }
            }
        });
        option4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!locked) {
                    option1Button.setChecked(false);
                    option2Button.setChecked(false);
                    option3Button.setChecked(false);
                    option4Button.setChecked(true);
                    checkAnswer(4);
                    answered = true;
                    option1Button.setClickable(false);
                    option2Button.setClickable(false);
                    option3Button.setClickable(false);
                    option4Button.setClickable(false);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement
        // DescriptionAnswerListener. onAttach runs before onCreate, so listener is set before any
        // tap can arrive.
        listener = (DescriptionAnswerListener) context;
    }

    /**
     * Turns a drawable name into its resource id in the app's own package. Both arguments pass
     * through checkNotNull before the lookup.
     */
    public int getDrawableId(Context context, String name) {
        common.checks.Checks.checkNotNull(context);
        common.checks.Checks.checkNotNull(name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default value, correctAnswer stays null, and the
        // first tap would throw at correctAnswer.equals.
        if (getArguments() != null) {
            questionId = getArguments().getInt("iParam00");
            signIndex = getArguments().getInt("iParam0");
            option1Code = getArguments().getInt("iParam1");
            option2Code = getArguments().getInt("iParam2");
            option3Code = getArguments().getInt("iParam3");
            option4Code = getArguments().getInt("iParam4");
            getArguments().getString("sParam5");
            answer1Text = getArguments().getString("sParam6");
            answer2Text = getArguments().getString("sParam7");
            answer3Text = getArguments().getString("sParam8");
            answer4Text = getArguments().getString("sParam9");
            imageName = getArguments().getString("sParam10");
            autoAdvance = getArguments().getBoolean("bAtuoPrzejdzDoKolejnego");
            correctAnswer = getArguments().getString("sParam11");
        }
    }

    //метод для проверки ответа
    private void checkAnswer(int optionId) {

        // Starts at 0, so any path that finds no match for the tapped option records a wrong
        // answer.
        int answer = 0;

        // Set before grading, so a tap that arrives during this call or during the 500 ms delay is
        // rejected by the click guard.
        locked = true;

        // In each case the tapped option is graded against correctAnswer: a match gets green text
        // and the filled radio_guzik_dobrze drawable, a miss gets red text. Every other option
        // whose text matches gets green text and the hollow radio_guzik_dobrze_puste drawable.
        // Example: tap option 2 while correctAnswer equals answer4Text; option 2 turns red, answer
        // stays 0, option 4 turns green with the hollow drawable, and selectedCode becomes
        // option2Code.
        switch (optionId) {
            case 1: {

                //answer = 0 - wrong
                //answer = 1 - right

                selectedCode = option1Code;

                if (correctAnswer.equals(answer1Text)) {
                    option1Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option1Button.setButtonDrawable(R.drawable.radio_guzik_dobrze);
                    answer = 1;
                }
                else {
                    option1Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_czerwony));
                    answer = 0;
                }

                // If several texts equal correctAnswer, every matching option is marked green, but
                // only the tapped option decides the value of answer.
                if (correctAnswer.equals(answer2Text)) {
                    option2Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option2Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

                if (correctAnswer.equals(answer3Text)) {
                    option3Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option3Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

                if (correctAnswer.equals(answer4Text)) {
                    option4Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option4Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

            } break;

            case 2: {

                //answer = 0 - wrong
                //answer = 1 - right

                selectedCode = option2Code;
                if (correctAnswer.equals(answer1Text)) {
                    option1Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option1Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

                if (correctAnswer.equals(answer2Text)) {
                    option2Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option2Button.setButtonDrawable(R.drawable.radio_guzik_dobrze);
                    answer = 1;
                }
                else {
                    option2Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_czerwony));
                    answer = 0;
                }

                if (correctAnswer.equals(answer3Text)) {
                    option3Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option3Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

                if (correctAnswer.equals(answer4Text)) {
                    option4Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option4Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

            } break;

            case 3: {

                //answer = 0 - wrong
                //answer = 1 - right

                selectedCode = option3Code;
                if (correctAnswer.equals(answer1Text)) {
                    option1Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option1Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

                if (correctAnswer.equals(answer2Text)) {
                    option2Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option2Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

                if (correctAnswer.equals(answer3Text)) {
                    option3Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option3Button.setButtonDrawable(R.drawable.radio_guzik_dobrze);
                    answer = 1;
                }
                else {
                    option3Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_czerwony));
                    answer = 0;
                }

                if (correctAnswer.equals(answer4Text)) {
                    option4Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option4Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

            } break;

            case 4: {

                //answer = 0 - wrong
                //answer = 1 - right

                selectedCode = option4Code;
                if (correctAnswer.equals(answer1Text)) {
                    option1Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option1Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

                if (correctAnswer.equals(answer2Text)) {
                    option2Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option2Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

                if (correctAnswer.equals(answer3Text)) {
                    option3Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option3Button.setButtonDrawable(R.drawable.radio_guzik_dobrze_puste);
                }

                if (correctAnswer.equals(answer4Text)) {
                    option4Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_zielony));
                    option4Button.setButtonDrawable(R.drawable.radio_guzik_dobrze);
                    answer = 1;
                }
                else {
                    option4Button.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.jasno_czerwony));
                    answer = 0;
                }

            } break;
            // The click handlers pass only 1 to 4, so this branch is not reached from them. If it
            // were, no button would be recoloured and selectedCode would keep its earlier value.
            default: {

                answer = 0;

            } break;
        }
        // The result is stored under questionId with the chosen option's code. Only a wrong answer
        // (0) also passes signIndex to markForRepetition.
        resultTracker = new UserDataDbHelper(getContext());
        resultTracker.updateTestAnswer(questionId, selectedCode, answer);
        if (answer == 0) resultTracker.markForRepetition(signIndex);

        // With autoAdvance the next question is requested after 500 ms. Without it, onAnswered
        // is sent at once, whether the answer was right or wrong.
        if (autoAdvance) {
            startAdvanceTimer();
        }
        else {
            notifyAnswered();
        }
    }
    /**
     * Sends onNextQuestion to the host; only the timer's onFinish calls it.
     */
    private void advance() {
        listener.onNextQuestion();
    }

    /**
     * onFinish runs once, after 500 ms. The 1 ms tick interval has no effect because onTick is
     * empty. locked is cleared before the host is told to advance.
     */
    private void startAdvanceTimer() {
        new CountDownTimer(500, 1) {
            public void onTick(long l) {}
            public void onFinish() {
                locked = false;
                advance();
            }
        }.start();
    }

    /**
     * Reports the graded answer to the host at once. locked stays true, so this instance grades no
     * further taps.
     */
    private void notifyAnswered() {
        listener.onAnswered();
    }

    /**
     * The hosting Activity must implement this, since onAttach casts to it. Each graded tap
     * produces exactly one call: onNextQuestion when autoAdvance is set, onAnswered when it is
     * not.
     */
    public interface DescriptionAnswerListener {
        void onNextQuestion();
        void onAnswered();
    }
}
