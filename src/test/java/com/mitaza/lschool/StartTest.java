/*
 * Starts the app and checks that MainFragment shows four labelled bottom tabs over the home feed.
 * It also saves the drawn window as a PNG, checks that permissions are requested on the first
 * launch only, and checks that the first back press only warns. The native graphics mode and the
 * xxhdpi qualifier let real pixels be drawn at 1080×1920.
 */
package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jin.rainbow.ui.bottombar.BottomBar;
import com.mitaza.lschool.fragment.IndexStarLoveFragment;
import com.mitaza.lschool.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app starts on MainFragment's four tabs over the home feed; the start command saves a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest extends AppTest {

    @Test
    public void startsOnFourTabsOverTheHomeFeed() throws Exception {
        launch();
        MainFragment main = activity.findFragment(MainFragment.class);
        assertNotNull(main);
        BottomBar bar = main.getView().findViewById(R.id.bottom_bar);
        assertEquals(4, bar.getChildCount());
        for (String tab : new String[]{"精选", "趣测", "展示面", "我的"}) assertTrue(tab, shows(bar, tab));
        final IndexStarLoveFragment home = activity.findFragment(IndexStarLoveFragment.class);
        // More than five items means the feed's reply has filled the list beyond any fixed rows.
        waitFor("home feed", () -> ((RecyclerView) home.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 5);
        settle();  // let Glide show the pictures
        save(activity.getWindow().getDecorView(), new File("target/screen.png"));
        // the first start asks for the permissions once
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode & 0xffff);
        launch();
        // A second launch must not ask again.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // back once only warns
        back();
        assertEquals("再按一次退出程序", toast());
        // After the warning the main screen is still on top.
        assertTrue(top() instanceof MainFragment);
    }

    private void save(View view, File file) throws Exception {
        // xxhdpi is three times the density, so 360×640 dp becomes 1080×1920 px; measure and
        // layout use exactly those sizes before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
