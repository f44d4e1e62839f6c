package com.mitaza.lschool.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.HomeItemBean;
import com.mitaza.lschool.model.HomeListItemBean;

import java.util.List;

/**
 * Rows of the article and video tabs, keyed on HomeItemBean.ViewType. Type 1, the long-picture
 * entry whose image the host handles, is bound here; subclasses register and bind the others.
 * Also the like, picture and article-row binding those tabs and the video list share.
 */
abstract class HomeItemAdapter extends BaseQuickAdapter<HomeItemBean, BaseViewHolder> {

    HomeItemAdapter(Context context, @Nullable List<HomeItemBean> data) {
        super(data);
        this.mContext = context;
        setMultiTypeDelegate(new MultiTypeDelegate<HomeItemBean>() {
            @Override
            protected int getItemType(HomeItemBean homeItemBean) {
                return homeItemBean.ViewType;
            }
        });
        getMultiTypeDelegate().registerItemType(1, R.layout.item_placeholder);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean item) {
        if (helper.getItemViewType() == 1) {
            helper.addOnClickListener(R.id.img_placeholder);
        } else {
            convertRow(helper, item);
        }
    }

    /** Binds a row of any type but 1. */
    protected abstract void convertRow(BaseViewHolder helper, HomeItemBean item);

    /** An item_article row: title, type label, likes (lt_like is a child click) and picture. */
    static void bindArticle(BaseViewHolder helper, HomeListItemBean bean) {
        helper.setText(R.id.tv_title_message, bean.title);
        helper.setGone(R.id.tv_label, !TextUtils.isEmpty(bean.type));
        helper.setText(R.id.tv_label, "#" + bean.type);
        bindLike(helper, bean, R.id.img_like, R.id.tv_like);
        helper.addOnClickListener(R.id.lt_like);
        loadPicture(helper, bean, R.id.img_picture);
    }

    static void bindLike(BaseViewHolder helper, HomeListItemBean bean, int imgId, int numId) {
        helper.setText(numId, bean.like + "");
        helper.setImageResource(imgId, bean.likeStatus == 1 ? R.drawable.icon_like_red : R.drawable.icon_goods_normal);
    }

    static void loadPicture(BaseViewHolder helper, HomeListItemBean bean, int imgId) {
        if (!TextUtils.isEmpty(bean.picUrl)) {
            Glide.with(helper.itemView.getContext()).load(bean.picUrl).into((ImageView) helper.getView(imgId));
        }
    }
}
