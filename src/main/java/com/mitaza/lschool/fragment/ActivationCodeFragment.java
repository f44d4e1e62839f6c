/*
 * Screen for redeeming an activation code: the button reads and trims the input, and a non-empty
 * code is sent with the saved login token as a GET to activationCode. A code 200 reply shows a
 * success toast, sets result 200 for the fragment below and pops this one; other parsed replies
 * show the server message. Without a token the user is told to log in and the login fragment is
 * started instead.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.DataStringBean;
import com.mitaza.lschool.utils.SPUtils;

/**
 * 兑换激活码
 */
public class ActivationCodeFragment extends RainBowDelagate {

    private Button bt_activation_code;
    private EditText et_input;

    /**
     * The fragment takes no parameters, so its arguments are an empty Bundle.
     */
    public static ActivationCodeFragment newInstance(){
        Bundle args = new Bundle();
        ActivationCodeFragment fragment=new ActivationCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_activation_code;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTopbar(view, "激活码兑换");
        bt_activation_code = view.findViewById(R.id.bt_activation_code);
        et_input = view.findViewById(R.id.et_input);
        bt_activation_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty and gets the prompt instead
                // of a request.
                String activation_code = et_input.getText().toString().trim();
                if (!TextUtils.isEmpty(activation_code)) {
                    startActivate(activation_code);
                }else {
                    ToastUtil.showShort(_mActivity,"请输入激活码！");
                }
            }
        });
    }

    private void startActivate(String activation_code) {
        // The token defaults to an empty string when none is stored, which TextUtils.isEmpty
        // treats as logged out.
        String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("activationCode")
                    .setParams("token",token)
                    .setParams("code",activation_code)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response,DataStringBean.class);
                            // A reply that cannot be parsed yields null, and then nothing is shown
                            // at all.
                            if (dataStringBean!=null&&dataStringBean.code==200) {
                                ToastUtil.showShort(_mActivity,"激活成功！");
                                // The result is set before pop() so it is in place when this
                                // fragment leaves the stack.
                                setFragmentResult(200,null);  //返回上个fragment的onFragmentResult
                                pop();
                            }else if (dataStringBean!=null) {
                                ToastUtil.showShort(_mActivity,dataStringBean.message);
                            }
                        }
                    })
                    .failure(new IFailure() {
                        @Override
                        public void onFailure() {
                            // A transport failure carries no details, so only a fixed text is
                            // shown.
                            ToastUtil.showShort(_mActivity,"onFailure");
                        }
                    })
                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            ToastUtil.showShort(_mActivity, msg);
                        }
                    })
                    .build()
                    .get();
        } else {
            ToastUtil.showShort(_mActivity, "请先登录");
            // Login is started from the activity, on top of this screen.
            _mActivity.start(LoginFragment.newInstance());
        }
    }
}
