/*
 * Lays out the verbal-trick home screen from VerbalTrickItemBean rows, choosing the layout by each
 * bean's ViewType. Category rows build a nested three-column grid of CategoryChildAdapter chips,
 * and a chip tap resolves its CategoryChild from the row's list. The listener is read at bind time
 * for banners, and when a chip is tapped, without a null check. setVerbalTrickItemListener must
 * therefore run before the first chip tap.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.VerbalTrickItemBean;
import com.mitaza.lschool.model.VerbalTrickPageBean;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Verbal-trick home rows: 1 banners, 2 the search entry, 3 one word category with its children.
 * Banner and child taps go to the host's VerbalTrickItemListener; search_contain is the only
 * registered child click.
 */
public class HomeVerbalTrickAdapter extends BaseQuickAdapter<VerbalTrickItemBean, BaseViewHolder> {
    /**
     * Used only as the Context for each nested grid's layout manager.
     */
    private SupportActivity activity;
    private VerbalTrickItemListener listeners;

    public HomeVerbalTrickAdapter(SupportActivity activity, @Nullable List<VerbalTrickItemBean> data) {
        super(data);
        this.activity = activity;
        // The layout comes from each bean's own ViewType. Only 1, 2 and 3 are registered, and any
        // other type binds nothing in convert.
        setMultiTypeDelegate(new MultiTypeDelegate<VerbalTrickItemBean>() {
            @Override
            protected int getItemType(VerbalTrickItemBean verbalTrickItemBean) {
                return verbalTrickItemBean.ViewType;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_banner)
                .registerItemType(2, R.layout.item_search)
                .registerItemType(3, R.layout.item_verbal_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerbalTrickItemBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                // The field's value at bind time is what BannerRow receives, so banners bound
                // before the listener is set get the earlier value.
                BannerRow.bind(helper, item.bannerList, listeners);
                break;
            case 2:
                ((TextView) helper.getView(R.id.et_search)).setHint("百万+妹子说的话在这里搜索回复");
                // Only the container is a child click, so the host opens search whether the tap
                // lands on the hint text or around it.
                helper.addOnClickListener(R.id.search_contain);
                break;
            case 3:
                helper.setText(R.id.tv_title, item.verbalTrickCategorys.name);
                // Final so the click handler can map a chip's position back to its child. For
                // example, position 4 in the three-column grid is the middle chip of the second
                // row, childs.get(4).
                final List<VerbalTrickPageBean.CategoryChild> childs = item.verbalTrickCategorys.childs;
                RecyclerView recyclerView = helper.getView(R.id.recyclerview);
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                // A fresh adapter and layout manager on each bind keep a recycled holder from
                // showing the children of a previous category.
                CategoryChildAdapter childAdapter = new CategoryChildAdapter(childs);
                recyclerView.setAdapter(childAdapter);
                childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        VerbalTrickPageBean.CategoryChild child = childs.get(position);
                        // Passes the tapped view and position together with the child's id and
                        // name, so the host needs no lookup of its own.
                        listeners.onItemChildClick(view, position, child.id, child.name);
                    }
                });
                break;
        }
    }

    /**
     * Inner, non-static class that binds only the child's name into a chip; the enclosing convert
     * attaches its click handler.
     */
    public class CategoryChildAdapter extends BaseQuickAdapter<VerbalTrickPageBean.CategoryChild, BaseViewHolder> {
        public CategoryChildAdapter(@Nullable List<VerbalTrickPageBean.CategoryChild> data) {
            super(R.layout.item_chip, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerbalTrickPageBean.CategoryChild item) {
            helper.setText(R.id.tv_chip, item.name);
        }
    }

    /**
     * Extends the banner listener so one host object receives both banner and chip taps.
     */
    public interface VerbalTrickItemListener extends BannerRow.BannerClickListener {
        void onItemChildClick(View view, int position, String id, String name);
    }

    public void setVerbalTrickItemListener(VerbalTrickItemListener verbalTrickItemListener) {
        listeners = verbalTrickItemListener;
    }
}
