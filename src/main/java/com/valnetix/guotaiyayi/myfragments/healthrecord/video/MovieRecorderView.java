/*
 * Shows the back camera's preview in a SurfaceView that the layout adds to itself, and records it
 * with the microphone to an mp4 file. The surface callbacks open the camera when the surface
 * appears and free it when it goes. record creates a new file under external storage, hands the
 * unlocked camera to a fresh MediaRecorder, and posts a one-second tick on the main looper. After
 * 60 ticks the tick stops everything and calls the listener. stop() frees the camera, stop(int)
 * locks it back and keeps the preview for another take, and a recorder error drops only the
 * recorder.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

/**
 * 录视频：显示后置摄像头预览，record 开始录成 mp4，最长 60 秒，到时自动停止并回调。
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback, MediaRecorder.OnErrorListener {

    private static final String TAG = "MovieRecorderView";
    /** 最长录制时间(秒) */
    private static final int RECORD_MAX_TIME = 60;
    /**
     * Frame size given to setVideoSize; with the 90-degree orientation hint, players that honour
     * it show 480 wide by 640 tall.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaRecorder mMediaRecorder;
    private Camera mCamera;
    private File mRecordFile;
    /**
     * Ticks counted since the last record call, so it equals whole seconds recorded; stopping does
     * not reset it, so it keeps the last take's length.
     */
    private int mTimeCount;
    private OnRecordFinishListener mOnRecordFinishListener;
    /**
     * Bound to the main looper, so mTick, the automatic stop and onRecordFinish run on the UI
     * thread, whichever thread called record.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 录到最长时间自动停止时回调
     */
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceHolder = mSurfaceView.getHolder();
        // The camera follows the surface: it is opened in surfaceCreated and freed in
        // surfaceDestroyed.
        mSurfaceHolder.addCallback(this);
        // Needed for camera preview before Android 3.0; later versions set the type themselves and
        // ignore this call.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the camera when the view goes away; a new surface opens it again.
        freeCameraResource();
    }

    private void initCamera() {
        // A held camera is released first, because Camera.open fails while this process still
        // holds it.
        if (mCamera != null) {
            freeCameraResource();
        }
        try {
            // Any failure in these steps is logged and ends with mCamera null, including the null
            // from open() on a device without a back camera.
            mCamera = Camera.open();
            // Turns the preview upright for a portrait screen; the recorded file is rotated
            // separately through setOrientationHint.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "initCamera", e);
            freeCameraResource();
        }
    }

    private void freeCameraResource() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 开始录制，摄像头或录制器打不开时返回false
     */
    public boolean record(final OnRecordFinishListener onRecordFinishListener) {
        this.mOnRecordFinishListener = onRecordFinishListener;
        // The file is named "recording_" plus the millisecond clock, so each call writes a new
        // file.
        createRecordFile();
        try {
            // stop() and surfaceDestroyed leave mCamera null, so a second take after an automatic
            // stop opens the camera again here.
            if (mCamera == null) {
                initCamera();
            }
            initRecord();
            // The first tick comes one second after start; the 60th comes about 60 seconds in.
            mTimeCount = 0;
            mHandler.postDelayed(mTick, 1000);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "record", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "record", e);
        }
        return false;
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTimeCount++;
            if (mTimeCount >= RECORD_MAX_TIME) {
                // stop() also frees the camera, so it runs before the listener and the listener
                // sees a finished file.
                stop();
                if (mOnRecordFinishListener != null) {
                    mOnRecordFinishListener.onRecordFinish();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private void createRecordFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "gukedayisheng/.video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mRecordFile = new File(dir, "recording_" + System.currentTimeMillis() + ".mp4");
    }

    private void initRecord() throws IOException {
        // Each take gets its own recorder; releaseRecord releases it and clears the field.
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.reset();
        if (mCamera != null) {
            // The camera must be unlocked before MediaRecorder can take it; stop(int) locks it
            // back.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
        }
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        // MediaRecorder needs this order: sources, then output format, then size, bitrate and
        // encoders, then the file, then prepare, then start.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        // 1,048,576 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        mMediaRecorder.setOrientationHint(90);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
        mMediaRecorder.prepare();
        mMediaRecorder.start();
    }

    /**
     * 停止录制，释放录制器和摄像头
     */
    public void stop() {
        // The recorder is stopped before it is released, and both happen before the camera it was
        // using is freed.
        stopRecord();
        releaseRecord();
        freeCameraResource();
    }

    /**
     * 停止录制并释放录制器，摄像头继续预览以便重录
     */
    public void stop(int type) {
        stopRecord();
        releaseRecord();
        if (mCamera != null) {
            try {
                // lock takes the camera back from the recorder so this object can restart the
                // preview.
                mCamera.lock();
                mCamera.startPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop", e);
            }
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // The tick is cancelled first, so it cannot call stop() and the listener after a manual
        // stop.
        mHandler.removeCallbacks(mTick);
        if (mMediaRecorder != null) {
            // The error listener is cleared so an error during stop does not run onError and stop
            // again.
            mMediaRecorder.setOnErrorListener(null);
            try {
                // The recorder stays set here; releaseRecord clears it.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 录的时间太短时 stop 会失败
                Log.e(TAG, "stopRecord", e);
            }
        }
    }

    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 已录的秒数
     */
    public int getTimeCount() {
        return mTimeCount;
    }

    public File getmRecordFile() {
        return mRecordFile;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Only the recorder is dropped: the camera stays open, the listener is not called, and
        // record must be called again to start another take.
        Log.e(TAG, "onError " + what + "," + extra);
        stopRecord();
        releaseRecord();
    }
}
