/*
 * Tests the home tab of MainFiveActivity through helpers inherited from AppTest: each test takes
 * the home feed's RecyclerView, then checks text in fixed row positions or taps an entry and
 * checks what opens. Screens pushed as fragments are checked with onTop and closed with back(),
 * while a started activity is read from the shadow's next started Intent. Server replies can be
 * swapped per path with answering before the feed is built, and the help dialog is counted across
 * a signed-in relaunch.
 */
package com.mitaza.lschool;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.FMListFragment;
import com.mitaza.lschool.fragment.LoveValuableFragment;
import com.mitaza.lschool.fragment.ShengxiaoinfoFragment;
import com.mitaza.lschool.fragment.VerbalTrickListFragment;
import com.mitaza.lschool.fragment.VideoCourseDetailFragment;
import com.mitaza.lschool.fragment.WebViewFragment;
import com.mitaza.lschool.video.PLVideoViewNewActivity;
import com.mitaza.lschool.widget.ConfirmDialog;
import com.mitaza.lschool.widget.HelpVideoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** The home tab (IndexStarLoveFragment) as MainFiveActivity shows it. */
public class HomeTest extends AppTest {

    /**
     * Counts HelpVideoDialog instances among all dialogs Robolectric has recorded as shown so far
     * in the test, so a second showing after a relaunch would lift the count above one.
     */
    private static long helpDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HelpVideoDialog).count();
    }

    /** index/info, youaskianswer/my/question and /time build the rows; help once; same version. */
    @Test
    public void feedBuildsRowsAndShowsHelpOnlyOnFirstStart() {
        // Row positions used below are fixed by the feed layout: 4 holds FM titles, 6 articles, 12
        // the user's question area and 13 other questions.
        RecyclerView feed = homeFeed();
        assertEquals(1, helpDialogs());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ConfirmDialog); // 1.0.0: no update offer
        assertTrue(texts(row(feed, 4)).containsAll(asList("喜欢一个人的样子", "慢慢来也没关系", "成年人的温柔")));
        assertTrue(texts(row(feed, 6)).containsAll(asList("第一次聊天怎样开场不尴尬", "幽默感是可以练出来的")));
        assertTrue(shows(row(feed, 12), "您还没有提出任何问题"));
        assertTrue(shows(row(feed, 12), "挽回期"));
        assertTrue(texts(row(feed, 13)).containsAll(asList("性格内向该怎么开口搭讪？", "单身久了还会心动吗？")));

        signIn();
        launch();  // second start, signed in: 小微's own question, no help dialog again
        feed = homeFeed();
        assertTrue(shows(row(feed, 12), "怎样才能认识更多异性朋友？"));
        // Still one, because the first dialog stays in the recorded list and the relaunch added
        // none.
        assertEquals(1, helpDialogs());
    }

    /** With youaskianswer/my/question failing, the feed still shows its rows and the 恋爱帮帮忙 periods. */
    @Test
    public void feedShowsWhenMyQuestionsFail() throws IOException {
        // Status 500 with an empty body for that path only; the other feed calls keep their normal
        // answers.
        answering("youaskianswer/my/question", 500, "");
        RecyclerView feed = homeFeed();
        assertTrue(shows(row(feed, 12), "您还没有提出任何问题") && shows(row(feed, 12), "挽回期"));
    }

    /** Taps the banner page at that position. */
    private void tapBanner(RecyclerView feed, int page) {
        // The banner sits in feed row 2, and its ViewPager is taken as the banner view's first
        // child.
        ViewPager pager = (ViewPager) ((ViewGroup) row(feed, 2).findViewById(R.id.banner)).getChildAt(0);
        // Without smooth scrolling the pager jumps straight to the page, so after idle() its
        // scroll offset already matches the target.
        pager.setCurrentItem(page, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's scroll offset;
            // cached neighbours sit a page width away and are skipped.
            if (v.getLeft() == pager.getScrollX()) {
                // performClick returns true only when a click listener ran, so a banner page with
                // no handler fails here.
                assertTrue(v.performClick());
                idle();
                return;
            }
        }
        fail("no banner page " + page);
    }

    private String loaded(WebViewFragment page) {
        // Reads the last URL the shadow saw loaded into the fragment's WebView, not what was
        // rendered.
        return shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Banner types 0 article, 1 video player, 2 course detail, 3 url. */
    @Test
    public void bannerTapOpensByType() {
        RecyclerView feed = homeFeed();
        tapBanner(feed, 0);
        WebViewFragment article = onTop(WebViewFragment.class);
        assertEquals(CST_APPINFO.ARTICLE_URL + "1001", loaded(article));
        assertTrue(shows(article.getView(), "文章详情"));
        back();
        tapBanner(feed, 1);
        // The video type starts an activity instead of pushing a fragment, so it is checked
        // through the next started Intent.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(PLVideoViewNewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://api.example/video/2001.mp4", video.getStringExtra("url"));
        tapBanner(feed, 2);
        assertEquals(CST_APPINFO.COURSE_DETAIL_URL + "5001", loaded(onTop(VideoCourseDetailFragment.class)));
        back();
        tapBanner(feed, 3);
        assertEquals("http://tools.example/api/confession/detailPage2", loaded(onTop(WebViewFragment.class)));
    }

    /** A few option and section entries open their screens with their data. */
    @Test
    public void entriesOpenTheirScreens() {
        RecyclerView feed = homeFeed();
        click(row(feed, 7), R.id.lt_option_warm);
        View words = onTop(VerbalTrickListFragment.class).getView();
        // waitFor polls until the list's data has arrived and bound, since the lines load after
        // the screen opens.
        waitFor("warm lines", () -> shows(words, "今天也有好好想你") && shows(words, "以后的路"));
        assertTrue(shows(words, "暖心情话"));
        back();
        click(row(feed, 3), R.id.rlt_title);
        View fms = onTop(FMListFragment.class).getView();
        waitFor("FM list", () -> shows(fms, "成年人的温柔") && shows(fms, "严选FM"));
        back();
        click(row(feed, 0), R.id.img_gift);
        View gifts = onTop(LoveValuableFragment.class).getView();
        waitFor("cheats", () -> shows(gifts, "聊天话题大全") && shows(gifts, "约会地点清单"));
        back();
        // Row 9 holds its own nested RecyclerView of zodiac signs; the tile at position 2 is
        // expected to open 虎.
        RecyclerView zodiac = (RecyclerView) row(feed, 9).findViewById(R.id.recyclerview);
        assertTrue(row(zodiac, 2).performClick());
        idle();
        View tiger = onTop(ShengxiaoinfoFragment.class).getView();
        waitFor("zodiac fortune", () -> shows(tiger, "虎") && shows(tiger, "生肖爱情运"));
    }
}
