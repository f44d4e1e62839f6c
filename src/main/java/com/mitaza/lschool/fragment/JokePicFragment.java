/*
 * Shows one image in a LargeImageView that can handle large images. onBindView takes the URL
 * argument and resolves it to a local file through Glide's cache on a worker thread. It then posts
 * the file to the view so the image is set on the view's thread.
 */
package com.mitaza.lschool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;

import java.io.File;

public class JokePicFragment extends RainBowDelagate {
    private LinearLayout lt_guide_four_step;
    private LinearLayout lt_avatar_top;
    private LinearLayout lt_avatar_mid;

    /**
     * The URL is stored under the key "url", which onBindView reads back.
     */
    public static JokePicFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        JokePicFragment fragment = new JokePicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_joke_pic;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView,"",true);

        final String url = getArguments().getString("url");
        final LargeImageView imageView = rootView.findViewById(R.id.imageView);
        // A plain thread is used because the Glide call below blocks until the file is resolved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks until Glide resolves the file, so it runs on this worker thread.
                    // It reads only from Glide's cache, so an image that was never loaded fails
                    // here instead of downloading.
                    final File file = Glide.with(JokePicFragment.this).asFile()
                            .apply(RequestOptions.priorityOf(Priority.HIGH)
                                    .onlyRetrieveFromCache(true)).load(url).submit().get();
                    // setImage touches the view, so it is posted to the view's thread instead of
                    // being called from the worker thread.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImage(new FileBitmapDecoderFactory(file));
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a cache miss, is only printed, and the view is left
                    // without an image.
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
