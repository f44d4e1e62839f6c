/*
 * A screen that shows one picture and its text, both taken from the starting intent's extras,
 * under a top bar.
 */
package com.mitaza.lschool.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitaza.lschool.R;

/**
 * 图片详情：显示 extras 里 picPath 的图片和 content 的文字
 */
public class ShowGroupInfoActivity extends TopbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_group_info, "图片详情");
        ImageView img_picture = findViewById(R.id.img_picture);
        // The picture comes from the "picPath" extra and is loaded by Glide, tied to this
        // activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("picPath")).into(img_picture);
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
    }
}
