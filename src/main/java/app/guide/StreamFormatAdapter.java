/*
 * Lists stream-format or time-format strings in a RecyclerView and marks as selected the row
 * matching the saved preference. Row clicks are reported to the listener. onBindViewHolder labels
 * each row, compares its value with the "time_format" or "stream_format" preference, and installs
 * a click handler. selectedView and selectedPosition are shared by all rows, so one click can
 * clear the previously selected row.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import java.util.ArrayList;

public class StreamFormatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row values; getItemCount reads its size, so it must not be null.
     */
    public ArrayList<String> formats;
    public SelectionListener listener;
    public LayoutInflater inflater;

    public StreamFormatAdapter(Context context, ArrayList<String> formats,
                               final SelectionListener listener) {
        this.formats = formats;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return formats.size();
    }

    /**
     * Set both when a bound row matches the preference and when a row is clicked, so the next
     * click knows which row to clear.
     */
    public View selectedView;
    public int selectedPosition;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            String format = formats.get(position);

            if (format != null) {
                // Labels by substring: a value containing "m3u8" shows as HLS(.m3u8), one
                // containing "ts" as MPEGTS(.ts), and others as-is. A null value leaves the
                // recycled row's old text.
                if (format.contains("m3u8")) viewHolder.titleView.setText("HLS(." + format + ")");
                else if (format.contains("ts")) viewHolder.titleView.setText("MPEGTS(." + format + ")");
                else viewHolder.titleView.setText(format);
            }

            if (format != null) {

                // entries containing "12" or "24" are time formats, the rest are stream formats
                if (format.contains("12") || format.contains("24")) {
                    // An unset preference falls back to the AppConstants default, and the
                    // comparison ignores case.
                    if (AppComponent.getInstance().getPreferences().prefs.getString("time_format", AppConstants.defaultTimeFormat).
                            equalsIgnoreCase(format)) {
                        viewHolder.rootLayout.setSelected(true);
                        selectedView = viewHolder.rootLayout;
                    } else viewHolder.rootLayout.setSelected(false);
                } else {
                    if (AppComponent.getInstance().getPreferences().prefs.getString("stream_format", AppConstants.defaultStreamFormat).
                            equalsIgnoreCase(format)) {
                        viewHolder.rootLayout.setSelected(true);
                        selectedView = viewHolder.rootLayout;
                    } else viewHolder.rootLayout.setSelected(false);
                }

            }


            viewHolder.rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (listener != null) {
                            FormatSelectionHandler handler = (FormatSelectionHandler) listener;
                        }

                    } else {
                        if (listener != null) {
                            FormatSelectionHandler handler = (FormatSelectionHandler) listener;
                        }
                    }
                }
            });
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }

                    selectedView = viewHolder.rootLayout;
                    viewHolder.rootLayout.setSelected(true);
                    // The position captured at bind time is stored and passed on. The listener is
                    // cast to FormatSelectionHandler, so any other listener type throws
                    // ClassCastException here.
                    selectedPosition = position;
                    if (listener != null) {
                        ((FormatSelectionHandler) listener).onFormatSelected(viewHolder, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout0049, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Holds the label and the row layout; the layout carries the selected state, focus and click
     * handling.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final LinearLayout rootLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sf_text);
            rootLayout = itemView.findViewById(R.id.sf_linear);
        }
    }

    /**
     * Has no methods of its own; the click handler casts it to FormatSelectionHandler to report a
     * choice.
     */
    public interface SelectionListener {
    }
}
