/*
 * A screen that shows the app version under the "about us" top bar. Launch starts it from any
 * activity.
 */
package com.mitaza.lschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jin.rainbow.utils.device.DeviceUtils;
import com.mitaza.lschool.R;

/**
 * 关于我们：应用名和版本号
 */
public class AboutUsFiveActivity extends TopbarActivity {

    public static void Launch(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsFiveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overload from TopbarActivity sets the title and wires the back button. The version
        // is shown as an empty string when the package manager does not know it.
        setContentView(R.layout.activity_about_us_five, "关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：" + DeviceUtils.getAppVersionName(this));
    }
}
