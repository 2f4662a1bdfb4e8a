package app.guide;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Started by ItemAdapter for each bound channel row: finds the programme on air among the channel's
 * programmes and shows its title and how far it has run; a row with nothing on air hides both.
 */
public class PosterLoadTask extends AsyncTask<Void, Void, Program> {
    public final ItemAdapter adapter;
    public final ChannelEntry entry;
    public final ItemAdapter.ItemViewHolder holder;

    public PosterLoadTask(ItemAdapter adapter, ChannelEntry entry, ItemAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.entry = entry;
        this.holder = holder;
        // The row may be bound again to another channel before this task ends.
        holder.itemView.setTag(entry);
    }

    @Override
    protected Program doInBackground(Void... voids) {
        if (entry.programs == null) {
            return null;
        }
        // The first programme with start <= now < end wins. No programmes, or nothing on air,
        // gives null.
        long now = StreamResolver.getNowMillis();
        for (Program program : entry.programs) {
            if (program.startTime <= now && program.endTime > now) {
                return program;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Program program) {
        super.onPostExecute(program);
        // The tag set in the constructor shows whether this row still shows this entry. If the row
        // was rebound, the result is dropped.
        if (holder.itemView.getTag() != entry) {
            return;
        }
        ProgressBar progressBar = ItemAdapter.ItemViewHolder.getProgressBar(holder);
        if (program == null) {
            progressBar.setVisibility(View.GONE);
            holder.programTitleView.setVisibility(View.GONE);
            return;
        }
        // The bar works in milliseconds: max is the programme's length and progress is the time
        // since it started. For example, a 30-minute programme 10 minutes in gives max 1800000 and
        // progress 600000.
        progressBar.setMax((int) (program.endTime - program.startTime));
        progressBar.setProgress((int) (StreamResolver.getNowMillis() - program.startTime));
        progressBar.setVisibility(View.VISIBLE);
        holder.programTitleView.setText(program.title);
        holder.programTitleView.setVisibility(View.VISIBLE);
    }
}
