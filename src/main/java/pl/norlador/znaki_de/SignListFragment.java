/*
 * Shows one category's sign list: newInstance stores the category in the arguments, onCreate reads
 * it back, and onCreateView builds a vertical list backed by a SignListAdapter for that category.
 */
package pl.norlador.znaki_de;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SignListFragment extends androidx.fragment.app.Fragment {
    private int category;
    public RecyclerView signList;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    /**
     * The key must match the one read in onCreate; a fragment created without newInstance has no
     * arguments, so getArguments() returns null and onCreate throws NullPointerException.
     */
    public static SignListFragment newInstance(int kategoria) {
        SignListFragment myFragment = new SignListFragment();

        Bundle args = new Bundle();
        args.putInt("iKategoria", kategoria);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Reads category, which onCreate fills from the arguments, so onCreate must run first.
     * Otherwise the adapter gets the field's default of 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.przeglad_znakow_fragment_z_lista, container, false);

        signList = v.findViewById(R.id.mLV_pregladZnakow);
        layoutManager = new LinearLayoutManager(getActivity());
        signList.setLayoutManager(layoutManager);

        adapter = new SignListAdapter(getActivity(), category);
        signList.setAdapter(adapter);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key gives category 0.
        category = getArguments().getInt("iKategoria", 0);

    }

}
