/*
 * Builds a scrolling home screen whose rows are VerbalTrickItemBean entries in one shared list,
 * each tagged with a ViewType for VerbalTrickAdapter. onBindView sets up the adapter and starts a
 * chain of requests: getIndexData appends most rows, then calls getMyQuesion, which calls
 * getLovePeriod on every outcome. getLovePeriod ends the chain with notifyDataSetChanged, so rows
 * appear only once the whole chain has run. Two click listeners and the adapter callbacks open
 * other screens by view id. The activation dialog and the rights requests run apart from this
 * chain.
 */
package com.mitaza.lschool.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.MainFiveActivity;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.VerbalTrickAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.BaseBean;
import com.mitaza.lschool.model.ClassifyBean;
import com.mitaza.lschool.model.FMItemBean;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.model.HomePageBean;
import com.mitaza.lschool.model.HomePageMyQuestion;
import com.mitaza.lschool.model.HomeTitleItemBean;
import com.mitaza.lschool.model.MemberListBean;
import com.mitaza.lschool.model.MyQuestionListBean;
import com.mitaza.lschool.model.QuestionTimeBean;
import com.mitaza.lschool.model.StartBean;
import com.mitaza.lschool.model.VerbalTrickItemBean;
import com.mitaza.lschool.model.VideoItemBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.utils.StarUtils;
import com.mitaza.lschool.video.MP3PlayFragment;
import com.mitaza.lschool.video.PLVideoViewNewActivity;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.mitaza.lschool.widget.HelpVideoDialog;
import com.mitaza.lschool.widget.UpdateVersionDownload;
import com.yhao.floatwindow.FloatWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements VerbalTrickAdapter.VerbalTrickItemListener, so the adapter can call back into
 * onItemChildClick and onBannerChildClick here.
 */
public class IndexStarLoveFragment extends RainBowDelagate implements VerbalTrickAdapter.VerbalTrickItemListener
{
	//星座运势接口凭证
	private static final int SHOWAPI_APPID=0;
	/**
	 * Sent with SHOWAPI_APPID as the showapi_appid and showapi_sign parameters in both star
	 * requests, the tv_change click and getStar.
	 */
	private static final String SHOWAPI_SIGN="YOUR_SHOWAPI_SIGN";

	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private VerbalTrickAdapter verbalTrickAdapter;
	/**
	 * Row list given to the adapter's constructor. The add methods only append to it; the
	 * notifyDataSetChanged calls in getLovePeriod and the tv_change callback redraw it.
	 */
	private List<VerbalTrickItemBean> verbalTrickItemBeans=new ArrayList<>();
	private List<Fragment> fragments=new ArrayList<>();
	/**
	 * Set in getIndexData's success callback. getLovePeriod later reads data.youAskIAnswers from
	 * it, and that chain is only reached after a code of 200.
	 */
	private HomePageBean mHomePageBean;
	private List<ClassifyBean>mTabClassify=new ArrayList<>();
	private SwipeRefreshLayout verbal_refresh;
	/**
	 * mSwitch and mWords hold the "switch" and "words" strings from rights/words/switch. Only the
	 * pair words "0" and switch "1" leads on to getVerbalTrickRights.
	 */
	private String mSwitch="0";
	private String mWords="0";
	/**
	 * First entry of rights/words/list, set only when that reply has code 200 and a non-empty data
	 * list. Otherwise it keeps its earlier value.
	 */
	private MemberListBean mVerbalTrickBean;
	private ImageView img_xiao;
	/**
	 * Star index passed through StarUtils.getStarCode. tv_change increments it before each
	 * request, so the first tap asks for the code of 2, the next for 3, with no upper bound
	 * applied here.
	 */
	private int starNum=1;
	/**
	 * Tells getIndexData whether to append the star row. It starts true; getStar sets it true on
	 * success and false on failure before calling getIndexData.
	 */
	private boolean isAddStar=true;
	private MyQuestionListBean myQuestionListBean;
	/**
	 * getLovePeriod gives the i-th question-time entry remark questionTimeTable[i]. From the sixth
	 * entry on (index 5 and up) the text falls back to entry 0.
	 */
	private String[] questionTimeTable={"聊天搭讪  社交聊妹  暗恋","套路  表白  约会",
			"相处技巧  吵架  出轨","分手挽回  走出失恋  自我提升","读懂女性  思考总结  挽回婚姻"};
	private String[] hotSearchTable={"开场白  幽默调侃  表情  冷读  表白  价值聊天  牵手接吻  恋爱邀约"};
	private StartBean starBean;
	/**
	 * The star row created in getIndexData. The tv_change callback swaps its startItemBean in
	 * place, so no new row is added.
	 */
	private VerbalTrickItemBean starItemBean;
	/**
	 * 限制是否激活
	 */
	public static boolean isActivate=true;

	public static IndexStarLoveFragment newInstance()
	{
		// Creates an empty argument Bundle, so the fragment takes no parameters.
		Bundle args = new Bundle();
		IndexStarLoveFragment fragment = new IndexStarLoveFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Object setLayout()
	{
		// Returns the layout resource id to the base class as an Object.
		return R.layout.fragment_five_index;
	}

	private void showHelp(){
		// The ISFIRST flag defaults to true when nothing is stored. The flag is written back as
		// false right after the dialog is built, so later calls skip this branch.
		if ((boolean)SPUtils.get(_mActivity, CST_APPINFO.ISFIRST,true)){
			HelpVideoDialog helpVideoDialog=new HelpVideoDialog(_mActivity);
			SPUtils.put(_mActivity,CST_APPINFO.ISFIRST,false);
		}
	}
	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView)
	{
		// Nothing is bound before the adapter exists, and every request in the chain ends in
		// verbalTrickAdapter.notifyDataSetChanged. The adapter therefore has to be created before
		// getIndexData is called.
		setTopbar(rootView, "");
		mRecyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerView);
		img_xiao=(ImageView)rootView.findViewById(R.id.img_xiao);
		img_xiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_mActivity.start(DaySmileFragment.newInstance());
			}
		});
		showHelp();

		mLayoutManager=new LinearLayoutManager(_mActivity);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		verbalTrickAdapter=new VerbalTrickAdapter(_mActivity,verbalTrickItemBeans);
		verbalTrickAdapter.setVerbalTrickItemListener(this);
		mRecyclerView.setAdapter(verbalTrickAdapter);
		getIndexData();
		// Child-click handler: it branches on the clicked child's id. Several cases cast
		// view.getTag() to a fixed type, so the adapter must put exactly that type on each such
		// view.
		verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()){
					case R.id.tv_question_more:
					case R.id.lt_home_question:
						_mActivity.start(MyQuestionFragment.newInstance());
						break;
					case R.id.img_gift:
						_mActivity.start(LoveValuableFragment.newInstance());
						break;
					case R.id.img_star:
						_mActivity.start(CPLoveSchoolFragment.newInstance());
						break;
					case R.id.btn_tuwei:
						_mActivity.start(TuweiListFragment.newInstance());
						break;
					case R.id.lt_love_routine:{
						// The share flag is set on the fragment after it has been handed to start.
						WebViewFragment webViewFragment=WebViewFragment.newInstance("",CST_APPINFO.LOVE_TOOLS_BASE_URL+"api/confession/detailPage2","表白工具",1);
						_mActivity.start(webViewFragment);
						webViewFragment.setisHasShare(true);
					}
						break;
					case R.id.lt_show:
						_mActivity.start(ExhibitionFragment.newInstance(1));
						break;
					case R.id.lt_wallpaper:
						_mActivity.start(ExhibitionFragment.newInstance(2));
						break;
					case R.id.lt_book:
					{
						WebViewFragment webViewFragment=WebViewFragment.newInstance("",CST_APPINFO.BASE_URL+"api/confession/detailPage","表白套路",1);
						_mActivity.start(webViewFragment);
						webViewFragment.setisHasShare(true);
					}
						break;
					case R.id.lt_activation_code:
					{
						// The token defaults to "" when none is stored. TextUtils.isEmpty is true
						// for both null and "", and in either case the login screen opens instead.
						String token=(String)SPUtils.get(_mActivity, CST_APPINFO.TOKEN,"");
						if (!TextUtils.isEmpty(token))
							_mActivity.start(ActivationCodeFragment.newInstance());
						else {
							_mActivity.start(LoginFragment.newInstance());
						}
					}
						break;
					case R.id.rlt_title:{
						// The title tag is matched against three section titles. A title row with
						// any other text, such as the one from addShengxiao or getLovePeriod,
						// opens nothing.
						String title=(String) view.getTag();
						if (title.equals("精彩视频")) {
							_mActivity.start(VideoTeachFragment.newInstance());
						} else if(title.equals("严选FM")){
							_mActivity.start(FMListFragment.newInstance("严选FM",1,""));
						}
						else if(title.equals("严选干货")){
							_mActivity.start(ArticleTeachFragment.newInstance());
						}
					}
						break;
					case R.id.lt_love_headpic:
						_mActivity.start(CoupleAvatarFragment.newInstance());
						break;
					case R.id.lt_voice_item:{
						// Here the tag holds the FM id string passed to the player fragment.
						String fmId=(String)view.getTag();
						_mActivity.start(MP3PlayFragment.newInstance(fmId));
					}
						break;
					case R.id.lt_option_warm: {
						// Each option opens the same list fragment with a fixed id string and
						// title and a null first argument.
						_mActivity.start(VerbalTrickListFragment.newInstance(null, "35606003183698", "暖心情话"));
					}
						break;
					case R.id.lt_option_start: {
						_mActivity.start(VerbalTrickListFragment.newInstance(null, "35574579814515", "趣味开场"));
					}
						break;
					case R.id.lt_option_date: {
						_mActivity.start(VerbalTrickListFragment.newInstance(null, "35604736376926", "约会"));
					}
						break;
					case R.id.lt_option_contract:{
						_mActivity.start(VerbalTrickListFragment.newInstance(null,"35603396198492", "建立联系"));
					}
						break;
					case R.id.tv_gaoji:{//高级绝技
						// The three technique buttons share SchoolPracticeFragment.JUEJI and
						// differ only in the id string and the title.
						_mActivity.start(SchoolPracticeFragment.newInstance("111", SchoolPracticeFragment.JUEJI, "高级绝技"));
					}
					break;
					case R.id.tv_more_jueji:{//精选绝技
						_mActivity.start(SchoolPracticeFragment.newInstance("112", SchoolPracticeFragment.JUEJI, "精选绝技"));
					}
						break;
					case R.id.tv_chuji:{//初级绝技
						_mActivity.start(SchoolPracticeFragment.newInstance("113", SchoolPracticeFragment.JUEJI, "初级绝技"));
					}
					break;
					case R.id.search_contain:
						_mActivity.start(VerbalTrickSearchFragment.newInstance());
						break;
					case R.id.video_item:
					{
						// On this child-click path, the video view's tag is read as a
						// HomeListItemBean.
						HomeListItemBean videoItemBean=(HomeListItemBean)view.getTag();
						CommonUtils.isMemberCanWatchVideo(_mActivity, videoItemBean.videoLink, videoItemBean.showVip,false);
					}
						break;
					case R.id.tv_change:{
						// The increment happens before the request, so each tap asks for the next
						// star code even if an earlier request is still pending.
						starNum++;
						RestClient.builder()
								.setUrl("https://route.showapi.com/872-1")
								.setParams("showapi_appid",SHOWAPI_APPID)
								.setParams("star",StarUtils.getStarCode(starNum))
								.setParams("showapi_sign", SHOWAPI_SIGN)
								.success(new ISuccess() {
									@Override
									public void onSuccess(String result) {
										// The new result replaces starBean. It relies on
										// starItemBean existing, which needs the star row
										// to have been built in getIndexData.
										starBean=new GSONUtil<StartBean>().JsonStrToObject(result,StartBean.class);
										starItemBean.startItemBean=starBean;
										verbalTrickAdapter.notifyDataSetChanged();
									}
								})

								.failure(new IFailure() {
									@Override
									public void onFailure() {
										// A failed request only logs. starItemBean and the list
										// stay as they were, and no redraw happens.
										Log.e("w","dddddd");
									}
								})
								.build()
								.get();
					}
						break;
				}

			}
		});
		// Item-click handler: it branches on the id of the item's root view. Each case reads what
		// it needs from the view's tags or from the row at the clicked position.
		verbalTrickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()){
					case R.id.video_item:
					{
						// On this item-click path, the same video id's tag is read as a
						// VideoItemBean.
						VideoItemBean videoItemBean=(VideoItemBean)view.getTag();
						CommonUtils.isMemberCanWatchVideo(_mActivity, videoItemBean.videoLink, videoItemBean.showVip,false);
					}
					break;
					case R.id.lt_question_time:{
						// Reads questionTimeBean from the row at the clicked position in
						// verbalTrickItemBeans.
						QuestionTimeBean questionTimeBean=verbalTrickItemBeans.get(position).questionTimeBean;
						_mActivity.start(QuestionListFragment.newInstance(questionTimeBean.id,questionTimeBean.title));
					}
						break;
					case R.id.lt_get_gift://获取礼品
						_mActivity.start(LoveValuableFragment.newInstance());
						break;
					case R.id.rlt_list_item:{
						String articleId=(String)view.getTag();
						// showVip is stored under the key R.id.showVip, apart from the plain tag
						// that holds the article id, and is unboxed to int here.
						int showVip=(int)view.getTag(R.id.showVip);
						String articleUrl= CST_APPINFO.ARTICLE_URL +articleId;
						CommonUtils.isMemberCanWatch(_mActivity,articleId,articleUrl,"内容详情",2,showVip);
					}
					break;
				}

			}
		});
	}

	private void FloatWindowInit() {
		// Builds the floating icon only when FloatWindow.get() returns null, so calling this again
		// does not build a second window.
		if (FloatWindow.get() == null) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(R.mipmap.icon_launcher);
			FloatWindow
					.with(RainBow.getApplication())
					.setDesktopShow(true)               //桌面显示
					.setView(imageView)
					.setMoveType(3)
					.setMoveStyle(500L, new AccelerateInterpolator())
					.build();
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With FLAG_ACTIVITY_SINGLE_TOP, tapping the icon reuses MainFiveActivity when
					// it is already on top. If the PendingIntent has been cancelled, startActivity
					// opens it directly instead.
					Intent intent = new Intent(getActivity(), MainFiveActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
					try {
						pendingIntent.send();
					} catch (PendingIntent.CanceledException e) {
						startActivity(intent);
					}
				}
			});
		}

	}

	private void addTop(){
		// Always appends a type-12 row and then a type-2 row. The banner row (type 1) follows only
		// when banners is non-null, and an empty banner list still gets a row.
		VerbalTrickItemBean verbalTrickItemBean2=new VerbalTrickItemBean();
		verbalTrickItemBean2.ViewType=12;
		verbalTrickItemBeans.add(verbalTrickItemBean2);
		VerbalTrickItemBean verbalTrickItemBean1=new VerbalTrickItemBean();
		verbalTrickItemBean1.ViewType= 2;
		verbalTrickItemBeans.add(verbalTrickItemBean1);
		if (mHomePageBean.data.banners!=null){
			VerbalTrickItemBean verbalTrickItemBean = new VerbalTrickItemBean();
			verbalTrickItemBean.ViewType = 1;
			verbalTrickItemBean.bannerList = mHomePageBean.data.banners;
			verbalTrickItemBeans.add(verbalTrickItemBean);
		}
	}
	private void addFM(){
		List<FMItemBean>excellenceFms=mHomePageBean.data.excellenceFms;
		// A null or empty FM list adds nothing. Otherwise it appends a type-8 title row for "严选FM"
		// followed by a type-7 row holding the list.
		if (excellenceFms!=null&&excellenceFms.size()>0){
			VerbalTrickItemBean verbalTrickItemBean4=new VerbalTrickItemBean();
			verbalTrickItemBean4.ViewType=8;
			HomeTitleItemBean titleItemBean=new HomeTitleItemBean();
			titleItemBean.titleName="严选FM";
			verbalTrickItemBean4.titleItemBean=titleItemBean;
			verbalTrickItemBeans.add(verbalTrickItemBean4);
			/*
				精选
			 */
			VerbalTrickItemBean verbalTrickItemBean5=new VerbalTrickItemBean();
			verbalTrickItemBean5.ViewType=7;
			verbalTrickItemBean5.fmItemBeans=excellenceFms;
			verbalTrickItemBeans.add(verbalTrickItemBean5);
		}
	}
	private void addGanhuo(){
		// Works like addFM: a type-8 "严选干货" title row and a type-29 row, both appended only when
		// articleExcellences is non-empty.
		if (mHomePageBean.data.articleExcellences!=null&&mHomePageBean.data.articleExcellences.size()>0){
			VerbalTrickItemBean verbalTrickItemBean6=new VerbalTrickItemBean();
			verbalTrickItemBean6.ViewType=8;
			HomeTitleItemBean titleItemBean2=new HomeTitleItemBean();
			titleItemBean2.titleName="严选干货";
			verbalTrickItemBean6.titleItemBean=titleItemBean2;
			verbalTrickItemBeans.add(verbalTrickItemBean6);
			VerbalTrickItemBean verbalTrickItemBean7=new VerbalTrickItemBean();
			verbalTrickItemBean7.ViewType=29;
			verbalTrickItemBean7.excellences=mHomePageBean.data.articleExcellences;
			verbalTrickItemBeans.add(verbalTrickItemBean7);
		}
	}

	private void getIndexData(){
		// POSTs index/info with the app version, the stored token, equipmentType 2 and the banner
		// version number. Rows are appended to the list without clearing it first.
		String token=(String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN,"");
		RestClient.builder()
				.setUrl("index/info")
				.setParams("version",DeviceUtils.getAppVersionName(_mActivity))
				.setParams("token",token)
				.setParams("equipmentType", 2)
				.setParams("bannelVersionNum",CST_APPINFO.BANNELVERSIONNUM)
				.success(new ISuccess() {
					@Override
					public void onSuccess(String result) {
						// The raw reply is cached under HOMEDATA before parsing, so it is stored
						// even when the code is not 200.
						SPUtils.put(getActivity(),CST_APPINFO.HOMEDATA,result);
						mHomePageBean=new GSONUtil<HomePageBean>().JsonStrToObject(result,HomePageBean.class);
						// For an unparsable reply or any code other than 200, no rows are added
						// and getMyQuesion is never called. No notifyDataSetChanged follows in
						// that case.
						if (mHomePageBean != null && mHomePageBean.code == 200)
						{
							if (mHomePageBean.data.linkInfo!=null&&mHomePageBean.data.linkInfo.linkWechat!=null){
								SPUtils.put(_mActivity,CST_APPINFO.WECHAT,mHomePageBean.data.linkInfo.linkWechat);
								// The pay-success message is saved only inside the WeChat branch,
								// so it is skipped whenever linkInfo or linkWechat is null.
								SPUtils.put(_mActivity,CST_APPINFO.PAY_SUCCESS_MSG,mHomePageBean.data.paySuccessMessage);
							}
							// Rows follow call order: top rows, FM, articles, the type-4 row, the
							// zodiac rows, then the optional star row. For example, with banners
							// and both lists present, that makes 12, 2, 1, 8, 7, 8, 29, 4, 8, 20,
							// 14.
							addTop();
							addFM();
							addGanhuo();
							VerbalTrickItemBean verbalTrickItemBean4=new VerbalTrickItemBean();
							verbalTrickItemBean4.ViewType=4;
							// The type-4 row is always appended, even when excellences and
							// loveTypes are null.
							verbalTrickItemBean4.excellences=mHomePageBean.data.excellences;
							verbalTrickItemBean4.loveTypes=mHomePageBean.data.loveTypes;
							verbalTrickItemBeans.add(verbalTrickItemBean4);

							addShengxiao();

							if (isAddStar){
								starItemBean=new VerbalTrickItemBean();
								starItemBean.ViewType=14;
								// The row uses starBean as it stands. It stays null unless getStar
								// has filled it in beforehand.
								starItemBean.startItemBean=starBean;
								verbalTrickItemBeans.add(starItemBean);
							}

							if (mHomePageBean.data.version!=null){
								UpdateVersionDownload.CheckVersion(_mActivity, false, mHomePageBean.data.version);
							}
							getMyQuesion();//获取我的提问的列表
						}

					}
				})
				.error(new IError() {
					@Override
					public void onError(int code, String msg) {
						// An error only logs and shows a toast with the message. No rows are added
						// and the list is not redrawn.
						Log.e("index_response",msg);
						ToastUtil.showShort(_mActivity,msg);
					}
				}).build().post();
	}

	private void addShengxiao(){
		// Always appends a type-8 "生肖运势" title row and then an empty type-20 row. The add calls
		// fix that order, not the order the objects are created in.
		VerbalTrickItemBean verbalTrickItemBean3=new VerbalTrickItemBean();
		verbalTrickItemBean3.ViewType=8;
		HomeTitleItemBean titleItemBean1=new HomeTitleItemBean();
		titleItemBean1.titleName="生肖运势";
		verbalTrickItemBean3.titleItemBean=titleItemBean1;
		VerbalTrickItemBean verbalTrickItemBean6=new VerbalTrickItemBean();
		verbalTrickItemBean6.ViewType=20;
		verbalTrickItemBeans.add(verbalTrickItemBean3);
		verbalTrickItemBeans.add(verbalTrickItemBean6);
	}
	private void getStar(){
		// Fetches the star fortune for starNum and then runs getIndexData whatever the outcome.
		// isAddStar carries that outcome so the star row is added only after a success.
		RestClient.builder()
				.setUrl("https://route.showapi.com/872-1")
				.setParams("showapi_appid",SHOWAPI_APPID)
				.setParams("star",StarUtils.getStarCode(starNum))
				.setParams("showapi_sign", SHOWAPI_SIGN)
				.success(new ISuccess() {
					@Override
					public void onSuccess(String result) {
						starBean=new GSONUtil<StartBean>().JsonStrToObject(result,StartBean.class);
						isAddStar=true;
						getIndexData();
					}
				})
				.failure(new IFailure() {
					@Override
					public void onFailure() {
						isAddStar=false;
						getIndexData();
					}
				})
				.build()
				.get();
	}
	/**
	 * Fetches only page 1. On success, failure and error alike it goes on to getLovePeriod, which
	 * reads myQuestionListBean (still null when this request has not succeeded).
	 */
	private void getMyQuesion(){
		String token=(String) SPUtils.get(getActivity(), CST_APPINFO.TOKEN,"");
		RestClient.builder()
				.setUrl("youaskianswer/my/question")
				.setParams("page",1)
				.setParams("token",token)
				.success(new ISuccess() {
					@Override
					public void onSuccess(String result) {
						myQuestionListBean=new GSONUtil<MyQuestionListBean>().JsonStrToObject(result,MyQuestionListBean.class);
						getLovePeriod();
					}
				})
				.failure(new IFailure() {
					@Override
					public void onFailure() {
						getLovePeriod();
					}
				})
				.error(new IError() {
					@Override
					public void onError(int code, String msg) {
						getLovePeriod();
					}
				})
				.build()
				.post();
	}

	private void getLovePeriod(){
		// Last step of the chain. On code 200 it appends a type-8 "恋爱帮帮忙" title, a type-16 row
		// listing every question time, and a type-18 row. Every outcome ends in
		// notifyDataSetChanged.
		RestClient.builder()
				.setUrl("youaskianswer/time")
				.success(new ISuccess() {
					@Override
					public void onSuccess(String result) {
						QuestionTimeBean questionTimeBeans=new GSONUtil<QuestionTimeBean>().JsonStrToObject(result,QuestionTimeBean.class);
						if (questionTimeBeans!=null&&questionTimeBeans.code==200){
							VerbalTrickItemBean verbalTrickItemBean = new VerbalTrickItemBean();
							verbalTrickItemBean.ViewType = 8;
							HomeTitleItemBean titleItemBean2=new HomeTitleItemBean();
							titleItemBean2.titleName="恋爱帮帮忙";
							verbalTrickItemBean.titleItemBean = titleItemBean2;
							verbalTrickItemBeans.add(verbalTrickItemBean);
							VerbalTrickItemBean verbalTrickItemBean1=new VerbalTrickItemBean();
							verbalTrickItemBean1.questionTimeBeanList=new ArrayList<>();
							verbalTrickItemBean1.ViewType=16;
							// Only the first question of page 1 goes on the home row. A null bean
							// or an empty list leaves homePageMyQuestion null.
							if (myQuestionListBean!=null&&myQuestionListBean.data!=null){
								if (myQuestionListBean.data.size()>0){
									verbalTrickItemBean1.homePageMyQuestion=new HomePageMyQuestion();
									verbalTrickItemBean1.homePageMyQuestion.answer=myQuestionListBean.data.get(0).answer;
									verbalTrickItemBean1.homePageMyQuestion.id=myQuestionListBean.data.get(0).id;
									verbalTrickItemBean1.homePageMyQuestion.problem=myQuestionListBean.data.get(0).problem;
								}
							}
							// Each entry gets its index as position and a remark from
							// questionTimeTable. The type-5 wrapper is not appended; only its
							// questionTimeBean goes into the type-16 row's list.
							for (int i=0;i<questionTimeBeans.data.size();i++){
								VerbalTrickItemBean verbalTrickItemBean2=new VerbalTrickItemBean();
								verbalTrickItemBean2.ViewType=5;
								verbalTrickItemBean2.questionTimeBean=questionTimeBeans.data.get(i);
								verbalTrickItemBean2.questionTimeBean.position=i;
								if(i<questionTimeTable.length)
									verbalTrickItemBean2.questionTimeBean.remark=questionTimeTable[i];
								else
									verbalTrickItemBean2.questionTimeBean.remark=questionTimeTable[0];
								verbalTrickItemBean1.questionTimeBeanList.add(verbalTrickItemBean2.questionTimeBean);
							}
							verbalTrickItemBeans.add(verbalTrickItemBean1);

							VerbalTrickItemBean verbalTrickItemBean3=new VerbalTrickItemBean();
							verbalTrickItemBean3.ViewType=18;
							// mHomePageBean is non-null at this point, because the chain only
							// starts after getIndexData parsed a reply with code 200.
							verbalTrickItemBean3.questionBeanList=mHomePageBean.data.youAskIAnswers;
							verbalTrickItemBeans.add(verbalTrickItemBean3);
						}
						verbalTrickAdapter.notifyDataSetChanged();
					}
				})
				.failure(new IFailure() {
					@Override
					public void onFailure() {
						verbalTrickAdapter.notifyDataSetChanged();
					}
				})
				.error(new IError() {
					@Override
					public void onError(int code, String msg) {
						verbalTrickAdapter.notifyDataSetChanged();
					}
				})
				.build()
				.post();
	}

	@Override
	public void onItemChildClick(View view, int childPositiong,String id,String title)
	{
		// Adapter callback for a sub-item: when isActivate is set it opens the list for the given
		// id and title, otherwise it asks for an activation code.
		if (isActivate)
		{
			_mActivity.start(VerbalTrickListFragment.newInstance(null,id,title));
		}else
		{
			DialogShow();
		}

	}

	public void DialogShow()
	{
		// The confirm callback ignores empty input, and cancel does nothing, so only a non-empty
		// code reaches ActivateCode.
		new ConfirmDialog(_mActivity, "请关注xxx公众号领取激活码", new ConfirmDialog.OnConfirmClickListener() {
			@Override
			public void onConfirm(String etTxt)
			{
				if (!TextUtils.isEmpty(etTxt))
				{
					ActivateCode(etTxt);
				}
			}

			@Override
			public void onCancel()
			{

			}
		}, "请输入激活码");
	}

	private void ActivateCode(String etTxt)
	{
		// POSTs word/check with the stored token and the entered code. A reply with code 200 shows
		// a success toast; any other reply shows its message.
		String token=(String)SPUtils.get(_mActivity, CST_APPINFO.TOKEN,"");
		RestClient.builder()
				.setUrl("word/check")
				.setParams("token",token)
				.setParams("code",etTxt)
				.success(new ISuccess() {
					@Override
					public void onSuccess(String result)
					{
						BaseBean bean=new GSONUtil<BaseBean>().JsonStrToObject(result,BaseBean.class);
						if (bean != null && bean.code == 200)
						{
							ToastUtil.showShort(_mActivity,"激活成功");
						}else
						{
							ToastUtil.showShort(_mActivity,bean.message);
						}
					}
				})
				.build()
				.post();
	}

	@Override
	public void onBannerChildClick(int curPos, BannerBean bannerBean)
	{
		// The type selects the action: for an article the value is both the id and the suffix of
		// ARTICLE_URL, while a link uses bannerBean.url instead. A type outside 0 to 3 opens
		// nothing.
		int type=bannerBean.type;
		String value=bannerBean.value;
		//type：0：文章  1：视频  2：课程 3：链接
		if (type==0)
		{
			_mActivity.start(WebViewFragment.newInstance(value,CST_APPINFO.ARTICLE_URL + value,"文章详情", 2));
		}
		if (type==1)
		{
			PLVideoViewNewActivity.Launch(getActivity(),value,false);
		}
		if (type==2)
		{
			_mActivity.start(VideoCourseDetailFragment.newInstance("课程详情",value));
		}
		if (type==3)
		{
			_mActivity.start(WebViewFragment.newInstance("",bannerBean.url,"",1));
		}
	}
	private void getVerbalTrickAuth(){
		// POSTs rights/words/switch with the stored token and shows a loading view during the
		// request.
		String token=(String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN,"");
		RestClient.builder()
				.setUrl("rights/words/switch")
				.setParams("token",token)
				.setLoadingView(_mActivity)
				.success(new ISuccess() {
					@Override
					public void onSuccess(String result) {
						JsonParser parser = new JsonParser();
						JsonElement element = parser.parse(result);
						JsonObject rootObject = element.getAsJsonObject();
						// The instanceof test yields null both for a missing "data" key and for a
						// JSON null, since neither is a JsonObject.
						JsonObject object =rootObject.get("data") instanceof JsonObject ? rootObject.getAsJsonObject("data") : null;
						// A reply without data, words or switch (an error reply) leaves both as they are.
						if (object!=null && object.has("words") && object.has("switch")){
							mWords=object.get("words").getAsString();
							mSwitch=object.get("switch").getAsString();
							if (mWords.equals("0") && mSwitch.equals("1")){
								getVerbalTrickRights();
							}
						}
					}
				})
				.build()
				.post();
	}
	private void getVerbalTrickRights(){
		// GETs rights/words/list. Each nested check must pass before mVerbalTrickBean is replaced
		// by the first entry.
		RestClient.builder()
				.setUrl("rights/words/list")
				.success(new ISuccess() {
					@Override
					public void onSuccess(String result) {
						MemberListBean memberListBean=new GSONUtil<MemberListBean>().JsonStrToObject(result,MemberListBean.class);
						if (memberListBean!=null){
							if (memberListBean.code==200){
								if(memberListBean.data!=null){
									if (memberListBean.data.size()>0){
										mVerbalTrickBean=memberListBean.data.get(0);
									}
								}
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
		// The switch state is fetched again only when the request code is 400 and the result code
		// is 200. Any other pair is passed to the base class alone.
		if (requestCode==400 && resultCode==200){
			getVerbalTrickAuth();
		}
	}
}
