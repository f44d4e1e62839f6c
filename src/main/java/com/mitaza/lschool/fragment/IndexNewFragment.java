/*
 * Builds a home screen from two parts: a vertical list of mixed rows and, below it, a tab pager.
 * onBindView sets up the adapter and starts a chain of requests. getIndexData adds the header,
 * banner, FM and category rows, then calls getQuestionTime. That adds question rows and calls
 * getClassifies, which builds the tabs and pager pages. The row list is the same instance the
 * adapter holds, so every request appends to it in reply order and then calls
 * notifyDataSetChanged. Separately, getVerbalTrickAuth reads two rights flags, and
 * onFragmentResult re-reads them.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.PracticePageAdapter;
import com.mitaza.lschool.adapter.VerbalTrickAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.BaseBean;
import com.mitaza.lschool.model.ClassifyBean;
import com.mitaza.lschool.model.FMItemBean;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.HomePageBean;
import com.mitaza.lschool.model.HomeTitleItemBean;
import com.mitaza.lschool.model.MemberListBean;
import com.mitaza.lschool.model.QuestionTimeBean;
import com.mitaza.lschool.model.TabClassifyBean;
import com.mitaza.lschool.model.VerbalTrickItemBean;
import com.mitaza.lschool.model.VideoItemBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.video.MP3PlayFragment;
import com.mitaza.lschool.video.PLVideoViewNewActivity;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.mitaza.lschool.widget.UpdateVersionDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing VerbalTrickItemListener lets the adapter report category taps (onItemChildClick)
 * and banner taps (onBannerChildClick) back to this fragment.
 */
public class IndexNewFragment extends RainBowDelagate implements VerbalTrickAdapter.VerbalTrickItemListener {
    private SwipeRefreshLayout verbal_refresh;
	private RecyclerView mRecyclerView;
	private TabLayout tabLayout;
	private ViewPager viewPager;

	/**
	 * Static, so its value is shared by every instance; when it is false, tapping a category opens
	 * the activation-code dialog instead of the list.
	 */
	public static boolean isActivate = true;
	private VerbalTrickAdapter verbalTrickAdapter;
	private LinearLayoutManager mLayoutManager;
	private HomePageBean mHomePageBean;
	/**
	 * Passed to the adapter at construction, so rows must be appended to this instance and never
	 * replaced, or the adapter would keep showing the old list.
	 */
	private List<VerbalTrickItemBean> verbalTrickItemBeans = new ArrayList<>();
	/**
	 * Index-aligned with mTabClassify: page i is built from tab i in fillPageInfo.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private List<ClassifyBean> mTabClassify = new ArrayList<>();
	/**
	 * Set only from the first entry of the rights list in getVerbalTrickRights.
	 */
	private MemberListBean mVerbalTrickBean;
	/**
	 * Both flags hold string values from the switch reply; "0" stays until a reply carrying both
	 * fields arrives.
	 */
	private String mSwitch = "0";
	private String mWords = "0";

	public static IndexNewFragment newInstance() {
		Bundle bundle = new Bundle();
		IndexNewFragment fragment = new IndexNewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Object setLayout() {
		return R.layout.fragment_index_new;
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
		setTopbar(rootView,"");

		mRecyclerView =  rootView.findViewById(R.id.recyclerView);
		mLayoutManager = new LinearLayoutManager(_mActivity);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is attached before getIndexData runs, so the response callbacks have an
        // adapter to notify.
        verbalTrickAdapter = new VerbalTrickAdapter(_mActivity, verbalTrickItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
		mRecyclerView.setAdapter(verbalTrickAdapter);

		// tabLayout and viewPager are looked up below; they are first used in getClassifies, which
		// is reached only from callbacks of the request chain started here.
		getIndexData();

		tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// Child clicks are dispatched by view id; some rows carry their data in the view tag: a
		// String title for rlt_title, a HomeListItemBean for video_item and an FM id String for
		// lt_voice_item.
		verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
					case R.id.img_gift:
						_mActivity.start(LoveValuableFragment.newInstance());
						break;
					case R.id.search_contain:
						_mActivity.start(VerbalTrickSearchFragment.newInstance());
						break;
					case R.id.lt_book:
						WebViewFragment webViewFragment = WebViewFragment.newInstance("",
								CST_APPINFO.BASE_URL + "api/confession/detailPage", "表白套路", 1);
						_mActivity.start(webViewFragment);
						webViewFragment.setisHasShare(true);
						break;
					case R.id.lt_show:
						_mActivity.start(ExhibitionFragment.newInstance(1));
						break;
					case R.id.lt_wallpaper:
						_mActivity.start(ExhibitionFragment.newInstance(2));
						break;
					case R.id.lt_love_headpic:
						_mActivity.start(CoupleAvatarFragment.newInstance());
						break;
					case R.id.lt_love_routine:
						WebViewFragment webViewFragment2 = WebViewFragment.newInstance("",
								CST_APPINFO.BASE_URL + "api/confession/detailPage", "表白工具", 1);
						_mActivity.start(webViewFragment2);
						webViewFragment2.setisHasShare(true);
						break;
					case R.id.rlt_title:
						String title = (String) view.getTag();
						// Only the title "精彩视频" opens a page; taps on other section titles do
						// nothing.
						if (title.equals("精彩视频"))
							_mActivity.start(VideoTeachFragment.newInstance());
						break;
					case R.id.video_item:
						// Here the video_item tag is a HomeListItemBean, while the item-click
						// listener below reads the same id's tag as a VideoItemBean, so the two
						// listeners depend on different row bindings.
						HomeListItemBean homeListItemBean = (HomeListItemBean) view.getTag();
						CommonUtils.isMemberCanWatchVideo(_mActivity, homeListItemBean.videoLink, homeListItemBean.showVip, false);
						break;
					case R.id.lt_voice_item:
						String fmId = (String) view.getTag();
						_mActivity.start(MP3PlayFragment.newInstance(fmId));
						break;
					case R.id.lt_activation_code:
						String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
						// With no stored token the user is sent to login instead of the
						// activation-code page.
						if (!TextUtils.isEmpty(token)) {
							_mActivity.start(ActivationCodeFragment.newInstance());
						} else {
							_mActivity.start(LoginFragment.newInstance());
						}
						break;
					case R.id.lt_verbalzz_trick:
						_mActivity.start(VerbalTrickHomeFragment.newInstance());
						break;
				}
			}
		});

		verbalTrickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
					case R.id.lt_question_time:
						// The question row is found by adapter position in the shared list, so
						// positions must match the order rows were appended.
						QuestionTimeBean questionTimeBean = verbalTrickItemBeans.get(position).questionTimeBean;
						_mActivity.start(QuestionListFragment.newInstance(questionTimeBean.id, questionTimeBean.title));
						break;
					case R.id.video_item:
						VideoItemBean videoItemBean = (VideoItemBean) view.getTag();
						CommonUtils.isMemberCanWatchVideo(_mActivity , videoItemBean.videoLink, videoItemBean.showVip, false);
						break;

				}
			}
		});

		// 获取权限
		getVerbalTrickAuth();
	}

	/**
	 * Rows are appended in a fixed order: type 12, type 2, type 1 (banners), then, if present, a
	 * recommend-FM title (8) and one type-7 row per FM, then type 4, then, if present, an
	 * excellence-FM title (8) and one type-9 row with the whole list. With 3 recommend and 2
	 * excellence FMs that gives 3+1+3+1+1+1 = 10 rows.
	 */
	private void getIndexData() {
		String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
		RestClient.builder()
				.setUrl("index/info")
				.setParams("version", DeviceUtils.getAppVersionName(_mActivity))
				.setParams("token",  token)
				.setParams("equipmentType", 2)
				.success(new ISuccess() {
					@Override
					public void onSuccess(String response) {
						// The raw response is stored before parsing, so it is cached even when the
						// code is not 200.
						SPUtils.put(getActivity(), CST_APPINFO.HOMEDATA, response);
						mHomePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);
						// On a failed parse or a code other than 200 no rows are added and
						// getQuestionTime is not called, so the tabs are not requested on this
						// path.
						if (mHomePageBean != null && mHomePageBean.code == 200) {
							VerbalTrickItemBean verbalTrickItemBean = new VerbalTrickItemBean();
							verbalTrickItemBean.ViewType = 12;
							verbalTrickItemBeans.add(verbalTrickItemBean);

							VerbalTrickItemBean verbalTrickItemBean1 = new VerbalTrickItemBean();
							verbalTrickItemBean1.ViewType = 2;
							verbalTrickItemBeans.add(verbalTrickItemBean1);

							VerbalTrickItemBean verbalTrickItemBeanbar = new VerbalTrickItemBean();
							verbalTrickItemBeanbar.ViewType = 1;
							verbalTrickItemBeanbar.bannerList = mHomePageBean.data.banners;
							verbalTrickItemBeans.add(verbalTrickItemBeanbar);

							// 获取到推荐FM数据
							List<FMItemBean> recommendFms = mHomePageBean.data.recommendFms;
							if(recommendFms != null && recommendFms.size() > 0){
								VerbalTrickItemBean recommendTitleViewItemBean = new VerbalTrickItemBean();
								recommendTitleViewItemBean.ViewType = 8;
								HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
								homeTitleItemBean.titleName = "推荐FM";
								recommendTitleViewItemBean.titleItemBean = homeTitleItemBean;
								verbalTrickItemBeans.add(recommendTitleViewItemBean);

								for (int i = 0; i< recommendFms.size(); i++){
									VerbalTrickItemBean recommendFmItemBean = new VerbalTrickItemBean();
									recommendFmItemBean.ViewType = 7;
									// Each recommended FM gets its own row holding a one-element
									// list.
									recommendFmItemBean.fmItemBeans = java.util.Collections.singletonList(recommendFms.get(i));
									verbalTrickItemBeans.add(recommendFmItemBean);
								}
							}

							VerbalTrickItemBean verbalTrickItemBeanquotation = new VerbalTrickItemBean();
							verbalTrickItemBeanquotation.ViewType = 4;
							verbalTrickItemBeanquotation.excellences = mHomePageBean.data.excellences;
							verbalTrickItemBeanquotation.loveTypes = mHomePageBean.data.loveTypes;
							verbalTrickItemBeans.add(verbalTrickItemBeanquotation);

							// 获取到精选FM数据
							List<FMItemBean> excellenceFms = mHomePageBean.data.excellenceFms;
							if(excellenceFms != null && excellenceFms.size() > 0){
								VerbalTrickItemBean excellenceTitleViewItemBean = new VerbalTrickItemBean();
								excellenceTitleViewItemBean.ViewType = 8;
								HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
								homeTitleItemBean.titleName = "精选FM";
								excellenceTitleViewItemBean.titleItemBean = homeTitleItemBean;
								verbalTrickItemBeans.add(excellenceTitleViewItemBean);

								VerbalTrickItemBean fmListVerbalTrickItemBean = new VerbalTrickItemBean();
								fmListVerbalTrickItemBean.ViewType = 9;
								fmListVerbalTrickItemBean.fmItemBeans = excellenceFms;
								verbalTrickItemBeans.add(fmListVerbalTrickItemBean);
							}


							// 检测版本
							if(mHomePageBean.data.version != null){
								// The version check runs only when the reply includes version
								// data.
								UpdateVersionDownload.CheckVersion(_mActivity, false, mHomePageBean.data.version);
							}

							// The list is refreshed before the question request, so these rows
							// show without waiting for it.
							verbalTrickAdapter.notifyDataSetChanged();
							getQuestionTime();
						}
					}
				})
				.error(new IError() {
					@Override
					public void onError(int errorCode, String msg) {
						// An error only logs and toasts; the chain to questions and tabs stops
						// here.
						Log.e("index_response",msg);
						ToastUtil.showShort(_mActivity, msg);
					}
				})
				.build()
				.post();

	}

	/**
	 * 请求问答时间
	 */
	private void getQuestionTime(){
		RestClient.builder()
				.setUrl("youaskianswer/time")
				.success(new ISuccess() {
					@Override
					public void onSuccess(String response) {
						// Tabs are requested before the body is checked, so they load even if the
						// code is not 200. The failure and error paths below request them too.
						getClassifies();
						QuestionTimeBean questionTimeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
						if (questionTimeBean != null && questionTimeBean.code == 200) {
							VerbalTrickItemBean questionTitleViewItemBean = new VerbalTrickItemBean();
							questionTitleViewItemBean.ViewType = 8;
							HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
							homeTitleItemBean.titleName = "情感百科";
							questionTitleViewItemBean.titleItemBean = homeTitleItemBean;
							verbalTrickItemBeans.add(questionTitleViewItemBean);

							// A "情感百科" title row comes first, then one type-5 row per question
							// entry, in server order.
							for (int i = 0; i< questionTimeBean.data.size(); i++){
								VerbalTrickItemBean questionItemBean = new VerbalTrickItemBean();
								questionItemBean.ViewType = 5;
								questionItemBean.questionTimeBean = questionTimeBean.data.get(i);
								verbalTrickItemBeans.add(questionItemBean);
							}
						} else if (questionTimeBean != null) {
							ToastUtil.showShort(_mActivity, questionTimeBean.message);
						}
						// Runs on every success path, including the non-200 toast case.
						verbalTrickAdapter.notifyDataSetChanged();
					}
				})
				.failure(new IFailure() {
					@Override
					public void onFailure() {
						// The failure and error paths still load the tabs, so the pager does not
						// depend on this request succeeding.
						getClassifies();
						verbalTrickAdapter.notifyDataSetChanged();
					}
				})
				.error(new IError() {
					@Override
					public void onError(int errorCode, String msg) {
						getClassifies();
						verbalTrickAdapter.notifyDataSetChanged();
					}
				})
				.build()
				.post();
	}

	/**
	 * 学堂tab分类
	 */
	private void getClassifies() {
		// Shows a loading view while the tab categories are fetched.
		RestClient.builder()
				.setUrl("case/classify")
				.setLoadingView(_mActivity)
				.success(new ISuccess() {
					@Override
					public void onSuccess(String response) {
						TabClassifyBean tabClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
						if (tabClassifyBean != null && tabClassifyBean.code == 200) {
							// A local "首页" tab is put at index 0, ahead of the server categories;
							// fillPageInfo maps index 0 to the article page.
							ClassifyBean classifyBean = new ClassifyBean();
							classifyBean.title = "首页";
							classifyBean.value = "首页";
							mTabClassify.add(classifyBean);
							mTabClassify.addAll(tabClassifyBean.data);
							// For example, 4 server tabs plus "首页" gives 5, which is fixed mode; 5
							// server tabs give 6, which is scrollable.
							if (mTabClassify.size() > 5)
								tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
							else
								tabLayout.setTabMode(TabLayout.MODE_FIXED);
							fillPageInfo();
						}
					}
				})
				.error(new IError() {
					// An error leaves the tab bar and pager without pages.
					@Override
					public void onError(int errorCode, String msg) {

					}
				})
				.build()
				.post();
	}

	@Override
	public void onItemChildClick(View view, int position, String id,String title) {
		if(isActivate) {
			_mActivity.start(VerbalTrickListFragment.newInstance(null, id,title));
		}else {
			DialogShow();
		}

    }

	/**
	 * Input that is empty when confirmed is ignored; cancel does nothing.
	 */
	public  void DialogShow() {
		new ConfirmDialog(_mActivity, "请关注xxx公众号领取激活码", new ConfirmDialog.OnConfirmClickListener() {
			@Override
			public void onConfirm(String content) {
				if (!TextUtils.isEmpty(content)) {
					ActivateCode(content);
				}
			}
			@Override
			public void onCancel() {

			}
		}, "请输入激活码");
	}

//提交激活码校验
	private void ActivateCode(String content) {
		 // Success only shows a toast; isActivate and the rights flags are not changed here.
		 String token;
			token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
			RestClient.builder()
					.setUrl("word/check")
					.setParams("token", token)
					.setParams("code", content)
					.success(new ISuccess() {
						@Override
						public void onSuccess(String response) {
							GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
							BaseBean baseBean = gsonUtil.JsonStrToObject(response, BaseBean.class);
							if (baseBean != null && baseBean.code == 200) {
								ToastUtil.showShort(_mActivity,"激活成功");
							} else if (baseBean != null) {
								ToastUtil.showShort(_mActivity,baseBean.message);
							}
						}
					})
					.build()
					.post();
		}

	@Override
	public void onBannerChildClick(int position, BannerBean banner) {
		int type = banner.type;
		String value = banner.value;
		if (type == 0) {
			// 文章
			_mActivity.start(WebViewFragment.newInstance(value, CST_APPINFO.ARTICLE_URL + value, "文章详情", 2));
		} else if (type == 1) {
			PLVideoViewNewActivity.Launch(getActivity(), value, false);
		} else if (type == 2) {
			// 专辑
			_mActivity.start(VideoCourseDetailFragment.newInstance("课程详情", value));
		}
	}

	private void fillPageInfo() {
		// One page per tab: index 0 gets the article page with argument "1", every later tab a
		// practice page keyed by its category id.
		for (int i = 0; i < mTabClassify.size(); i++) {
			if (i == 0) {
				fragments.add(ArticleTeachCourseFragment.newInstance("1"));
			} else {
				fragments.add(SchoolPracticeFragment.newInstance(mTabClassify.get(i).id));
			}
		}
		PracticePageAdapter pracitcePageAdapter = new PracticePageAdapter(getChildFragmentManager(), fragments, mTabClassify);
		viewPager.setAdapter(pracitcePageAdapter);

		// Runs after the adapter is set, so the tabs take their titles from the pager adapter.
		tabLayout.setupWithViewPager(viewPager);
	}

	//请求权限
	private void getVerbalTrickAuth() {
		String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
		// When the reply has words "0" and switch "1", the rights list is fetched as well; any
		// other pair only updates the flags.
		RestClient.builder()
				.setUrl("rights/words/switch")
				.setParams("token", token)
				.setLoadingView(_mActivity)
				.success(new ISuccess() {
					@Override
					public void onSuccess(String response) {
						JsonParser parser = new JsonParser();
						// Expects a "data" object with "words" and "switch" fields. A reply without
						// them (an error reply) leaves both flags as they are.
						JsonObject obj = parser.parse(response).getAsJsonObject();
						// The instanceof check yields null when "data" is absent or is not an
						// object, so the has() calls below never run on a missing value.
						JsonObject dataObj = obj.get("data") instanceof JsonObject ? obj.getAsJsonObject("data") : null;
						if (dataObj != null && dataObj.has("words") && dataObj.has("switch")) {
							mWords = dataObj.get("words").getAsString();
							mSwitch = dataObj.get("switch").getAsString();
							if(mWords.equals("0") && mSwitch.equals("1")) {
								getVerbalTrickRights();
							}
						}
					}
				})
				.build()
				.post();
	}

	//获取权限
	private void getVerbalTrickRights(){
		// Sent as GET and without a token, unlike the POST requests above.
		RestClient.builder()
				.setUrl("rights/words/list")
				.success(new ISuccess() {
					@Override
					public void onSuccess(String response) {
						GSONUtil<MemberListBean> gsonUtil = new GSONUtil<>();
						MemberListBean tabClassifyBeanList = gsonUtil.JsonStrToObject(response, MemberListBean.class);
						if (tabClassifyBeanList != null && tabClassifyBeanList.code == 200) {
							if(tabClassifyBeanList.data != null && tabClassifyBeanList.data.size() > 0){
								// Only the first entry is kept; an empty or missing list leaves
								// the previous value.
								mVerbalTrickBean = tabClassifyBeanList.data.get(0);
							}
						}
					}
				})
				.build()
				.get();
	}

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 400 with result code 200 re-reads the rights flags; other results only go
        // to the superclass.
        if(requestCode == 400 && resultCode == 200){
            getVerbalTrickAuth();
        }
    }
}
