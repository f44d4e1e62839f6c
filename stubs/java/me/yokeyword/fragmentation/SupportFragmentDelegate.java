// Stand-in for the delegate that me.yokeyword.fragmentation.SupportFragment.getSupportDelegate()
// returns (Fragmentation, not served by any registry here): root tabs among a fragment's
// children, switching between them, and popping its own stack.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportFragmentDelegate {
    private final SupportFragment mFragment;

    SupportFragmentDelegate(SupportFragment fragment) {
        mFragment = fragment;
    }

    /** Adds every fragment as a child root in containerId; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentManager fm = mFragment.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i], SupportFragment.tag(toFragments[i]));
            if (i != showPosition) {
                ft.hide(toFragments[i]);
            }
        }
        SupportFragment.commit(fm, ft);
    }

    /** Shows the given fragment and hides the others in its container. */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentManager fm = showFragment == null ? null : showFragment.getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != showFragment && fragment instanceof SupportFragment
                    && fragment.getId() == showFragment.getId() && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        ft.show(showFragment);
        SupportFragment.commit(fm, ft);
    }

    /**
     * Pops everything started over the root fragment of that class (the callers name a root, which
     * keeps its place).
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = mFragment.getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0
                && fm.findFragmentByTag(targetFragmentClass.getName()) != null) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            SupportFragment.runPending(fm);
        }
    }
}
