package com.mitaza.lschool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.ui.bottombar.BottomBar;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.CPShowFragment;
import com.mitaza.lschool.fragment.CoupleAvatarFragment;
import com.mitaza.lschool.fragment.IndexStarLoveFragment;
import com.mitaza.lschool.fragment.LoginFragment;
import com.mitaza.lschool.fragment.MainFragment;
import com.mitaza.lschool.fragment.VipFragment;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * Shared steps for the tests: the app is started as a user starts it (MainFiveActivity), and
 * the stand-in server (scripts/with-server.sh) answers its calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainFiveActivity activity;

    /** Lets the calls still in flight answer within this test, not in the next one. */
    @After
    public void finishCalls() throws Exception {
        Field client = RestClient.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor("calls in flight", () -> calls.runningCallsCount() == 0);
        idle();
    }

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

    /**
     * The row at an adapter position, scrolled to the top of the list; laid out at 1080x1920 (with
     * no looper run after it) when the window's own layout leaves it out.
     */
    protected View row(RecyclerView rv, int position) {
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            holder = rv.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) throw new IllegalStateException("no row " + position);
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
        wechat(activity.findFragment(LoginFragment.class).getView());
    }

    /** Ticks the agreement box of a login page and signs in with WeChat. */
    protected void wechat(View login) {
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

    /** The CP秀 tab, once its pages exist (they are made after couplesPic/allType answers). */
    protected View cpShow() {
        if (activity == null) launch();
        tab(2);
        waitFor("CP秀 pages", () -> activity.findFragment(CoupleAvatarFragment.class) != null);
        return activity.findFragment(CPShowFragment.class).getView();
    }

    /** The home feed, waited for until all its rows are there. */
    protected RecyclerView homeFeed() {
        if (activity == null) launch();
        RecyclerView rv = list(activity.findFragment(IndexStarLoveFragment.class).getView(), R.id.recyclerView);
        waitFor("home feed", () -> count(rv) >= 14);
        return rv;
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

    /** The first row of that view type, once the list has one. */
    protected View feedRow(RecyclerView rv, int type) {
        waitFor("row of type " + type, () -> indexOf(rv, type) >= 0);
        return row(rv, indexOf(rv, type));
    }

    private static int indexOf(RecyclerView rv, int type) {
        for (int i = 0; i < count(rv); i++) if (rv.getAdapter().getItemViewType(i) == type) return i;
        return -1;
    }

    /** The home feed's first row of that view type, once the feed has loaded. */
    protected View homeRow(int type) {
        if (activity == null) launch();
        return feedRow(list(activity.findFragment(IndexStarLoveFragment.class).getView(), R.id.recyclerView), type);
    }

    /** Waits until the list shows exactly n rows (the load-more footer counts as one). */
    protected RecyclerView listWith(View root, int id, int n) {
        RecyclerView rv = list(root, id);
        waitFor(n + " rows", () -> count(rv) == n);
        return rv;
    }

    /** The view of the (possibly nested) fragment, once it has one. */
    protected View view(Class<? extends Fragment> type) {
        waitFor(type.getSimpleName(), () -> activity.findFragment(type).getView() != null);
        return activity.findFragment(type).getView();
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

    /** The VIP gate's answer: its dialog, whose confirm opens the VIP page; then back. */
    protected void vipGate() {
        confirm("仅限会员观看");
        onTop(VipFragment.class);
        back();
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

    /** Lets the main looper and the server round trips run for about a second. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /**
     * Test-only: points the app's calls at a loopback server that answers every call with that HTTP
     * code, or (code 0) at a closed port, as with no network. {@link #online()} points them back.
     */
    protected void failCalls(int code) throws IOException {
        if (code == 0) {
            online();
            ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            closed.close();
            RainBow.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closed.getLocalPort() + "/");
            return;
        }
        serve(exchange -> send(exchange, code, new byte[0]));
    }

    /**
     * Test-only: points the app's calls at a proxy before the stand-in server that answers calls
     * whose path starts with `path` with that HTTP code and body, and passes every other call on.
     */
    protected void answering(String path, int code, String body) throws IOException {
        serve(exchange -> {
            if (exchange.getRequestURI().toString().substring(1).startsWith(path)) {
                send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            try (Response answer = forward(exchange)) {
                send(exchange, answer.code(), answer.body().bytes());
            }
        });
    }

    /** An error reply to rights/words/switch: no data. */
    protected static final String RIGHTS_ERROR = "{\"code\": 401, \"message\": \"登录已失效，请重新登录\"}";

    /** Test-only: starts a loopback server with that handler and points the app's calls at it until {@link #online()}. */
    protected void serve(HttpHandler handler) throws IOException {
        online();
        testServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        testServer.createContext("/", handler);
        testServer.start();
        RainBow.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + testServer.getAddress().getPort() + "/");
    }

    private HttpServer testServer;
    private static final OkHttpClient FORWARD = new OkHttpClient();

    /** The stand-in server's reply to the call that reached a test server. */
    protected static Response forward(HttpExchange exchange) throws IOException {
        Request.Builder request = new Request.Builder().url(CST_APPINFO.BASE_URL + exchange.getRequestURI().toString().substring(1));
        if ("POST".equals(exchange.getRequestMethod())) {
            MediaType type = MediaType.parse(exchange.getRequestHeaders().getFirst("Content-Type"));
            request.post(RequestBody.create(type, Okio.buffer(Okio.source(exchange.getRequestBody())).readByteArray()));
        }
        return FORWARD.newCall(request.build()).execute();
    }

    protected static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Points the app's calls at the stand-in server again. */
    @After
    public void online() {
        if (testServer != null) testServer.stop(0);
        testServer = null;
        RainBow.init(RuntimeEnvironment.getApplication(), CST_APPINFO.BASE_URL);
    }

    /** With every call failing (as failCalls(code)), the load-more that row 10 starts fails its footer. */
    protected void failPage(RecyclerView rv, int code) throws IOException {
        failCalls(code);
        row(rv, 10);
        waitFor("failed footer", () -> shows(row(rv, 10), "加载失败"));
    }

    /** With the calls back, a tap on the failed footer asks for that page again, until `loaded` holds. */
    protected void retryPage(RecyclerView rv, Callable<Boolean> loaded) {
        online();
        row(rv, 10).performClick();
        waitFor("page 2", loaded);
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
