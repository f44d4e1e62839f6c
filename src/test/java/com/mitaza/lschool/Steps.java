package com.mitaza.lschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitaza.lschool.fragment.IndexStarLoveFragment;
import com.mitaza.lschool.fragment.VipFragment;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Steps shared by this branch's job tests, beside AppTest's. */
public abstract class Steps extends AppTest {

    /**
     * The row at an adapter position, scrolled into view by the list's own layout. (AppTest's row
     * lays the list out 1920 px high; the window's next layout may then leave the row out.)
     */
    @Override
    protected View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new IllegalStateException("no row " + position);
        return holder.itemView;
    }

    /** The items the list's adapter shows (without its footer or empty view). */
    protected static int n(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** Waits for at least n items and returns the list. */
    protected RecyclerView rows(View root, int id, int n) {
        RecyclerView rv = list(root, id);
        waitFor(n + " rows", () -> n(rv) >= n);
        return rv;
    }

    protected boolean has(RecyclerView rv, String text) {
        for (int i = 0; i < count(rv); i++) if (shows(row(rv, i), text)) return true;
        return false;
    }

    protected View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < count(rv); i++) if (shows(row(rv, i), text)) return row(rv, i);
        throw new AssertionError("no row shows " + text);
    }

    protected View rowOfType(RecyclerView rv, int type) {
        for (int i = 0; i < count(rv); i++) if (rv.getAdapter().getItemViewType(i) == type) return row(rv, i);
        throw new AssertionError("no row of type " + type);
    }

    /** The view of the (possibly nested) fragment, once it has one. */
    protected View view(Class<? extends Fragment> type) {
        waitFor(type.getSimpleName(), () -> activity.findFragment(type).getView() != null);
        return activity.findFragment(type).getView();
    }

    /** Waits until the top screen is a T and returns it. */
    protected <T extends Fragment> T at(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(top()));
        return type.cast(top());
    }

    /** The home feed, after a start. */
    protected RecyclerView home() {
        if (activity == null) launch();
        return rows(view(IndexStarLoveFragment.class), R.id.recyclerView, 8);
    }

    /** The fragment on the shown page of the tab pager. */
    protected Fragment page(View root) {
        ViewPager vp = root.findViewById(R.id.id_viewpager);
        waitFor("pages", () -> vp.getAdapter() != null);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem());
    }

    /** A user's pull on the SwipeRefreshLayout. */
    protected void pull(View root, int id) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(root.findViewById(id))).onRefresh();
        idle();
    }

    /** The URL the web page on top loaded. */
    protected String web() {
        waitFor("web page", () -> top().getView().findViewById(R.id.web_view) != null);
        return shadowOf((WebView) top().getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Checks the dialog on screen shows the message, and taps its confirm button. */
    protected void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(message, d != null && d.isShowing() && shows(d.getWindow().getDecorView(), message));
        click(d.getWindow().getDecorView(), R.id.btn_dialog_confirm);
    }

    /**
     * Signs in on the 我的 tab's login page through the WeChat stand-in (user 小微). (AppTest's
     * signIn asserts that the agreement box's click has a listener, which it has not.)
     */
    @Override
    protected void signIn() {
        if (activity == null) launch();
        tab(3);
        wechat(top().getView());
    }

    /** Ticks the agreement box of the login page and signs in with WeChat. */
    protected void wechat(View login) {
        login.findViewById(R.id.cb).performClick();
        click(login, R.id.tv_wechat_login);
        waitFor("sign-in", () -> !token().isEmpty());
    }

    /** The VIP gate's answer: its dialog, whose confirm opens the VIP page; then back. */
    protected void vipGate() {
        confirm("仅限会员观看");
        at(VipFragment.class);
        back();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    protected String clip() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    protected static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
