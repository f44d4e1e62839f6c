/*
 * An activity whose only code returns a new MainFragment from setRootDelegate.
 */
package com.mitaza.lschool;

import com.mitaza.lschool.base.ProxyActivity;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.fragment.MainFragment;

public class MainFiveActivity extends ProxyActivity {

    @Override
    public RainBowDelagate setRootDelegate() {
        return new MainFragment();
    }
}
