/*
 * Renders a finished test for review, one row per question. Each TestQuestion holds 1-based sign
 * numbers, so every lookup reads signs.get(value - 1) to get the question sign and its four
 * options. Type 1 rows show the sign image above four disabled text radio buttons, and any other
 * type shows the sign text above four option images. In both layouts the option equal to the given
 * answer is marked wrong first, and any option whose sign text matches the question sign is then
 * marked right, so a correct choice ends up shown as right. With showOnlyErrors set, rows answered
 * right are still bound but their inner views are set to GONE.
 */
package pl.norlador.znaki_de;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ReviewQuestionAdapter extends RecyclerView.Adapter<ReviewQuestionAdapter.ReviewHolder> {
    private final Activity activity;
    /**
     * Indexed from 0 while question values are 1-based, so a value of 0 or one above signs.size()
     * throws IndexOutOfBoundsException during binding.
     */
    ArrayList<Sign> signs;
    /**
     * Each entry is one row at the same position, in list order.
     */
    ArrayList<TestQuestion> questions;
    boolean showOnlyErrors;

    /**
     * The lists are kept as passed, not copied, so changes the caller makes to them later are read
     * on the next bind.
     */
    public ReviewQuestionAdapter(Activity activity, int testNumber, ArrayList<Sign> signs, ArrayList<TestQuestion> questions, boolean showOnlyErrors) {
        this.activity = activity;
        this.signs = signs;
        this.questions = questions;
        this.showOnlyErrors = showOnlyErrors;

    }

    @Override
    public int getItemCount() {
        // Counts every question, including those answered right, so with showOnlyErrors such rows
        // still take a position even though their views are hidden.
        return questions.size();
    }

    /**
     * Resolves a drawable by name within the app's package; Resources.getIdentifier returns 0 when
     * no drawable has that name, and that 0 is handed to Glide unchanged.
     */
    public int getDrawableId(Context context, String name) {
        common.checks.Checks.checkNotNull(context);
        common.checks.Checks.checkNotNull(name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        // position is 0-based, so the first row is labelled as question 1.
        holder.numberText.setText(activity.getResources().getString(R.string.przeglad_testu_nr_pytania, position + 1));

        // Each branch sets the visibility of both layouts, because a recycled holder may last have
        // shown the other question type.
        if (questions.get(position).getType() == 1) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.signLayout.setVisibility(View.GONE);
            // The question sign's description is used as the drawable name; with signIndex 5 this
            // loads the drawable named by signs.get(4).getDescription().
            com.bumptech.glide.Glide.with(activity).load(getDrawableId(activity, signs.get(questions.get(position).getSignIndex() - 1).getDescription())).into(holder.signImage);
            // Each option shows its sign's getImage() text, the same text compared further down to
            // decide which option is right.
            holder.answer1Button.setText(signs.get(questions.get(position).getAnswer1() - 1).getImage());
            holder.answer2Button.setText(signs.get(questions.get(position).getAnswer2() - 1).getImage());
            holder.answer3Button.setText(signs.get(questions.get(position).getAnswer3() - 1).getImage());
            holder.answer4Button.setText(signs.get(questions.get(position).getAnswer4() - 1).getImage());
            // setClickable(false) stops taps from changing the checks and colours set further
            // down.
            holder.answer1Button.setClickable(false);
            holder.answer2Button.setClickable(false);
            holder.answer3Button.setClickable(false);
            holder.answer4Button.setClickable(false);
            // Reset to black and unchecked before any marking, because a recycled holder may
            // still carry the colours and the check of another row.
            holder.answerGroup.clearCheck();
            holder.answer1Button.setTextColor(Color.BLACK);
            holder.answer2Button.setTextColor(Color.BLACK);
            holder.answer3Button.setTextColor(Color.BLACK);
            holder.answer4Button.setTextColor(Color.BLACK);

            androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer1Button, ColorStateList.valueOf(Color.BLACK));
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer2Button, ColorStateList.valueOf(Color.BLACK));
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer3Button, ColorStateList.valueOf(Color.BLACK));
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer4Button, ColorStateList.valueOf(Color.BLACK));

            // A previous showOnlyErrors bind of this recycled holder may have set these four views
            // to GONE, so they are made visible again before the filter below applies GONE afresh.
            holder.answerGroup.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.VISIBLE);
            holder.signImage.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            //Tu jest dany kolor na podstawie poprawnos
            if (questions.get(position).getAnswer1() == questions.get(position).getGivenAnswer()) {
                // An option whose value equals getGivenAnswer() is checked and drawn in
                // jasno_czerwony. More than one option can match.
                holder.answer1Button.setChecked(true);
                holder.answer1Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.jasno_czerwony));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer1Button, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(activity, R.color.jasno_czerwony)));
            }

            // givenAnswer is matched against each option's sign number, not its slot 1 to 4: with
            // options 7, 12, 3, 20 and givenAnswer 12, only this second option is checked and
            // turned red, and a givenAnswer equal to none of the four, such as 0, marks nothing.
            if (questions.get(position).getAnswer2() == questions.get(position).getGivenAnswer()) {
                holder.answer2Button.setChecked(true);
                holder.answer2Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.jasno_czerwony));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer2Button, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(activity, R.color.jasno_czerwony)));
            }

            if (questions.get(position).getAnswer3() == questions.get(position).getGivenAnswer()) {
                holder.answer3Button.setChecked(true);
                holder.answer3Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.jasno_czerwony));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer3Button, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(activity, R.color.jasno_czerwony)));
            }

            if (questions.get(position).getAnswer4() == questions.get(position).getGivenAnswer()) {
                holder.answer4Button.setChecked(true);
                holder.answer4Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.jasno_czerwony));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer4Button, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(activity, R.color.jasno_czerwony)));
            }

            // The right option is found by comparing sign texts, not sign numbers, so two
            // different signs with equal getImage() text would both turn green. Green is applied
            // after red, so a right given answer ends up green while staying checked.
            if (signs.get(questions.get(position).getSignIndex() - 1).getImage().equals(signs.get(questions.get(position).getAnswer1() - 1).getImage())) {
                holder.answer1Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ciemno_zielony));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer1Button, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(activity, R.color.ciemno_zielony)));
            }

            if (signs.get(questions.get(position).getSignIndex() - 1).getImage().equals(signs.get(questions.get(position).getAnswer2() - 1).getImage())) {
                holder.answer2Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ciemno_zielony));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer2Button, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(activity, R.color.ciemno_zielony)));
            }

            if (signs.get(questions.get(position).getSignIndex() - 1).getImage().equals(signs.get(questions.get(position).getAnswer3() - 1).getImage())) {
                holder.answer3Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ciemno_zielony));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer3Button, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(activity, R.color.ciemno_zielony)));
            }

            if (signs.get(questions.get(position).getSignIndex() - 1).getImage().equals(signs.get(questions.get(position).getAnswer4() - 1).getImage())) {
                holder.answer4Button.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.ciemno_zielony));
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(holder.answer4Button, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(activity, R.color.ciemno_zielony)));
            }
            // With showOnlyErrors set, a row answered right hides its answers, number, image and
            // divider. contentLayout itself stays visible.
            if (showOnlyErrors) {
                // Only correct == 1 counts as answered right; any other value, including the
                // default 0, leaves the row fully shown.
                if (questions.get(position).getCorrect() == 1) {
                    holder.answerGroup.setVisibility(View.GONE);
                    holder.numberText.setVisibility(View.GONE);
                    holder.signImage.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                }
            }

        } else {
            //Pytanie jest pytaniem ZI
            holder.contentLayout.setVisibility(View.GONE);
            // The question text comes from the question sign, while the options below are images
            // of the option signs.
            holder.signLayout.setVisibility(View.VISIBLE);
            holder.questionText.setText(signs.get(questions.get(position).getSignIndex() - 1).getImage());
            // Each option image is loaded from its own sign's description and scaled with
            // fitCenter; an answer1 of 9 loads the drawable named by
            // signs.get(8).getDescription().
            com.bumptech.glide.Glide.with(activity).load(getDrawableId(activity, signs.get(questions.get(position).getAnswer1() - 1).getDescription())).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(holder.answer1Image);
            com.bumptech.glide.Glide.with(activity).load(getDrawableId(activity, signs.get(questions.get(position).getAnswer2() - 1).getDescription())).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(holder.answer2Image);
            com.bumptech.glide.Glide.with(activity).load(getDrawableId(activity, signs.get(questions.get(position).getAnswer3() - 1).getDescription())).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(holder.answer3Image);
            com.bumptech.glide.Glide.with(activity).load(getDrawableId(activity, signs.get(questions.get(position).getAnswer4() - 1).getDescription())).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(holder.answer4Image);
            // Backgrounds are cleared first because a recycled holder may still show another row's
            // zla_odpowiedz or prawidlowa_odpowiedz frame; afterwards only matching options get
            // one.
            holder.answer1Image.setBackgroundResource(0);
            holder.answer2Image.setBackgroundResource(0);
            holder.answer3Image.setBackgroundResource(0);
            holder.answer4Image.setBackgroundResource(0);
            // Restored for the same reason as in the type 1 branch, since a previous
            // showOnlyErrors bind may have hidden these views.
            holder.numberText.setVisibility(View.VISIBLE);
            holder.questionText.setVisibility(View.VISIBLE);
            holder.answer1Image.setVisibility(View.VISIBLE);
            holder.answer2Image.setVisibility(View.VISIBLE);
            holder.answer3Image.setVisibility(View.VISIBLE);
            holder.answer4Image.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);


            // Uses the same order as the colours in the other branch. zla_odpowiedz marks an
            // option equal to getGivenAnswer(), and prawidlowa_odpowiedz, applied below,
            // overwrites it when the option's sign text matches.
            if (questions.get(position).getAnswer1() == questions.get(position).getGivenAnswer()) {


                holder.answer1Image.setBackgroundResource(R.drawable.zla_odpowiedz);
            }

            if (questions.get(position).getAnswer2() == questions.get(position).getGivenAnswer()) {
                holder.answer2Image.setBackgroundResource(R.drawable.zla_odpowiedz);

            }

            if (questions.get(position).getAnswer3() == questions.get(position).getGivenAnswer()) {
                holder.answer3Image.setBackgroundResource(R.drawable.zla_odpowiedz);
            }

            if (questions.get(position).getAnswer4() == questions.get(position).getGivenAnswer()) {
                holder.answer4Image.setBackgroundResource(R.drawable.zla_odpowiedz);
            }


            if (signs.get(questions.get(position).getSignIndex() - 1).getImage().equals(signs.get(questions.get(position).getAnswer1() - 1).getImage())) {
                holder.answer1Image.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
            }

            if (signs.get(questions.get(position).getSignIndex() - 1).getImage().equals(signs.get(questions.get(position).getAnswer2() - 1).getImage())) {
                holder.answer2Image.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
            }

            if (signs.get(questions.get(position).getSignIndex() - 1).getImage().equals(signs.get(questions.get(position).getAnswer3() - 1).getImage())) {
                holder.answer3Image.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
            }

            if (signs.get(questions.get(position).getSignIndex() - 1).getImage().equals(signs.get(questions.get(position).getAnswer4() - 1).getImage())) {
                holder.answer4Image.setBackgroundResource(R.drawable.prawidlowa_odpowiedz);
            }

            if (showOnlyErrors) {
                // As in the type 1 branch, only correct == 1 hides the contents; signLayout itself
                // stays VISIBLE.
                if (questions.get(position).getCorrect() == 1) {
                    holder.numberText.setVisibility(View.GONE);
                    holder.questionText.setVisibility(View.GONE);
                    holder.answer1Image.setVisibility(View.GONE);
                    holder.answer2Image.setVisibility(View.GONE);
                    holder.answer3Image.setVisibility(View.GONE);
                    holder.answer4Image.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                }
            }


        }
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates one layout holding both question layouts, and onBindViewHolder picks
        // which one shows, so the adapter uses a single view type.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_przeglad_testu_pytanie, parent, false);
        return new ReviewHolder(itemView);

    }

    /**
     * Finds every view of both layouts once per inflated row, so binding never has to search the
     * view tree; the views of the unused layout stay referenced but hidden.
     */
    public class ReviewHolder extends RecyclerView.ViewHolder {
        LinearLayout signLayout;
        LinearLayout contentLayout;
        TextView numberText;
        ImageView signImage;
        AppCompatRadioButton answer1Button;
        AppCompatRadioButton answer2Button;
        AppCompatRadioButton answer3Button;
        AppCompatRadioButton answer4Button;
        RadioGroup answerGroup;
        View divider;


        TextView questionText;
        ImageView answer1Image;
        ImageView answer2Image;
        ImageView answer3Image;
        ImageView answer4Image;


        public ReviewHolder(View view) {
            super(view);

            signLayout = (LinearLayout) view.findViewById(R.id.mLL_pytanieZnak);
            contentLayout = (LinearLayout) view.findViewById(R.id.mLL_pytanieTresc);
            numberText = (TextView) view.findViewById(R.id.mTV_pytanieNr);
            signImage = (ImageView) view.findViewById(R.id.mIvZnak5);
            answer1Button = (AppCompatRadioButton) view.findViewById(R.id.mRodp1);
            answer2Button = (AppCompatRadioButton) view.findViewById(R.id.mRodp2);
            answer3Button = (AppCompatRadioButton) view.findViewById(R.id.mRodp3);
            answer4Button = (AppCompatRadioButton) view.findViewById(R.id.mRodp4);
            answerGroup = (RadioGroup) view.findViewById(R.id.mRgOdp);
            divider = view.findViewById(R.id.liniaPodzialu);
            questionText = (TextView) view.findViewById(R.id.mTvPytanie);
            answer1Image = (ImageView) view.findViewById(R.id.mIvZnak1);
            answer2Image = (ImageView) view.findViewById(R.id.mIvZnak2);
            answer3Image = (ImageView) view.findViewById(R.id.mIvZnak3);
            answer4Image = (ImageView) view.findViewById(R.id.mIvZnak4);

        }


    }
}
