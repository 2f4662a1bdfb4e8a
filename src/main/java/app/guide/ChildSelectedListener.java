package app.guide;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.connect.CategoryMenuActivity;

/**
 * Keeps the settings menu's selected row in selectedPosition, so that DPAD_UP leaves the menu
 * for the back button only from the first row.
 */
public class ChildSelectedListener extends OnChildViewHolderSelectedListener {
    public final CategoryMenuActivity activity;

    public ChildSelectedListener(CategoryMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // Updated on every selection change, including D-pad moves. The key handling reads it to
        // tell whether row 0 is selected.
        activity.selectedPosition = position;
    }
}
