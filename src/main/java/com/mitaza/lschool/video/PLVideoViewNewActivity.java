/*
 * Plays one video. Launch puts the address in the extra "url" and starts this activity. onCreate
 * reads it back and plays it in a VideoView, with a MediaController giving pause and seek
 * controls.
 */
package com.mitaza.lschool.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mitaza.lschool.R;
import com.mitaza.lschool.activity.TopbarActivity;

/**
 * 视频播放：VideoView + MediaController 播放传入的视频地址
 */
public class PLVideoViewNewActivity extends TopbarActivity {

    public static void Launch(Activity activity, String url, boolean isLianShu) {
        Intent intent = new Intent(activity, PLVideoViewNewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plvideo_view_new, "视频");
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        String url = getIntent().getStringExtra("url");
        // Without the extra nothing is loaded and the player stays empty.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            // start may be called before preparation; VideoView begins playing once the stream is
            // ready.
            videoView.start();
        }
    }
}
