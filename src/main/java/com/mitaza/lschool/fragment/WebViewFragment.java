/*
 * Shows a web page under a top bar, with an optional share button. A factory stores url and title
 * in the arguments, and onBindView reads them back, sets up the bar, the share button and the
 * WebView, and loads the url. The back key first steps back through the page history. The WebView
 * is destroyed together with the fragment's view.
 */
package com.mitaza.lschool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;

/**
 * 网页详情：在顶栏下用 WebView 打开 url（调用方给的 id、type 本页不用：type 1 普通网页，2 文章，3 问题）
 */
public class WebViewFragment extends RainBowDelagate {
    private WebView webView;
    private TextView tv_share;
    private boolean isHasShare;
    private String url;
    private String title;

    /**
     * id and type are accepted but not stored; only url and title reach the arguments.
     */
    public static WebViewFragment newInstance(String id, String url, String title, int type) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args(url, title));
        return fragment;
    }

    /**
     * Package-visible so subclasses in this package reuse the same argument keys that onBindView
     * reads.
     */
    static Bundle args(String url, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        return args;
    }

    /**
     * 是否显示分享按钮；调用方在 start 之后调用，所以界面已在时直接更新
     */
    public void setisHasShare(boolean isHasShare) {
        this.isHasShare = isHasShare;
        // Until onBindView runs, tv_share is null, so the flag is only stored here and applied
        // when the view is bound.
        if (tv_share != null) {
            tv_share.setVisibility(isHasShare ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        setTopbar(rootView, title, true);
        tv_share = rootView.findViewById(R.id.tv_share);
        tv_share.setVisibility(isHasShare ? View.VISIBLE : View.GONE);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // A null title shares only the url; otherwise title "Lesson" and url "u" give
                // "Lesson u".
                intent.putExtra(Intent.EXTRA_TEXT, (title == null ? "" : title + " ") + url);
                startActivity(Intent.createChooser(intent, "分享"));
            }
        });

        webView = rootView.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //页面内的链接留在本页打开
        webView.setWebViewClient(new WebViewClient());
        // A missing url leaves the page blank instead of loading.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning false hands back to the default back handling once the WebView has no history
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Nulling the destroyed WebView keeps onBackPressedSupport from calling into it
        // afterwards.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
