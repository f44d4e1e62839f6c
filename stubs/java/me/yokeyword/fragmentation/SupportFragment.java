// Stand-in for me.yokeyword.fragmentation.SupportFragment (Fragmentation, not served by any
// registry here): a support Fragment that lives on a fragment stack kept in the support
// FragmentManager. Started fragments are added over the top one, which is hidden, in a back-stack
// transaction; pop() reverses it. Roots are never on the back stack. Transactions commit allowing
// state loss and run at once when the FragmentManager is not busy.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;

    private SupportFragmentDelegate mDelegate;
    private Bundle mSavedInstanceState;
    private boolean mResumed;
    private boolean mVisible;
    private boolean mLazyInitDone;

    // Set by startForResult on the started fragment; delivered to mResultTarget when it is popped.
    private SupportFragment mResultTarget;
    private int mRequestCode;
    private int mResultCode;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SupportActivity) {
            _mActivity = (SupportActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    /**
     * Visible = resumed, not hidden, user-visible (ViewPager pages) and inside a visible parent.
     * On each change to visible, the first time calls onLazyInitView, then onSupportVisible.
     */
    private void updateVisible() {
        Fragment parent = getParentFragment();
        boolean visible = mResumed && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mVisible);
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisible();
                }
            }
        }
    }

    /** Called once, the first time this fragment becomes visible. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Called each time this fragment becomes visible. */
    public void onSupportVisible() {
    }

    /** Back press handed down from the activity; true means handled. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Kept for the fragment that started this one with startForResult, delivered after pop(). */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.mResultTarget = this;
        toFragment.mRequestCode = requestCode;
        _mActivity.start(toFragment);
    }

    /** Pops the top of this fragment's stack (nothing when only roots are left). */
    public void pop() {
        popStack(getFragmentManager());
    }

    /** Loads a root child fragment into containerId of this fragment's view. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        FragmentManager fm = getChildFragmentManager();
        commit(fm, fm.beginTransaction().add(containerId, toFragment, tag(toFragment)));
    }

    /** As loadRootFragment(int, SupportFragment): roots never go on the back stack, nothing animates. */
    public void loadRootFragment(int containerId, SupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        loadRootFragment(containerId, toFragment);
    }

    /**
     * Puts toFragment in this fragment's place, off the back stack (the callers pass false for
     * addToBackStack).
     */
    public void replaceFragment(SupportFragment toFragment, boolean addToBackStack) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        commit(fm, fm.beginTransaction().remove(this).add(getId(), toFragment, tag(toFragment)));
    }

    /** The first fragment of that class among this fragment's children (searched in depth), or null. */
    public <T extends Fragment> T findChildFragment(Class<T> fragmentClass) {
        return isAdded() ? find(getChildFragmentManager(), fragmentClass) : null;
    }

    public SupportFragmentDelegate getSupportDelegate() {
        if (mDelegate == null) {
            mDelegate = new SupportFragmentDelegate(this);
        }
        return mDelegate;
    }

    /** Offers the back press to the visible children first, then to this fragment. */
    boolean dispatchBackPressed() {
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            List<Fragment> children = fm.getFragments();
            for (int i = children.size() - 1; i >= 0; i--) {
                Fragment child = children.get(i);
                if (child instanceof SupportFragment && ((SupportFragment) child).mVisible
                        && ((SupportFragment) child).dispatchBackPressed()) {
                    return true;
                }
            }
            if (fm.getBackStackEntryCount() > 0) {
                popStack(fm);
                return true;
            }
        }
        return onBackPressedSupport();
    }

    static String tag(Fragment fragment) {
        return fragment.getClass().getName();
    }

    /** The last SupportFragment added to fm, or null. */
    static SupportFragment top(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SupportFragment) {
                return (SupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        for (Fragment fragment : fm.getFragments()) {
            if (fragment.getClass() == fragmentClass) {
                return (T) fragment;
            }
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment.isAdded()) {
                T found = find(fragment.getChildFragmentManager(), fragmentClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        runPending(fm);
    }

    /** Pops the top entry of fm's back stack and hands the popped fragment's result to its starter. */
    static void popStack(FragmentManager fm) {
        if (fm == null || fm.getBackStackEntryCount() == 0) {
            return;
        }
        SupportFragment popped = top(fm);
        fm.popBackStack();
        runPending(fm);
        if (popped != null && popped.mResultTarget != null) {
            SupportFragment target = popped.mResultTarget;
            popped.mResultTarget = null;
            target.onFragmentResult(popped.mRequestCode, popped.mResultCode, popped.mResultData);
        }
    }

    static void runPending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // fm is running another transaction now; the pending ones run right after it
        }
    }
}
