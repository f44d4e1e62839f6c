/*
 * Turns the words 用户协议 and 隐私政策 into links. addStyle copies the current text into a
 * SpannableString, puts a clickable span over the first occurrence of each word, and sets a
 * movement method so that taps reach the spans. Each span reports its word's index in LINKS to the
 * callback held at tap time, so the callback can be set before or after addStyle.
 */
package com.mitaza.lschool.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mitaza.lschool.R;

/**
 * A TextView whose words 用户协议 and 隐私政策 become links once addStyle() is called; a tap on
 * one reports index 0 or 1 to the ClickCallBack.
 */
public class AutoLinkStyleTextView extends TextView {

    private static final String[] LINKS = {"用户协议", "隐私政策"};

    private ClickCallBack clickCallBack;

    public interface ClickCallBack {
        void onClick(int index);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Reads getText when called, so call it after the text is set; a later setText drops the
     * links.
     */
    public void addStyle() {
        SpannableString text = new SpannableString(getText());
        final int linkColor = getResources().getColor(R.color.text_blue);
        for (int i = 0; i < LINKS.length; i++) {
            int start = text.toString().indexOf(LINKS[i]);
            // A word absent from the text gets no link, and its index is never reported.
            if (start < 0) {
                continue;
            }
            final int index = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (clickCallBack != null) {
                        clickCallBack.onClick(index);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, start + LINKS[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint that LinkMovementMethod gives a tapped span.
        setHighlightColor(Color.TRANSPARENT);
    }
}
