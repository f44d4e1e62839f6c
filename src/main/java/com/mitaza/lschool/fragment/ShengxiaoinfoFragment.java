/*
 * Shows the readings for one zodiac sign, fetched from the showapi route service. The sign index
 * from the arguments picks an image and a name from two 12-entry arrays kept in the same order,
 * and StarUtils turns the index into the sx code for the request. A response with a day block is
 * kept in starBean, and its day reading is shown with the today tab marked. The five period tabs
 * then switch among the blocks held in starBean without another request. The request also asks for
 * tomorrow, week, month and year blocks, which the other setters read.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.model.StartBean;
import com.mitaza.lschool.utils.StarUtils;
import com.mitaza.lschool.widget.centerviewpager.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShengxiaoinfoFragment extends RainBowDelagate {

    private RecyclerView recycler_view;
    private TextView tv_star_name;
    private ImageView img_star;

    private TextView tv_star_num;
    private TextView tv_star_luckyhour;
    private TextView tv_star_grxz;
    private TextView tv_star_color;
    private TextView tv_star_all_yunshi;
    private TextView tv_star_love_yunshi;
    private TextView tv_star_today;
    private TextView tv_star_tom;
    private TextView tv_star_week;
    private TextView tv_star_month;
    private TextView tv_star_year;

    GalleryAdapter adapter;
    ViewPager viewPager;

    //下列存储是的生肖图片，对应生肖的背景
    private int[] bgDrawableShengxiao = {R.drawable.ic_sx_shu, R.drawable.ic_sx_niu, R.drawable.ic_sx_hu,
            R.drawable.ic_sx_tu, R.drawable.ic_sx_long, R.drawable.ic_sx_she, R.drawable.ic_sx_ma,
            R.drawable.ic_sx_yang, R.drawable.ic_sx_hou, R.drawable.ic_sx_ji, R.drawable.ic_sx_gou,
            R.drawable.ic_sx_zhu};

    /**
     * Assigned only after a response passes the day check, so every setter and the tab listener
     * read the last such response.
     */
    private StartBean starBean;

    private List<Integer> list = new ArrayList<>();

    /**
     * Names in the same order as bgDrawableShengxiao, so one index picks a matching image and
     * name; valid indexes run from 0 to 11.
     */
    private String[] shengxiaoStr = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    /**
     * Sign index from the arguments, used both to index the two arrays and to build the request.
     */
    private int positon = 0;

    public static ShengxiaoinfoFragment newInstance(int position) {

        Bundle args = new Bundle();
        args.putInt("positon", position);
        ShengxiaoinfoFragment fragment = new ShengxiaoinfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_shengxiao_info;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "生肖爱情运", true);
        // Read before initView, which indexes both arrays with it; when the argument is missing,
        // the default 1 picks the second entry of each.
        positon = getArguments().getInt("positon", 1);
        initView(rootView);
        // The header image and name are set in initView before this request returns, so they stay
        // visible even if the request fails.
        getStarData(positon);
    }

    private void initView(View rootView) {
        tv_star_name = (TextView) rootView.findViewById(R.id.tv_star_name);
        img_star = (ImageView) rootView.findViewById(R.id.img_star);
        // An index outside 0 to 11 throws here, since both arrays have 12 entries.
        img_star.setImageResource(bgDrawableShengxiao[positon]);
        tv_star_name.setText(shengxiaoStr[positon]);


        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        tv_star_num = (TextView) rootView.findViewById(R.id.tv_star_num);
        tv_star_luckyhour = (TextView) rootView.findViewById(R.id.tv_star_luckyhour);
        tv_star_grxz = (TextView) rootView.findViewById(R.id.tv_star_grxz);
        tv_star_color = (TextView) rootView.findViewById(R.id.tv_star_color);
        tv_star_all_yunshi = (TextView) rootView.findViewById(R.id.tv_star_all_yunshi);
        tv_star_love_yunshi = (TextView) rootView.findViewById(R.id.tv_star_love_yunshi);
        tv_star_today = (TextView) rootView.findViewById(R.id.tv_star_today);
        tv_star_tom = (TextView) rootView.findViewById(R.id.tv_star_tom);
        tv_star_week = (TextView) rootView.findViewById(R.id.tv_star_week);
        tv_star_month = (TextView) rootView.findViewById(R.id.tv_star_month);
        tv_star_year = (TextView) rootView.findViewById(R.id.tv_star_year);

        // Only these five tabs share onClickListener, so its switch covers every view it can
        // receive.
        tv_star_today.setOnClickListener(onClickListener);
        tv_star_tom.setOnClickListener(onClickListener);
        tv_star_week.setOnClickListener(onClickListener);
        tv_star_month.setOnClickListener(onClickListener);
        tv_star_year.setOnClickListener(onClickListener);

    }

    private void initPager(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_star);
        adapter = new GalleryAdapter(getContext());
        viewPager.setAdapter(adapter);


        viewPager.setOffscreenPageLimit(3);
        //设置页面间隔
        viewPager.setPageMargin(10);
        //设置动画
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                if (position < 0) {
                    page.setScaleY(0.2f * position + 1);
                    page.setAlpha(0.5f * position + 1);
                } else if (position < 1) {
                    page.setAlpha(1 - 0.5f * position);
                    page.setScaleY(-0.2f * position + 1);
                } else {
                    page.setAlpha(0.3f);
                    page.setScaleY(0.8f);
                }
            }
        });

        viewPager.setCurrentItem(positon - 1, true);

        getStarData(positon - 1);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("star", "" + position);
                getStarData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setTodayData() {
        // lucky_direction fills tv_star_luckyhour and lucky_num fills tv_star_num; the week,
        // tomorrow, month and year setters keep the same mapping, so a layout change must be made
        // in all five.
        tv_star_color.setText(starBean.showapi_res_body.day.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.day.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.day.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.day.lucky_num);

        // The love and general texts go to their own two views, and with the four lucky fields
        // these six views are all that a period shows.
        tv_star_love_yunshi.setText(starBean.showapi_res_body.day.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.day.general_txt);
    }

    /**
     * 获取生肖的数据。
     */
    private void getStarData(int position) {
        // Sends a GET with the sign code and the need flags set to 1, so one response can carry
        // day, tomorrow, week, month and year blocks.
        RestClient.builder()
                .setUrl("https://route.showapi.com/2219-1")
                .setParams("showapi_appid", "YOUR_SHOWAPI_APPID")
                .setParams("sx", StarUtils.getShengxiaoCode(position))
                .setParams("needTomorrow", 1)
                .setParams("needWeek", 1)
                .setParams("needMonth", 1)
                .setParams("needYear", 1)
                .setParams("showapi_sign", "YOUR_SHOWAPI_SIGN")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A body without the day block keeps starBean and the shown reading.
                        StartBean bean = new GSONUtil<StartBean>().JsonStrToObject(response, StartBean.class);
                        // setTodayData reads the day block with no check of its own, so this guard
                        // is what keeps it away from a null block.
                        if (bean == null || bean.showapi_res_body == null || bean.showapi_res_body.day == null) {
                            return;
                        }
                        starBean = bean;

                        // Each accepted response resets the tabs to today, whichever tab was
                        // marked before, because the day reading is what gets shown next.
                        tv_star_today.setBackgroundResource(R.drawable.ic_star_line);
                        tv_star_tom.setBackgroundResource(R.color.transparent);
                        tv_star_week.setBackgroundResource(R.color.transparent);
                        tv_star_month.setBackgroundResource(R.color.transparent);
                        tv_star_year.setBackgroundResource(R.color.transparent);
                        //显示日运数据
                        setTodayData();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A failed request only logs, so the header and any earlier reading stay
                        // on screen.
                        Log.e("w", "dddddd");
                    }
                })
                .build()
                .get();

    }

    //设置周运数据
    private void setWeekData() {

        // Same six views and field order as setTodayData, read from the week block that needWeek
        // asked for.
        tv_star_color.setText(starBean.showapi_res_body.week.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.week.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.week.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.week.lucky_num);

        tv_star_love_yunshi.setText(starBean.showapi_res_body.week.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.week.general_txt);
    }

    //设置明日运数据
    private void setTomorrowData() {

        // Reads the tomorrow block asked for with needTomorrow.
        tv_star_color.setText(starBean.showapi_res_body.tomorrow.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.tomorrow.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.tomorrow.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.tomorrow.lucky_num);

        tv_star_love_yunshi.setText(starBean.showapi_res_body.tomorrow.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.tomorrow.general_txt);
    }

    //设置月运数据
    private void setMonthData() {

        // Reads the month block asked for with needMonth.
        tv_star_color.setText(starBean.showapi_res_body.month.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.month.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.month.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.month.lucky_num);

        tv_star_love_yunshi.setText(starBean.showapi_res_body.month.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.month.general_txt);
    }

    //设置年运数据
    private void setYearData() {

        // Reads the year block asked for with needYear.
        tv_star_color.setText(starBean.showapi_res_body.year.lucky_color);
        tv_star_grxz.setText(starBean.showapi_res_body.year.grxz);
        tv_star_luckyhour.setText(starBean.showapi_res_body.year.lucky_direction);
        tv_star_num.setText(starBean.showapi_res_body.year.lucky_num);

        tv_star_love_yunshi.setText(starBean.showapi_res_body.year.love_txt);
        tv_star_all_yunshi.setText(starBean.showapi_res_body.year.general_txt);
    }


    /**
     * All highlights are cleared first and then the tapped tab is marked, so at most one tab is
     * highlighted. Before the first good response starBean is null and a tap does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (starBean == null) {
                return;
            }

            tv_star_today.setBackgroundResource(R.color.transparent);
            tv_star_tom.setBackgroundResource(R.color.transparent);
            tv_star_week.setBackgroundResource(R.color.transparent);
            tv_star_month.setBackgroundResource(R.color.transparent);
            tv_star_year.setBackgroundResource(R.color.transparent);

            // Each case marks its own tab and shows its block; the today case redraws the same day
            // reading that onSuccess showed.
            switch (v.getId()) {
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

}
