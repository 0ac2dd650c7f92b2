/*
 * Lists the signs of one category in a RecyclerView. The constructor loads per-category counts,
 * the full sign list and per-category start offsets from QuestionDbHelper once, so later database
 * changes are not seen. getItemCount takes the count for the category, and each row reads the flat
 * sign list at the category's offset plus its position. Tapping a row starts a detail activity for
 * a result, passing the row position and the category.
 */
package pl.norlador.znaki_de;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.SignListHolder> {
    private final Activity activity;
    private final int category;
    ArrayList<Integer> categoryCounts;
    ArrayList<Sign> signs;
    ArrayList<Integer> categoryOffsets;
    QuestionDbHelper database;

    /**
     * category indexes both categoryCounts and categoryOffsets, so it must be a valid index into
     * both lists, or getItemCount and binding throw IndexOutOfBoundsException.
     */
    public SignListAdapter(Activity activity, int category) {
        this.activity = activity;
        this.category = category;
        this.database = new QuestionDbHelper(activity);
        categoryCounts = database.getCategorySignCounts();
        signs = database.getAllSigns();
        categoryOffsets = database.getCategoryStartIndices();

    }

    @Override
    public int getItemCount() {
        return categoryCounts.get(category);
    } //ilosc znakow zalezna od kategori

    /**
     * getIdentifier returns 0 when no drawable with that name exists in the package.
     */
    public int getDrawableId(Context context, String name) {
        common.checks.Checks.checkNotNull(context);
        common.checks.Checks.checkNotNull(name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public void onBindViewHolder(SignListHolder holder, final int position) {
        // A row maps to flat index categoryOffsets.get(category) + position; with an offset of 12,
        // row 3 reads signs.get(15). That sign's description names the drawable to load.
        com.bumptech.glide.Glide.with(activity).load(getDrawableId(activity, signs.get(categoryOffsets.get(category) + position).getDescription())).apply(new com.bumptech.glide.request.RequestOptions().fitCenter()).into(holder.image);
        holder.numberText.setText(signs.get(categoryOffsets.get(category) + position).getName());
        holder.nameText.setText(signs.get(position + categoryOffsets.get(category)).getImage());
    }

    @Override
    public SignListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.przeglad_znakow_lista_row, parent, false);
        return new SignListHolder(itemView);
    }

    public class SignListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView numberText;
        public TextView nameText;

        public SignListHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.mI_przeglad_znakow_img);
            numberText = (TextView) view.findViewById(R.id.mTV_przeglad_znakow_numer);
            nameText = (TextView) view.findViewById(R.id.mTV_przeglad_znakow_nazwa);
            view.setOnClickListener(this);
        }

        /**
         * Sends getAdapterPosition() under "pozycja" and the category under "kategoria". The result comes back to
         * activity with request code 1.
         */
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), PrzegladZnakowActivity_szczegolyZnaku.class);
            // The position is relative to the category, so it identifies a sign only together with
            // the category extra sent beside it.
            intent.putExtra("pozycja", getAdapterPosition());
            intent.putExtra("kategoria", category);
            activity.startActivityForResult(intent, 1);
        }
    }
}
