/*
 * Both isMemberCanWatch methods check showVip and the stored ISVIP flag, then start the page or
 * the player, or show a dialog that leads to the VIP page. downLoadImg saves the file on a
 * background thread and posts the toast back to the main thread. LogOut acts only on a non-200
 * code: it removes the stored login keys and hands over to MainFragment or the login page.
 */
package com.mitaza.lschool.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.LoginFragment;
import com.mitaza.lschool.fragment.MainFragment;
import com.mitaza.lschool.fragment.VipFragment;
import com.mitaza.lschool.fragment.WebViewFragment;
import com.mitaza.lschool.video.PLVideoViewNewActivity;
import com.mitaza.lschool.widget.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The VIP gate in front of members-only content, the clipboard, saving pictures and logging out.
 */
public class CommonUtils {

    /**
     * Opens the page when the item is free (showVip 0) or the stored user is a VIP; otherwise
     * offers the VIP page.
     */
    public static void isMemberCanWatch(SupportActivity act, String id, String url, String title, int type, int showVip) {
        // Any nonzero showVip counts as members-only, so showVip 1 with a stored ISVIP of 0 shows
        // the dialog.
        if (showVip == 0 || isVip(act)) {
            act.start(WebViewFragment.newInstance(id, url, title, type));
        } else {
            showVipDialog(act);
        }
    }

    /**
     * Plays the video when it is free (showVip 0) or the stored user is a VIP; otherwise offers
     * the VIP page.
     */
    public static void isMemberCanWatchVideo(SupportActivity act, String videoLink, int showVip, boolean isLianShu) {
        // isLianShu is passed through to the player unchanged.
        if (showVip == 0 || isVip(act)) {
            PLVideoViewNewActivity.Launch(act, videoLink, isLianShu);
        } else {
            showVipDialog(act);
        }
    }

    private static boolean isVip(Context context) {
        // A missing ISVIP entry reads as 0, so a user with no stored flag counts as not VIP.
        return (int) SPUtils.get(context, CST_APPINFO.ISVIP, 0) == 1;
    }

    private static void showVipDialog(final SupportActivity act) {
        // Confirm opens VipFragment; cancel does nothing more.
        ConfirmDialog dialog = new ConfirmDialog(act, "仅限会员观看，开通会员后即可查看", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                act.start(VipFragment.newInstance());
            }

            @Override
            public void onCancel() {
            }
        }, "");
        dialog.setBtn_ConfirmText("开通会员");
    }

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RainBow.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Downloads the picture in the background into the pictures folder (the app's own one when
     * the shared one cannot be written) and tells the user the outcome.
     */
    public static void downLoadImg(final String url) {
        // The application context outlives any screen, so the background thread holds no activity.
        final Context context = RainBow.getApplication();
        // Toasts must run on the main thread, so the result is posted back through a main-looper
        // handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = saveImage(context, url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            ToastUtil.showShort(context, "图片已保存到" + file.getParent());
                        } else {
                            ToastUtil.showShort(context, "保存失败");
                        }
                    }
                });
            }
        }).start();
    }

    private static File saveImage(Context context, String url) {
        // Tries the shared pictures folder first, then the app's external pictures folder, then
        // internal files when no external folder is available.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        if (!dir.canWrite()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        // Example: .../photo.png gives .png; a name without a dot, or an extension longer than
        // five characters or holding a query, falls back to .jpg, so pic.jpg?w=1 gives .jpg.
        String name = url.substring(url.lastIndexOf('/') + 1);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        if (ext.length() > 5 || ext.contains("?")) {
            ext = ".jpg";
        }
        File file = new File(dir, "lschool_" + System.currentTimeMillis() + ext);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status or an empty body gives null, which the caller reports as a failure;
            // try-with-resources closes the response either way.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            // A network or write error deletes the partial file, so no broken picture is left
            // behind.
            e.printStackTrace();
            file.delete();
            return null;
        }
        // Scanning lets the gallery list the new file.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file;
    }

    /**
     * For a reply code other than 200: clears the stored login and sends the user to the login
     * page.
     */
    public static void LogOut(SupportFragment fragment, int code) {
        // Code 200 needs nothing; a host that is not a SupportActivity is skipped as well, so the
        // stored login stays.
        if (code == 200 || !(fragment.getActivity() instanceof SupportActivity)) {
            return;
        }
        SupportActivity act = (SupportActivity) fragment.getActivity();
        // All four keys are removed, ISVIP included, so isVip reads as not VIP afterwards.
        SPUtils.remove(act, CST_APPINFO.TOKEN);
        SPUtils.remove(act, CST_APPINFO.USER_HEAD_IMG);
        SPUtils.remove(act, CST_APPINFO.USER_NAME);
        SPUtils.remove(act, CST_APPINFO.ISVIP);
        // When MainFragment is found, it handles the logout itself; otherwise the login page is
        // started directly.
        MainFragment main = act.findFragment(MainFragment.class);
        if (main != null) {
            main.LogoutSuccess();
        } else {
            act.start(LoginFragment.newInstance());
        }
    }
}
