package com.mitaza.lschool.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.mitaza.lschool.R;

/**
 * The list footer shown while more items load, after a failed load and at the end of the list;
 * every adapter shows it unless another footer is set.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    protected int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
