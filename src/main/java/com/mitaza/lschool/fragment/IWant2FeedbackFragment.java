/*
 * Sends a feedback form. On tapping confirm, the title and content fields and the stored token are
 * posted to "feedback/save". The reply is parsed; a 200 code shows a success toast, and any other
 * parsed code shows the server's message. Only a success callback is registered.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.BaseBean;
import com.mitaza.lschool.utils.SPUtils;

public class IWant2FeedbackFragment extends RainBowDelagate {

    private EditText et_title;
    private EditText et_content;
    private Button btn_confirm;

    public static IWant2FeedbackFragment newInstance() {

        Bundle args = new Bundle();
        IWant2FeedbackFragment fragment = new IWant2FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_reply;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "意见反馈", true);
        et_title = rootView.findViewById(R.id.et_title);
        et_content = rootView.findViewById(R.id.et_content);
        btn_confirm = rootView.findViewById(R.id.btn_confirm);

        // Each tap sends again; the fields are not checked or cleared.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    private void send() {
        // The token read from preferences defaults to an empty string when none is stored.
        String token = (String) SPUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
        RestClient.builder()
                .setUrl("feedback/save")
                .setParams("title", et_title.getText() + " ")
                .setParams("content", et_content.getText() + " ")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        final BaseBean basebean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // A reply that does not parse shows nothing.
                        if (basebean != null && basebean.code == 200) {
                            ToastUtil.showShort(_mActivity,"意见反馈成功");
                        }else if (basebean != null){
                            ToastUtil.showShort(_mActivity,basebean.message);
                        }
                    }
                })
                .build()
                .post();

    }

}
