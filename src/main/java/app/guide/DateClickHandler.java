package app.guide;

import java.util.List;

/**
 * The guide screen's day strip callback: DateAdapter reads the screen and the day list from it and
 * shows the clicked day's programmes.
 */
public class DateClickHandler implements DateAdapter.DateSelectListener {
    public final GuideFragment screen;
    public final List<Long> dates;

    public DateClickHandler(GuideFragment screen, List<Long> dates) {
        this.screen = screen;
        // The list is kept by reference, so the adapter sees later changes to it.
        this.dates = dates;
    }
}
