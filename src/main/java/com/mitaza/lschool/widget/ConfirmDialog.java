/*
 * A confirm dialog. The constructor inflates the layout, reveals the input field when a hint is
 * given, shows the dialog and sizes it, so the dialog is already on screen when the constructor
 * returns. A tap on either button dismisses the dialog and then calls onConfirm with the trimmed
 * input or onCancel. The setters only restyle views that already exist, so they can be called any
 * time after construction.
 */
package com.mitaza.lschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mitaza.lschool.R;

/**
 * A message with a cancel and a confirm button, and an input field when an input hint is given.
 * It shows itself when built; the setters change it while it is on screen.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView btnCancel;
    private TextView btnConfirm;
    private View divider;
    private EditText etContent;
    private OnConfirmClickListener listener;

    public interface OnConfirmClickListener {
        void onConfirm(String content);

        void onCancel();
    }

    public ConfirmDialog(Context context, String message, OnConfirmClickListener listener, String inputHint) {
        super(context, R.style.normal_theme_dialog);
        this.listener = listener;
        // This must come before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        TextView tvMessage = (TextView) findViewById(R.id.tv_dialog_message);
        etContent = (EditText) findViewById(R.id.et_dialog_content);
        btnCancel = (TextView) findViewById(R.id.btn_dialog_cancel);
        btnConfirm = (TextView) findViewById(R.id.btn_dialog_confirm);
        divider = findViewById(R.id.view_dialog_divider);
        tvMessage.setText(message);
        if (!TextUtils.isEmpty(inputHint)) {
            etContent.setHint(inputHint);
            // Without a hint the field keeps the visibility set in the layout.
            etContent.setVisibility(View.VISIBLE);
        }
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        show();
        // Sets the window to 80% of the screen width and to wrap its content in height; a 1080 px
        // wide display gives 864 px.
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
            // The field is read even when it is hidden, so a confirm without a hint passes the
            // field's trimmed text.
            listener.onConfirm(etContent.getText().toString().trim());
        } else {
            listener.onCancel();
        }
    }

    /**
     * Both color setters take a color resource id, not a color value.
     */
    public void setConfirmButtonColor(int colorRes) {
        btnConfirm.setTextColor(getContext().getResources().getColor(colorRes));
    }

    public void setCancelButtonColor(int colorRes) {
        btnCancel.setTextColor(getContext().getResources().getColor(colorRes));
    }

    public void setBtn_CancelText(String text) {
        btnCancel.setText(text);
    }

    public void setBtn_ConfirmText(String text) {
        btnConfirm.setText(text);
    }

    /**
     * The divider is hidden or shown together with the cancel button.
     */
    public void setBtn_CancelVisible(int visibility) {
        btnCancel.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    public void setBtnTextBold() {
        btnCancel.setTypeface(Typeface.DEFAULT_BOLD);
        btnConfirm.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
