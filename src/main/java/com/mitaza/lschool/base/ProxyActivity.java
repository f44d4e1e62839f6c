/*
 * Host activity whose whole content is one FrameLayout with a fixed id; subclasses name the first
 * fragment through setRootDelegate(), and it is loaded into that frame.
 */
package com.mitaza.lschool.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.mitaza.lschool.R;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class ProxyActivity extends SupportActivity {
    public abstract RainBowDelagate setRootDelegate();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContainer(savedInstanceState);
    }

    private void initContainer(Bundle savedInstanceState){
        final FrameLayout container=new FrameLayout(this);
        container.setId(R.id.id_delegate_container);
        setContentView(container);

        // On recreation the fragment manager restores the stack itself, so the root is loaded only
        // on a fresh start; loading it again would stack a second root.
        if(savedInstanceState==null){
            loadRootFragment(R.id.id_delegate_container,setRootDelegate());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
