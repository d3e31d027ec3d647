/*
 * Shows one health-class video. It fetches the class details by the video id from the launching
 * intent, fills the text views, and plays the video inline: at once on Wi-Fi, otherwise after the
 * start button and a confirm dialog. Playback state is shared by four parts: the video view; a
 * one-second Timer that sends message 1 to mHandler to refresh the seek bar; Prorunnable, which
 * toggles the loading bar every half second; and hideRunnable, which toggles the top and bottom
 * controls after HIDE_TIME. Swipes seek, taps toggle the controls, and the seek bar seeks by
 * percentage. A broadcast receiver and the pause/resume hooks restore the position, and the
 * collect button adds the class to the user's collection or removes it through the API.
 */
package com.valnetix.guotaiyayi.fragments.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.FullScreenPlayActivity;
import com.valnetix.guotaiyayi.mybeans.HealthClassDetailBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.ScreenListener;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FullScreenVideoView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthClassDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HealthClassDetailFragment.class.getSimpleName();
    /**
     * Delay in milliseconds before hideRunnable runs; every postDelayed of hideRunnable uses it,
     * so changing it changes all auto-hide timing.
     */
    private static final int HIDE_TIME = 5000;
    private Activity activity;
    App app;
    private String lastPage;
    Dialog dialog1;
    Dialog loadingDialog;
    /**
     * Set to true in onInitView and not changed elsewhere in this class, so the back button
     * finishes the host activity instead of popping the back stack.
     */
    private boolean isFinish;//标记是否需要finish掉当前的activity
    @InjectView(R.id.imv_health_class_detail_back)
    private ImageView iv_back;
    @InjectView(R.id.imv_health_class_detail_share)
    private TextView iv_share;//收藏按钮
    @InjectView(R.id.tv_health_class_detail_content)
    private TextView mTv_content;
    @InjectView(R.id.tv_health_class_detail_subtitle)
    private TextView mTv_subTitle;
    @InjectView(R.id.tv_health_class_detail_classstytle)
    private TextView mTv_classStyle;//类型
    @InjectView(R.id.tv_health_class_detail_teacher)
    private TextView mTv_teacher;//主讲老师
    @InjectView(R.id.tv_health_class_detail_title)
    private TextView mTv_title;
    @InjectView(R.id.videoView)
    private FullScreenVideoView mVideo;
    @InjectView(R.id.iv_health_class_detail_videoPic)
    private ImageView mVideoPic;//显示背景画面
    @InjectView(R.id.tv_health_class_detail_videotitle)
    private TextView mTv_videoTitle;//视频标题
    @InjectView(R.id.rl_health_class_detail_StartP)//开始播放控件
    private RelativeLayout mRl_start;
    @InjectView(R.id.iv_health_class_detail_startP)
    private ImageView mStartPlay;//开始播放按钮
    @InjectView(R.id.bt_health_class_detai_play)
    private ImageView mPlay;
    @InjectView(R.id.bt_health_class_detai_seekbar)
    private SeekBar mSeekBar;//进度条
    @InjectView(R.id.bt_health_class_detai_fullsvreen)
    private ImageView mFullScreen;//全屏播放
    @InjectView(R.id.tv_health_class_detail_vname)
    private TextView mTv_vName;
    @InjectView(R.id.iv_health_class_full_video)
    private ImageView mVideofrimg;//视频加载时的图片
    @InjectView(R.id.rl_health_class_detail_rv)
    private View mTopView;
    @InjectView(R.id.rl_health_class_detail_bv)
    private View mBottomView;

    /**
     * Empty until the detail request succeeds; playVideo and the start button both refuse to play
     * while it is empty and show a toast instead.
     */
    private String videoUrl = "";//视频路径
    /**
     * Read from the VIDEO_ID intent extra in onInitView, defaulting to 0, and sent as the id of
     * the detail request.
     */
    private int video_id = 0;
    /**
     * Stays null until the detail response parses; the collect click returns early while it is
     * null, and its isSelected flag decides between adding and deleting the collection.
     */
    private HealthClassDetailBean datas = null;
    /**
     * Set by onPause and cleared by onResume, so the seek-and-toggle logic in onResume runs only
     * after a real pause, not on the first resume.
     */
    private boolean isPause = false;
    private Timer timer;
    /**
     * Written by onPause and by the broadcast receiver; onResume seeks back to it after a pause.
     */
    private int currentTime;//当前播放时长
    private int playTime;//退出时长
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    private int CollFlag = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_health_class_detail;

    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // width is the divisor in forward and backward, so a swipe across the full display width
        // moves by the whole duration.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        mAudioManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        mPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mStartPlay.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        EnterTime = DateTimeUtil.getCurrenTimeStamp();
        isFinish = true;
        video_id = getActivity().getIntent().getIntExtra("VIDEO_ID", 0);
        lastPage = getActivity().getIntent().getStringExtra("lastPage");
        Log.e("now", "video_id:" + video_id + ";lastPage:" + lastPage);

        // threshold is 18 dp converted to pixels. Touch moves below it on both axes are ignored,
        // and a touch that ends farther than it from its start is not treated as a tap.
        threshold = DensityUtil.dip2px(activity, 18);
        // Registered here and unregistered in onDestroy; each broadcast with the Name action moves
        // the inline player to the currentTime extra it carries.
        receiver = new HealthClassDetailFragmentBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(HealthClassDetailFragmentBroadcastReceiver.Name);
        getActivity().registerReceiver(receiver, filter);

        //屏幕监听
        listener = new ScreenListener(getActivity());
        // Only screen-off acts: it pauses the video and switches the icon back to play, so the
        // user must restart playback by hand. Screen-on and unlock only log.
        listener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                Log.e("onUserPresent", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                Log.e("onScreenOn", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                //屏幕灭屏的时候，停止播放视频
                mVideo.pause();
                mPlay.setImageResource(R.drawable.vedio_play_btn);
            }
        });
        //加载画面加载实现动画
        handler.post(Prorunnable);
        initLoadingUi();
        requestDatas();
    }

    /**
     * 加载画面初始化
     */
    private void initLoadingUi() {
        // Loads the animated ball GIF into the loading cover, caching the source data on disk;
        // tvAgain retries the same detail request after a failure.
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDatas();
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestDatas() {

        ApiService.getInstance().service.getRecoverVideoDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), video_id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // The cover is hidden for any parsed status, so a non-OK status leaves the page
                // empty apart from the server's toast message.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONObject object = response.getJSONObject("Response");
                    Gson gson = new Gson();
                    if (object != null) {
                        datas = gson.fromJson(object.toString(), HealthClassDetailBean.class);
                        if (datas != null) {
                            mTv_title.setText(datas.getMajorName());

                            mTv_videoTitle.setText(datas.getVideoName());
                            videoUrl = datas.getVideoPath();

                            String url = datas.getPhotoPath();
                            // Without a photo path the bundled placeholder picture is shown behind
                            // the start overlay.
                            if (!StringUtil.isEmpty(url)) {
                                ImageUILUtils.displayImage(url, mVideoPic);
                            } else {
                                mVideoPic.setImageResource(R.drawable.vedio_pic);
                            }


                            mTv_subTitle.setText(datas.getVideoName());
                            mTv_classStyle.setText("类型：" + datas.getMajorName());

                            mTv_teacher.setText("讲师：" + datas.getLectName());
                            mTv_content.setText(datas.getVideoDesc());
                            // Only the collected state changes the label here; a value other than
                            // 1 keeps the label from the layout.
                            if (datas.getIsSelected() == 1) {
                                iv_share.setText("已收藏");
                            }

                            //判断网络，若为wifi直接加载视频，否则提示用户
                            if (NetworkUtil.isWifi(getActivity())) {
                                mRl_start.setVisibility(View.GONE);
                                showOrHide();//显示控件
                                playVideo();
                            } else {
                                mTv_vName.setText("即将播放  " + datas.getVideoName());
                            }
                        }

                    }
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                /*显示*/
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
        });
    }

    public HealthClassDetailFragmentBroadcastReceiver receiver;
    private ScreenListener listener;

    /**
     * Seeks the inline player to the position in the currentTime extra and sets the seek bar to
     * that position as a whole percentage of the duration. For example, 30000 ms of a 120000 ms
     * video gives progress 25.
     */
    public class HealthClassDetailFragmentBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.gukedayisheng.broadcast"
                + ".HealthClassDetailFragmentBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            currentTime = intent.getIntExtra("currentTime", 0);
            mVideo.seekTo(currentTime);
            mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
        }
    }

    // 动画实现
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        if (!StringUtil.isEmpty(videoUrl)) {
            mVideo.setVideoPath(videoUrl);
            mVideo.requestFocus();

            mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Hands the source video dimensions to the custom FullScreenVideoView before
                    // it starts.
                    mVideo.setVideoWidth(mp.getVideoWidth());
                    mVideo.setVideoHeight(mp.getVideoHeight());
                    mVideo.start();
                    if (playTime != 0) {
                        mVideo.seekTo(playTime);
                    }
                    // Restarts the auto-hide countdown, so the controls shown just before
                    // playVideo disappear HIDE_TIME after playback begins.
                    mHandler.removeCallbacks(hideRunnable);
                    mHandler.postDelayed(hideRunnable, HIDE_TIME);

                    // Hides the cover image once the video is prepared; onPause and onResume show
                    // it again.
                    mVideofrimg.setVisibility(View.GONE);
                    // Cancelling any earlier Timer keeps only one progress ticker, because
                    // playVideo can run again from the start button or the dialog.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // The TimerTask runs on the Timer's own thread, so it only sends message 1;
                    // mHandler then updates the seek bar on the main thread every 1000 ms,
                    // starting at once.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    }, 0, 1000);
                }
            });
            mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the play icon returns and the seek bar resets to 0; the
                    // progress Timer keeps running.
                    mPlay.setImageResource(R.drawable.vedio_play_btn);
                    mSeekBar.setProgress(0);
                }
            });

            mVideo.setOnTouchListener(mTouchListener);
        } else {
            ToastUtils.showToastShort(activity, "当前视频不可播放，请稍后重试!");
        }
    }

    /**
     * 显示/隐藏操作按钮
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            //清除动画
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.option_leave_from_top);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(animation);
            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.option_leave_from_bottom);
            animation1.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(animation1);
        } else {
            // Visibility is set before the entry animation starts, so the bars are drawn while
            // they slide in.
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.option_entry_from_top);
            mTopView.startAnimation(animation);
            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(animation1);
            // Removing first keeps a single pending hide. hideRunnable toggles, so several stacked
            // posts would hide the bars and then show them again.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_health_class_detail_back:
                if (isFinish) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.imv_health_class_detail_share:

                if (datas == null) {
                    break;
                }
                // isSelected 1 deletes the collection and any other value adds it; each request
                // updates the label and the flag only on an OK response.
                if (datas.getIsSelected() == 1) {
                    deleteCollection();
                } else {
                    addCollection();
                }

                break;
            case R.id.bt_health_class_detai_play:
                //播放、暂停
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mPlay.setImageResource(R.drawable.vedio_play_btn);
                } else {
                    // Resuming here starts the video from its current position and shows the stop
                    // icon.
                    mVideo.start();
                    mPlay.setImageResource(R.drawable.vedio_stop_btn);
                }
                break;
            case R.id.bt_health_class_detai_fullsvreen://全屏播放视频
                // The video is paused before its position is read, so the full-screen activity
                // receives the point where inline playback stopped; it is started for a result
                // with request code 12.
                mVideo.pause();
                mPlay.setImageResource(R.drawable.vedio_play_btn);
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mPlay.setImageResource(R.drawable.vedio_play_btn);
                }
                Intent intent = new Intent(getActivity(), FullScreenPlayActivity.class);
                intent.putExtra("currentTime", mVideo.getCurrentPosition());
                intent.putExtra("URL", datas.getVideoPath());
                intent.putExtra("VIDEONAME", datas.getVideoName());
                startActivityForResult(intent, 12);
                break;
            case R.id.iv_health_class_detail_startP://开始播放视频

                // Off Wi-Fi the confirm dialog is built once and kept in dialog1. The first tap
                // builds it with DialogUtil.showDialog, and later taps show it again only if it is
                // hidden. Continue hides the overlay, shows the controls and plays; cancel only
                // dismisses.
                if (!StringUtil.isEmpty(videoUrl)) {
                    //判断是否连接Wi-Fi
                    if (NetworkUtil.isWifi(getActivity())) {
                        mRl_start.setVisibility(View.GONE);
                        showOrHide();//显示控件
                        playVideo();
                    } else {
                        if (dialog1 == null) {
                            dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
                            View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1);
                            TextView title = (TextView) view.findViewById(R.id.dialog_title);
                            TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
                            dialog_ok.setText("继续");
                            TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
                            dialog_cancle.setText("取消");
                            title.setText("当前网络在非WIFI环境，是否继续？");

                            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View clickedView) {
                                    dialog1.dismiss();
                                }
                            });
                            dialog_ok.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View clickedView) {
                                    dialog1.dismiss();
                                    mRl_start.setVisibility(View.GONE);
                                    showOrHide();//显示控件
                                    playVideo();
                                }
                            });
                        } else {
                            if (!dialog1.isShowing()) {
                                dialog1.show();
                            }
                        }


                    }

                } else {
                    ToastUtils.showToastShort(activity, "当前视频不可播放，请稍后重试!");
                }
                break;
            default:
                break;
        }

    }

    /**
     * 手指滑动，改变播放进度
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;

                    startX = (int) x;
                    startY = (int) y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 当前移动位置
                    float deltaX = x - mLastMotionX;
                    float deltaY = y - mLastMotionY;

                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    boolean isAdjustAudio = false;

                    // Example: with a threshold of 36 px, a move of dx 50 and dy 40 exceeds both
                    // and dx is larger, so it seeks. dx 10 and dy 50 counts as vertical. A delta
                    // exactly equal to threshold matches no branch and is ignored.
                    if (absDeltaX > threshold && absDeltaY > threshold) {
                        if (absDeltaX < absDeltaY) {
                            isAdjustAudio = true;
                        } else {
                            isAdjustAudio = false;
                        }
                    } else if (absDeltaX < threshold && absDeltaY > threshold) {
                        isAdjustAudio = true;
                    } else if (absDeltaX > threshold && absDeltaY < threshold) {
                        isAdjustAudio = false;
                    } else {
                        // This early return skips the update of mLastMotionX and mLastMotionY, so
                        // small moves add up until one axis passes threshold.
                        return true;
                    }

                    if (!isAdjustAudio) {
                    /* 向右向左滑动 */
                        if (deltaX > 0) {
                            // No seeking while the position is 0, that is, before playback has
                            // started moving.
                            if (mVideo.getCurrentPosition() == 0) {

                            } else {
                                forward(absDeltaX);
                            }
                        } else if (deltaX < 0) {
                            if (mVideo.getCurrentPosition() == 0) {

                            } else {
                                backward(absDeltaX);
                            }
                        }
                    }

                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_UP:

                    // A finger that lifts more than threshold from its down point on either axis
                    // was a drag, not a tap. isClick is set back to true afterwards for the next
                    // touch.
                    if ((Math.abs(x - startX) > threshold) || Math.abs(y - startY) > threshold) {
                        isClick = false;
                    }

                    mLastMotionX = 0;
                    mLastMotionY = 0;

                    startX = 0;

                    if (isClick) {
                        showOrHide();
                    }
                    isClick = true;
                    break;
            }
            return true;
        }
    };
    /**
     * 按时 手机屏幕宽度的分之一，确定前进还是后退
     */
    private float width;
    private float height;
    /**
     * 当前手指移动距离
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private int startX;
    private int startY;
    private int threshold;
    private boolean isClick = true;
    private AudioManager mAudioManager;
    /**
     * 后退
     */
    private void backward(float delataX) {
        int current = mVideo.getCurrentPosition();
        int backwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current - backwardTime;
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
    }

    /**
     * 前进
     */
    private void forward(float delataX) {
        int current = mVideo.getCurrentPosition();
        int forwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current + forwardTime;
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
    }

    /**
     * 用于控制隐藏上下操作按钮
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            showOrHide();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mVideo.getCurrentPosition() > 0) {
                        // Example: at 45000 ms of 180000 ms progress is 25. Within the last 100 ms
                        // progress is forced to 0, matching the reset done on completion.
                        // Secondary progress shows the buffered percentage.
                        int progress = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();
                        mSeekBar.setProgress(progress);
                        if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
                            mSeekBar.setProgress(0);
                        }
                        mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
                    } else {
                        mSeekBar.setProgress(0);
                    }
                    break;
                case 2:
                    showOrHide();
                    break;
                case 3:
                    handler.removeCallbacks(Prorunnable);
                    break;

            }
        }
    };

    /**
     * 视频加载实现动画
     */
    @InjectView(R.id.video_pbar_ll)
    private RelativeLayout video_pbar_ll;
    /**
     * Runs the Prorunnable loop; message 3 on mHandler removes the pending runnable from this
     * handler.
     */
    Handler handler = new Handler();
    /**
     * Shows the loading bar while the video is not playing. Once it plays, the bar is hidden and
     * message 3 is sent. Message 3 is handled after run returns, so it removes the repost queued
     * on the last line, and the loop stops.
     */
    Runnable Prorunnable = new Runnable() {
        @Override
        public void run() {
            if (!mVideo.isPlaying()) {
                video_pbar_ll.setVisibility(View.VISIBLE);
            } else {
                video_pbar_ll.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(3);
            }
            handler.postDelayed(Prorunnable, 500);
        }
    };
    /**
     * 页面停留时间
     */
    private long EnterTime;

    /**
     * 进度条操作
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Dragging cancels the auto-hide in onStartTrackingTouch and restarts it here, so the bars
        // stay up for the whole drag.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                int time = mVideo.getDuration() * progress / 100;
                mVideo.seekTo(time);
            }
        }
    };

    /**
     * Shows a loading dialog and, with no network, dismisses it at once and shows a warning toast.
     * Otherwise it posts the add request for the datas id with type argument 4. On OK the label
     * and isSelected flip, and the App collection type is set to 4. A token-timeout status opens
     * the login screen, and other statuses toast the server message.
     */
    private void addCollection() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance().service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), datas.getId(), 4, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The dialog is dismissed first in both onData and onFailure, so it closes
                    // whether the request succeeds or fails.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        ToastUtils.showToastShort(activity, "收藏成功");
                        iv_share.setText("已收藏");
                        datas.setIsSelected(1);                       //1：表示已收藏，0：未收藏
                        app.setCollectionType(4);
                    } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        goLoginAct(getActivity());
                    } else {
                        ToastUtils.showToastShort(activity, msg);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Works like addCollection but sends the delete call. On OK the label returns to the
     * uncollected text and isSelected becomes 0. Unlike addCollection, it leaves the App
     * collection type unchanged.
     */
    private void deleteCollection() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
        } else {
            ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), datas.getId(), 4, new
                    ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        ToastUtils.showToastShort(activity, "取消收藏成功");
                        iv_share.setText("收藏");
                        datas.setIsSelected(0);                       //1：表示已收藏，0：未收藏
                    } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        goLoginAct(getActivity());
                    } else {
                        ToastUtils.showToastShort(activity, msg);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onResume() {
        if (isPause) {
            mVideo.seekTo(currentTime);
            mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
            if (mVideo.isPlaying()) {
                mVideo.pause();
                mPlay.setImageResource(R.drawable.vedio_play_btn);
            } else {
                mVideo.start();
                mPlay.setImageResource(R.drawable.vedio_stop_btn);
            }
            isPause = false;
        }
        mVideofrimg.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        mVideofrimg.setVisibility(View.VISIBLE);
        currentTime = mVideo.getCurrentPosition();
        isPause = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mHandler.sendEmptyMessage(3);
        if (timer != null) {
            timer.cancel();
        }
        // getActivity() can be null once the fragment is detached, so it is checked together with
        // the receiver before unregistering.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (listener != null) {
            listener.end();
        }
        super.onDestroy();
    }
}
