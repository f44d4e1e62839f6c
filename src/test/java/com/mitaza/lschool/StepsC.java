package com.mitaza.lschool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitaza.lschool.fragment.IndexStarLoveFragment;
import com.mitaza.lschool.fragment.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

/** Steps the job tests of this group share, on top of AppTest. */
public abstract class StepsC extends AppTest {

    /** The home feed's first row of that view type, once the feed has loaded. */
    protected View homeRow(int type) {
        if (activity == null) launch();
        return feedRow(list(activity.findFragment(IndexStarLoveFragment.class).getView(), R.id.recyclerView), type);
    }

    protected View feedRow(RecyclerView rv, int type) {
        waitFor("feed row " + type, () -> at(rv, type) >= 0);
        return row(rv, at(rv, type));
    }

    private static int at(RecyclerView rv, int type) {
        for (int i = 0; i < count(rv); i++) if (rv.getAdapter().getItemViewType(i) == type) return i;
        return -1;
    }

    /**
     * The row view at an adapter position, scrolled to the top. Unlike AppTest.row, the main
     * looper runs before the 1080x1920 layout, not after it: a frame at the window's own size
     * could otherwise drop the row again.
     */
    @Override
    protected View row(RecyclerView rv, int position) {
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * As AppTest.signIn, which fails: a CheckBox's performClick() toggles it but returns false
     * (no OnClickListener), so AppTest.click's assertion stops it.
     */
    @Override
    protected void signIn() {
        if (activity == null) launch();
        tab(3);
        View login = top().getView();
        login.findViewById(R.id.cb).performClick();
        click(login, R.id.tv_wechat_login);
        waitFor("sign-in", () -> !TextUtils.isEmpty(token()));
    }

    /** Lets the main looper and the server round trips run for about a second. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /** Waits until a screen of that class is on top of the stack. */
    protected <T extends Fragment> T shown(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> screen.isInstance(top()));
        return screen.cast(top());
    }

    /** Waits until the list holds n rows (the load-more footer counts as one). */
    protected RecyclerView rows(View root, int id, int n) {
        RecyclerView rv = list(root, id);
        waitFor(n + " rows", () -> count(rv) == n);
        return rv;
    }

    /** The URL the web page on top loaded. */
    protected String url() {
        WebView web = shown(WebViewFragment.class).getView().findViewById(R.id.web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Swipes the banner's pager to page n and taps it. */
    protected void tapBanner(View banner, int n) {
        ViewPager pager = find(banner, ViewPager.class);
        pager.setCurrentItem(n, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        idle();
    }

    /** Taps the shown text view that reads exactly that text. */
    protected void tap(View root, String text) {
        for (TextView v : all(root, TextView.class)) {
            if (v.isShown() && text.contentEquals(v.getText())) {
                assertTrue(v.performClick());
                idle();
                return;
            }
        }
        fail("no " + text);
    }

    protected static <V extends View> List<V> all(View v, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    protected static <V extends View> V find(View v, Class<V> type) {
        List<V> found = all(v, type);
        return found.isEmpty() ? null : found.get(0);
    }
}
