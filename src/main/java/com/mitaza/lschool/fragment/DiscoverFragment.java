/*
 * Hosts two child tabs, a trials list and a star-info list, in one container and switches between
 * them when either title is tapped. On a fresh start onBindView creates both children and loads
 * them together, with the first one shown. After a restore it looks up the children the library
 * has already restored, so mFragments refers to the live instances that onClick shows. The
 * selected title is drawn at size 18 and bold, the other at 14 and normal.
 */
package com.mitaza.lschool.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;

import me.yokeyword.fragmentation.SupportFragment;

/**
 *@description  发现片段:包含两个子模块:试听练习、明星周边
 */
public class DiscoverFragment extends RainBowDelagate implements View.OnClickListener {
    private TextView tv_star_title,tv_trials_title;
    /**
     * Slot 0 holds the trials tab and slot 1 the star tab; onClick relies on this order.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    public static DiscoverFragment newInstance(){
        Bundle args = new Bundle();
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        if (savedInstanceState == null){
            mFragments[0] = TrialsListFragment.newInstance();
            mFragments[1] = LoveStarInfoFragment.newInstance(1);
            // Both children are added at once with index 0 shown first, which matches the trials
            // title being styled as selected in assignViews.
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    mFragments[0],
                    mFragments[1]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题
            // 这里我们需要拿到mFragments的引用,也可以通过getParentDelegate的类型去判断Fragment
            mFragments[1] = findChildFragment(LoveStarInfoFragment.class);
            mFragments[0] = findChildFragment(TrialsListFragment.class);
        }
    }

    private void assignViews(View view) {
        tv_star_title = (TextView) view.findViewById(R.id.tv_star_title);
        tv_trials_title = (TextView) view.findViewById(R.id.tv_trials_title);
        tv_star_title.setOnClickListener(this);
        tv_trials_title.setOnClickListener(this);
        // The starting styles mark the trials title as selected, matching the child shown first.
        tv_star_title.setTextSize(14);//当未选中时的大小
        tv_trials_title.setTextSize(18);
        tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_trials_title) {
            tv_trials_title.setTextSize(18);
            tv_star_title.setTextSize(14);
            tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Restyles both titles and shows the child in slot 0.
            getSupportDelegate().showHideFragment(mFragments[0]);

        } else if (id == R.id.tv_star_title) {
            tv_trials_title.setTextSize(14);
            tv_star_title.setTextSize(18);
            tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Mirror of the branch above: restyles the titles and shows the child in slot 1.
            getSupportDelegate().showHideFragment(mFragments[1]);
        }
    }
}
