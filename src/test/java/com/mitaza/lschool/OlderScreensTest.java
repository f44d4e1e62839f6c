/*
 * Opens fragments that nothing in the app navigates to, each directly on the running activity, and
 * checks their lists, tabs, clicks, toasts and saved files. Most tests act on the views and then
 * poll with waitFor until an asynchronous reply has rebuilt a list. Three tests point the app at a
 * loopback HttpServer built by answer. That server serves fixed JSON per path and can hold one
 * path until the release latch opens. stopAnswering runs after each test, opening that latch and
 * stopping any server, so no held call outlives its test.
 */
package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jin.rainbow.app.RainBow;
import com.mitaza.lschool.fragment.ArticleTeachCourseFragment;
import com.mitaza.lschool.fragment.ArticleTeachFragment;
import com.mitaza.lschool.fragment.CoursesFragment;
import com.mitaza.lschool.fragment.DiscoverFragment;
import com.mitaza.lschool.fragment.ExhibitionContentFragment;
import com.mitaza.lschool.fragment.FMHomeFragment;
import com.mitaza.lschool.fragment.FunctionFragment;
import com.mitaza.lschool.fragment.IndexFragment;
import com.mitaza.lschool.fragment.IndexNewFragment;
import com.mitaza.lschool.fragment.LoveStarInfoFragment;
import com.mitaza.lschool.fragment.LoveValuableFragment;
import com.mitaza.lschool.fragment.PreferEverydayFragment;
import com.mitaza.lschool.fragment.QuestionListFragment;
import com.mitaza.lschool.fragment.SchoolFragment;
import com.mitaza.lschool.fragment.ShowGroupContentFragment;
import com.mitaza.lschool.fragment.ShowGroupIndexFragment;
import com.mitaza.lschool.fragment.ShowGroupMenuFragment;
import com.mitaza.lschool.fragment.TrialsListFragment;
import com.mitaza.lschool.fragment.VerbalTrickListFragment;
import com.mitaza.lschool.fragment.VideoTeachCourseFragment;
import com.mitaza.lschool.model.ExhibitionBean;
import com.sun.net.httpserver.HttpServer;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/** Screens that nothing opens, started inside the running app. */
public class OlderScreensTest extends AppTest {

    /** Index rows (FM, love periods, word categories) open their lists; index/info gets case tabs. */
    @Test
    public void olderHomeFeeds() {
        // The same rv is used again after each onBackPressed. Each back press pops the list the
        // previous click pushed, so the next onTop check sees the newly pushed fragment and not
        // the earlier one.
        RecyclerView rv = list(open(IndexFragment.newInstance()).getView(), R.id.recyclerView);
        assertTrue(shows(feedRow(rv, 7), "喜欢一个人的样子"));
        View period = feedRow(rv, 5);
        assertTrue(shows(period, "单身阶段"));
        period.performClick();
        assertTrue(shows(onTop(QuestionListFragment.class).getView(), "单身期"));
        activity.onBackPressed();
        feedRow(rv, 3).performClick();
        assertTrue(shows(onTop(VerbalTrickListFragment.class).getView(), "聊天开场"));
        activity.onBackPressed();
        View news = open(IndexNewFragment.newInstance()).getView();
        TabLayout tabs = news.findViewById(R.id.tablayout);
        // The tab count is polled rather than read once, because it reaches 5 only after a reply
        // is in. Indexes 0 and 4 are then the first and last tab.
        waitFor("tabs", () -> tabs.getTabCount() == 5);
        assertEquals("首页", tabs.getTabAt(0).getText().toString());
        assertEquals("情感挽回", tabs.getTabAt(4).getText().toString());
        assertTrue(shows(feedRow(list(news, R.id.recyclerView), 5), "单身阶段"));
    }

    /**
     * An error reply to rights/words/switch (no data) leaves both index screens standing; with
     * youaskianswer/time failing, the index screen with tabs still gets its case tabs.
     */
    @Test
    public void olderHomeFeedsOnFailedCalls() throws Exception {
        launch();
        // The reply is HTTP 200 with an error body, so what is exercised is the handling of a
        // body-level error, not a transport failure.
        answering("rights/words/switch", 200, RIGHTS_ERROR);
        assertTrue(shows(feedRow(list(open(IndexFragment.newInstance()).getView(), R.id.recyclerView), 7), "喜欢一个人的样子"));
        // settle is called between opens, so replies still pending for the screen just checked are
        // drained before the next screen is opened.
        settle();
        View news = open(IndexNewFragment.newInstance()).getView();
        assertTrue(shows(feedRow(list(news, R.id.recyclerView), 5), "单身阶段"));
        settle();
        // HTTP 500 with an empty body. The tab wait that follows shows the five tabs still appear
        // when this call fails.
        answering("youaskianswer/time", 500, "");
        TabLayout tabs = open(IndexNewFragment.newInstance()).getView().findViewById(R.id.tablayout);
        waitFor("tabs", () -> tabs.getTabCount() == 5);
    }

    /** 换一批 brings the next FMs of a type; the functions page shows the cached banners. */
    @Test
    public void fmHomeAndFunctions() {
        RecyclerView rv = list(open(FMHomeFragment.newInstance()).getView(), R.id.recycler_view);
        // Row 2, which holds the 情感电台 type, is only touched once all five rows are in.
        waitFor("rows", () -> count(rv) == 5);
        assertTrue(shows(row(rv, 2), "情感电台") && shows(row(rv, 2), "喜欢一个人的样子"));
        click(row(rv, 2), R.id.tv_change);
        // The wait also requires the old title to be gone, so a reply that merely appended the
        // next batch to row 2 would not pass.
        waitFor("batch 2", () -> shows(row(rv, 2), "等一个人的时间") && !shows(row(rv, 2), "喜欢一个人的样子"));
        click(row(rv, 2), R.id.tv_change);
        waitFor("batch 3", () -> shows(row(rv, 2), "心动的瞬间"));
        RecyclerView functions = list(open(FunctionFragment.newInstance()).getView(), R.id.recyclerView);
        waitFor("title, banner, grid", () -> count(functions) == 3);
        // The grid is a RecyclerView nested inside row 2 of the functions list. Item 7 only gives
        // a toast, while item 6 pushes LoveValuableFragment.
        RecyclerView grid = list(row(functions, 2), R.id.recyclerview);
        row(grid, 7).performClick();
        assertEquals("敬请期待", toast());
        row(grid, 6).performClick();
        onTop(LoveValuableFragment.class);
    }

    /** A 换一批 reply that comes after a refresh rebuilt the list with fewer rows leaves the list as it is. */
    @Test
    public void fmHomeChangeAfterRefresh() throws Exception {
        View root = open(FMHomeFragment.newInstance()).getView();
        RecyclerView rv = list(root, R.id.recycler_view);
        waitFor("rows", () -> count(rv) == 5);
        // fm/list is the held path. The 換一批 call therefore blocks on release, while fm/index
        // answers at once with no banners and fm/list would bring a single item.
        answer("fm/list", "fm/index", "{\"code\":200,\"data\":{\"banners\":[]}}",
                "fm/list", "{\"code\":200,\"data\":[{\"id\":\"3199\",\"title\":\"新的一批\"}]}");
        click(row(rv, 2), R.id.tv_change);
        // The pull happens while the fm/list call is still held, so the refresh reply is handled
        // first and shrinks the list to the banner row.
        pull(root, R.id.id_swipefresh);
        waitFor("banner row only", () -> count(rv) == 1);
        // Opening the latch lets the held fm/list reply through only now, after the list has one
        // row. settle lets that reply be handled before the count is checked again.
        release.countDown();
        settle();
        assertEquals(1, count(rv));
    }

    /** The two-tab hosts switch their children. */
    @Test
    public void discoverAndSchoolTabs() {
        DiscoverFragment discover = open(DiscoverFragment.newInstance());
        TrialsListFragment trials = discover.findChildFragment(TrialsListFragment.class);
        listWith(trials.getView(), R.id.recycler_view, 11);
        click(discover.getView(), R.id.tv_star_title);
        // A tab switch hides one child and shows the other, so both visibility flags are asserted
        // together.
        assertTrue(discover.findChildFragment(LoveStarInfoFragment.class).isVisible() && !trials.isVisible());
        SchoolFragment school = open(SchoolFragment.newInstance());
        assertTrue(school.findChildFragment(ArticleTeachFragment.class).isVisible());
        click(school.getView(), R.id.tv_video_title);
        CoursesFragment courses = school.findChildFragment(CoursesFragment.class);
        assertTrue(courses.isVisible() && !school.findChildFragment(ArticleTeachFragment.class).isVisible());
        listWith(courses.getView(), R.id.recycler_view, 3);
    }

    /** Article rows from the cached index (like needs a token; 精选文章 opens its list); a video like. */
    @Test
    public void teachCoursesAndPreferEveryday() {
        launch();
        RecyclerView articles = list(open(ArticleTeachCourseFragment.newInstance("1")).getView(), R.id.recycler_view);
        waitFor("rows", () -> count(articles) == 13);
        // The like is tapped before signIn, so the not-logged-in toast is expected. Row 0 is the
        // entry that opens PreferEverydayFragment.
        click(row(articles, 1), R.id.lt_like);
        assertEquals("未登录，请前往登录", toast());
        row(articles, 0).performClick();
        View prefer = onTop(PreferEverydayFragment.class).getView();
        RecyclerView list = listWith(prefer, R.id.recycler_view, 11);
        assertTrue(shows(prefer, "精选文章") && shows(row(list, 9), "分手后多久联系合适"));
        // Two back presses pop PreferEverydayFragment and then the article courses page before
        // signing in.
        activity.onBackPressed();
        activity.onBackPressed();
        signIn();
        RecyclerView videos = list(open(VideoTeachCourseFragment.newInstance("1")).getView(), R.id.recycler_view);
        waitFor("rows", () -> count(videos) == 6);
        // The expected count is read before the click and incremented, so a shown "12" becomes
        // "13". contentEquals compares it with the TextView's CharSequence directly.
        String liked = String.valueOf(Integer.parseInt(((TextView) row(videos, 1).findViewById(R.id.tv_left_like)).getText().toString()) + 1);
        click(row(videos, 1), R.id.rlt_left_goods);
        waitFor("liked", () -> liked.contentEquals(((TextView) row(videos, 1).findViewById(R.id.tv_left_like)).getText()));
    }

    /** A pull on the video courses that brings a non-200 index reply leaves nothing cached, so the next open loads the rows. */
    @Test
    public void videoTeachCachesOnlyGoodReplies() throws Exception {
        cachesOnlyGoodReplies(() -> VideoTeachCourseFragment.newInstance("1"), 6);
    }

    /** The same for the article courses. */
    @Test
    public void articleTeachCachesOnlyGoodReplies() throws Exception {
        cachesOnlyGoodReplies(() -> ArticleTeachCourseFragment.newInstance("1"), 13);
    }

    /**
     * Loads the page once, answers the next index call with a code-500 body and pulls, expecting
     * the server message as a toast. After online() and back(), a fresh page must still reach the
     * same row count: 6 for videos, 13 for articles.
     */
    private void cachesOnlyGoodReplies(Supplier<SupportFragment> courses, int rows) throws Exception {
        launch();
        View page = open(courses.get()).getView();
        waitFor("rows", () -> count(list(page, R.id.recycler_view)) == rows);
        // held is null, and path.equals(null) is false for any path, so no call waits on release.
        // Any path but index gets 404.
        answer(null, "index", "{\"code\":500,\"message\":\"服务器繁忙\"}");
        pull(page, R.id.video_refresh);
        waitToast("服务器繁忙");
        online();
        back();
        RecyclerView again = list(open(courses.get()).getView(), R.id.recycler_view);
        waitFor("rows", () -> count(again) == rows);
    }

    /** The menu's types load their pictures (paged); picking another type reloads the content. */
    @Test
    public void showGroupMenuSwitchesContent() {
        ShowGroupIndexFragment group = open(ShowGroupIndexFragment.newInstance());
        waitFor("menu", () -> group.findChildFragment(ShowGroupContentFragment.class) != null);
        RecyclerView love = listWith(group.findChildFragment(ShowGroupContentFragment.class).getView(), R.id.recycler_view, 11);
        // Touching row 10, the last of the first 11, asks for the next page, which brings the
        // count to 12.
        row(love, 10);
        waitFor("page 2", () -> count(love) == 12);
        RecyclerView types = list(group.findChildFragment(ShowGroupMenuFragment.class).getView(), R.id.recycler_view);
        assertTrue(shows(row(types, 2), "心情"));
        row(types, 1).performClick();
        // The content child is looked up again on each poll, since picking a type may put a new
        // fragment in place of the old one.
        waitFor("纪念日", () -> count(list(group.findChildFragment(ShowGroupContentFragment.class).getView(), R.id.recycler_view)) == 3);
        RecyclerView days = list(group.findChildFragment(ShowGroupContentFragment.class).getView(), R.id.recycler_view);
        row(days, 1).findViewById(R.id.img_picture).performClick();
        // The picture click starts an activity, and its content extra carries the picture's text.
        assertEquals("一周年快乐", shadowOf(activity).getNextStartedActivity().getStringExtra("content"));
    }

    /** A page that fails (no network, or an unreadable reply) fails its footer; the retry asks for that page again. */
    @Test
    public void showGroupContentRetriesFailedPage() throws Exception {
        launch();
        for (int code : new int[] {0, 200}) {
            // Each pass opens a fresh ShowGroupIndexFragment, so the second failure starts from a
            // freshly loaded first page rather than the already retried list.
            ShowGroupIndexFragment group = open(ShowGroupIndexFragment.newInstance());
            waitFor("menu", () -> group.findChildFragment(ShowGroupContentFragment.class) != null);
            RecyclerView love = listWith(group.findChildFragment(ShowGroupContentFragment.class).getView(), R.id.recycler_view, 11);
            failPage(love, code);
            retryPage(love, () -> count(love) == 12);
        }
    }

    /** One picture and its text; a long press saves it (and with no picture URL, saves nothing). */
    @Test
    public void exhibitionContentSavesPicture() throws Exception {
        launch();
        String before = toast();
        // The pass without a picture URL runs first, so the single file counted at the end can
        // come only from the second pass.
        for (String url : new String[]{"", "http://api.example/img/sf9301.png"}) {
            ExhibitionBean bean = new ExhibitionBean();
            bean.imgUrl = url;
            bean.content = "遇见你是最好的事";
            View page = open(ExhibitionContentFragment.newInstance(bean)).getView();
            assertTrue(shows(page, "遇见你是最好的事"));
            page.findViewById(R.id.img_large_picture).performLongClick();
            // Confirms the save dialog raised by the long press. settle lets the save finish
            // before the next page is opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
            settle();
        }
        ImageView picture = top().getView().findViewById(R.id.img_large_picture);
        assertTrue(picture.getDrawable() != null && toast() != before && toast().startsWith("图片已保存到"));
        // substring(6) drops the six characters of 图片已保存到, leaving the folder path, which must
        // hold exactly one file.
        assertEquals(1, new File(toast().substring(6)).list().length);
    }

    /**
     * Set only by answer. stopAnswering checks it for null because only three of the tests start a
     * server.
     */
    private HttpServer server;
    private ExecutorService calls;
    /**
     * One latch per test instance. A single countDown opens it for good, so a held path waits only
     * until the first countDown, whether it comes from the test or from stopAnswering.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    /**
     * Test-only: points the app's calls at a loopback server that answers each path given in
     * pathsAndBodies with the JSON body after it (any other with 404); a call to the held path
     * waits for release.
     */
    private void answer(String held, String... pathsAndBodies) throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // base URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives each exchange its own thread. That way a call blocked on release
        // does not stop other paths, such as fm/index, from being answered.
        calls = Executors.newCachedThreadPool();
        server.setExecutor(calls);
        server.createContext("/", exchange -> {
            // substring(1) drops the leading slash, so "/fm/list" is matched as "fm/list".
            String path = exchange.getRequestURI().getPath().substring(1);
            try {
                if (path.equals(held)) release.await();
            } catch (InterruptedException e) {
                // An interrupt while held is set again on the thread, and the reply still goes
                // out.
                Thread.currentThread().interrupt();
            }
            // The arguments are read as path-body pairs, stepping by 2, so they must come in
            // pairs.
            for (int i = 0; i < pathsAndBodies.length; i += 2) {
                if (pathsAndBodies[i].equals(path)) {
                    // The length sent is that of the UTF-8 bytes, not the string's characters,
                    // since bodies hold Chinese text taking three bytes per character.
                    byte[] body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                    return;
                }
            }
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // RainBow.init with the loopback base URL sends the app's relative calls to this server.
        RainBow.init(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopAnswering() {
        // The latch is opened first so no pool thread stays blocked on release after the test.
        release.countDown();
        if (server != null) {
            server.stop(0);
            calls.shutdown();
        }
    }
}
