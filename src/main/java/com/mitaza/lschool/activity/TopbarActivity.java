/*
 * Base activity for screens with a top bar: the two-argument setContentView fills in the title and
 * makes the back view close the screen.
 */
package com.mitaza.lschool.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.mitaza.lschool.R;

/**
 * 带 view_screen_topbar 顶栏的页面：顶栏显示标题，返回键关闭本页
 */
public class TopbarActivity extends AppCompatActivity {

    /**
     * The layout must contain tv_topbar_title and lt_back; otherwise findViewById returns null and
     * the calls on it throw.
     */
    protected void setContentView(int layoutResID, String title) {
        setContentView(layoutResID);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(title);
        findViewById(R.id.lt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
