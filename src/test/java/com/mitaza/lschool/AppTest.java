package com.mitaza.lschool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.ui.bottombar.BottomBar;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.IndexStarLoveFragment;
import com.mitaza.lschool.fragment.LoginFragment;
import com.mitaza.lschool.fragment.MainFragment;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.widget.ConfirmDialog;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Shared steps for the job tests: the app is started as a user starts it (MainFiveActivity), and
 * the stand-in server (scripts/with-server.sh) answers its calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainFiveActivity activity;

    protected MainFiveActivity launch() {
        activity = Robolectric.buildActivity(MainFiveActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Starts a screen inside the running app, as `_mActivity.start(...)` does. */
    protected <T extends SupportFragment> T open(T fragment) {
        if (activity == null) launch();
        activity.start(fragment);
        idle();
        return fragment;
    }

    /** Runs the main looper (50 ms of its clock a step) until the condition holds. */
    protected void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            } catch (Exception e) {
                // not there yet
            }
        }
        assertTrue("timed out waiting for " + what, false);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The topmost shown fragment of the activity's stack. */
    protected Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) return fragments.get(i);
        }
        return null;
    }

    protected void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
        idle();
    }

    /** Taps bottom tab i of MainFragment. */
    protected void tab(int i) {
        BottomBar bar = activity.findFragment(MainFragment.class).getView().findViewById(R.id.bottom_bar);
        bar.getChildAt(i).performClick();
        idle();
    }

    protected static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row at an adapter position, scrolled into view by the window's own layout pass. */
    protected View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Waits until a fragment of that class is on top and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T onTop(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(top()));
        return (T) top();
    }

    /** Every text shown in the view tree. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static boolean shows(View root, String text) {
        for (String t : texts(root)) if (t.contains(text)) return true;
        return false;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String token() {
        return (String) SPUtils.get(activity, CST_APPINFO.TOKEN, "");
    }

    protected void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Taps the view and waits for the toast it leads to (an earlier toast doesn't count). */
    protected void tapFor(View root, int id, String toast) {
        ShadowToast.reset();
        click(root, id);
        waitToast(toast);
    }

    /** The ConfirmDialog on screen, waited for. */
    protected ConfirmDialog confirmDialog() {
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    /** Signs in on the 我的 tab's login page through the WeChat stand-in (user 小微). */
    protected void signIn() {
        if (activity == null) launch();
        tab(3);
        View login = activity.findFragment(LoginFragment.class).getView();
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        click(login, R.id.tv_wechat_login);
        waitFor("sign-in", () -> !TextUtils.isEmpty(token()));
    }

    /** The body of a later user/info call with that token. */
    protected String userInfo(String token) {
        String[] body = new String[1];
        RestClient.builder().setUrl("user/info").setParams("token", token).success(r -> body[0] = r).build().post();
        waitFor("user/info", () -> body[0] != null);
        return body[0];
    }

    /** The home feed, waited for until all its rows are there. */
    protected RecyclerView homeFeed() {
        if (activity == null) launch();
        RecyclerView rv = list(activity.findFragment(IndexStarLoveFragment.class).getView(), R.id.recyclerView);
        waitFor("home feed", () -> count(rv) >= 14);
        return rv;
    }
}
