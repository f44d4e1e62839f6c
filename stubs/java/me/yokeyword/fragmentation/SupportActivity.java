// Stand-in for me.yokeyword.fragmentation.SupportActivity (Fragmentation, not served by any
// registry here): an AppCompatActivity holding a stack of SupportFragments in its support
// FragmentManager. The back key goes to the top fragment first.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Puts the bottom fragment of the stack into containerId. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment.commit(fm, fm.beginTransaction().add(containerId, toFragment, SupportFragment.tag(toFragment)));
    }

    /** Pushes a fragment over the top one, which is hidden until the new one is popped. */
    public void start(SupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment from = SupportFragment.top(fm);
        String tag = SupportFragment.tag(toFragment);
        FragmentTransaction ft = fm.beginTransaction()
                .add(from != null ? from.getId() : android.R.id.content, toFragment, tag);
        if (from != null) {
            ft.hide(from);
        }
        SupportFragment.commit(fm, ft.addToBackStack(tag));
    }

    /** The first fragment of that class on the stack or among its children (in depth), or null. */
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    /** The top fragment (and its visible children) may handle it; else pop, or finish at the root. */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment top = SupportFragment.top(fm);
        if (top != null && top.dispatchBackPressed()) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            SupportFragment.popStack(fm);
        } else {
            finish();
        }
    }
}
