/*
 * A horizontal row of tabs that share its width equally. Exactly one tab is selected at a time.
 * addItem wires each tab's click to select with the tab's index. select updates the selection
 * state of both tabs and then notifies the listener. setCurrentItem goes through the same path for
 * calls made from code.
 */
package com.jin.rainbow.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs. The first tab added starts selected; a tap on a tab selects it.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    /**
     * Starts at 0, so the first tab added is marked selected and the others are not.
     */
    private int mCurrentPosition = 0;
    private OnTabSelectedListener mListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(BottomBarTab tab) {
        // The index is fixed when the tab is added, and the click listener captures it. Tabs must
        // therefore only be appended, never inserted or removed.
        final int position = mTabs.size();
        mTabs.add(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        tab.setSelected(position == mCurrentPosition);
        // A width of 0 with weight 1 gives every tab an equal share of the bar.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Selects the tab at {@code position} as a tap on it would.
     */
    public void setCurrentItem(int position) {
        if (position >= 0 && position < mTabs.size()) {
            select(position);
        }
    }

    private void select(int position) {
        // Tapping the selected tab again changes nothing and only reports onTabReselected.
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int prePosition = mCurrentPosition;
        mTabs.get(prePosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        mCurrentPosition = position;
        if (mListener != null) {
            // Order: onTabSelected comes before onTabUnselected. With tab 0 selected, tapping tab
            // 2 clears tab 0, selects tab 2, then calls onTabSelected(2, 0) and
            // onTabUnselected(0).
            mListener.onTabSelected(position, prePosition);
            mListener.onTabUnselected(prePosition);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
