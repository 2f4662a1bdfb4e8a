package app.guide;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The storage picker's state: the entries shown, the current path label and the up button.
 * A long press picks the pressed folder.
 */
public class FileBrowserPresenter implements FileBrowserAdapter.OnItemActionListener {
    public final Context context;
    public final TextView pathText;
    public final View upButton;
    public final FileLister fileLister = new FileLister();
    public final ArrayList<FileLister.Entry> items = new ArrayList<>();

    public FileBrowserPresenter(Context context, TextView pathText, View upButton) {
        this.context = context;
        this.pathText = pathText;
        this.upButton = upButton;
    }

    public void onItemLongPress(RecyclerView.ViewHolder holder, int position) {
        // position must index items, which must stay in step with the adapter's rows.
        FileLister.Entry entry = items.get(position);
        // A long press on a file does nothing.
        if (entry.isDirectory) {
            pathText.setText(entry.path);
        }
    }
}
