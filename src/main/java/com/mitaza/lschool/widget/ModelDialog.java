package com.mitaza.lschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog with the given layout and theme. Callers look up its views and call show().
 */
public class ModelDialog extends Dialog {

    public ModelDialog(Context context, int layoutRes, int themeRes) {
        super(context, themeRes);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
    }
}
