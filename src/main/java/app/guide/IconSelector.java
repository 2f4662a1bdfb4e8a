package app.guide;

import com.evrevan.player.rebrands.connect.CategoryMenuActivity;

/**
 * The settings menu's icon click listener: IconMapAdapter reads the menu activity from it.
 */
public class IconSelector implements IconMapAdapter.IconClickListener {
    /**
     * IconMapAdapter reads the menu activity from here. No listener method is overridden in this
     * class.
     */
    public final CategoryMenuActivity activity;

    public IconSelector(CategoryMenuActivity activity) {
        this.activity = activity;
    }
}
