/*
 * Builds the speaking-tips home list and controls access to its content. onBindView sets up a
 * RecyclerView whose adapter shares verbalTrickItemBeans, then issues three requests. "word" fills
 * the list rows by ViewType, "word/check" sends the token, and "rights/words/switch" sets mWords
 * and mSwitch. Those flags may trigger "rights/words/list", which keeps the first purchasable
 * right in mVerbalTrickBean for the purchase dialog. Taps on category rows and banners pass
 * through the static isActivate flag: they open the content or an activation-code dialog. Screens
 * started for result with request code 400 cause the rights switch to be fetched again when they
 * return result 200.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.VerbalTrickAdapter;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BannerBean;
import com.mitaza.lschool.model.BaseBean;
import com.mitaza.lschool.model.MemberListBean;
import com.mitaza.lschool.model.VerbalTrickItemBean;
import com.mitaza.lschool.model.VerbalTrickPageBean;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 说话技巧主页
 */
public class VerbalTrickFragment extends RainBowDelagate implements VerbalTrickAdapter.VerbalTrickItemListener {

    private RecyclerView recyclerView;
    private VerbalTrickAdapter verbalTrickAdapter;
    /**
     * The same list instance is handed to VerbalTrickAdapter, so rows appended here show up after
     * notifyDataSetChanged.
     */
    private List<VerbalTrickItemBean> verbalTrickItemBeans = new ArrayList<>();
    private SwipeRefreshLayout verbal_refresh;
    //用户是否有权使用
    public static boolean isActivate = true;

    /**
     * First entry of the "rights/words/list" reply; getVipDialog reads its id, price and title for
     * PayFragment.
     */
    private MemberListBean mVerbalTrickBean;
    /**
     * Both flags start as "0" and are overwritten from "rights/words/switch"; words "0" with
     * switch "1" triggers loading the rights list, and both "0" hides the dialog's
     * permanent-purchase button.
     */
    private String mSwitch = "0";
    private String mWords = "0";
    private ConfirmDialog confirmDialog = null;

    public static VerbalTrickFragment newInstance() {
        Bundle args = new Bundle();
        VerbalTrickFragment fragment = new VerbalTrickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_verbal_trick;
    }

    /**
     * Pull-to-refresh is disabled, so the list is filled only by the request made here. The
     * adapter is attached to the still-empty list first, then the three requests are issued; each
     * reply is handled in its own callback.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        verbal_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.verbal_refresh);
        verbal_refresh.setEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        verbalTrickAdapter = new VerbalTrickAdapter(_mActivity, verbalTrickItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        recyclerView.setAdapter(verbalTrickAdapter);

        getVerbalTrickData();
        judgeIsActivate();

        // Header buttons inside the list rows: show and wallpaper open ExhibitionFragment in modes
        // 1 and 2, activation opens ActivationCodeFragment for result 400 (handled in
        // onFragmentResult), and the search box opens the search screen.
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.lt_show:
                        _mActivity.start(ExhibitionFragment.newInstance(1));
                        break;
                    case R.id.lt_wallpaper:
                        _mActivity.start(ExhibitionFragment.newInstance(2));
                        break;
                    case R.id.lt_activation_code:
                        startForResult(ActivationCodeFragment.newInstance(), 400);
                        break;
                    case R.id.search_contain:
                        _mActivity.start(VerbalTrickSearchFragment.newInstance());
                        break;
                    default:
                        break;
                }
            }
        });
        getVerbalTrickAuth();
    }

    /**
     * Shows a dialog with an input field hinted "请输入激活码"; only a non-empty key typed before
     * confirming is sent to ActivateCode, and cancel does nothing.
     */
    public void DialogShow() {
        new ConfirmDialog(_mActivity, "请关注xxx公众号领取激活码", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(final String key) {
                if (!TextUtils.isEmpty(key)) {
                    ActivateCode(key);
                }
            }
            @Override
            public void onCancel() {

            }
        }, "请输入激活码");
    }

    /**
     * 获取说话技巧列表
     */
    private void getVerbalTrickData() {
        // Sends the banner version number to "word" and, on a code-200 reply, appends rows in a
        // fixed order. Example with three categories: banner (type 1), options (type 4), search
        // (type 2), then three category rows (type 3), six rows in total. The rows are appended to
        // what the list already holds.
        RestClient.builder()
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .setUrl("word")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        VerbalTrickPageBean verbalTrickPageBean = new GSONUtil<VerbalTrickPageBean>().JsonStrToObject(response, VerbalTrickPageBean.class);
                        if (verbalTrickPageBean != null) {
                            if (verbalTrickPageBean.code == 200) {
                                //轮播图
                                VerbalTrickItemBean bannerItem = new VerbalTrickItemBean();
                                bannerItem.ViewType = 1;
                                bannerItem.bannerList = verbalTrickPageBean.data.banners;
                                verbalTrickItemBeans.add(bannerItem);
                                VerbalTrickItemBean optionItem = new VerbalTrickItemBean();
                                optionItem.ViewType = 4;
                                verbalTrickItemBeans.add(optionItem);
                                VerbalTrickItemBean searchItem = new VerbalTrickItemBean();
                                searchItem.ViewType = 2;
                                verbalTrickItemBeans.add(searchItem);
                                for (int i = 0; i < verbalTrickPageBean.data.categorys.size(); i++) {
                                    //分类列表部分
                                    VerbalTrickItemBean categoryItem = new VerbalTrickItemBean();
                                    categoryItem.ViewType = 3;
                                    categoryItem.verbalTrickCategorys = verbalTrickPageBean.data.categorys.get(i);
                                    verbalTrickItemBeans.add(categoryItem);
                                }
                                verbalTrickAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Request failures surface only as a toast with the library's message; the
                        // list stays as it was.
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    //判断当前用户是否有权查看
    private void judgeIsActivate() {
        // The token defaults to "" when none is stored and is posted as is.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (bean != null) {
                            int code = bean.code;
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * Posts the token together with the entered key to the same "word/check" endpoint used by
     * judgeIsActivate; code 200 shows "激活成功", any other code toasts the server's message, and an
     * unparseable reply shows nothing.
     */
    private void ActivateCode(final String key) {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)
                .setParams("code", key)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (bean != null) {
                            if (bean.code == 200) {
                                ToastUtil.showShort(_mActivity, "激活成功");
                            } else {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * Reads the reply with Gson's JsonParser instead of a bean so that a missing or non-object
     * "data" can be detected. Example: {"data":{"words":"0","switch":"1"}} sets both flags and
     * loads the rights list, while words "1" only stores the flags.
     */
    private void getVerbalTrickAuth() {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                        JsonObject data = jsonObject.get("data") instanceof JsonObject ? jsonObject.getAsJsonObject("data") : null;
                        // A reply without data, words or switch (an error reply) leaves both flags as they are.
                        if (data != null && data.has("words") && data.has("switch")) {
                            mWords = data.get("words").getAsString();
                            mSwitch = data.get("switch").getAsString();
                            if (mWords.equals("0") && mSwitch.equals("1")) {
                                getVerbalTrickRights();
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * Fetches the purchasable rights with a GET and no token. Only a code-200 reply with a
     * non-empty data list replaces mVerbalTrickBean, and then only with its first element;
     * otherwise the previous value, initially null, stays.
     */
    private void getVerbalTrickRights() {
        RestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean bean = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
                        if (bean != null) {
                            if (bean.code == 200) {
                                if (bean.data != null && bean.data.size() > 0) {
                                    mVerbalTrickBean = bean.data.get(0);
                                }
                            }
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * Category rows open VerbalTrickListFragment with a null first argument plus the category id
     * and title when access is granted, otherwise the activation dialog appears.
     */
    @Override
    public void onItemChildClick(View view, final int position, String id, String title) {
        if (isActivate) {
            _mActivity.start(VerbalTrickListFragment.newInstance(null, id, title));
        } else {
            DialogShow();
        }
    }

    @Override
    public void onBannerChildClick(final int position, BannerBean bannerBean) {
        if (isActivate) {
            // The banner's value is used both as the first argument and as the path appended to
            // ARTICLE_URL, opened in WebViewFragment mode 2 with the title "内容详情".
            _mActivity.start(WebViewFragment.newInstance(bannerBean.value, CST_APPINFO.ARTICLE_URL + bannerBean.value, "内容详情", 2));
        } else {
            DialogShow();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 400 is shared by the activation screen and PayFragment, so a result of 200
        // from either reloads the rights switch.
        if(requestCode == 400 && resultCode== 200){
            getVerbalTrickAuth();
        }
    }

    /**
     * Builds the membership prompt: confirm opens VipFragment, while cancel, relabelled "永久搜索权限",
     * starts PayFragment for result 400 with mVerbalTrickBean's id, its price as a string, its
     * title and mode 3. Both buttons are recoloured to text_blue and bolded, and the cancel button
     * is hidden when mWords and mSwitch are both "0".
     */
    private void getVipDialog() {
        confirmDialog = new ConfirmDialog(_mActivity, "开通会员或者永久搜索权限即可使用", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String position) {
                //前去开通会员
                _mActivity.start(VipFragment.newInstance());
            }

            @Override
            public void onCancel() {
                //永久使用
                startForResult(PayFragment.newInstance(mVerbalTrickBean.id, mVerbalTrickBean.price + "", mVerbalTrickBean.title, 3), 400);
            }
        }, "");
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_CancelText("永久搜索权限");
        confirmDialog.setBtn_ConfirmText("开通会员");
        if (mWords.equals("0") && mSwitch.equals("0")) {
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }
        confirmDialog.setBtnTextBold();
    }
}
