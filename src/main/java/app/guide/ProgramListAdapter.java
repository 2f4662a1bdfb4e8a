/*
 * Binds Program entries to rows showing start time, title and description, with times formatted by
 * StreamResolver.createTimeFormat. Rows for programs running at bind time are marked selected. A
 * row click goes to GuideFragment.ProgramClickHandler.onProgramClick with the holder and bound
 * position, so a non-null listener must be of that type.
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

/**
 * Adapter listing programs with their start time, title and description.
 */
public class ProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Program> programs;
    public OnProgramClickListener listener;
    public LayoutInflater inflater;
    public SimpleDateFormat timeFormat;

    /**
     * Declares no methods; callers reach onProgramClick only through the cast in the click
     * handler.
     */
    public interface OnProgramClickListener {
    }

    public ProgramListAdapter(Context context, List<Program> programs, OnProgramClickListener listener) {
        this.programs = programs;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.timeFormat = StreamResolver.createTimeFormat(context);
    }

    public class ProgramViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeView;
        public final TextView titleView;
        public final TextView descriptionView;

        public ProgramViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.id0308);
            titleView = view.findViewById(R.id.id030f);
            descriptionView = view.findViewById(R.id.id030e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout003a, parent, false);
        return new ProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only ProgramViewHolder rows are bound, which is the only type onCreateViewHolder
        // creates.
        if (holder instanceof ProgramViewHolder) {
            ProgramViewHolder pHolder = (ProgramViewHolder) holder;
            Program program = programs.get(position);

            pHolder.timeView.setText(timeFormat.format(program.startTime));
            pHolder.titleView.setText(program.title);
            pHolder.descriptionView.setText(program.description);

            // Highlight active programs
            if (System.currentTimeMillis() > program.startTime && System.currentTimeMillis() < program.endTime) {
                pHolder.itemView.setSelected(true);
            } else {
                pHolder.itemView.setSelected(false);
            }

            pHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        ((GuideFragment.ProgramClickHandler) listener).onProgramClick(holder, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }
}
