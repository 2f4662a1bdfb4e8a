package app.guide;

import android.view.View;

import butterknife.internal.Utils;

/**
 * The view lookup of the *_ViewBinding classes: butterknife's required, typed lookup.
 */
public class ViewFinder {

    public static <T> T findView(View source, int id, String who, Class<T> type) {
        return Utils.findRequiredViewAsType(source, id, who, type);
    }
}
