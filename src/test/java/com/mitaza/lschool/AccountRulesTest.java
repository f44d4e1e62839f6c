/*
 * Robolectric tests, on AppTest, of rules the account and purchase screens rest on. They cover the
 * code-login expiry, the VIP gate on the home feed, SPUtils storing each value type, and PayResult
 * reading the status. The expiry test changes the static CST_APPINFO.PACKAGING_TIME and restores
 * it in a finally block, so later tests see the original value.
 */
package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.mitaza.lschool.alipay.PayResult;
import com.jin.rainbow.utils.timer.DateUtils;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.LoginFragment;
import com.mitaza.lschool.fragment.MainFragment;
import com.mitaza.lschool.fragment.VipFragment;
import com.mitaza.lschool.fragment.WebViewFragment;
import com.mitaza.lschool.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Rules the account and purchase screens rest on: expiry check, VIP gate, SPUtils, PayResult. */
public class AccountRulesTest extends AppTest {

    /** The code-login block's visibility on the 我的 tab's login page, packaged that long ago. */
    private int codeLoginPackagedAgo(long millis) {
        // Formatted to the minute in the default locale, and set before launch so the app that
        // starts reads the shifted time.
        CST_APPINFO.PACKAGING_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - millis));
        launch();
        // Tab 3 with no token shows the login page, where the code-login block lives.
        tab(3);
        return activity.findFragment(LoginFragment.class).getView().findViewById(R.id.lt_veritify_code_login).getVisibility();
    }

    /** Expiry: from day 10 after packaging the code login is hidden; the day count truncates. */
    @Test
    public void codeLoginIsHiddenFromTheTenthDay() {
        String packaged = CST_APPINFO.PACKAGING_TIME;
        long hour = 3600_000L;
        Date now = new Date();
        // 9 days and 23 hours apart still counts as 9 days, so getDayDiff truncates instead of
        // rounding.
        assertEquals(9, DateUtils.getDayDiff(new Date(now.getTime() - 9 * 24 * hour - 23 * hour), now));
        try {
            // Exactly 10 days back reaches the threshold, so the block is GONE.
            assertEquals(View.GONE, codeLoginPackagedAgo(10 * 24 * hour));
        } finally {
            // Restored even when the assertion fails, because the field is static and shared with
            // later tests.
            CST_APPINFO.PACKAGING_TIME = packaged;
        }
    }

    /** VIP gate: a free article opens; a VIP-only one offers VipFragment, where paying asks to log in. */
    @Test
    public void vipGateOpensFreeItemsAndOffersVipForTheRest() {
        RecyclerView feed = homeFeed();
        // Row 6 of the home feed holds the nested article list.
        RecyclerView articles = (RecyclerView) row(feed, 6).findViewById(R.id.recyclerview);
        assertTrue(row(articles, 0).performClick());  // 1001, free
        WebViewFragment page = onTop(WebViewFragment.class);
        // A free article loads ARTICLE_URL followed by its id.
        assertEquals(CST_APPINFO.ARTICLE_URL + "1001",
                shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        // Returns to the feed so the next row can be tapped.
        back();
        assertTrue(row(articles, 2).performClick());  // 1003, VIP only
        assertTrue(message(confirmDialog()).startsWith("仅限会员观看"));
        // The dialog alone opens nothing; only its confirm button leads on to VipFragment.
        assertTrue(top() instanceof MainFragment);  // nothing opened yet
        click(confirmDialog().getWindow().getDecorView(), R.id.btn_dialog_confirm);
        View vip = onTop(VipFragment.class).getView();
        // Waits until all three plans have loaded, so the page is filled before the button is
        // tapped.
        waitFor("plans", () -> count(list(vip, R.id.recyclerView)) == 3);
        // Without a token, buying toasts a login request and then brings up LoginFragment.
        click(vip, R.id.bt_activation_code);  // no token
        assertEquals("尚未登录，请登录后购买", toast());
        onTop(LoginFragment.class);
    }

    @Test
    public void spUtilsKeepsEachType() {
        // The Robolectric application context backs SPUtils' storage here.
        Context c = RuntimeEnvironment.getApplication();
        SPUtils.put(c, "i", 7);
        SPUtils.put(c, "b", true);
        SPUtils.put(c, "l", 5L);
        SPUtils.put(c, "f", 1.5f);
        SPUtils.put(c, "s", "小微");
        // Each get passes a default of the stored type and gets the stored value back with that
        // type.
        assertEquals(7, SPUtils.get(c, "i", 0));
        assertEquals(true, SPUtils.get(c, "b", false));
        assertEquals(5L, SPUtils.get(c, "l", 0L));
        assertEquals(1.5f, SPUtils.get(c, "f", 0f));
        assertEquals("小微", SPUtils.get(c, "s", ""));
        // A key never stored returns the default given.
        assertEquals(3, SPUtils.get(c, "none", 3));
        // After removal the key reads as absent and yields the new default.
        SPUtils.remove(c, "s");
        assertEquals("d", SPUtils.get(c, "s", "d"));
    }

    @Test
    public void payResultReadsTheStatus() {
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={\"ok\":1}").getResultStatus());
        // resultStatus is found wherever it sits among the fields, here in the middle.
        assertEquals("8000", new PayResult("memo={处理中};resultStatus={8000};result={}").getResultStatus());
        assertEquals("4000", new PayResult("resultStatus={4000};memo={系统繁忙}").getResultStatus());
        // Empty or unstructured input gives a null status instead of an exception.
        assertNull(new PayResult("").getResultStatus());
        assertNull(new PayResult("not a result").getResultStatus());
    }
}
