package com.mitaza.lschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jin.rainbow.utils.device.DeviceUtils;
import com.mitaza.lschool.R;

/**
 * 关于我们：应用名和版本号
 */
public class AboutUsFiveActivity extends AppCompatActivity {

    public static void Launch(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsFiveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_five);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("关于我们");
        findViewById(R.id.lt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：" + DeviceUtils.getAppVersionName(this));
    }
}
