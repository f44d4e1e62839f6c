package com.mitaza.lschool.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mitaza.lschool.R;
import com.mitaza.lschool.model.MemberListBean;

import java.util.List;

/**
 * Membership offers in a grid; the checked one is the one the host pays for.
 */
public class MemberTypeAdapter extends BaseQuickAdapter<MemberListBean, BaseViewHolder> {
    private int checkedPosition = 0;

    public MemberTypeAdapter(@Nullable List<MemberListBean> data) {
        super(R.layout.item_member_type, data);
    }

    public void setItemChecked(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * After the host refills the list it preselects item 0, so the check goes back to it.
     */
    public void setIntData() {
        checkedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberListBean item) {
        helper.setText(R.id.tv_title, item.title);
        // Whole prices are shown without decimals, e.g. 98.0 as ¥98.
        String price = item.price == (long) item.price ? String.valueOf((long) item.price) : String.valueOf(item.price);
        helper.setText(R.id.tv_price, "¥" + price);
        boolean checked = helper.getLayoutPosition() == checkedPosition;
        int textColor = checked ? mContext.getResources().getColor(R.color.text_gold) : Color.parseColor("#333333");
        ((TextView) helper.getView(R.id.tv_title)).setTextColor(textColor);
        ((TextView) helper.getView(R.id.tv_price)).setTextColor(textColor);
        helper.getView(R.id.lt_member_type).setBackgroundColor(checked ? Color.parseColor("#FFF3D6") : mContext.getResources().getColor(R.color.bg_grey));
    }
}
