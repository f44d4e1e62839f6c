/*
 * A tab view that stacks an icon above a small title inside a vertical LinearLayout. It is built
 * entirely in code, with sizes given in dp and converted to pixels. setSelected is overridden so
 * that selecting the tab also tints the icon and the title with the same color.
 */
package com.jin.rainbow.ui.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a BottomBar: an icon above a title, both tinted when selected.
 */
public class BottomBarTab extends LinearLayout {

    /**
     * One color for the selected state and one for the normal state; setSelected applies the same
     * color to both the icon and the title.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#FF5C8A");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final ImageView mIcon;
    private final TextView mTitle;

    public BottomBarTab(Context context, int iconRes, String title, int gravity) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(gravity);
        int padding = dp(4);
        setPadding(0, padding, 0, padding);

        mIcon = new ImageView(context);
        mIcon.setImageResource(iconRes);
        int size = dp(24);
        addView(mIcon, new LayoutParams(size, size));

        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        addView(mTitle, titleParams);

        // Gives a new tab its unselected tint. BottomBar.addItem then sets the real state.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Skips tinting while mIcon is still unset, as in any call made before the constructor
        // assigns it.
        if (mIcon == null) {
            return;
        }
        int color = selected ? COLOR_SELECTED : COLOR_NORMAL;
        mIcon.setColorFilter(color);
        mTitle.setTextColor(color);
    }

    /**
     * The result is truncated to int. At a density of 1.5, dp(24) gives 36 px and dp(2) gives 3
     * px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
