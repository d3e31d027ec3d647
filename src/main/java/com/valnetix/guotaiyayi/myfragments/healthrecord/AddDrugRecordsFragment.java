/*
 * Lets a user add or edit one drug record: a time, a drug name, a dose, a symptom note and up to
 * nine photos. Arguments pick the mode: AddType 1 edits recordBean, AddType 2 adds with the date
 * fixed from Taketime, and any other value adds freely. Photos are shown in a grid backed by
 * photoBeen, fed by the camera or by AlbumActivity. On save, setAddUp splits that list into new
 * local images (photoBeenTWO) and images already on the server (photoBeenTHREE). It uploads the
 * new ones to Qiniu one after another, appending each returned URL to photoBeenTHREE, and then
 * submits the record through ApiService.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.PerSeekbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.myadapters.ApplyBFHelpPhotoAdapter;
import com.valnetix.guotaiyayi.mybeans.ApplyBFHelpPhotoBean;
import com.valnetix.guotaiyayi.mybeans.DrugDeListRecordBean;
import com.valnetix.guotaiyayi.mybeans.DrugRecPhList;
import com.valnetix.guotaiyayi.mybeans.ImageBucket;
import com.valnetix.guotaiyayi.mybeans.ImageItem;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.AlbumActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.Bimp;
import com.valnetix.guotaiyayi.utils.BitmapHelper;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.JurisdictionExamine;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.SelectTime.JudgeDate;
import com.valnetix.guotaiyayi.utils.SelectTime.ScreenInfo;
import com.valnetix.guotaiyayi.utils.SelectTime.WheelMain;
import com.valnetix.guotaiyayi.utils.SelectTime.WheelView;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.MyGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDrugRecordsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag string built from the simple class name; nothing shown in this class reads it.
     */
    public final static String TAG = AddDrugRecordsFragment.class.getSimpleName();
    private Activity activity;

    @InjectView(R.id.applybf_phto_gridView)
    private MyGridView applybf_phto_gridView;

    @InjectView(R.id.imv_record_class_more_title)
    private TextView iv_title;
    @InjectView(R.id.imv_record_class_more_back)
    private ImageView iv_back;
    @InjectView(R.id.add_drug_time)
    private TextView add_drug_time;//用药时间

    @InjectView(R.id.add_drug_name)
    private EditText add_drug_name;  //用药名称
    @InjectView(R.id.add_drug_num)
    private EditText add_drug_num;   //用药剂量

    @InjectView(R.id.add_health_record)
    private Button add_health_record;//用药添加
    @InjectView(R.id.add_drug_symptom)
    private EditText add_drug_symptom;
    @InjectView(R.id.add_drug_symptom_num)
    private TextView add_drug_symptom_num;  //症状字数
    @InjectView(R.id.imv_record_title_top)
    private TextView imv_record_title_top;   //标题
    @InjectView(R.id.tv_record_class_more_done)
    private TextView iv_done;                 //保存

    private RelativeLayout mRl_takePhoto;//---从相机获取
    private RelativeLayout mRl_fromPhone;//---从相册选择
    private RelativeLayout mRl_pic_set_cancle;//---取消

    WheelMain wheelMain;

    private ApplyBFHelpPhotoAdapter photoAdapter;
    /**
     * Model behind the photo grid. Image cells have Phtype 1 and the trailing "plus" cell has
     * Phtype 0. Updatype 1 marks a local image that still has to be uploaded, and Updatype 0 marks
     * one that already has a server URL.
     */
    List<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();
    /**
     * Filled by setAddUp with the local images to upload, in grid order; updatePicToQiniu walks it
     * by index up to size - 1.
     */
    List<ApplyBFHelpPhotoBean> photoBeenTWO = new ArrayList<ApplyBFHelpPhotoBean>();
    /**
     * Server-side photos to submit: existing remote images first, then each upload that succeeds,
     * in upload order.
     */
    List<ApplyBFHelpPhotoBean> photoBeenTHREE = new ArrayList<ApplyBFHelpPhotoBean>();

    private Dialog dialog;
    /**
     * Record being edited; it is read from the arguments only when AddType is 1, and every
     * edit-only path dereferences it.
     */
    private DrugDeListRecordBean recordBean;
    /**
     * Chosen time as "yyyy-MM-dd HH:mm" text. It stays null in add mode until the picker is
     * confirmed, and setAddUp refuses to save while it is empty.
     */
    private String remindString;

    /**
     * Mode from the arguments: 1 edits recordBean, 2 adds with the date taken from Taketime, and
     * anything else (default 0) adds freely.
     */
    private int AddType = 0;
    /**
     * Millisecond timestamp from the arguments in mode 2; only its year, month and day are used,
     * to preset the time picker.
     */
    private long Taketime = 0;    //时间戳
    /**
     * Used only to parse the current time text in showTimePickerView; the same pattern is passed
     * to DateTimeUtil for formatting and for parsing back to a timestamp.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Images picked through AlbumActivity so far. It is handed back to the album on the next pick
     * and trimmed when grid cells are deleted or the preview returns.
     */
    ImageBucket tempSelectBitmap;

    private String qiniuToken;
    private String UrlPrefix;
    Dialog loadingDialog;
    App app;
    /**
     * Number of images queued for upload in the current save; the upload chain stops after index
     * size - 1.
     */
    int size = 0;

    PerSeekbean perSeOne;

    /**
     * Volatile because the Qiniu SDK polls it through UpCancellationSignal, possibly off the main
     * thread. Once onDestroy sets it, pending upload callbacks do nothing.
     */
    private volatile boolean isCancelled = false;

    /**
     * Builds the key under which FileRecorder stores resumable-upload progress. For example, key
     * "k" with file "/a/b.jpg" gives "k_._gpj.b/a/", which is the key, a separator and the
     * reversed absolute path.
     */
    KeyGenerator keyGen = new KeyGenerator() {
        public String gen(String key, File file) {
            String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            return path;
        }
    };

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.add_drug_records_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // Order matters here: the @InjectView fields are expected to be bound by the base class
        // before the listeners below are attached to them.
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        Bundle b = getArguments();
        // getArguments() must be non-null, since b is dereferenced straight away; perSeOne may
        // still be absent, and then the title keeps its layout text.
        perSeOne = (PerSeekbean) b.getSerializable("perSeOne");
        AddType = b.getInt("AddType", 0);
        if (AddType == 1) {
            recordBean = (DrugDeListRecordBean) b.getSerializable("recordBean");
        }
        if (AddType == 2) {
            Taketime = b.getLong("Taketime", 0);
        }
        if (perSeOne!=null) {
            iv_title.setText(perSeOne.getPattName());
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, cached for sizing the upload-method dialog at ten elevenths of
        // it.
        width = wm.getDefaultDisplay().getWidth();

        iv_back.setOnClickListener(this);
        iv_done.setOnClickListener(this);

        add_drug_time.setOnClickListener(this);

        add_health_record.setOnClickListener(this);

        // Both single-line inputs reject emoji by restoring their last emoji-free text; the
        // symptom box below does the same and also drives the character counter.
        add_drug_name.addTextChangedListener(new EditChangedListener(add_drug_name));
        add_drug_num.addTextChangedListener(new EditChangedListener(add_drug_num));
        tempSelectBitmap = new ImageBucket();

        add_drug_symptom.addTextChangedListener(new SearchWather(add_drug_symptom));
        add_drug_symptom_num.setText("0/100");
        initList();
    }

    /** 初始化布局
     */
    private void initList() {
        // Rebuilds the grid from scratch. In edit mode the existing server images come first as
        // uploaded cells, followed by a plus cell if fewer than nine images are present.
        photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();
        if (AddType == 1) {
            add_health_record.setText("保存");
            imv_record_title_top.setText("编辑用药记录");
            remindString = DateTimeUtil.format2String2(recordBean.getTaketime(), "yyyy-MM-dd HH:mm");
            add_drug_time.setText(remindString);
            add_drug_name.setText(recordBean.getDrugname());
            add_drug_num.setText(recordBean.getDrugdose());
            if (!StringUtil.isEmpty(recordBean.getSymptom())) {
                add_drug_symptom.setText(recordBean.getSymptom());
                add_drug_symptom_num.setText(recordBean.getSymptom().length() + "/100");
            }
            if (recordBean.getImg() != null && recordBean.getImg().size() > 0) {
                for (int i = 0; i < recordBean.getImg().size(); i++) {
                    ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
                    // Phtype 1 with Updatype 0 means "already on the server", so setAddUp sends
                    // the stored photopath as is instead of uploading it again.
                    bfHelpPhotoBean.setPhtype(1);
                    bfHelpPhotoBean.setPhotoString(recordBean.getImg().get(i).getPhotopath());
                    bfHelpPhotoBean.setUpdatype(0);
                    photoBeen.add(bfHelpPhotoBean);
                }
            }
        }
        // The nine-cell cap counts the plus cell: with nine existing images no plus is added and
        // nothing more can be picked.
        if (photoBeen!=null&&photoBeen.size()<9) {
            ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
            bfHelpPhotoBean.setPhtype(0);
            photoBeen.add(bfHelpPhotoBean);
        }
        photoAdapter = new ApplyBFHelpPhotoAdapter(activity, photoBeen);
        photoAdapter.setDeleteView(true);
        photoAdapter.setActionButtonOnClickListener(new ApplyBFHelpPhotoAdapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(ApplyBFHelpPhotoBean bean, int position) {
                // KeyboardUtil.isFastDoubleClick guards this delete and the grid tap below against
                // repeated taps, which would remove two cells or open two dialogs.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    ImageBucket tempSel = tempSelectBitmap;
                    // Also drops the matching entry from tempSelectBitmap by image id, so the
                    // selection handed to AlbumActivity next time no longer holds the deleted
                    // photo.
                    for (int i = 0; i < tempSel.getImageList().size(); i++) {
                        if (photoBeen.get(position).getImageId() == tempSel.getImageList().get(i).getImageId()) {
                            tempSelectBitmap.getImageList().remove(i);
                        }
                    }
                    photoBeen.remove(position);
                    // A full grid of nine images has no plus cell, so deleting one leaves eight
                    // and the plus must come back. For example, 9 images become 8 images plus the
                    // plus cell, which is 9 cells again.
                    if (photoBeen!=null&&photoBeen.size()==8) {
                        boolean noPlusCell = true;
                        for (ApplyBFHelpPhotoBean bean1 : photoBeen) {
                            if (bean1.getPhtype() == 0) {
                                noPlusCell=false;
                            }
                        }
                        if (noPlusCell) {
                            final ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
                            bfHelpPhotoBean.setPhtype(0);
                            photoBeen.add(bfHelpPhotoBean);
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            }
        });
        applybf_phto_gridView.setAdapter(photoAdapter);
        applybf_phto_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int postion, long arg3) {
                if (!KeyboardUtil.isFastDoubleClick()) {
                    ApplyBFHelpPhotoBean item = photoBeen.get(postion);
                    // Only the plus cell reacts to a tap; image cells are removed through the
                    // adapter's delete button instead.
                    if (item.getPhtype() == 0) {
                        initHeadPicSet(); //---选择上传方式
                    }
                }
            }
        });
    }

    private int width;

    /**
     * 弹出选择上传方式的框
     */
    private void initHeadPicSet() {
        View contentView01 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_pic_set, null);
        // Example: a 1080 px wide screen gives 1080 * 10 / 11 = 981 px, and the dialog is then
        // pinned to the bottom of the window.
        showDialog(contentView01, width * 10 / 11);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        mRl_takePhoto = (RelativeLayout) contentView01.findViewById(R.id.rl_takephoto);
        mRl_fromPhone = (RelativeLayout) contentView01.findViewById(R.id.tl_from_phone);
        mRl_pic_set_cancle = (RelativeLayout) contentView01.findViewById(R.id.rl_pic_set_cancle);
        TextView mTv_title = (TextView) contentView01.findViewById(R.id.dialog_head_pic_set_title);
        mTv_title.setText("请选择您的上传方式");
        mRl_takePhoto.setOnClickListener(this);
        mRl_fromPhone.setOnClickListener(this);
        mRl_pic_set_cancle.setOnClickListener(this);
    }

    private void showDialog(View contentView, int widths) {
        // Each call creates a new Dialog and overwrites the field, so the click handlers cancel
        // only the most recently shown one.
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(widths,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the wheel picker. In mode 2 the date wheels are hidden and the date is forced from
     * Taketime, so only hour and minute can change.
     */
    private void showTimePickerView(String vtime, int pos) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View timepickerview = inflater.inflate(R.layout.activity_returnvisit_timepicker, null);
        WheelView yearWheel = (WheelView) timepickerview.findViewById(R.id.year);
        WheelView monthWheel = (WheelView) timepickerview.findViewById(R.id.month);
        WheelView dayWheel = (WheelView) timepickerview.findViewById(R.id.day);
        if (AddType == 2) {
            yearWheel.setVisibility(View.GONE);
            monthWheel.setVisibility(View.GONE);
            dayWheel.setVisibility(View.GONE);
        } else {
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
            dayWheel.setVisibility(View.VISIBLE);
        }
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview, true); //---timepickerview解析日期的控件
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();

        // The field text is parsed only when JudgeDate.isDate accepts it. An empty field or a
        // failed parse leaves the calendar at the current time, so the wheels open on "now".
        if (JudgeDate.isDate(vtime, "yyyy-MM-dd")) {
            try { //---很重要，获取数据的
                calendar.setTime(dateFormat.parse(vtime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        if (AddType == 2) {
            year = Integer.parseInt(DateTimeUtil.format2String2(Taketime, "yyyy"));
            // Calendar months start at zero, so a formatted "03" becomes 2 before it reaches the
            // wheels.
            month = Integer.parseInt(DateTimeUtil.format2String2(Taketime, "MM")) - 1;
            day = Integer.parseInt(DateTimeUtil.format2String2(Taketime, "dd"));
        }

        wheelMain.initDateTimePicker(year, month, day, hour, min);
        new AlertDialog.Builder(getActivity()).setTitle("选择时间").setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmed wheel value goes both to the visible field and to
                        // remindString, which the save and leave-page checks read.
                        add_drug_time.setText(wheelMain.getTime());
                        remindString = add_drug_time.getText().toString().trim();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Request code passed to the target fragment's onActivityResult after a successful add or
     * edit, so the caller can refresh its list.
     */
    public static final int ADDDRUGRECORD = 0x4312;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_record_class_more_back:
                // Back goes through onDownK, which pops straight away only if nothing was changed.
                onDownK();
                break;
            case R.id.add_drug_time:
                showTimePickerView(add_drug_time.getText().toString(), 1);
                break;
            case R.id.add_health_record:
                setAddUp();
                break;
            case R.id.rl_takephoto: {
                dialog.cancel();
                // The camera path needs write permission for the output file; if
                // JurisdictionExamine reports it is missing, nothing is launched.
                boolean flag = JurisdictionExamine.getInstance().StorageWritePermission(getActivity());
                if (flag) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//检测SD是否可用
                        DateFormat dateFormat=new DateFormat();
                        // File name comes from the current time with pattern yyyyMMdd_hhmmss plus
                        // ".jpg", inside a hidden ".pic" folder created on demand.
                        String fileName=dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
                        File file = new File("/sdcard/gukedayisheng/.pic/");
                        file.mkdirs();
                        fileName = "/sdcard/gukedayisheng/.pic/" + fileName;
                        captureFile = new File(fileName);
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", captureFile) : Uri.fromFile(captureFile));
                        // The result comes back in onActivityResult with RESULT_OK, and
                        // captureFile supplies the path, since the camera writes to EXTRA_OUTPUT.
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                    } else {
                        Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                        ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
                    }
                }
                break;
            }
            case R.id.tl_from_phone:
                dialog.cancel();
                boolean flag = JurisdictionExamine.getInstance().StorageReadPermission(getActivity());
                if (flag) {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tempSelectBitmap", tempSelectBitmap);
                    // The album uses the same request code as the camera; onActivityResult tells
                    // them apart by result code, RESULT_OK for the camera and REQUEST_PIC for the
                    // album.
                    bundle.putInt("adtypr", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, TAKE_PICTURE);
                    if (photoBeen.size() > 1) {
                        // Sets the album limit as 9 minus the non-album image cells (the size
                        // minus album picks minus one for the plus cell). Example: 2 server
                        // images, 1 album pick and the plus cell give 9 - (4 - 1 - 1) = 7.
                        AlbumActivity.setNum(9 - ((photoBeen.size() - tempSelectBitmap.getImageList().size()) - 1));
                    } else {
                        AlbumActivity.setNum(9);
                    }
                }
                break;
            case R.id.rl_pic_set_cancle:
                dialog.cancel();
                break;
        }
    }

    //---添加、编辑
    public void PattDrugRecAdd() {
        // Submits a new record. The time text becomes a timestamp, and photoBeenTHREE becomes
        // Photopath/Sort pairs with Sort equal to the list index, which Gson then maps into
        // DrugRecPhList objects.
        showLoadingDialog(activity);
        long Taketime = DateTimeUtil.getDayStamp2(remindString, "yyyy-MM-dd HH:mm");
        JSONArray jsonarray = new JSONArray();
        if (photoBeenTHREE.size() == 0) {
            // With no photos a null list is sent instead of an empty one.
            jsonarray = null;
        } else {
            int Sort = 0;
            try {
                for (int i = 0; i < photoBeenTHREE.size(); i++) {
                    ApplyBFHelpPhotoBean bean = new ApplyBFHelpPhotoBean();
                    bean = photoBeenTHREE.get(i);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("Photopath", bean.getPhotoString());
                    jsonObj.put("Sort", Sort);
                    jsonarray.put(jsonObj);
                    Sort++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<DrugRecPhList> drugRecPhLists = null;
        if (jsonarray != null) {
            Type type = new TypeToken<List<DrugRecPhList>>() {
            }.getType();
            drugRecPhLists = new Gson().fromJson(jsonarray.toString(), type);
        }
        ApiService.getInstance();
        // Creates the record under perSeOne's id, which must be non-null here.
        ApiService.service.PattDrugRecAdd(HeaderUtil.getHeader(activity, app.getLoginUser()), perSeOne.getId(), Taketime, add_drug_name.getText().toString(), add_drug_num.getText().toString(), add_drug_symptom.getText().toString(),
                drugRecPhLists, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            Intent intentadd = new Intent();
                            // On success the result goes straight to the target fragment and this
                            // page is popped. getTargetFragment() must have been set by whoever
                            // pushed this fragment.
                            getTargetFragment().onActivityResult(ADDDRUGRECORD, Activity.RESULT_OK, intentadd);
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish also hides the dialog; hidenLoadingDialog nulls mDialog after
                        // dismissing, so the second call does nothing.
                        hidenLoadingDialog();
                    }
                });
    }

    /**
     * Same payload as PattDrugRecAdd, but it updates the existing record by recordBean's id, so it
     * is only reached with AddType 1.
     */
    public void PattDrugRecEdit() {
        showLoadingDialog(activity);
        long Taketime = DateTimeUtil.getDayStamp2(remindString, "yyyy-MM-dd HH:mm");
        JSONArray jsonarray = new JSONArray();
        if (photoBeenTHREE.size() == 0) {
            jsonarray = null;
        } else {
            int Sort = 0;
            try {
                for (int i = 0; i < photoBeenTHREE.size(); i++) {
                    ApplyBFHelpPhotoBean bean = new ApplyBFHelpPhotoBean();
                    bean = photoBeenTHREE.get(i);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("Photopath", bean.getPhotoString());
                    jsonObj.put("Sort", Sort);
                    jsonarray.put(jsonObj);
                    Sort++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<DrugRecPhList> drugRecPhLists = null;
        if (jsonarray != null) {
            Type type = new TypeToken<List<DrugRecPhList>>() {
            }.getType();
            drugRecPhLists = new Gson().fromJson(jsonarray.toString(), type);
        }
        ApiService.getInstance();
        ApiService.service.PattDrugRecEdit(HeaderUtil.getHeader(activity, app.getLoginUser()), recordBean.getId(), Taketime, add_drug_name.getText().toString(), add_drug_num.getText().toString(), add_drug_symptom.getText().toString(),
                drugRecPhLists, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        hidenLoadingDialog();
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (status == ApiStatusCode.OK) {
                            Intent intentadd = new Intent();
                            getTargetFragment().onActivityResult(ADDDRUGRECORD, Activity.RESULT_OK, intentadd);
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            ToastUtils.showToastShort(activity, msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }
                });

    }

    private Dialog mDialog = null;

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog(Context mActivity) {
        // Each call replaces mDialog, so hidenLoadingDialog only dismisses the latest loading
        // dialog.
        mDialog = DialogUtil.loadingDialog(mActivity);
        mDialog.show();
    }

    /**
     * 隐藏对话框
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private File captureFile;

    public static final int REQUEST_PIC = 544;
    /**
     * Request code shared by the camera and album launches.
     */
    private static final int TAKE_PICTURE = 0x000001;
    /**
     * Request code whose result carries the images still kept in Bimp.tempSelectBitmap, used to
     * rebuild the grid.
     */
    public static final int GALLERYACTIVI = 805;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) { //---拍照返回
                String fileName = captureFile.getAbsolutePath();
                // A camera shot is a new local image (Updatype 1) with image id "0", so it never
                // matches an album entry in tempSelectBitmap.
                SetphotoBeenOne(fileName,1,"0");//---重置图片显示
                photoAdapter.setPhotoBeen(photoBeen); //添加数据
                photoAdapter.notifyDataSetChanged();  //修改数据
            }
            if (resultCode == REQUEST_PIC) { //---从相册返回
                // The album returns only the newly picked images under "pic". They are appended to
                // tempSelectBitmap, or replace it when it is empty, and each one gets a grid cell.
                ImageBucket SelectBitmap = (ImageBucket) data.getExtras().getSerializable("pic");
                if (tempSelectBitmap.getImageList().size() > 0) {
                    for (int i = 0; i < SelectBitmap.getImageList().size(); i++) {
                        tempSelectBitmap.getImageList().add(SelectBitmap.getImageList().get(i));
                    }
                } else {
                    tempSelectBitmap = SelectBitmap;
                }
                for (int i = 0; i < SelectBitmap.getImageList().size(); i++) {
                    SetphotoBeenOne(SelectBitmap.getImageList().get(i).getImagePath(),1,SelectBitmap.getImageList().get(i).getImageId());
                }
                photoAdapter.setPhotoBeen(photoBeen);
                photoAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == GALLERYACTIVI) {
            // An empty or null Bimp list means every image was removed, so the grid goes back to a
            // lone plus cell and the album selection is cleared.
            if (Bimp.tempSelectBitmap == null || Bimp.tempSelectBitmap.size() == 0) { //---Bimp.tempSelectBitmap---大图列表图片
                photoBeen.clear();
                ApplyBFHelpPhotoBean pPhotoBean = new ApplyBFHelpPhotoBean();
                pPhotoBean.setPhtype(0);
                photoBeen.add(pPhotoBean);
                tempSelectBitmap.getImageList().clear();
            } else {
                // Rebuilds the grid from Bimp's list, keeping each image's upload state and id.
                // tempSelectBitmap keeps only the images whose id was already in it, so ones
                // removed in the preview drop out.
                ImageBucket tempSelectBONE = tempSelectBitmap;
                List<ImageItem> imageList = new ArrayList<ImageItem>();
                photoBeen.clear();
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    SetphotoBeenOne(Bimp.tempSelectBitmap.get(i).getImagePath(),Bimp.tempSelectBitmap.get(i).getUpdatype(), Bimp.tempSelectBitmap.get(i).getImageId());
                    boolean tempbool=false;
                    for (int j = 0; j < tempSelectBONE.getImageList().size(); j++) {
                        if (tempSelectBONE.getImageList().get(j).getImageId().equals(Bimp.tempSelectBitmap.get(i).getImageId())) {
                            tempbool=true;
                        }
                    }
                    if (tempbool) {
                        imageList.add(Bimp.tempSelectBitmap.get(i));//---存储已存在列表中---
                    }
                }
                tempSelectBitmap.getImageList().clear();
                tempSelectBitmap.setImageList(imageList); //---重新设置列表，删除已减少图片
            }
            // Bimp.tempSelectBitmap is static, so it is emptied once consumed and cannot leak into
            // a later visit.
            Bimp.tempSelectBitmap.clear();
            photoAdapter.setPhotoBeen(photoBeen);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置显示的图片列表
     * @param s 图片路径
     */
    private void SetphotoBeenOne(String s,int updatype,String imageId) {
        // Takes the plus cell out, appends the image, then puts the plus back at the end if there
        // is room. Example: 7 images plus the plus cell become 8 images plus the plus cell, while
        // the ninth image leaves no plus cell.
        List<ApplyBFHelpPhotoBean> photoBeenone = photoBeen;
        for (int i = 0; i < photoBeenone.size(); i++) {
            if (photoBeenone.get(i).getPhtype() == 0) {
                photoBeen.remove(i);//---从列表中移除显示的图标
            }
        }
        ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
        // Image cells always have Phtype 1; updatype says whether the image still has to be
        // uploaded (1) or is already remote (0).
        bfHelpPhotoBean.setPhtype(1); //---设置图片类型 0：上传的加号 1：上传的图片
        bfHelpPhotoBean.setUpdatype(updatype); //---新添加的图片 1
        bfHelpPhotoBean.setPhotoString(s);
        bfHelpPhotoBean.setImageId(imageId);
        photoBeen.add(bfHelpPhotoBean);

        if (photoBeen.size() < 9) {
            ApplyBFHelpPhotoBean pPhotoBean = new ApplyBFHelpPhotoBean();
            pPhotoBean.setPhtype(0);
            photoBeen.add(pPhotoBean); //---添加加号显示
        }
    }

    /**
     * Fetches a fresh upload token and URL prefix and then starts uploading at index isnum. If
     * Status is not OK, no upload starts and the record is not submitted.
     */
    private synchronized void requestQiniuToken(final int isnum, final String file) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(activity);
        ApiService.getInstance();
        ApiService.service.getQiNiuToken(HeaderUtil.getHeader(activity, null), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    JSONObject object = response.getJSONObject("Response");
                    qiniuToken = object.optString("Token");
                    UrlPrefix = object.optString("UrlPrefix");
                    updatePicToQiniu(isnum,file,qiniuToken,UrlPrefix);
                }
            }
        });
    }

    /**
     * 上传图片到七牛
     */
    private synchronized void updatePicToQiniu(final int i, final String file, final String qiniuToken, final String UrlPrefix) {
        // When external storage is mounted, a compressed copy is uploaded instead of the picked
        // file; otherwise the original path is used.
        String sdStatus = Environment.getExternalStorageState();
        String defile = file;
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            defile = BitmapHelper.compressBitmap(activity, file, 150, 250, false); //---压缩图片
            Log.e("now", "压缩后的图片路径：" + defile);
        }
        final String uploadFile = defile;
        Recorder recorder = null;
        String dirPath = Environment.getExternalStorageDirectory()
                + File.separator + "im/video/";
        try {
            // FileRecorder keeps chunk progress under this directory so an interrupted chunked
            // upload can resume. If it cannot be created, the recorder stays null.
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Files larger than 512 KiB go up in 256 KiB chunks. Connection timeout is 10 s and
        // response timeout is 60 s, both in seconds.
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
                .putThreshhold(512 * 1024) // 启用分片上传阀值
                .connectTimeout(10)        // 链接超时
                .responseTimeout(60)       // 服务器响应超时
                .recorder(recorder, keyGen) // recorder分片上传时，已上传片记录器
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // A null key leaves the stored name to the server and the token. The callback runs once
        // per file and continues the chain from there.
        uploadManager.put(uploadFile, null, qiniuToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if(!isCancelled){
                    // The file at uploadFile is deleted after every attempt, successful or not.
                    if (BitmapHelper.deleteFile(uploadFile)) {
                        Log.e("now", "删除成功");
                    } else {
                        Log.e("now", "删除失败");
                    }
                    if (info.isOK()) {
                        // The public URL is UrlPrefix followed by the key the server returned. It
                        // replaces the local path in photoBeenTHREE and is marked as remote with
                        // Updatype 0.
                        String backcllkey = response.optString("key");//---服务器存储参数
                        String pothstring = UrlPrefix + backcllkey;//---不带参数路径
                        ApplyBFHelpPhotoBean pPhotoBean = new ApplyBFHelpPhotoBean();
                        pPhotoBean.setPhtype(1);
                        pPhotoBean.setUpdatype(0);
                        pPhotoBean.setPhotoString(pothstring);
                        pPhotoBean.setImageId(photoBeenTWO.get(i).getImageId());
                        photoBeenTHREE.add(pPhotoBean);
                    } else {
                        // A failed image is only reported with its zero-based index; it is left
                        // out of photoBeenTHREE and the chain carries on.
                        Toast.makeText(activity, "上传第" + i + "张图片失败", Toast.LENGTH_SHORT).show();
                    }
                    // Uploads run strictly one after another: each completion starts index i + 1.
                    // After the last one (i == size - 1) the record is submitted. Example: with
                    // size 3 the calls go 0, 1, 2 and then the submit.
                    if(i < (size - 1)){
                        updatePicToQiniu(i + 1,photoBeenTWO.get(i+1).getPhotoString(),qiniuToken,UrlPrefix);
                    }else{
                        Toast.makeText(activity,"上传所有图片完成",Toast.LENGTH_SHORT).show();
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                        if (AddType == 1) {
                            PattDrugRecEdit();
                        } else {
                            PattDrugRecAdd();
                        }
                    }
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        Log.e("now", "上传进度：" + key + ": " + percent);
                    }
                }, new UpCancellationSignal() {
            public boolean isCancelled() {
                Log.e("now", "上传取消：" + isCancelled);
                return isCancelled;
            }
        }));
    }

    private void cancell() {
        isCancelled = true;
    }

    /**
     * Keeps emoji out of the symptom box and updates its "n/100" counter.
     */
    class SearchWather implements TextWatcher {
        private EditText editText;
        private String ordString = "";

        public SearchWather(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String string = s.toString();
            // If the new text has emoji, the last emoji-free text is restored and the cursor moved
            // to its end. setText fires this watcher again, but the restored text has no emoji, so
            // it does not loop.
            if (StringUtil.containsEmoji(string)&&!ordString.equals(string) ) {
                string=ordString;
                editText.setText(string);
                editText.setSelection(string.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //---过滤表情符号等不支持的标点字符
            if (!StringUtil.containsEmoji(s.toString())) {
                // The snapshot is taken only while the text is emoji-free, so ordString always
                // holds a state to fall back to.
                ordString = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isEmpty(s.toString())) {
                add_drug_symptom_num.setText("0/100");
            } else {
                // The counter shows the Editable's length in chars, so a character outside the
                // Basic Multilingual Plane counts as two.
                add_drug_symptom_num.setText(s.length() + "/" + "100");
            }
        }
    }

    private class EditChangedListener implements TextWatcher {
        private EditText editText;
        /**
         * Starts as null and is first filled by beforeTextChanged, which the framework calls
         * before onTextChanged.
         */
        String lastText;
        public EditChangedListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { //---第一次触发
            if (!StringUtil.containsEmoji(s.toString())) { //---过滤表情符号等不支持的标点字符
                lastText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String string = s.toString();
            if (StringUtil.containsEmoji(string)&&!lastText.equals(string) ) {
                string=lastText;
                editText.setText(string);
                editText.setSelection(string.length());
            }
        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 点击返回数据处理
     */
    public void onDownK(){
        // Decides whether leaving would lose anything. In edit mode it compares the fields, the
        // time, any new image and the image count with recordBean; in add mode any input, a chosen
        // time or any image counts as a change.
        boolean ondoboo=true;    //---页面内容是否未改变
        if (AddType == 1) {
            long Taketime = DateTimeUtil.getDayStamp2(remindString, "yyyy-MM-dd HH:mm");
            // A null symptom on the record is treated as "", matching an empty text box.
            String oldSymptom = recordBean.getSymptom() == null ? "" : recordBean.getSymptom();
            if (!recordBean.getDrugdose().equals(add_drug_num.getText().toString())
                    ||!recordBean.getDrugname().equals(add_drug_name.getText().toString())
                    ||!oldSymptom.equals(add_drug_symptom.getText().toString())
                    ||recordBean.getTaketime()!=Taketime) {
                ondoboo=false;
            }
            List<ApplyBFHelpPhotoBean> photoTWO=new ArrayList<ApplyBFHelpPhotoBean>();
            for (ApplyBFHelpPhotoBean bean:photoBeen) {
                if (bean.getPhtype()!=0) { //---0：上传的加号 1：上传的图片
                    photoTWO.add(bean);
                    if (bean.getUpdatype()==1) { //---0：上次的图片 1：新添加的图片
                        ondoboo=false;
                    }
                }
            }
            int oldImgCount = recordBean.getImg() == null ? 0 : recordBean.getImg().size();
            // Catches deleted server images, which leave no Updatype 1 cell. Example: the record
            // had 3 images and the grid now has 2, so the page counts as changed.
            if (photoTWO.size()!= oldImgCount) {
                ondoboo=false;
            }
        }else{
            if (!StringUtil.isEmpty(add_drug_num.getText().toString())
                    ||!StringUtil.isEmpty(add_drug_name.getText().toString())
                    ||!StringUtil.isEmpty(add_drug_symptom.getText().toString())||remindString!=null) {
                ondoboo=false;
            }
            List<ApplyBFHelpPhotoBean> photoThree=new ArrayList<ApplyBFHelpPhotoBean>();
            for (ApplyBFHelpPhotoBean bean:photoBeen) {
                if (bean.getPhtype()!=0) { //---0：上传的加号 1：上传的图片
                    photoThree.add(bean);
                }
            }
            if (photoThree.size()>0) {
                ondoboo=false;
            }
        }
        if (ondoboo) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            showDialog();
        }
    }

    /**
     * 显示返回后是否保存
     */
    private void showDialog() {
        // "Cancel" leaves without saving; "Save" runs the same path as the save button, which may
        // still stop at the missing-time toast.
        DialogUtil.showNormalDialog(activity, new String[]{"您编辑的内容未保存，", "是否保存？", "取消", "保存"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog data) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            @Override
            public void sure(Dialog data) {
                setAddUp();
            }
        });
    }

    private void setAddUp() {
        // A time is the only field required before saving; name, dose and symptom may be empty.
        if (StringUtil.isEmpty(remindString)) {
            ToastUtil.show("请选择用药时间");
        } else {
            // photoBeenTHREE is recreated on each save, so URLs from an earlier, interrupted save
            // are not sent twice. Existing remote images go into it directly, and new local ones
            // are queued in photoBeenTWO.
            photoBeenTHREE =new ArrayList<ApplyBFHelpPhotoBean>();
            photoBeenTWO.clear();
            for (int i=0;i<photoBeen.size();i++) {
                if (photoBeen.get(i).getPhtype()==1) {
                    if (photoBeen.get(i).getUpdatype()==1) {
                        photoBeenTWO.add(photoBeen.get(i));
                    }else{
                        photoBeenTHREE.add(photoBeen.get(i));
                    }
                }
            }
            size = photoBeenTWO.size();   //需要上传图片的数量
            if (size > 0) {
                // Uploads run first, and the record is sent only after the last upload callback;
                // with no new images it is sent immediately.
                requestQiniuToken(0,photoBeenTWO.get(0).getPhotoString());  //---上传图片至七牛
            } else {
                if (AddType == 1) {
                    PattDrugRecEdit();
                } else {
                    PattDrugRecAdd();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment with HealthUserRecordActivity while visible. Since onPause
        // clears it and onResume sets it again, the reference is held only while the fragment is
        // resumed.
        HealthUserRecordActivity.setAddDrugRecordsFragment(AddDrugRecordsFragment.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HealthUserRecordActivity.setAddDrugRecordsFragment(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        HealthUserRecordActivity.setAddDrugRecordsFragment(AddDrugRecordsFragment.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HealthUserRecordActivity.setAddDrugRecordsFragment(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the cancel flag stops the SDK from continuing an upload and makes any late
        // completion callback do nothing once the view is gone.
        cancell();
        KeyboardUtil.hintKbTwo(activity);
        HealthUserRecordActivity.setAddDrugRecordsFragment(null);
    }
}
