/*
 * The view keeps two kinds of scroll state: startTime, the epoch millisecond at the left edge of
 * the programme area, and scrollYPx, a pixel offset down the channel rows. onDraw places each row
 * at row * rowHeight - scrollYPx and turns each programme's start and end into x positions
 * measured from startTime at hourWidth pixels per hour. Touch goes through the gesture detector,
 * whose scroll moves both values and whose tap sets selectedRow. Keys go first to the key-pad
 * listener, then move selectedRow or startTime. Until setData is called, only the background is
 * drawn.
 */
package com.evrevan.player.rebrands.epg_views.epg_mobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.guide.Channel;
import app.guide.EPGClickListener;
import app.guide.EPGKeyPadListener;
import app.guide.EpgData;
import app.guide.Program;

/**
 * EPGView's list-mode guide, drawn on one canvas: a column of channel names and, beside each, its
 * programmes on a time axis (a fixed width per hour). Touch scrolls it and taps report the channel
 * (on its name) or the programme area; the D-pad moves the selected row and scrolls the time by
 * half an hour.
 */
public class EPG extends View {
    /**
     * Half an hour in milliseconds (1,800,000). It is both the D-pad's time step and the boundary
     * that setData rounds startTime down to.
     */
    public static final long HALF_HOUR = 30 * 60 * 1000L;

    /**
     * Null until setData is called; while it is null, taps are ignored and the key handler counts
     * zero rows.
     */
    public EpgData data;
    public EPGClickListener clickListener;
    /**
     * Asked about every key press first; when it returns true, the view's own D-pad handling is
     * skipped.
     */
    public EPGKeyPadListener keyPadListener;
    /** The time at the left edge of the programme area. */
    public long startTime = 0;
    /**
     * How many pixels of the rows lie above the top edge; touch scrolling and scrollToRow keep it
     * between 0 and maxScrollY.
     */
    public int scrollYPx = 0;
    public int selectedRow = 0;

    /**
     * Pixel sizes converted from dp in init: a row is 56 dp high, the channel column is 120 dp
     * wide and one hour of programmes is 240 dp wide, so half an hour spans 120 dp.
     */
    public int rowHeight;
    public int channelWidth;
    public int hourWidth;

    public Paint backgroundPaint = new Paint();
    public Paint programPaint = new Paint();
    public Paint nowPaint = new Paint();
    public Paint selectedPaint = new Paint();
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public GestureDetector gestureDetector;

    public EPG(Context context) {
        super(context);
        init(context);
    }

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EPG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so sizes, paints and the gesture detector are set however the
     * view is created; setFocusable lets it receive key events.
     */
    public void init(Context context) {
        rowHeight = dp(56);
        channelWidth = dp(120);
        hourWidth = dp(240);
        backgroundPaint.setColor(0xFF15181E);
        programPaint.setColor(0xFF37474F);
        nowPaint.setColor(0xFF455A64);
        selectedPaint.setColor(0xFF1E88E5);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        setFocusable(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector only goes on to report scrolls and taps for a gesture whose down
                // event was accepted.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is how far the finger moved since the last event, positive when it
                // moves left, converted to time at hourWidth pixels per hour. With hourWidth at
                // 240 px, dragging 60 px left adds 60 * 3,600,000 / 240 = 900,000 ms, a quarter of
                // an hour later; startTime has no bound.
                startTime += (long) (distanceX * 60 * 60 * 1000L / hourWidth);
                // Clamped so the list never scrolls above the first row or past the point where
                // the last row meets the bottom edge.
                scrollYPx = Math.max(0, Math.min(maxScrollY(), scrollYPx + (int) distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With rowHeight 168 px and scrollYPx 100, a tap at y 300 gives (300 + 100) / 168
                // = 2.38, truncated to row 2.
                int row = (int) ((e.getY() + scrollYPx) / rowHeight);
                // Taps below the last row, or before any data, return false, so the tap is not
                // consumed.
                if (data == null || row < 0 || row >= data.getChannelCount()) {
                    return false;
                }
                selectedRow = row;
                invalidate();
                if (clickListener != null) {
                    // A tap on the channel column reports the row and its channel; a tap in the
                    // programme area only calls onClicked, without saying which programme.
                    if (e.getX() < channelWidth) {
                        clickListener.onChannelClicked(row, data.getChannel(row));
                    } else {
                        clickListener.onClicked();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Truncates to whole pixels; at a density of 3, dp(56) is 168.
     */
    public int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Takes the guide's channels and programmes; unless keepPosition, the view goes back to the
     * first row and to the current half hour.
     */
    public void setData(EpgData data, boolean keepPosition) {
        this.data = data;
        // A startTime of 0 means no position has been set yet, so even a keepPosition call on the
        // first load takes the current time.
        if (!keepPosition || startTime == 0) {
            long now = System.currentTimeMillis();
            // Rounds down to the last multiple of HALF_HOUR since the epoch: 10:47:20 UTC becomes
            // 10:30:00.
            startTime = now - now % HALF_HOUR;
            scrollYPx = 0;
            selectedRow = 0;
        }
    }

    /**
     * Draws the guide again; with scrollToSelected, the selected row is first scrolled into view.
     */
    public void redraw(boolean scrollToSelected) {
        if (scrollToSelected) {
            // Only the vertical offset moves; the time axis stays where it is.
            scrollToRow(selectedRow);
        }
        invalidate();
    }

    public void setEPGClickListener(EPGClickListener listener) {
        this.clickListener = listener;
    }

    public void setEPGKeyPadListener(EPGKeyPadListener listener) {
        this.keyPadListener = listener;
    }

    /**
     * Total row height minus the view's height, or 0 when every row fits. Ten rows of 168 px in a
     * 1000 px view give 680.
     */
    public int maxScrollY() {
        int count = data == null ? 0 : data.getChannelCount();
        return Math.max(0, count * rowHeight - getHeight());
    }

    /**
     * Scrolls only as far as needed: a row above the visible area is brought to the top, a row
     * below it to the bottom edge, and a visible row leaves the offset unchanged.
     */
    public void scrollToRow(int row) {
        int top = row * rowHeight;
        if (top < scrollYPx) {
            scrollYPx = top;
        } else if (top + rowHeight > scrollYPx + getHeight()) {
            scrollYPx = Math.min(maxScrollY(), top + rowHeight - getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector doesn't consume fall back to View's own handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyPadListener != null && keyPadListener.onKeyPressed(keyCode, event)) {
            return true;
        }
        int count = data == null ? 0 : data.getChannelCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // At the first row, up returns false and the key goes on to default handling; down
                // does the same at the last row.
                if (selectedRow <= 0) {
                    return false;
                }
                selectedRow--;
                redraw(true);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // With no data, count is 0, so selectedRow >= -1 always holds and down is never
                // handled.
                if (selectedRow >= count - 1) {
                    return false;
                }
                selectedRow++;
                redraw(true);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right always succeed and shift the window by half an hour, with no
                // limit.
                startTime -= HALF_HOUR;
                redraw(false);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                startTime += HALF_HOUR;
                redraw(false);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With no data, count is 0, so this test fails before data is read.
                if (clickListener != null && selectedRow < count) {
                    clickListener.onChannelClicked(selectedRow, data.getChannel(selectedRow));
                    return true;
                }
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background covers the whole view first, so a guide without data still shows it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        if (data == null) {
            return;
        }
        long now = System.currentTimeMillis();
        int gap = dp(1);
        int padding = dp(8);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int row = 0; row < data.getChannelCount(); row++) {
            int top = row * rowHeight - scrollYPx;
            // Rows entirely outside the view are skipped, but the loop still visits every channel.
            if (top + rowHeight < 0 || top > getHeight()) {
                continue;
            }
            // Ascent is negative, so (rowHeight - ascent - descent) / 2 puts the baseline where
            // the glyphs sit centred in the row.
            float textY = top + (rowHeight - metrics.ascent - metrics.descent) / 2f;
            Channel channel = data.getChannel(row);
            canvas.drawRect(0, top + gap, channelWidth - gap, top + rowHeight - gap, row == selectedRow ? selectedPaint : programPaint);
            drawText(canvas, channel.name, padding, textY, channelWidth - 2 * padding);
            List<Program> programs = data.getEvents(row);
            if (programs == null) {
                continue;
            }
            for (Program program : programs) {
                // channelWidth plus the time since startTime, in hours, times hourWidth. With
                // hourWidth at 720 px, a show starting 45 minutes after startTime begins at
                // channelWidth + 540.
                float left = channelWidth + (program.startTime - startTime) * hourWidth / (60 * 60 * 1000f);
                float right = channelWidth + (program.endTime - startTime) * hourWidth / (60 * 60 * 1000f);
                // Skips shows that end at or before the channel column or start beyond the right
                // edge.
                if (right <= channelWidth || left >= getWidth()) {
                    continue;
                }
                // A show that began before startTime is clipped at the channel column; its right
                // edge is left as is and may run past the view.
                left = Math.max(left, channelWidth);
                boolean onAir = program.startTime <= now && now < program.endTime;
                canvas.drawRect(left + gap, top + gap, right - gap, top + rowHeight - gap, onAir ? nowPaint : programPaint);
                // The title gets the visible width less padding on both sides; a block narrower
                // than twice the padding gets no text, because drawText skips widths of 0 or less.
                drawText(canvas, program.title, left + padding, textY, right - left - 2 * padding);
            }
        }
    }

    public void drawText(Canvas canvas, String text, float x, float y, float width) {
        if (text == null || width <= 0) {
            return;
        }
        // Text too wide for the block is cut and ends in an ellipsis.
        CharSequence shown = TextUtils.ellipsize(text, textPaint, width, TextUtils.TruncateAt.END);
        canvas.drawText(shown, 0, shown.length(), x, y, textPaint);
    }
}
