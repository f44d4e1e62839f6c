/*
 * Covers the verbal-trick screens: category lists reached from the home feed, the search page with
 * its hot words, and the verbal-trick home page reached from the user page. The search test goes
 * back and forth between the search and list pages to show that a searched keyword later appears
 * among the hot words. The gate test turns the static isActivate flag off and restores it in a
 * finally block, because the flag is shared with every later test. The last two tests open the
 * pages directly with newInstance.
 */
package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.mitaza.lschool.fragment.UserMainPageFragment;
import com.mitaza.lschool.fragment.VerbalTrickFragment;
import com.mitaza.lschool.fragment.VerbalTrickHomeFragment;
import com.mitaza.lschool.fragment.VerbalTrickListFragment;
import com.mitaza.lschool.fragment.VerbalTrickSearchFragment;
import com.mitaza.lschool.model.MemberListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Verbal-trick lists, search and the verbal-trick home pages with their gates. */
public class VerbalTrickTest extends AppTest {

    /** From home: a category's lines; search: empty keyword refused, hot word, new keyword becomes hot. */
    @Test
    public void listsByCategoryAndKeyword() {
        homeRow(4).findViewById(R.id.lt_option_start).performClick();
        View start = onTop(VerbalTrickListFragment.class).getView();
        assertTrue(shows(start, "趣味开场") && shows(row(listWith(start, R.id.recycler_view, 5), 3), "晚安开场"));
        activity.onBackPressed();
        homeRow(2).findViewById(R.id.search_contain).performClick();
        View search = onTop(VerbalTrickSearchFragment.class).getView();
        // Searching with the box empty must be refused with a toast and open no list.
        click(search, R.id.tv_search);
        assertEquals("请输入搜索内容", toast());
        waitFor("hot words", () -> shows(search, "电影"));
        // Tapping a hot word runs that search without typing.
        tap(search, "约会");
        RecyclerView dates = listWith(onTop(VerbalTrickListFragment.class).getView(), R.id.recycler_view, 3);
        assertTrue(shows(row(dates, 0), "约会结束") && shows(row(dates, 1), "约会迟到"));
        activity.onBackPressed();
        ((EditText) search.findViewById(R.id.et_search)).setText("奶茶");
        // A typed keyword opens a list titled with it.
        click(search, R.id.tv_search);
        View tea = onTop(VerbalTrickListFragment.class).getView();
        assertTrue(shows(tea, "奶茶") && shows(row(listWith(tea, R.id.recycler_view, 2), 0), "求助开场"));
        activity.onBackPressed();
        // Two back presses leave the search page, so reopening it loads the hot words again and
        // shows whether 奶茶 was added.
        activity.onBackPressed();
        homeRow(2).findViewById(R.id.search_contain).performClick();
        View again = onTop(VerbalTrickSearchFragment.class).getView();
        waitFor("the new hot word", () -> shows(again, "奶茶"));
    }

    /** 我的 -> 话术: a sub-category's lines; the word plan is read; an unactivated user's code is refused. */
    @Test
    public void homeGates() throws Exception {
        signIn();
        click(activity.findFragment(UserMainPageFragment.class).getView(), R.id.lt_verbalzz_trick);
        VerbalTrickHomeFragment home = onTop(VerbalTrickHomeFragment.class);
        RecyclerView rv = list(home.getView(), R.id.recyclerView);
        // Four rows mean that the categories have loaded.
        waitFor("categories", () -> count(rv) == 4);
        assertTrue(shows(row(rv, 3), "恋爱升温"));
        // The tapped row is a sub-category inside row 3's own nested list.
        row(list(row(rv, 3), R.id.recyclerview), 1).performClick();
        View date = onTop(VerbalTrickListFragment.class).getView();
        assertTrue(shows(date, "约会") && shows(row(listWith(date, R.id.recycler_view, 5), 0), "邀约看电影"));
        activity.onBackPressed();
        // The price is only in the private bean, so it is read by reflection after its reply fills
        // it.
        Field plan = VerbalTrickHomeFragment.class.getDeclaredField("mVerbalTrickBean");
        plan.setAccessible(true);
        waitFor("word plan", () -> plan.get(home) != null);
        assertEquals(49.9, ((MemberListBean) plan.get(home)).price, 0.001);
        // The current toast is kept so that the empty-code case can be checked as showing nothing
        // new.
        String before = toast();
        VerbalTrickHomeFragment.isActivate = false;
        try {
            // An empty code must raise no toast at all, while a filled but unknown code gets
            // 激活码无效.
            for (String code : new String[]{"", "A1B2C3"}) {
                row(list(row(rv, 2), R.id.recyclerview), 0).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText(code);
                dialog.findViewById(R.id.btn_dialog_confirm).performClick();
                settle();
                assertEquals(code.isEmpty() ? before : "激活码无效", toast());
            }
        } finally {
            // Setting the flag back in finally keeps later tests from seeing a user who is not
            // activated, even when an assertion fails.
            VerbalTrickHomeFragment.isActivate = true;
        }
    }

    /** An error reply to rights/words/switch (no data) leaves both verbal-trick pages standing. */
    @Test
    public void pagesStandOnARightsErrorReply() throws Exception {
        launch();
        // Makes the rights/words/switch endpoint answer status 200 with RIGHTS_ERROR, a body
        // without data.
        answering("rights/words/switch", 200, RIGHTS_ERROR);
        RecyclerView home = list(open(VerbalTrickHomeFragment.newInstance()).getView(), R.id.recyclerView);
        waitFor("categories", () -> count(home) == 4);
        settle();
        RecyclerView page = list(open(VerbalTrickFragment.newInstance()).getView(), R.id.recyclerView);
        // The second page must still fill its five rows after the same error reply.
        waitFor("rows", () -> count(page) == 5);
        settle();
    }

    /** The older verbal-trick page (nothing opens it): a category group's lines; its search row. */
    @Test
    public void verbalTrickPage() {
        VerbalTrickFragment page = open(VerbalTrickFragment.newInstance());
        RecyclerView rv = list(page.getView(), R.id.recyclerView);
        waitFor("rows", () -> count(rv) == 5);
        // Row 3 is a category group, and its tap opens its lines.
        row(rv, 3).performClick();
        View talk = onTop(VerbalTrickListFragment.class).getView();
        assertTrue(shows(talk, "聊天开场") && shows(row(listWith(talk, R.id.recycler_view, 9), 7), "延续话题"));
        activity.onBackPressed();
        // Row 2 holds the search box, which opens the search page.
        row(rv, 2).findViewById(R.id.search_contain).performClick();
        onTop(VerbalTrickSearchFragment.class);
    }
}
