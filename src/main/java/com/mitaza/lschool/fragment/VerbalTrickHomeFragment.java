/*
 * Builds the home screen of the verbal-trick section as a vertical list: one banner row, one
 * search row and one row per category, filled from a POST to "word". On bind it starts three
 * requests: the page data, a check on "word/check", and a rights query on "rights/words/switch".
 * The rights query stores the words and switch flags, and when words is "0" and switch is "1" it
 * goes on to fetch the rights list. Category and banner taps open detail screens while the static
 * isActivate flag is true; otherwise they build the activation-code prompt. A fragment result with
 * request code 400 and result code 200 runs the rights query again.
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
import com.mitaza.lschool.adapter.HomeVerbalTrickAdapter;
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
 * 功能:话术首页
 */

public class VerbalTrickHomeFragment extends RainBowDelagate implements HomeVerbalTrickAdapter.VerbalTrickItemListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout verbal_refresh;
    private HomeVerbalTrickAdapter verbalTrickAdapter;
    /**
     * Backing list handed to the adapter; rows are only appended to it in getVerbalTrickData,
     * followed by a single adapter refresh.
     */
    private List<VerbalTrickItemBean> verbalTrickItemBeans = new ArrayList<>();
    /**
     * Static, so one value is shared by every instance of this fragment; it decides whether banner
     * and category taps navigate or show the activation prompt.
     */
    public static boolean isActivate = true;
    /**
     * Flag string from the rights query's "switch" field, kept as text and compared with "0" and
     * "1"; it stays "0" until a reply carries both fields.
     */
    private String mSwitch = "0";
    /**
     * Flag string from the rights query's "words" field; together with mSwitch, words "0" and
     * switch "1" leads to the rights list fetch.
     */
    private String mWords = "0";
    /**
     * First entry of the rights list, assigned only when that list comes back with code 200 and at
     * least one item; otherwise it stays null.
     */
    private MemberListBean mVerbalTrickBean;
    private ConfirmDialog confirmDialog = null;

    /**
     * Arguments are an empty Bundle, so the fragment carries no launch parameters.
     */
    public static VerbalTrickHomeFragment newInstance() {
        Bundle args = new Bundle();
        VerbalTrickHomeFragment fragment = new VerbalTrickHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_home_verbal_trick;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState,@NonNull View rootView) {
        setTopbar(rootView, "话术", true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        verbal_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.verbal_refresh);
        //不允许刷新
        verbal_refresh.setEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        //listview的方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        verbalTrickAdapter = new HomeVerbalTrickAdapter(_mActivity,verbalTrickItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        // The adapter is attached while the list is still empty; rows appear only after the "word"
        // request succeeds.
        recyclerView.setAdapter(verbalTrickAdapter);

        //获取首页数据
        getVerbalTrickData();
        //判断是否已激活
        judgeIsActivate();
        //点击查看更多跳转排行榜
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转排行榜
                _mActivity.start(VerbalTrickSearchFragment.newInstance());

            }
        });

        //获取该功能是否付费、关闭
        getVerbalTrickAuth();
    }

    /**
     * Builds a ConfirmDialog with an input field; its confirm callback receives the typed text as
     * msg.
     */
    public void DialogShow(){
        //提示弹框
        new ConfirmDialog(_mActivity, "请关注xxx公众号领取激活码", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String msg) {
                // Empty or null input is dropped here, so no activation request is sent without a
                // code.
                if (!TextUtils.isEmpty(msg)) {
                    ActivateCode(msg);
                }
            }
            @Override
            public void onCancel() {
            }
        },"请输入激活码");
    }

    private void getVerbalTrickData(){
        RestClient.builder()
                .setUrl("word")
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The whole reply is parsed into a page bean; a reply that fails to parse
                        // gives null and adds no rows.
                        VerbalTrickPageBean verbalTrickPageBean = new GSONUtil<VerbalTrickPageBean>().JsonStrToObject(response, VerbalTrickPageBean.class);
                        // Only code 200 builds rows; any other code leaves the list unchanged
                        // without a message, while transport errors go to the error callback's
                        // toast.
                        if (verbalTrickPageBean != null && verbalTrickPageBean.code == 200){
                            // Row types are banner 1, search 2 and category 3; for example, a
                            // reply with two categories yields four rows: banner, search,
                            // category, category.
                            VerbalTrickItemBean bannerItem = new VerbalTrickItemBean();
                            bannerItem.ViewType = 1;
                            bannerItem.bannerList = verbalTrickPageBean.data.banners;
                            verbalTrickItemBeans.add(bannerItem);
                            VerbalTrickItemBean searchItem = new VerbalTrickItemBean();
                            searchItem.ViewType = 2;
                            verbalTrickItemBeans.add(searchItem);
                            for (int i = 0;i<verbalTrickPageBean.data.categorys.size(); i++){
                                VerbalTrickItemBean categoryItem = new VerbalTrickItemBean();
                                categoryItem.ViewType = 3;
                                categoryItem.verbalTrickCategorys = verbalTrickPageBean.data.categorys.get(i);
                                verbalTrickItemBeans.add(categoryItem);
                            }
                            // A single full refresh after all rows are appended, rather than one
                            // notification per row.
                            verbalTrickAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity,msg);
                    }
                })
                .build()
                .post();
    }


    private void judgeIsActivate(){
        // The stored token defaults to an empty string, which is then sent as the token parameter
        // as is.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("word/check")
                .setParams("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String json) {
                        GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                        BaseBean bean = gsonUtil.JsonStrToObject(json, BaseBean.class);
                        if (bean != null){
                            int code = bean.code;
                        }
                    }
                }).build().post();
    }

    /**
     * Posts the token and the entered code to "word/check"; code 200 shows a success toast, any
     * other parsed code shows the server's message, and an unparsable reply shows nothing.
     */
    private void ActivateCode(String code){
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("word/check")
                .setParams("token",token)
                .setParams("code",code)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<BaseBean> bonUtil = new GSONUtil<>();
                        BaseBean bean = bonUtil.JsonStrToObject(response, BaseBean.class);
                        if (bean != null && bean.code == 200){
                            ToastUtil.showShort(_mActivity,"激活成功");
                        }else if (bean != null){
                            ToastUtil.showShort(_mActivity,bean.message);
                        }
                    }
                }).build().post();
    }

    private void getVerbalTrickAuth(){
        // Same token lookup as the other requests, with an empty string when none is stored.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token",token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JsonParser parser=new JsonParser();
                        // "data" is used only when it is a JSON object; null, a primitive or an
                        // array leads to the no-change path below.
                        JsonObject obj = parser.parse(response).getAsJsonObject();
                        JsonObject data = obj.get("data") instanceof JsonObject ? obj.getAsJsonObject("data") : null;
                        // A reply without data, words or switch (an error reply) leaves both flags as they are.
                        if (data != null && data.has("words") && data.has("switch")){
                            // getAsString accepts a JSON string or number, so a reply of 0 or "0"
                            // both store "0".
                            mWords = data.get("words").getAsString();
                            mSwitch = data.get("switch").getAsString();
                            // For example, words "0" with switch "1" fetches the rights list,
                            // while words "1", or switch "0", stops here.
                            if (mWords.equals("0") && mSwitch.equals("1")){
                                //获取权限列表
                                getVerbalTrickRights();
                            }
                        }
                    }
                }).build().post();
    }


    /**
     * Sent as a GET without a token; only the first entry of a successful, non-empty list is kept
     * in mVerbalTrickBean.
     */
    private void getVerbalTrickRights(){
        RestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<MemberListBean> gsonUtil = new GSONUtil<>();
                        MemberListBean bean = gsonUtil.JsonStrToObject(response, MemberListBean.class);
                        if (bean != null && bean.code == 200 && bean.data != null && bean.data.size() > 0){
                            mVerbalTrickBean = bean.data.get(0);
                        }
                    }
                }).build().get();
    }


    @Override
    public void onItemChildClick(View rootView,int position, String id,String name) {
        // The category id and name come from the adapter row and are passed on, with null as the
        // first argument to the list screen.
        if (isActivate){
            //跳转列表详情
            _mActivity.start(VerbalTrickListFragment.newInstance(null,id,name));
        }else{
            DialogShow();
        }
    }

    @Override
    public void onBannerChildClick(int position, BannerBean bannerList) {
        if (isActivate){
            // The banner's value is used both as the first argument and as the suffix of
            // ARTICLE_URL, with a fixed title and the mode value 2.
            _mActivity.start(WebViewFragment.newInstance(bannerList.value,CST_APPINFO.ARTICLE_URL + bannerList.value, "内容详情", 2));
        }else{
            DialogShow();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        switch (requestCode){
            // 400 is the request code this class passes to startForResult when opening the payment
            // screen.
            case 400:
                // Only result code 200 re-reads the rights flags; any other result from that
                // screen is ignored.
                if (resultCode == 200){
                    //获取该功能是否付费、关闭
                    getVerbalTrickAuth();
                }
                break;
            default:
                break;
        }
    }

    private void getVipDialog(){
        //自定义弹框提示
        confirmDialog = new ConfirmDialog(_mActivity, "开通会员或者永久搜索权限即可使用", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String msg) {
                _mActivity.start(VipFragment.newInstance());
            }
            @Override
            public void onCancel() {
                //支付功能开通
                startForResult(PayFragment.newInstance(mVerbalTrickBean.id,""+mVerbalTrickBean.price, mVerbalTrickBean.title, 3), 400);
            }
        },"");
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_CancelText("永久搜索权限");
        confirmDialog.setBtn_ConfirmText("会员充值");
        if (mWords.equals("0") && mSwitch.equals("0")){
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }
        confirmDialog.setBtnTextBold();
    }
}
