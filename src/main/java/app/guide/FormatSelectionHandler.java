package app.guide;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.AppComponent;

/**
 * Stores the format picked in the stream format list: a time format ("12"/"24") under
 * "time_format", any other entry under "stream_format".
 */
public class FormatSelectionHandler implements StreamFormatAdapter.SelectionListener {
    public final OptionsFragment fragment;

    public FormatSelectionHandler(OptionsFragment fragment) {
        this.fragment = fragment;
    }

    public void onFormatSelected(RecyclerView.ViewHolder holder, int position) {
        String format = fragment.formats.get(position);
        AppPreferences preferences = AppComponent.getInstance().getPreferences();
        // Decided by substring alone: any entry containing "12" or "24" is stored as time_format.
        preferences.editor.putString(format.contains("12") || format.contains("24") ? "time_format" : "stream_format", format);
        // commit() writes synchronously on the calling thread, and its result is ignored.
        preferences.editor.commit();
    }
}
