package com.mitaza.lschool.widget.centerviewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitaza.lschool.utils.StarUtils;

/**
 * Pages of the sign gallery: one picture per sign, twelve in all. The hosts read a selected page
 * index as the sign index 0 to 11, the same index the sign strip uses.
 */
public class GalleryAdapter extends PagerAdapter {
    private Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Star codes are 1-based.
        imageView.setImageResource(StarUtils.getStarSrcID(StarUtils.getStarCode(position + 1)));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
