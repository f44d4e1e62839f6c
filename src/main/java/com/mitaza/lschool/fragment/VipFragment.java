/*
 * Shows a membership purchase screen: it fetches the plan list from the server, shows the plans in
 * a three-column grid and lets the user pick a plan and a payment channel (WeChat or Alipay). The
 * chosen plan id and payment type are kept in fields that the click handler and the payment
 * request read. A purchase posts an order to the server and hands the returned payload to the
 * WeChat or Alipay SDK. Alipay results come back through a Handler. Success, and a successful
 * activation-code result, lead to a dialog offering to copy a stored WeChat id.
 */
package com.mitaza.lschool.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.adapter.MemberTypeAdapter;
import com.mitaza.lschool.alipay.PayResult;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.DataStringBean;
import com.mitaza.lschool.model.MemberListBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.DensityUtil;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.widget.GridSpacingItemDecoration;
import com.mitaza.lschool.widget.ModelDialog;
import com.mitaza.lschool.widget.MyRecyclerView;
import com.mitaza.lschool.widget.PaySuccessDialog;
import com.mitaza.lschool.wxpay.WxPay;

import java.util.ArrayList;
import java.util.List;

public class VipFragment extends RainBowDelagate implements View.OnClickListener {

    private LinearLayout ltContent;
    private ImageView imgVipLogo;
    private MyRecyclerView recyclerView;
    private RelativeLayout payorderAlipayRl;
    private ImageView imgAlipay;
    private ImageView zfbIv;
    private RelativeLayout payorderWechatRl;
    private ImageView imgWechat;
    private Button btOpen;
    private ImageView img_back;
    private LinearLayout lt_member_tips;
    private ImageView img_tips;
    private ImageView wxIv;
    private TextView tv_member_explain;
    private TextView tv_open_member_num;
    private Button bt_activation_code;
    private ImageView img_bottom_pic;
    private LinearLayout lt_bottom_pic;

    /**
     * Plan list handed to the adapter; the list request's callback clears and refills it with the
     * server's entries.
     */
    private List<MemberListBean> data = new ArrayList<>();
    private int type=1; //支付类型， 1：微信；2:支付宝
    private MemberTypeAdapter memberTypeAdapter;
    /**
     * Stays null until the list loads or a grid item is tapped; the pay button checks it with
     * TextUtils.isEmpty before any order is created.
     */
    private  String memberEquityId ;  //所选会员权益id
    /**
     * Price of the selected plan, read only by the payment dialog's price label.
     */
    private double payPrice ;  //所选会员金额

    /**
     * Creates the fragment with an empty arguments Bundle, so nothing needs to be passed in to
     * open the screen.
     */
    public static VipFragment newInstance() {
        Bundle args = new Bundle();
        VipFragment fragment = new VipFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        // Layout resource id that the base delegate inflates before onBindView runs.
        return R.layout.fragment_open_member;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, "开通会员");

        // Starts the asynchronous list request, whose callback writes into the adapter and the
        // explanation text set up below.
        getMemberList();

        assignViews(view);
        onClickListener();

        memberTypeAdapter = new MemberTypeAdapter(data);
        recyclerView.setAdapter(memberTypeAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Three columns with 26 px spacing, with spacing also on the outer edges (the true flag).
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 26, true));

        memberTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped cell and copies its id and price into the selection fields, so
                // the next payment uses this plan and its description replaces the text below the
                // grid.
                memberTypeAdapter.setItemChecked(position);
                memberEquityId = memberTypeAdapter.getData().get(position).id;
                payPrice = memberTypeAdapter.getData().get(position).price;

                tv_member_explain.setText(memberTypeAdapter.getData().get(position).content);

            }
        });

        // The counter is stored under a key made from today's date plus "member", so the same
        // number shows all day and a new one is drawn the next day; 0 means nothing has been
        // stored yet for today.
        int number = (int) SPUtils.get(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "member", 0);
        if (number == 0) {
            // Math.random() is in [0,1), so this yields 100000 to 100999; e.g. 0.4567 gives
            // 100456.
            number = (int) (Math.random() * 1000 + 100000);
            SPUtils.put(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "member", number);
        }

        String sffa="已有<font color='#44A7F8'>"+number+"</font>人开通VIP，带你撩妹带你飞";
        // Html.fromHtml turns the font tag into a colour span so only the number is shown in blue.
        tv_open_member_num.setText(Html.fromHtml(sffa));

    }

    private void onClickListener() {
        payorderAlipayRl.setOnClickListener(this);
        payorderWechatRl.setOnClickListener(this);
        btOpen.setOnClickListener(this);
        bt_activation_code.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    /**
     * Looks up every view by id and wires the hidden "save" view to the same click handler used
     * for the other buttons.
     */
    private void assignViews(View v) {
        ltContent = (LinearLayout) v.findViewById(R.id.lt_content);
        imgVipLogo = (ImageView) v.findViewById(R.id.img_vip_logo);
        recyclerView = (MyRecyclerView) v.findViewById(R.id.recyclerView);
        payorderAlipayRl = (RelativeLayout) v.findViewById(R.id.payorder_alipay_rl);
        imgAlipay = (ImageView) v.findViewById(R.id.img_alipay);
        zfbIv = (ImageView) v.findViewById(R.id.zfb_iv);
        payorderWechatRl = (RelativeLayout) v.findViewById(R.id.payorder_wechat_rl);
        imgWechat = (ImageView) v.findViewById(R.id.img_wechat);
        img_back = v.findViewById(R.id.img_back);
        lt_member_tips = (LinearLayout) v.findViewById(R.id.lt_member_tips);
        wxIv = (ImageView) v.findViewById(R.id.wx_iv);
        btOpen = (Button) v.findViewById(R.id.bt_open);

        tv_member_explain = v.findViewById(R.id.tv_member_explain);
        bt_activation_code = v.findViewById(R.id.bt_activation_code);
        tv_open_member_num = v.findViewById(R.id.tv_open_member_num);
        lt_bottom_pic = v.findViewById(R.id.lt_bottom_pic);
        img_bottom_pic = v.findViewById(R.id.img_bottom_pic);
        v.findViewById(R.id.tv_save).setOnClickListener(this);



        int width = DensityUtil.getScreenWidth(_mActivity);
        // Keeps the 750:1008 aspect of the bottom picture at full screen width; multiplying before
        // dividing keeps integer precision, e.g. width 1080 gives 1088640 / 750 = 1451 px.
        int picHeight=width *1008 / 750;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(_mActivity), width *1008 / 750);
        lt_bottom_pic.setLayoutParams(layoutParams);

    }


    /**
     * Loads the membership plans with a GET, sending the banner version constant.
     */
    private void getMemberList() {
        RestClient.builder()
                .setUrl("rights/list")
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean memberListBean = new GSONUtil<MemberListBean>()
                                .JsonStrToObject(response, MemberListBean.class);
                        // Only a parsed response with code 200 updates the list; other codes or a
                        // null parse leave the grid unchanged.
                        if (memberListBean != null && memberListBean.code == 200) {
                            // Removing the list from itself empties it before the fresh entries
                            // are added.
                            data.removeAll(data);
                            data.addAll(memberListBean.data);

                            if (data.size()>0) {
                                // Preselects the first plan so the user can pay without tapping a
                                // cell; with an empty result the earlier selection fields stay as
                                // they were.
                                memberEquityId = data.get(0).id;
                                payPrice = data.get(0).price;
                                tv_member_explain.setText(memberTypeAdapter.getData().get(0).content);
                            }
                            // Lets the adapter reset its checked state for the new data before the
                            // grid redraws.
                            memberTypeAdapter.setIntData();
                            memberTypeAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .build()
                .get();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payorder_wechat_rl:
                // Switching payment type only swaps the two radio icons and updates type when the
                // choice actually changes; tapping the current option does nothing.
                if(type!=1){
                    wxIv.setImageResource(R.drawable.setting_select_red);
                    zfbIv.setImageResource(R.drawable.setting_default_black);
                    type=1;
                }
                break;
            case R.id.payorder_alipay_rl:
                if(type!=2){
                    wxIv.setImageResource(R.drawable.setting_default_black);
                    zfbIv.setImageResource(R.drawable.setting_select_red);
                    type=2;
                }
                break;
            case R.id.bt_activation_code:
                // This button starts the purchase, but only once a plan id exists, either from the
                // first loaded entry or from a tap.
                if (!TextUtils.isEmpty(memberEquityId)) {
                    startPay();
                }else {
                    ToastUtil.showShort(_mActivity,"请选择会员权益");
                }
                break;
            case R.id.tv_save:  //激活码激活
                // Opens the activation-code screen with request code 100; onFragmentResult reacts
                // when it returns result 200.
                startForResult(ActivationCodeFragment.newInstance(), 100);

                break;
            case R.id.img_back:
                pop();
                break;
        }
    }
    /**
     * Creates a payment order with a POST and routes the returned payload to the SDK that matches
     * type. Without a stored login token, it shows a toast and opens the login screen instead.
     */
    private void startPay() {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");

        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("payment/createPayment")
                    .setParams("token", token)
                    .setParams("id", memberEquityId)
                    .setParams("payType", type)
                    .setParams("orderType", 1)
                    .setParams("channelName", getString(R.string.channel))
                    .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean payBean = new GSONUtil<DataStringBean>()
                                    .JsonStrToObject(response, DataStringBean.class);

                            if (payBean != null && payBean.code == 200) {
                                // Both branches hand payBean.data straight to an SDK, which reads
                                // it as its signed request.
                                if(type==1){
                                    final WxPay wxPay=new WxPay(_mActivity, payBean.data, new WxPay.OnWxPayListener() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.showShort(_mActivity,"支付成功");
                                            CopyWechatDialog(2);
                                        }

                                        @Override
                                        public void onFailed(String data) {
                                            // Shows the SDK's failure text for 500 ms when it
                                            // gives one, otherwise a generic failure message.
                                            if (!TextUtils.isEmpty(data)) {
                                                ToastUtil.show(_mActivity, data, 500);
                                            } else {
                                                ToastUtil.show(_mActivity, "支付失败", 500);
                                            }
                                        }
                                    });
                                    wxPay.sendPayReq();
                                }else if(type==2){
                                    aliPay(payBean.data);
                                }

                            } else if (payBean != null) {
                                // For a non-200 code the code is passed to CommonUtils.LogOut
                                // first, then the server message is shown.
                                CommonUtils.LogOut(VipFragment.this, payBean.code);
                                ToastUtil.showShort(_mActivity, payBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            ToastUtil.showShort(_mActivity, "尚未登录，请登录后购买");
            _mActivity.start(LoginFragment.newInstance());
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw result
     * string is sent to mHandler with SDK_PAY_FLAG so the UI is updated on the handler's thread.
     */
    private void aliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(_mActivity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message codes that handleMessage switches on; the pay result arrives under SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(_mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        CopyWechatDialog(2);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(_mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        pop();
                    } else {
                        Toast.makeText(_mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Appends whatever object the message carries to the account check toast.
                    Toast.makeText(_mActivity, "账户检验结果：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the post-payment dialog from two stored preference strings, the message text and a
     * WeChat id. Nothing is built when no WeChat id is stored. Confirming copies the id and closes
     * this screen; cancelling just closes it.
     */
    private void CopyWechatDialog(int i) {
        String pay_success_msg = (String) SPUtils.get(getActivity(), CST_APPINFO.PAY_SUCCESS_MSG, "");
        String wechat = (String) SPUtils.get(getActivity(), CST_APPINFO.WECHAT, "");
        if (!TextUtils.isEmpty(wechat)) {
            PaySuccessDialog paySuccessDialog = new PaySuccessDialog(getActivity(), pay_success_msg, new PaySuccessDialog.OnConfirmClickListener() {
                @Override
                public void onConfirm(String msg) {
                    CommonUtils.copy(wechat);
                    ToastUtil.showShort(getActivity(), "复制成功");
                    pop();
                }

                @Override
                public void onCancel() {
                    pop();
                }
            });
            paySuccessDialog.setBtn_ConfirmText("复制微信号");
            // 1 is the activation-code path and 2 the payment path; any other value leaves the
            // dialog's default title.
            if (i == 1) {
                paySuccessDialog.setTitle("会员激活成功");
            }else if (i == 2 ) {
                paySuccessDialog.setTitle("会员开通成功");
            }

        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request 100 (the activation-code screen) with result 200 counts as a successful
        // activation.
        if (requestCode == 100 && resultCode == 200) {
            CopyWechatDialog(1);
        }
    }

    //支付dialog
    private void PayDialog() {
        final ModelDialog modelDialog = new ModelDialog(getActivity(), R.layout.layout_pay_dialog, R.style.normal_theme_dialog);
        RelativeLayout payorderWechatRl = (RelativeLayout) modelDialog.findViewById(R.id.payorder_wechat_rl);        //微信支付
        RelativeLayout payorderAlipayRl = (RelativeLayout) modelDialog.findViewById(R.id.payorder_alipay_rl);        //支付宝支付
        TextView tv_pay_price = (TextView) modelDialog.findViewById(R.id.tv_pay_price);
        // payPrice is a double concatenated as-is, so a price of 30 shows as "应付：￥30.0".
        tv_pay_price.setText("应付："+"￥"+payPrice);
        payorderAlipayRl.setOnClickListener(this);
        payorderWechatRl.setOnClickListener(this);
        modelDialog.show();
    }


}
