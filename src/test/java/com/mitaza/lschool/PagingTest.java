package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mitaza.lschool.fragment.ArticleTeachFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** Paging rules, on the 聊天技巧 articles (12 items, pages of 10): load-more ends; a pull reloads page 1. */
public class PagingTest extends AppTest {
    private Fragment practice;
    private RecyclerView rv;

    /** Opens 严选干货 and loads page 2 through the footer. */
    private void twoPages() {
        click(rowWith(homeFeed(), "严选干货"), R.id.rlt_title);
        practice = page(onTop(ArticleTeachFragment.class).getView());
        rv = rows(practice.getView(), R.id.recycler_view, 10);
        row(rv, 10);
        waitFor("page 2", () -> n(rv) == 12);
    }

    /** A page shorter than the page size ends load-more: the footer says so and asks no more. */
    @Test
    public void shortPageEndsLoadMore() throws Exception {
        twoPages();
        assertTrue(shows(row(rv, 12), "没有更多了"));
        row(rv, 0);
        assertTrue(shows(row(rv, 12), "没有更多了"));
        assertEquals(2, field(practice, "pageNum"));
        assertEquals(12, n(rv));
    }

    /** Pull-to-refresh asks for page 1 again and shows it in the same list object. */
    @Test
    public void pullReloadsPageOne() throws Exception {
        twoPages();
        List<?> shown = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        row(rv, 0);
        pull(practice.getView(), R.id.video_refresh);
        waitFor("page 1", () -> n(rv) == 10);
        assertSame(shown, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData());
        assertEquals(1, field(practice, "pageNum"));
        assertTrue(shows(row(rv, 0), "第一次聊天怎样开场不尴尬") && shows(row(rv, 9), "案例：表情包的正确用法"));
    }

    /** A tap on the first row during a pull, before page 1 is in, is ignored; a page that gets no reply fails the footer. */
    @Test
    public void tapDuringPullAndFailedPage() throws Exception {
        click(rowWith(homeFeed(), "严选干货"), R.id.rlt_title);
        practice = page(onTop(ArticleTeachFragment.class).getView());
        rv = rows(practice.getView(), R.id.recycler_view, 10);
        pullAndTap(practice.getView(), R.id.video_refresh, row(rv, 0));
        rows(practice.getView(), R.id.recycler_view, 10);
        failPage(rv, 0);
    }

    /** A user's pull on the SwipeRefreshLayout and, before its reply is in, a tap on that row. */
    static void pullAndTap(View root, int id, View row) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(root.findViewById(id))).onRefresh();
        row.performClick();
    }
}
