/*
 * Shows a horoscope reading for one of twelve signs, picked first by the fragment argument and
 * then by a horizontal strip of sign pictures. Tapping a sign changes the header image and name at
 * once, then requests a reading for that sign from a web service. The parsed response is kept in
 * starBean, and five tab labels (today, tomorrow, week, month, year) refill the same rating bars
 * and text views from one block of it. Each successful response resets the tabs to today, so the
 * tabs only switch between blocks of the reading already fetched and never send a request.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hedgehog.ratingbar.RatingBar;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.StarPicAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.model.StartBean;
import com.mitaza.lschool.utils.StarUtils;
import com.mitaza.lschool.widget.centerviewpager.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class LoveStarInfoFragment extends RainBowDelagate {
    private TextView tv_star_name;
    private ImageView img_star;
    private RecyclerView recycler_view;
    /**
     * Filled in this order from each block's summary_star, work_star, love_star and money_star.
     */
    private RatingBar ratingBar1, ratingBar2, ratingBar3, ratingBar4;
    /**
     * tv_star_luckyhour is filled from the block's lucky_direction field, not from any hour value.
     */
    private TextView tv_star_num, tv_star_luckyhour, tv_star_grxz, tv_star_color;
    private TextView tv_star_all_yunshi, tv_star_love_yunshi;
    private TextView tv_star_today, tv_star_tom, tv_star_week, tv_star_month, tv_star_year;
    private StarPicAdapter starPicAdapter;
    /**
     * Last successfully parsed response, shared by every set*Data method and the tab listener;
     * null until the first request succeeds.
     */
    private StartBean starBean;
    /**
     * Raw argument as passed to newInstance; the rest of the class works from positon instead.
     */
    private int code;
    ViewPager viewPager;
    GalleryAdapter adapter;
    /**
     * One strip picture per sign, in the same order as imgTops, so strip index i and imgTops[i]
     * belong to the same sign.
     */
    private int[] imgs = new int[]{R.drawable.ic_star_big_baiyangf, R.drawable.ic_star_big_jinniuf
            , R.drawable.ic_star_big_shuangzif, R.drawable.ic_star_big_juxief,
            R.drawable.ic_star_big_shizif, R.drawable.ic_star_big_chunvf,
            R.drawable.ic_star_big_tianchenf, R.drawable.ic_star_big_tianxief,
            R.drawable.ic_star_big_sheshouf, R.drawable.ic_star_big_mojief,
            R.drawable.ic_star_big_shuipinf, R.drawable.ic_star_big_shuanyuf};
    /**
     * Header pictures, indexed by the 0-based strip position.
     */
    int[] imgTops = new int[]{R.drawable.ic_star_big_baiyang, R.drawable.ic_star_big_jinniu
            , R.drawable.ic_star_big_shuangzi, R.drawable.ic_star_big_juxie,
            R.drawable.ic_star_big_shizi, R.drawable.ic_star_big_chunv,
            R.drawable.ic_star_big_tianchen, R.drawable.ic_star_big_tianxie,
            R.drawable.ic_star_big_sheshou, R.drawable.ic_star_big_mojie,
            R.drawable.ic_star_big_shuipin, R.drawable.ic_star_big_shuanyu};
    /**
     * Backing data for the strip adapter, filled from imgs by initData.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * 1-based sign chosen when the view is bound; each user subtracts 1 to get a 0-based index
     * into the arrays and the strip.
     */
    private int positon = 0;

    /**
     * The value is stored under the key "code", which onBindView reads back with a default of 1.
     */
    public static LoveStarInfoFragment newInstance(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        LoveStarInfoFragment fragment = new LoveStarInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_star_info;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, "星座运势", true);
        code = getArguments().getInt("code", 1);
        // Worked example: code 5 gives positon 5, so the strip checks index 4, the header shows
        // imgTops[4] and the request asks for getStarCode(5). Codes past 12 wrap to 1..12.
        positon = (code - 1) % 12 + 1;
        // Order matters: initData fills list before initRecyle builds the adapter on it, initView
        // finds recycler_view before initRecyle uses it, and the request goes last because its
        // callback writes into views that initView looked up.
        initData();
        initView(view);
        initRecyle();
        getStarData(positon - 1);
    }

    /**
     * Copies the twelve drawable ids from imgs into list in their original order.
     */
    private void initData() {
        for (int i = 0; i < imgs.length; i++) {
            list.add(imgs[i]);
        }
    }

    private void initRecyle() {
        // Horizontal list, so the twelve signs scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(layoutManager);
        starPicAdapter = new StarPicAdapter(_mActivity, list);
        // Marks the opening sign; the adapter takes the 0-based index.
        starPicAdapter.setItemChecked(positon - 1);
        starPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                starPicAdapter.setItemChecked(position);
                img_star.setImageResource(imgTops[position]);
                tv_star_name.setText(StarUtils.getStarName(StarUtils.getStarCode(position + 1)));
                getStarData(position);
            }
        });
        recycler_view.setAdapter(starPicAdapter);
    }

    /**
     * Besides looking up the views, it draws the header for the opening sign, so the picture and
     * name appear before any response arrives.
     */
    private void initView(View view) {
        tv_star_name = view.findViewById(R.id.tv_star_name);
        img_star = view.findViewById(R.id.img_star);
        // positon is 1-based and imgTops is 0-based; for positon 1 this shows imgTops[0].
        img_star.setImageResource(imgTops[positon - 1]);
        // getStarCode takes the 1-based number, so positon is passed unchanged here.
        tv_star_name.setText(StarUtils.getStarName(StarUtils.getStarCode(positon)));
        recycler_view = view.findViewById(R.id.recycler_view);
        ratingBar1 = view.findViewById(R.id.ratingbar1);
        ratingBar2 = view.findViewById(R.id.ratingbar2);
        ratingBar3 = view.findViewById(R.id.ratingbar3);
        ratingBar4 = view.findViewById(R.id.ratingbar4);
        tv_star_num = view.findViewById(R.id.tv_star_num);
        tv_star_luckyhour = view.findViewById(R.id.tv_star_luckyhour);
        tv_star_grxz = view.findViewById(R.id.tv_star_grxz);
        tv_star_color = view.findViewById(R.id.tv_star_color);
        tv_star_all_yunshi = view.findViewById(R.id.tv_star_all_yunshi);
        tv_star_love_yunshi = view.findViewById(R.id.tv_star_love_yunshi);
        tv_star_today = view.findViewById(R.id.tv_star_today);
        tv_star_tom = view.findViewById(R.id.tv_star_tom);
        tv_star_week = view.findViewById(R.id.tv_star_week);
        tv_star_month = view.findViewById(R.id.tv_star_month);
        tv_star_year = view.findViewById(R.id.tv_star_year);
        // All five tabs share one listener, which tells them apart by view id.
        tv_star_today.setOnClickListener(onClickListener);
        tv_star_tom.setOnClickListener(onClickListener);
        tv_star_week.setOnClickListener(onClickListener);
        tv_star_month.setOnClickListener(onClickListener);
        tv_star_year.setOnClickListener(onClickListener);
    }

    private void initPager(View view){
        viewPager = view.findViewById(R.id.vp_star);
        adapter = new GalleryAdapter(getContext());
        viewPager.setAdapter(adapter);
        //viewPage 预加载几个
        viewPager.setOffscreenPageLimit(3);
        int pageMargin = 10;
        viewPager.setPageMargin(pageMargin);//page 之间留出的空间
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                if (position < 0) {
                    page.setScaleY(1 + 0.2f * position);
                    page.setAlpha(1 + 0.5f * position);
                } else if (position < 1) {
                    page.setAlpha(1 - position * 0.5f);
                    page.setScaleY(1 - 0.2f * position);
                } else {
                    page.setAlpha(0.3f);
                    page.setScaleY(0.8f);
                }
            }
        });
        viewPager.setCurrentItem(positon-1, true);
        getStarData(positon - 1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("star",""+position);
                getStarData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Clears every tab's underline, then underlines the tapped one and refills the shared views
     * from starBean. starBean is null until a request has succeeded, and a tab tapped before then
     * does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (starBean == null) {
                return;
            }
            // Every underline is cleared first, so exactly one tab is underlined after the switch
            // below.
            tv_star_today.setBackgroundResource(R.color.transparent);
            tv_star_tom.setBackgroundResource(R.color.transparent);
            tv_star_week.setBackgroundResource(R.color.transparent);
            tv_star_month.setBackgroundResource(R.color.transparent);
            tv_star_year.setBackgroundResource(R.color.transparent);
            switch (view.getId()) {
                case R.id.tv_star_today:
                    tv_star_today.setBackgroundResource(R.drawable.ic_star_line);
                    setTodayData();
                    break;
                case R.id.tv_star_tom:
                    tv_star_tom.setBackgroundResource(R.drawable.ic_star_line);
                    setTomorrowData();
                    break;
                case R.id.tv_star_week:
                    tv_star_week.setBackgroundResource(R.drawable.ic_star_line);
                    setWeekData();
                    break;
                case R.id.tv_star_month:
                    tv_star_month.setBackgroundResource(R.drawable.ic_star_line);
                    setMonthData();
                    break;
                case R.id.tv_star_year:
                    tv_star_year.setBackgroundResource(R.drawable.ic_star_line);
                    setYearData();
                    break;
            }
        }
    };


    /**
     * position is 0-based and is turned into the 1-based number that getStarCode takes. Setting
     * the need* flags to 1 asks for the tomorrow, week, month and year blocks in the same
     * response, so the tabs can switch without a new request. On failure only a log line is
     * written, and starBean and the views keep the previous reading.
     */
    private void getStarData(int position) {
        RestClient.builder()
                .setUrl("https://route.showapi.com/872-1")
                .setParams("showapi_appid", "YOUR_SHOWAPI_APPID")
                .setParams("star", StarUtils.getStarCode(position + 1))
                .setParams("needTomorrow", 1)
                .setParams("needWeek", 1)
                .setParams("needMonth", 1)
                .setParams("needYear", 1)
                .setParams("showapi_sign", "YOUR_SHOWAPI_SIGN")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Replaces the reading held for the previous sign; every tab handler reads
                        // from this one object. A body without the day block keeps the previous one.
                        StartBean bean = new GSONUtil<StartBean>().JsonStrToObject(response, StartBean.class);
                        if (bean == null || bean.showapi_res_body == null || bean.showapi_res_body.day == null) {
                            return;
                        }
                        starBean = bean;
                        // The views are about to be refilled from the day block, so the underline
                        // goes back to the today tab whichever tab was selected before.
                        tv_star_today.setBackgroundResource(R.drawable.ic_star_line);
                        tv_star_tom.setBackgroundResource(R.color.transparent);
                        tv_star_week.setBackgroundResource(R.color.transparent);
                        tv_star_month.setBackgroundResource(R.color.transparent);
                        tv_star_year.setBackgroundResource(R.color.transparent);
                        setTodayData();
                        Log.e("star", starBean.showapi_res_body.star);
                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                Log.e("w", "dddddd");
            }
        }).build().get();
    }

    /**
     * Callers must make sure starBean is not null: onSuccess checks it before calling, and the tab
     * listener returns early while it is null.
     */
    private void setTodayData() {
        ratingBar1.setStar(starBean.showapi_res_body.day.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.day.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.day.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.day.money_star);
        tv_star_color.setText(starBean.showapi_res_body.day.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.day.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.day.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.day.lucky_num);
        tv_star_love_yunshi.setText(starBean.showapi_res_body.day.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.day.general_txt);
    }

    /**
     * Same view mapping as setTodayData, read from the tomorrow block.
     */
    private void setTomorrowData() {
        ratingBar1.setStar(starBean.showapi_res_body.tomorrow.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.tomorrow.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.tomorrow.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.tomorrow.money_star);
        tv_star_color.setText(starBean.showapi_res_body.tomorrow.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.tomorrow.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.tomorrow.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.tomorrow.lucky_num);
        tv_star_love_yunshi.setText(starBean.showapi_res_body.tomorrow.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.tomorrow.general_txt);
    }

    /**
     * Same view mapping as setTodayData, read from the week block.
     */
    private void setWeekData() {
        ratingBar1.setStar(starBean.showapi_res_body.week.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.week.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.week.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.week.money_star);
        tv_star_color.setText(starBean.showapi_res_body.week.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.week.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.week.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.week.lucky_num);
        tv_star_love_yunshi.setText(starBean.showapi_res_body.week.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.week.general_txt);
    }

    /**
     * Same view mapping as setTodayData, read from the month block.
     */
    private void setMonthData() {
        ratingBar1.setStar(starBean.showapi_res_body.month.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.month.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.month.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.month.money_star);
        tv_star_color.setText(starBean.showapi_res_body.month.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.month.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.month.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.month.lucky_num);
        tv_star_love_yunshi.setText(starBean.showapi_res_body.month.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.month.general_txt);
    }

    /**
     * Same view mapping as setTodayData, read from the year block.
     */
    private void setYearData() {
        ratingBar1.setStar(starBean.showapi_res_body.year.summary_star);
        ratingBar2.setStar(starBean.showapi_res_body.year.work_star);
        ratingBar3.setStar(starBean.showapi_res_body.year.love_star);
        ratingBar4.setStar(starBean.showapi_res_body.year.money_star);
        tv_star_color.setText(starBean.showapi_res_body.year.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.year.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.year.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.year.lucky_num);
        tv_star_love_yunshi.setText(starBean.showapi_res_body.year.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.year.general_txt);
    }

}
