/*
 * Shows one visit record as a list with a patient header, and lets the user add photos, video,
 * voice clips and condition notes or edit the header. onInitView reads the record id and
 * DetailType from the arguments, builds the floating add menu and the header, then loads the
 * record through one of two endpoints; addDetaildata fills the header and groups each day's
 * entries before handing them to MedicalFileDetailAdapters. Every addition follows one path:
 * capture or pick, upload to Qiniu when needed, build a JSON entry in setMedicalFileAdd, post it
 * with MedicalRecordAddSingle, then reload. loadingDialog, the static recording state and
 * detaildatas are shared by all these callbacks.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.SelectBirthday;
import com.valnetix.guotaiyayi.activities.my.LoginActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BackHandledFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myadapters.MedicalFileDetailAdapters;
import com.valnetix.guotaiyayi.mybeans.DetailMedicalRecordListBean;
import com.valnetix.guotaiyayi.mybeans.MedicalFileDetailBean;
import com.valnetix.guotaiyayi.mybeans.MedicalValueListBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.AlbumActivity;
import com.valnetix.guotaiyayi.myfragments.healthrecord.animation.FloatingActionMenu;
import com.valnetix.guotaiyayi.myfragments.healthrecord.video.AddHealthVideoFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.video.MyRecorder;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.MyMediaPlayer;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊档案详情
 */
public class MedicalFileDetailFragment extends BackHandledFragment implements View.OnClickListener {
    /**
     * Simple class name, available as a tag for callers.
     */
    public static final String TAG = MedicalFileDetailFragment.class.getSimpleName();
    /**
     * Request code set as the target code on AddHealthVideoFragment; onActivityResult reads the
     * "pothstring" and "thumbPath" extras for it and posts a DetCd 4 entry.
     */
    public static final int REQUEST_VIDEO = 816;//录制视频
    /**
     * Request code for AddStatementsFragment; any result with this code reloads the detail,
     * whatever the result code.
     */
    public final static int REQUEST_EVALUATE = 272;
    /**
     * Compared against the result code, not the request code, inside the TAKE_PICTURE branch of
     * onActivityResult: a result code of 544 means the album returned chosen images under
     * "updatepic".
     */
    public final static int REQUEST_PIC = 544;
    /**
     * Derived from REQUEST_PIC: 544 + 2 = 546.
     */
    public static final int REQUEST_PIC_BACK = REQUEST_PIC + 2;
    /**
     * When a result arrives with this request code the detail is reloaded, but only when
     * DetailType is not 1.
     */
    public static final int REQUEST_PIC_Detail = 1092;
    /**
     * Handled like REQUEST_PIC_Detail: reload the detail unless DetailType is 1.
     */
    public static final int REQUEST_VIDEO_Detail = 1109;
    /**
     * Holds the record entries; the header built in addHeaderView is attached to it before the
     * adapter is set.
     */
    @InjectView(R.id.detail_record_class_more_list)
    private ListView detail_record_class_more_list;
    @InjectView(R.id.detail_record_class_more_back)
    private ImageView iv_back;
    /**
     * Tapping it pops this fragment off the back stack without saving anything.
     */
    @InjectView(R.id.detail_record_class_more_done)
    private TextView tv_done;
    /**
     * Overlay shown while the floating menu is open; tapping it closes the menu, and onMenuClosed
     * hides it again.
     */
    @InjectView(R.id.animation_lay)
    private LinearLayout animation_lay;
    /**
     * Built in AnimationInmg, so it stays null until onInitView has run; onBackPressed and
     * onDestroy check for null before using it.
     */
    private FloatingActionMenu centerBottomMenu;
    /**
     * Trigger for the floating menu; hidden while the menu is open and shown again when it closes.
     */
    @InjectView(R.id.medical_detail_img_frag)
    private ImageView medical_detail_img_frag;
    /**
     * Shows the animated loading image loaded with Glide in initLoadingUi.
     */
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    /**
     * Loading overlay: shown when a detail request starts, hidden once any response is parsed, and
     * left visible on network failure.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    /**
     * Retry panel inside the loading overlay, shown only after a detail request fails.
     */
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    /**
     * Spinner panel inside the loading overlay, shown while a detail request runs.
     */
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @InjectView(R.id.tvAgain)
    private TextView tvAgain;//重试按钮


    /**
     * Screen width in pixels, read once in onInitView; passed to the adapter and used to size the
     * photo source dialog.
     */
    private int width;

    /**
     * Screen height in pixels, read together with width in onInitView.
     */
    private int hight;
    @InjectView(R.id.animation_inmg)
    private ImageView animation_inmg;
    /**
     * Header view inflated in addHeaderView; all medical_detail_header_* fields below are found
     * inside it.
     */
    private LinearLayout hearderViewLayout;
    private LinearLayout medical_detail_header_record;
    private TextView medical_detail_header_name;
    private ImageView medical_detail_header_img;
    private TextView medical_detail_header_age;
    private TextView medical_detail_header_sex;
    private LinearLayout medical_detail_header_layout;

    /**
     * Hospital name; disabled until the edit button is tapped, and compared with the loaded value
     * before an edit is sent.
     */
    private EditText medical_detail_header_admission;

    /**
     * Visit date text; tapping it opens the date picker only while isEnabled is true.
     */
    private TextView medical_detail_header_tiem;

    /**
     * Diagnosis; must not be empty when the user saves the header.
     */
    private EditText medical_detail_header_diagnosed;

    private MedicalFileDetailAdapters adapters;
    List<PhotoTypeBean> PhotoTypedatas = new ArrayList<PhotoTypeBean>();
    /**
     * Visit date in epoch milliseconds. addDetaildata sets it from the server, setBirthdaydate
     * replaces it with the picked date, MedicalFileEditNew sends it, and a difference from the
     * loaded date alone is enough to trigger an edit.
     */
    long header_tiem = 0;//就诊时间
    private EditText medical_detail_header_remark;
    @InjectView(R.id.medical_file_detail_lay)
    private LinearLayout medical_file_detail_lay;
    private LinearLayout medical_detail_remark_lay;
    private ImageView medical_detail_header_updat;
    private TextView medical_detail_header_uptext;
    /**
     * True while the header is in edit mode; it decides whether tapping the date opens the picker.
     */
    private boolean isEnabled = false;
    /**
     * Photo source dialog from initHeadPicSet; onClick cancels it before acting on any of its
     * rows.
     */
    private Dialog dialog;
    private Activity activity;
    private RelativeLayout mRl_takePhoto;
    private RelativeLayout mRl_fromPhone;
    private RelativeLayout mRl_pic_set_cancle;
    /**
     * Read from the "DetailType" argument. The value 1 selects the upload record endpoint, hides
     * the add and edit controls, blocks the detail reloads in onActivityResult and makes back
     * finish the host activity.
     */
    private int DetailType;
    /**
     * Record id read from the "ID" argument and sent with both detail requests.
     */
    private int Id;
    /**
     * Parsed record, null until the first successful response. addDetaildata replaces its per-day
     * entry lists in place with grouped lists, and its id is used for every add and edit request.
     */
    private MedicalFileDetailBean detaildatas;
    App app;
    /**
     * File the camera writes to. It is set before the camera starts and read when TAKE_PICTURE
     * returns RESULT_OK, so it must still hold the same file when the result arrives.
     */
    private File f1;
    /**
     * One request code shared by the camera and AlbumActivity; the result code tells them apart
     * (RESULT_OK for the camera, REQUEST_PIC for the album).
     */
    private static final int TAKE_PICTURE = 0x000001;
    View view;
    /**
     * Progress dialog shared by every network action here; each action dismisses the old one
     * before making a new one, so only one is ever kept in this field.
     */
    Dialog loadingDialog;

    /**
     * Returns true only when the floating menu is open, closing the menu instead of leaving.
     * Otherwise it pops the back stack itself and returns false; in both cases any playback in the
     * adapter is stopped.
     */
    @Override
    public boolean onBackPressed() { //如果返回false就是不处理，如果返回true的话就是处理返回事件
        boolean onBack = false;
        if (centerBottomMenu != null) {
            if (centerBottomMenu.isOpen()) {
                centerBottomMenu.toggle(true);
                onBack = true;
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }

        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        adapters.stopPlayer();
        return onBack;
    }


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.medical_file_detail_fragment;
    }

    /**
     * Setup order matters. this.view is stored before AnimationInmg reads animation_inmg from it,
     * and the header is added before setAdapter, which older ListView versions require. The
     * adapter starts with a null detaildatas and gets the real data only after the first request
     * succeeds.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        this.view = view;
        app = (App) getActivity().getApplication();
        activity = getActivity();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        hight = wm.getDefaultDisplay().getHeight();

        // Builds centerBottomMenu; later click handlers assume it exists.
        AnimationInmg();

        tv_done.setOnClickListener(this);
        animation_lay.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        medical_detail_img_frag.setOnClickListener(this);
        addHeaderView();
        // detaildatas is still null here; addDetaildata later passes the loaded bean through
        // setDetaildatas.
        adapters = new MedicalFileDetailAdapters(detaildatas, width, getActivity(), MedicalFileDetailFragment.this);
        detail_record_class_more_list.setAdapter(adapters);
        adapters.setMedicalFileDetailFragment(MedicalFileDetailFragment.this);

        // One player is shared with the adapter so playback can be stopped from here; it is
        // released in onDestroy.
        player = new MyMediaPlayer(0);
        adapters.setPlayer(player);
        // Arguments are required: getInt would throw on a null bundle, and a missing key yields 0
        // for the id and for DetailType.
        Bundle b = getArguments();
        Id = b.getInt("ID");
        DetailType = b.getInt("DetailType");
        initLoadingUi();
        // A DetailType of 1 loads through the upload record endpoint; any other value loads the
        // normal visit record.
        if (DetailType == 1) {
            GetUploadMedicalRecordDetail();
        } else {
            GetMedicalFileDetail(0);
        }
    }
    /**
     * 初始化加载动画
     */
    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

         tvAgain.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if (DetailType == 1) {
                     GetUploadMedicalRecordDetail();
                 } else {
                     GetMedicalFileDetail(0);
                 }
             }
         });

    }

    /**
     * Builds four menu buttons from the same item layout (upload video, condition description,
     * hold to record, photo) and attaches them as a fan around animation_inmg. Each button is
     * measured before it is added to the menu so it has a size before layout.
     */
    private void AnimationInmg() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        //建议把1个按钮封装成1个布局文件，更便于维护，当然也可以通过代码去设置，这个事就更麻烦了
        //view1
        View vedio_view1 = inflater.inflate(
                R.layout.item_anim_lay,
                null, false);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, so the view
        // reports its natural size, which the menu needs to place it.
        vedio_view1.measure(0, 0);
        TextView item_anim_text = (TextView)
                vedio_view1.findViewById(R.id.item_anim_text);
        ImageView item_anim_img = (ImageView)
                vedio_view1.findViewById(R.id.item_anim_img);
        LinearLayout item_anim_layou = (LinearLayout) vedio_view1.findViewById(R.id.item_anim_layou);
        item_anim_text.setText("上传视频");
        item_anim_img.setImageResource(R.drawable.vedio_btn_detail);
        //View2
        View statements_view1 = inflater.inflate(
                R.layout.item_anim_lay,
                null, false);
        statements_view1.measure(0, 0);
        TextView statementstext = (TextView)
                statements_view1.findViewById(R.id.item_anim_text);
        ImageView statementsimg = (ImageView)
                statements_view1.findViewById(R.id.item_anim_img);
        LinearLayout statementslayou = (LinearLayout) statements_view1.findViewById(R.id.item_anim_layou);
        statementstext.setText("病情描述");
        statementsimg.setImageResource(R.drawable.statements_btn);
        //View3
        View recoder_view1 = inflater.inflate(
                R.layout.item_anim_lay,
                null, false);
        recoder_view1.measure(0, 0);
        TextView recodertext = (TextView)
                recoder_view1.findViewById(R.id.item_anim_text);
        ImageView recoderimg = (ImageView)
                recoder_view1.findViewById(R.id.item_anim_img);
        LinearLayout recoderlayou = (LinearLayout) recoder_view1.findViewById(R.id.item_anim_layou);
        // Made long-clickable; recording is driven by the raw touch listener below, not by click
        // callbacks.
        recoderlayou.setLongClickable(true);
        recodertext.setText("长按录音");
        recoderimg.setImageResource(R.drawable.recoder_btn);
        //view4
        View photo_view1 = inflater.inflate(
                R.layout.item_anim_lay,
                null, false);
        photo_view1.measure(0, 0);
        // The photo item keeps the icon and text from its layout, because only its container is
        // looked up.
        LinearLayout photolayou = (LinearLayout) photo_view1.findViewById(R.id.item_anim_layou);

        // Type codes for ItemAnimLyou: 1 video, 2 condition text, 4 photo. The recorder button
        // uses the touch listener instead.
        item_anim_layou.setOnClickListener(new ItemAnimLyou(1));
        statementslayou.setOnClickListener(new ItemAnimLyou(2));

        View mainActionView = view.findViewById(R.id.animation_inmg);
        // 长按录音
        recoderlayou.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 长按录音
                        checkPermisson(new PermissionHelper.OnPermissionListener() {
                            @Override
                            public void onAgreePermission() {
                                VoiceStart();
                            }

                            @Override
                            public void onDeniedPermission() {

                            }
                        }, Manifest.permission.RECORD_AUDIO);
                        // Each new press resets the send flag, so a cancel from an earlier gesture
                        // does not carry over.
                        requtype = true;
                        break;
                    case MotionEvent.ACTION_UP://结束
                        // VoiceStop uploads only when requtype is still true and the clip reached
                        // MIX_TIME.
                        VoiceStop(requtype);
                        break;
                    case MotionEvent.ACTION_MOVE://移动中判断是否需要去除
                        // Cancelling by drag counts only during an active recording. Y is relative
                        // to the button's top: y = -150 (above) or y = 250 (below) clears requtype
                        // and shows the cancel hint; y = 50 changes nothing.
                        if (requtype && RECODE_STATE == RECORD_ING) {
                            if (event.getY() < -100) {
                                requtype = false;
                                if (dialogvoice.isShowing()) {
                                    dialogvoice.dismiss();
                                }
                                // Type 2 shows the cancel hint area in place of the volume
                                // animation.
                                showVoiceDialog(2);
                            } else if (event.getY() > 200) {
                                requtype = false;
                                if (dialogvoice.isShowing()) {
                                    dialogvoice.dismiss();
                                }
                                showVoiceDialog(2);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL://取消录音
                        VoiceStop(requtype);
                        break;
                }
                return true;
            }
        });

        photolayou.setOnClickListener(new ItemAnimLyou(4));
        // Lays the four items on an arc from 200 to 340 degrees, in the order added: video,
        // description, recorder, photo.
        centerBottomMenu = new FloatingActionMenu.Builder(getActivity())
                .setStartAngle(200)
                .setEndAngle(340)
                .addSubActionView(vedio_view1)
                .addSubActionView(statements_view1)
                .addSubActionView(recoder_view1)
                .addSubActionView(photo_view1)
                .attachTo(mainActionView)
                .build();

        // Any closing path (item tap, overlay tap, back press) ends here, restoring the trigger
        // button and hiding the overlay.
        centerBottomMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {

            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                animation_lay.setVisibility(View.INVISIBLE);
                medical_detail_img_frag.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Click handler for a menu item; type chooses the action, and the menu is always closed before
     * the action starts.
     */
    private class ItemAnimLyou implements View.OnClickListener {

        int type;

        public ItemAnimLyou(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The host must be a HealthUserRecordActivity, since new fragments are shown through
            // its showFragment; any other host throws ClassCastException on the first tap.
            final HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
            centerBottomMenu.toggle(true);
            switch (type) {
                case 1://上传视频
                    // Video needs WRITE_EXTERNAL_STORAGE and then RECORD_AUDIO; the nesting makes
                    // sure the recorder fragment opens only after both are granted. A denial at
                    // either step does nothing.
                    checkPermisson(new PermissionHelper.OnPermissionListener() {
                        @Override
                        public void onAgreePermission() {
                            checkPermisson(new PermissionHelper.OnPermissionListener() {
                                @Override
                                public void onAgreePermission() {
                                    AddHealthVideoFragment fvoide = new AddHealthVideoFragment();
                                    // The target fragment and REQUEST_VIDEO route the recorded
                                    // video's paths back to onActivityResult.
                                    fvoide.setTargetFragment(MedicalFileDetailFragment.this, REQUEST_VIDEO);
                                    c.showFragment(fvoide);
                                }

                                @Override
                                public void onDeniedPermission() {

                                }
                            }, Manifest.permission.RECORD_AUDIO);
                        }

                        @Override
                        public void onDeniedPermission() {

                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    break;
                case 2://病情描述
                    // Condition description: passes the loaded record id as "detaID" with
                    // "staType" 1. detaildatas must already be loaded, because its id is read
                    // here.
                    AddStatementsFragment f = new AddStatementsFragment();
                    f.setTargetFragment(MedicalFileDetailFragment.this, REQUEST_EVALUATE);
                    Bundle b = new Bundle();
                    b.putInt("detaID", detaildatas.getId());
                    b.putInt("staType", 1);
                    f.setArguments(b);
                    c.showFragment(f);
                    break;
                case 3://录音
                    ToastUtils.showToastShort(activity, "录音");
                    break;
                case 4:
                    // Opens the photo source dialog, which leads to the camera or the album.
                    initHeadPicSet();
                    break;
            }
        }

    }

    /**
     * Loads the visit record. onStart shows the spinner, a network failure shows the retry panel,
     * and a parsed reply hides the overlay. On OK the "Response" object becomes detaildatas and
     * addDetaildata renders it. An expired token logs the user out and opens LoginActivity; any
     * other status only shows the server message.
     */
    private void GetMedicalFileDetail(final int dialogtype) {
        ApiService.getInstance();
        ApiService.service.GetMedicalFileDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new
                ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");

                        // The overlay is hidden for every parsed reply, error statuses included,
                        // so a server error does not leave the spinner on screen.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONObject object = response.getJSONObject("Response");
                            // The whole bean is replaced, so local changes to detaildatas are lost
                            // on every reload.
                            detaildatas = null;
                            detaildatas = new Gson().fromJson(object.toString(), MedicalFileDetailBean.class);
                            App application = (App) activity.getApplication();
                            // Photo category names come from the application-wide list in App, not
                            // from this response.
                            adapters.setPhotoTypedatas(App.getPhotoTypedatas());
                            addDetaildata();
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {//没登录，跳到找回登录界面
                            // Token timeout: the cached user and the stored token are cleared
                            // before the login screen opens, so later requests do not reuse the
                            // stale header.
                            App.getInstance().setLoginUser(null);
                            TokenSpUtil.clearUserToken(getActivity());
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("WHERE", "MYMAINFRAGMENT");
                            startActivityForResult(intent, 99);
                            ToastUtils.showToastShort(activity, msg);
                        } else {
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }

                    @Override
                    public void onStart() {
                        // A new attempt shows the spinner panel and hides the retry panel, even
                        // after an earlier failure.
                        super.onStart();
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

    /**
     * Same flow and handling as GetMedicalFileDetail but on the upload record endpoint, used when
     * DetailType is 1; initLoadingUi's retry calls it too.
     */
    private void GetUploadMedicalRecordDetail() {
        ApiService.getInstance();
        ApiService.service.GetUploadMedicalRecordDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), Id, new
                ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");

                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONObject object = response.getJSONObject("Response");
                            detaildatas = null;
                            detaildatas = new Gson().fromJson(object.toString(), MedicalFileDetailBean.class);
                            App application = (App) activity.getApplication();
                            adapters.setPhotoTypedatas(App.getPhotoTypedatas());
                            addDetaildata();
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {//没登录，跳到找回登录界面
                            App.getInstance().setLoginUser(null);
                            TokenSpUtil.clearUserToken(getActivity());
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("WHERE", "MYMAINFRAGMENT");
                            startActivityForResult(intent, 99);
                            ToastUtils.showToastShort(activity, msg);
                        } else {
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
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

    /**
     * 加载数据
     */
    public void addDetaildata() {
        if (detaildatas != null) {
            // 用户信息
            medical_detail_header_name.setText(detaildatas.getCustName());
            // Age is computed from the birthday by DateTimeUtil and shown with the years suffix.
            int age = DateTimeUtil.getAge(detaildatas.getBirthday());
            medical_detail_header_age.setText(age + "岁");
            // Only the values 1 and 2 restyle the header; any other sex value keeps the layout's
            // default text, image and background.
            switch (detaildatas.getSex()) {
                case 1: // 男
                    medical_detail_header_sex.setText("男性");
                    medical_detail_header_img.setImageResource(R.drawable.record_user_man_pic);
                    medical_detail_header_layout.setBackgroundResource(R.drawable.bg_health_record_bule);
                    break;
                case 2: // 女
                    medical_detail_header_sex.setText("女性");
                    medical_detail_header_img.setImageResource(R.drawable.record_user_woman_pic);
                    medical_detail_header_layout.setBackgroundResource(R.drawable.bg_health_record_red);
                    break;
            }
            //医院名称
            medical_detail_header_admission.setText(detaildatas.getHospName());
            //就诊日期
            header_tiem = detaildatas.getDiagDate();
            // A date of 0 means no visit date, and the field is left blank.
            if (detaildatas.getDiagDate() != 0) {
                String DiagDate = DateTimeUtil.format2String2(detaildatas.getDiagDate(), "yyyy年MM月dd日");
                medical_detail_header_tiem.setText(DiagDate);
            } else {
                medical_detail_header_tiem.setText("");
            }
            //病情诊断
            medical_detail_header_diagnosed.setText(detaildatas.getDissSymp());
            // The remark row is hidden when the remark is empty, so an empty remark is not shown
            // as a blank row.
            if (StringUtil.isEmpty(detaildatas.getRemark())) {
                medical_detail_remark_lay.setVisibility(View.GONE);
            } else {
                medical_detail_remark_lay.setVisibility(View.VISIBLE);
                //备注
                medical_detail_header_remark.setText(detaildatas.getRemark());
            }
            // Read-only mode: hides the add overlay, the empty-state layout and the edit button.
            if (DetailType == 1) {
                animation_lay.setVisibility(View.INVISIBLE);
                medical_file_detail_lay.setVisibility(View.GONE);
                medical_detail_header_updat.setVisibility(View.GONE);
            }
            medical_detail_header_record.setVisibility(View.VISIBLE);
            // A null entry map leaves the list untouched; an empty map shows the empty-state
            // layout and does not call setDetaildatas.
            if (detaildatas.getMedicalRecordList() != null) {
                if (detaildatas.getMedicalRecordList().size() != 0) {
                    List<Long> timelist = new ArrayList<>();
                    for (Long o : detaildatas.getMedicalRecordList().keySet()) // 遍历map中的键
                    {
                        List<DetailMedicalRecordListBean> beanlist = detaildatas.getMedicalRecordList().get(o);
                        List<DetailMedicalRecordListBean> photobeanlist = new ArrayList<>();
                        List<DetailMedicalRecordListBean> videobeanlist = new ArrayList<>();
                        List<DetailMedicalRecordListBean> beanlistitem = new ArrayList<>();
                        DetailMedicalRecordListBean photobean;
                        DetailMedicalRecordListBean videobean;
                        // Grouping walk: a photo (DetCd 3) or video (DetCd 4) joins the current
                        // run of its type, and a run is flushed as one grouped entry when another
                        // type appears or at the last index. Example: DetCd 3,3,2,4,4,3 gives
                        // [photo group of 2, the DetCd 2 entry, video group of 2, photo group of
                        // 1].
                        for (int i = 0; i < beanlist.size(); i++) {
                            switch (beanlist.get(i).getDetCd()) {
                                // Any DetCd other than 3 or 4 (setMedicalFileAdd uses 2 for audio)
                                // ends both pending runs, video first and then photo, and is added
                                // as its own entry.
                                default:
                                    if (videobeanlist.size() > 0) {
                                        videobean = new DetailMedicalRecordListBean();
                                        videobean.setVideoBean(videobeanlist);
                                        // The grouped entry carries DetCd 4 so the adapter treats
                                        // it as a video row holding the list.
                                        videobean.setDetCd(4);
                                        beanlistitem.add(videobean);
                                        videobeanlist = new ArrayList<>();
                                    }
                                    if (photobeanlist.size() > 0) {
                                        photobean = new DetailMedicalRecordListBean();
                                        photobean.setPhotoBean(photobeanlist);
                                        // The grouped entry carries DetCd 3 so the adapter treats
                                        // it as a photo row holding the list.
                                        photobean.setDetCd(3);
                                        beanlistitem.add(photobean);
                                        photobeanlist = new ArrayList<>();
                                    }
                                    beanlistitem.add(beanlist.get(i));
                                    break;
                                case 3:
                                    // A photo ends any pending video run, so the two kinds are
                                    // never mixed in one group.
                                    if (videobeanlist.size() > 0) {
                                        videobean = new DetailMedicalRecordListBean();
                                        videobean.setVideoBean(videobeanlist);
                                        videobean.setDetCd(4);
                                        beanlistitem.add(videobean);
                                        videobeanlist = new ArrayList<>();
                                    }
                                    // Both branches add the entry; the empty case only starts a
                                    // fresh list first.
                                    if (photobeanlist.size() == 0) {
                                        photobeanlist = new ArrayList<>();
                                        photobeanlist.add(beanlist.get(i));
                                    } else {
                                        photobeanlist.add(beanlist.get(i));
                                    }
                                    // The last entry of the day closes the run, since no later
                                    // entry will flush it.
                                    if (i == beanlist.size() - 1) {
                                        photobean = new DetailMedicalRecordListBean();
                                        photobean.setPhotoBean(photobeanlist);
                                        photobean.setDetCd(3);
                                        beanlistitem.add(photobean);
                                        photobeanlist = new ArrayList<>();
                                    }
                                    break;
                                case 4:
                                    // A video ends any pending photo run before joining the video
                                    // run.
                                    if (photobeanlist.size() > 0) {
                                        photobean = new DetailMedicalRecordListBean();
                                        photobean.setPhotoBean(photobeanlist);
                                        photobean.setDetCd(3);
                                        beanlistitem.add(photobean);
                                        photobeanlist = new ArrayList<>();
                                    }
                                    if (videobeanlist.size() == 0) {
                                        videobeanlist = new ArrayList<>();
                                        videobeanlist.add(beanlist.get(i));
                                    } else {
                                        videobeanlist.add(beanlist.get(i));
                                    }
                                    // Closes the video run at the end of the day's list, just as
                                    // photos are closed above.
                                    if (i == beanlist.size() - 1) {
                                        videobean = new DetailMedicalRecordListBean();
                                        videobean.setVideoBean(videobeanlist);
                                        videobean.setDetCd(4);
                                        beanlistitem.add(videobean);
                                        videobeanlist = new ArrayList<>();
                                    }
                                    break;
                            }
                        }
                        // The day's raw list is replaced by its grouped form under the same key;
                        // an empty day list becomes an empty grouped list.
                        detaildatas.getMedicalRecordList().put(o, beanlistitem);
                        timelist.add(o);
                    }
                    // Keys are sorted ascending and stored in datetime so the adapter can show
                    // days in that order.
                    Collections.sort(timelist);
                    detaildatas.setDatetime(timelist);
                    adapters.setDetaildatas(detaildatas);
                } else {
                    medical_file_detail_lay.setVisibility(View.VISIBLE);
                }
            }
            // The adapter gets DetailType on every load, so read-only mode is applied even when no
            // entries changed.
            adapters.setDetailType(DetailType);
            adapters.notifyDataSetChanged();
        }
        // Closes the progress dialog opened by the action that triggered this reload, such as an
        // add or a photo type change.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Single click dispatcher for the fragment's views, the header controls and the rows of the
     * photo source dialog; dialog rows cancel the dialog first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_takephoto:
                dialog.cancel();
                // Camera capture needs WRITE_EXTERNAL_STORAGE and mounted external storage;
                // without storage the user gets a toast and the camera does not open.
                checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        String status = Environment.getExternalStorageState();
                        if (!status.equals(Environment.MEDIA_MOUNTED)) {
                            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                            ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
                        } else {
                            DateFormat df = new DateFormat();
                            // The file name is built from the current time with a .jpg suffix.
                            String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                            File file = new File("/sdcard/gukedayisheng/.pic/");
                            // mkdirs creates the whole folder path if it is missing, so the camera
                            // can write into it.
                            file.mkdirs();// 创建文件夹
                            String fileName1 = "/sdcard/gukedayisheng/.pic/" + name;
                            f1 = new File(fileName1);
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // 指定调用相机拍照后照片的储存路径
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", f1) : Uri.fromFile(f1));
                            // The result comes back under TAKE_PICTURE with RESULT_OK, and the
                            // upload then reads the path from f1.
                            startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        }

                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.tl_from_phone:
                dialog.cancel();
                // The album needs READ_EXTERNAL_STORAGE; AlbumActivity answers under TAKE_PICTURE
                // with REQUEST_PIC as its result code.
                checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        Intent intent = new Intent(activity, AlbumActivity.class);
                        startActivityForResult(intent, TAKE_PICTURE);
                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);

                break;
            case R.id.rl_pic_set_cancle:
                dialog.cancel();

                break;
            case R.id.detail_record_class_more_back:
                // In read-only mode this fragment is the host activity's content, so the activity
                // is finished; otherwise only this fragment is popped.
                if (DetailType == 1) {
                    activity.finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.detail_record_class_more_done:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.medical_detail_img_frag:
                // Playback is stopped before the menu opens, then the trigger button gives way to
                // the overlay.
                adapters.stopPlayer();
                medical_detail_img_frag.setVisibility(View.INVISIBLE);
                animation_lay.setVisibility(View.VISIBLE);

                centerBottomMenu.open(true);

                break;
            case R.id.animation_lay:
                medical_detail_img_frag.setVisibility(View.VISIBLE);
                animation_lay.setVisibility(View.INVISIBLE);
                centerBottomMenu.toggle(true);
                break;
            // Save: locks the fields first and then sends an edit only if something differs from
            // the loaded record. An empty diagnosis stops here with a toast and sends nothing.
            case R.id.medical_detail_header_uptext:
                medical_detail_header_uptext.setVisibility(View.GONE);
                medical_detail_header_updat.setVisibility(View.VISIBLE);
                medical_detail_header_admission.setEnabled(false);
                medical_detail_header_diagnosed.setEnabled(false);
                medical_detail_header_remark.setEnabled(false);
                if (StringUtil.isEmpty(medical_detail_header_diagnosed.getText().toString())) {
                    ToastUtil.show("病情诊断不能为空");
                    return;
                } else {
                    // Checks hospital, diagnosis, remark, then date; the first difference found
                    // sends one edit with all current values, and no change sends nothing.
                    if (!detaildatas.getHospName().equals(medical_detail_header_admission.getText().toString())) {
                        MedicalFileEditNew();
                    } else if (!detaildatas.getDissSymp().equals(medical_detail_header_diagnosed.getText().toString())) {
                        MedicalFileEditNew();
                    } else if (!(detaildatas.getRemark() == null ? "" : detaildatas.getRemark()).equals(medical_detail_header_remark.getText().toString())) {
                        MedicalFileEditNew();
                    } else if (detaildatas.getDiagDate() != header_tiem) {
                        MedicalFileEditNew();
                    }
                }
                isEnabled = false;
                break;
            case R.id.medical_detail_header_updat:
                // Edit mode: swaps the edit button for the save text and unlocks the three text
                // fields; the date row is unlocked through isEnabled.
                medical_detail_header_uptext.setVisibility(View.VISIBLE);
                medical_detail_header_updat.setVisibility(View.GONE);
                medical_detail_header_admission.setEnabled(true);
                medical_detail_header_diagnosed.setEnabled(true);
                medical_detail_header_remark.setEnabled(true);
                isEnabled = true;
                break;
            case R.id.medical_detail_header_tiem:
                if (isEnabled) {
                    String DiagDateString = "";
                    if (detaildatas != null) {
                        // The picker starts at the record's date as yyyy-MM-dd, or with an empty
                        // string before any record is loaded.
                        DiagDateString = DateTimeUtil.format2String2(detaildatas.getDiagDate(), "yyyy-MM-dd");
                    }
                    setBirthdaydate(DiagDateString, "首诊日期");
                }

                break;

        }
    }

    /**
     * Inflates the record header, adds it to the list and looks up its views. The three text
     * fields start disabled so the header is read-only until edit mode; edit, save and date taps
     * go to onClick.
     */
    private void addHeaderView() {
        hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.medical_file_detail_header, null);
        detail_record_class_more_list.addHeaderView(hearderViewLayout);
        medical_detail_header_record = (LinearLayout) hearderViewLayout.findViewById(R.id.medical_detail_header_record);
        medical_detail_header_name = (TextView) hearderViewLayout.findViewById(R.id.medical_detail_header_name);
        medical_detail_header_img = (ImageView) hearderViewLayout.findViewById(R.id.medical_detail_header_img);
        medical_detail_header_age = (TextView) hearderViewLayout.findViewById(R.id.medical_detail_header_age);
        medical_detail_header_sex = (TextView) hearderViewLayout.findViewById(R.id.medical_detail_header_sex);
        medical_detail_header_layout = (LinearLayout) hearderViewLayout.findViewById(R.id.medical_detail_header_layout);

        medical_detail_header_admission = (EditText) hearderViewLayout.findViewById(R.id.medical_detail_header_admission);
        medical_detail_header_admission.setEnabled(false);

        medical_detail_header_tiem = (TextView) hearderViewLayout.findViewById(R.id.medical_detail_header_tiem);

        medical_detail_header_diagnosed = (EditText) hearderViewLayout.findViewById(R.id.medical_detail_header_diagnosed);
        medical_detail_header_diagnosed.setEnabled(false);

        medical_detail_header_remark = (EditText) hearderViewLayout.findViewById(R.id.medical_detail_header_remark);
        medical_detail_remark_lay = (LinearLayout) hearderViewLayout.findViewById(R.id.medical_detail_remark_lay);
        medical_detail_header_remark.setEnabled(false);

        medical_detail_header_updat = (ImageView) hearderViewLayout.findViewById(R.id.medical_detail_header_updat);
        medical_detail_header_uptext = (TextView) hearderViewLayout.findViewById(R.id.medical_detail_header_uptext);
        medical_detail_header_updat.setOnClickListener(this);
        medical_detail_header_uptext.setOnClickListener(this);
        medical_detail_header_tiem.setOnClickListener(this);
    }

    /**
     * Shows the SelectBirthday popup at the bottom of the page. On submit it parses the picked
     * yyyy-MM-dd text into header_tiem and shows it as a Chinese-style date; nothing is sent until
     * the user saves.
     */
    public void setBirthdaydate(String moti, String titletext) {
        String t1 = moti;
        final SelectBirthday birth = new SelectBirthday(getActivity(), t1, titletext);
        birth.showAtLocation((View) view.findViewById(R.id.medical_file_detail),
                Gravity.BOTTOM, 0, 0);
        birth.btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String dateText = birth.getAge();//时间
                // The picker returns "0000" for a date after today, so a future date is refused
                // with a toast and header_tiem keeps its old value.
                if (dateText.equals("0000")) {
                    ToastUtils.showToastShort(activity, "您所选的日期大于今天！");
                } else {
                    Date date = StringUtil.getDateTime(dateText, "yyyy-MM-dd");
                    //--------------data转时间戳-------------
                    header_tiem = date.getTime() + 60 * 60 * 1000;
                    dateText = DateTimeUtil.format2String2(header_tiem, "yyyy年MM月dd日");
                    medical_detail_header_tiem.setText(dateText);
                }
            }
        });
    }


    /**
     * Closes the floating menu and shows the bottom dialog with the take-photo, from-album and
     * cancel rows, all handled by onClick.
     */
    private void initHeadPicSet() {

        centerBottomMenu.toggle(true);
        View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set,
                null);
        // The dialog is 10/11 of the screen width, with integer division: 1080 px gives 10800 / 11
        // = 981 px.
        showDialog(contentView01, width * 10 / 11);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto);
        mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
        mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);
        TextView dialog_head_pic_set_title = (TextView) contentView01.findViewById(R.id.dialog_head_pic_set_title);
        dialog_head_pic_set_title.setText("请选择您的上传方式");
        mRl_takePhoto.setOnClickListener(this);
        mRl_fromPhone.setOnClickListener(this);
        mRl_pic_set_cancle.setOnClickListener(this);
    }

    //显示dialog
    private void showDialog(View contentView, int widths) {
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                widths, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Result handling for every flow started here. The checks are separate ifs rather than
     * else-ifs, and the two detail codes reload only outside read-only mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PIC_Detail) {//图片详情
            if (DetailType != 1) {
                GetMedicalFileDetail(1);
            }
        }
        if (requestCode == REQUEST_VIDEO_Detail) {//视频详情
            if (DetailType != 1) {
                GetMedicalFileDetail(1);
            }
        }

        // Reads the video's uploaded path and thumbnail path from data; the video fragment must
        // return an Intent, because a null data throws here.
        if (requestCode == REQUEST_VIDEO) {
            String pothstring = data.getStringExtra("pothstring");
            String videoPath = data.getStringExtra("videoPath");
            String thumbPath = data.getStringExtra("thumbPath");
            // Type 4 posts a DetCd 4 entry with the uploaded path as Value and the thumbnail as
            // VideoPhotoPath.
            setMedicalFileAdd(4, thumbPath, pothstring, null, 0);
        }
        if (requestCode == REQUEST_EVALUATE) {//病情描述
            GetMedicalFileDetail(1);
        }
        // Both image sources return here. RESULT_OK means the camera filled f1, which is uploaded
        // first; a result code of REQUEST_PIC means the album returned paths under "updatepic",
        // which are posted directly as photo entries.
        if (requestCode == TAKE_PICTURE) {
            if (resultCode == getActivity().RESULT_OK) {
                // 获取文件名
                String fileName = f1.getAbsolutePath();
                //上传到七牛
                requestQiniuToken(3, fileName, 0);
            }

            if (resultCode == REQUEST_PIC) {
                List<String> path = new ArrayList<>();
                ArrayList<String> tempSelectPath = new ArrayList<>();
                path = data.getStringArrayListExtra("pic");
                tempSelectPath = data.getStringArrayListExtra("updatepic");
                // Type 6 turns every album path into its own DetCd 3 entry in a single request.
                setMedicalFileAdd(6, null, null, tempSelectPath, 0);
            }
        }
    }

    /**
     * Teardown: hides the keyboard, stops and releases the shared player, and closes the menu. It
     * also tells the target fragment, if any, with MedicalRecordsFragment.REQUEST_ADD_Detail and
     * RESULT_OK, calling its onActivityResult directly rather than through the framework.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hintKbTwo(activity);
        adapters.stopPlayer();
        if (adapters.getPlayer() != null) {
            adapters.getPlayer().release();
        }
        if (centerBottomMenu != null && centerBottomMenu.isOpen()) {
            centerBottomMenu.toggle(true);

        }
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            getTargetFragment().onActivityResult(MedicalRecordsFragment.REQUEST_ADD_Detail, Activity.RESULT_OK, intent);
        }
    }

    /**
     * Builds the JSON array for one add request from the source type: 2 audio with its length in
     * seconds, 3 one photo, 4 a video with its thumbnail, 6 a photo for each album path. An
     * unknown type or a JSONException still posts whatever array was built, possibly empty, for
     * the loaded record's id.
     */
    private void setMedicalFileAdd(int type, String thumbPath, String statement, ArrayList<String> tempSelectPath, int recodeTime) {
        JSONArray jsonarray = new JSONArray();
        try {
            JSONObject jsonObj = new JSONObject();
            switch (type) {
                case 2://录音
                    jsonObj.put("DetCd", 2);
                    jsonObj.put("Value", statement);
                    // AudioDura is the whole number of seconds passed in from the recorder, for
                    // example 12 for a 12.8 s clip.
                    jsonObj.put("AudioDura", recodeTime);
                    jsonarray.put(jsonObj);
                    break;
                case 3://图片
                    jsonObj.put("DetCd", 3);
                    jsonObj.put("Value", statement);
                    // TypeId 0 and Id 0 are sent for every new photo or video entry; a category
                    // can be set later through MedicalRecordSetPhotoType.
                    jsonObj.put("TypeId", 0);
                    jsonObj.put("Id", 0);
                    jsonarray.put(jsonObj);
                    break;
                case 4://视频
                    jsonObj.put("DetCd", 4);
                    jsonObj.put("Value", statement);
                    jsonObj.put("TypeId", 0);
                    jsonObj.put("Id", 0);
                    jsonObj.put("VideoPhotoPath", thumbPath);

                    jsonarray.put(jsonObj);

                    break;
                case 6:
                    //相册选择的图片
                    for (int j = 0; j < tempSelectPath.size(); j++) {
                        JSONObject jsonObjpp = new JSONObject();
                        jsonObjpp.put("DetCd", 3);
                        jsonObjpp.put("Value", tempSelectPath.get(j));
                        jsonObjpp.put("TypeId", 0);
                        jsonObj.put("Id", 0);
                        jsonarray.put(jsonObjpp);
                    }
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // detaildatas must be loaded by now, since its id names the record the entries are added
        // to.
        MedicalRecordAddSingle(detaildatas.getId(), jsonarray);
    }

    /**
     * Runs on timeThread while RECODE_STATE is RECORD_ING. Every 200 ms it adds 0.2 s to
     * recodeTime, samples the amplitude and posts message 17 to redraw the volume image; once
     * recodeTime reaches MAX_TIME it posts message 16 so the handler stops the recording.
     */
    private Runnable ImageThread = new Runnable() {
        @Override
        public void run() {

            // Timing starts at zero for every recording, since recodeTime is shared static state.
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {

                // A MAX_TIME of 0 disables the limit. With 60, about 300 ticks of 0.2 s reach it,
                // one more if float rounding leaves the sum just under 60.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    imageHandler.sendEmptyMessage(16);
                } else {

                    try {
                        Thread.sleep(200);
                        recodeTime += 0.2;

                        // The state is checked again after the sleep, so a recording stopped
                        // meanwhile does not read amplitude from a stopped recorder.
                        if (RECODE_STATE == RECORD_ING) {
                            voiceValue = recorder.getAmplitude();
                            imageHandler.sendEmptyMessage(17);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }


        }

        // Built when the fragment is constructed, so it uses that thread's Looper; its messages
        // run there, which lets them touch the dialogs.
        Handler imageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Time limit reached: the same stop steps as VoiceStop, run only if the
                    // recording is still active, so repeated 16 messages after the first do
                    // nothing.
                    case 16:
                        if (RECODE_STATE == RECORD_ING) {

                            RECODE_STATE = RECODE_ED;
                            if (dialogvoice.isShowing()) {
                                dialogvoice.dismiss();
                            }
                            recorder.stop();
                            voiceValue = 0.0;
                            // Reached only when MIX_TIME exceeds MAX_TIME or MAX_TIME is 0;
                            // otherwise the clip is always long enough here.
                            if (recodeTime < MIX_TIME) {
                                showVoiceDialog(0);
                                Timer mTimer = new Timer();
                                TimerTask mTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (dialogvoice.isShowing()) {
                                            dialogvoice.dismiss();
                                        }
                                    }
                                };
                                // The too-short hint is dismissed after 2000 ms.
                                mTimer.schedule(mTimerTask, 2000);
                                RECODE_STATE = RECORD_NO;

                            } else {
                                // Upload happens only if the user did not drag away to cancel; the
                                // length is cut to whole seconds, so 60.2 s is sent as 60.
                                if (requtype) {
                                    ToastUtils.showToastShort(activity, "录音时间:"+(int)recodeTime);
                                    requestQiniuToken(2, recorder.getPath(), (int)recodeTime);//上传到七牛
                                }

                            }


                        }

                        break;
                    case 17:
                        float recodeTimew = MAX_TIME - recodeTime;
                        // Redraws the volume image from the latest voiceValue.
                        setDialogImage();
                        break;

                }
            }
        };
    };
    //是否取消发送
    boolean requtype = true;
    /**
     * Recording hint dialog; showVoiceDialog replaces it on every call, so it always refers to the
     * most recent hint.
     */
    private Dialog dialogvoice;
    private MyMediaPlayer player;

    //录音控件======================================
    //声音停止状态
    private static int RECORD_NO = 0;
    //声音录制状态
    private static int RECORD_ING = 1;
    //录音完成状态
    private static int RECODE_ED = 2;
    /**
     * Moves from RECORD_NO to RECORD_ING in VoiceStart and to RECODE_ED when stopped. A too-short
     * clip returns it to RECORD_NO, and a new press can start again from any state but RECORD_ING.
     */
    private static int RECODE_STATE = 0;//录音的状态
    /**
     * Seconds recorded so far, advanced in 0.2 s steps by the worker thread.
     */
    private static float recodeTime = 0.0f;//录音的时间
    /**
     * Last amplitude from the recorder, mapped to an image by setDialogImage and reset to 0 on
     * stop.
     */
    private static double voiceValue = 0.0;//麦克风获取的音量大小
    private TextView timeText = null;
    private static boolean playState = false;//播放状态
    private MyRecorder recorder;//录音
    //录音时间，太短则录音失败
    private static int MAX_TIME = 60;    //最长录制时间，单位秒，0为无时间限制
    private static int MIX_TIME = 3;       //最短录制时间，单位秒
    //按下录音按钮开始录音
    private void VoiceStart() {
        if (RECODE_STATE != RECORD_ING) {
            String status = Environment.getExternalStorageState();
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
            } else {
                DateFormat df = new DateFormat();
                String name = "" + df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
                recorder = new MyRecorder(name);
                // The state must be RECORD_ING before myThread starts, or the worker loop would
                // exit on its first check.
                RECODE_STATE = RECORD_ING;
                showVoiceDialog(1);
                recorder.start();
                myThread();
            }
        }


    }

    //录音dialog
    private void showVoiceDialog(int type) {
        dialogvoice = new Dialog(activity, R.style.DialogStyle);
        dialogvoice.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogvoice.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogvoice.setContentView(R.layout.voice_rcd_hint_window3);
        LinearLayout voice_rcd_hint_tooshort = (LinearLayout) dialogvoice.findViewById(R.id.voice_rcd_hint_tooshort);
        RelativeLayout voice_rcd_hint_anim_area = (RelativeLayout) dialogvoice.findViewById(R.id.voice_rcd_hint_anim_area);
        RelativeLayout voice_rcd_hint_cancel_area = (RelativeLayout) dialogvoice.findViewById(R.id.voice_rcd_hint_cancel_area);
        switch (type) {

            case 0:
                voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                voice_rcd_hint_anim_area.setVisibility(View.GONE);
                voice_rcd_hint_cancel_area.setVisibility(View.GONE);
                break;
            case 1:
                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                voice_rcd_hint_anim_area.setVisibility(View.VISIBLE);
                voice_rcd_hint_cancel_area.setVisibility(View.GONE);
                break;
            case 2:
                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                voice_rcd_hint_anim_area.setVisibility(View.GONE);
                voice_rcd_hint_cancel_area.setVisibility(View.VISIBLE);
                break;
        }

        // The image and text references are refreshed to the new dialog, so setDialogImage always
        // draws into the dialog on screen.
        dialog_image = (ImageView) dialogvoice.findViewById(R.id.voice_rcd_hint_anim);
        //设置录音动画
        dialog_tv = (TextView) dialogvoice.findViewById(R.id.voice_rcd_normal_wording);
        dialogvoice.show();
    }

    private Thread timeThread;
    private Thread barThread;


    //录音线程
    private void myThread() {
        // A new thread for every recording; it ends by itself when RECODE_STATE leaves RECORD_ING.
        timeThread = new Thread(ImageThread);
        timeThread.start();
    }

    private ImageView dialog_image;
    private TextView dialog_tv;

    //录音Dialog图片随音量大小切换
    void setDialogImage() {
        if (voiceValue < 200.0) {
            dialog_image.setImageResource(R.drawable.amp1);
        } else if (voiceValue > 200.0 && voiceValue < 800) {
            dialog_image.setImageResource(R.drawable.amp2);
        } else if (voiceValue > 800.0 && voiceValue < 3200.0) {
            dialog_image.setImageResource(R.drawable.amp3);
        } else if (voiceValue > 3200.0 && voiceValue < 5000.0) {
            dialog_image.setImageResource(R.drawable.amp4);
        } else if (voiceValue > 5000.0 && voiceValue < 10000.0) {
            dialog_image.setImageResource(R.drawable.amp5);
        } else if (voiceValue > 10000.0 && voiceValue < 17000.0) {
            dialog_image.setImageResource(R.drawable.amp6);
        } else if (voiceValue > 17000.0 && voiceValue < 28000.0) {
            dialog_image.setImageResource(R.drawable.amp7);
        }
    }

    //松开手 结束录音
    private void VoiceStop(boolean type) {
        if (RECODE_STATE == RECORD_ING) {

            RECODE_STATE = RECODE_ED;
            if (dialogvoice.isShowing()) {

                dialogvoice.dismiss();
            }
            recorder.stop();
            voiceValue = 0.0;
            // With MIX_TIME 3 a 2.8 s clip is dropped here and a 3.0 s clip is kept.
            if (recodeTime < MIX_TIME) { //按的时间太短，弹框提示
                RECODE_STATE = RECORD_NO;
                showVoiceDialog(0);
                Timer mTimer = new Timer();
                TimerTask mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (dialogvoice.isShowing()) {
                            dialogvoice.dismiss();
                        }

                    }

                };
                mTimer.schedule(mTimerTask, 2000);
            } else {
                if (type) {
                    //上传到七牛
                    requestQiniuToken(2, recorder.getPath(), (int)recodeTime);//上传到七牛
                } else {
                    //执行取消录音的操作
                    ToastUtils.showToastShort(activity, "取消添加");
                }

            }
        }
    }



    //==============================上传图片到七牛服务器==================================================================
    private synchronized void requestQiniuToken(final int itype, final String file, final int recodeTime) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(activity);
        ApiService.getInstance();
        ApiService.service.getQiNiuToken(HeaderUtil.getHeader(activity, app
                .getLoginUser()), new
                ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            JSONObject object = response.getJSONObject("Response");
                            // optString gives "" when a field is missing, so a missing token still
                            // goes to the upload, which then reports failure.
                            String qiniuToken = object.optString("Token");
                            String UrlPrefix = object.optString("UrlPrefix");
                            //上传图片
                            updatePicToQiniu(itype, file, qiniuToken, UrlPrefix, recodeTime);
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showToastShort(activity, msg);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Uploads one file with the Qiniu SDK and, on success, posts the resulting URL as a new entry
     * through setMedicalFileAdd.
     */
    private synchronized void updatePicToQiniu(final int itype, String file, final String qiniuToken, final String UrlPrefix, final int recodeTime) {
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .recorder(null)
                .build();
        UploadManager uploadManager = new UploadManager(config);
        String key = null;
        // Audio gets an explicit key: the current time as yyyyMMddHHmmss, then the user's phone
        // number (empty when logged out), then ".amr". Photos pass a null key, and the key
        // actually stored is read back from the response.
        if (itype == 2) {
            String Telephone = "";
            if (app.getLoginUser() != null) {
                Telephone = app.getLoginUser().getTelephone();
            }
            key = DateTimeUtil.format2String2(DateTimeUtil.getTodayStamp("yyyyMMddHHmmss"), "yyyyMMddHHmmss") + Telephone + ".amr";
        }
        String token = qiniuToken;
        //上传返回结果
        uploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {

                        // The progress dialog is closed on success and on failure alike.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (info.isOK()) {
                            String backcllkey = response.optString("key");
                            // The stored URL is UrlPrefix followed by the returned key, and it
                            // becomes the entry's Value.
                            String pothstring = UrlPrefix + backcllkey;

                            setMedicalFileAdd(itype, null, pothstring, null, recodeTime);
                            // After a voice upload the menu is closed and the trigger button
                            // restored, since recording happened with the menu open.
                            if (itype == 2) {
                                medical_detail_img_frag.setVisibility(View.VISIBLE);
                                animation_lay.setVisibility(View.INVISIBLE);
                                centerBottomMenu.toggle(true);
                            }

                        } else {
                            Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                , null);
    }

    /**
     * Sends the header edit: hospital, header_tiem, diagnosis and remark for the loaded record,
     * after an offline check. Success only shows a toast; detaildatas is not refreshed, so later
     * saves still compare against the values first loaded.
     */
    private void MedicalFileEditNew() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string
                    .network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            ApiService.getInstance();
            ApiService.service.MedicalFileEditNew(HeaderUtil.getHeader(activity, app
                    .getLoginUser()), detaildatas.getId(), medical_detail_header_admission.getText().toString(),
                    header_tiem, medical_detail_header_diagnosed.getText().toString(), medical_detail_header_remark.getText().toString(), new
                            ApiResponHandler() {
                                @Override
                                public void onData(JSONObject response) throws JSONException {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    JSONObject meta = response.getJSONObject("Meta");
                                    String msg = meta.getString("Message");
                                    int status = meta.getInt("Status");
                                    if (status == ApiStatusCode.OK) {
                                        ToastUtils.showToastShort(activity, "修改成功");
                                    } else {
                                        ToastUtils.showToastShort(activity, msg);

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
        }
    }

    //添加==================================================================================================
    private void MedicalRecordAddSingle(int Id, JSONArray object) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string
                    .network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            List<MedicalValueListBean> recordList = null;
            if (object != null) {
                // The TypeToken keeps the generic element type at runtime so Gson builds
                // MedicalValueListBean items rather than maps.
                Type type = new TypeToken<List<MedicalValueListBean>>() {}.getType();
                recordList = new Gson().fromJson(object.toString(), type);
            }

            ApiService.getInstance();
            ApiService.service.MedicalRecordAddSingle(HeaderUtil.getHeader(activity, app
                    .getLoginUser()), Id, recordList, new
                            ApiResponHandler() {
                                @Override
                                public void onData(JSONObject response) throws JSONException {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    JSONObject meta = response.getJSONObject("Meta");
                                    String msg = meta.getString("Message");
                                    int status = meta.getInt("Status");
                                    if (status == ApiStatusCode.OK) {
                                        GetMedicalFileDetail(0);
                                    } else {
                                        ToastUtils.showToastShort(activity, msg);

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
        }
    }

    //批量删除就诊记录详情

    public void MedicalRecordDeleteBath(int ParentId, String photoType) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string
                    .network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            ApiService.getInstance();
            ApiService.service.MedicalRecordDeleteBath(HeaderUtil.getHeader(activity, app
                    .getLoginUser()), ParentId, photoType, new
                            ApiResponHandler() {
                                @Override
                                public void onData(JSONObject response) throws JSONException {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    JSONObject meta = response.getJSONObject("Meta");
                                    String msg = meta.getString("Message");
                                    int status = meta.getInt("Status");
                                    if (status == ApiStatusCode.OK) {
                                        ToastUtils.showToastShort(activity, "删除成功");
                                        adapters.notifyDataSetChanged();
                                    } else {
                                        GetMedicalFileDetail(0);
                                        ToastUtils.showToastShort(activity, msg);

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
        }
    }

    //设置就诊记录图片分类
    public void MedicalRecordSetPhotoType(int Id, int Type) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(), R.string
                    .network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            ApiService.getInstance();
            ApiService.service.MedicalRecordSetPhotoType(HeaderUtil.getHeader(activity, app
                    .getLoginUser()), Id, Type, new
                            ApiResponHandler() {
                                @Override
                                public void onData(JSONObject response) throws JSONException {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    JSONObject meta = response.getJSONObject("Meta");
                                    String msg = meta.getString("Message");
                                    int status = meta.getInt("Status");
                                    if (status == ApiStatusCode.OK) {
                                        GetMedicalFileDetail(0);

                                    } else {
                                        ToastUtils.showToastShort(activity, msg);

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    ToastUtils.showToastLong(getActivity(), R.string.network_status_no_network_error);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
        }
    }
}
