/*
 * Shows the couple-avatar screen as a category menu on the left and a content pane on the right.
 * onBindView builds the menu and then calls getTypes. getTypes fills menuList from
 * couplesPic/allType, checks the first entry and shows its content. A tap on the menu does the
 * same for the tapped row. showContent keeps a single CoupleAvatarContentFragment in
 * fl_content_container: it loads one the first time and replaces it afterwards.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.CoupleAvatarMenuAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.model.ClassifyBean;
import com.mitaza.lschool.model.TabClassifyBean;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 情侣头像：左边分类列表，右边 fl_content_container 显示所选分类的头像（CoupleAvatarContentFragment）
 */
public class CoupleAvatarFragment extends RainBowDelagate {
    /**
     * Category rows, handed to menuAdapter and indexed by position in the click handler, so the
     * list must stay in step with what the adapter shows.
     */
    private List<ClassifyBean> menuList = new ArrayList<>();
    private CoupleAvatarMenuAdapter menuAdapter;

    public static CoupleAvatarFragment newInstance() {
        Bundle args = new Bundle();
        CoupleAvatarFragment fragment = new CoupleAvatarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_couple_avatar;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        //作为 CPShowFragment 的一页时由它提供顶栏
        if (getParentFragment() != null) {
            // As a child page the top bar is hidden, so only the parent's bar shows; as a
            // standalone page it gets its own titled bar with a back button.
            hideTopBar(rootView);
        } else {
            setTopbar(rootView, "情侣头像", true);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        menuAdapter = new CoupleAvatarMenuAdapter(menuList);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped row before loading its content, so the highlight and the
                // right-hand pane always refer to the same category.
                menuAdapter.setItemChecked(position);
                showContent(menuList.get(position).id);
            }
        });
        // Fetched only after menuAdapter exists, because the success callback uses it directly.
        getTypes();
    }

    private void getTypes() {
        RestClient.builder()
                .setUrl("couplesPic/allType")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean bean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        // A response with code 200 but an empty list falls to the else branch and
                        // shows bean.message, so index 0 below is never read on an empty list. A
                        // null bean (unparsable response) does nothing at all.
                        if (bean != null && bean.code == 200 && bean.data != null && !bean.data.isEmpty()) {
                            menuList.clear();
                            menuList.addAll(bean.data);
                            // The first category is checked and shown automatically, so the pane
                            // is never blank once categories arrive.
                            menuAdapter.setItemChecked(0);
                            showContent(menuList.get(0).id);
                        } else if (bean != null) {
                            ToastUtil.showShort(_mActivity, bean.message);
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * findChildFragment decides between the two paths. The first call has no child, so the content
     * is loaded as the container's root. Later calls swap the existing child through
     * replaceFragment with false, keeping it off the back stack, so Back leaves the screen instead
     * of stepping through categories.
     */
    private void showContent(String typeId) {
        CoupleAvatarContentFragment content = CoupleAvatarContentFragment.newInstance(typeId);
        SupportFragment child = findChildFragment(CoupleAvatarContentFragment.class);
        if (child == null) {
            loadRootFragment(R.id.fl_content_container, content, false, false);
        } else {
            child.replaceFragment(content, false);
        }
    }
}
