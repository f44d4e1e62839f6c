package com.mitaza.lschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mitaza.lschool.R;

/**
 * Tells the user a payment or activation went through, with a confirm and a close button.
 * It shows itself when built; the setters change it while it is on screen.
 */
public class PaySuccessDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnConfirm;
    private OnConfirmClickListener listener;

    public interface OnConfirmClickListener {
        void onConfirm(String content);

        void onCancel();
    }

    public PaySuccessDialog(Context context, String message, OnConfirmClickListener listener) {
        super(context, R.style.normal_theme_dialog);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_success);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvMessage = (TextView) findViewById(R.id.tv_dialog_message);
        btnConfirm = (TextView) findViewById(R.id.btn_dialog_confirm);
        tvMessage.setText(message);
        btnConfirm.setOnClickListener(this);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        show();
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == btnConfirm) {
            listener.onConfirm(tvMessage.getText().toString());
        } else {
            listener.onCancel();
        }
    }

    public void setBtn_ConfirmText(String text) {
        btnConfirm.setText(text);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
