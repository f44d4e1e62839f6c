/*
 * Opens the inherited exhibition page with pageType fixed to 2; newInstance is the only addition.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;

/**
 * “我的”里的表情包入口：就是 ExhibitionFragment 的表情包页（pageType 2，couplesPic/getWallpaper）
 */
public class PicIndexFragment extends ExhibitionFragment {

    public static PicIndexFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("pageType", 2);
        PicIndexFragment fragment = new PicIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
