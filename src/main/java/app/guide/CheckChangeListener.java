package app.guide;

import android.view.View;
import android.widget.CompoundButton;

import com.evrevan.player.rebrands.connect.LoginActivity;

/** The login screen's check box: the username and password rows show only while it is checked. */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginActivity activity;

    public CheckChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // GONE, not INVISIBLE, so the hidden rows take no space and the rows below move up.
        int visibility = checked ? View.VISIBLE : View.GONE;
        activity.linear_username.setVisibility(visibility);
        activity.linear_password.setVisibility(visibility);
    }
}
