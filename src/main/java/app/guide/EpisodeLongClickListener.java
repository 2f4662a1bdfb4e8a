/*
 * Shows a popup menu next to a long-pressed view for the item at the position this listener was
 * built with, on behalf of a LiveTvActivity. The entries depend on whether owner.positionHistory
 * contains that position, and a closing entry is always added. Taps go to a ServerPopupListener
 * that gets the same entry list and position. The popup replaces the one stored in
 * owner.popupWindow and opens 100 px right of the view, raised by half its height.
 */
package app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.LiveTvActivity;

import java.util.ArrayList;

public class EpisodeLongClickListener implements View.OnLongClickListener {
    /**
     * Fixed at construction; checked against positionHistory and handed to the click listener.
     */
    public final int position;
    public final LiveTvActivity owner;

    public EpisodeLongClickListener(LiveTvActivity activity, int position)
    {
        this.owner = activity;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Dismissing before the field is overwritten keeps the old popup from staying on screen
        // with no reference left to close it.
        if (this.owner.popupWindow != null)
            this.owner.popupWindow.dismiss();

        LayoutInflater inflater = (LayoutInflater)this.owner.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout008a, null);
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.owner.activity));

        int width = (int)this.owner.activity.getResources().getDimension(R.dimen.dimen094c);
        this.owner.popupWindow = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ArrayList<String> optionItems = new ArrayList<>();

        // A tracked position gets three entries plus the closing one (four rows), and any other
        // position gets one plus the closing one (two rows).
        if (this.owner.positionHistory.contains(this.position))
        {
            optionItems.add(this.owner.activity.getString(R.string.str0128));
            optionItems.add(this.owner.activity.getString(R.string.str0126));
            optionItems.add(this.owner.activity.getString(R.string.str0129));
        }
        else
            optionItems.add(this.owner.activity.getString(R.string.str0125));

        optionItems.add(this.owner.activity.getString(R.string.str0156));
        // The adapter and listener share one list instance, so a tapped row index maps to the same
        // label.
        recyclerView.setAdapter(new PopupListAdapter(this.owner.activity, optionItems,
                new ServerPopupListener(this.owner, optionItems, this.position)));

        // Displaying the popup at the specified location, + offset.

        if (this.owner.popupWindow != null && view != null)
            this.owner.popupWindow.showAsDropDown(view, 100, -(view.getHeight() / 2));

        // Returning true consumes the long press, so the view does not also run its normal click.
        return true;
    }
}
