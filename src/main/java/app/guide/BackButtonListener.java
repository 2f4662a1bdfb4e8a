package app.guide;

import android.view.View;

import com.evrevan.player.rebrands.connect.CategoryActivity;

/**
 * The settings screen's back icon: it does what the Back key does.
 */
public class BackButtonListener implements View.OnClickListener {
    public final CategoryActivity activity;

    public BackButtonListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Calling onBackPressed keeps the icon and the Back key doing exactly the same thing.
        activity.onBackPressed();
    }
}
