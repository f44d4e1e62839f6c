/*
 * Backs a tabbed pager with a fixed list of fragments and a parallel list of classify entries that
 * supply the tab labels.
 */
package com.mitaza.lschool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mitaza.lschool.model.ClassifyBean;

import java.util.List;

/**
 * Tab pages: page i is fragments.get(i) and its tab label is classify.get(i).title.
 */
public class PracticePageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<ClassifyBean> classify;

    public PracticePageAdapter(FragmentManager fm, List<Fragment> fragments, List<ClassifyBean> classify) {
        super(fm);
        // Both lists are kept by reference, so later changes the caller makes to them show through
        // here.
        this.fragments = fragments;
        this.classify = classify;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from fragments alone. classify needs at least as many entries, because
        // getPageTitle indexes it with the same positions.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return classify.get(position).title;
    }
}
