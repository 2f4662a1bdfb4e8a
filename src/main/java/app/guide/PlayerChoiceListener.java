/*
 * Handles a pick from the saved-player menu that PlayerPickerFragment.showPlayerMenu builds. Only
 * the remove label deletes the player at index, and every pick closes the popup.
 */
package app.guide;

import com.evrevan.customers2.rebrands.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerChoiceListener implements PopupListAdapter.ItemClickListener{

    public final PlayerPickerFragment fragment;
    public final ArrayList labels;
    public final List players;
    /**
     * Fixed when the menu opens, so it indexes players as that list stood then.
     */
    public final int index;

    public PlayerChoiceListener(PlayerPickerFragment fragment, ArrayList labels, List players, int index){
        this.fragment = fragment;
        this.labels = labels;
        this.players = players;
        this.index = index;
    }

    @Override
    public void onItemClick(PopupListAdapter.ItemViewHolder holder, int position) {
        String label = ((String)labels.get(position));
        if(label.equals(fragment.activity.getString(R.string.str0083))){
            fragment.removePlayerAt(players, index);
        }
        fragment.popupWindow.dismiss();
    }

}
