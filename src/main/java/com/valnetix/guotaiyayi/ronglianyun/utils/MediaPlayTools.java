/*
 * Lazily created single instance that owns one MediaPlayer and switches its output between the
 * in-call earpiece stream and the music stream used by the speaker.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音消息播放器：听筒或扬声器播放
 */
public class MediaPlayTools {

    private static MediaPlayTools sInstance;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private int mStreamType = AudioManager.STREAM_MUSIC;

    public static MediaPlayTools getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayTools();
        }
        return sInstance;
    }

    /**
     * @param isEarpiece true 听筒播放，false 扬声器播放
     */
    public void setAudioStreamType(boolean isEarpiece) {
        // true maps to STREAM_VOICE_CALL and false to STREAM_MUSIC; the choice is kept in
        // mStreamType and applied to the player at once.
        mStreamType = isEarpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
        mMediaPlayer.setAudioStreamType(mStreamType);
    }
}
