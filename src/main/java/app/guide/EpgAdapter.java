package app.guide;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;

import java.util.List;

/**
 * The rows of EPGView's guide grid: one row per channel, its name and then the programmes that
 * overlap the window [windowStart, windowEnd), each as wide as its part of the window. A focused
 * programme is reported as selected and a clicked one as clicked, with the row as the slot.
 */
public class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.EventViewHolder> {
    /**
     * A fixed channel-name column; the programmes share the rest of the row's width.
     */
    public static final int CHANNEL_WIDTH_DP = 200;
    public static final int ROW_HEIGHT_DP = 56;

    public Context context;
    public List<ChannelEntry> entries;
    public long windowStart;
    public long windowEnd;
    public Program selectedProgram;
    /**
     * The row index of selectedProgram, used to put the focus back after a rebuild.
     */
    public int selectedIndex;
    public EpgListener listener;

    public interface EpgListener {
        void onProgramClicked(Channel entry, Program program, int slot);

        void onProgramSelected(Channel entry, Program program, int slot);
    }

    public EpgAdapter(Context context, List<ChannelEntry> entries, long windowStart, long windowEnd, Program selectedProgram, int selectedIndex, EpgListener listener) {
        this.context = context;
        this.entries = entries;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.selectedProgram = selectedProgram;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final TextView channelName;
        public final LinearLayout programRow;

        public EventViewHolder(LinearLayout container, TextView channelName, LinearLayout programRow) {
            super(container);
            this.container = container;
            this.channelName = channelName;
            this.programRow = programRow;
        }
    }

    /**
     * Casting truncates the result, unlike DateUtils.dpToPx, which rounds. For example 1 dp at
     * density 1.5 gives 1 px.
     */
    public int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ROW_HEIGHT_DP)));
        // The row shows as selected while the focus is on one of its programmes.
        container.setBackgroundResource(R.drawable.select_bg);
        TextView channelName = new TextView(context);
        channelName.setLayoutParams(new LinearLayout.LayoutParams(dp(CHANNEL_WIDTH_DP), ViewGroup.LayoutParams.MATCH_PARENT));
        channelName.setGravity(Gravity.CENTER_VERTICAL);
        channelName.setPadding(dp(8), 0, dp(8), 0);
        channelName.setSingleLine(true);
        channelName.setEllipsize(TextUtils.TruncateAt.END);
        channelName.setTextColor(0xFFFFFFFF);
        container.addView(channelName);
        LinearLayout programRow = new LinearLayout(context);
        programRow.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 lets the programme row take all the width left after the channel
        // name.
        programRow.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        container.addView(programRow);
        return new EventViewHolder(container, channelName, programRow);
    }

    @Override
    public void onBindViewHolder(@NonNull final EventViewHolder holder, int position) {
        final ChannelEntry entry = entries.get(position);
        holder.channelName.setText(entry.channel.name);
        // Rows are recycled, so the cells of the channel bound here before must go.
        holder.programRow.removeAllViews();
        // cursor is the end of the last cell drawn, in the same time unit as the programmes.
        long cursor = windowStart;
        if (entry.programs != null) {
            for (final Program program : entry.programs) {
                // Weights are durations inside the window. For a window 10:00–12:00, a programme
                // 9:30–10:30 draws as 10:00–10:30, and a following programme at 10:45 gets a
                // 15-minute spacer in front of it.
                long start = Math.max(program.startTime, windowStart);
                long end = Math.min(program.endTime, windowEnd);
                // Only the part of a programme inside the window is drawn.
                if (end <= start || start < cursor) {
                    continue;
                }
                if (start > cursor) {
                    holder.programRow.addView(spacer(start - cursor));
                }
                final TextView cell = cell(holder, entry, program, program.title, end - start);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The position is read at click time because the bound position can be
                            // stale. It is -1 while an adapter update is pending.
                            listener.onProgramClicked(entry.channel, program, holder.getAdapterPosition());
                        }
                    }
                });
                holder.programRow.addView(cell);
                // The programme selected before the grid was rebuilt (a scroll in time) takes the
                // focus back.
                if (position == selectedIndex && selectedProgram != null && selectedProgram.id == program.id) {
                    // Posted so the focus is asked for once the cell is attached and laid out.
                    cell.post(new Runnable() {
                        @Override
                        public void run() {
                            cell.requestFocus();
                        }
                    });
                }
                cursor = end;
            }
        }
        // cursor only moves when a cell is drawn, so it still equals windowStart exactly when the
        // row has no cell.
        if (cursor == windowStart) {
            // A channel without programmes in the window still takes the focus, so the rows can be
            // walked through; it selects no programme (the guide keeps the last one) and has nothing
            // to play.
            holder.programRow.removeAllViews();
            holder.programRow.addView(cell(holder, entry, null, "No EPG data", windowEnd - windowStart));
        } else if (cursor < windowEnd) {
            // The trailing spacer makes every row's weights add up to the window length, so the
            // same time lines up at the same x in all rows.
            holder.programRow.addView(spacer(windowEnd - cursor));
        }
    }

    public View spacer(long duration) {
        View spacer = new View(context);
        // The long duration becomes a float weight; only proportions matter.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, duration));
        return spacer;
    }

    public TextView cell(final EventViewHolder holder, final ChannelEntry entry, final Program program, String title, long duration) {
        TextView cell = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, duration);
        // The 1 dp margins leave a visible gap between neighbouring cells.
        params.setMargins(dp(1), dp(1), dp(1), dp(1));
        cell.setLayoutParams(params);
        cell.setText(title);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.setPadding(dp(8), 0, dp(8), 0);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setTextColor(0xFFFFFFFF);
        cell.setFocusable(true);
        // Not focusable in touch mode, so a tap clicks the cell straight away instead of focusing
        // it first.
        cell.setFocusableInTouchMode(false);
        // Focused and not focused differ in colour: the remote's focus is the guide's cursor.
        cell.setBackgroundResource(R.drawable.focus_bg);
        cell.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The "No EPG data" cell selects nothing: the guide keeps its selected programme.
                if (hasFocus && listener != null && program != null) {
                    listener.onProgramSelected(entry.channel, program, holder.getAdapterPosition());
                }
            }
        });
        return cell;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
