/*
 * A category picker. The constructor inflates the grid layout, lists each ClassifyBean title
 * through an ArrayAdapter, sets up the window and shows it under the anchor. A tap on a grid cell
 * dismisses the popup, then passes the ClassifyBean at that position, together with the position,
 * to the listener.
 */
package com.mitaza.lschool.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitaza.lschool.R;
import com.mitaza.lschool.model.ClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * All categories in a grid below the anchor; picking one reports it with its position and
 * closes the popup. It shows itself when built.
 */
public class GridPopupWindow extends PopupWindow {

    public interface GridSelectedListener {
        void Selected(ClassifyBean classify, int position);
    }

    public GridPopupWindow(Activity activity, View anchor, String title, final List<ClassifyBean> classifies,
                           final GridSelectedListener listener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_grid, null);
        ((TextView) view.findViewById(R.id.tv_popup_title)).setText(title);
        // names follows classifies item by item, so a grid position indexes both lists; a null
        // list gives an empty grid.
        List<String> names = new ArrayList<>();
        if (classifies != null) {
            for (ClassifyBean classify : classifies) {
                names.add(classify.title);
            }
        }
        GridView gridView = (GridView) view.findViewById(R.id.gv_popup_grid);
        gridView.setAdapter(new ArrayAdapter<>(activity, R.layout.popup_grid_item, names));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Because it dismisses first, the popup is closed even if the listener throws.
                dismiss();
                if (listener != null) {
                    listener.Selected(classifies.get(position), position);
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focus, outside touch and a background together let a tap outside or the back key close
        // the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown last, once the content and size are set.
        showAsDropDown(anchor);
    }
}
