/*
 * Robolectric tests, on AppTest, that drive the login page, the 我的 page, the settings activity and
 * feedback against the backend at CST_APPINFO.BASE_URL. Sessions are judged by the token in
 * SPUtils: empty means signed out. After a logout, a user/info call with the old token must report
 * it expired. Some tests reroute the app's calls through failCalls or serve. online() points them
 * back and also runs after each test.
 */
package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jin.rainbow.net.RestClient;
import com.mitaza.lschool.activity.AboutUsFiveActivity;
import com.mitaza.lschool.activity.PersonInfoFiveActivity;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.IWant2FeedbackFragment;
import com.mitaza.lschool.fragment.LoginFragment;
import com.mitaza.lschool.fragment.UserMainPageFragment;
import com.mitaza.lschool.fragment.WebViewFragment;
import com.mitaza.lschool.utils.SPUtils;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Response;

/** Login page, 我的 page, settings (PersonInfoFiveActivity) and feedback. */
public class AccountTest extends AppTest {

    /**
     * Looked up on each call, so it always returns the fragment's current view.
     */
    private View my() {
        return activity.findFragment(UserMainPageFragment.class).getView();
    }

    /**
     * Clicks the ClickableSpan that starts where the link text first appears; e.g. for 隐私政策 only
     * the span beginning at that text's index fires, and text not found gives -1 and fires
     * nothing.
     */
    private void tapLink(TextView text, String link) {
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.toString().indexOf(link) == spanned.getSpanStart(span)) span.onClick(text);
        }
        // Lets the page the link starts come up before the caller checks it.
        idle();
    }

    private String loadedUrl() {
        // Waits for the web page to be on top, then reads the URL that Robolectric's WebView
        // shadow last recorded.
        WebViewFragment page = onTop(WebViewFragment.class);
        return shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Expiry gate on the code block, agreement box, agreement links, an unparsable code-login reply, QQ sign-in shows 我的. */
    @Test
    public void loginPageNeedsAgreementAndSignsInByQQ() throws Exception {
        launch();
        tab(3);
        LoginFragment login = activity.findFragment(LoginFragment.class);
        View v = login.getView();
        assertTrue(login.isVisible());
        // With the packaging time this build carries, the code-login block is GONE.
        assertEquals(View.GONE, v.findViewById(R.id.lt_veritify_code_login).getVisibility());
        // The agreement box is still unticked, so QQ sign-in is refused with a toast and no token
        // is stored.
        click(v, R.id.tv_tencent_login);
        assertEquals("请同意用户协议与隐私政策", toast());
        assertEquals("", token());
        tapLink(v.findViewById(R.id.tv_agree), "用户协议");
        assertEquals("http://app.example/protocol/info/376570831159453", loadedUrl());
        back();
        tapLink(v.findViewById(R.id.tv_agree), "隐私政策");
        assertEquals("http://app.example/protocol/info/376570691313819", loadedUrl());
        back();
        ((CheckBox) v.findViewById(R.id.cb)).setChecked(true);
        ((EditText) v.findViewById(R.id.et_mobile_No)).setText("13800000001");
        ((EditText) v.findViewById(R.id.et_check_No)).setText("1234");
        // Every call now gets HTTP 200 with an empty body. settle() lets that reply arrive, and
        // online() then restores the real server.
        failCalls(200);  // the code login's reply has no body to parse
        click(v, R.id.btn_login);
        settle();
        online();
        // The unparsable reply leaves the user signed out.
        assertEquals("", token());
        // The box is ticked now, so the same QQ tap signs in and stores the user name.
        click(v, R.id.tv_tencent_login);
        waitFor("QQ sign-in", () -> !token().isEmpty());
        assertEquals("小Q", SPUtils.get(activity, CST_APPINFO.USER_NAME, ""));
        waitFor("我的", () -> my().isShown() && shows(my(), "小Q"));
        // After sign-in the login page gives way to 我的.
        assertFalse(login.isVisible());
    }

    /** WeChat sign-in fills 我的 from user/info; help entry; contact dialog copies; logout; a VIP sign-in then shows the badge. */
    @Test
    public void myPageShowsUserCopiesWeChatIdAndLogsOut() throws IOException {
        homeFeed();  // index/info stores the service WeChat id
        signIn();
        // The plain user 小微 has no VIP, so the expiry time and badge stay GONE.
        waitFor("我的", () -> shows(my(), "小微"));
        assertEquals(View.GONE, my().findViewById(R.id.tv_vip_time).getVisibility());
        assertEquals(View.GONE, my().findViewById(R.id.img_isvip_sign).getVisibility());
        click(my(), R.id.lt_help);
        assertEquals(CST_APPINFO.BASE_URL + "api/help/detail", loadedUrl());
        back();
        click(my(), R.id.lt_contact_service);
        // The contact dialog ends with the WeChat id from index/info; confirming copies it and
        // toasts.
        assertTrue(message(confirmDialog()).endsWith("lschool-kefu"));
        click(confirmDialog().getWindow().getDecorView(), R.id.btn_dialog_confirm);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("lschool-kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        // Kept so that after logout the server can be asked whether this session still works.
        String session = token();
        click(my(), R.id.tv_logout);
        waitFor("login page", () -> activity.findFragment(LoginFragment.class).isVisible());
        assertEquals("", token());
        assertTrue(userInfo(session).contains("登录已失效"));
        // From here every call passes through paidVip's proxy, so the next sign-in comes back as
        // VIP.
        paidVip();
        wechat(activity.findFragment(LoginFragment.class).getView());
        waitFor("VIP badge", () -> my().findViewById(R.id.img_isvip_sign).getVisibility() == View.VISIBLE);
        assertTrue(shows(my(), "会员到期2027-12-31"));
    }

    /** Test-only: a proxy before the stand-in server whose answers say that the user has paid for VIP. */
    private void paidVip() throws IOException {
        // Forwards each call to the real server and rewrites its body. "vip": 0 becomes 1 and an
        // empty vipTime becomes 2027-12-31. The match depends on that exact spacing, and any other
        // form passes unchanged.
        serve(exchange -> {
            try (Response answer = forward(exchange)) {
                send(exchange, answer.code(), answer.body().string().replace("\"vip\": 0", "\"vip\": 1")
                        .replace("\"vipTime\": \"\"", "\"vipTime\": \"2027-12-31\"").getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /**
     * Taps the settings entry and checks the recorded intent targets PersonInfoFiveActivity.
     * Robolectric only records it, so the activity is built from that intent, and the helper waits
     * until the nickname has loaded.
     */
    private Activity settings() {
        click(my(), R.id.lt_setting);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonInfoFiveActivity.class.getName(), intent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(PersonInfoFiveActivity.class, intent).setup().get();
        waitFor("profile", () -> text(settings, R.id.tv_nickname).length() > 0);
        return settings;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Profile, refused QQ bind, cache size and clear, floating-window switch, about us. */
    @Test
    public void settingsShowProfileBindCacheSwitchAndAbout() throws Exception {
        signIn();
        // A 3 KB file in the cache dir makes sure the cache size shown is in KB and that clearing
        // has something to delete.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) { out.write(new byte[3 * 1024]); }
        Activity settings = settings();
        View root = settings.getWindow().getDecorView();
        assertEquals("小微", text(settings, R.id.tv_nickname));
        assertEquals("13800000001", text(settings, R.id.tv_mobile_no));
        assertEquals("已绑定", text(settings, R.id.tv_wechat_login));
        assertEquals("未绑定", text(settings, R.id.tv_qq_login));
        // The QQ account already belongs to another user, so binding is refused and the status
        // stays unbound.
        click(root, R.id.lt_qq_login);  // the QQ stand-in's account belongs to 小Q
        waitToast("该QQ已绑定其他账号");
        assertEquals("未绑定", text(settings, R.id.tv_qq_login));

        assertTrue(text(settings, R.id.tv_clear).endsWith("KB"));  // at least the 3 KB written
        click(root, R.id.lt_clear);
        click(confirmDialog().getWindow().getDecorView(), R.id.btn_dialog_confirm);
        // Clearing resets the size text and deletes the written file.
        assertEquals("0K", text(settings, R.id.tv_clear));
        assertFalse(junk.exists());

        // Without the overlay permission the switch first asks for it through an activity for
        // result; granting it and delivering RESULT_OK turns the switch on.
        ShadowSettings.setCanDrawOverlays(false);
        click(root, R.id.lt_open_suspend);
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);  // the user allows it
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(true, SPUtils.get(settings, CST_APPINFO.SWITCH_SUSPEND, false));
        assertNotNull(FloatWindow.get());
        // A second tap turns the switch off and stores false.
        click(root, R.id.lt_open_suspend);
        assertEquals(false, SPUtils.get(settings, CST_APPINFO.SWITCH_SUSPEND, true));

        click(root, R.id.lt_about_us);
        Intent about = shadowOf(settings).getNextStartedActivity();
        Activity aboutUs = Robolectric.buildActivity(AboutUsFiveActivity.class, about).setup().get();
        // About us shows the app's version.
        assertTrue(shows(aboutUs.getWindow().getDecorView(), "版本号：1.0.0"));
    }

    /** A cancelled gallery pick uploads nothing; a new avatar from the camera is uploaded and sets result 300 before the screen closes; 我的's later user/info shows it. */
    @Test
    public void avatarUploadChangesTheProfilePicture() throws Exception {
        signIn();
        String before = (String) SPUtils.get(activity, CST_APPINFO.USER_HEAD_IMG, "");
        Activity settings = settings();
        // Granted before the tap, so the photo popup's camera option can start the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(settings.getWindow().getDecorView(), R.id.lt_user_head);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_take_photo);
        Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The 40x40 JPEG is written before the camera result is delivered, so the upload has a
        // picture to send.
        File photo = new File(MainApplication.CACHE_PATH + "/image/take.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(settings.getWindow().getDecorView(), R.id.lt_user_head);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_choose_photo);
        Intent gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
        // A cancelled pick with an empty intent uploads nothing and leaves the screen open.
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_CANCELED, new Intent());  // picker cancelled: no data
        assertFalse(settings.isFinishing());
        // The camera result arrives with null data, and the picture is taken from the file written
        // above.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        waitToast("修改成功");
        settings.finish();
        // Result code 300 is set before the screen closes.
        assertEquals(300, shadowOf(settings).getResultCode());
        // Leaving and returning to 我的 makes it call user/info again, which stores the new head
        // image URL.
        tab(0);
        tab(3);
        waitFor("new avatar", () -> ((String) SPUtils.get(activity, CST_APPINFO.USER_HEAD_IMG, "")).contains("/img/upload/10001-"));
        assertFalse(before.contains("/img/upload/"));
    }

    /** Logout from settings; a deletion the server refuses keeps the session; deleting an account (a fresh one made for this test). */
    @Test
    public void settingsLogOutAndDeleteAccount() {
        signIn();
        Activity settings = settings();
        String session = token();
        click(settings.getWindow().getDecorView(), R.id.lt_logout);
        waitFor("logged out", settings::isFinishing);
        assertEquals("", token());
        assertTrue(userInfo(session).contains("登录已失效"));

        // A fresh account with a nanoTime-based openId, so deleting it leaves the shared user 小微
        // intact.
        String[] fresh = new String[1];  // an account of its own: QQ login with a new openId
        RestClient.builder().setUrl("user/qq/login").setParams("openId", "qq-del-" + System.nanoTime())
                .setParams("accessToken", "t").success(r -> fresh[0] = r.replaceAll(".*\"token\": \"(\\w+)\".*", "$1")).build().post();
        waitFor("account", () -> fresh[0] != null);
        // The fresh token is stored and the tabs are switched, so 我的 and settings load that
        // account.
        SPUtils.put(activity, CST_APPINFO.TOKEN, fresh[0]);
        tab(0);
        tab(3);
        Activity freshSettings = settings();
        // The ended session makes the server refuse the deletion: the screen stays open and the
        // stored token is unchanged.
        SPUtils.put(activity, CST_APPINFO.TOKEN, session);  // a session that has ended: the server refuses
        click(freshSettings.getWindow().getDecorView(), R.id.tv_del);
        click(confirmDialog().getWindow().getDecorView(), R.id.btn_dialog_confirm);
        waitToast("登录已失效，请重新登录");
        assertFalse(freshSettings.isFinishing());
        assertEquals(session, token());
        // With the fresh token back, deletion goes through, the screen finishes and that token
        // stops working.
        SPUtils.put(activity, CST_APPINFO.TOKEN, fresh[0]);
        click(freshSettings.getWindow().getDecorView(), R.id.tv_del);
        click(confirmDialog().getWindow().getDecorView(), R.id.btn_dialog_confirm);
        waitFor("deleted", freshSettings::isFinishing);
        assertEquals("用户已注销", toast());
        assertTrue(userInfo(fresh[0]).contains("登录已失效"));
    }

    /** feedback/save; empty content is refused by the server, then a real one is taken. */
    @Test
    public void feedbackIsSent() {
        signIn();
        click(my(), R.id.lt_grade);
        View page = onTop(IWant2FeedbackFragment.class).getView();
        // Empty content is sent and the server refuses it with a toast.
        click(page, R.id.btn_confirm);
        waitToast("请填写反馈内容");
        ((EditText) page.findViewById(R.id.et_title)).setText("建议");
        ((EditText) page.findViewById(R.id.et_content)).setText("希望多一些约会话术");
        // With a title and content filled in, feedback/save accepts it.
        click(page, R.id.btn_confirm);
        waitToast("意见反馈成功");
    }
}
