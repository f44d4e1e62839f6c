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
 * Rows of the article tab: 1 the long-picture entry, 2 a section title, 3 an article, 7 a love
 * period. The host reads the row root's id and tags in its item click.
 */
public class ArticleTeachCoursesAdapter extends BaseQuickAdapter<HomeItemBean, BaseViewHolder> {

    public ArticleTeachCoursesAdapter(Context context, @Nullable List<HomeItemBean> data) {
        super(data);
        this.mContext = context;
        setMultiTypeDelegate(new MultiTypeDelegate<HomeItemBean>() {
            @Override
            protected int getItemType(HomeItemBean homeItemBean) {
                return homeItemBean.ViewType;
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_placeholder)
                .registerItemType(2, R.layout.item_section_title)
                .registerItemType(3, R.layout.item_article)
                .registerItemType(7, R.layout.item_question_time);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeItemBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.addOnClickListener(R.id.img_placeholder);
                break;
            case 2:
                helper.setText(R.id.tv_title, item.titleItemBean.titleName);
                // The host compares this title to pick the list that "more" opens.
                helper.setTag(R.id.rlt_title, item.titleItemBean.titleName);
                break;
            case 3:
                HomeListItemBean bean = item.listItemBean;
                helper.setText(R.id.tv_title_message, bean.title);
                helper.setGone(R.id.tv_label, !TextUtils.isEmpty(bean.type));
                helper.setText(R.id.tv_label, "#" + bean.type);
                helper.setText(R.id.tv_like, bean.like + "");
                helper.setImageResource(R.id.img_like, bean.likeStatus == 1 ? R.drawable.icon_like_red : R.drawable.icon_goods_normal);
                helper.addOnClickListener(R.id.lt_like);
                if (!TextUtils.isEmpty(bean.picUrl)) {
                    Glide.with(mContext).load(bean.picUrl).into((ImageView) helper.getView(R.id.img_picture));
                }
                helper.setTag(R.id.rlt_list_item, bean.id);
                helper.setTag(R.id.rlt_list_item, R.id.showVip, bean.showVip);
                break;
            case 7:
                helper.setText(R.id.tv_time, item.questionTimeBean.title);
                helper.setText(R.id.tv_time_explain, item.questionTimeBean.remark);
                break;
        }
    }
}
