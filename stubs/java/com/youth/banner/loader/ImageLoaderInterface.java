// Stand-in for com.youth.banner.loader.ImageLoaderInterface (banner 1.4, not served by any registry
// here): makes the view of one Banner page and loads an image path into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
