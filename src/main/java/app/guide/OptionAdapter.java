/*
 * Lists text options and highlights and records the user's choice among several stored
 * preferences. Binding marks a row selected when its text equals the stored sort order, list type
 * or time period, and remembers that row in selectedView. A click moves the highlight to the
 * clicked row and writes the option to the preference named by the hosting fragment's tag. Both
 * paths read and write through the preferences held by AppComponent.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an OptionSelector, because the click handler casts it to find the fragment tag and
     * the option list.
     */
    public SelectionListener listener;
    public ArrayList<String> options;
    /**
     * The one view currently marked selected. Binding sets it to a label view and a click sets it
     * to a whole row view, and the next click clears whichever view it holds.
     */
    public View selectedView;
    public LayoutInflater inflater;

    public interface SelectionListener {

    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView labelView;

        public ItemHolder(View view) {
            super(view);
            this.labelView = view.findViewById(R.id.id0361);
        }
    }

    public OptionAdapter(Context context, ArrayList<String> options, SelectionListener listener) {
        this.options = options;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    @Override
    @SuppressLint({"CheckResult"})
    public void onBindViewHolder(final RecyclerView.ViewHolder holder2, final int position) {
        if (holder2 instanceof ItemHolder) {
            final ItemHolder itemHolder = (ItemHolder) holder2;
            itemHolder.labelView.setText(this.options.get(position));
            // A row matches if its text equals any of the three stored values, with defaults used
            // when a value is unset; for example, with no list type stored, a row labelled Normal
            // is selected.
            if (AppComponent.getInstance().getPreferences().getSortOrder().equals(this.options.get(position)) || AppComponent.getInstance().getPreferences().prefs.getString("key_list_type", "Normal").equals(this.options.get(position)) || AppComponent.getInstance().getPreferences().prefs.getString("key_time_Period", "24 Hour").equals(this.options.get(position))) {
                itemHolder.labelView.setSelected(true);
                // If several rows match, the last one bound is the one remembered.
                this.selectedView = itemHolder.labelView;
            } else {
                itemHolder.labelView.setSelected(false);
            }
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When listener is null, a click does nothing, not even the highlight change.
                    if (OptionAdapter.this.listener != null) {
                        if (OptionAdapter.this.selectedView != null) {
                            OptionAdapter.this.selectedView.setSelected(false);
                        }
                        OptionAdapter.this.selectedView = itemHolder.itemView;
                        OptionAdapter.this.selectedView.setSelected(true);

                        // Store the chosen option under the preference matching the fragment's tag
                        OptionSelector optionSelector = (OptionSelector) OptionAdapter.this.listener;
                        // The fragment's tag decides the key: one tag stores the list type, one
                        // the sort order and one the time period, and a tag that matches none
                        // moves the highlight but stores nothing.
                        if (optionSelector.fragment.tag.equals(optionSelector.fragment.context.getString(R.string.str0179))) {
                            AppPreferences preferences = AppComponent.getInstance().getPreferences();
                            preferences.editor.putString("key_list_type", optionSelector.options.get(position));
                            preferences.editor.commit();
                        } else if (optionSelector.fragment.tag.equals(optionSelector.fragment.context.getString(R.string.str0039))) {
                            AppPreferences preferences = AppComponent.getInstance().getPreferences();
                            preferences.editor.putString("key_sort_by", optionSelector.options.get(position));
                            preferences.editor.commit();
                        } else if (optionSelector.fragment.tag.equals(optionSelector.fragment.context.getString(R.string.str0180))) {
                            AppPreferences preferences = AppComponent.getInstance().getPreferences();
                            preferences.editor.putString("key_time_Period", optionSelector.options.get(position));
                            preferences.editor.commit();
                        }
                    }
                }
            });
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.layout0046, parent, false);
        return new ItemHolder(view);
    }
}
