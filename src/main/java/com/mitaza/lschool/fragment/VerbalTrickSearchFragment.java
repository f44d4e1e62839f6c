/*
 * Search page for phrases. It loads hot words from word/hot into a flow layout of tappable chips.
 * Typing a keyword and tapping search, or tapping a chip, opens VerbalTrickListFragment for that
 * word. It passes a null typeId and an empty title, so the list page titles itself with the word.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.model.ClassifyBean;
import com.mitaza.lschool.model.TabClassifyBean;

import java.util.List;

/**
 * 话术搜索（也是热搜排行）：输入关键词或点热搜词，打开该词的话术列表
 */
public class VerbalTrickSearchFragment extends RainBowDelagate {
    private EditText et_search;
    /**
     * Holds the hot-word chips, rebuilt each time showHotWords runs.
     */
    private AutoFlowLayout flt_hot;

    public static VerbalTrickSearchFragment newInstance() {
        Bundle args = new Bundle();
        VerbalTrickSearchFragment fragment = new VerbalTrickSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_verbal_trick_search;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "话术搜索", true);
        et_search = rootView.findViewById(R.id.et_search);
        flt_hot = rootView.findViewById(R.id.flt_hot);
        rootView.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // Hot words load once per view binding; there is no refresh.
        getHotWords();
    }

    private void search() {
        // Trimming means input made only of spaces counts as empty and is rejected.
        String word = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            ToastUtil.showShort(_mActivity, "请输入搜索内容");
            return;
        }
        _mActivity.start(VerbalTrickListFragment.newInstance(word, null, ""));
    }

    private void getHotWords() {
        RestClient.builder()
                .setUrl("word/hot")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean bean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        // An empty list still goes to showHotWords and leaves the layout empty. An
                        // unparsable body does nothing.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            showHotWords(bean.data);
                        } else if (bean != null) {
                            ToastUtil.showShort(_mActivity, bean.message);
                        }
                    }
                })
                .build()
                .get();
    }

    private void showHotWords(final List<ClassifyBean> words) {
        // Existing chips are removed before the new adapter is set, so a second call does not add
        // to the old ones.
        flt_hot.clearViews();
        flt_hot.setAdapter(new FlowAdapter<ClassifyBean>(words) {
            @Override
            public View getView(int position) {
                // Inflated without a parent; the flow layout adds the returned view itself.
                View rowView = _mActivity.getLayoutInflater().inflate(R.layout.layout_text_item, null);
                TextView textView = rowView.findViewById(R.id.tv_search_item);
                // Each chip captures its own word, so the tap opens the list for that chip
                // regardless of later changes.
                final String word = words.get(position).title;
                textView.setText(word);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.start(VerbalTrickListFragment.newInstance(word, null, ""));
                    }
                });
                return rowView;
            }
        });
    }
}
