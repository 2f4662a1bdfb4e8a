package app.guide;

import java.util.ArrayList;

/**
 * The option list's click listener: OptionAdapter stores the chosen option under the key that the
 * fragment's tag selects.
 */
public class OptionSelector implements OptionAdapter.SelectionListener {
    public final OptionListFragment fragment;
    /**
     * OptionAdapter reads the fragment and these choices from here. No listener method is
     * overridden in this class.
     */
    public final ArrayList<String> options;

    public OptionSelector(OptionListFragment fragment, ArrayList<String> options) {
        this.fragment = fragment;
        this.options = options;
    }
}
