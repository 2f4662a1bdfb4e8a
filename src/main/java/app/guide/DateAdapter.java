/*
 * Shows a horizontal list of days, each cell giving a weekday and a month-day formatted in US
 * English from an epoch-millisecond timestamp. The cell whose 24-hour window contains the current
 * time starts selected. Clicking a cell moves the selection there and asks GuideFragment to show
 * that day. selectedView holds the single selected cell and is shared between binding and clicks.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public List<Long> timestamps;
	public LayoutInflater inflater;
	public DateSelectListener listener;
	public View selectedView;
	public SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd", Locale.US);
	public SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);

	public class DateViewHolder extends RecyclerView.ViewHolder {
		public final TextView dateText;
		public final TextView dayText;

		public DateViewHolder(View view) {
			super(view);
			dateText = view.findViewById(R.id.id030c);
			dayText = view.findViewById(R.id.id030d);
		}
	}

	public DateAdapter(Context context, List<Long> timestamps, DateSelectListener listener) {
		this.timestamps = timestamps;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
		if (viewHolder instanceof DateViewHolder) {
			final DateViewHolder holder = (DateViewHolder) viewHolder;
			long longValue = timestamps.get(i).longValue();
			// A timestamp of -1 skips formatting, selection and the click listener entirely.
			if (longValue != -1) {
				holder.dayText.setText(dayFormat.format(Long.valueOf(longValue)));
				holder.dateText.setText(dateFormat.format(Long.valueOf(longValue)));
				// A cell is selected when now lies strictly between the timestamp and 86400000 ms
				// (24 hours) later. For example, a midnight timestamp is selected at 10:00 the
				// same day but not at midnight the next day.
				if (System.currentTimeMillis() > longValue && System.currentTimeMillis() < longValue + 86400000) {
					holder.itemView.setSelected(true);
					selectedView = holder.itemView;
				} else {
					holder.itemView.setSelected(false);
				}
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (selectedView != null) {
							selectedView.setSelected(false);
						}
						selectedView = holder.itemView;
						selectedView.setSelected(true);
						if (listener != null) {
							DateClickHandler handler = (DateClickHandler) listener;
							// The day passed on comes from the handler's own dates list at the
							// same index, not from this adapter's timestamps.
							GuideFragment.showDay(handler.screen, handler.dates.get(i));
						}
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return timestamps.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new DateViewHolder(inflater.inflate(R.layout.layout0039, viewGroup, false));
	}

	public interface DateSelectListener {
	}
}
