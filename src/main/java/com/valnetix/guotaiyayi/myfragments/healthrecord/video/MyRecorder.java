/*
 * Records microphone audio as AMR narrowband into a file named after the given name, in a fixed
 * folder on external storage. Call start(), poll getAmplitude() while recording, then call stop();
 * stop() releases the recorder so start() can run again.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.video;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音：以 name 为文件名录成 amr，录音时可取当前音量
 */
public class MyRecorder {

    private MediaRecorder recorder;
    private final String path;

    public MyRecorder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "gukedayisheng/.voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path = new File(dir, name + ".amr").getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    /**
     * 开始录音，没有录音权限等情况会抛出IllegalStateException
     */
    public void start() {
        // MediaRecorder needs these steps in this order: source, format, encoder, output file,
        // prepare, then start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        recorder.start();
    }

    public void stop() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured;
                // the recorder is released either way.
                recorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停止时没有录到数据
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 上次取值以来的最大音量
     */
    public double getAmplitude() {
        // Returns 0 while no recorder exists, that is before start() or after stop().
        if (recorder != null) {
            return recorder.getMaxAmplitude();
        }
        return 0;
    }
}
