package com.mitaza.lschool.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mitaza.lschool.R;

/**
 * Tells the user a payment or activation went through: a ConfirmDialog with a title and a close
 * button. It shows itself when built; the setters change it while it is on screen.
 */
public class PaySuccessDialog extends ConfirmDialog {

    private TextView tvTitle;

    public interface OnConfirmClickListener extends ConfirmDialog.OnConfirmClickListener {
    }

    public PaySuccessDialog(Context context, String message, OnConfirmClickListener listener) {
        super(context, message, listener, "");
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setVisibility(View.VISIBLE);
        setTitle("支付成功");
        setBtn_CancelText("关闭");
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
