/*
 * Fills the rows of a list with ProgressRecord test results: id, date, correct and wrong answers,
 * total questions and a percentage. Inflated rows are reused, with their views cached in a holder
 * stored in the row's tag.
 */
package pl.norlador.znaki_de;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ResultAdapter extends ArrayAdapter<ProgressRecord> {
	private final android.app.Activity activity;
	private final ArrayList<ProgressRecord> results;

	public ResultAdapter(android.app.Activity activity, ArrayList<ProgressRecord> results) {
		super(activity, R.layout.wynik_row, results);
		this.activity = activity;
		this.results = results;
	}

	public class ResultRowHolder {
		TextView numberView, dateView, correctView, wrongView, percentView, totalView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag; a row is only inflated when none
		// is passed in.
		View row = convertView;
		ResultRowHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// With a null root, the attach flag has no effect and the row is returned unattached.
			row = inflater.inflate(R.layout.wynik_row, null, true);
			holder = new ResultRowHolder();
			holder.numberView = row.findViewById(R.id.mTvNr);
			holder.dateView = row.findViewById(R.id.mTv_WR_Data);
			holder.correctView = row.findViewById(R.id.mTV_WR_odp_dobre);
			holder.wrongView = row.findViewById(R.id.mTV_WR_odp_zle);
			holder.percentView = row.findViewById(R.id.mTV_WR_odp_procent);
			holder.totalView = row.findViewById(R.id.mTv_WR_CalkowitaLiczbaPytan);
			row.setTag(holder);
		} else {
			holder = (ResultRowHolder) row.getTag();
		}
		ProgressRecord record = results.get(position);
		holder.numberView.setText(String.valueOf(record.getId()));
		holder.dateView.setText(record.getDate());
		// The correct plus the wrong answers make the question count: 18 and 2 show as 20.
		holder.totalView.setText(String.valueOf(record.getCorrectCount() + record.getWrongCount()));
		holder.correctView.setText(String.valueOf(record.getCorrectCount()));
		holder.wrongView.setText(String.valueOf(record.getWrongCount()));
		// The percentage is truncated, not rounded: 18 of 20 gives 90, and 2 of 3 gives 66.67,
		// shown as 66. With no answers, 0.0/0.0 is NaN, and casting it to int gives 0.
		holder.percentView.setText(activity.getString(R.string.podsumowanie_procent_dobrych_odpowiedzi,
				(int)((double)record.getCorrectCount() / (double)(record.getCorrectCount() + record.getWrongCount()) * 100)));
		return row;
	}
}
