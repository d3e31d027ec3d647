/*
 * Records a short video with a press-and-hold button, then uploads the video and a thumbnail to
 * Qiniu cloud storage and passes the results back to the fragment that opened this screen. A long
 * press asks for storage permissions and starts recording, with a repeating runnable filling a
 * 60-step progress bar. Releasing the button either keeps the clip or discards it if it is too
 * short. A kept clip goes through finishActivity, which saves a thumbnail and sets videoPath and
 * thumbPath. The upload button then fetches a token, uploads the video, chains the thumbnail
 * upload, and finally calls setResult and pops the back stack.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.video;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.AddHealthRecordFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.widget.pulltorefresh.internal.Utils;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHealthVideoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = AddHealthVideoFragment.class.getSimpleName();
    private Activity activity;
    @InjectView(R.id.add_video_class_more_done)
    private TextView tv_done;
    @InjectView(R.id.add_video_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.movieRecorderView)
    private MovieRecorderView mRecorderView;
    @InjectView(R.id.shoot_button)
    private Button mShootBtn;
    @InjectView(R.id.video_de_button)
    private Button mdestor;
    private int width;
    private int hight;
    @InjectView(R.id.pb1)
    private ProgressBar pb;
    @InjectView(R.id.rl_bottom_root)
    private LinearLayout rlBottomRoot;
    private int mWidth;
    private int mHeight;
    /**
     * Cleared in onSaveInstanceState and set again in onResume, so finishActivity does nothing
     * while the fragment's state is saved.
     */
    private boolean isFinish = true;
    /**
     * Absolute path of the recorded file, set only by finishActivity; the upload button does
     * nothing while it is still null.
     */
    private String videoPath;
    private String thumbPath;
    /**
     * True while a recording is running. The touch listener acts on a button release only while
     * this is set.
     */
    private boolean isStart = false;
    private boolean isdestor = false;
    int i = 0;
    /**
     * Seconds left on the progress countdown. The runnable decrements it once per second, and the
     * too-short path resets it to 60.
     */
    int totalTime = 60;
    Handler handler2 = new Handler();
    /**
     * Runs once a second on the main looper. The first run, one second after shooting starts, sets
     * progress 60 - 60 = 0. The run that finds totalTime at 0 sets progress 60, drops it to -1 and
     * sends the stop message, so the bar fills after 61 runs.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int t = 60 - totalTime;
            pb.setProgress(t);
            totalTime--;
            if (totalTime == -1) {
                Message message = new Message();
                message.what = 1;
                handlerStop.sendMessage(message);
            }
            // This reposts even on the last run. That works because the stop message is only
            // handled after run() returns, so removeCallbacks in handlerStop also removes this
            // newly posted run.
            handler2.postDelayed(this, 1000);
        }
    };

    /**
     * Message 1 stops the progress timer. It is sent both when the countdown expires and when the
     * shoot button is released.
     */
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handler2.removeCallbacks(runnable);
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Runs finishActivity from the message queue when the recorder reports that it has finished,
     * rather than inside the recorder's callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishActivity();
        }
    };

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.add_health_video_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Cached because the permission callbacks, the toasts and the upload code use this
        // Activity later.
        activity = getActivity();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        hight = wm.getDefaultDisplay().getHeight();
        iv_back.setOnClickListener(this);
        tv_done.setOnClickListener(this);
        mdestor.setOnClickListener(this);
        // Permissions are asked one after another: write storage first, then read storage inside
        // its grant callback. Recording starts only when both are granted, and a denial at either
        // step silently does nothing.
        mShootBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //动态权限
                checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        checkPermisson(new PermissionHelper.OnPermissionListener() {
                            @Override
                            public void onAgreePermission() {
                                shootvideo();
                            }

                            @Override
                            public void onDeniedPermission() {

                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE);

                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Returning false reports that the long click was not consumed.
                return false;
            }
        });

        // These 640x480 defaults are overwritten a few lines below by values taken from the screen
        // width.
        mWidth = 640;
        mHeight = 480;
        pb.setMax(60);
        pb.setProgress(0);

        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecorderView.getLayoutParams();
        // The preview is given a 3:4 shape from the screen width, for example 1080 px wide gives
        // 1080 * 4 / 3 = 1440 px high.
        layoutParams.height = width * 4 / 3;
        mRecorderView.setLayoutParams(layoutParams);
        mWidth = width;
        mHeight = width * 4 / 3;

        LinearLayout.LayoutParams rlBottomRootLayoutParams = (LinearLayout.LayoutParams) rlBottomRoot.getLayoutParams();
        // Integer division comes first, so a 1080 px width gives 1080 / 3 * 2 = 720 px for the
        // bottom bar.
        rlBottomRootLayoutParams.height = width / 3 * 2;
        rlBottomRoot.setLayoutParams(rlBottomRootLayoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_video_class_more_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.add_video_class_more_done:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.video_de_button:

                // videoPath is set only after a kept recording, so pressing upload before that
                // does nothing.
                if (videoPath != null) {
                    requestQiniuToken(videoPath, thumbPath);
                }
                break;
        }
    }

    /**
     * Always returns false; callers learn the outcome through the isStart flag and the toasts.
     */
    private boolean shootvideo() {

        String sdStatus = Environment.getExternalStorageState();
        Log.e("now", "添加视频系统地址sdStatus:" + sdStatus);
        // Without mounted external storage nothing starts and no touch listener is installed.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
            ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
        } else {
            isStart = true;
            // The timer starts before record() is called, so a failed start must remove it again,
            // as the branch below does.
            handler2.postDelayed(runnable, 1000);//每一秒执行一次runnable.
            // When record() returns false, the flag, the timer and the recorder are all reset and
            // a toast is shown.
            if (!mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                @Override
                public void onRecordFinish() {
                    isStart = false;
                    handler.sendEmptyMessage(1);
                }
            })) {
                isStart = false;
                handler2.removeCallbacks(runnable);
                mRecorderView.stop(1);
                ToastUtils.showToastShort(activity, "拍摄视频失败，请重新拍摄");
            }

            // The release handler is installed only after the first successful start. It runs
            // inside another permission check, so each touch event passes through the permission
            // helper first.
            mShootBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //动态权限
                    checkPermisson(new PermissionHelper.OnPermissionListener() {
                        @Override
                        public void onAgreePermission() {
                            // isStart stays true after a too-short clip, so the next release is
                            // handled the same way until a clip is kept.
                            if (isStart) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_UP:
                                        if (mRecorderView != null) {
                                            mRecorderView.stopRecord();
                                            Message message = new Message();
                                            message.what = 1;
                                            handlerStop.sendMessage(message);
                                            // A count of 3 or less is discarded. For example,
                                            // releasing at a count of 3 deletes the file, while a
                                            // count of 4 keeps the clip and moves on to
                                            // finishActivity.
                                            if (mRecorderView.getTimeCount() > 3)  //视频不能小于3秒
                                            {
                                                mRecorderView.stop();
                                                finishActivity();
                                            } else {
                                                mRecorderView.stop(1);
                                                // Resets the countdown and the bar so the next
                                                // attempt starts from zero; the timer itself was
                                                // already stopped by the message above.
                                                totalTime = 60;
                                                pb.setProgress(0);
                                                if (mRecorderView.getmRecordFile().exists()) {
                                                    mRecorderView.getmRecordFile().delete();
                                                }
                                                Toast.makeText(getActivity(), "拍摄时间太短", Toast.LENGTH_SHORT).show();
                                                isStart = true;
                                            }
                                        }
                                        break;
                                }
                            }

                        }

                        @Override
                        public void onDeniedPermission() {

                        }
                    });
                    return false;
                }
            });
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFinish = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stops recording when the fragment's state is saved, and blocks finishActivity until
        // onResume sets isFinish again.
        isFinish = false;
        mRecorderView.stop();
    }

    private void finishActivity() {
        // Switches the screen to its upload state: it hides the back and shoot buttons and shows
        // the done and upload buttons.
        if (isFinish && null != mRecorderView) {
            isStart = false;
            videoPath = mRecorderView.getmRecordFile().getAbsolutePath();

            Bitmap thumbnailBitmap = Utils.getVoiceBitmap(videoPath, 640, 480);
            // Drops a four-character extension to build the thumbnail path, for example "/x/a.mp4"
            // becomes "/x/a.jpg".
            String tempBitmapPath = videoPath.substring(0, videoPath.length() - 4);
            thumbPath = tempBitmapPath + ".jpg";
            saveBitmap(thumbnailBitmap, thumbPath);

            Intent intent = new Intent();
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("thumbPath", thumbPath);

            iv_back.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            mdestor.setVisibility(View.VISIBLE);
            mShootBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Always deletes any existing file at the path first, so a null bitmap leaves no file there.
     * Write errors are printed and not passed on to the caller.
     */
    public void saveBitmap(Bitmap getimage, String bitmapPath) {
        File f = new File(bitmapPath);
        if (f.exists()) {
            f.delete();
        }
        if (getimage != null) {
            try {
                FileOutputStream out = new FileOutputStream(f);
                getimage.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //请求获取七牛的token
    Dialog loadingDialog;

    /**
     * Dismisses any earlier loading dialog before showing a new one, so repeated taps leave only
     * one dialog on screen. On success the dialog stays open through both uploads.
     */
    private synchronized void requestQiniuToken(final String file, final String thumbPath) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(activity);
        // Called for its side effect before the static service field is read.
        ApiService.getInstance();
        ApiService.service.getQiNiuToken(HeaderUtil.getHeader(activity, null), new ApiResponHandler() {


            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                meta.getString("Message");
                int status = meta.getInt("Status");
                // Only status 0 starts the upload; any other status closes the loading dialog and
                // shows a failure message.
                if (status == ApiStatusCode.OK) {
                    JSONObject object = response.getJSONObject("Response");
                    // optString returns an empty string when a field is missing, so a missing
                    // token or prefix still reaches the upload call.
                    String qiniuToken = object.optString("Token");
                    String UrlPrefix = object.optString("UrlPrefix");
                    updatePicToQiniu(0, file, qiniuToken, UrlPrefix, thumbPath);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Remote URL of the uploaded video. It is written after the type 0 upload succeeds and read
     * when the type 1 upload succeeds.
     */
    String videoupdat;

    //上传七牛：先传视频（iitype 0），成功后再传封面（iitype 1）
    private synchronized void updatePicToQiniu(final int iitype, String file, final String qiniuToken, final String UrlPrefix, final String thumbPath) {

        Recorder recorder = null;
        // Resumable-upload records are kept under im/video/ on external storage. If FileRecorder
        // cannot be created, recorder stays null and is passed as is.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + "im/video/";
        try {
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Files larger than 512 KB are sent in 256 KB chunks, so a 2 MB video goes up as 8 chunks.
        // The timeouts are 10 for connecting and 60 for the response.
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  //启用分片上传阀值
                .connectTimeout(10) //链接超时
                .responseTimeout(60) //服务器响应超时

                .recorder(recorder, keyGen)  //recorder分片上传时，已上传片记录器

                .build();
        UploadManager uploadManager = new UploadManager(config);
        // No key is sent, so the stored name is read back from the response's "key" field and
        // joined to UrlPrefix to build the URL.
        String key = null;
        String token = qiniuToken;
        uploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Type 0 is the video: on success its URL is kept in videoupdat and the
                        // same token uploads the thumbnail as type 1. On success the dialog stays
                        // open until the second upload ends.
                        if (iitype == 0) {
                            if (info.isOK()) {

                                String backcllkey = response.optString("key");
                                String pothstring = UrlPrefix + backcllkey;
                                videoupdat = pothstring;

                                Log.e("now", "上传成功：" + videoupdat);

                                updatePicToQiniu(1, thumbPath, qiniuToken, UrlPrefix, thumbPath);

                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if (info.isOK()) {
                                String backcllkey = response.optString("key");
                                String pothstring = UrlPrefix + backcllkey;
                                setResult(videoupdat, videoPath, pothstring);
                            } else {
                                Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    // Only logs progress; nothing on screen changes while the upload runs.
                    public void progress(String key, double percent) {
                        Log.e("now", "上传进度：" + key + ": " + percent);
                    }
                }, new UpCancellationSignal() {
            // Read on each check by the upload, so calling cancell() from onDestroy stops any
            // upload still running.
            public boolean isCancelled() {
                return isCancelled;
            }
        }

        ));
    }

    /**
     * Names the recorder's progress entry after the key and the reversed file path, for example
     * key "k" and "/x/a.mp4" give "k_._4pm.a/x/".
     */
    KeyGenerator keyGen = new KeyGenerator() {
        public String gen(String key, File file) {
            return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
        }
    };

    /**
     * Volatile so that a value set on the main thread is visible to the cancellation check, which
     * may run on another thread.
     */
    private volatile boolean isCancelled = false;

    private void cancell() {
        isCancelled = true;
    }


    /**
     * Receives the video URL, the local video path and the thumbnail URL. The thumbnail URL is
     * placed under "thumbPath", so that extra holds a remote URL, not a file path.
     */
    protected void setResult(String pothstring, String videoPath, String thumbPath) {
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("pothstring", pothstring);
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("thumbPath", thumbPath);
            // Hands the result straight to the target fragment; with no
            // target fragment nothing is delivered and the screen stays open.
            getTargetFragment().onActivityResult(AddHealthRecordFragment.REQUEST_VIDEO, Activity.RESULT_OK, intent);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the cancellation flag so any upload still running stops after the screen is gone.
        cancell();
    }
}
