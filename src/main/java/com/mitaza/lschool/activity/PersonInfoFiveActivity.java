/*
 * Runs the personal-info and settings screen. The screen loads the profile from the server with
 * the stored token and lets the user replace the avatar by camera or gallery, then compresses and
 * uploads it. It also binds QQ or WeChat accounts, toggles a floating-window switch kept in
 * SPUtils, clears the cache, and logs out or deletes the account. onCreate runs onBindView, which
 * binds views, listeners and the temp file, then builds the Glide options before getUserInfo,
 * whose callbacks use them. Camera, gallery and overlay-permission results all return through
 * onActivityResult, told apart by request codes 1, 2 and 10. Logout and account deletion finish
 * with result 200, and a successful avatar upload sets result 300.
 */
package com.mitaza.lschool.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.file.FileUtil;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.MainApplication;
import com.mitaza.lschool.MainFiveActivity;
import com.mitaza.lschool.R;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BaseBean;
import com.mitaza.lschool.model.LoginBean;
import com.mitaza.lschool.qq.IQQSignInCallback;
import com.mitaza.lschool.qq.RainbowQQClient;
import com.mitaza.lschool.utils.BitmapUtils;
import com.mitaza.lschool.utils.DataCleanManager;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.utils.TakePhotoUtil;
import com.mitaza.lschool.wechat.IWeChatSignInCallback;
import com.mitaza.lschool.wechat.RainbowWeChat;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.mitaza.lschool.widget.GlideCircleWithBorder;
import com.mitaza.lschool.widget.InputPopupWindow;
import com.yhao.floatwindow.FloatWindow;

import java.io.File;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Every listed row routes its taps to onClick here, except the floating-window row, which gets its
 * own listener in onBindView.
 */
public class PersonInfoFiveActivity extends Activity implements View.OnClickListener {
    private LinearLayout ltUserHead;
    private LinearLayout ltNickname;
    private LinearLayout ltQqLogin;
    private LinearLayout ltWechatLogin;
    private LinearLayout ltLogout;
    private LinearLayout lt_back;
    private LinearLayout lt_clear;
    private LinearLayout lt_about_us;
    private LinearLayout settingParent;
    private LinearLayout lt_open_suspend;

    private ImageView settingUserTouxiang;
    private TextView tvNickname;
    private TextView tvQqLogin;
    private TextView tvWechatLogin;
    private TextView tv_topbar_title;
    private TextView tv_mobile_no;
    private TextView tv_clear;
    private TextView tv_about_us;
    private TextView tv_del;

    private TakePhotoUtil photoUtil;
    private ImageView img_open_suspend;

    /**
     * The file the camera writes to. initData creates it and showTakePhoto hands it to
     * TakePhotoUtil. onActivityResult reads its path back for request code 1, so it must be set
     * before the photo popup is first shown.
     */
    private File tempFile;

    /**
     * A circular crop with a 2-wide white border and a transparent placeholder, shared by the
     * profile load and both upload callbacks. It stays null until onBindView assigns it.
     */
    private RequestOptions options;

    private SupportActivity supportActivity;

    /**
     * Starts this screen with FLAG_ACTIVITY_NEW_TASK through a plain startActivity call on the
     * given activity.
     */
    public static void Launcher(SupportActivity supportActivity) {
        Intent intent = new Intent(supportActivity, PersonInfoFiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        supportActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person_info);
        onBindView();

        // The icon reflects the stored switch, and a missing key reads as false, so a first launch
        // shows the closed icon.
        if ((boolean) SPUtils.get(this, CST_APPINFO.SWITCH_SUSPEND, false)) {
            img_open_suspend.setImageResource(R.drawable.icon_suspend_open);
        } else {
            img_open_suspend.setImageResource(R.drawable.icon_suspend_close);
        }
    }

    /**
     * assignViews must run first, because initListener and the code below dereference the view
     * fields it fills.
     */
    public void onBindView() {
        assignViews();
        initListener();
        initData();

        // This must be assigned before getUserInfo, since that request's success callback passes
        // options to Glide.
        options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, getResources().getColor(R.color.white)))
                .placeholder(R.color.transparent);

        //获取用户信息
        getUserInfo();

        // If the size lookup throws, the trace is printed and the label keeps whatever text the
        // layout gives it.
        try {
            //缓存大小
            String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            tv_clear.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        lt_open_suspend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above without overlay permission, the tap only opens the system
                // overlay settings for this package with request code 10. The outcome is applied
                // in onActivityResult. Otherwise the tap flips the stored flag and the icon. This
                // branch never builds the floating window; only the code-10 result does that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !Settings.canDrawOverlays(PersonInfoFiveActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 10);
                } else {
                    if ((boolean) SPUtils.get(PersonInfoFiveActivity.this, CST_APPINFO.SWITCH_SUSPEND, false)) {
                        img_open_suspend.setImageResource(R.drawable.icon_suspend_close);
                        SPUtils.put(PersonInfoFiveActivity.this, CST_APPINFO.SWITCH_SUSPEND,  false);
                    } else {
                        img_open_suspend.setImageResource(R.drawable.icon_suspend_open);
                        SPUtils.put(PersonInfoFiveActivity.this, CST_APPINFO.SWITCH_SUSPEND,  true);
                    }
                }
            }
        });
    }

    private void initData() {
        // Resolves a fixed take.jpg under the app cache's image folder, so each capture overwrites
        // the previous one.
        tempFile = FileUtil.getExpectFile("take.jpg", MainApplication.CACHE_PATH + "/image/");
    }

    private void initListener() {
        ltUserHead.setOnClickListener(this);
        lt_back.setOnClickListener(this);
        ltNickname.setOnClickListener(this);
        ltLogout.setOnClickListener(this);
        ltWechatLogin.setOnClickListener(this);
        ltQqLogin.setOnClickListener(this);
        lt_clear.setOnClickListener(this);
        lt_about_us.setOnClickListener(this);
        tv_del.setOnClickListener(this);
    }

    private void assignViews() {
        tv_del = (TextView) findViewById(R.id.tv_del);
        settingParent = (LinearLayout) findViewById(R.id.setting_parent);
        ltUserHead = (LinearLayout) findViewById(R.id.lt_user_head);
        settingUserTouxiang = (ImageView) findViewById(R.id.setting_user_touxiang);
        ltNickname = (LinearLayout) findViewById(R.id.lt_nickname);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        ltQqLogin = (LinearLayout) findViewById(R.id.lt_qq_login);
        tvQqLogin = (TextView) findViewById(R.id.tv_qq_login);
        ltWechatLogin = (LinearLayout) findViewById(R.id.lt_wechat_login);
        tvWechatLogin = (TextView) findViewById(R.id.tv_wechat_login);
        tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
        ltLogout = (LinearLayout) findViewById(R.id.lt_logout);
        lt_back = (LinearLayout) findViewById(R.id.lt_back);
        tv_mobile_no = (TextView) findViewById(R.id.tv_mobile_no);
        lt_clear = (LinearLayout) findViewById(R.id.lt_clear);
        lt_about_us = (LinearLayout) findViewById(R.id.lt_about_us);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_about_us = (TextView) findViewById(R.id.tv_about_us);
        lt_open_suspend = (LinearLayout) findViewById(R.id.lt_open_suspend);
        img_open_suspend = (ImageView) findViewById(R.id.img_open_suspend);

        // The title is set in code because the layout is shared under the name
        // fragment_person_info.
        tv_topbar_title.setText("个人信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lt_back:
                finish();
                break;
            case R.id.lt_user_head:
                showTakePhoto();
                break;
            case R.id.lt_nickname:
                // The popup's callback only updates the nickname label; no request is sent from
                // here.
                new InputPopupWindow(this, settingParent, "修改昵称")
                        .setInputContentListener(new InputPopupWindow.InputContentListener() {
                            @Override
                            public void InputContent(String content) {
                                tvNickname.setText(content);
                            }
                        });
                break;
            case R.id.lt_qq_login:
                // Sign-in only starts while the label holds the exact text getUserInfo writes when
                // isQqBinding is not 1. Once a row shows bound, taps do nothing. Only the
                // two-argument success callback leads to bindQQ; the openId-only callback is
                // ignored.
                if (tvQqLogin.getText().toString().trim().equals("未绑定")) {
                    RainbowQQClient.getInstance().setIQQSignInCallback(new IQQSignInCallback() {
                        @Override
                        public void onSignInSuccess(String openId, String accessToken) {
                            bindQQ(openId, accessToken);
                        }

                        @Override
                        public void onSignInSuccess(String openId) {

                        }
                    }).QQSignIn(this);
                }
                break;
            case R.id.lt_wechat_login:
                // This follows the same rule as the QQ row, but WeChatSignIn takes no activity,
                // and the result still reaches bindWechat only through the two-argument callback.
                if (tvWechatLogin.getText().toString().trim().equals("未绑定")) {
                    RainbowWeChat.getInstance().setIWeChatSignInCallback(new IWeChatSignInCallback() {
                        @Override
                        public void onSignInSuccess(String openId, String accessToken) {
                            bindWechat(openId, accessToken);
                        }

                        @Override
                        public void onSignInSuccess(String openId) {

                        }
                    }).WeChatSignIn();
                }
                break;
            case R.id.lt_logout:
                startLoginOut();
                break;
            case R.id.lt_clear:
                // After clearing, the label is set straight to "0K" instead of asking
                // DataCleanManager for the size again.
                new ConfirmDialog(this, "确定清除缓存？", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        DataCleanManager.clearAllCache(PersonInfoFiveActivity.this);
                        ToastUtil.showShort(PersonInfoFiveActivity.this, "清除成功");
                        tv_clear.setText("0K");
                    }

                    @Override
                    public void onCancel() {

                    }

                }, "");
                break;
            case R.id.lt_about_us:
                AboutUsFiveActivity.Launch(this);
                break;
            case R.id.tv_del:
                // Account deletion only runs after the user confirms. Cancelling does nothing.
                new ConfirmDialog(this, " 账号注销后任何数据不可恢复，CP恋爱聊天神器不承担任何责任，请慎重！", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        delAccount();
                    }

                    @Override
                    public void onCancel() {

                    }

                }, "");
                break;
        }
    }

    /**
     * A code 200 reply clears the same four stored keys as startLoginOut and finishes with result
     * 200. Any other code shows the server message and keeps the session.
     */
    private void delAccount() {
        // With no stored token the empty string is sent, and the server's reply decides the
        // outcome.
        String token = (String) SPUtils.get(this, CST_APPINFO.TOKEN, "");

        RestClient.builder()
                .setUrl("user/login/del")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // An unparseable reply yields a null bean, which shows nothing and leaves
                        // the session as it is.
                        if (baseBean != null && baseBean.code == 200) {
                            ToastUtil.showShort(PersonInfoFiveActivity.this, "用户已注销");
                            SPUtils.remove(PersonInfoFiveActivity.this, CST_APPINFO.TOKEN);
                            SPUtils.remove(PersonInfoFiveActivity.this, CST_APPINFO.USER_HEAD_IMG);
                            SPUtils.remove(PersonInfoFiveActivity.this, CST_APPINFO.USER_NAME);
                            SPUtils.remove(PersonInfoFiveActivity.this, CST_APPINFO.ISVIP);
                            setResult(200);
                            finish();
                        } else if (baseBean != null) {
                            ToastUtil.showShort(PersonInfoFiveActivity.this, baseBean.message);
                        }
                    }

                })
                .build()
                .post();

    }

    /**
     * TakePhotoUtil is created once and reused, so it keeps tempFile across taps.
     * onRequestPermissionsResult calls photoUtil directly and so relies on this method having run
     * first.
     */
    private void showTakePhoto() {
        if (photoUtil == null) {
            photoUtil = new TakePhotoUtil(this, R.style.normal_theme_dialog, null);
            photoUtil.setTempFile(tempFile);
        }
        photoUtil.showPop(settingParent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 continues to the camera and code 2 to the gallery, the same codes
        // onActivityResult uses for their results. A denial, or an empty grant array, shows a
        // toast instead.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.takePhoto();
            } else {
                ToastUtil.showShort(this, "Permission Denied");
            }
        }

        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.choosePhoto();
            } else {
                ToastUtil.showShort(this, "Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path;
        // Code 10 is the return from the overlay-permission settings. Every other code is treated
        // as a possible photo result, and codes other than 1 and 2 leave path null.
        if (requestCode != 10) {
            path = null;
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                // When the stored device name is "zte", the capture arrives as a Bitmap in the
                // "data" extra and is first saved into tempFile. On other devices the file written
                // by the camera is used as is.
                if ("zte".equals(MainApplication.mobileName)) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    BitmapUtils.saveBitmap(tempFile.getAbsolutePath(), bitmap);
                }
                path = tempFile.getPath();
            } else if (requestCode == 2) {
                // The gallery result has no resultCode check. A null Intent, or one without data
                // (as when the picker is cancelled), leaves path null, so nothing is uploaded.
                if (data != null && !"".equals(data) && data.getData() != null) {
                    Uri uri = data.getData();
                    if (uri.toString().contains("content://")) {
                        path = BitmapUtils.getRealPathFromURI(uri, this);
                    } else {
                        path = uri.getPath();
                    }
                }
            }
            // An empty or null path skips the whole upload, so the avatar stays unchanged.
            if (!TextUtils.isEmpty(path)) {
                //文件压缩
                final String compressedPath = BitmapUtils.decodePath(path, 1000, 1000, 100);
                Log.e("path = ", compressedPath);

                final String token = (String) SPUtils.get(this, CST_APPINFO.TOKEN, "");
                // This is a multipart upload of the compressed file with a fixed headSculpture
                // name of head.jpg and the stored token.
                RestClient.builder()
                        .setUrl("user/detail/edit")
                        .setParams("headSculpture", "head.jpg")
                        .setParams("token", token)
                        .file(compressedPath)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                // Only a successful upload sets result 300, before the screen is
                                // left (by onDestroy the result has been delivered).
                                isRefreshMyInfo = true;
                                setResult(300);
                                Glide.with(PersonInfoFiveActivity.this)
                                        .load(compressedPath)
                                        .apply(options)
                                        .into(settingUserTouxiang);
                                ToastUtil.showShort(PersonInfoFiveActivity.this, "修改成功");
                            }
                        })
                        .failure(new IFailure() {
                            @Override
                            public void onFailure() {

                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(int code, String msg) {
                                Glide.with(PersonInfoFiveActivity.this)
                                        .load(compressedPath)
                                        .apply(options)
                                        .into(settingUserTouxiang);
                            }

                        })
                        .build()
                        .uploadAndParams();
            }
        } else {
            // On API levels below 23 the code-10 result does nothing, since that request is only
            // made on 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // resultCode is not consulted. The permission is re-read directly, and the stored
                // flag and icon follow it, whichever way the user left the settings screen.
                if (Settings.canDrawOverlays(this)) {
                    img_open_suspend.setImageResource(R.drawable.icon_suspend_open);
                    SPUtils.put(this, CST_APPINFO.SWITCH_SUSPEND,  true);

                    //初始化悬浮窗
                    FloatWindowInit();
                } else {
                    img_open_suspend.setImageResource(R.drawable.icon_suspend_close);
                    SPUtils.put(this, CST_APPINFO.SWITCH_SUSPEND,  false);
                }
            }
        }
    }

    //初始化悬浮窗
    private void FloatWindowInit() {
        // The floating view is built on the application context, so it is not tied to this
        // activity's lifetime. It shows on the desktop as well.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.icon_launcher);
        FloatWindow.with(RainBow.getApplication())
                .setDesktopShow(true)
                .setView(imageView)
                .setMoveType(3)
                .setMoveStyle(500, new AccelerateInterpolator())
                .build();

        // A tap brings MainFiveActivity forward with FLAG_ACTIVITY_SINGLE_TOP through a
        // PendingIntent. If that intent was cancelled, the same Intent is started directly from
        // this activity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonInfoFiveActivity.this, MainFiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pi = PendingIntent.getActivity(PersonInfoFiveActivity.this, 0, intent, 0);
                try {
                    pi.send();
                } catch (PendingIntent.CanceledException e1) {
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Like delAccount but for the endpoint, and any success response, whatever its code, clears
     * the stored session keys and finishes with result 200.
     */
    private void startLoginOut() {
        // Unlike delAccount, no reply parsing happens here, so even a server rejection clears the
        // four session keys locally.
        String token = (String) SPUtils.get(this, CST_APPINFO.TOKEN, "");

        RestClient.builder()
                .setUrl("user/login/out")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showShort(PersonInfoFiveActivity.this, "用户已注销");
                        SPUtils.remove(PersonInfoFiveActivity.this, CST_APPINFO.TOKEN);
                        SPUtils.remove(PersonInfoFiveActivity.this, CST_APPINFO.USER_HEAD_IMG);
                        SPUtils.remove(PersonInfoFiveActivity.this, CST_APPINFO.USER_NAME);
                        SPUtils.remove(PersonInfoFiveActivity.this, CST_APPINFO.ISVIP);
                        setResult(200);
                        finish();
                    }

                })
                .build()
                .post();

    }

    /**
     * Becomes true only in the upload success callback. onDestroy checks it and sets result 300
     * again.
     */
    private boolean isRefreshMyInfo = false;

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first. The refresh result is then reapplied from the flag.
        super.onDestroy();

        //设置返回数据更新我的信息
        if(isRefreshMyInfo){
            setResult(300);
        }
    }

    private void getUserInfo() {
        // The empty string stands in for a missing token, and the request shows a loading view
        // while it runs.
        String token = (String) SPUtils.get(this, CST_APPINFO.TOKEN, "");

        RestClient.builder()
                .setUrl("user/info")
                .setParams("token", token)
                .setLoadingView(this)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);

                        // On code 200 the reply's data fills the avatar, nickname, mobile and both
                        // binding labels. Any other code shows the server message, and a null bean
                        // shows nothing.
                        if (loginBean != null && loginBean.code == 200) {
                            LoginBean.LoginParamsBean loginParamsBean = loginBean.data;
                            Glide.with(PersonInfoFiveActivity.this)
                                    .load(loginParamsBean.portraitUrl)
                                    .apply(options)
                                    .into(settingUserTouxiang);
                            tvNickname.setText(loginParamsBean.name);

                            tv_mobile_no.setText(loginParamsBean.mobile);

                            // A flag of 1 gives the bound label. Any other value gives the unbound
                            // label, which is the exact text onClick checks before it starts
                            // WeChat sign-in.
                            if (loginBean.data.isWeiXinBinding == 1) {
                                tvWechatLogin.setText("已绑定");
                            } else {
                                tvWechatLogin.setText("未绑定");
                            }

                            // The QQ label follows the same rule: 1 means bound, and anything else
                            // lets a tap start QQ sign-in.
                            if (loginBean.data.isQqBinding == 1) {
                                tvQqLogin.setText("已绑定");
                            } else {
                                tvQqLogin.setText("未绑定");
                            }

                        } else if (loginBean != null) {
                            ToastUtil.showShort(PersonInfoFiveActivity.this, loginBean.message);
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * Sends the WeChat openId and accessToken with the stored token to the bind endpoint. An empty
     * token never reaches the server and instead shows a message asking the user to log in again.
     */
    private void bindWechat(String openId, String accessToken) {
        String token = (String) SPUtils.get(this, CST_APPINFO.TOKEN, "");


        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("user/bind/weixin")
                    .setParams("token", token)
                    .setParams("openId", openId)
                    .setParams("accessToken", accessToken)
                    .setLoadingView(this)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);

                            if (baseBean != null && baseBean.code == 200) {

                                ToastUtil.showShort(PersonInfoFiveActivity.this, "绑定成功");
                                // Setting the bound label here makes later taps on the row skip
                                // sign-in without reloading the profile.
                                tvWechatLogin.setText("已绑定");

                            } else if (baseBean != null) {
                                ToastUtil.showShort(PersonInfoFiveActivity.this, baseBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(this, "授权失败，请重新登录");
        }

    }

    /**
     * Mirrors bindWechat against the QQ bind endpoint, with the same empty-token check and the
     * same label update on code 200.
     */
    private void bindQQ(String openId, String accessToken) {
        String token = (String) SPUtils.get(this, CST_APPINFO.TOKEN, "");

        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("user/bind/qq")
                    .setParams("token", token)
                    .setParams("openId", openId)
                    .setParams("accessToken", accessToken)
                    .setLoadingView(this)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);

                            if (baseBean != null && baseBean.code == 200) {
                                ToastUtil.showShort(PersonInfoFiveActivity.this, "绑定成功");
                                // After a code-200 reply the QQ row shows bound, so onClick stops
                                // starting QQ sign-in for it.
                                tvQqLogin.setText("已绑定");
                            } else if (baseBean != null) {
                                ToastUtil.showShort(PersonInfoFiveActivity.this, baseBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(this, "授权失败，请重新登录");
        }
    }

    /**
     * onResume and onPause only forward to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
