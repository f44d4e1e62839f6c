// Stand-in for com.example.library.AutoFlowLayout (not served by any registry here): a ViewGroup
// laying its children left to right in rows that wrap at its width, with a gap between them;
// rows past the maximum are not shown.
package com.example.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out each visible child left to right, starting a new row, 8dp lower, when the child would
 * cross the right padding and its row is not empty; children on rows past mMaxLines get an empty
 * frame and add no height.
 */
public class AutoFlowLayout extends ViewGroup {
    private final int mGap;
    private int mMaxLines = Integer.MAX_VALUE;

    public AutoFlowLayout(Context context) {
        this(context, null);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    public void clearViews() {
        removeAllViews();
    }

    /** Replaces the children with the adapter's views. */
    public void setAdapter(FlowAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE / 2;
        }
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, childHeightSpec);
        }
        int height = arrange(width, false);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }

    /** Places the children in rows (when place is set) and returns the height they take. */
    private int arrange(int width, boolean place) {
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        int line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > left && x + w > right) {
                line++;
                if (line < mMaxLines) {
                    y += rowHeight + mGap;
                    x = left;
                    rowHeight = 0;
                }
            }
            if (line >= mMaxLines) {
                if (place) {
                    child.layout(0, 0, 0, 0);
                }
                continue;
            }
            if (place) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + mGap;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }
}
