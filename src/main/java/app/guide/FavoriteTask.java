package app.guide;

import android.os.AsyncTask;
import android.view.View;

/**
 * Adds the movie or series of the detail screen to the favourites, or removes it ("add" or any
 * other action), in the database off the main thread, then switches the screen's favourite icon
 * and add/remove buttons. Whichever model is non-null is the one changed; the movie wins when both
 * are set, as everywhere on that screen.
 */
public class FavoriteTask extends AsyncTask<Void, Void, Void> {
    public final VodDetailFragment owner;
    public final VodModel vodModel;
    public final String action;
    public final SeriesModel seriesModel;

    public FavoriteTask(VodDetailFragment owner, VodModel vodModel, String action, SeriesModel seriesModel) {
        this.owner = owner;
        this.vodModel = vodModel;
        this.action = action;
        this.seriesModel = seriesModel;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Matched without regard to case; any action other than "add" removes the favourite.
        boolean favorite = action.equalsIgnoreCase("add");
        // Read on the background thread.
        long connectionId = owner.connectionInfo.id;
        if (vodModel != null) {
            AppDatabase.getInstance(owner.activity).setVodFavourite(connectionId, vodModel.streamId, favorite);
            // The in-memory model is changed after the database, and off the main thread.
            vodModel.favorite = favorite;
        } else if (seriesModel != null) {
            AppDatabase.getInstance(owner.activity).setSeriesFavourite(connectionId, seriesModel.seriesId, favorite);
            seriesModel.favorite = favorite;
        }
        // If both models are null, nothing is stored, but the screen still switches.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Taken from the action, not from the database result.
        owner.inFavorites = action.equalsIgnoreCase("add");
        VodDetailFragment.getFavoriteIcon(owner).setVisibility(owner.inFavorites ? View.VISIBLE : View.GONE);
        owner.addButton.setVisibility(owner.inFavorites ? View.GONE : View.VISIBLE);
        owner.removeButton.setVisibility(owner.inFavorites ? View.VISIBLE : View.GONE);
        // The focus goes to the button now shown, because the pressed one has just been hidden.
        if (owner.inFavorites) owner.removeButton.requestFocus(); else owner.addButton.requestFocus();
    }
}
