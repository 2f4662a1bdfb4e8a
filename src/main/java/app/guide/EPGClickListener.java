package app.guide;

/**
 * Told by the list-mode guide (epg_mobile.EPG) of taps: on a channel's name, with its row, or on
 * the programme area.
 */
public interface EPGClickListener {
    /**
     * position is the channel's row in the guide.
     */
    void onChannelClicked(int position, Channel channel);

    /**
     * A tap on the programme area, not on a channel name.
     */
    void onClicked();
}
