// Stand-in for com.youth.banner.loader.ImageLoader (banner 1.4, not served by any registry here):
// Banner pages are ImageViews cropped to fill the page; a subclass loads the image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
