/*
 * Shows a question text with four sign images and grades the image the user taps. newInstance
 * packs the question data into arguments, onCreate reads them into fields, and onCreateView loads
 * the four images through Glide and wires the taps. checkAnswer then marks the image backgrounds,
 * records the result with UserDataDbHelper and informs the host through SignAnswerListener. Each
 * option has an image name, used only for display, and an answer string, used only for grading
 * against correctAnswer. The host Activity must implement SignAnswerListener, because onAttach
 * casts to it.
 */
package pl.norlador.znaki_de;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;

public class SignQuestionFragment extends Fragment {

    /**
     * Set by the cast in onAttach. It receives onNextQuestion 500 ms after a graded tap when
     * autoAdvance is set, and onAnswered at once otherwise.
     */
    private SignAnswerListener listener;

    /**
     * questionId keys the stored result; signIndex goes to markForRepetition only on a wrong
     * answer.
     */
    private int questionId;
    private int signIndex;
    private int option1Code;
    private int option2Code;
    private int option3Code;
    private int option4Code;

    private String questionText;
    /**
     * Drawable names resolved by getDrawableId for display only; grading never reads them.
     */
    private String option1Image;
    private String option2Image;
    private String option3Image;
    private String option4Image;
    /**
     * Compared with correctAnswer using equals. These strings, not the image names, decide which
     * option counts as right.
     */
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;

    private UserDataDbHelper resultTracker;
    private boolean autoAdvance;
    private String correctAnswer;

    TextView questionView;
    ImageView option1View;
    ImageView option2View;
    ImageView option3View;
    ImageView option4View;

    boolean answered;
    /**
     * Code of the graded option, stored with the result. The default branch of checkAnswer leaves
     * it unchanged.
     */
    int selectedCode;
    View rootView;
    /**
     * Set at the start of checkAnswer and cleared by the timer only when autoAdvance is set.
     */
    boolean locked = false;
    public static SignQuestionFragment newInstance(
            int questionId,
            int signIndex,
            int option1Code,
            int option2Code,
            int option3Code,
            int option4Code,
            String questionText,
            String answerPath1,
            String answerPath2,
            String answerPath3,
            String answerPath4,
            boolean autoAdvance,
            String correctAnswer,
            String answer1,
            String answer2,
            String answer3,
            String answer4) {

        // The key names repeat those of DescriptionQuestionFragment but carry different values:
        // here sParam10 is correctAnswer and sParam11 to sParam14 are the answer texts. Each key
        // must match its read in onCreate(Bundle).
        SignQuestionFragment fr = new SignQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("iParam00", questionId);
        args.putInt("iParam0", signIndex);
        args.putInt("iParam1", option1Code);
        args.putInt("iParam2", option2Code);
        args.putInt("iParam3", option3Code);
        args.putInt("iParam4", option4Code);
        args.putString("sParam5", questionText);
        args.putString("sParam6", answerPath1);
        args.putString("sParam7", answerPath2);
        args.putString("sParam8", answerPath3);
        args.putString("sParam9", answerPath4);
        args.putBoolean("bAtuoPrzejdzDoKolejnego", autoAdvance);
        args.putString("sParam10", correctAnswer);
        args.putString("sParam11", answer1);
        args.putString("sParam12", answer2);
        args.putString("sParam13", answer3);
        args.putString("sParam14", answer4);
        fr.setArguments(args);
        return fr;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must contain mTvPytanie and mIvZnak1 to mIvZnak4, or findViewById returns
        // null and the calls below throw.
        rootView = inflater.inflate(R.layout.fragment_pytanie_o_znak_fragment, container, false);

        questionView = rootView.findViewById(R.id.mTvPytanie);
        option1View = rootView.findViewById(R.id.mIvZnak1);
        option2View = rootView.findViewById(R.id.mIvZnak2);
        option3View = rootView.findViewById(R.id.mIvZnak3);
        option4View = rootView.findViewById(R.id.mIvZnak4);

        questionView.setText(questionText);

        // Each of the four loads resolves its name through getDrawableId. A name with no matching
        // drawable resolves to 0.
        Glide.with(this)
                .load(getDrawableId(getContext(), option1Image))
                .into(option1View);

        Glide.with(this)
                .load(getDrawableId(getContext(), option2Image))
                .into(option2View);

        Glide.with(this)
                .load(getDrawableId(getContext(), option3Image))
                .into(option3View);

        Glide.with(this)
                .load(getDrawableId(getContext(), option4Image))
                .into(option4View);

        // These handlers set answered and disable all four images before the locked check, so a
        // tap on a locked fragment still disables the options. A disabled view does not deliver
        // further clicks to its listener.
        option1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answered = true;

                option1View.setEnabled(false);
                option2View.setEnabled(false);
                option3View.setEnabled(false);
                option4View.setEnabled(false);
                if (!locked) checkAnswer(1);
            }
        });
        option2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answered = true;

                option1View.setEnabled(false);
                option2View.setEnabled(false);
                option3View.setEnabled(false);
                option4View.setEnabled(false);
                if (!locked) checkAnswer(2);
            }
        });
        option3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answered = true;

                option1View.setEnabled(false);
                option2View.setEnabled(false);
                option3View.setEnabled(false);
                option4View.setEnabled(false);
                if (!locked) checkAnswer(3);
            }
        });
        option4View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answered = true;

                option1View.setEnabled(false);
                option2View.setEnabled(false);
                option3View.setEnabled(false);
                option4View.setEnabled(false);
                if (!locked) checkAnswer(4);
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement SignAnswerListener.
        listener = (SignAnswerListener) context;
    }

    /**
     * Resolves a drawable name to its resource id in the app's package after checkNotNull on both
     * arguments. getIdentifier returns 0 when there is no such drawable.
     */
    public int getDrawableId(Context context, String name) {
        common.checks.Checks.checkNotNull(context);
        common.checks.Checks.checkNotNull(name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * This method is public, so it can be called with any optionId. A value outside 1 to 4 goes to
     * the default branch: nothing is recoloured, selectedCode is unchanged, and the result is
     * stored as wrong.
     */
    public void checkAnswer(int optionId) {

        int answer = 0;

        // Set before grading, so the click guard rejects taps while this call or the delay runs.
        locked = true;

        // Example: tap image 3 while correctAnswer equals answer1. Image 3 gets zla_odpowiedz and
        // answer stays 0, image 1 gets prawidlowa_odpowiedz, selectedCode becomes option3Code, and
        // markForRepetition(signIndex) follows.
        switch (optionId) {
            case 1 : {

                //answer = 0 - wrong
                //answer = 1 - right

                selectedCode = option1Code;

                // correctAnswer comes from sParam10 and must be non-null here, since equals is
                // called on it.
                if (correctAnswer.equals(answer1)) {
                    option1View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                    answer = 1;
                }
                else {
                    option1View.setBackgroundResource(R.drawable.zla_odpowiedz);
                    answer = 0;
                }

                // Any other option whose answer equals correctAnswer also gets
                // prawidlowa_odpowiedz, so duplicate answers show several correct marks.
                if (correctAnswer.equals(answer2)) {
                    option2View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }

                if (correctAnswer.equals(answer3)) {
                    option3View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }

                if (correctAnswer.equals(answer4)) {
                    option4View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }


            } break;
            case 2 : {

                //answer = 0 - wrong
                //answer = 1 - right

                selectedCode = option2Code;

                if (correctAnswer.equals(answer1)) {
                    option1View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }

                if (correctAnswer.equals(answer2)) {
                    option2View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                    answer = 1;
                }
                else {
                    option2View.setBackgroundResource(R.drawable.zla_odpowiedz);
                    answer = 0;
                }

                if (correctAnswer.equals(answer3)) {
                    option3View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }

                if (correctAnswer.equals(answer4)) {
                    option4View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }





            } break;
            case 3 : {

                //answer = 0 - wrong
                //answer = 1 - right

                selectedCode = option3Code;

                if (correctAnswer.equals(answer1)) {
                    option1View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }

                if (correctAnswer.equals(answer2)) {
                    option2View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }

                if (correctAnswer.equals(answer3)) {
                    option3View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                    answer = 1;
                }
                else {
                    option3View.setBackgroundResource(R.drawable.zla_odpowiedz);
                    answer = 0;
                }

                if (correctAnswer.equals(answer4)) {
                    option4View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }


            } break;
            case 4 : {

                //answer = 0 - wrong
                //answer = 1 - right

                selectedCode = option4Code;

                if (correctAnswer.equals(answer1)) {
                    option1View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }

                if (correctAnswer.equals(answer2)) {
                    option2View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }

                if (correctAnswer.equals(answer3)) {
                    option3View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                }

                if (correctAnswer.equals(answer4)) {
                    option4View.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
                    answer = 1;
                }
                else {
                    option4View.setBackgroundResource(R.drawable.zla_odpowiedz);
                    answer = 0;
                }


            } break;
            // Only a direct call with optionId outside 1 to 4 reaches this branch; the click
            // handlers pass 1 to 4.
            default: {

                answer = 0;

            } break;
        }
        // Stores questionId with the chosen option's code. signIndex is passed to
        // markForRepetition only when answer is 0.
        resultTracker = new UserDataDbHelper(getContext());
        resultTracker.updateTestAnswer(questionId, selectedCode, answer);
        if (answer == 0) resultTracker.markForRepetition(signIndex);

        // Without autoAdvance, onAnswered is sent for right and wrong answers alike, and locked
        // stays set.
        if (autoAdvance) {
            startAdvanceTimer();
        }
        else {
            notifyAnswered();
        }
    }

    private void advance() {
        listener.onNextQuestion();
    }

    /**
     * onFinish fires once, after 500 ms, and onTick does nothing. locked is cleared before the
     * host is asked for the next question.
     */
    private void startAdvanceTimer() {
        new CountDownTimer(500, 1) {
            public void onTick(long l) {}
            public void onFinish() {
                locked = false;
                if (autoAdvance) advance();
            }
        }.start();
    }

    /**
     * Tells the host about the graded tap right away. locked stays true.
     */
    private void notifyAnswered() {
        listener.onAnswered();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sParam10 holds correctAnswer and sParam11 to sParam14 hold the answer texts. Without
        // arguments the fields keep their defaults and a tap would throw at correctAnswer.equals.
        if (getArguments() != null) {
            questionId = getArguments().getInt("iParam00");
            signIndex = getArguments().getInt("iParam0");
            option1Code = getArguments().getInt("iParam1");
            option2Code = getArguments().getInt("iParam2");
            option3Code = getArguments().getInt("iParam3");
            option4Code = getArguments().getInt("iParam4");
            questionText = getArguments().getString("sParam5");
            option1Image = getArguments().getString("sParam6");
            option2Image = getArguments().getString("sParam7");
            option3Image = getArguments().getString("sParam8");
            option4Image = getArguments().getString("sParam9");
            correctAnswer = getArguments().getString("sParam10");
            answer1 = getArguments().getString("sParam11");
            answer2 = getArguments().getString("sParam12");
            answer3 = getArguments().getString("sParam13");
            answer4 = getArguments().getString("sParam14");
            autoAdvance = getArguments().getBoolean("bAtuoPrzejdzDoKolejnego");
        }
    }

    /**
     * The hosting Activity must implement this. Each graded tap produces exactly one call, chosen
     * by autoAdvance.
     */
    public interface SignAnswerListener {
        void onNextQuestion();
        void onAnswered();
    }
}
