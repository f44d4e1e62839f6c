/*
 * Hosts the display screen. It fetches the category types once and, on success, puts a menu of
 * them in the list container and the first type's content grid in the content container. After
 * that, the menu calls switchContentFragment to swap the grid for the chosen type. Back presses
 * record a preference flag and then let the default handling run.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.model.TabClassifyBean;
import com.mitaza.lschool.utils.SPUtils;

import me.yokeyword.fragmentation.SupportFragment;

public class ShowGroupIndexFragment extends RainBowDelagate {

    public static ShowGroupIndexFragment newInstance() {

        Bundle args = new Bundle();

        ShowGroupIndexFragment fragment = new ShowGroupIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_show_group_index;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "展示面");
        // The request is skipped when a menu child already exists, so binding the view again does
        // not fetch the types and load both children a second time.
        if (findChildFragment(ShowGroupMenuFragment.class) == null) {
            getTypes();
        }
    }

    /**
     * 获取分类
     */
    public void getTypes() {
        RestClient.builder()
                .setUrl("display/surface/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean tabClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (tabClassifyBean != null && tabClassifyBean.code == 200) {
                            // The menu gets the whole parsed bean in its arguments; the content
                            // grid gets only the id of the first type.
                            ShowGroupMenuFragment showGroupMenuFragment = ShowGroupMenuFragment.newInstance(tabClassifyBean);
                            //加载分类列表
                            loadRootFragment(R.id.fl_list_container, showGroupMenuFragment);

                            //默认显示第一个分类的内容
                            ShowGroupContentFragment showGroupContentFragment = ShowGroupContentFragment.newInstance(tabClassifyBean.data.get(0).id);
                            // The content grid is loaded with both flags off, unlike the menu call
                            // above, which uses the defaults.
                            loadRootFragment(R.id.fl_content_container, showGroupContentFragment, false, false);
                        } else if (tabClassifyBean != null) {
                            ToastUtil.showShort(_mActivity, tabClassifyBean.message);
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {

                    }
                })
                .build()
                .get();
    }

    /**
     * 左侧触发切换右边展示内容
     *
     * @param showGroupContentFragment
     */
    public void switchContentFragment(ShowGroupContentFragment showGroupContentFragment) {
        // Finds whichever content grid is showing now. If none has been loaded yet, because the
        // types reply has not arrived, the switch is dropped.
        SupportFragment fragmentChild = findChildFragment(ShowGroupContentFragment.class);
        if (fragmentChild != null) {
            // The current grid replaces itself with the new one, without adding it to the back
            // stack, so back does not step through earlier categories.
            fragmentChild.replaceFragment(showGroupContentFragment, false);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Stores IS_GUIDE_FIRST as false on every back press, then returns false so the press is
        // not consumed and normal back handling goes on.
        SPUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, false);
        return false;
    }
}
