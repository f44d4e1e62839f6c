/*
 * Drives a login screen that signs a user in either with a phone number and an SMS code or through
 * the QQ or WeChat clients, whose openId and token are then exchanged with the server. onBindView
 * looks up the views, sends every click to onClick, builds the shared 60-second countdown and
 * sizes the header from the screen width. onClick checks the input and dispatches to a login path;
 * each of the three login paths first requires the agreement checkbox. A successful login stores
 * the token and profile through SPUtils, calls MainFragment.LoginSuccess when one is found, and
 * pops this screen. The countdown is started after a code request, reset on code login and
 * cancelled in onDestroy.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.LoginBean;
import com.mitaza.lschool.qq.IQQSignInCallback;
import com.mitaza.lschool.qq.RainbowQQClient;
import com.mitaza.lschool.utils.CountDownTimerUtils;
import com.mitaza.lschool.utils.DensityUtil;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.wechat.IWeChatSignInCallback;
import com.mitaza.lschool.wechat.RainbowWeChat;
import com.mitaza.lschool.widget.AutoLinkStyleTextView;

import java.util.Date;
import java.util.WeakHashMap;

public class LoginFragment extends RainBowDelagate implements View.OnClickListener {
    private AutoLinkStyleTextView tv_agree;
    private CheckBox cb;
    private LinearLayout ltGreeting;
    private EditText etMobileNo;
    private EditText etCheckNo;
    private TextView tvCheckNo;
    private Button btnLogin;
    private TextView tv_tencent_login;
    private TextView tv_wechat_login;
    private ImageView img_bg_top;
    private LinearLayout lt_veritify_code_login;
    private ImageView imgClose;
    /**
     * Created once in initTimer during onBindView, so it is non-null before any click can start,
     * reset or cancel it.
     */
    CountDownTimerUtils countDownTimerUtils;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_login;
    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Must run before the listener calls below, which would otherwise act on null fields.
        assignViews(rootView);
        btnLogin.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        tvCheckNo.setOnClickListener(this);
        tv_wechat_login.setOnClickListener(this);
        tv_tencent_login.setOnClickListener(this);
        // Built here rather than in a field initializer because it needs tvCheckNo, which exists
        // only after assignViews.
        initTimer();

        int imgWidth = DensityUtil.getScreenWidth(_mActivity);
        // Worked example for a 1080 px wide screen: 1080 × 0.92 = 993.6, truncated to 993 px high.
        int imgHeigth = (int) (imgWidth * 0.92F);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(imgWidth, imgHeigth);
        // With 993 px height and 1080 px width this gives 248 and 135, so the image's top margin
        // is 348 px and the greeting is padded 135 px left and 248 px top.
        int marheigth = imgHeigth / 4;
        int margleft = imgWidth / 8;
        layoutParam.topMargin = 100 + marheigth;
        img_bg_top.setLayoutParams(layoutParam);
        ltGreeting.setPadding(margleft,marheigth,0,0);

        // Code login is only shown within the first days after packaging
        Date date = DateUtils.str2Date(CST_APPINFO.PACKAGING_TIME, "yyyy-MM-dd HH:mm");
        // Whole days between the packaging time and the current device time.
        long dayDiff = DateUtils.getDayDiff(date, new Date());

       // A result of 9 keeps the code-login panel visible; 10 or more hides it, leaving only the
       // QQ and WeChat buttons.
       if (dayDiff >= 10) {
            lt_veritify_code_login.setVisibility(View.GONE);
        } else {
            lt_veritify_code_login.setVisibility(View.VISIBLE);
        }
    }

    private void assignViews(View view) {
        imgClose = view.findViewById(R.id.img_close);
        ltGreeting = view.findViewById(R.id.lt_greeting);
        etMobileNo = view.findViewById(R.id.et_mobile_No);
        etCheckNo = view.findViewById(R.id.et_check_No);
        tvCheckNo = view.findViewById(R.id.tv_checkNo);
        btnLogin = view.findViewById(R.id.btn_login);
        tv_tencent_login = view.findViewById(R.id.tv_tencent_login);
        tv_wechat_login = view.findViewById(R.id.tv_wechat_login);
        img_bg_top = view.findViewById(R.id.img_bg_top);
        lt_veritify_code_login = view.findViewById(R.id.lt_veritify_code_login);
        tv_agree = view.findViewById(R.id.tv_agree);
        cb = view.findViewById(R.id.cb);

        // addStyle runs before the callback is set; the callback gets the index of the tapped
        // link, and any index other than 0 or 1 is ignored.
        tv_agree.addStyle();
        tv_agree.setOnClickCallBack(new AutoLinkStyleTextView.ClickCallBack() {
            @Override
            public void onClick(int index) {
                if (index == 1) {
                    // Index 1 opens the privacy policy page in a WebViewFragment pushed onto the
                    // activity's stack.
                    _mActivity.start(WebViewFragment.newInstance("", "http://app.example/protocol/info/376570691313819", "隐私政策", 1));
                } else if (index == 0) {
                    // Index 0 opens the user agreement page the same way.
                    _mActivity.start(WebViewFragment.newInstance("", "http://app.example/protocol/info/376570831159453", "用户协议", 1));
                }
            }
        });
    }

    private void initTimer() {
        // 60000 ms total with 1000 ms ticks gives 60 updates shown on tvCheckNo, the same view
        // that requests the code.
        countDownTimerUtils = new CountDownTimerUtils(tvCheckNo, 60000, 1000, _mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_checkNo:
                String mobileNo = etMobileNo.getText().toString().trim();
                // Only emptiness and length are checked: after trimming, the number must be
                // exactly 11 characters, so a 10-digit entry shows a toast and sends nothing.
                if (TextUtils.isEmpty(mobileNo) || mobileNo.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    return;
                }
                // Unlike the login paths, requesting a code does not require the agreement
                // checkbox.
                getSmsCode(mobileNo);
                break;
            case R.id.img_close:
                // As a child of MainFragment, closing calls the same LoginSuccess as a real login
                // before popping; a login page pushed on its own just pops.
                MainFragment main = (MainFragment) getParentFragment();
                // getParentFragment is null when this screen was not added as a child of
                // MainFragment, so the callback is skipped and only the pop runs.
                if (main != null) main.LoginSuccess();
                this.pop();
                break;
            case R.id.tv_tencent_login: //走QQ
                startQQLogin();
                break;
            case R.id.tv_wechat_login:  //走微信
                startWechatLogin();
                break;
            case R.id.btn_login:
                String mobileNo1 = etMobileNo.getText().toString().trim();
                String checkNo1 = etCheckNo.getText().toString().trim();
                // The same 11-character rule as the code request; the SMS code only has to be
                // non-empty, with no length check.
                if (TextUtils.isEmpty(mobileNo1) || mobileNo1.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(checkNo1)) {
                    ToastUtil.showShort(_mActivity, "请输入验证码");
                    return;
                }
                startLogin(mobileNo1, checkNo1);
                break;
            default:
                break;
        }
    }

    /**
     * 使用QQ登陆
     */
    private void startQQLogin() {
        // The callback is set before QQSignIn starts so the result reaches it; the single-argument
        // overload does nothing, and only the overload carrying the access token continues to the
        // server.
        if (cb.isChecked()) {
            RainbowQQClient.getInstance().setIQQSignInCallback(new IQQSignInCallback() {
                @Override
                public void onSignInSuccess(String openId) {

                }

                @Override
                public void onSignInSuccess(String openId, String accessToken) {
                    // Calls the public two-argument overload below, which posts to the QQ login
                    // endpoint.
                    startQQLogin(openId, accessToken);
                }
            }).QQSignIn(_mActivity);
        } else {
            ToastUtil.showShort(_mActivity, "请同意用户协议与隐私政策");
        }

    }

    /**
     * 使用微信登陆
     */
    private void startWechatLogin() {
        if (cb.isChecked()) {
            // Same pattern as QQ: the callback is registered first, and only the openId-plus-token
            // result goes on to the server.
            RainbowWeChat.getInstance().setIWeChatSignInCallback(new IWeChatSignInCallback() {
                @Override
                public void onSignInSuccess(String openId, String accessToken) {
                    startWechatLogin(openId, accessToken);
                }

                @Override
                public void onSignInSuccess(String openId) {

                }
            }).WeChatSignIn();
        } else {
            ToastUtil.showShort(_mActivity, "请同意用户协议与隐私政策");
        }

    }

    /**
     * 使用验证码登陆
     * @param mobileNo
     * @param checkNo
     */
    private void startLogin(String mobileNo, String checkNo) {
        if (cb.isChecked()) {
            // The same device id is sent as uniqueCode both here and when the code is requested.
            String deviceId = DeviceUtils.getUniqueId(_mActivity);
            RestClient.builder()
                    .setUrl("user/sms/login")
                    .setParams("phone", mobileNo)
                    .setParams("code", checkNo)
                    .setParams("uniqueCode", deviceId)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            GSONUtil<LoginBean> gsonUtil = new GSONUtil<>();
                            LoginBean jsonStrToObject = gsonUtil.JsonStrToObject(response, LoginBean.class);
                            // Login counts as successful only when the response parses and its
                            // code is 200; any other code shows the server's message, and an
                            // unparsable response shows nothing.
                            if (jsonStrToObject != null && jsonStrToObject.code == 200) {
                                //登录成功,保存用户信息
                                SPUtils.put(_mActivity, CST_APPINFO.TOKEN, jsonStrToObject.data.token);
                                SPUtils.put(_mActivity, CST_APPINFO.USER_NAME, jsonStrToObject.data.name);
                                SPUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, jsonStrToObject.data.portraitUrl);
                                SPUtils.put(_mActivity, CST_APPINFO.ISVIP, jsonStrToObject.data.vip);
                                etMobileNo.setText("");
                                etCheckNo.setText("");
                                // cancel stops the ticks, and onFinish is then called directly so
                                // the label's finish step runs now instead of when the 60 seconds
                                // run out.
                                countDownTimerUtils.cancel();
                                countDownTimerUtils.onFinish();
                                ToastUtil.showShort(_mActivity, "登录成功");
                                // The code path finds MainFragment through the parent, while the
                                // QQ and WeChat paths look it up through the activity.
                                MainFragment main = (MainFragment) getParentFragment();
                                if (null != main)
                                    main.LoginSuccess();
                                LoginFragment.this.pop();
                            } else if (jsonStrToObject != null) {
                                ToastUtil.showShort(_mActivity, jsonStrToObject.message);
                            }
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            // Transport or server errors only show the message; the inputs and the
                            // timer are left as they are.
                            ToastUtil.showShort(_mActivity, msg);
                        }
                    })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(_mActivity, "请同意用户协议与隐私政策");
        }

    }

    /**
     * 请求验证码
     * @param mobileNo
     */
    public void getSmsCode(String mobileNo) {
        String deviceId = DeviceUtils.getUniqueId(_mActivity);
        // Posts phone, device id and opt 1; the countdown starts only when this request succeeds.
        RestClient.builder()
                .setUrl("sms/check/code")
                .setParams("phone", mobileNo)
                .setParams("uniqueCode", deviceId)
                .setParams("opt", 1)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // tvCheckNo is made unclickable before the countdown starts, so no new
                        // request can be sent while the timer runs.
                        tvCheckNo.setClickable(false);
                        countDownTimerUtils.start();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * 微信登录成功后，判断手机是否已绑定，并保存用户信息
     * @param openId
     * @param accessToken
     */
    public void startWechatLogin(String openId, String accessToken) {
        // The request carries openId, accessToken and the app's bannelVersionNum constant.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM);

        RestClient.builder()
                .setUrl("user/weixin/login")
                .setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<LoginBean> gsonUtil = new GSONUtil<>();
                        LoginBean jsonStrToObject = gsonUtil.JsonStrToObject(response, LoginBean.class);
                        // Here success depends on data being present rather than on the response
                        // code, and no error callback is set for this request.
                        if (jsonStrToObject != null && jsonStrToObject.data != null) {
                            // Only a binding value of 1 stores the user and closes the screen; any
                            // other value does nothing, so the screen stays open.
                            if (jsonStrToObject.data.isMobileBinding == 1) {
                                //已绑定手机号
                                //登录成功,保存用户信息
                                SPUtils.put(_mActivity, CST_APPINFO.TOKEN, jsonStrToObject.data.token);
                                SPUtils.put(_mActivity, CST_APPINFO.USER_NAME, jsonStrToObject.data.name);
                                SPUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, jsonStrToObject.data.portraitUrl);
                                SPUtils.put(_mActivity, CST_APPINFO.ISVIP, jsonStrToObject.data.vip);
                                ToastUtil.showShort(_mActivity, "登录成功");
                                // findFragment searches the activity's fragments, so MainFragment
                                // is found whether or not it is this screen's parent.
                                MainFragment main = _mActivity.findFragment(MainFragment.class);
                                if (null != main)
                                    main.LoginSuccess();
                                LoginFragment.this.pop();
                            } else {
                                //未绑定手机号
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * 请求服务器登录接口
     * @param openId
     * @param accessToken
     */
    public void startQQLogin(String openId, String accessToken) {
        // The same three parameters as the WeChat request, sent to the QQ endpoint.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM);

        RestClient.builder()
                .setUrl("user/qq/login")
                .setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<LoginBean> gsonUtil = new GSONUtil<>();
                        LoginBean jsonStrToObject = gsonUtil.JsonStrToObject(response, LoginBean.class);
                        if (jsonStrToObject != null && jsonStrToObject.data != null) {
                            // As with WeChat, only a binding value of 1 completes login, and any
                            // other value leaves the screen as it is.
                            if (jsonStrToObject.data.isMobileBinding == 1) {
                                //已绑定手机号
                                //登录成功,保存用户信息
                                SPUtils.put(_mActivity, CST_APPINFO.TOKEN, jsonStrToObject.data.token);
                                SPUtils.put(_mActivity, CST_APPINFO.USER_NAME, jsonStrToObject.data.name);
                                SPUtils.put(_mActivity, CST_APPINFO.USER_HEAD_IMG, jsonStrToObject.data.portraitUrl);
                                ToastUtil.showShort(_mActivity, "登录成功");
                                // The activity-wide lookup is used here too, so LoginSuccess runs
                                // even when this screen was pushed on its own.
                                MainFragment main = _mActivity.findFragment(MainFragment.class);
                                if (null != main)
                                    main.LoginSuccess();
                                LoginFragment.this.pop();
                            } else {
                                //未绑定手机号
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating tvCheckNo once the fragment is destroyed;
        // this works because initTimer always ran in onBindView.
        countDownTimerUtils.cancel();
    }
}
