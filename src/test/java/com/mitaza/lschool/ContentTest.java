package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.fragment.ArticleTeachFragment;
import com.mitaza.lschool.fragment.CPLoveSchoolFragment;
import com.mitaza.lschool.fragment.EnjoyTrialsFragment;
import com.mitaza.lschool.fragment.FMListFragment;
import com.mitaza.lschool.fragment.LoginFragment;
import com.mitaza.lschool.fragment.MyCollectionFragment;
import com.mitaza.lschool.fragment.MyCouserListFragment;
import com.mitaza.lschool.fragment.SchoolPracticeFragment;
import com.mitaza.lschool.fragment.TrialsListFragment;
import com.mitaza.lschool.fragment.VideoCourseDetailFragment;
import com.mitaza.lschool.model.HomeListItemBean;
import com.mitaza.lschool.utils.SPUtils;
import com.mitaza.lschool.video.MP3PlayFragment;
import com.mitaza.lschool.video.PLVideoViewNewActivity;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The signed-in lists, articles, videos, FM and trials, each reached as a user does. */
public class ContentTest extends AppTest {

    /** 我的 -> 我的收藏 / 观看记录 list the user's items; each row, article or video, opens its page; a failed pull. */
    @Test
    public void collectionsAndWatchHistory() throws Exception {
        signIn();
        click(top().getView(), R.id.lt_my_collects);
        RecyclerView rv = rows(onTop(MyCollectionFragment.class).getView(), R.id.recycler_view, 3);
        assertTrue(has(rv, "第一次聊天怎样开场不尴尬") && has(rv, "三分钟学会开场白"));
        rowsOpenTheirPages(rv);
        failedRefreshThenTap(rv);
        back();
        click(top().getView(), R.id.lt_my_record);
        View root = onTop(MyCollectionFragment.class).getView();
        rv = rows(root, R.id.recycler_view, 3);
        assertTrue(shows(root, "观看记录") && has(rv, "把天聊下去的三个提问法") && has(rv, "聊天中的推拉技巧"));
        assertFalse(has(rv, "三分钟学会开场白"));
        rowsOpenTheirPages(rv);
    }

    /**
     * A pull with no network: the spinner stops; then a tap on a row shown before the pull opens
     * nothing, as the list it came from is empty now.
     */
    private void failedRefreshThenTap(RecyclerView rv) throws Exception {
        View shown = row(rv, 0);
        Fragment page = top();
        View root = page.getView();
        SwipeRefreshLayout swipe = root.findViewById(R.id.id_swipefresh);
        swipe.setRefreshing(true);
        failCalls(0);
        pull(root, R.id.id_swipefresh);
        waitFor("spinner stops", () -> !swipe.isRefreshing());
        shown.performClick();
        idle();
        assertSame(page, top());
        online();
    }

    /** Each row opens the page that the server answers under that item's own title. */
    private void rowsOpenTheirPages(RecyclerView rv) throws IOException {
        List<?> items = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            row(rv, i).performClick();
            try (Response page = new OkHttpClient().newCall(new Request.Builder().url(web()).build()).execute()) {
                assertTrue(page.body().string().contains("<h1>" + ((HomeListItemBean) items.get(i)).title + "</h1>"));
            }
            back();
        }
    }

    /** 我的 -> 我的课程 lists the user's courses; a tile opens the course page; a failed pull. */
    @Test
    public void myCourses() throws Exception {
        signIn();
        click(top().getView(), R.id.lt_my_cousers);
        RecyclerView rv = rows(onTop(MyCouserListFragment.class).getView(), R.id.recycler_view, 2);
        assertTrue(has(rv, "脱单第一课") && has(rv, "扩大社交圈的五种方法"));
        row(rv, 1).performClick();
        assertEquals(CST_APPINFO.COURSE_DETAIL_URL + "5002", web());
        assertTrue(top() instanceof VideoCourseDetailFragment);
        back();
        failedRefreshThenTap(rv);
    }

    /** 精选绝技 labels rows with its title; 严选干货: tabs from case/classify, rows labelled by author alone;
     *  rows 0-2 open freely, row 3 wants a login, VIP rows the VIP page. */
    @Test
    public void articles() {
        click(row(homeFeed(), 7), R.id.tv_more_jueji);
        RecyclerView jueji = rows(onTop(SchoolPracticeFragment.class).getView(), R.id.recycler_view, 1);
        assertTrue(has(jueji, "#精选绝技    #小鹿"));
        back();
        click(rowWith(homeFeed(), "严选干货"), R.id.rlt_title);
        View root = onTop(ArticleTeachFragment.class).getView();
        RecyclerView rv = rows(page(root).getView(), R.id.recycler_view, 10);
        assertTrue(shows(root, "聊天技巧") && shows(root, "情感挽回"));
        assertEquals("#阿辰", ((TextView) row(rv, 0).findViewById(R.id.tv_author)).getText().toString());
        row(rv, 3).performClick();
        assertEquals("请先登录", toast());
        row(rv, 2).performClick();
        vipGate();
        row(rv, 0).performClick();
        assertEquals(CST_APPINFO.ARTICLE_URL + "1001", web());
        back();
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        RecyclerView dates = rows(page(root).getView(), R.id.recycler_view, 3);
        assertTrue(has(dates, "第一次约会去哪里") && !has(dates, "第一次聊天怎样开场不尴尬"));
    }

    /** CP恋爱学堂 -> videos: a free one plays, a VIP one offers VIP; a like (after a login) shows on reload. */
    @Test
    public void videos() throws Exception {
        click(feedRow(homeFeed(), 14), R.id.img_star);
        View root = onTop(CPLoveSchoolFragment.class).getView();
        View page = page(root).getView();
        RecyclerView rv = rows(page, R.id.recycler_view, 10);
        assertTrue(shows(root, "聊天实战") && shows(root, "形象提升"));
        row(rv, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PLVideoViewNewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://api.example/video/2001.mp4", play.getStringExtra("url"));
        row(rv, 2).performClick();
        vipGate();
        click(row(rv, 3), R.id.lt_like);
        wechat(onTop(LoginFragment.class).getView());
        onTop(CPLoveSchoolFragment.class);
        int likes = Integer.parseInt(((TextView) row(rv, 3).findViewById(R.id.tv_like)).getText().toString());
        click(row(rv, 3), R.id.lt_like);
        waitFor("like", () -> ((TextView) row(rv, 3).findViewById(R.id.tv_like)).getText().toString().equals(String.valueOf(likes + 1)));
        pull(page, R.id.video_refresh);
        waitFor("reload", () -> n(rv) == 10);
        View liked = row(rv, 3);
        assertEquals(String.valueOf(likes + 1), ((TextView) liked.findViewById(R.id.tv_like)).getText().toString());
        ImageView heart = liked.findViewById(R.id.img_like);
        assertEquals(R.drawable.icon_like_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    /** A tap on a video during a pull is ignored; a page that gets no reply fails the footer, and a tap on it loads that page. */
    @Test
    public void videoPageFailures() throws Exception {
        click(feedRow(homeFeed(), 14), R.id.img_star);
        View page = page(onTop(CPLoveSchoolFragment.class).getView()).getView();
        RecyclerView rv = rows(page, R.id.recycler_view, 10);
        PagingTest.pullAndTap(page, R.id.video_refresh, row(rv, 0));
        rows(page, R.id.recycler_view, 10);
        failPage(rv, 0);
        retryPage(rv, () -> n(rv) == 12);
    }

    /** 严选FM (fm/list excellence) plays signed out; by type; my FM (user/fm/watch) lists what the user played, latest first. */
    @Test
    public void fm() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.example/audio/tone.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        play(1, "慢慢来也没关系");
        signIn();
        RecyclerView mine = myFm();
        assertTrue(shows(row(mine, 0), "喜欢一个人的样子"));  // the signed-out play is nobody's
        assertTrue(has(mine, "慢慢来也没关系") && !has(mine, "成年人的温柔"));
        back();
        tab(0);
        play(2, "成年人的温柔");
        tab(3);
        assertTrue(shows(row(myFm(), 0), "成年人的温柔"));
        RecyclerView type = rows(open(FMListFragment.newInstance("心情电台", 0, "32")).getView(), R.id.recycler_view, 1);
        assertTrue(has(type, "月亮和小狐狸") && !has(type, "喜欢一个人的样子"));
    }

    /** An FM list ignores a tap during a pull; a page that gets no reply fails the footer, and a tap on it loads that page. */
    @Test
    public void fmPageFailures() throws Exception {
        launch();
        View root = open(FMListFragment.newInstance("心情电台", 0, "")).getView();
        RecyclerView rv = rows(root, R.id.recycler_view, 10);
        PagingTest.pullAndTap(root, R.id.id_swipefresh, row(rv, 0));
        rows(root, R.id.recycler_view, 10);
        failPage(rv, 0);
        retryPage(rv, () -> n(rv) == 13);
    }

    /** 严选FM from the home tab: plays row i, pauses it and goes back home. */
    private void play(int i, String title) {
        click(rowWith(homeFeed(), "严选FM"), R.id.rlt_title);
        RecyclerView rv = rows(onTop(FMListFragment.class).getView(), R.id.recycler_view, 6);
        assertTrue(has(rv, "暧昧期该不该主动") && !has(rv, "好好告别"));
        row(rv, i).performClick();
        View player = onTop(MP3PlayFragment.class).getView();
        TextView button = player.findViewById(R.id.bt_play);
        waitFor("playing", () -> "暂停".equals(button.getText().toString()));
        assertTrue(shows(player, title));
        click(player, R.id.bt_play);
        assertEquals("播放", button.getText().toString());
        back();
        back();
    }

    /** 我的 -> 我的FM. */
    private RecyclerView myFm() {
        click(top().getView(), R.id.lt_voice_list);
        return rows(onTop(FMListFragment.class).getView(), R.id.recycler_view, 2);
    }

    /** 趣测: star 872-1 and "换一个"; 趣味测试 -> trial/list; a quiz opens through the VIP gate. */
    @Test
    public void trials() {
        launch();
        tab(1);
        RecyclerView rv = rows(view(EnjoyTrialsFragment.class), R.id.recyclerView, 4);
        assertTrue(shows(feedRow(rv, 19), "白羊座今日运势"));
        click(feedRow(rv, 19), R.id.tv_change);
        waitFor("next sign", () -> shows(feedRow(rv, 19), "金牛座今日运势"));
        click(rowWith(rv, "趣味测试"), R.id.rlt_title);
        RecyclerView trials = rows(onTop(TrialsListFragment.class).getView(), R.id.recycler_view, 10);
        assertTrue(has(trials, "你的恋爱性格是哪") && has(trials, "你是恋爱脑吗"));
        row(trials, 1).performClick();
        vipGate();
        row(trials, 0).performClick();
        assertEquals(CST_APPINFO.TRIALS_URL + "4001", web());
    }

    /**
     * 趣测 stands on an error reply to rights/words/switch (no data); 趣味测试 when a call fails:
     * a failed page 2, tapped once the server answers, loads page 2; a pull with no network empties
     * the list (a scroll meanwhile is safe) and stops the spinner.
     */
    @Test
    public void trialsAfterFailedCalls() throws Exception {
        answering("rights/words/switch", 200, RIGHTS_ERROR);
        launch();
        tab(1);
        click(rowWith(rows(view(EnjoyTrialsFragment.class), R.id.recyclerView, 4), "趣味测试"), R.id.rlt_title);
        View page = onTop(TrialsListFragment.class).getView();
        RecyclerView trials = rows(page, R.id.recycler_view, 10);
        failPage(trials, 500);
        retryPage(trials, () -> n(trials) == 12);

        failCalls(0);
        SwipeRefreshLayout refresh = page.findViewById(R.id.refresh);
        refresh.setRefreshing(true);
        pull(page, R.id.refresh);
        trials.scrollBy(0, -300);
        waitFor("spinner stops", () -> !refresh.isRefreshing());
        assertEquals(0, n(trials));
    }

    /**
     * The floating window (suspend switch on) goes with the 趣测 page that built it: after the
     * activity is made again (the screen turns), a tap on the window opens the app.
     */
    @Test
    public void floatingWindowAfterRecreate() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), CST_APPINFO.SWITCH_SUSPEND, true);
        ActivityController<MainFiveActivity> main = Robolectric.buildActivity(MainFiveActivity.class).setup();
        activity = main.get();
        settle();
        finishCalls();  // the first activity's pages have their answers
        activity = main.recreate().get();
        idle();
        ((View) field(FloatWindow.get(), "mView")).performClick();
        assertEquals(MainFiveActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
