/*
 * Base fragment that builds its root view from whatever setLayout() returns, either a layout
 * resource id or a ready View, then hands that view to onBindView before returning it. Subclasses
 * supply both abstract methods, and every subclass gets a horizontal transition animator.
 */
package com.mitaza.lschool.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseDelegate extends SupportFragment {
    /**
     * 返回布局id或View
     */
    public abstract Object setLayout();

    /**
     * 绑定View
     *
     * @param savedInstanceState
     * @param view
     */
    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        // setLayout() is called again for each check and for the value, so it must return the same
        // thing each time; an id is inflated with attachToRoot false because the fragment manager
        // adds the returned view to the container itself.
        if(setLayout() instanceof Integer){
            rootView = inflater.inflate((int)setLayout(),container,false);
        }else if(setLayout() instanceof View){
            rootView = (View)setLayout();
        }else{
            throw new ClassCastException("setLayout() type must be int or View");
        }
        onBindView(savedInstanceState, rootView);
        return rootView;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 设置横向动画
        return new DefaultHorizontalAnimator();
    }
}
