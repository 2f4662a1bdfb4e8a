/*
 * Handles a pick in a LiveTvActivity popup list by comparing the picked label with four string
 * resources. Two of them move focus to the stored position, one removes that position from the
 * history and adds a fragment there, and one shows it full screen. The owner's popup is dismissed
 * after every pick, including labels that match none of them.
 */
package app.guide;

import com.evrevan.customers2.rebrands.R;
import com.evrevan.player.rebrands.connect.LiveTvActivity;

import java.util.ArrayList;

    public class ServerPopupListener implements PopupListAdapter.ItemClickListener {
        final LiveTvActivity owner;
        final ArrayList items;
    final int position;
        public ServerPopupListener(LiveTvActivity owner, ArrayList items, int position) {
            this.owner = owner;
            this.items = items;
            this.position = position;
        }

        @Override
        public void onItemClick(PopupListAdapter.ItemViewHolder holder, int index) {
            String selectedItem = (String) this.items.get(index);
            if(selectedItem.equals(owner.activity.getString(R.string.str0125))){

                owner.setFocusedPosition(this.position);
            } else if(selectedItem.equals(owner.activity.getString(R.string.str0126))){

                owner.setFocusedPosition(this.position);
            } else if(selectedItem.equals(owner.activity.getString(R.string.str0129))){
                // removeAll with a singleton drops every occurrence of the boxed position, not
                // just the first.
                owner.positionHistory.removeAll(java.util.Collections.singleton(position));
                owner.addFragment(position, null);
            } else if(selectedItem.equals(owner.activity.getString(R.string.str0128))){
                owner.showFullscreen(position);
            }
            owner.popupWindow.dismiss();
        }
    }
