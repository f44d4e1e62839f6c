package com.mitaza.lschool.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.HomeItemBean;
import com.mitaza.lschool.model.HomeListItemBean;

import java.util.List;

/**
 * Rows of the article tab: 1 the long-picture entry, 2 a section title, 3 an article, 7 a love
 * period. The host reads the row root's id and tags in its item click.
 */
public class ArticleTeachCoursesAdapter extends HomeItemAdapter {

    public ArticleTeachCoursesAdapter(Context context, @Nullable List<HomeItemBean> data) {
        super(context, data);
        getMultiTypeDelegate()
                .registerItemType(2, R.layout.item_section_title)
                .registerItemType(3, R.layout.item_article)
                .registerItemType(7, R.layout.item_question_time);
    }

    @Override
    protected void convertRow(BaseViewHolder helper, HomeItemBean item) {
        switch (helper.getItemViewType()) {
            case 2:
                helper.setText(R.id.tv_title, item.titleItemBean.titleName);
                // The host compares this title to pick the list that "more" opens.
                helper.setTag(R.id.rlt_title, item.titleItemBean.titleName);
                break;
            case 3:
                HomeListItemBean bean = item.listItemBean;
                bindArticle(helper, bean);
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
