/*
 * Hosts two child screens in one container, switched by a pair of title buttons. The star title
 * shows VideoTeachFragment at index 0, and the trials title shows CoursesFragment at index 1. The
 * tapped title is drawn 18sp bold and the other 14sp normal. The back image pops this fragment.
 */
package com.mitaza.lschool.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;

import me.yokeyword.fragmentation.SupportFragment;

public class CPLoveSchoolFragment extends RainBowDelagate implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_star_title;
    private TextView tv_trials_title;
    /**
     * Index 0 is the video page and index 1 the courses page. onClick relies on this order.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];


    public static CPLoveSchoolFragment newInstance() {

        Bundle args = new Bundle();

        CPLoveSchoolFragment fragment = new CPLoveSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Finds the three views and routes all their clicks to onClick.
     */
    private void assignViews(View rootView) {
        img_back = rootView.findViewById(R.id.img_back);
        tv_star_title = rootView.findViewById(R.id.tv_star_title);
        tv_trials_title = rootView.findViewById(R.id.tv_trials_title);
        tv_star_title.setOnClickListener(this);
        tv_trials_title.setOnClickListener(this);
        img_back.setOnClickListener(this);
        // The starting style marks the star title as selected, which matches index 0 being shown
        // first in onBindView.
        tv_star_title.setTextSize(18f);
        tv_trials_title.setTextSize(14f);
        tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_cp_study;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);

        // On a fresh start both children are created and loaded into fl_tab_container with index 0
        // visible. After a restore the fragment manager already holds them, so they are looked up
        // by class instead of being added again. That keeps the array pointing at the attached
        // instances.
        if (savedInstanceState == null) {
            mFragments[1] = CoursesFragment.newInstance();
            mFragments[0] = VideoTeachFragment.newInstance();

            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments);
        } else {

            mFragments[0] = findChildFragment(VideoTeachFragment.class);
            mFragments[1] = findChildFragment(CoursesFragment.class);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                pop();
                break;
            case R.id.tv_star_title:
                tv_trials_title.setTextSize(14f);
                tv_star_title.setTextSize(18f);
                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // showHideFragment shows this child and hides the other one in the container.
                getSupportDelegate().showHideFragment(mFragments[0]);
                break;
            case R.id.tv_trials_title:
                tv_trials_title.setTextSize(18f);
                tv_star_title.setTextSize(14f);
                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                getSupportDelegate().showHideFragment(mFragments[1]);
                break;
        }
    }

}
