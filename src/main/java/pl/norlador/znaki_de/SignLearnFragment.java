package pl.norlador.znaki_de;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one sign with its place in a group as "groupIndex/totalCount". Arguments go in through
 * newInstance and are read back in onCreate.
 */
public class SignLearnFragment extends androidx.fragment.app.Fragment {
    private int signNumber;
    private int totalCount;
    private int groupIndex;

    private TextView numberText;
    private TextView nameText;
    private ImageView signImage;

    /**
     * These Bundle keys must match the ones read in onCreate. A missing key reads back as 0.
     */
    public static SignLearnFragment newInstance ( int number, int totalCount, int groupIndex ) {
        SignLearnFragment myFragment = new SignLearnFragment ();

        Bundle args = new Bundle ();
        args.putInt ( "iNumerZnakuNauka", number);
        args.putInt ( "lacznaIlosc", totalCount);
        args.putInt ( "ktoryZlaczenjIlosci", groupIndex );
        myFragment.setArguments ( args );

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_powtorki_fragment_ze_szczegolami , container, false);

        numberText = v.findViewById(R.id.mTV_nauka_znakow_numer);
        nameText = v.findViewById(R.id.mTV_nauka_znakow_szczegoly_nazwa);
        signImage = v.findViewById(R.id.mIV_nauka_znakow_szczegoly_znak);

        return v;
    }

    public int getDrawableId(Context context, String name) {
        common.checks.Checks.checkNotNull(context);
        common.checks.Checks.checkNotNull(name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Uses the views found in onCreateView and the numbers read in onCreate, so both must already
     * have run. A new QuestionDbHelper is built on each call.
     */
    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);

        QuestionDbHelper database = new QuestionDbHelper(getContext());
        Sign sign = database.getSign(signNumber);

        nameText.setText(sign.getName() + ": " + sign.getImage());
        nameText.setText(sign.getImage());
        // With groupIndex 3 and totalCount 20, this shows "3/20".
        numberText.setText(groupIndex + "/" + totalCount);
        com.bumptech.glide.Glide.with(this).load(getDrawableId(getContext(), sign.getDescription())).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(signImage);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults of 0 apply when a key is absent, and getSign then receives 0.
        signNumber = getArguments().getInt("iNumerZnakuNauka", 0);
        totalCount = getArguments().getInt("lacznaIlosc", 0);
        groupIndex = getArguments().getInt("ktoryZlaczenjIlosci", 0);

    }
}
