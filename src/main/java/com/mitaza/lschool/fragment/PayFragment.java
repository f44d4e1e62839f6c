/*
 * Single-item checkout. onBindView shows the title and price from the arguments. onClick keeps
 * payType in sync with the two radio icons. The pay button runs startPay, which checks for a
 * token, creates a payment on the server and hands the returned string to the WeChat or Alipay
 * SDK. Both payment paths end in paySuccess, which reports result code 200 to the caller and
 * closes the page.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.alipay.PayResult;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.DataStringBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.wxpay.WxPay;

/**
 * 单项购买：选微信或支付宝，payment/createPayment（orderType = type）后调起支付，
 * 支付成功时 setFragmentResult(200) 并返回
 */
public class PayFragment extends RainBowDelagate implements View.OnClickListener {
    /**
     * Item id sent to payment/createPayment.
     */
    private String id;
    private ImageView wxIv;
    private ImageView zfbIv;
    /**
     * Starts at 1, so WeChat is preselected until the user taps the Alipay row.
     */
    private int payType = 1; //支付类型， 1：微信；2:支付宝
    /**
     * The "type" argument, sent as orderType so the server knows what kind of item is being
     * bought.
     */
    private int orderType;

    public static PayFragment newInstance(String id, String price, String title, int type) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("price", price);
        args.putString("title", title);
        args.putInt("type", type);
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_pay;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "支付", true);
        // The arguments written by newInstance are read here, so the fragment must be created
        // through newInstance.
        id = getArguments().getString("id");
        orderType = getArguments().getInt("type");
        TextView tv_pay_title = rootView.findViewById(R.id.tv_pay_title);
        TextView tv_pay_price = rootView.findViewById(R.id.tv_pay_price);
        tv_pay_title.setText(getArguments().getString("title"));
        // The price string is shown exactly as passed, after a ￥ sign, with no number formatting.
        tv_pay_price.setText("￥" + getArguments().getString("price"));
        wxIv = rootView.findViewById(R.id.wx_iv);
        zfbIv = rootView.findViewById(R.id.zfb_iv);
        rootView.findViewById(R.id.payorder_wechat_rl).setOnClickListener(this);
        rootView.findViewById(R.id.payorder_alipay_rl).setOnClickListener(this);
        rootView.findViewById(R.id.bt_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payorder_wechat_rl:
                // Each choice swaps both icons, so exactly one option looks selected and matches
                // payType.
                payType = 1;
                wxIv.setImageResource(R.drawable.setting_select_red);
                zfbIv.setImageResource(R.drawable.setting_default_black);
                break;
            case R.id.payorder_alipay_rl:
                payType = 2;
                wxIv.setImageResource(R.drawable.setting_default_black);
                zfbIv.setImageResource(R.drawable.setting_select_red);
                break;
            case R.id.bt_pay:
                startPay();
                break;
        }
    }

    private void startPay() {
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        // Without a token the user is sent to login and no order is created.
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showShort(_mActivity, "尚未登录，请登录后购买");
            _mActivity.start(LoginFragment.newInstance());
            return;
        }
        RestClient.builder()
                .setUrl("payment/createPayment")
                .setParams("token", token)
                .setParams("id", id)
                .setParams("payType", payType)
                .setParams("orderType", orderType)
                .setParams("channelName", getString(R.string.channel))
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        DataStringBean payBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                        if (payBean != null && payBean.code == 200) {
                            // payType is read when the response arrives, not when the button was
                            // pressed.
                            if (payType == 1) {
                                // payBean.data, the server's payment string, goes to WxPay, which
                                // reports back through the listener; a failure with no message
                                // falls back to a generic text.
                                new WxPay(_mActivity, payBean.data, new WxPay.OnWxPayListener() {
                                    @Override
                                    public void onSuccess() {
                                        paySuccess();
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        ToastUtil.showShort(_mActivity, TextUtils.isEmpty(msg) ? "支付失败" : msg);
                                    }
                                }).sendPayReq();
                            } else {
                                aliPay(payBean.data);
                            }
                        } else if (payBean != null) {
                            // Non-200 codes are passed to CommonUtils.LogOut along with the
                            // fragment, and the server message is toasted; a null bean is ignored.
                            CommonUtils.LogOut(PayFragment.this, payBean.code);
                            ToastUtil.showShort(_mActivity, payBean.message);
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * PayTask.pay 会阻塞，放到子线程，结果回到主线程处理
     */
    private void aliPay(final String payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(_mActivity).pay(payInfo, true);
                // The status is checked and toasts or pop run back on the main thread, because the
                // worker thread must not touch the UI.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultStatus = new PayResult(result).getResultStatus();
                        // "9000" finishes the purchase and "8000" only reports a pending result,
                        // leaving the page open. Any other status, including null from an empty
                        // result, counts as failure.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            paySuccess();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShort(_mActivity, "支付结果确认中");
                        } else {
                            ToastUtil.showShort(_mActivity, "支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * setFragmentResult must come before pop so the caller can pick up result code 200 when this
     * page closes.
     */
    private void paySuccess() {
        ToastUtil.showShort(_mActivity, "支付成功");
        setFragmentResult(200, null);
        pop();
    }
}
