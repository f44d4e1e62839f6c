// Stand-in for com.example.library.FlowAdapter (AutoFlowLayout, not served by any registry here):
// gives an AutoFlowLayout one view per item of its list.
package com.example.library;

import android.view.View;

import java.util.List;

public abstract class FlowAdapter<T> {
    private final List<T> mList;

    public FlowAdapter(List<T> list) {
        mList = list;
    }

    int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public abstract View getView(int position);
}
