package com.mitaza.lschool;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jin.rainbow.net.RestClient;
import com.mitaza.lschool.fragment.IndexStarLoveFragment;
import com.mitaza.lschool.fragment.LoginFragment;
import com.mitaza.lschool.widget.ConfirmDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the tests of jobs J2-J11 (kept here, not in AppTest). */
public abstract class Flow extends AppTest {

    /** The row at an adapter position, scrolled into view by the window's own layout pass. */
    protected View at(RecyclerView rv, int position) {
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

    /** The home feed, waited for until all its rows are there. */
    protected RecyclerView homeFeed() {
        if (activity == null) launch();
        RecyclerView rv = list(activity.findFragment(IndexStarLoveFragment.class).getView(), R.id.recyclerView);
        waitFor("home feed", () -> count(rv) >= 14);
        return rv;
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

    protected void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Taps the view and waits for the toast it leads to (an earlier toast doesn't count). */
    protected void tapFor(View root, int id, String toast) {
        ShadowToast.reset();
        click(root, id);
        waitToast(toast);
    }

    /**
     * As AppTest.signIn, but ticks the agreement box with setChecked: a CheckBox's performClick
     * returns false when no listener is set, so AppTest.click fails on it.
     */
    @Override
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

    protected void back() {
        activity.onBackPressed();
        idle();
    }
}
