/*
 * Shows one exhibition entry full-screen. newInstance stores the bean in the fragment arguments.
 * onBindView finds the views through assignViews, reads the bean back, loads its image with Glide
 * and sets its text. A long press on the image opens a confirm dialog, and confirming downloads
 * the image URL when it is not empty.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.model.ExhibitionBean;
import com.mitaza.lschool.utils.CommonUtils;
import com.mitaza.lschool.widget.ConfirmDialog;

public class ExhibitionContentFragment extends RainBowDelagate {
    ExhibitionBean exhibitionBean;
    private ImageView imgLargePicture;
    private TextView tvContent;

    /**
     * The bean is stored under the "exhibitionBean" key, which onBindView reads back, so
     * ExhibitionBean must be Serializable.
     */
    public static ExhibitionContentFragment newInstance(ExhibitionBean exhibitionBean) {
        Bundle args = new Bundle();
        args.putSerializable("exhibitionBean", exhibitionBean);
        ExhibitionContentFragment fragment = new ExhibitionContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_exhibition_content;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootview) {
        assignViews(rootview);
        // The long-press listener set in assignViews reads this field only when pressed, so it
        // sees the bean assigned here.
        exhibitionBean = (ExhibitionBean) getArguments().getSerializable("exhibitionBean");
        Glide.with(_mActivity).load(exhibitionBean.imgUrl).into(imgLargePicture);
        tvContent.setText(exhibitionBean.content);
    }

    private void assignViews(View rootview) {
        imgLargePicture = (ImageView) rootview.findViewById(R.id.img_large_picture);
        tvContent = (TextView) rootview.findViewById(R.id.tv_content);
        imgLargePicture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialogSaveImg(exhibitionBean.imgUrl);
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
    }

    /**
     * 询问是否下载图片
     */
    private void dialogSaveImg(final String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String metadata) {
                // A null or empty URL closes the dialog without downloading anything.
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(url);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "");
    }


}
