package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jin.rainbow.net.RestClient;
import com.mitaza.lschool.fragment.DayGuessFragment;
import com.mitaza.lschool.fragment.DaySmileFragment;
import com.mitaza.lschool.fragment.EnjoyTrialsFragment;
import com.mitaza.lschool.fragment.IndexStarLoveFragment;
import com.mitaza.lschool.fragment.LoveStarInfoFragment;
import com.mitaza.lschool.fragment.TuweiListFragment;
import com.mitaza.lschool.model.StartBean;
import com.mitaza.lschool.utils.StarUtils;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The route.showapi.com screens and the StarUtils rules they rest on. */
public class ShowapiTest extends AppTest {
    /** What the service answers for a bad sign. */
    private static final String ERROR = "{\"showapi_res_code\":-1,\"showapi_res_error\":\"签名错误\",\"showapi_res_body\":{}}";
    private List<Interceptor> given;

    /** Test-only: the route.showapi.com calls get that body, or (null) fail as with no network. */
    private void showapi(String body) throws Exception {
        Interceptor answer = chain -> {
            if (!"route.showapi.com".equals(chain.request().url().host())) return chain.proceed(chain.request());
            if (body == null) throw new IOException("no network");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        };
        interceptors(Collections.singletonList(answer));
    }

    /** The showapi calls reach the stand-in server again. */
    @After
    public void showapiBack() throws Exception {
        if (given != null) interceptors(given);
    }

    @SuppressWarnings("unchecked")
    private void interceptors(List<Interceptor> list) throws Exception {
        Field client = RestClient.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Field f = OkHttpClient.class.getDeclaredField("interceptors");
        f.setAccessible(true);
        if (given == null) given = (List<Interceptor>) f.get(client.get(null));
        f.set(client.get(null), list);
    }

    private boolean failed(RecyclerView rv) {
        return shows(row(rv, n(rv)), "加载失败");
    }

    /**
     * Page 2 fails with an error body, then with no network; the retry gets it (all rows). Then a pull,
     * and a scroll before its reply, which brings page 1 back.
     */
    private void failingPages(View root, RecyclerView rv, int all) throws Exception {
        showapi(ERROR);
        row(rv, 10);
        waitFor("error page", () -> failed(rv));
        showapi(null);
        row(rv, 10).performClick();
        waitFor("failed page", () -> failed(rv));
        showapiBack();
        row(rv, 10).performClick();
        waitFor("page 2", () -> n(rv) == all);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(root.findViewById(R.id.id_swipefresh))).onRefresh();
        rv.scrollBy(0, -1000);
        waitFor("page 1", () -> n(rv) == 10);
    }

    /** 展示面 -> 每日猜谜 (151-4) lists riddles; a row copies its question or its answer. */
    @Test
    public void dayGuessCopies() {
        launch();
        click(cpShow(), R.id.tv_guess_title);
        RecyclerView rv = rows(view(DayGuessFragment.class), R.id.recycler_view, 10);
        assertTrue(shows(row(rv, 0), "什么东西越洗越脏？") && shows(row(rv, 0), "答案：水"));
        click(row(rv, 1), R.id.tv_copy_title);
        assertEquals("什么门永远关不上？", clip());
        assertEquals("已经复制问题，快去问她吧", toast());
        click(row(rv, 0), R.id.tv_copy_text);
        assertEquals("水", clip());
        assertEquals("已经复制答案，快去告诉她吧", toast());
    }

    /** 每日猜谜 pages that fail, and a pull. */
    @Test
    public void dayGuessFails() throws Exception {
        launch();
        click(cpShow(), R.id.tv_guess_title);
        View root = view(DayGuessFragment.class);
        failingPages(root, rows(root, R.id.recycler_view, 10), 12);
    }

    /** The home page's 笑 button opens the jokes (341-1). */
    @Test
    public void jokes() {
        homeFeed();
        click(view(IndexStarLoveFragment.class), R.id.img_xiao);
        View root = onTop(DaySmileFragment.class).getView();
        RecyclerView rv = rows(root, R.id.recycler_view, 10);
        assertTrue(shows(root, "笑话大全") && shows(row(rv, 0), "减肥") && shows(row(rv, 0), "先把零食吃完"));
        assertTrue(shows(row(rv, 2), "约会") && shows(row(rv, 2), "泡面也是饭"));
    }

    /** Joke pages that fail, and a pull. */
    @Test
    public void jokesFail() throws Exception {
        homeFeed();
        click(view(IndexStarLoveFragment.class), R.id.img_xiao);
        View root = onTop(DaySmileFragment.class).getView();
        failingPages(root, rows(root, R.id.recycler_view, 10), 12);
    }

    /** 土味情话 (1646-1) from the banner row: a keyword search; an empty keyword means 爱你. */
    @Test
    public void tuweiSearch() {
        click(feedRow(homeFeed(), 1), R.id.btn_tuwei);
        View root = onTop(TuweiListFragment.class).getView();
        RecyclerView rv = rows(root, R.id.recycler_view, 10);
        TextView keyword = root.findViewById(R.id.et_search);
        keyword.setText("月亮");
        click(root, R.id.tv_search);
        waitFor("月亮 lines", () -> n(rv) == 2);
        assertTrue(shows(row(rv, 0), "月亮") && shows(row(rv, 1), "月亮"));
        keyword.setText("");
        click(root, R.id.tv_search);
        waitFor("爱你 lines", () -> n(rv) == 10);
        for (int i = 0; i < 10; i++) assertTrue(shows(row(rv, i), "爱你"));
    }

    /** 土味情话 pages that fail, and a pull. */
    @Test
    public void tuweiFails() throws Exception {
        click(feedRow(homeFeed(), 1), R.id.btn_tuwei);
        View root = onTop(TuweiListFragment.class).getView();
        failingPages(root, rows(root, R.id.recycler_view, 10), 11);
    }

    /**
     * 趣测 star row -> 星座运势 (872-1): pick a sign; the day..year tabs show their own readings;
     * a tab tapped before the reading arrives does nothing.
     */
    @Test
    public void horoscope() throws Exception {
        launch();
        tab(1);
        feedRow(rows(view(EnjoyTrialsFragment.class), R.id.recyclerView, 4), 19).findViewById(R.id.lt_star).performClick();
        activity.findFragment(LoveStarInfoFragment.class).getView().findViewById(R.id.tv_star_month).performClick();
        LoveStarInfoFragment star = onTop(LoveStarInfoFragment.class);
        View root = star.getView();
        TextView general = root.findViewById(R.id.tv_star_all_yunshi);
        waitFor("白羊座", () -> general.getText().toString().startsWith("今日白羊座"));
        row(list(root, R.id.recycler_view), 4).performClick();
        assertEquals("狮子座", ((TextView) root.findViewById(R.id.tv_star_name)).getText().toString());
        waitFor("狮子座", () -> general.getText().toString().startsWith("今日狮子座"));
        int[] tabs = {R.id.tv_star_tom, R.id.tv_star_week, R.id.tv_star_month, R.id.tv_star_year};
        String[] labels = {"明日", "本周", "本月", "今年"};
        StartBean.ResBody body = ((StartBean) field(star, "starBean")).showapi_res_body;
        StartBean.Fortune[] blocks = {body.tomorrow, body.week, body.month, body.year};
        for (int i = 0; i < 4; i++) {
            click(root, tabs[i]);
            assertTrue(labels[i], general.getText().toString().startsWith(labels[i] + "狮子座"));
            assertEquals(labels[i], fields(blocks[i]), fields(root));
        }
    }

    /** The four ratings and the lucky colour, direction and number of a block. */
    private static String fields(StartBean.Fortune f) {
        return Arrays.asList(f.summary_star, f.work_star, f.love_star, f.money_star,
                f.lucky_color, f.lucky_direction, f.lucky_num).toString();
    }

    /** The same, as the page shows them. */
    private static String fields(View root) throws Exception {
        List<Object> shown = new ArrayList<>();
        for (int id : new int[]{R.id.ratingbar1, R.id.ratingbar2, R.id.ratingbar3, R.id.ratingbar4}) {
            shown.add(field(root.findViewById(id), "mRating"));
        }
        for (int id : new int[]{R.id.tv_star_color, R.id.tv_star_luckyhour, R.id.tv_star_num}) {
            shown.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return shown.toString();
    }

    /** StarUtils: star codes count from 1 and wrap past 12; names; zodiac codes in 鼠..猪 order. */
    @Test
    public void starUtils() {
        assertEquals("baiyang", StarUtils.getStarCode(1));
        assertEquals("shuangyu", StarUtils.getStarCode(12));
        assertEquals("baiyang", StarUtils.getStarCode(13));
        assertEquals("jinniu", StarUtils.getStarCode(26));
        assertEquals("狮子座", StarUtils.getStarName("shizi"));
        assertEquals("双鱼座", StarUtils.getStarName(StarUtils.getStarCode(24)));
        assertEquals("", StarUtils.getStarName("nope"));
        assertEquals(R.drawable.ic_star_big_mojie, StarUtils.getStarSrcID("mojie"));
        String[] zodiac = {"shu", "niu", "hu", "tu", "long", "she", "ma", "yang", "hou", "ji", "gou", "zhu"};
        for (int i = 0; i < 12; i++) assertEquals(zodiac[i], StarUtils.getShengxiaoCode(i));
    }
}
