/*
 * Handles a click in the video options popup. It compares the option text at the clicked position
 * with two string resources, then opens the player for the episode with no option, closes the
 * popup, or opens the player with that text. The popup is dismissed after every choice.
 */
package app.guide;

import com.evrevan.customers2.rebrands.R;

import java.util.ArrayList;

public class OptionClickHandler implements PopupListAdapter.ItemClickListener {

    public final ArrayList options;
    public final ProgramRepository.Episode target;
    public final VideoOptionsFragment owner;

    public OptionClickHandler(VideoOptionsFragment owner, ArrayList arrayList, ProgramRepository.Episode target) {
        this.owner = owner;
        this.options = arrayList;
        this.target = target;
    }

    @Override
    public void onItemClick(PopupListAdapter.ItemViewHolder viewHolder, int position) {
        String name = (String) options.get(position);
        if (name.equals(owner.activity.getString(R.string.str00eb))) {
            owner.openPlayer(target, null);
        } else if (name.equals(owner.activity.getString(R.string.str0156))) {
            owner.optionsPopup.dismiss();
        } else {
            owner.openPlayer(target, name);
        }
        owner.optionsPopup.dismiss();
    }
}
