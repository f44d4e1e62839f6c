/*
 * Shows article categories as tabs over a pager of practice lists. onBindView sends a POST to
 * case/classify, then wires the header's more button. The success callback stores the categories
 * in mTabClassify, and fillPageInfo builds one page per category. The same list feeds the tab
 * titles, the pages and the all-categories grid popup, so an index means the same category in all
 * three. If the request errors, or the code is not 200, no pages are built.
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

public class ArticleTeachFragment extends RainBowDelagate {
    private ImageView img_tab_more;
    private RelativeLayout lt_topbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PracticePageAdapter practicePageAdapter;
    /**
     * Pages are held in category order, so entry i is the page for mTabClassify entry i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<ClassifyBean> mTabClassify = new ArrayList<>();

    public static ArticleTeachFragment newInstance() {

        Bundle args = new Bundle();

        ArticleTeachFragment fragment = new ArticleTeachFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_practice;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The request starts before the views are looked up. Its callback touches img_tab_more and
        // tabLayout, which are assigned in the lines below.
        getClassifies();
        setTopbar(rootView, "严选干货", true);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.id_viewpager);
        img_tab_more = rootView.findViewById(R.id.img_tab_more);

        img_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GridPopupWindow(_mActivity, img_tab_more, "全部分类", mTabClassify, new GridPopupWindow.GridSelectedListener() {
                    @Override
                    public void Selected(ClassifyBean classify, int position) {
                        // Moves the tab indicator to the chosen index and turns the pager to it.
                        // For example, picking position 3 in the popup selects the fourth tab and
                        // the fourth page.
                        tabLayout.setScrollPosition(position, 0f, false);
                        viewPager.setCurrentItem(position);
                    }
                });
            }
        });




    }

    private void getClassifies() {
        RestClient.builder()
                .setUrl("case/classify")
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean tabClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (tabClassifyBean != null) {
                            if (tabClassifyBean.code == 200) {
                                // The categories are appended rather than replaced, so the list
                                // grows with each successful reply.
                                mTabClassify.addAll(tabClassifyBean.data);
                                // More than five categories gives scrollable tabs and shows the
                                // more button. With 7 categories the tabs scroll. With 5 or fewer
                                // they are fixed and the button is hidden.
                                if (mTabClassify.size() > 5) {
                                    img_tab_more.setVisibility(View.VISIBLE);
                                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                                } else {
                                    img_tab_more.setVisibility(View.GONE);
                                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                                }
                                fillPageInfo();
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {

                    }
                })
                .build().post();
    }

    /**
     * Passes each category's id to its page. It uses the child fragment manager because the pages
     * live inside this fragment. setupWithViewPager then builds the tabs from the adapter.
     */
    private void fillPageInfo() {
        //设置数据源
        for (int i = 0; i < mTabClassify.size(); i++) {
            //定义一个新的Fragment用于展示ViewPager的内容
            fragments.add(SchoolPracticeFragment.newInstance(mTabClassify.get(i).id));
        }
        //设置适配器，使用getChildFragmentManager()
        practicePageAdapter = new PracticePageAdapter(getChildFragmentManager(), fragments, mTabClassify);
        // viewpager加载adapter
        viewPager.setAdapter(practicePageAdapter);
        // TabLayout 加载viewpager
        tabLayout.setupWithViewPager(viewPager);
    }


}
