package pl.norlador.znaki_de;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Detail page for one sign, whose number arrives as the "iNumerZnaku" argument.
 */
public class SignReviewFragment extends b.j.a.d_2 {
    private int signIndex;

    QuestionDbHelper database;

    TextView symbolText;
    TextView numberText;
    TextView nameText;
    ImageView signImage;
    TextView descriptionText;

    public static SignReviewFragment newInstance(int numerZnaku) {
        SignReviewFragment myFragment = new SignReviewFragment();

        Bundle args = new Bundle();
        args.putInt("iNumerZnaku", numerZnaku);
        myFragment.m(args);

        return myFragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(pl.norlador.znaki_de.R.layout.activity_przeglad_znakow_fragment_ze_szczegolami, container, false);

        symbolText = (TextView) v.findViewById(pl.norlador.znaki_de.R.id.mTV_przeglad_znakow_szczegoly_symbol);
        numberText = (TextView) v.findViewById(pl.norlador.znaki_de.R.id.mTV_przeglad_znakow_numer);
        nameText = (TextView) v.findViewById(pl.norlador.znaki_de.R.id.mTV_przeglad_znakow_szczegoly_nazwa);
        signImage = (ImageView) v.findViewById(pl.norlador.znaki_de.R.id.mIV_przeglad_znakow_szczegoly_znak);
        descriptionText = (TextView) v.findViewById(pl.norlador.znaki_de.R.id.mTV_przeglad_znakow_szczegoly_opis);
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(pl.norlador.znaki_de.R.id.mRL_przegloadZnakowGora);

        return v;
    }

    public int getDrawableId(Context context, String name) {
        e.a.a_2.a(context);
        e.a.a_2.a((Object) name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Needs database and signIndex from c and the views from a. If database is still null, getSign
     * throws NullPointerException.
     */
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        Sign sign = database.getSign(signIndex);

        symbolText.setText(sign.getName());
        numberText.setText(formatProgress(signIndex));
        nameText.setText(sign.getImage());
        descriptionText.setText(sign.getTitle());

        c.a.a.c_2.a(this).a(getDrawableId(k(), sign.getDescription())).a(new c.a.a.r.f().a(600, 600)).a(signImage);
    }

    /**
     * Returns the sign's place in its category over the category size, for example "5/48" when the
     * two queries give 5 and 48. Both queries take the same sign number that getSign uses.
     */
    private String formatProgress ( int index ) {
        int bbb = database.getSignPositionInCategory(index);
        int ccc = database.getCategorySizeForSign(index);

        return String.valueOf(bbb) + "/" + String.valueOf(ccc);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // Must be set before b runs, because b and formatProgress both query it.
        database = new QuestionDbHelper(k());

        // A missing argument gives sign number 0.
        signIndex = i().getInt("iNumerZnaku", 0);
    }
}
