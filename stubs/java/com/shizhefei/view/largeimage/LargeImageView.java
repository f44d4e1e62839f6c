// Stand-in for com.shizhefei.view.largeimage.LargeImageView (not served by any registry here): a
// vertical scroll view showing an image at its own width, however tall. The image is decoded in
// horizontal strips (scaled down by powers of two towards the screen width), each in an ImageView.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

public class LargeImageView extends ScrollView {
    /** Source rows decoded per strip. */
    private static final int STRIP = 2048;
    /** Tallest bitmap made when the image must be decoded whole. */
    private static final int MAX_HEIGHT = 4096;
    private final LinearLayout mColumn;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        addView(mColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(BitmapDecoderFactory factory) {
        mColumn.removeAllViews();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            BitmapRegionDecoder decoder = factory.made();
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            options.inSampleSize = sampleSize(width, screenWidth);
            for (int top = 0; top < height; top += STRIP) {
                addPart(decoder.decodeRegion(new Rect(0, top, width, Math.min(height, top + STRIP)), options));
            }
            decoder.recycle();
        } catch (Exception e) {
            mColumn.removeAllViews();
            options.inJustDecodeBounds = true;
            factory.decode(options);
            int sample = sampleSize(options.outWidth, screenWidth);
            while (options.outHeight / sample > MAX_HEIGHT) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            addPart(factory.decode(options));
        }
        scrollTo(0, 0);
    }

    /** The largest power of two that keeps the width at least the screen's. */
    private static int sampleSize(int width, int screenWidth) {
        int sample = 1;
        while (screenWidth > 0 && width / (sample * 2) >= screenWidth) {
            sample *= 2;
        }
        return sample;
    }

    private void addPart(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ImageView part = new ImageView(getContext());
        part.setAdjustViewBounds(true);
        part.setScaleType(ImageView.ScaleType.FIT_XY);
        part.setImageBitmap(bitmap);
        mColumn.addView(part, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
