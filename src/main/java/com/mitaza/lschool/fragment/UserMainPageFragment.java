/*
 * Shows the signed-in user's "my" page: it binds the layout views, sends every tap through one
 * onClick switch that opens other screens, and reloads the profile each time the page becomes
 * visible. The stored token is the state shared by all of this. RefreshPageInfo sends it to
 * "user/info" and fills the avatar, VIP badge and name, and it caches the name, avatar URL and VIP
 * flag. When no token is stored, it tells the parent MainFragment that the user is logged out
 * instead. Logging out posts to "user/login/out" and, on success, clears the cached keys and the
 * QQ session, then runs the same refresh, which then finds no token.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.activity.PersonInfoFiveActivity;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.LoginBean;
import com.mitaza.lschool.qq.RainbowQQClient;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.mitaza.lschool.widget.GlideCircleWithBorder;

public class UserMainPageFragment extends RainBowDelagate implements View.OnClickListener {

    private ImageView imgSetting;
    private ImageView imgHead;
    private ImageView img_isvip_sign;
    private TextView tvName;
    private TextView tv_logout;
    private TextView tv_vip_time;

    private LinearLayout ltMyCousers;
    private LinearLayout ltMyCollects;
    private LinearLayout ltMyRecord;
    //联系客服
    private LinearLayout ltContactService;
    //用户信息
    private LinearLayout lt_text_my;

    private LinearLayout ltUserRecord;
    private RelativeLayout ltUserInfo;

    //帮助
    private LinearLayout lt_help;
    //设置
    private LinearLayout lt_setting;
    private LinearLayout lt_miji;
    private LinearLayout lt_emoji;
    //激活码
    private LinearLayout lt_activity_code;
    private LinearLayout lt_grade;
    private LinearLayout lt_vip;
    /**
     * Glide options built once in initData and applied to every avatar load in RefreshPageInfo;
     * placeholder, fallback and error all point to the default head drawable, so a null
     * portraitUrl or a failed load shows that image.
     */
    private RequestOptions options;
    private RelativeLayout rltOpenVip;

    /**
     * Creates the fragment with an empty argument Bundle; the page reads all its data from stored
     * preferences and the network, not from arguments.
     */
    public static UserMainPageFragment newInstance() {
        Bundle args = new Bundle();
        UserMainPageFragment fragment = new UserMainPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my;
    }

    /**
     * Order matters: assignViews fills the fields that initListener attaches to, and initData
     * builds options before any later refresh callback passes them to Glide.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);
        setTopbar(rootView, "我的", false);
        initData();
        initListener();
    }

    /**
     * Every listener is this fragment, so onClick tells the views apart by id; four more views
     * (show, voice list, activation code, verbal trick) get this listener directly inside
     * assignViews and are not kept as fields.
     */
    private void initListener() {
        ltUserInfo.setOnClickListener(this);
        rltOpenVip.setOnClickListener(this);
        ltMyCousers.setOnClickListener(this);
        ltMyCollects.setOnClickListener(this);
        ltMyRecord.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        ltContactService.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        lt_help.setOnClickListener(this);
        lt_setting.setOnClickListener(this);
        lt_miji.setOnClickListener(this);
        lt_emoji.setOnClickListener(this);
        lt_activity_code.setOnClickListener(this);
        lt_grade.setOnClickListener(this);
        lt_text_my.setOnClickListener(this);
    }

    private void initData() {
        // The transformation is built from GlideCircleWithBorder with the arguments 2 and the
        // white colour resolved from resources, then combined with the default-head drawable for
        // the loading, null and error states.
        options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, _mActivity.getResources().getColor(R.color.white)))
                .placeholder(R.drawable.icon_userhead_default)
                .fallback(R.drawable.icon_userhead_default)
                .error(R.drawable.icon_userhead_default);
    }

    private void assignViews(@NonNull View rootView) {
        imgSetting = rootView.findViewById(R.id.setting);
        lt_grade = rootView.findViewById(R.id.lt_grade);
        ltUserInfo = rootView.findViewById(R.id.lt_user_info);
        imgHead = rootView.findViewById(R.id.img_head);
        img_isvip_sign = rootView.findViewById(R.id.img_isvip_sign);
        tvName = rootView.findViewById(R.id.tv_name);
        tv_vip_time = rootView.findViewById(R.id.tv_vip_time);
        lt_help = rootView.findViewById(R.id.lt_help);
        lt_setting = rootView.findViewById(R.id.lt_setting);
        lt_miji = rootView.findViewById(R.id.lt_miji);
        lt_emoji = rootView.findViewById(R.id.lt_emoji);
        lt_activity_code = rootView.findViewById(R.id.lt_activity_code);
        ltUserRecord = rootView.findViewById(R.id.lt_user_record);
        ltMyCousers = rootView.findViewById(R.id.lt_my_cousers);
        ltMyCollects = rootView.findViewById(R.id.lt_my_collects);
        ltMyRecord = rootView.findViewById(R.id.lt_my_record);
        ltContactService = rootView.findViewById(R.id.lt_contact_service);
        rltOpenVip = rootView.findViewById(R.id.rlt_open_vip);
        tv_logout = rootView.findViewById(R.id.tv_logout);
        lt_text_my = rootView.findViewById(R.id.lt_text_my);
        lt_vip = rootView.findViewById(R.id.lt_vip);
        // These four views are looked up only to attach the click listener, because nothing else
        // on the page touches them afterwards.
        rootView.findViewById(R.id.lt_show).setOnClickListener(this);
        rootView.findViewById(R.id.lt_voice_list).setOnClickListener(this);
        rootView.findViewById(R.id.lt_activation_code).setOnClickListener(this);
        rootView.findViewById(R.id.lt_verbalzz_trick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id. Several ids lead to the same place: lt_setting,
        // lt_text_my, setting and lt_user_info all open PersonInfoFiveActivity. lt_activity_code
        // opens ActivationCodeFragment with no login check, while lt_activation_code checks the
        // token first.
        switch (v.getId()) {
            case R.id.lt_setting:
                PersonInfoFiveActivity.Launcher(_mActivity);
                break;
            case R.id.lt_emoji:
                _mActivity.start(PicIndexFragment.newInstance());
                break;
            case R.id.lt_show:
                _mActivity.start(ExhibitionFragment.newInstance(1));
                break;
            //激活码
            case R.id.lt_activity_code:
                _mActivity.start(ActivationCodeFragment.newInstance());
                break;
            case R.id.lt_miji:
                _mActivity.start(LoveValuableFragment.newInstance());
                break;
            case R.id.lt_voice_list:
                _mActivity.start(FMListFragment.newInstance(1));
                break;
            case R.id.lt_grade:
                _mActivity.start(IWant2FeedbackFragment.newInstance());
                break;
            case R.id.lt_help:
                // The help page URL is the app's base URL with "api/help/detail" appended, opened
                // in the in-app WebViewFragment with the title "使用帮助" and mode 1.
                String url = CST_APPINFO.BASE_URL + "api/help/detail";
                _mActivity.start(WebViewFragment.newInstance("", url, "使用帮助", 1));
                break;
            case R.id.lt_activation_code:
                // An empty stored token means no login, so the user is sent to LoginFragment; with
                // a token, the activation screen opens directly.
                String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
                if (!TextUtils.isEmpty(token)) {
                    _mActivity.start(ActivationCodeFragment.newInstance());
                } else {
                    _mActivity.start(LoginFragment.newInstance());
                }
                break;
            case R.id.lt_text_my:
            case R.id.setting:
            case R.id.lt_user_info:
                PersonInfoFiveActivity.Launcher(_mActivity);
                break;
            case R.id.lt_my_cousers:
                _mActivity.start(MyCouserListFragment.newInstance());
                break;
            case R.id.lt_my_collects:
                // MyCollectionFragment serves two entries: argument 1 for the collections entry
                // here and 2 for the record entry below.
                _mActivity.start(MyCollectionFragment.newInstance(1));
                break;
            case R.id.lt_my_record:
                _mActivity.start(MyCollectionFragment.newInstance(2));
                break;
            case R.id.rlt_open_vip:
                _mActivity.start(VipFragment.newInstance());
                break;
            case R.id.tv_logout:
                startLoginOut();
                break;
            case R.id.lt_verbalzz_trick:
                _mActivity.start(VerbalTrickHomeFragment.newInstance());
                break;
            case R.id.lt_contact_service:
                // The WeChat id comes from preferences with "" as the default; the dialog shows it
                // in its message, confirming copies that same string and shows a toast, and
                // cancelling does nothing. The confirm button is relabelled to "复制微信号" after
                // construction.
                String mwechat = (String) SPUtils.get(_mActivity, CST_APPINFO.WECHAT, "");
                ConfirmDialog confirmDialog = new ConfirmDialog(_mActivity, "有任何问题请添加导师微信咨询：" + mwechat, new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String key) {
                        CommonUtils.copy(mwechat);
                        ToastUtil.showShort(UserMainPageFragment.this._mActivity, "复制成功");
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "");
                confirmDialog.setBtn_ConfirmText("复制微信号");
                break;
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The profile reloads on every visibility change to shown, so edits made on other screens, or
     * a logout, appear when the user returns here.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        RefreshPageInfo();
    }

    //刷新页面数据
    private void RefreshPageInfo() {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("user/info")
                    .setParams("token", token)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LoginBean bean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                            if (bean != null) {
                                if (bean.code == 200) {
                                    LoginBean.LoginParamsBean data = bean.data;
                                    // The avatar loads from portraitUrl with the shared circular
                                    // options; the fallback drawable covers a null URL.
                                    Glide.with(_mActivity)
                                            .load(data.portraitUrl)
                                            .apply(options)
                                            .into(imgHead);

                                    // Only vip == 1 counts as a member: the badge and the expiry
                                    // line show, for example "会员到期" followed by vipTime. Any other
                                    // value hides both views.
                                    if (data.vip == 1) {
                                        img_isvip_sign.setVisibility(View.VISIBLE);
                                        tv_vip_time.setVisibility(View.VISIBLE);
                                        tv_vip_time.setText("会员到期" + data.vipTime);
                                    } else {
                                        img_isvip_sign.setVisibility(View.GONE);
                                        tv_vip_time.setVisibility(View.GONE);
                                    }

                                    // The name label is always set, even to an empty value, but
                                    // the name and avatar URL are cached only when non-empty, so
                                    // an empty field in the reply never overwrites a stored value.
                                    // The VIP flag is stored whatever its value.
                                    tvName.setText(data.name);
                                    if (!TextUtils.isEmpty(data.name)) {
                                        SPUtils.put(_mActivity, CST_APPINFO.USER_NAME, data.name);
                                    }
                                    if (!TextUtils.isEmpty(data.portraitUrl)) {
                                        SPUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, data.portraitUrl);
                                    }
                                    SPUtils.put(_mActivity, CST_APPINFO.ISVIP, data.vip);
                                } else {
                                    CommonUtils.LogOut(UserMainPageFragment.this, bean.code);
                                    ToastUtil.showShort(_mActivity, bean.message);
                                }
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            // No token: the cast expects the parent fragment to be a MainFragment, and a null
            // parent is skipped.
            MainFragment parentFragment = (MainFragment) getParentFragment();
            if (parentFragment != null) {
                parentFragment.LogoutSuccess();
            }
        }
    }

    /**
     * Sends the current token to "user/login/out" with no loading view and no error callback.
     * Local state changes only in the success callback: the token, avatar URL, name and VIP keys
     * are removed, the Tencent session from RainbowQQClient is logged out, and RefreshPageInfo
     * then reads an empty token and notifies the parent.
     */
    private void startLoginOut() {
        String token = (String) SPUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("user/login/out")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        SPUtils.remove(getActivity(), CST_APPINFO.TOKEN);
                        SPUtils.remove(getActivity(), CST_APPINFO.USER_HEAD_IMG);
                        SPUtils.remove(getActivity(), CST_APPINFO.USER_NAME);
                        SPUtils.remove(getActivity(), CST_APPINFO.ISVIP);
                        RainbowQQClient.getInstance().getTencent().logout(_mActivity);
                        RefreshPageInfo();
                    }
                })
                .build()
                .post();
    }
}
