/*
 * Wraps one MediaPlayer for voice clips: playUrl resets it, applies the chosen stream and prepares
 * asynchronously, and onPrepared starts playback once preparation finishes. The stream,
 * loudspeaker or earpiece, comes from the constructor or setAudioStreamType, which also switches
 * the AudioManager mode; a new stream takes effect at the next playUrl. stop resets the player for
 * reuse, while after release playUrl and stop do nothing and isPlaying returns false.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * 语音播放：type 0 用扬声器播放，1 用听筒播放；播完回调 OnVoicePlayCompletionListener。
 * stop 之后可以再次 playUrl。
 */
public class MyMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "MyMediaPlayer";

    private MediaPlayer mediaPlayer;
    /**
     * An AudioManager stream constant, not the 0/1 type; read only when playUrl configures the
     * player.
     */
    private int streamType;
    private OnVoicePlayCompletionListener onVoicePlayCompletionListener;

    public interface OnVoicePlayCompletionListener {
        void OnVoicePlayCompletion();
    }

    public MyMediaPlayer(int type) {
        streamType = toStreamType(type);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    private static int toStreamType(int type) {
        // Any type other than 1 maps to STREAM_MUSIC, so 0 and 2 both play through the
        // loudspeaker.
        return type == 1 ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
    }

    /**
     * 切换扬声器(0)/听筒(1)
     */
    public void setAudioStreamType(Context context, int type) {
        streamType = toStreamType(type);
        // setMode and setSpeakerphoneOn change device-wide audio routing, not just this player,
        // and nothing in this class restores them afterwards.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (type == 1) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * 播放网络地址或本地路径的语音
     */
    public void playUrl(String url, Context context) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // reset lets a player that is playing, prepared or in error take a new source, and the
            // stream type must be set before prepareAsync to apply.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setDataSource(context, Uri.parse(url));
            // Returns at once; playback starts later in onPrepared, and errors arrive through
            // onError.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Failures are only logged, so the caller gets no signal and the completion listener
            // is not called.
            Log.e(TAG, "playUrl " + url, e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "playUrl " + url, e);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void stop() {
        if (mediaPlayer != null) {
            // reset rather than release keeps the same player usable for the next playUrl.
            mediaPlayer.reset();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field is what makes the null checks elsewhere turn later calls into
            // no-ops.
            mediaPlayer = null;
        }
    }

    public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
        onVoicePlayCompletionListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (onVoicePlayCompletionListener != null) {
            // Because onError returns false, MediaPlayer also calls this after a playback error,
            // so the listener fires for failed clips too; stop does not trigger it.
            onVoicePlayCompletionListener.OnVoicePlayCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError " + what + "," + extra);
        // Returning false marks the error as unhandled, which makes MediaPlayer call onCompletion
        // next.
        return false;
    }
}
