package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitaza.lschool.activity.ShowGroupInfoActivity;
import com.mitaza.lschool.fragment.CPShowFragment;
import com.mitaza.lschool.fragment.CoupleAvatarContentFragment;
import com.mitaza.lschool.fragment.CoupleAvatarFragment;
import com.mitaza.lschool.fragment.DayGuessFragment;
import com.mitaza.lschool.fragment.ExhibitionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The 展示面 tab and its picture grids. */
public class PictureTest extends AppTest {

    /** The picture page a tap on the picture of the row opens, with the text it shows. */
    private String openPicture(View row) {
        click(row, R.id.img_picture);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowGroupInfoActivity.class.getName(), intent.getComponent().getClassName());
        View page = Robolectric.buildActivity(ShowGroupInfoActivity.class, intent).setup().get().getWindow().getDecorView();
        return texts(page).toString();
    }

    private static String picture(View row) {
        return (String) row.findViewById(R.id.img_picture).getTag();
    }

    /** 展示面 tab (couplesPic/allType): 展示面, 情侣头像 (first type), 头像大全 and 每日猜谜 pages. */
    @Test
    public void cpShowTabs() {
        launch();
        View cp = cpShow();
        rows(view(ExhibitionFragment.class), R.id.recycler_view, 10);
        click(cp, R.id.tv_trials_title);
        assertFalse(activity.findFragment(CoupleAvatarContentFragment.class).isHidden());
        RecyclerView couples = rows(view(CoupleAvatarContentFragment.class), R.id.recycler_view, 3);
        assertEquals("http://api.example/img/av9203.png", picture(row(couples, 2)));
        click(cp, R.id.tv_head_title);
        assertFalse(activity.findFragment(CoupleAvatarFragment.class).isHidden());
        RecyclerView menu = rows(view(CoupleAvatarFragment.class), R.id.recycler_view, 3);
        assertTrue(has(menu, "卡通头像") && has(menu, "文字头像"));
        click(cp, R.id.tv_guess_title);
        assertFalse(activity.findFragment(DayGuessFragment.class).isHidden());
        assertTrue(has(rows(view(DayGuessFragment.class), R.id.recycler_view, 10), "什么东西越洗越脏？"));
    }

    /** With no network for couplesPic/allType, CP秀 still makes its pages. */
    @Test
    public void cpShowWithoutTypes() throws Exception {
        launch();
        failCalls(0);
        CPShowFragment cp = open(CPShowFragment.newInstance());
        waitFor("CP秀 pages", () -> cp.findChildFragment(DayGuessFragment.class) != null);
    }

    /** A 展示面 page that fails (no network, or an unreadable reply) fails its footer; the retry asks for that page again. */
    @Test
    public void exhibitionRetriesFailedPage() throws Exception {
        launch();
        for (int code : new int[] {0, 200}) {
            RecyclerView grid = rows(open(ExhibitionFragment.newInstance(1)).getView(), R.id.recycler_view, 10);
            failPage(grid, code);
            retryPage(grid, () -> n(grid) == 14);
        }
    }

    /** The 展示面 grid opens a picture with its text; the wallpaper grid saves a long-pressed one. */
    @Test
    public void exhibitionAndWallpapers() {
        launch();
        cpShow();
        RecyclerView grid = rows(view(ExhibitionFragment.class), R.id.recycler_view, 10);
        assertTrue(openPicture(row(grid, 1)).contains("我喜欢你"));
        assertTrue(openPicture(row(grid, 9)).contains("和你有关"));
        // Nothing in the app opens the wallpaper grid (its entry ids are never wired).
        RecyclerView walls = rows(open(ExhibitionFragment.newInstance(2)).getView(), R.id.recycler_view, 10);
        assertEquals("http://api.example/img/wp9102.png", picture(row(walls, 1)));
        row(walls, 1).findViewById(R.id.img_picture).performLongClick();
        idle();
        confirm("是否保存图片");
        waitFor("saved", () -> toast().startsWith("图片已保存到"));
        File[] saved = new File(toast().substring(6)).listFiles();
        assertTrue(saved.length == 1 && saved[0].length() > 0);
    }

    /** 头像大全: a menu type shows its avatars (couplesPic/getByType); an avatar opens its picture. */
    @Test
    public void coupleAvatars() {
        launch();
        click(cpShow(), R.id.tv_head_title);
        CoupleAvatarFragment avatars = activity.findFragment(CoupleAvatarFragment.class);
        RecyclerView menu = rows(avatars.getView(), R.id.recycler_view, 3);
        row(menu, 1).performClick();
        idle();
        waitFor("卡通头像", () -> picture(row(list(avatars.findChildFragment(CoupleAvatarContentFragment.class).getView(),
                R.id.recycler_view), 0)).endsWith("av9204.png"));
        RecyclerView grid = list(avatars.findChildFragment(CoupleAvatarContentFragment.class).getView(), R.id.recycler_view);
        assertEquals(3, n(grid));
        assertTrue(openPicture(row(grid, 2)).contains("小猫"));
    }

    /** An unreadable couplesPic/getByType reply leaves the type's grid empty. */
    @Test
    public void coupleAvatarsUnreadable() throws Exception {
        launch();
        click(cpShow(), R.id.tv_head_title);
        CoupleAvatarFragment avatars = activity.findFragment(CoupleAvatarFragment.class);
        RecyclerView menu = rows(avatars.getView(), R.id.recycler_view, 3);
        failCalls(200);
        row(menu, 1).performClick();
        settle();
        assertEquals(0, n(list(avatars.findChildFragment(CoupleAvatarContentFragment.class).getView(), R.id.recycler_view)));
    }
}
