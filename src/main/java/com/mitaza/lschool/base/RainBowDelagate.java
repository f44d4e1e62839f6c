/*
 * Adds top-bar helpers to BaseDelegate that find the title text, back area and bar container in a
 * fragment's view, set the title, and wire the back area to pop() this fragment off the stack.
 * getParentDelegate returns the enclosing fragment cast to whatever type the caller asks for.
 */
package com.mitaza.lschool.base;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitaza.lschool.R;

public abstract class RainBowDelagate extends BaseDelegate {
    @SuppressWarnings("unchecked")
    public <T extends RainBowDelagate> T getParentDelegate(){
        // The cast is unchecked, so a parent of another type fails with a ClassCastException only
        // where the result is used; with no parent fragment the result is null.
        return (T) getParentFragment();
    }

    //默认设置了topbar 返回按钮
    public void setTopbar(@NonNull View view, String title){
        final TextView tv_topbar_title=view.findViewById(R.id.tv_topbar_title);
        final LinearLayout lt_back=view.findViewById(R.id.lt_back);
        // The back handler is installed only when a title view exists in this layout.
        if(tv_topbar_title!=null){
            tv_topbar_title.setText(title);
            lt_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RainBowDelagate.this.pop();
                }
            });
        }
    }

    //隐藏topbar
    public void hideTopBar(@NonNull View view){
        final RelativeLayout rlt_topbar=view.findViewById(R.id.rlt_topbar);
        rlt_topbar.setVisibility(View.GONE);
    }

    public void setTopbar(@NonNull View view, String title, boolean showBack){
        final TextView tv_topbar_title=view.findViewById(R.id.tv_topbar_title);
        final LinearLayout lt_back=view.findViewById(R.id.lt_back);
        if(tv_topbar_title!=null){
            tv_topbar_title.setText(title);
        }
        // Unlike the two-argument version, this one also sets the back area's visibility, so a
        // layout can hide it.
        if(showBack){
            lt_back.setVisibility(View.VISIBLE);
            lt_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RainBowDelagate.this.pop();
                }
            });
        }else {
            lt_back.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
