// Stand-in for com.shizhefei.view.largeimage.factory.BitmapDecoderFactory (LargeImageView, not
// served by any registry here): the image source a LargeImageView decodes.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {
    /** A decoder for parts of the image (fails for formats it cannot cut, such as GIF). */
    BitmapRegionDecoder made() throws IOException;

    /** The whole image at once (or only its size, with inJustDecodeBounds). */
    Bitmap decode(BitmapFactory.Options options);
}
