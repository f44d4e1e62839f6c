package com.mitaza.lschool.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.model.HomePageBean;

/**
 * Compares the server's version with the installed one and, when the server's is newer, offers
 * to open its download link.
 */
public class UpdateVersionDownload {

    /**
     * showLatest: also tell the user when the installed version is already the newest.
     */
    public static void CheckVersion(final Activity activity, boolean showLatest, final HomePageBean.Version version) {
        if (activity == null || version == null || TextUtils.isEmpty(version.versionName)) {
            return;
        }
        if (compare(version.versionName, DeviceUtils.getAppVersionName(activity)) > 0
                && !TextUtils.isEmpty(version.downloadUrl)) {
            String message = "发现新版本 " + version.versionName;
            if (!TextUtils.isEmpty(version.content)) {
                message += "\n" + version.content;
            }
            ConfirmDialog dialog = new ConfirmDialog(activity, message, new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public void onConfirm(String content) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.downloadUrl)));
                }

                @Override
                public void onCancel() {
                }
            }, "");
            dialog.setBtn_ConfirmText("立即更新");
            dialog.setBtn_CancelText("以后再说");
        } else if (showLatest) {
            ToastUtil.showShort(activity, "已是最新版本");
        }
    }

    /**
     * Compares dotted version names part by part as numbers; a part that is not a number counts
     * as 0.
     */
    private static int compare(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Integer.compare(part(pa, i), part(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
