package app.guide;

/**
 * The click listener SectionAdapter gives each row's CardAdapter: it carries the section adapter
 * (whose listener handles the card) and the index of the row the card is in.
 */
public class SectionBinder implements CardAdapter.ItemClickListener {
    public final SectionAdapter adapter;
    /**
     * The index of the card's row within the section adapter.
     */
    public final int section;

    public SectionBinder(SectionAdapter adapter, int section) {
        this.adapter = adapter;
        this.section = section;
    }
}
