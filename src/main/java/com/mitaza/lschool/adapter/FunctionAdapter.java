/*
 * Builds the function page from FunctionItemBean rows, choosing one of three layouts by each
 * bean's itemType. Banner rows are handed to BannerRow with the current listener, and title rows
 * get their text. Grid rows get a nested four-column grid of FunctionBean chips. A chip tap is
 * turned into that bean's id and dispatched by onFunctionClick. That method starts fragments on
 * the SupportActivity given to the constructor, or shows a dialog or toast. Because convert reads
 * the listener field at bind time, a listener set later reaches only rows bound after it.
 */
package com.mitaza.lschool.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.ActivationCodeFragment;
import com.mitaza.lschool.fragment.CoupleAvatarFragment;
import com.mitaza.lschool.fragment.ExhibitionFragment;
import com.mitaza.lschool.fragment.LoginFragment;
import com.mitaza.lschool.fragment.LoveValuableFragment;
import com.mitaza.lschool.fragment.WebViewFragment;
import com.mitaza.lschool.model.FunctionBean;
import com.mitaza.lschool.model.FunctionItemBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.widget.ConfirmDialog;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Function page rows: 1 banner, 2 top-bar title, 3 the function grid. The host registers no
 * click for the grid, so the taps on the eight functions are handled here.
 */
public class FunctionAdapter extends BaseQuickAdapter<FunctionItemBean, BaseViewHolder> {
    /**
     * Host activity, used as the Context for preferences, dialogs and toasts, and as the fragment
     * stack that start() pushes pages onto.
     */
    private SupportActivity activity;
    private BannerItemListener listener;

    public FunctionAdapter(SupportActivity activity, @Nullable List<FunctionItemBean> data) {
        super(data);
        this.activity = activity;
        // The delegate maps each item to its own itemType field. Only ids 1, 2 and 3 have layouts
        // registered below.
        setMultiTypeDelegate(new MultiTypeDelegate<FunctionItemBean>() {
            @Override
            protected int getItemType(FunctionItemBean functionItemBean) {
                return functionItemBean.itemType;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_banner)
                .registerItemType(2, R.layout.item_section_title)
                .registerItemType(3, R.layout.item_recycler);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionItemBean item) {
        // Switching on the holder's view type keeps the bind in step with the layout that was
        // inflated. A type other than 1 to 3 binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                BannerRow.bind(helper, item.bannerList, listener);
                break;
            case 2:
                helper.setText(R.id.tv_title, item.TopBar_Title);
                break;
            case 3:
                // Final so the click handler can resolve a tapped position against this same list.
                // For example, position 2 gives functionBeans.get(2).id.
                final List<FunctionBean> functionBeans = item.functionBeans;
                RecyclerView recyclerView = helper.getView(R.id.recyclerview);
                // A new layout manager and adapter are set on each bind, so a recycled holder
                // always shows the grid of the item now bound.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                FunctionItemAdapter functionItemAdapter = new FunctionItemAdapter(functionBeans);
                recyclerView.setAdapter(functionItemAdapter);
                functionItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Dispatch goes by the bean's id rather than its position, so reordering
                        // functionBeans keeps each chip's action.
                        onFunctionClick(functionBeans.get(position).id);
                    }
                });
                break;
        }
    }

    /**
     * The ids are the indexes of FunctionFragment's titles: 头像, 展示面, 表情包, 客服, 表白工具, 激活码,
     * 免费领取, 后续更新. Each opens what the same entry opens elsewhere in the app.
     */
    private void onFunctionClick(int id) {
        switch (id) {
            case 0:
                activity.start(CoupleAvatarFragment.newInstance());
                break;
            case 1:
                activity.start(ExhibitionFragment.newInstance(1));
                break;
            case 2:
                activity.start(ExhibitionFragment.newInstance(2));
                break;
            case 3:
                // Read once, with "" as the default when nothing is stored, so the dialog message
                // and the copy action show the same value.
                final String wechat = (String) SPUtils.get(activity, CST_APPINFO.WECHAT, "");
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, "有任何问题请添加导师微信咨询：" + wechat, new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        CommonUtils.copy(wechat);
                        ToastUtil.showShort(activity, "复制成功");
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "");
                // The confirm button is relabelled after construction. Confirm copies the id and
                // shows a toast; cancel does nothing.
                confirmDialog.setBtn_ConfirmText("复制微信号");
                break;
            case 4:
                WebViewFragment webViewFragment = WebViewFragment.newInstance("",
                        CST_APPINFO.LOVE_TOOLS_BASE_URL + "api/confession/detailPage2", "表白工具", 1);
                activity.start(webViewFragment);
                // The share option is set on the same instance that was passed to start().
                webViewFragment.setisHasShare(true);
                break;
            case 5:
                // A non-empty stored token counts as signed in and opens the activation page. An
                // empty or missing token, which defaults to "", opens the login page instead.
                String token = (String) SPUtils.get(activity, CST_APPINFO.TOKEN, "");
                if (!TextUtils.isEmpty(token)) {
                    activity.start(ActivationCodeFragment.newInstance());
                } else {
                    activity.start(LoginFragment.newInstance());
                }
                break;
            case 6:
                activity.start(LoveValuableFragment.newInstance());
                break;
            // Id 7 and any id not listed above end here with a "coming soon" toast.
            default:
                ToastUtil.showShort(activity, "敬请期待");
                break;
        }
    }

    /**
     * Inner, non-static class, so each instance holds a reference to its FunctionAdapter. It binds
     * only the chip title; convert attaches its click listener.
     */
    public class FunctionItemAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {
        public FunctionItemAdapter(@Nullable List<FunctionBean> data) {
            super(R.layout.item_chip, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FunctionBean item) {
            helper.setText(R.id.tv_chip, item.title);
        }
    }

    /**
     * Adds nothing to BannerRow.BannerClickListener. It is the type the host implements to receive
     * banner taps through convert.
     */
    public interface BannerItemListener extends BannerRow.BannerClickListener {
    }

    public void setBannerItemListener(BannerItemListener bannerItemListener) {
        listener = bannerItemListener;
    }
}
