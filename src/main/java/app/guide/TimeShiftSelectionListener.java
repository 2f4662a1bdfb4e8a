/*
 * Handles a tap in the time shift popup. A numeric entry is shown in the fragment's text view and
 * saved under "time_shift". The entry matching str0156 only closes the popup, which is dismissed
 * after either case.
 */
package app.guide;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.AppComponent;

import java.util.ArrayList;

/**
 * Listener for time shift selection popups.
 */
public class TimeShiftSelectionListener implements PopupListAdapter.ItemClickListener {
    public final TimeShiftFragment owner;
    public final ArrayList timeShiftOptions;

    public TimeShiftSelectionListener(TimeShiftFragment owner, ArrayList options) {
        this.owner = owner;
        this.timeShiftOptions = options;
    }

    @Override
    public void onItemClick(PopupListAdapter.ItemViewHolder holder, int position) {
        // position indexes the same list the popup displays, so position 12 gives "0" and position
        // 25 the str0156 entry.
        String selected = (String) timeShiftOptions.get(position);
        
        if (selected.equals(owner.context.getString(R.string.str0156))) {
            owner.popup.dismiss();
        } else {
            owner.timeShiftText.setText(selected);
            AppPreferences prefs = AppComponent.getInstance().getPreferences();
            prefs.editor.putString("time_shift", selected);
            prefs.editor.commit();
        }
        
        owner.popup.dismiss();
    }
}
