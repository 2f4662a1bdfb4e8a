/*
 * Writes a channel's favourite state to the database on a background thread, then refreshes one
 * view on the main thread. Each constructor sets exactly one of owner and overlay and leaves the
 * other null. doInBackground takes its database context from whichever one is set. onPostExecute
 * updates the overlay's button when there is an overlay, and otherwise the owner's icon.
 */
package app.guide;

import android.os.AsyncTask;

import com.evrevan.customers2.rebrands.R;

/**
 * Sets or clears a channel's favourite flag in the database off the main thread, then updates the
 * owner's icon (LiveTvFragment) or the favourite button's text (LiveChannelFragment).
 */
public class FavouriteTask extends AsyncTask<Void, Void, Void>
{

    public final LiveTvFragment owner;
    public final LiveChannelFragment overlay;
    public final Channel item;
    public final String action;

    public FavouriteTask(LiveTvFragment owner, String action, Channel item)
    {
        this.owner = owner;
        this.overlay = null;
        this.action = action;
        this.item = item;
    }

    public FavouriteTask(LiveChannelFragment overlay, String action, Channel item)
    {
        this.owner = null;
        this.overlay = overlay;
        this.action = action;
        this.item = item;
    }

    @Override
    protected Void doInBackground(Void... voids)
    {

        // Any action other than "add", compared case-insensitively, clears the flag, so action
        // must not be null.
        if(action.equalsIgnoreCase("add"))
        {

            // add
            AppDatabase.getInstance(owner != null ? owner.host : overlay.playerActivity)
                    .setFavourite(item.connectionId, item.id, true);
            item.favourite = true;

        }
        else
        {

            // remove
            AppDatabase.getInstance(owner != null ? owner.host : overlay.playerActivity)
                    .setFavourite(item.connectionId, item.id, false);
            item.favourite = false;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        if (overlay != null) {
            // The label follows item.favourite as the background step left it, so it names what
            // the next press would do.
            overlay.favouriteButton.setText(item.favourite ? "Remove From Favourite" : "Add to Favourite");
            return;
        }
        // The owner branch picks its drawable from the action string rather than from
        // item.favourite.
        if(action.equalsIgnoreCase("add")) {
            owner.favouriteIcon.setContent(owner.host.getDrawable(R.drawable.draw00cf),"Favourite",null);
        } else {
            owner.favouriteIcon.setContent(owner.host.getDrawable(R.drawable.draw00ce),"Favourite",null);
        }
    }
}
