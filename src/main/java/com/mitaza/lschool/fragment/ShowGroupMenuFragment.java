/*
 * Shows the category types as a vertical list. When one is tapped, it marks that item checked and
 * asks the parent screen to show that type's grid. The types arrive whole in the arguments from
 * newInstance and are copied into menuList, which the adapter draws and which click positions
 * index into. The fragment has to be a child of ShowGroupIndexFragment, because showContent casts
 * its parent to that class.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.CoupleAvatarMenuAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.model.ClassifyBean;
import com.mitaza.lschool.model.TabClassifyBean;

import java.util.ArrayList;
import java.util.List;

public class ShowGroupMenuFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private List<ClassifyBean> menuList = new ArrayList<>();
    private CoupleAvatarMenuAdapter coupleAvatarMenuAdapter;

    public static ShowGroupMenuFragment newInstance(TabClassifyBean tabClassifyBean) {

        Bundle args = new Bundle();
        // The bean travels as a Serializable under this key, so this fragment has to be created
        // through newInstance for onBindView to find it.
        args.putSerializable("avatarsType", tabClassifyBean);
        ShowGroupMenuFragment fragment = new ShowGroupMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_avatars_menu_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Assumes the arguments were set by newInstance; without them this line throws.
        TabClassifyBean tabClassifyBean = (TabClassifyBean) getArguments().getSerializable("avatarsType");
        // menuList is the list the adapter draws, so click positions below index straight into it.
        menuList.addAll(tabClassifyBean.data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        coupleAvatarMenuAdapter = new CoupleAvatarMenuAdapter(menuList);
        recyclerView.setAdapter(coupleAvatarMenuAdapter);
        coupleAvatarMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                coupleAvatarMenuAdapter.setItemChecked(position);
                showContent(position);
            }
        });
    }


    private void showContent(int position) {
        coupleAvatarMenuAdapter.setItemChecked(position);
        // A new grid fragment is built for each tap, keyed by the tapped type's id, and the parent
        // swaps it in.
        ShowGroupContentFragment showGroupContentFragment = ShowGroupContentFragment.newInstance(menuList.get(position).id);
        ShowGroupIndexFragment fragmentParent = (ShowGroupIndexFragment) getParentDelegate();
        fragmentParent.switchContentFragment(showGroupContentFragment);
    }
}
