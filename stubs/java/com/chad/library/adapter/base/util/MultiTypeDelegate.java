// Stand-in for com.chad.library.adapter.base.util.MultiTypeDelegate (BaseRecyclerViewAdapterHelper
// 2.x, not served by any registry here): maps each item to a view type and each type to a layout.
package com.chad.library.adapter.base.util;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray mLayouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    public MultiTypeDelegate<T> registerItemType(int type, @LayoutRes int layoutResId) {
        mLayouts.put(type, layoutResId);
        return this;
    }

    /** The view type of an item, for the adapter. */
    public final int getDefItemViewType(T item) {
        return getItemType(item);
    }

    /** The layout registered for a view type, 0 when none is. */
    public final int getLayoutId(int viewType) {
        return mLayouts.get(viewType);
    }
}
