/*
 * Shows the video categories as tabs over a pager with one VideoFragment per category, plus a
 * popup listing all categories. onBindView starts the "video/classify" request and wires the more
 * button. A 200 reply fills mTabClassify, picks the tab mode and calls fillPageInfo, which builds
 * one page per category and links the tabs to the pager. Choosing a category in the popup moves
 * both the tab indicator and the pager to its position, which works because tabs and pages follow
 * the order of mTabClassify.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.PracticePageAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.model.ClassifyBean;
import com.mitaza.lschool.model.TabClassifyBean;
import com.mitaza.lschool.widget.GridPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class VideoTeachFragment extends RainBowDelagate {

    RelativeLayout rlt_topbar;
    private TabLayout tabLayout;
    private ImageView img_tab_more;
    private ViewPager viewPager;
    private PracticePageAdapter practicePageAdapter;
    /**
     * One page per entry of mTabClassify, in the same order, so a category's index is also its
     * page index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    //标签页数据
    private List<ClassifyBean> mTabClassify = new ArrayList<>();


    public static VideoTeachFragment newInstance() {
        Bundle args = new Bundle();
        VideoTeachFragment fragment = new VideoTeachFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_practice;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View contentView) {
        getClassifies();
        tabLayout = contentView.findViewById(R.id.tab_layout);
        viewPager = contentView.findViewById(R.id.id_viewpager);
        img_tab_more = contentView.findViewById(R.id.img_tab_more);

        img_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the category list each time it opens, so it shows whatever
                // the last 200 reply filled in.
                new GridPopupWindow(_mActivity, img_tab_more, "全部分类", mTabClassify, new GridPopupWindow.GridSelectedListener() {
                    @Override
                    public void Selected(ClassifyBean classifyBean, int position) {
                        // Moves the indicator without animation; setting the pager's current item
                        // selects the matching page.
                        tabLayout.setScrollPosition(position, 0f, false);
                        viewPager.setCurrentItem(position);
                    }
                });
            }
        });
    }

    private void getClassifies() {
        RestClient.builder()
                .setUrl("video/classify")
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean tabClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        // A reply that comes after the user has left the screen is dropped.
                        if (tabClassifyBean != null && tabClassifyBean.code == 200 && isAdded()) {
                            // Entries replace those of an earlier view, and fillPageInfo rebuilds
                            // the pages the same way.
                            mTabClassify.clear();
                            mTabClassify.addAll(tabClassifyBean.data);
                            // With five or more categories the tabs scroll and the more button
                            // offers the full list; with fewer the tabs are fixed and the button
                            // is hidden. For example, 4 categories give fixed tabs, and 7 give
                            // scrollable tabs with the button.
                            if (mTabClassify.size() >= 5) {
                                img_tab_more.setVisibility(View.VISIBLE);
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            } else {
                                img_tab_more.setVisibility(View.GONE);
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }
                            fillPageInfo();
                        }
                    }
                })
                .error(new IError() {
                    // An error leaves the tabs and pages as they were, and no message is shown.
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .post();
    }

    /**
     * Rebuilds the pages from mTabClassify, using each category's id as the type argument of its
     * VideoFragment. A new adapter is set each time, and setupWithViewPager makes the tabs follow
     * the pager's pages.
     */
    private void fillPageInfo() {
        fragments.clear();
        for (int i = 0; i < mTabClassify.size(); i++) {
            fragments.add(VideoFragment.newInstance(mTabClassify.get(i).id));
        }

        // Pages are created through the child fragment manager, so they belong to this fragment.
        practicePageAdapter = new PracticePageAdapter(getChildFragmentManager(), fragments, mTabClassify);

        viewPager.setAdapter(practicePageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
