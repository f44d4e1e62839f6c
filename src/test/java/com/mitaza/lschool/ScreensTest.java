/*
 * Drives the app through the screens opened from the home feed and the bottom tabs, and checks
 * what each one shows after its replies arrive. Each test taps a row or button, finds the new top
 * fragment with onTop, waits for the asynchronous content with waitFor, and then compares the
 * views with the data behind them. Some tests read private fields such as starBean and compare
 * them with the screen. Others check the clipboard, the latest dialog or the next started
 * activity. Back presses between steps return to the home feed, so later home-row lookups start
 * from the same screen.
 */
package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.VideoView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.mitaza.lschool.activity.ShowGroupInfoActivity;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.CPLoveSchoolFragment;
import com.mitaza.lschool.fragment.EnjoyTrialsFragment;
import com.mitaza.lschool.fragment.ExhibitionFragment;
import com.mitaza.lschool.fragment.JokePicFragment;
import com.mitaza.lschool.fragment.MyQuestionFragment;
import com.mitaza.lschool.fragment.QuestionListFragment;
import com.mitaza.lschool.fragment.UserMainPageFragment;
import com.mitaza.lschool.fragment.CouserListFragment;
import com.mitaza.lschool.fragment.CoursesFragment;
import com.mitaza.lschool.fragment.LoveValuableFragment;
import com.mitaza.lschool.fragment.ShengxiaoinfoFragment;
import com.mitaza.lschool.fragment.VideoCourseDetailFragment;
import com.mitaza.lschool.fragment.VideoTeachFragment;
import com.mitaza.lschool.model.StartBean;
import com.mitaza.lschool.video.PLVideoViewNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** Screens reached from the home feed and the tabs. */
public class ScreensTest extends AppTest {

    /**
     * A zodiac sign from the home row shows its fortune; the tabs switch the period (a tab
     * tapped before the fortune arrives does nothing).
     */
    @Test
    public void zodiacFortuneByTab() throws Exception {
        // Row 1 is paired with 牛 and row 4 with 龙, the second and fifth signs of the 鼠..猪 order,
        // so each pass checks a different sign.
        for (int sign : new int[]{1, 4}) {
            RecyclerView signs = list(homeRow(20), R.id.recyclerview);
            row(signs, sign).performClick();
            // This year tab is tapped before any fortune has arrived; the wait below still expects
            // the text to begin with 今日, so the early tap must change nothing.
            activity.findFragment(ShengxiaoinfoFragment.class).getView().findViewById(R.id.tv_star_year).performClick();
            View page = onTop(ShengxiaoinfoFragment.class).getView();
            String name = sign == 1 ? "牛" : "龙";
            TextView all = page.findViewById(R.id.tv_star_all_yunshi);
            // The fortune comes from a network reply, so the text is polled rather than read at
            // once.
            waitFor("fortune", () -> all.getText().toString().startsWith("今日属" + name));
            assertEquals(name, ((TextView) page.findViewById(R.id.tv_star_name)).getText().toString());
            click(page, R.id.tv_star_tom);
            assertTrue(all.getText().toString().startsWith("明日属" + name));
            // The parsed reply is read by reflection, so the month and year values on screen are
            // checked against the model and not against fixed strings.
            StartBean.ResBody body = ((StartBean) field(top(), "starBean")).showapi_res_body;
            click(page, R.id.tv_star_month);
            assertEquals(lucky(body.month), lucky(page));
            click(page, R.id.tv_star_year);
            assertTrue(all.getText().toString().startsWith("今年属" + name));
            assertEquals(lucky(body.year), lucky(page));
            // Going back and idling restores the home feed, so the next pass can find row 20
            // again.
            activity.onBackPressed();
            idle();
        }
    }

    /** The lucky colour, direction and number of a block. */
    private static String lucky(StartBean.Fortune f) {
        // The order is colour, direction, number, which matches the three views read by
        // lucky(View), so the two strings compare equal only when every field matches.
        return f.lucky_color + " " + f.lucky_direction + " " + f.lucky_num;
    }

    /** The same, as the page shows them. */
    private static String lucky(View page) {
        // tv_star_luckyhour is where the page shows lucky_direction.
        return ((TextView) page.findViewById(R.id.tv_star_color)).getText() + " "
                + ((TextView) page.findViewById(R.id.tv_star_luckyhour)).getText() + " "
                + ((TextView) page.findViewById(R.id.tv_star_num)).getText();
    }

    /** The handbook list pages to its 11 entries; an entry's dialog copies the WeChat id. */
    @Test
    public void loveManualCopiesWechat() {
        homeRow(12).findViewById(R.id.img_gift).performClick();
        View page = onTop(LoveValuableFragment.class).getView();
        RecyclerView rv = listWith(page, R.id.recycler_view, 11);
        // Reaching row 10 brings the end of the list into view, which asks for the next page; the
        // wait below expects the count to go from 11 to 12.
        row(rv, 10);
        waitFor("page 2", () -> count(rv) == 12);
        // After paging, index 10 holds an entry from page 2, so this title proves that the second
        // page was appended.
        assertEquals("恋爱纪念日创意", ((TextView) row(rv, 10).findViewById(R.id.tv_title)).getText().toString());
        row(rv, 2).performClick();
        // The entry's tap opens a dialog, and the newest dialog is taken as that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("微信号：lschool-kefu", ((TextView) dialog.findViewById(R.id.tv_wechat_num)).getText().toString());
        dialog.findViewById(R.id.bt_copy).performClick();
        idle();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets only the id, without the label prefix shown in the dialog.
        assertEquals("lschool-kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        // The copy button must also dismiss the dialog.
        assertTrue(!dialog.isShowing());
    }

    /** A tap on an entry during a pull is ignored; a page that gets no reply fails the footer. */
    @Test
    public void loveManualFailures() throws Exception {
        homeRow(12).findViewById(R.id.img_gift).performClick();
        View page = onTop(LoveValuableFragment.class).getView();
        RecyclerView rv = listWith(page, R.id.recycler_view, 11);
        // A row is tapped while the pull is refreshing; that tap must open nothing.
        PagingTest.pullAndTap(page, R.id.id_swipefresh, row(rv, 0));
        // After the pull the list is back to its first page of 11.
        listWith(page, R.id.recycler_view, 11);
        // The next page gets no reply, so the footer must show the failure.
        failPage(rv, 0);
    }

    /** CP school shows videos, then courses by type (paged), then a course's detail page. */
    @Test
    public void cpSchoolCoursesToDetail() {
        homeRow(14).findViewById(R.id.img_star).performClick();
        CPLoveSchoolFragment school = onTop(CPLoveSchoolFragment.class);
        VideoTeachFragment videos = school.findChildFragment(VideoTeachFragment.class);
        TabLayout videoTypes = videos.getView().findViewById(R.id.tab_layout);
        // Three video-type tabs mean the video child has loaded before the switch to courses.
        waitFor("video types", () -> videoTypes.getTabCount() == 3);
        assertTrue(videos.isVisible());
        click(school.getView(), R.id.tv_trials_title);
        CoursesFragment courses = school.findChildFragment(CoursesFragment.class);
        // The switch swaps the children, so only one of them is visible at a time.
        assertTrue(courses.isVisible() && !videos.isVisible());
        RecyclerView types = listWith(courses.getView(), R.id.recycler_view, 3);
        assertEquals("恋爱进阶", ((TextView) row(types, 1).findViewById(R.id.tv_title)).getText().toString());
        row(types, 0).performClick();
        RecyclerView list = listWith(onTop(CouserListFragment.class).getView(), R.id.recycler_view, 11);
        row(list, 10);
        waitFor("page 2", () -> count(list) == 12);
        // Row 10 is an entry from the second page; its id appears in the detail URL checked below.
        row(list, 10).performClick();
        onTop(VideoCourseDetailFragment.class);
        assertEquals("http://api.example/api/curriculum/html/detail?id=5011", web());
    }

    /** Leaving CP school before its video types answer; a course page that gets no reply fails the footer, and a tap on it loads that page. */
    @Test
    public void cpSchoolFailures() throws Exception {
        homeRow(14).findViewById(R.id.img_star).performClick();
        // Leaving before the video types answer means their reply arrives after the fragment is
        // gone; settle lets it land, and the test passes only if nothing fails then.
        back();
        settle();
        homeRow(14).findViewById(R.id.img_star).performClick();
        CPLoveSchoolFragment school = onTop(CPLoveSchoolFragment.class);
        click(school.getView(), R.id.tv_trials_title);
        row(listWith(school.findChildFragment(CoursesFragment.class).getView(), R.id.recycler_view, 3), 0).performClick();
        RecyclerView list = listWith(onTop(CouserListFragment.class).getView(), R.id.recycler_view, 11);
        failPage(list, 0);
        // Tapping the failed footer loads that page again, which raises the count from 11 to 12.
        retryPage(list, () -> count(list) == 12);
    }

    /** My questions need a token (refused without); a love period lists its questions, paged; a page that gets no reply fails the footer, and a tap on it loads that page. */
    @Test
    public void myQuestionsAndPeriodQuestions() throws Exception {
        homeRow(16).findViewById(R.id.lt_home_question).performClick();
        onTop(MyQuestionFragment.class);
        // Without a token the page opens, but its request is refused with this toast.
        waitFor("refusal", () -> "登录已失效，请重新登录".equals(toast()));
        activity.onBackPressed();
        signIn();
        // Tab 0 is selected again so that homeRow reads the home feed after sign-in.
        tab(0);
        homeRow(16).findViewById(R.id.lt_home_question).performClick();
        RecyclerView mine = listWith(onTop(MyQuestionFragment.class).getView(), R.id.recycler_view, 2);
        assertTrue(shows(row(mine, 0), "怎样才能认识更多异性朋友？"));
        activity.onBackPressed();
        row(list(homeRow(16), R.id.recyclerview), 1).performClick();
        View period = onTop(QuestionListFragment.class).getView();
        // The period title and the "from" label on its first question must name the same period as
        // the tapped row.
        assertTrue(shows(period, "暧昧期") && shows(row(listWith(period, R.id.recycler_view, 2), 0), "来自暧昧期"));
        activity.onBackPressed();
        row(list(homeRow(16), R.id.recyclerview), 0).performClick();
        RecyclerView single = listWith(onTop(QuestionListFragment.class).getView(), R.id.recycler_view, 11);
        failPage(single, 0);
        retryPage(single, () -> count(single) == 12);
        assertTrue(shows(row(single, 10), "来自单身期"));
    }

    /** Article, question, trial, agreement and help pages load their URLs. */
    @Test
    public void webPagesLoadTheirUrls() {
        row(list(homeRow(29), R.id.recyclerview), 0).performClick();
        // Each web page's URL is a CST_APPINFO prefix plus the tapped item's id.
        assertEquals(CST_APPINFO.ARTICLE_URL + "1001", web());
        activity.onBackPressed();
        row(list(homeRow(18), R.id.recyclerview), 0).performClick();
        assertEquals(CST_APPINFO.QUESTION_DETAIL_URL + "6001", web());
        assertTrue(shows(top().getView(), "问题详情"));
        activity.onBackPressed();
        tab(1);
        RecyclerView trials = list(activity.findFragment(EnjoyTrialsFragment.class).getView(), R.id.recyclerView);
        row(list(feedRow(trials, 17), R.id.recyclerview), 0).performClick();
        assertEquals(CST_APPINFO.TRIALS_URL + "4001", web());
        activity.onBackPressed();
        tab(3);
        TextView agree = top().getView().findViewById(R.id.tv_agree);
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        assertEquals("http://app.example/protocol/info/376570831159453", web());
        activity.onBackPressed();
        signIn();
        // The help row is on the user page, which is reached here only after signIn.
        click(activity.findFragment(UserMainPageFragment.class).getView(), R.id.lt_help);
        assertEquals("http://api.example/api/help/detail", web());
    }

    /** The home banner's video page plays its link in PLVideoViewNewActivity. */
    @Test
    public void videoPlayerPlaysBannerVideo() {
        tapBanner(homeRow(1).findViewById(R.id.banner), 1);
        // The banner tap starts an activity instead of a fragment, so its intent is fetched and
        // built by Robolectric to run the player.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PLVideoViewNewActivity player = Robolectric.buildActivity(PLVideoViewNewActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("http://api.example/video/2001.mp4", video.getVideoURIString());
        // START shows that the player began playback on its own after setup.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.lt_back).performClick();
        // The back button must finish the player activity.
        assertTrue(player.isFinishing());
    }

    /** A shown picture opens in ShowGroupInfoActivity; JokePicFragment shows a cached one. */
    @Test
    public void pictureViewers() throws Exception {
        launch();
        cpShow();
        View show = activity.findFragment(ExhibitionFragment.class).getView();
        row(listWith(show, R.id.recycler_view, 11), 1).findViewById(R.id.img_picture).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ShowGroupInfoActivity viewer = Robolectric.buildActivity(ShowGroupInfoActivity.class, intent).setup().get();
        assertEquals("我喜欢你", ((TextView) viewer.findViewById(R.id.tv_content)).getText().toString());
        ImageView picture = viewer.findViewById(R.id.img_picture);
        waitFor("picture", () -> picture.getDrawable() != null);
        String url = "http://api.example/img/sf9302.png";
        // Glide is asked to fetch the file first, so JokePicFragment finds the picture already
        // cached.
        FutureTarget<File> cached = Glide.with(activity).asFile().load(url).submit();
        waitFor("cached", cached::isDone);
        View joke = open(JokePicFragment.newInstance(url)).getView();
        // The fragment adds its ImageView inside the imageView container, so the check searches
        // within it.
        waitFor("joke picture", () -> find(joke.findViewById(R.id.imageView), ImageView.class) != null);
    }
}
