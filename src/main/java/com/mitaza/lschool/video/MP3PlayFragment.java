/*
 * Plays one FM episode. onBindView wires the play button and requests fm/detail for the id in the
 * arguments, with the stored token. The success callback fills in the title, author and cover and
 * passes audioUrl to play, which builds a MediaPlayer that starts itself once prepared. The player
 * is the only shared state: play replaces it, the button pauses and resumes it, and onDestroy
 * releases it.
 */
package com.mitaza.lschool.video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.mitaza.lschool.R;
import com.mitaza.lschool.base.RainBowDelagate;
import com.mitaza.lschool.cst.CST_APPINFO;
import com.mitaza.lschool.utils.SPUtils;

/**
 * FM 播放：fm/detail 取标题、作者、封面和 audioUrl，用 MediaPlayer 播放
 */
public class MP3PlayFragment extends RainBowDelagate {
    private ImageView img_cover;
    private TextView tv_title;
    private TextView tv_author;
    private Button bt_play;
    /**
     * Created in play and released by releasePlayer; it stays null until a detail answer with
     * audio arrives, and again after onDestroy.
     */
    private MediaPlayer mediaPlayer;

    public static MP3PlayFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        MP3PlayFragment fragment = new MP3PlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_mp3_play;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setTopbar(rootView, "FM", true);
        img_cover = rootView.findViewById(R.id.img_cover);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_author = rootView.findViewById(R.id.tv_author);
        bt_play = rootView.findViewById(R.id.bt_play);
        bt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bt_play.isEnabled()) {
                    return;
                }
                // Branches on the player's own state, so the label always names the action the
                // next tap will take.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    bt_play.setText("播放");
                } else {
                    mediaPlayer.start();
                    bt_play.setText("暂停");
                }
            }
        });
        // The id is the one newInstance stored under "id".
        getDetail(getArguments().getString("id"));
    }

    private void getDetail(String id) {
        RestClient.builder()
                .setUrl("fm/detail")
                .setParams("id", id)
                .setParams("token", SPUtils.get(_mActivity, CST_APPINFO.TOKEN, ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A parse failure, a missing data object or an object-valued field
                            // ends in the catch and a toast: getAsJsonObject returns null for a
                            // missing key, and the next get then throws.
                            JsonObject data = new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("data");
                            tv_title.setText(getString(data, "title"));
                            tv_author.setText(getString(data, "author"));
                            String bannerUrl = getString(data, "bannerUrl");
                            if (bannerUrl != null) {
                                Glide.with(_mActivity).load(bannerUrl).into(img_cover);
                            }
                            play(getString(data, "audioUrl"));
                        } catch (Exception e) {
                            ToastUtil.showShort(_mActivity, "获取音频失败");
                        }
                    }
                })
                .build()
                .get();
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // A missing key and a JSON null both map to null, which the callers treat as absent.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private void play(String audioUrl) {
        if (audioUrl == null) {
            ToastUtil.showShort(_mActivity, "暂无音频");
            return;
        }
        // Releasing first keeps only one live player if a second detail answer arrives.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The button is enabled only after preparation, because calling start on an
                // unprepared MediaPlayer is an illegal state.
                bt_play.setEnabled(true);
                mp.start();
                bt_play.setText("暂停");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the label, so the next tap plays the audio again from the beginning.
                bt_play.setText("播放");
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                bt_play.setEnabled(false);
                bt_play.setText("播放");
                ToastUtil.showShort(_mActivity, "播放失败");
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(audioUrl);
            // Preparation runs asynchronously. setDataSource failures land in the catch, while
            // network and decode errors arrive later through onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ToastUtil.showShort(_mActivity, "播放失败");
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the native player even if no answer ever came; releasePlayer skips a null player.
        releasePlayer();
        super.onDestroy();
    }
}
