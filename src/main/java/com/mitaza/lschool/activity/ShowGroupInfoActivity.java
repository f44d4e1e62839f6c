package com.mitaza.lschool.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitaza.lschool.R;

/**
 * 图片详情：显示 extras 里 picPath 的图片和 content 的文字
 */
public class ShowGroupInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_group_info);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("图片详情");
        findViewById(R.id.lt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView img_picture = findViewById(R.id.img_picture);
        Glide.with(this).load(getIntent().getStringExtra("picPath")).into(img_picture);
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
    }
}
