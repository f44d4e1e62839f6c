/*
 * Hosts two child list fragments in one container and switches between them with two title tabs.
 * On first creation it builds an article list and a course list, loads both into
 * R.id.fl_tab_container and shows the article list. After a restore it looks the existing children
 * up by class, so mFragments is filled either way. Tapping a title restyles both tabs and shows
 * the matching child while hiding the other. The selected tab is 18sp bold and the other 14sp
 * normal.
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
 * 视频和文章列表Fragment
 */
public class SchoolFragment extends RainBowDelagate implements View.OnClickListener {

    /**
     * Index 0 is the article list and index 1 the course list; onClick depends on this order.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];
    private TextView tvVideoTitle, tvArticleTitle;

    public static SchoolFragment newInstance() {

        Bundle args = new Bundle();

        SchoolFragment fragment = new SchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        assignViews(rootView);
        if (savedInstanceState == null) {
            mFragments[0] = ArticleTeachFragment.newInstance();
            mFragments[1] = CoursesFragment.newInstance();

            // The second argument, 0, is the position shown first, so the article list starts
            // visible, which matches the selected style assignViews gives the article tab.
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    mFragments[0],
                    mFragments[1]
            );
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用,也可以通过getChildFragmentManager.getFragments()自行进行判断查找(效率更高些),用下面的方法查找更方便些
            mFragments[1] = findChildFragment(CoursesFragment.class);
            mFragments[0] = findChildFragment(ArticleTeachFragment.class);
        }

    }

    private void assignViews(View view) {
        tvVideoTitle = (TextView) view.findViewById(R.id.tv_video_title);
        tvArticleTitle = (TextView) view.findViewById(R.id.tv_article_title);
        tvVideoTitle.setOnClickListener(this);
        tvArticleTitle.setOnClickListener(this);

        tvVideoTitle.setTextSize(14.0f);
        tvArticleTitle.setTextSize(18.0f);
        tvVideoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvArticleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }

    @Override
    public void onClick(View v) {
        // Only the two title views register this listener, so only these two ids reach the switch.
        switch (v.getId()) {
            case R.id.tv_article_title:
                tvVideoTitle.setTextSize(14.0f);
                tvArticleTitle.setTextSize(18.0f);
                tvVideoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvArticleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                getSupportDelegate().showHideFragment(mFragments[0]);
                break;
            case R.id.tv_video_title:
                tvVideoTitle.setTextSize(18.0f);
                tvArticleTitle.setTextSize(14.0f);
                tvVideoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvArticleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // The video title maps to index 1, the course list, not to a fragment named for
                // video.
                getSupportDelegate().showHideFragment(mFragments[1]);
                break;
            default:

                break;
        }


    }
}
