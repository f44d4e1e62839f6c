// Stand-in for com.youth.banner.loader.ImageLoader (banner 1.4, not served by any registry here):
// a subclass loads the image path of one Banner page into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
