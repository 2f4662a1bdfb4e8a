/*
 * Keeps the fragment's viewPager in step with the tab bar by paging to the selected tab's index.
 * The index is used as-is, so tab order must match page order.
 */
package app.guide;

import com.google.android.material.tabs.TabLayout;

/**
 * Shows the page of the parental control tab that was selected.
 */
public class ParentalTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ParentalControlFragment fragment;

    public ParentalTabSelectedListener(ParentalControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        fragment.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
