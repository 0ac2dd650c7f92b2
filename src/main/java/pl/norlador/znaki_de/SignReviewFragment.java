/*
 * Shows the details of one sign picked by index. newInstance puts the index in the arguments,
 * onCreate opens a QuestionDbHelper and reads the index back, onCreateView finds the five views,
 * and onActivityCreated fills them from database.getSign. The position line comes from
 * formatProgress, which asks the database for the sign's place within its category and that
 * category's size.
 */
package pl.norlador.znaki_de;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SignReviewFragment extends androidx.fragment.app.Fragment {
    private int signIndex;

    QuestionDbHelper database;

    TextView symbolText;
    TextView numberText;
    TextView nameText;
    ImageView signImage;
    TextView descriptionText;

    /**
     * The key must match the one read in onCreate, where a missing key gives index 0.
     */
    public static SignReviewFragment newInstance(int numerZnaku) {
        SignReviewFragment myFragment = new SignReviewFragment();

        Bundle args = new Bundle();
        args.putInt("iNumerZnaku", numerZnaku);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_przeglad_znakow_fragment_ze_szczegolami, container, false);

        symbolText = v.findViewById(R.id.mTV_przeglad_znakow_szczegoly_symbol);
        numberText = v.findViewById(R.id.mTV_przeglad_znakow_numer);
        nameText = v.findViewById(R.id.mTV_przeglad_znakow_szczegoly_nazwa);
        signImage = v.findViewById(R.id.mIV_przeglad_znakow_szczegoly_znak);
        descriptionText = v.findViewById(R.id.mTV_przeglad_znakow_szczegoly_opis);

        return v;
    }

    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    public int getDrawableId(Context context, String name) {
        common.checks.Checks.checkNotNull(context);
        common.checks.Checks.checkNotNull(name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Needs database and signIndex from onCreate and the views from onCreateView. If database is
     * still null, getSign throws NullPointerException.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Sign sign = database.getSign(signIndex);

        // symbolText gets the sign's name, nameText its image text and descriptionText its title.
        symbolText.setText(sign.getName());
        numberText.setText(formatProgress(signIndex));
        nameText.setText(sign.getImage());
        descriptionText.setText(sign.getTitle());

        // The image is requested at a fixed 600 by 600 size through Glide's override, not scaled
        // with fitCenter.
        com.bumptech.glide.Glide.with(this).load(getDrawableId(getContext(), sign.getDescription())).apply(new com.bumptech.glide.request.RequestOptions().override(600, 600)).into(signImage);
    }

    /**
     * Makes two database queries per call; for a sign that is 4th in a category of 20 it returns
     * "4/20".
     */
    private String formatProgress ( int index ) {
        int positionInCategory = database.getSignPositionInCategory(index);
        int categorySize = database.getCategorySizeForSign(index);

        return String.valueOf(positionInCategory) + "/" + String.valueOf(categorySize);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before onActivityCreated runs, because it and formatProgress both query it.
        database = new QuestionDbHelper(getContext());

        signIndex = getArguments().getInt("iNumerZnaku", 0);
    }
}
