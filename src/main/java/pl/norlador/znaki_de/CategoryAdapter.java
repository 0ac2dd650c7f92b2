/*
 * Shows sign categories in a RecyclerView as tappable cards plus one select-all or deselect-all
 * card, and keeps the question-count views in step with the categories that are enabled. The
 * constructor casts the context to CategoryListener, and each bind casts it to SelectionListener,
 * so the hosting context must implement both interfaces. A tap on a card flips its enabled flag in
 * the shared list, or asks the host to select or deselect all. The tap then runs refreshCounts,
 * which calls countSelectedQuestions to total the enabled categories' question counts, cap them
 * and update the views.
 */
package pl.norlador.znaki_de;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.checks.Checks;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
	/**
	 * Taken from the context in the constructor; told whether anything is selected and asked to
	 * select or deselect all.
	 */
	private CategoryListener actionListener;
	/**
	 * Assigned in onBindViewHolder; refreshCounts is only reached from a click on a bound card, so
	 * it is set by then.
	 */
	private SelectionListener listener;
	/**
	 * Enabled flags of these entries are flipped in place by clicks and read back when counts are
	 * totalled.
	 */
	private List<SignDetails> categories;
	private TextView minCountView, totalCountView, inputView, emptyView;
	private RelativeLayout contentLayout;
	QuestionDbHelper stats;
	private int maxQuestions, minQuestions;
	private Context context;

	public CategoryAdapter(Context context, List<SignDetails> categories,
						   TextView minCountView, TextView totalCountView, TextView inputView,
						   RelativeLayout contentLayout, TextView emptyView) {
		this.context = context;
		this.categories = categories;
		this.minCountView = minCountView;
		this.totalCountView = totalCountView;
		this.inputView = inputView;
		this.contentLayout = contentLayout;
		this.emptyView = emptyView;
		// A context that does not implement CategoryListener throws ClassCastException here.
		this.actionListener = (CategoryListener) context;
		this.stats = new QuestionDbHelper(context);
		this.minQuestions = context.getResources().getInteger(R.integer.iMinimalnaLiczbaPytanWtescie);
		this.maxQuestions = context.getResources().getInteger(R.integer.iMaksymalnaLiczbaPytanWtescie);
	}

	public interface SelectionListener {
		void onQuestionCountSet(int count);
		void onQuestionCountClamped(int count);
		void onCategoryToggled(int index);
	}

	public interface CategoryListener {
		void onHasSelection();
		void onNoSelection();
		void onDeselectAll();
		void onSelectAll();
	}

	/**
	 * Adds the database count for each enabled category, using its 1-based index (index 3 reads
	 * element 2). With enabled counts 40 and 30 and a max of 50, it reports 50 to the listener but
	 * returns the uncapped 70.
	 */
	private int countSelectedQuestions() {
		ArrayList<Integer> currentStats = stats.getCategorySignCounts();
		int totalQuestionCount = 0;
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).isEnabled()) {
				totalQuestionCount = totalQuestionCount + currentStats.get(categories.get(i).getIndex() - 1);
			}
		}
		if (totalQuestionCount > maxQuestions) {
			listener.onQuestionCountSet(maxQuestions);
		} else {
			listener.onQuestionCountSet(totalQuestionCount);
		}

		// If the typed count is below the minimum, the listener is told to raise it to the
		// minimum.
		if (Integer.valueOf(inputView.getText().toString()) < minQuestions) {
			listener.onQuestionCountClamped(minQuestions);
		}
		return totalQuestionCount;
	}

	private void refreshCounts() {
		int numberQuestionsMax = countSelectedQuestions();
		// Read after countSelectedQuestions, so any clamping the listener did there is already
		// reflected in the text.
		int inputValue = Integer.valueOf(inputView.getText().toString());

		totalCountView.setText(String.valueOf(numberQuestionsMax));

		// No questions selected: clamp the count to 0, swap the content for the empty view and
		// report no selection.
		if (numberQuestionsMax == 0) {
			listener.onQuestionCountClamped(0);
			contentLayout.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			actionListener.onNoSelection();
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
			actionListener.onHasSelection();
			// The uncapped total is compared here, so totals above the max show the max instead.
			if (numberQuestionsMax > maxQuestions) {
				totalCountView.setText(String.valueOf(maxQuestions));
				minCountView.setText(String.valueOf(minQuestions));
			} else {
				totalCountView.setText(String.valueOf(numberQuestionsMax));
				minCountView.setText(String.valueOf(minQuestions));
				listener.onQuestionCountSet(numberQuestionsMax);
			}
		}

		// Caps a typed count that exceeds what is available: input 40, minimum 10 and total 25
		// clamp to 25.
		if (inputValue > minQuestions && inputValue > numberQuestionsMax) {
			listener.onQuestionCountClamped(numberQuestionsMax);
		}
	}
	
	@Override
	public int getItemCount() {
		return categories.size();
	}

	// Resolves a drawable resource id by its name
	public int getDrawableId(Context context, String name){
		Checks.checkNotNull(context);
		Checks.checkNotNull(name);
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Both card layouts use this one holder, which looks up the same four view ids in either.
	 */
	public class CategoryViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public ImageView imageView;
		public RelativeLayout checkLayout;
		public TextView countView;

		public CategoryViewHolder(View convertView) {
			super(convertView);
			nameView = (TextView) convertView.findViewById(R.id.mTV_ustawienia_nazwa_kategorii);
			imageView = (ImageView) convertView.findViewById(R.id.mIV_ustawienia_znak_kategorii);
			checkLayout = (RelativeLayout) convertView.findViewById(R.id.mRL_ustawienia_kategoria_LL);
			countView = (TextView) convertView.findViewById(R.id.mTV_liczba_znakow);
		}
	}
	
	@Override
	public void onBindViewHolder(final CategoryViewHolder holder, int position) {
		final SignDetails details = categories.get(position);
		holder.nameView.setText(details.getTitle());
		// The context must implement SelectionListener, or this cast throws.
		listener = (SelectionListener) context;
		holder.imageView.setImageResource(getDrawableId(context, details.getImagePath()));
		// The wybor background marks an enabled category; 0 removes the background.
		holder.checkLayout.setBackgroundResource(details.isEnabled() ? R.drawable.wybor : 0);
		holder.countView.setText(context.getResources()
				.getQuantityString(R.plurals.liczba_znakow, details.getNumber(), details.getNumber()));
		holder.checkLayout.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// Index 999 marks the select/deselect-all entry
				if (details.getIndex() != 999) {
					details.setEnabled(!details.isEnabled());
					holder.checkLayout.setBackgroundResource(details.isEnabled() ? R.drawable.wybor : 0);
					if (listener != null) {
						listener.onCategoryToggled(details.getIndex());
					}
				} else if (details.getTitle().equals(context.getString(R.string.zaznacz_wszystkie_kategorie))) {
					actionListener.onSelectAll();
				} else {
					actionListener.onDeselectAll();
				}
				// Runs after every tap, including select-all and deselect-all, so totals and
				// visibility follow the new state.
				refreshCounts();
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks the select-all entry and type 0 a normal category; onCreateViewHolder
		// inflates a matching layout for each.
		if (categories.get(position).getIndex() == 999) {
			return 1;
		}
		return 0;
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kategoria_card, parent, false);
			return new CategoryViewHolder(view);
		} else if (viewType == 1){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kategoria_card_zaznacz_wszystkie_kategorie, parent, false);
			return new CategoryViewHolder(view);
		}
		return null;
	}
}
