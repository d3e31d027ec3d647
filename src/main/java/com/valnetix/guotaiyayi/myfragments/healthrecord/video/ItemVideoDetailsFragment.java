/*
 * Shows one video from a health record and lets the user play, seek or delete it. Arguments give
 * the video URL, thumbnail, list position and delete mode, and playback starts when the start
 * overlay is tapped, after a confirmation when the network is not Wi-Fi. While the video plays, a
 * one-second Timer sends message 1 to mHandler to move the seek bar, taps toggle the animated top
 * and bottom control bars, which hide again after HIDE_TIME, and horizontal drags seek. A
 * registered broadcast receiver seeks to a position carried in its intent. Delete either calls the
 * server (deilType) or sends po and ii straight back to the target fragment before popping back.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.video;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.FullScreenPlayActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.AddHealthRecordFragment;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频  healthrecord
 */
public class ItemVideoDetailsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = ItemVideoDetailsFragment.class.getSimpleName();

    View view;
    private Activity activity;

    @InjectView(R.id.video_deView)
    private FullScreenVideoView mVideo;//播放器

    @InjectView(R.id.bt_video_class_detai_fullsvreen)
    private ImageView mFullScreen;//全屏
    @InjectView(R.id.item_video_details_more_back)
    private ImageView iv_back;//返回

    @InjectView(R.id.item_video_details_more_done)
    private ImageView tv_done;//删除

    @InjectView(R.id.tv_video_class_detail_videotitle)
    private TextView mTv_videoTitle;//标题
    @InjectView(R.id.tv_video_class_detail_vname)
    private TextView mTv_vName;
    @InjectView(R.id.iv_video_class_detail_videoPic)
    private ImageView mVideoPic;

    @InjectView(R.id.bt_video_class_detai_play)
    private ImageView mPlay;//播放与暂停键

    @InjectView(R.id.rl_video_class_detail_StartP)
    private RelativeLayout mRl_start;
    @InjectView(R.id.iv_video_class_detail_startP)
    private ImageView mStartPlay;

    @InjectView(R.id.bt_vidoe_class_detai_seekbar)
    private SeekBar mSeekBar;


    /**
     * Source path handed to setVideoPath; when it is empty, both the start overlay and playVideo
     * show a toast instead of playing.
     */
    private String videoUrl = "";

    /**
     * Thumbnail location, shown in mVideoPic only when it is not empty.
     */
    private String thumboath = "";

    /**
     * 视频id
     */
    private int video_id = 0;
    private View mTopView;
    private View mBottomView;
    Dialog loadingDialog;
    /**
     * Screen width in pixels; forward and backward divide the drag distance by it, so a drag
     * across the whole width seeks by the full duration.
     */
    private float width;
    private float mLastMotionY;
    private float mLastMotionX;
    private float height;
    /**
     * 18 dp in pixels: a move must pass it on at least one axis to seek, and an ACTION_UP further
     * than this from the down point is not treated as a tap.
     */
    private int threshold;
    private int screenWidth;
    /**
     * Last position received by the broadcast receiver, in milliseconds.
     */
    private int currentTime;
    private Timer timer;
    public HealthClassDetailFragmentBroadcastReceiver receiver;
    private ScreenListener listener;

    /**
     * ii and po come from the arguments and are sent back unchanged to the target fragment in
     * setResult.
     */
    private int ii;

    private int po;

    App app;
    @InjectView(R.id.iv_video_class_full_video)
    private ImageView mVideofrimg;

    Dialog dialog1;

    /**
     * When true, confirming delete calls the server with ParentId and id; when false, it only
     * reports back to the target fragment.
     */
    private boolean deilType = false;

    @InjectView(R.id.video_pbar_ll)
    private RelativeLayout video_pbar_ll;

    private int id;

    private int ParentId;

    Dialog dialog3;

    /**
     * If not zero, onPrepared seeks to this position right after starting playback.
     */
    private int playTime;// 记录播放位置
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.item_video_details_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        this.view = view;
        app = (App) activity.getApplication();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        iv_back.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mStartPlay.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mTopView = view.findViewById(R.id.rl_video_class_detail_rv);
        mBottomView = view.findViewById(R.id.rl_video_class_detail_bv);
        // Starts the 500 ms poll that shows the loading indicator until the video is playing.
        handler.post(Prorunnable);

        initDatas(view);

    }


    /**
     * Reads the arguments, shows the thumbnail, computes the gesture sizes and registers the
     * broadcast receiver and the screen listener; onDestroyView releases both of those.
     */
    protected void initDatas(View view) {
        Bundle b = getArguments();
        if (b != null) {
            videoUrl = b.getString("Pothstring");
            thumboath = b.getString("thumboath");
            po = b.getInt("po");
            ii = b.getInt("ii");
            deilType = b.getBoolean("deilType");

            // id and ParentId are read only in server-delete mode, and DetailType 1 hides the
            // delete button so the video can only be watched.
            if (deilType) {
                id = b.getInt("id");
                ParentId = b.getInt("ParentId");
                if (b.getInt("DetailType") == 1) {
                    tv_done.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (!StringUtil.isEmpty(thumboath)) {
            ImageUILUtils.displayImage(thumboath, mVideoPic);
        }
        width = DensityUtil.getWidthInPx(view.getContext());
        height = DensityUtil.getHeightInPx(view.getContext());
        threshold = DensityUtil.dip2px(view.getContext(), 18);

        receiver = new HealthClassDetailFragmentBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valnetix.gukedayisheng.broadcast.HealthClassDetailFragmentBroadcastReceiver");
        // The action string equals HealthClassDetailFragmentBroadcastReceiver.Name; the receiver
        // is registered on the activity and must be unregistered in onDestroyView.
        getActivity().registerReceiver(receiver, filter);

        listener = new ScreenListener(getActivity());
        listener.begin(new ScreenListener.ScreenStateListener() {

            @Override
            public void onUserPresent() {
                Log.e("onUserPresent", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                Log.e("onScreenOn", "onScreenOn");

            }

            // Pausing when the screen turns off keeps the video from running unseen; the icon is
            // reset so the next tap on mPlay resumes playback.
            @Override
            public void onScreenOff() {
                mVideo.pause();
                mPlay.setImageResource(R.drawable.vedio_play_btn);
            }
        });

    }


    /**
     * Empty listener base, so the anonymous subclasses in showOrHide override only onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * Toggles both control bars, using the top bar's visibility as the state. Hiding plays the
     * leave animations and sets each bar GONE only when its animation ends, so the bars stay drawn
     * while they slide out. Showing makes the bars visible first, then plays the entry animations
     * and rearms the auto-hide.
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            // 隐藏
            mTopView.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.option_leave_from_top);
            anim.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(anim);

            mBottomView.clearAnimation();
            Animation bottomAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.option_leave_from_bottom);
            bottomAnimation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(bottomAnimation);
        } else {
            // 显示并开启计时
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.option_entry_from_top);
            mTopView.startAnimation(anim);

            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation bottomAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(bottomAnimation);

            // Removing before posting leaves a single pending hide, so the bars hide HIDE_TIME
            // (5000 ms) after the most recent show.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    Handler handler = new Handler();
    /**
     * Polls every 500 ms. While the video is not playing, it shows the loading indicator; once
     * playing, it hides the indicator and sends message 3. Both handlers are created on the same
     * thread, so message 3 is handled after the postDelayed below, and its removeCallbacks cancels
     * that re-post and ends the poll.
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
     * While the thumb is being dragged, the pending auto-hide is cancelled so the bars stay up; it
     * is posted again when the drag ends.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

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
            // Only user changes seek, so the setProgress calls from mHandler and the gesture code
            // do not feed back into seekTo.
            if (fromUser) {
                // Progress is a percentage of the duration: progress 25 of a 200000 ms video seeks
                // to 50000 ms. Multiplying before dividing keeps integer precision.
                int time = (mVideo.getDuration() * progress / 100);
                mVideo.seekTo(time);
            }
        }
    };

    /**
     * Delay in milliseconds before the control bars hide on their own.
     */
    private static final int HIDE_TIME = 5000;
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            showOrHide();
        }
    };
    private AudioManager mAudioManager;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    if (mVideo.getCurrentPosition() > 0) {
                        // Position as a percentage of the duration: 30000 ms of 120000 ms gives
                        // 25. Within the last 100 ms the bar is reset to 0, so it looks rewound
                        // when the video ends.
                        int progress = (mVideo.getCurrentPosition() * 100) / (mVideo.getDuration());
                        mSeekBar.setProgress(progress);

                        if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
                            mSeekBar.setProgress(0);
                        }
                        // Buffered share, as a percentage, shown as the secondary progress.
                        mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
                    } else {
                        mSeekBar.setProgress(0);
                    }
                }
                break;

                case 2:
                    showOrHide();
                    break;
                case 3:
                    // Removes the pending Prorunnable post from handler, which stops the 500 ms
                    // loading poll.
                    handler.removeCallbacks(Prorunnable);
                default:
                    break;
            }
        }
    };


    private int startX;
    private int startY;

    /**
     * Reset to true after every ACTION_UP, so each gesture starts out as a possible tap.
     */
    private boolean isClick = true;//单击操作

    /**
     * Attached to the video view in playVideo. It follows a drag from ACTION_DOWN and seeks on
     * horizontal-dominant moves past threshold. An ACTION_UP near the down point counts as a tap
     * and toggles the controls. It returns true for every event, so it consumes the whole gesture.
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
                    float deltaX = x - mLastMotionX;
                    float deltaY = y - mLastMotionY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);


                    // Moves past threshold on both axes are classified by the larger axis;
                    // otherwise the one axis past threshold decides. With threshold 36 px, dx 50
                    // and dy 10 seeks, while dx 10 and dy 50 takes the isAdjustAudio branch and
                    // does not seek.
                    boolean isAdjustAudio = false;
                    // 当滑动幅度大于阈值才有效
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
                        // Returning before the last point is updated lets small moves add up until
                        // one axis passes the threshold.
                        return true;
                    }
                    if (isAdjustAudio) {

                    } else {
                        // No seek while the position is 0, that is, before playback has moved.
                        if (deltaX > 0 && mVideo.getCurrentPosition() != 0) {
                            forward(absDeltaX);

                        } else if (deltaX < 0 && mVideo.getCurrentPosition() != 0) {
                            backward(absDeltaX);
                        }
                    }
                    // The last point moves only after a counted move, so each seek uses the
                    // distance since the previous counted move.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_UP:

                    // Compares against the down point rather than the last point, so a drag that
                    // ends near where it began still counts as a tap.
                    if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold)//滑动后放手不当作单击
                    {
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
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_video_details_more_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.item_video_details_more_done:
                done();
                break;
            // Start overlay: on Wi-Fi it hides the overlay, shows the controls and plays at once;
            // otherwise the continue button of a confirmation dialog does the same three steps.
            case R.id.iv_video_class_detail_startP:
                if (!StringUtil.isEmpty(videoUrl)) {

                    if (NetworkUtil.isWifi(getActivity())) {//判断当前网络是否为wifi
                        mRl_start.setVisibility(View.GONE);
                        showOrHide();

                        playVideo();

                    } else {
                        // The dialog is built only once; later taps show it again if it is hidden.
                        if (dialog1 == null) {
                            dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
                            View view = DialogUtil.showDialog(getActivity(), R.layout.dialog_my_more_update, dialog1);
                            TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
                            Button dialog_ok = (Button) view.findViewById(R.id.bt_dialog_mes_ok);
                            dialog_ok.setText("继续");
                            Button dialog_cancle = (Button) view.findViewById(R.id.bt_dialog_cancle);
                            dialog_cancle.setText("取消");
                            title.setText("当前网络在非WIFI环境，是否继续？");

                            dialog_cancle.setOnClickListener(new View.OnClickListener() {// 取消

                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });
                            dialog_ok.setOnClickListener(new View.OnClickListener() {// 继续

                                @Override
                                public void onClick(View v) {

                                    dialog1.dismiss();
                                    mRl_start.setVisibility(View.GONE);
                                    showOrHide();

                                    playVideo();

                                }
                            });
                        } else if (!dialog1.isShowing()) {

                            dialog1.show();

                        }
                    }

                } else {
                    ToastUtils.showToastShort(activity, "当前视频不可播放，请稍后重试!");
                }
                break;
            case R.id.bt_video_class_detai_play:
                // Toggles between play and pause, and keeps the icon matched to the new state.
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mPlay.setImageResource(R.drawable.vedio_play_btn);
                } else {
                    mVideo.start();
                    mPlay.setImageResource(R.drawable.vedio_stop_btn);
                }
                break;
            case R.id.bt_video_class_detai_fullsvreen:

                // Pauses before leaving so the video does not play behind the full-screen
                // activity. That activity receives the current position, the URL and a fixed
                // title, under request code 12.
                mVideo.pause();
                mPlay.setImageResource(R.drawable.vedio_play_btn);

                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mPlay.setImageResource(R.drawable.vedio_play_btn);
                }

                Intent intent = new Intent(getActivity(), FullScreenPlayActivity.class);
                intent.putExtra("currentTime", mVideo.getCurrentPosition());
                intent.putExtra("URL", videoUrl);
                intent.putExtra("VIDEONAME", "病例视频");
                startActivityForResult(intent, 12);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the source and the listeners. Playback actually starts in onPrepared, once the player
     * has loaded the video.
     */
    private void playVideo() {
        Log.e("now", "videoUrl:" + videoUrl);
        if (!StringUtil.isEmpty(videoUrl)) {

            mVideo.setVideoPath(videoUrl);
            mVideo.requestFocus();
            mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("now", "视屏宽：" + mp.getVideoWidth());
                    Log.e("now", "视屏高：" + mp.getVideoHeight());

                    // Passes the prepared video size to the view, which uses it for layout.
                    mVideo.setVideoWidth(mp.getVideoWidth());
                    mVideo.setVideoHeight(mp.getVideoHeight());

                    mVideo.start();
                    // The seek comes after start so that playback resumes at the saved position.
                    if (playTime != 0) {
                        mVideo.seekTo(playTime);
                    }
                    // Rearms the auto-hide so the controls shown when play was tapped disappear
                    // after HIDE_TIME.
                    mHandler.removeCallbacks(hideRunnable);
                    mHandler.postDelayed(hideRunnable, HIDE_TIME);
                    // Hides the cover image once real frames are available.
                    mVideofrimg.setVisibility(View.GONE);

                    // A timer ticks every second and sends message 1 to refresh the seek bar on
                    // the main thread through mHandler. Each call to onPrepared cancels the
                    // previous timer before it creates a new one.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    }, 0, 1000);
                }
            });

            // At the end, the icon and the bar go back to the start state, so a tap on mPlay plays
            // the video again.
            mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPlay.setImageResource(R.drawable.vedio_play_btn);
                    mSeekBar.setProgress(0);
                }
            });
            // Gestures are handled only after playVideo has run, because the touch listener is
            // attached here.
            mVideo.setOnTouchListener(mTouchListener);
        } else {
            ToastUtils.showToastShort(activity, "当前视频不可播放，请稍后重试!");
        }

    }

    /**
     * Seeks back by the drag's share of the screen width times the duration. With width 1080, a
     * 108 px drag on a 600000 ms video gives 60000 ms back, and the bar is set to the new
     * position's percentage.
     */
    private void backward(float delataX) {

        int current = mVideo.getCurrentPosition();
        int backwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current - backwardTime;
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
    }

    /**
     * The same calculation as backward in the other direction: with width 1080, a 54 px drag on a
     * 600000 ms video moves 30000 ms ahead.
     */
    private void forward(float delataX) {
        int current = mVideo.getCurrentPosition();
        int forwardTime = (int) (delataX / width * mVideo.getDuration());

        int currentTime = current + forwardTime;
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
    }

    /**
     * Stops the loading poll and cancels the progress timer, so neither keeps firing after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        mHandler.sendEmptyMessage(3);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();

    }

    /**
     * The receiver is nulled after unregistering, so a second pass does not unregister it again;
     * the screen listener is stopped as well.
     */
    @Override
    public void onDestroyView() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (listener != null) {
            listener.end();
        }
        super.onDestroyView();
    }

    /**
     * Receives the action named by Name, seeks to the currentTime extra (0 if absent) and moves
     * the seek bar to the matching percentage.
     */
    public class HealthClassDetailFragmentBroadcastReceiver extends BroadcastReceiver {
        public static final String Name = "com.valnetix.gukedayisheng.broadcast.HealthClassDetailFragmentBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            currentTime = intent.getIntExtra("currentTime", 0);
            mVideo.seekTo(currentTime);
            mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
        }

    }


    /**
     * Builds a new confirmation dialog on each delete tap. Confirming closes it and then either
     * deletes on the server (deilType) or reports back through setResult.
     */
    private void done() {
        dialog3 = new Dialog(getActivity(), R.style.NormalDialog2);
        View view = DialogUtil.showDialog(getActivity(), R.layout.dialog_my_class_delete, dialog3);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);

        title.setText("确认删除该视频吗？");

        View b = view.findViewById(R.id.bt_dialog_cancle);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog3.dismiss();
            }
        });

        View b1 = view.findViewById(R.id.bt_dialog_mes_ok);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog3.dismiss();
                if (deilType) {
                    // id goes as text in the photoType parameter.
                    MedicalRecordDeleteBath(ParentId, id + "");
                } else {
                    setResult();
                }
            }
        });
    }

    /**
     * Sends po and ii back to the target fragment with RESULT_OK, then pops
     * this fragment. If there is no target fragment, nothing happens and the fragment stays.
     */
    protected void setResult() {
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("po", po);
            intent.putExtra("ii", ii);
            getTargetFragment().onActivityResult(AddHealthRecordFragment.REQUEST_VIDEO_Detail, Activity.RESULT_OK, intent);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Replaces any open loading dialog, checks the network, then calls the delete API with the
     * login header. The loading dialog is dismissed on each path shown: no network, a response and
     * a failure.
     */
    public void MedicalRecordDeleteBath(int ParentId, String photoType) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
            if (loadingDialog != null)
                loadingDialog.dismiss();
            return;
        }
        ApiService.getInstance();
        ApiService.service.MedicalRecordDeleteBath(HeaderUtil.getHeader(activity, app.getLoginUser()), ParentId, photoType, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // Only a Meta.Status equal to ApiStatusCode.OK reports the deletion back and pops
                // the fragment; any other status shows Meta.Message and the fragment stays.
                if (status == ApiStatusCode.OK) {
                    setResult();
                } else {
                    ToastUtils.showToastShort(activity, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // The same no-network message is shown for any request failure, whatever its
                // status code.
                ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }
}
