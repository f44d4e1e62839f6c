/*
 * Hosts four child screens in one container, behind four title buttons and a back image.
 * onBindView looks up the views, keeps the saved state and sends a GET to couplesPic/allType.
 * Whichever callback answers calls initView, which creates or restores the children, so the type
 * id from the reply can be passed to the second child. onClick restyles the titles and shows the
 * matching child. The show calls are guarded because mFragments holds nulls until initView runs.
 */
package com.mitaza.lschool.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.model.TabClassifyBean;

import me.yokeyword.fragmentation.SupportFragment;

public class CPShowFragment extends RainBowDelagate implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_star_title;
    private TextView tv_trials_title;
    /**
     * tv_head_title and tv_guess_title are the third and fourth titles, tied to indexes 2 and 3.
     */
    private TextView tv_head_title;
    private TextView tv_guess_title;


    /**
     * Slots in title order: 0 exhibition, 1 avatar content, 2 avatar, 3 day guess.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];
    /**
     * Keeps a copy of the state passed to onBindView. initView runs later from a network callback
     * and reads it to decide whether to create the children or look them up.
     */
    private Bundle savedInstanceState;

    public static CPShowFragment newInstance() {

        Bundle args = new Bundle();

        CPShowFragment fragment = new CPShowFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Finds the five views and routes all their clicks to onClick.
     */
    private void assignViews(View rootView) {
        img_back = rootView.findViewById(R.id.img_back);
        tv_star_title = rootView.findViewById(R.id.tv_star_title);
        tv_trials_title = rootView.findViewById(R.id.tv_trials_title);
        tv_head_title = rootView.findViewById(R.id.tv_head_title);
        tv_guess_title = rootView.findViewById(R.id.tv_guess_title);
        tv_star_title.setOnClickListener(this);
        tv_trials_title.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_head_title.setOnClickListener(this);
        tv_guess_title.setOnClickListener(this);
        // Only typefaces are set here. Colors and sizes keep the layout's values until the first
        // title tap.
        tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_cp_show;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The views must exist before getTypes runs, since every callback leads to initView and
        // later taps restyle these titles.
        assignViews(rootView);
        this.savedInstanceState = savedInstanceState;

        // Children are created only after the allType request answers or fails. Until then every
        // mFragments entry is null, and a title tap shows nothing.
        getTypes();

    }

    /**
     * Called from both branches of the success callback and from the error and failure callbacks,
     * so it runs whether or not a type id was found.
     */
    private void initView() {
        if (savedInstanceState == null) {
            // ExhibitionFragment gets the fixed argument 1. Index 0 is passed as the starting
            // child, so the star title's page shows first.
            mFragments[0] = ExhibitionFragment.newInstance(1);
            // typeID is the first returned type's id. It is null when the request fails, fails to
            // parse, the code is not 200, or the list is empty.
            mFragments[1] = CoupleAvatarContentFragment.newInstance(typeID);
            mFragments[2] = CoupleAvatarFragment.newInstance();
            mFragments[3] = DayGuessFragment.newInstance();
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0, mFragments);
        } else {
            // After a restore the children already exist in the fragment manager, so they are
            // found by class. The restored CoupleAvatarContentFragment reads its type from its own
            // retained arguments in onCreate, so typeID is not needed here.
            mFragments[0] = findChildFragment(ExhibitionFragment.class);
            mFragments[1] = findChildFragment(CoupleAvatarContentFragment.class);
            mFragments[2] = findChildFragment(CoupleAvatarFragment.class);
            mFragments[3] = findChildFragment(DayGuessFragment.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Each title case follows the same pattern. The clicked title becomes bg_black, 18sp and
        // bold, and the other three become hint_text, 14sp and normal. Then the fragment at that
        // title's index is shown (star 0, trials 1, head 2, guess 3), once it exists.
        switch (v.getId()) {
            case R.id.img_back:
                // The back image leaves this screen by popping it from the fragment stack.
                pop();
                break;
            case R.id.tv_star_title:
                tv_trials_title.setTextColor(getResources().getColor(R.color.hint_text));
                tv_star_title.setTextColor(getResources().getColor(R.color.bg_black));
                tv_head_title.setTextColor(getResources().getColor(R.color.hint_text));
                tv_guess_title.setTextColor(getResources().getColor(R.color.hint_text));


                tv_trials_title.setTextSize(14f);
                tv_star_title.setTextSize(18f);
                tv_head_title.setTextSize(14f);
                tv_guess_title.setTextSize(14f);

                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_head_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_guess_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                if (mFragments[0] != null) getSupportDelegate().showHideFragment(mFragments[0]);
                break;
            case R.id.tv_trials_title:

                tv_trials_title.setTextSize(18f);
                tv_star_title.setTextSize(14f);
                tv_head_title.setTextSize(14f);
                tv_guess_title.setTextSize(14f);

                tv_trials_title.setTextColor(getResources().getColor(R.color.bg_black));
                tv_star_title.setTextColor(getResources().getColor(R.color.hint_text));
                tv_head_title.setTextColor(getResources().getColor(R.color.hint_text));
                tv_guess_title.setTextColor(getResources().getColor(R.color.hint_text));

                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_head_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_guess_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                if (mFragments[1] != null) getSupportDelegate().showHideFragment(mFragments[1]);
                break;
            case R.id.tv_head_title:
                tv_trials_title.setTextColor(getResources().getColor(R.color.hint_text));
                tv_star_title.setTextColor(getResources().getColor(R.color.hint_text));
                tv_head_title.setTextColor(getResources().getColor(R.color.bg_black));
                tv_guess_title.setTextColor(getResources().getColor(R.color.hint_text));

                tv_trials_title.setTextSize(14f);
                tv_star_title.setTextSize(14f);
                tv_head_title.setTextSize(18f);
                tv_guess_title.setTextSize(14f);

                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_head_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_guess_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                if (mFragments[2] != null) getSupportDelegate().showHideFragment(mFragments[2]);
                break;
            case R.id.tv_guess_title:
                tv_trials_title.setTextColor(getResources().getColor(R.color.hint_text));
                tv_star_title.setTextColor(getResources().getColor(R.color.hint_text));
                tv_head_title.setTextColor(getResources().getColor(R.color.hint_text));
                tv_guess_title.setTextColor(getResources().getColor(R.color.bg_black));

                tv_trials_title.setTextSize(14f);
                tv_star_title.setTextSize(14f);
                tv_head_title.setTextSize(14f);
                tv_guess_title.setTextSize(18f);

                tv_trials_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_star_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_head_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_guess_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                if (mFragments[3] != null) getSupportDelegate().showHideFragment(mFragments[3]);
                break;
        }
    }

    /**
     * The success callback writes this just before calling initView, so on that path initView
     * reads the value from the same reply.
     */
    private String typeID;

    /**
     * Success with or without usable data, a server error and a network failure each end in a call
     * to initView. For example, a reply whose data list is [{id: "a"}, {id: "b"}] sets typeID to
     * "a", and only that type is passed on.
     */
    public void getTypes() {
        RestClient.builder()
                .setUrl("couplesPic/allType")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The reply is parsed into the same TabClassifyBean shape used for the
                        // article categories. A null result takes the else branch.
                        TabClassifyBean tabClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (tabClassifyBean != null && tabClassifyBean.code == 200
                                && tabClassifyBean.data != null && !tabClassifyBean.data.isEmpty()) {

                            typeID = tabClassifyBean.data.get(0).id;
                            initView();
                        } else {
                            initView();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        initView();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        initView();
                    }
                })
                .build().get();
    }
}
