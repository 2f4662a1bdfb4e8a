package app.guide;

import android.view.KeyEvent;

/**
 * Told by the list-mode guide (epg_mobile.EPG) of each D-pad key it gets, before it moves its
 * selection; returning true takes the key over. By default the guide handles every key itself.
 */
public interface EPGKeyPadListener {
    /**
     * Returning false lets the guide move its selection as usual.
     */
    default boolean onKeyPressed(int keyCode, KeyEvent event) {
        return false;
    }
}
