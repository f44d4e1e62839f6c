/*
 * Binds a home-style feed in which each VerbalTrickItemBean carries a ViewType number that picks
 * both its layout and the branch of convert that fills it. The constructor maps those numbers to
 * layouts, measures the screen once and prepares one shared rounded-corner Glide option. convert
 * then reads the bean fields that belong to that type. Several types share one RecyclerView layout
 * and build a fresh inner adapter for their sub-list on every bind; those inner adapters store
 * ids, titles and VIP flags as view tags, which the click handlers read back. Taps either reach
 * the host through registered child clicks or VerbalTrickItemListener, or start fragments directly
 * on the SupportActivity.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.hedgehog.ratingbar.RatingBar;
import com.jin.rainbow.utils.timer.DateUtils;
import com.mitaza.lschool.R;
import com.mitaza.lschool.banner.GlideImageLoader;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.QuestionListFragment;
import com.mitaza.lschool.fragment.ShengxiaoinfoFragment;
import com.mitaza.lschool.fragment.VerbalTrickListFragment;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.FMItemBean;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.MyQuestionBean;
import com.mitaza.lschool.model.QuestionTimeBean;
import com.mitaza.lschool.model.TrialsBean;
import com.mitaza.lschool.model.VerbalTrickItemBean;
import com.mitaza.lschool.model.VerbalTrickPageBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.DensityUtil;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.utils.StarUtils;
import com.mitaza.lschool.video.MP3PlayFragment;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class VerbalTrickAdapter extends BaseQuickAdapter<VerbalTrickItemBean, BaseViewHolder> {
    /**
     * Host activity, used as the Glide context, the layout inflater, the resource source and the
     * navigator through start(); the inner adapters reach it too because they are non-static inner
     * classes.
     */
    private SupportActivity mContext;
    private int screenWidth;
    private int screenHeight;
    /**
     * Banner height in pixels: two fifths of the screen width, computed with integer math in that
     * order, so a 1080-pixel-wide screen gives 1080 * 2 / 5 = 432.
     */
    private int BannerHeight;
    /**
     * Shared Glide options: a 40-pixel rounded-corner transform with a transparent placeholder.
     * They apply to list, video, FM, article and jueji pictures, but not to trials, grid or
     * love-type images.
     */
    private RequestOptions options;
    /**
     * Five period icons indexed by QuestionTimeBean.position, so that position must lie in 0 to 4;
     * bgDrawableMain below is indexed the same way.
     */
    private int[] bgDrawable = {R.drawable.ic_love_period_single, R.drawable.ic_love_period_beg, R.drawable.ic_love_period_inlove, R.drawable.ic_love_period_lose, R.drawable.ic_love_period_marry};
    private int[] bgDrawableMain = {R.drawable.ic_love_period1, R.drawable.ic_love_period2, R.drawable.ic_love_period3, R.drawable.ic_love_period4, R.drawable.ic_love_period5};
    private int[] bgDrawableTrials = {R.drawable.bg_trails_1, R.drawable.bg_trails_2, R.drawable.bg_trails_3};
    /**
     * Row backgrounds for TrialsItemAdapter, chosen by adapter position modulo 3.
     */
    private int[] bgDrawableTrialsBG = {R.drawable.bg_trials_1, R.drawable.bg_trials_2, R.drawable.bg_trials_3, R.drawable.bg_trials_4};
    /**
     * Twelve icons in the same order as shengxiaoStr; ShengxiaoItemAdapter uses one row position
     * to index both arrays, so the two must stay aligned and of equal length.
     */
    private int[] bgDrawableShengxiao = {R.drawable.ic_sx_shu, R.drawable.ic_sx_niu, R.drawable.ic_sx_hu, R.drawable.ic_sx_tu, R.drawable.ic_sx_long,
            R.drawable.ic_sx_she, R.drawable.ic_sx_ma, R.drawable.ic_sx_yang, R.drawable.ic_sx_hou, R.drawable.ic_sx_ji, R.drawable.ic_sx_gou, R.drawable.ic_sx_zhu};
    private int[] colorTrials = {R.color.text_gold, R.color.text_trials2, R.color.text_trials3};
    private int[] colorPeriod = {R.color.text_period_1, R.color.text_period_2, R.color.text_period_3, R.color.text_period_4, R.color.text_period_5};
    private String[] shengxiaoStr = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /**
     * The screen size is read only here, so a later rotation or resize does not change the banner
     * height or the article height.
     */
    public VerbalTrickAdapter(@Nullable SupportActivity mContext, @Nullable List<VerbalTrickItemBean> data) {
        super(data);
        this.mContext = mContext;
        // The delegate returns the bean's own ViewType, so each bean must carry one of the numbers
        // registered below for BaseQuickAdapter to find a layout.
        setMultiTypeDelegate(new MultiTypeDelegate<VerbalTrickItemBean>() {
            @Override
            protected int getItemType(VerbalTrickItemBean verbalTrickItemBean) {
                return verbalTrickItemBean.ViewType;
            }
        });
        screenWidth = DensityUtil.getScreenWidth(mContext);
        screenHeight = DensityUtil.getScreenHeight(mContext);
        BannerHeight = screenWidth * 2 / 5;
        // Types 7, 9, 17, 18, 20 and 29 all inflate layout_recycler_view; only their branch in
        // convert tells them apart, by the layout manager and inner adapter it installs.
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.home_top_banner)
                .registerItemType(8, R.layout.home_sort_title)
                .registerItemType(3, R.layout.home_list_item)
                .registerItemType(2, R.layout.adapter_search_textview_item)
                .registerItemType(4, R.layout.layout_home_option)
                .registerItemType(6, R.layout.layout_title)
                .registerItemType(7, R.layout.layout_recycler_view)
                .registerItemType(9, R.layout.layout_recycler_view)
                .registerItemType(10, R.layout.index_wonderful_video_item)
                .registerItemType(11, R.layout.layout_article_teach_item)
                .registerItemType(12, R.layout.layout_index_page_top)
                .registerItemType(13, R.layout.layout_get_gift)
                .registerItemType(5, R.layout.adapter_question_time)
                .registerItemType(14, R.layout.layout_home_star)
                .registerItemType(15, R.layout.home_hot_search)
                .registerItemType(16, R.layout.layout_home_love_period)
                .registerItemType(17, R.layout.layout_recycler_view)
                .registerItemType(18, R.layout.layout_recycler_view)
                .registerItemType(20, R.layout.layout_recycler_view)
                .registerItemType(19, R.layout.layout_home_starinfo)
                .registerItemType(29, R.layout.layout_recycler_view);
        options = RequestOptions.bitmapTransform(new RoundedCorners(40))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerbalTrickItemBean item) {
        // The branch follows the holder's view type, which came from the bean's ViewType, so each
        // case relies on the fields that beans of that type fill.
        switch (helper.getItemViewType()) {
            case 1:
                // The size check avoids building an empty carousel; the tuwei button click is
                // registered either way.
                if (item.bannerList != null && item.bannerList.size() > 0) {
                    bindTopBanner(helper, item);
                }
                // Registered child clicks reach the host through BaseQuickAdapter's child-click
                // listener, not through VerbalTrickItemListener.
                helper.addOnClickListener(R.id.btn_tuwei);
                break;
            case 2:
                helper.addOnClickListener(R.id.search_contain);
                ((TextView) helper.getView(R.id.et_search)).setHint("百万+妹子说的话在这里搜索回复");
                // The update count is cached per calendar day with the date string as the key, so
                // every rebind on the same day shows the same number; a missing key reads as the
                // default 0.
                int everyday = (int) SPUtils.get(mContext, DateUtils.getCurDateStr("yyyy-MM-dd"), 0);
                if (everyday == 0) {
                    // Draws a whole number from 500 to 999: Math.random() lies in [0, 1), so 0.37
                    // gives 0.37 * 500 + 500 = 685 after the int cast. It is stored at once so the
                    // next bind that day finds it.
                    everyday = (int) (Math.random() * 500 + 500);
                    SPUtils.put(mContext, DateUtils.getCurDateStr("yyyy-MM-dd"), everyday);
                }
                // The count is wrapped in a font tag so Html.fromHtml shows it in blue inside the
                // fixed sentence.
                helper.setText(R.id.tv_add, Html.fromHtml("#近日更新话术<font color='#3B91F8'>" + everyday + "</font>条"));
                break;
            case 3:
                // Type 3 rows come in two shapes. When videoItemBean is set the row is a video
                // row; otherwise, when verbalTrickCategorys is set, it is a category row. A bean
                // with neither binds nothing.
                if (item.videoItemBean != null) {
                    helper.setText(R.id.tv_title_message, item.videoItemBean.title);
                    // A blank type falls back to a fixed label, and the label view is made visible
                    // in both branches.
                    if (!TextUtils.isEmpty(item.videoItemBean.type)) {
                        helper.setGone(R.id.tv_label, true);
                        helper.setText(R.id.tv_label, "#" + item.videoItemBean.type);
                    } else {
                        helper.setGone(R.id.tv_label, true);
                        helper.setText(R.id.tv_label, "#聊天教学");
                    }
                    helper.setText(R.id.tv_like, item.videoItemBean.like + "");
                    // A likeStatus of 1 shows the red icon; any other value shows the normal one.
                    if (item.videoItemBean.likeStatus == 1) {
                        helper.setImageResource(R.id.img_like, R.drawable.icon_like_red);
                    } else {
                        helper.setImageResource(R.id.img_like, R.drawable.icon_goods_normal);
                    }
                    helper.addOnClickListener(R.id.lt_like);
                    // The picture is loaded only for a non-empty URL; otherwise the ImageView is
                    // not touched.
                    if (!TextUtils.isEmpty(item.videoItemBean.picUrl)) {
                        Glide.with(mContext)
                                .load(item.videoItemBean.picUrl)
                                .apply(options)
                                .into((ImageView) helper.getView(R.id.img_picture));
                    }
                    // The plain tag holds the video id and a keyed tag under R.id.showVip holds
                    // its VIP flag, both on rlt_list_item for the host's click handling.
                    helper.setTag(R.id.rlt_list_item, item.videoItemBean.id);
                    helper.setTag(R.id.rlt_list_item, R.id.showVip, item.videoItemBean.showVip);
                } else if (item.verbalTrickCategorys != null) {
                    // A category row: the host gets the category id and name.
                    final VerbalTrickPageBean.Category category = item.verbalTrickCategorys;
                    helper.setText(R.id.tv_title_message, category.name);
                    // The whole row is the click target and calls the listener directly.
                    // setVerbalTrickItemListener must have been called before the first tap.
                    // getAdapterPosition is read at tap time, so it reflects later moves.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listeners.onItemChildClick(v, helper.getAdapterPosition(), category.id, category.name);
                        }
                    });
                }
                break;
            //分类Title
            case 8:
                // Type 8 beans must carry titleItemBean. titleName is both shown and stored as the
                // row tag, so the host can tell which section title was tapped.
                helper.setText(R.id.tv_title, item.titleItemBean.titleName);
                helper.setTag(R.id.rlt_title, item.titleItemBean.titleName);
                // setGone with true makes the view visible, so the more link shows for these four
                // fixed section names and is hidden for every other title.
                if (item.titleItemBean.titleName.equals("精彩视频")
                        || item.titleItemBean.titleName.equals("严选FM")
                        || item.titleItemBean.titleName.equals("严选干货")
                        || item.titleItemBean.titleName.equals("趣味测试")) {
                    helper.setGone(R.id.tv_more, true);
                } else {
                    helper.setGone(R.id.tv_more, false);
                }
                helper.addOnClickListener(R.id.rlt_title);
                break;
            case 7:
                // Horizontal FM strip; a new layout manager and a new FMItemAdapter are built on
                // every bind of this row.
                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerview);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                FMItemAdapter fmItemAdapter = new FMItemAdapter(item.fmItemBeans);
                recyclerView.setAdapter(fmItemAdapter);
                fmItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The id comes from item.fmItemBeans, the same list the inner adapter
                        // shows, so the tapped position maps straight to its entry without tags.
                        mContext.start(MP3PlayFragment.newInstance(item.fmItemBeans.get(position).id));
                    }
                });
                break;
            case 9:
                RecyclerView gridView = (RecyclerView) helper.getView(R.id.recyclerview);
                // Three-column vertical grid built from the same fmItemBeans field that type 7
                // uses.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                gridView.setLayoutManager(gridLayoutManager);
                GridListItemAdapter gridListItemAdapter = new GridListItemAdapter(item.fmItemBeans);
                gridView.setAdapter(gridListItemAdapter);
                gridListItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reads the plain tag of the clicked view, which GridListItemAdapter sets
                        // on lt_voice_item to the FM id; the cast needs that tag to be a String.
                        String id = (String) view.getTag();
                        mContext.start(MP3PlayFragment.newInstance(id));
                    }
                });
                break;
            case 10:
                // Type 10 beans must carry videoItemBean, which is read here without a check.
                helper.setText(R.id.tv_video_title, item.videoItemBean.title);
                helper.setText(R.id.tv_goods, "" + item.videoItemBean.like);
                // The VIP badge shows only when showVip equals 1.
                if (item.videoItemBean.showVip == 1) {
                    helper.setGone(R.id.img_isvip, true);
                } else {
                    helper.setGone(R.id.img_isvip, false);
                }
                Glide.with(mContext)
                        .load(item.videoItemBean.picUrl)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.img_vedio));
                // The whole bean, not just its id, is stored as the tag, so the host's child-click
                // handler for video_item can read any of its fields.
                helper.setTag(R.id.video_item, item.videoItemBean);
                helper.addOnClickListener(R.id.video_item);
                break;
            case 11:
                // Stretches the article container to the full screen height measured at
                // construction, in pixels.
                helper.getView(R.id.fragment_article)
                        .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight));
                break;
            case 4:
                // Each of these ten ids becomes a child click handled by the host.
                helper.addOnClickListener(R.id.lt_verbalzz_trick);
                helper.addOnClickListener(R.id.lt_love_routine);
                helper.addOnClickListener(R.id.lt_love_school);
                helper.addOnClickListener(R.id.lt_option_start);
                helper.addOnClickListener(R.id.lt_option_warm);
                helper.addOnClickListener(R.id.lt_option_contract);
                helper.addOnClickListener(R.id.lt_option_date);
                helper.addOnClickListener(R.id.tv_more_jueji);
                helper.addOnClickListener(R.id.tv_chuji);
                helper.addOnClickListener(R.id.tv_gaoji);
                // Index 0 feeds the gaoji image and index 2 feeds the chuji image; rows built
                // without three loveTypes keep the images as inflated.
                if (item.loveTypes != null && item.loveTypes.size() > 2) {
                    Glide.with(mContext)
                            .load(item.loveTypes.get(0).url)
                            .into((ImageView) helper.getView(R.id.img_gaoji));
                    Glide.with(mContext)
                            .load(item.loveTypes.get(2).url)
                            .into((ImageView) helper.getView(R.id.img_chuji));
                }
                // Vertical list of excellences; the inner adapter and its layout manager are
                // recreated on every bind.
                RecyclerView juejigView = (RecyclerView) helper.getView(R.id.recyclerview);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                juejigView.setLayoutManager(layoutManager);
                JuejiItemAdapter juejiItemAdapter = new JuejiItemAdapter(item.excellences);
                juejigView.setAdapter(juejiItemAdapter);
                juejiItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The three keyed tags are set by JuejiItemAdapter on rlt_list_item.
                        // showVip is unboxed from Integer, so each row must carry that tag.
                        String id = (String) view.getTag(R.id.ID);
                        int showvIP = (Integer) view.getTag(R.id.showVip);
                        String title = (String) view.getTag(R.id.Title);
                        // Article links are the constant prefix plus the id. The code 2 passed
                        // below marks articles; in this adapter trials use 1 and questions use 3.
                        String url = CST_APPINFO.ARTICLE_URL + id;
                        CommonUtils.isMemberCanWatch(mContext, id, url, "内容详情", 2, showvIP);
                    }
                });
                break;
            case 12:
                helper.addOnClickListener(R.id.img_gift);
                break;
            case 18:
                // Vertical question list built from questionBeanList.
                RecyclerView wentiView = (RecyclerView) helper.getView(R.id.recyclerview);
                LinearLayoutManager wentiLayoutManagerr = new LinearLayoutManager(mContext);
                wentiLayoutManagerr.setOrientation(LinearLayoutManager.VERTICAL);
                wentiView.setLayoutManager(wentiLayoutManagerr);
                QuesitonItemAdapter quesitonItemAdapter = new QuesitonItemAdapter(item.questionBeanList);
                wentiView.setAdapter(quesitonItemAdapter);
                quesitonItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reads the id and VIP flag that QuesitonItemAdapter stored; the VIP flag
                        // there comes from membersCanWatch.
                        String id = (String) view.getTag(R.id.ID);
                        int showvIP = (Integer) view.getTag(R.id.showVip);
                        // Question links are the question-detail prefix plus the id, sent with the
                        // code 3 and a fixed page title.
                        String url = CST_APPINFO.QUESTION_DETAIL_URL + id;
                        CommonUtils.isMemberCanWatch(mContext, id, url, "问题详情", 3, showvIP);
                    }
                });
                break;
            case 5:
                AutoFlowLayout layout = (AutoFlowLayout) helper.getView(R.id.flt_explain);
                // The period position picks the icon from bgDrawable and must be 0 to 4.
                helper.setImageResource(R.id.img_question_time, bgDrawable[item.questionTimeBean.position]);
                // The title is shown with each occurrence of one fixed character replaced by a
                // fixed word.
                helper.setText(R.id.tv_time, item.questionTimeBean.title.replace("期", "阶段"));
                helper.setText(R.id.tv_time_explain, item.questionTimeBean.remark);
                // The remark is split on runs of exactly two spaces, and each piece becomes one
                // chip. A remark with no such separator gives one chip holding the whole text.
                final String[] remarksplit = item.questionTimeBean.remark.split("  ");
                if (remarksplit.length > 0) {
                    // Old chips are cleared before the new adapter is set, since the flow layout
                    // is reused across binds; at most two lines of chips are laid out.
                    layout.clearViews();
                    layout.setMaxLines(2);
                    FlowAdapter<String> adapterFlowLayouts = new FlowAdapter<String>(Arrays.asList(remarksplit)) {
                        @Override
                        public View getView(int position) {
                            // Each chip is inflated fresh with no parent and filled from the
                            // captured split array by position.
                            View rowView = mContext.getLayoutInflater().inflate(R.layout.layout_text_item, null);
                            TextView textView = (TextView) rowView.findViewById(R.id.tv_search_item);
                            textView.setText(remarksplit[position]);
                            return rowView;
                        }
                    };
                    layout.setAdapter(adapterFlowLayouts);
                }
                break;
            case 14:
                helper.addOnClickListener(R.id.img_star);
                break;
            case 15:
                AutoFlowLayout flowLayouts = (AutoFlowLayout) helper.getView(R.id.flt_hot);
                flowLayouts.clearViews();
                flowLayouts.setMaxLines(2);
                // Same two-space split as type 5, but here each chip is also a search shortcut.
                String[] remarks = item.hotSearchBean.remark.split("  ");
                FlowAdapter<String> adapterFlowLayout = new FlowAdapter<String>(Arrays.asList(remarks)) {
                    @Override
                    public View getView(int position) {
                        View rowView = mContext.getLayoutInflater().inflate(R.layout.layout_text_item, null);
                        TextView textView = (TextView) rowView.findViewById(R.id.tv_search_item);
                        textView.setText(remarks[position]);
                        // The chip text is captured per chip, so each tap opens
                        // VerbalTrickListFragment with its own text, a null second argument and an
                        // empty third.
                        String title = remarks[position];
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.start(VerbalTrickListFragment.newInstance(title, null, ""));
                            }
                        });
                        return rowView;
                    }
                };
                flowLayouts.setAdapter(adapterFlowLayout);
                break;
            case 16:
                // With no saved question, a fixed prompt is shown and the tips line is emptied so
                // it shows no text.
                if (item.homePageMyQuestion != null) {
                    helper.setText(R.id.tv_question_title, item.homePageMyQuestion.problem);
                } else {
                    helper.setText(R.id.tv_question_title, "您还没有提出任何问题，有问题可以点我哦");
                    helper.setText(R.id.tv_question_tips, "");
                }
                helper.addOnClickListener(R.id.lt_home_question);
                helper.addOnClickListener(R.id.tv_question_more);
                RecyclerView periodView = (RecyclerView) helper.getView(R.id.recyclerview);
                LinearLayoutManager periodManager = new LinearLayoutManager(mContext);
                periodManager.setOrientation(LinearLayoutManager.VERTICAL);
                periodView.setLayoutManager(periodManager);
                // The period list comes from questionTimeBeanList; each bean's position field
                // picks its images inside the inner adapter.
                LovePeriodItemAdapter lovePeriodItemAdapter = new LovePeriodItemAdapter(item.questionTimeBeanList);
                periodView.setAdapter(lovePeriodItemAdapter);
                lovePeriodItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // LovePeriodItemAdapter stores the id and title as keyed tags on lt_item;
                        // both are passed on to QuestionListFragment.
                        String id = (String) view.getTag(R.id.ID);
                        String title = (String) view.getTag(R.id.Title);
                        mContext.start(QuestionListFragment.newInstance(id, title));
                    }
                });
                break;
            case 17:
                // Vertical trials list built from trialsBeanList.
                RecyclerView trailsView = (RecyclerView) helper.getView(R.id.recyclerview);
                LinearLayoutManager trailsManager = new LinearLayoutManager(mContext);
                trailsManager.setOrientation(LinearLayoutManager.VERTICAL);
                trailsView.setLayoutManager(trailsManager);
                TrialsItemAdapter trialsItemAdapter = new TrialsItemAdapter(item.trialsBeanList);
                trailsView.setAdapter(trialsItemAdapter);
                trialsItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // TrialsItemAdapter stores the id, title and VIP flag on rlt_list_item.
                        // Unlike the article and question rows, the tapped title becomes the page
                        // title, and the code is 1.
                        String id = (String) view.getTag(R.id.ID);
                        String title = (String) view.getTag(R.id.Title);
                        int showVIP = (Integer) view.getTag(R.id.showVip);
                        String url = CST_APPINFO.TRIALS_URL + id;
                        CommonUtils.isMemberCanWatch(mContext, id, url, title, 1, showVIP);
                    }
                });
                break;
            case 19:
                // The star block binds only when startItemBean is present; otherwise nothing is
                // set and no clicks are registered. showapi_res_body and its day field must then
                // be non-null.
                if (item.startItemBean != null) {
                    RatingBar ratingBar1 = (RatingBar) helper.getView(R.id.ratingbar1);
                    RatingBar ratingBar2 = (RatingBar) helper.getView(R.id.ratingbar2);
                    RatingBar ratingBar3 = (RatingBar) helper.getView(R.id.ratingbar3);
                    RatingBar ratingBar4 = (RatingBar) helper.getView(R.id.ratingbar4);
                    // The four bars take the summary, work, love and money stars, in that order.
                    ratingBar1.setStar(item.startItemBean.showapi_res_body.day.summary_star);
                    ratingBar2.setStar(item.startItemBean.showapi_res_body.day.work_star);
                    ratingBar3.setStar(item.startItemBean.showapi_res_body.day.love_star);
                    ratingBar4.setStar(item.startItemBean.showapi_res_body.day.money_star);
                    helper.setText(R.id.tv_star_luckyhour, item.startItemBean.showapi_res_body.day.lucky_direction);
                    helper.setText(R.id.tv_star_color, item.startItemBean.showapi_res_body.day.lucky_color);
                    helper.setText(R.id.tv_star_grxz, item.startItemBean.showapi_res_body.day.grxz);
                    helper.setText(R.id.tv_star_num, item.startItemBean.showapi_res_body.day.lucky_num);
                    // StarUtils turns the star value into a name for both titles and into a
                    // drawable id for the picture.
                    helper.setText(R.id.tv_star_title, StarUtils.getStarName(item.startItemBean.showapi_res_body.star) + "今日运势");
                    helper.setText(R.id.tv_star_title_big, StarUtils.getStarName(item.startItemBean.showapi_res_body.star));
                    ((ImageView) helper.getView(R.id.img_star_pic)).setImageDrawable(mContext.getResources().getDrawable(StarUtils.getStarSrcID(item.startItemBean.showapi_res_body.star)));
                    helper.addOnClickListener(R.id.tv_change);
                    helper.addOnClickListener(R.id.lt_star);
                    helper.addOnClickListener(R.id.img_star);
                }
                break;
            case 20:
                // The twelve names are copied into a fresh list on each bind. ShengxiaoItemAdapter
                // indexes the arrays by position, so this list must keep shengxiaoStr's order.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < shengxiaoStr.length; i++) {
                    list.add(shengxiaoStr[i]);
                }
                RecyclerView shengxiaoView = (RecyclerView) helper.getView(R.id.recyclerview);
                LinearLayoutManager shengxiaoManager = new LinearLayoutManager(mContext);
                shengxiaoManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                shengxiaoView.setLayoutManager(shengxiaoManager);
                ShengxiaoItemAdapter shengxiaoItemAdapter = new ShengxiaoItemAdapter(list);
                shengxiaoView.setAdapter(shengxiaoItemAdapter);
                shengxiaoItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tapped position, 0 to 11, goes straight to ShengxiaoinfoFragment as
                        // its index.
                        mContext.start(ShengxiaoinfoFragment.newInstance(position));
                    }
                });
                break;
            case 29:
                RecyclerView ganhuoView = (RecyclerView) helper.getView(R.id.recyclerview);
                // Two-column grid with default vertical orientation.
                ganhuoView.setLayoutManager(new GridLayoutManager(mContext, 2));
                // 取前四条干货
                final List<HomeListItemBean> homeListItemBeans = new ArrayList<>();
                // Copies exactly the first four excellences, so a type 29 bean must hold at least
                // four; get throws IndexOutOfBoundsException otherwise.
                for (int i = 0; i < 4; i++) {
                    homeListItemBeans.add(item.excellences.get(i));
                }
                GanhuoItemAdapter ganhuoItemAdapter = new GanhuoItemAdapter(homeListItemBeans);
                ganhuoView.setAdapter(ganhuoItemAdapter);
                ganhuoItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The click reads from the local four-item copy by position instead of
                        // from view tags, so the id and VIP flag always match the tapped cell.
                        HomeListItemBean bean = homeListItemBeans.get(position);
                        String url = CST_APPINFO.ARTICLE_URL + bean.id;
                        // Uses the same article prefix and code 2 as the type 4 list.
                        CommonUtils.isMemberCanWatch(mContext, bean.id, url, "内容详情", 2, bean.showVip);
                    }
                });
                break;
        }
    }

    /**
     * Grid cell showing one category child's name. Tapping the name is registered as a child click
     * of this inner adapter, so it is delivered only to a child-click listener attached to that
     * adapter.
     */
    public class VerbalTrickItemAdapter extends BaseQuickAdapter<VerbalTrickPageBean.CategoryChild, BaseViewHolder> {
        public VerbalTrickItemAdapter(@Nullable List<VerbalTrickPageBean.CategoryChild> data) {
            super(R.layout.adapter_grid_text_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerbalTrickPageBean.CategoryChild item) {
            helper.setText(R.id.tv_verbal_trick_child, item.name);
            helper.addOnClickListener(R.id.tv_verbal_trick_child);
        }
    }

    /**
     * Rows for the type 4 list. convert writes the id, VIP flag and title as keyed tags on
     * rlt_list_item, and the type 4 click handler reads them back.
     */
    public class JuejiItemAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {
        public JuejiItemAdapter(@Nullable List<HomeListItemBean> data) {
            super(R.layout.home_list_item_jueji, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeListItemBean item) {
            helper.setText(R.id.tv_title, item.title);
            // The author line is prefixed with a fixed label and hash marks.
            helper.setText(R.id.tv_autor, "#精选绝技    #" + item.author);
            helper.setTag(R.id.rlt_list_item, R.id.ID, item.id);
            helper.setTag(R.id.rlt_list_item, R.id.showVip, item.showVip);
            helper.setTag(R.id.rlt_list_item, R.id.Title, item.title);
            Glide.with(mContext)
                    .load(item.picUrl)
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.img_pic));
        }
    }

    /**
     * Rows for the type 17 list; each row's background and tags are set from its position and
     * bean.
     */
    public class TrialsItemAdapter extends BaseQuickAdapter<TrialsBean, BaseViewHolder> {
        public TrialsItemAdapter(@Nullable List<TrialsBean> data) {
            super(R.layout.home_list_item_trials, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TrialsBean item) {
            Log.e("po", helper.getPosition() + " " + item.title);
            // Cycles backgrounds with a period of three: rows 0, 1, 2, 3 and 4 get
            // bgDrawableTrialsBG entries 0, 1, 2, 0 and 1.
            int position = helper.getPosition() % 3;
            RelativeLayout relativeLayout = (RelativeLayout) helper.itemView.findViewById(R.id.rlt_list_item);
            relativeLayout.setBackground(mContext.getResources().getDrawable(bgDrawableTrialsBG[position]));
            Glide.with(mContext)
                    .load(item.bannerUrl)
                    .into((ImageView) helper.getView(R.id.img_pic));
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_num, item.number + "人已测");
            helper.setTag(R.id.rlt_list_item, R.id.ID, item.id);
            helper.setTag(R.id.rlt_list_item, R.id.Title, item.title);
            helper.setTag(R.id.rlt_list_item, R.id.showVip, item.showVip);
        }
    }

    /**
     * Rows for the type 16 period list; the bean's own position field, not the row position,
     * chooses its two images.
     */
    public class LovePeriodItemAdapter extends BaseQuickAdapter<QuestionTimeBean, BaseViewHolder> {
        public LovePeriodItemAdapter(@Nullable List<QuestionTimeBean> data) {
            super(R.layout.layout_love_period, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuestionTimeBean item) {
            // item.position must be 0 to 4, because it indexes both five-entry arrays.
            helper.setImageResource(R.id.img_picture, bgDrawable[item.position]);
            helper.setImageResource(R.id.img_main, bgDrawableMain[item.position]);
            helper.setText(R.id.tv_title, item.title);
            item.remark.split("  ");
            // The tips view shows the whole remark, without the chip split used by type 5.
            helper.setText(R.id.tv_tips, item.remark);
            helper.setTag(R.id.lt_item, R.id.ID, item.id);
            // The id and title tags on lt_item are what the type 16 click handler reads.
            helper.setTag(R.id.lt_item, R.id.Title, item.title);
        }
    }

    /**
     * Grid cells for type 9. The FM id becomes the plain tag of lt_voice_item, and the type 9
     * click reads it with getTag().
     */
    public class GridListItemAdapter extends BaseQuickAdapter<FMItemBean, BaseViewHolder> {
        public GridListItemAdapter(@Nullable List<FMItemBean> data) {
            super(R.layout.layout_grid_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FMItemBean item) {
            Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
            helper.setText(R.id.tv_grid_item_title, item.title);
            helper.setTag(R.id.lt_voice_item, item.id);
        }
    }

    /**
     * Cells for type 20. The item string is not read; the row position drives both the name and
     * the icon.
     */
    public class ShengxiaoItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ShengxiaoItemAdapter(@Nullable List<String> data) {
            super(R.layout.home_shengxiao_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Both the name and the icon come from the shared arrays by row position, so the list
            // must not hold more than twelve entries.
            int position = helper.getPosition();
            helper.setText(R.id.tv_title, shengxiaoStr[position]);
            ImageView imageView = (ImageView) helper.itemView.findViewById(R.id.img_pic);
            imageView.setImageDrawable(mContext.getResources().getDrawable(bgDrawableShengxiao[position]));
        }
    }

    /**
     * Strip cells for type 7. No tags are set, because the type 7 click reads the id from the
     * source list by position.
     */
    public class FMItemAdapter extends BaseQuickAdapter<FMItemBean, BaseViewHolder> {
        public FMItemAdapter(@Nullable List<FMItemBean> data) {
            super(R.layout.layout_love_fm, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FMItemBean item) {
            Glide.with(mContext)
                    .load(item.bannerUrl)
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.img_picture));
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_tips, item.author);
        }
    }

    /**
     * Rows for the type 18 question list, showing the problem text, like count and source type
     * name.
     */
    public class QuesitonItemAdapter extends BaseQuickAdapter<MyQuestionBean, BaseViewHolder> {
        public QuesitonItemAdapter(@Nullable List<MyQuestionBean> data) {
            super(R.layout.home_list_item_question, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyQuestionBean item) {
            helper.setText(R.id.tv_title, item.problem);
            helper.setText(R.id.tv_like, item.likeCount + "觉得有用");
            helper.setText(R.id.tv_type, "来自" + item.typeName);
            helper.setTag(R.id.rlt_list_item, R.id.ID, item.id);
            // membersCanWatch is stored under the showVip key, so the type 18 click reads it as
            // the VIP flag.
            helper.setTag(R.id.rlt_list_item, R.id.showVip, item.membersCanWatch);
        }
    }

    /**
     * Builds the top carousel from the bean's banners. The guard repeats convert's check so the
     * method is also correct if it is called on its own.
     */
    private void bindTopBanner(final BaseViewHolder helper, final VerbalTrickItemBean data) {
        final List<BannerBean> banners = data.bannerList;
        if (banners == null || banners.size() == 0) return;
        Banner banner = helper.getView(R.id.banner);
        // Full screen width by BannerHeight, set as FrameLayout params, so the banner's parent
        // must be a FrameLayout.
        banner.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, BannerHeight));
        banner.setImageLoader(new GlideImageLoader());
        List<String> banners_url = new ArrayList<>();
        // Only picture URLs go to the banner. The bean list is kept so a click position maps back
        // to its BannerBean.
        for (int i = 0; i < banners.size(); i++) {
            banners_url.add(banners.get(i).picUrl);
        }
        banner.setImages(banners_url);
        // Images change every 6000 ms, or 6 seconds. Set before start, which begins auto-play.
        banner.setDelayTime(6000);
        banner.start();
        // Each tap forwards the position and the bean at that index to the host listener, which
        // must be set by the time of the tap.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                listeners.onBannerChildClick(position, banners.get(position));
            }
        });
    }

    /**
     * Callbacks set by the host: banner taps carry the tapped BannerBean, and type 3 category-row
     * taps carry the category id and name.
     */
    public interface VerbalTrickItemListener {
        void onBannerChildClick(int position, BannerBean bean);

        void onItemChildClick(View view, int position, String id, String title);
    }

    /**
     * Null until setVerbalTrickItemListener is called; the banner and category-row handlers call
     * it without a check.
     */
    private VerbalTrickItemListener listeners;

    /**
     * Replaces any earlier listener. Handlers read the field when tapped, so setting it after
     * binding still takes effect.
     */
    public void setVerbalTrickItemListener(VerbalTrickItemListener verbalTrickItemListener) {
        listeners = verbalTrickItemListener;
    }

    /**
     * Maps six fixed category names to title icons by exact string match; any other name falls
     * back to the start icon, the same icon as the first name. name must be non-null, because
     * equals is called on it.
     */
    public int getTitleImg(String name) {
        int titleimg = R.drawable.icon_start;
        if (name.equals("开场")) {
            titleimg = R.drawable.icon_start;
        } else if (name.equals("升级")) {
            titleimg = R.drawable.icon_upgrade;
        } else if (name.equals("聊天")) {
            titleimg = R.drawable.icon_chat;
        } else if (name.equals("约会")) {
            titleimg = R.drawable.icon_engagement;
        } else if (name.equals("情绪")) {
            titleimg = R.drawable.icon_emotion;
        } else if (name.equals("邀约")) {
            titleimg = R.drawable.icon_invite;
        }
        return titleimg;
    }

    /**
     * Cells for the type 29 grid, showing the title, type label, like count and picture.
     */
    public class GanhuoItemAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {
        public GanhuoItemAdapter(@Nullable List<HomeListItemBean> data) {
            super(R.layout.layout_love_ganhuo, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeListItemBean item) {
            helper.setText(R.id.tv_title, item.title);
            // A non-empty type is shown after a hash, and a blank one falls back to a fixed label;
            // the tips view is visible in both cases.
            if (!TextUtils.isEmpty(item.type)) {
                helper.setGone(R.id.tv_tips, true);
                helper.setText(R.id.tv_tips, "#" + item.type);
            } else {
                helper.setGone(R.id.tv_tips, true);
                helper.setText(R.id.tv_tips, "#聊天教学");
            }
            helper.setText(R.id.tv_like, item.like + "");
            // A likeStatus of 1 shows the red icon; any other value shows the normal one.
            if (item.likeStatus == 1) {
                helper.setImageResource(R.id.img_like, R.drawable.icon_like_red);
            } else {
                helper.setImageResource(R.id.img_like, R.drawable.icon_goods_normal);
            }
            // lt_like becomes a child click of this inner adapter; case 29 attaches only an item
            // click listener to it.
            helper.addOnClickListener(R.id.lt_like);
            if (!TextUtils.isEmpty(item.picUrl)) {
                Glide.with(mContext)
                        .load(item.picUrl)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.img_picture));
            }
            // The id is the plain tag and the VIP flag a keyed tag on lt_item; the type 29 click
            // uses its local list rather than these tags.
            helper.setTag(R.id.lt_item, item.id);
            helper.setTag(R.id.lt_item, R.id.showVip, item.showVip);
        }
    }
}
