/*
 * Builds a centred popup with a title, a text field and cancel and confirm buttons, and shows it
 * straight from the constructor. Confirm trims the text and refuses empty input with a toast.
 * Otherwise it dismisses the popup and hands the text to the listener. The listener is chained on
 * after construction and read only at click time, so setting it after the popup is on screen still
 * works.
 */
package com.mitaza.lschool.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;

/**
 * A titled text field with cancel and confirm in the middle of parent; confirm hands the text
 * to the InputContentListener. It shows itself when built.
 */
public class InputPopupWindow extends PopupWindow {

    /**
     * Stays null until setInputContentListener is called; confirm checks for null, so a popup
     * without a listener just closes.
     */
    private InputContentListener listener;

    public interface InputContentListener {
        void InputContent(String content);
    }

    public InputPopupWindow(final Activity activity, View parent, String title) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_input, null);
        ((TextView) view.findViewById(R.id.tv_popup_title)).setText(title);
        final EditText etContent = (EditText) view.findViewById(R.id.et_popup_content);
        view.findViewById(R.id.btn_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty and is refused like no
                // input.
                String content = etContent.getText().toString().trim();
                if (content.isEmpty()) {
                    ToastUtil.showShort(activity, "请输入内容");
                    return;
                }
                // The popup is already dismissed when the listener receives the content.
                dismiss();
                if (listener != null) {
                    listener.InputContent(content);
                }
            }
        });
        setContentView(view);
        // 80% of the screen width, truncated: a 1080 px wide screen gives 864 px.
        setWidth((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText take keyboard input; outside touch with a background
        // drawable lets a tap outside close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown last, after the content, size and window flags are all set.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public InputPopupWindow setInputContentListener(InputContentListener listener) {
        this.listener = listener;
        return this;
    }
}
