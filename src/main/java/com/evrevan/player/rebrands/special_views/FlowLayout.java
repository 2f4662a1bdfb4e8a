/*
 * Sizes its children into a fixed split chosen by layoutType and places them in a wrapping flow.
 * onMeasure first writes each child's LayoutParams width and height from its own resolved size,
 * the two spacing dimensions and the counts from getColumnCount or getRowCount. It then measures
 * each child at that size and walks the same wrap rule that onLayout uses, to get its own height.
 * Type 4 gives a left column and a right column; the other listed types give a top line and a
 * bottom line. onLayout reads only measured sizes, so it relies on onMeasure having run with the
 * same layoutType.
 */
package com.evrevan.player.rebrands.special_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrevan.customers2.rebrands.R;

public class FlowLayout extends ViewGroup
{
    /**
     * Both spacings come from dimension resources in loadDimensions. onLayout adds them between
     * neighbours, and onMeasure subtracts them from every forced child size.
     */
    public int horizontalSpacing;
    public int verticalSpacing;
    /**
     * Assigning this field directly requests no new pass; setCurrentLayoutType does. The default
     * 0, and any value other than 1 to 5, leaves both count methods at zero.
     */
    public int layoutType;

    public FlowLayout(Context context)
    {
        super(context);
        loadDimensions();
    }

    public FlowLayout(Context context, AttributeSet attrs)
    {
        // Delegates, so the spacings are loaded once, by the three-argument constructor.
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        loadDimensions();
    }

    public final void loadDimensions()
    {
        // getDimensionPixelSize converts each dimension to whole pixels, which is the unit every
        // size in measure and layout uses.
        horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.dimen05ca);
        verticalSpacing = getResources().getDimensionPixelSize(R.dimen.dimen05cb);
    }

    // Children count of the first line (line 1) or of the second line for the grid layout types
    public final int getColumnCount(int line)
    {
        int count1 = 0;
        int count2 = 0;
        switch (layoutType)
        {
            case 3:
                count1 = 3;
                count2 = 1;
                break;
            case 2:
                count1 = 2;
                count2 = 2;
                break;
            case 1:
                count1 = 0;
                count2 = 2;
                break;
            case 5:
                count1 = 2;
                count2 = 1;
                break;
        }

        int c = 0;
        switch (line)
        {
            case 1:
                c = count2;
                break;
            default:
                c = count1;
                break;
        }
        return c;
    }

    // Children count of the first column (column 1) or of the second column for layout type 4
    public final int getRowCount(int column)
    {
        // Only type 4 has counts: getRowCount(1) is 1 and getRowCount(2) is 2, so onMeasure builds
        // one tall child on the left and half-height children on the right; every other type
        // yields 0.
        int count1 = 0;
        int count2 = 0;
        switch (layoutType)
        {
            case 4:
                    count1 = 2;
                    count2 = 1;
                break;
        }

        int c = 0;
        switch (column)
        {
            case 1:
                c = count2;
                break;
            default:
                c = count1;
                break;
        }
        return c;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Both branches start at the top-left corner inside the padding.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if(layoutType==4){
            // parentWidth is r - l, this view's own width, because child coordinates are relative
            // to this view.
            int parentWidth=r-l;
            int maxChildHeight = 0;
            int maxChildWidth=0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                maxChildHeight=Math.max(childHeight,maxChildHeight);
                maxChildWidth=Math.max(childWidth,maxChildWidth);
                // On overflow the next child moves to a second column that starts past the widest
                // child seen so far. top then drops by half the tallest height in the current run
                // (the wrapping child included) plus verticalSpacing. After a 400-wide first
                // child, left becomes paddingLeft + horizontalSpacing + 400.
                if ((left + childWidth + getPaddingRight()) > parentWidth) {
                    left = getPaddingLeft() +horizontalSpacing+ maxChildWidth ;
                    top += maxChildHeight / 2+verticalSpacing;
                    maxChildHeight = childHeight;
                }
                child.layout(left, top, left + childWidth, top + childHeight);
                left += childWidth + horizontalSpacing;
            }
            return;
        }
        int parentWidth = r - l;
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and do not advance left; INVISIBLE ones still occupy
            // their slot.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // The maximum is taken before the overflow test, so the row height added on a wrap
            // also counts the child that wraps.
            maxChildHeight = Math.max(childHeight, maxChildHeight);
            if ((left + childWidth + getPaddingRight()) > parentWidth) {
                left = getPaddingLeft();
                // A child that would cross the right padding starts a new row at the left padding,
                // below the previous row plus verticalSpacing.
                top += maxChildHeight + verticalSpacing;
                maxChildHeight = childHeight;
            }
            child.layout(left, top, left + childWidth, top + childHeight);
            left += childWidth + horizontalSpacing;
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int maxChildWidth = 0,maxChildHeight=0;
        // resolveSize with 100 returns the spec size when the size is exact, the smaller of 100
        // and the limit for AT_MOST, and 100 when unspecified. Every forced child size below is a
        // fraction of these values.
        final int width = ViewGroup.resolveSize(100, widthMeasureSpec);
        final int height = ViewGroup.resolveSize(100, heightMeasureSpec);

        if(layoutType== 4){
            // With column 1 and row 2, child 0 gets the left column and the later children get the
            // right column.
            int column = getRowCount(1);
            int row = getRowCount(2);
            Log.d("flow1233_count_line1", column + " - " + row);
            // width taken by the first column, the second column gets the rest
            int firstColumnWidth = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                // i counts GONE children too, so a GONE child at index 0 still uses up the
                // left-column slot.
                if (i<column)
                {
                    if (column==1)
                    {
                        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                        // The left column is 2/3.5 of the width. With width 700, w = 400; with 10
                        // px side paddings and 20 px spacing the child is 360 wide, while
                        // firstColumnWidth keeps the full 400.
                        double w= width *2 /3.5;
                        layoutParams.width = (int) (w - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                        // Heights subtract the top padding twice and the vertical spacing twice;
                        // the bottom padding is not used.
                        child.getLayoutParams().height = (int) (height - getPaddingTop() * 2 - verticalSpacing * 2);
                        firstColumnWidth=(int) w;
                    } else
                    {
                        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                        double w= width *2 /3.5;
                        layoutParams.width = (int) (w - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                        child.getLayoutParams().height = (int) (height /2 - getPaddingTop() * 2 - verticalSpacing * 2);
                        firstColumnWidth=(int) w;
                    }
                } else
                {
                    if (row==1)
                    {
                        child.getLayoutParams().width = (int) (width - firstColumnWidth - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                        child.getLayoutParams().height = (int) (height - getPaddingTop() * 2 - verticalSpacing * 2);
                    } else
                    {
                        // The right column gets what the left column leaves: 700 - 400 - 10 - 10 -
                        // 20 = 260 wide, at half height. firstColumnWidth is only set while child
                        // 0 is handled; if that child is GONE, it stays 0 and the right children
                        // span the whole width.
                        child.getLayoutParams().width = (int) (width -firstColumnWidth- getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                        child.getLayoutParams().height = (int) (height /2 - getPaddingTop() * 2 - verticalSpacing * 2);
                    }
                }
                // The sizes were written into the child's own LayoutParams, so they replace the
                // XML values and remain for later passes. getChildMeasureSpec turns a non-negative
                // size into an exact spec, while a result of -1 or -2 would be read as
                // MATCH_PARENT or WRAP_CONTENT.
                child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                        ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                Log.d("flow1233_childHeight",childWidth+ " - " + childHeight);
                Log.d("flow1233_childHeight_tota11l",String.valueOf(left + childWidth + getPaddingRight()));
                maxChildHeight =Math.max(childHeight,maxChildHeight);
                maxChildWidth=Math.max(childWidth,maxChildWidth);
                if ((left + childWidth + getPaddingRight()) > width ) {
                    // This mirrors the type 4 wrap in onLayout.
                    left = getPaddingLeft() +horizontalSpacing+ maxChildWidth ;
                    top += maxChildHeight/2 + verticalSpacing;
                    maxChildHeight = childHeight;
                }
                left += childWidth + horizontalSpacing;
            }
            // The measured height is the last row's top plus its tallest child plus the bottom
            // padding, resolved against the spec, so an exact height spec overrides it; the width
            // is always the resolved width.
            int h = top + maxChildHeight + getPaddingBottom();
            setMeasuredDimension(width, ViewGroup.resolveSize(h, heightMeasureSpec));
            return;
        }
        // column is the top-line count and row the bottom-line count: type 2 gives 2 and 2, type 1
        // gives 2 and 0, and type 5 gives 1 and 2.
        int column = getColumnCount(1);
        int row = getColumnCount(2);
        Log.d("flow1233_count_line1", column + " - " + row);
        // height taken by the first line, the second line gets the rest
        int firstRowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
                if (i<column)
                {
                    // A single top-line child (types 3 and 5) spans the width and takes 2/3.5 of
                    // the height. Height 350 gives h = 200, which becomes firstRowHeight.
                    if (column==1)
                    {
                        child.getLayoutParams().width = (int) (width - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                        double h= height *2 /3.5;
                        layoutParams.height = (int) (h - getPaddingTop() * 2 - verticalSpacing * 2);
                        firstRowHeight=(int) h;
                    } else if (row ==0)
                    {
                        // Type 1: two children side by side, each width/column wide (integer
                        // division) and full height, with firstRowHeight set to the whole height.
                        child.getLayoutParams().width = (int) ((width/column) - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                        firstRowHeight=height;
                        child.getLayoutParams().height = (int) (height - getPaddingTop() * 2 - verticalSpacing * 2);
                    } else
                    {
                        // Type 2: each top-line child is half the width and half the height.
                        child.getLayoutParams().width = (int) ((width/column) - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                        firstRowHeight=(height /2);
                        child.getLayoutParams().height = (int) (height /2 - getPaddingTop() * 2 - verticalSpacing * 2);
                    }
                } else
                {
                    if (row==0)
                    {
                        // Reached by extra type 1 children and, because an unlisted type has
                        // column 0, by every child of such a type. Only the height is forced; the
                        // width stays whatever the child's LayoutParams held.
                        child.getLayoutParams().height = (int) (height - getPaddingTop() * 2 - verticalSpacing * 2);
                    } else if (row==1)
                    {
                        child.getLayoutParams().width = (int) (width - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                        child.getLayoutParams().height = (int) (height - firstRowHeight - getPaddingTop() * 2 - verticalSpacing * 2);;
                    } else
                    {
                        // Types 3 and 5 split the bottom line evenly by row and give it the height
                        // the top line left. Width 900 and height 350 with type 3 give children
                        // 300 - paddings - spacing wide and 350 - 200 - 2×paddingTop -
                        // 2×verticalSpacing tall.
                        child.getLayoutParams().width = (int) (width /row - getPaddingLeft() - getPaddingRight() - horizontalSpacing);
                        child.getLayoutParams().height = (int) (height - firstRowHeight - getPaddingTop() * 2 - verticalSpacing * 2);;
                    }
                }
            child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            Log.d("flow1233_childHeight",childWidth+ " - " + childHeight);
            Log.d("flow1233_childHeight_tota11l",String.valueOf(left + childWidth + getPaddingRight()));
            // As in onLayout, the tallest child of the current row.
            maxChildHeight=Math.max(childHeight,maxChildHeight);
            // Same test against the resolved width that onLayout makes against r - l, so both
            // walks agree when the parent lays this view out at its measured width.
            if ((left + childWidth + getPaddingRight()) > width) {
                left = getPaddingLeft();
                top += maxChildHeight+ verticalSpacing;
                maxChildHeight = childHeight;
            }
            left += childWidth + horizontalSpacing;
        }

        int h = top + maxChildHeight + getPaddingBottom();
        setMeasuredDimension(width, ViewGroup.resolveSize(h, heightMeasureSpec));
    }

    /**
     * Requests a layout, so that the new split takes effect on the next measure pass.
     */
    public void setCurrentLayoutType(int type)
    {
        // 1, 2, 3 and 5 pick a top/bottom split and 4 the left/right split; requestLayout reruns
        // onMeasure and onLayout with the new value.
        this.layoutType = type;
        requestLayout();
        invalidate();
    }


}
