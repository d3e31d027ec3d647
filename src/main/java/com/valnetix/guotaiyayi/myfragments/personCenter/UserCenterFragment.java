/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and birthday, with the
 * telephone shown read-only. titlebar reads the App's cached User and copies its values into the
 * public fields pothstring, sexint, NickName and Birthday. Dialogs, a birthday picker, a nickname
 * fragment, or the camera or gallery followed by a crop change those fields. Sex, birthday and
 * avatar changes go through SaveUserInfo with a type code (2 photo URL, 3 sex, 4 birthday), which
 * refreshes the label and writes the cached user back on success. A new avatar takes the longest
 * path: onActivityResult crops and saves it, requestQiniuToken fetches an upload token,
 * updatePicToQiniu uploads the file, and only then SaveUserInfo(2, url) runs.
 */
package com.valnetix.guotaiyayi.myfragments.personCenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.WheelView.SelectBirthday;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.User;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.utils.TokenSpUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息页面fragment
 *
 */
public class UserCenterFragment extends BaseFragment implements OnClickListener {
    private static final String Tag = UserCenterFragment.class.getSimpleName();
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;//顶部titlbar
    @InjectView(R.id.perfect_button)
    private Button perfect_button;//提交按钮
    @InjectView(R.id.user_img_poto_img)
    private RectangleImageView user_img_poto_img;//用户头像
    @InjectView(R.id.user_name_layou)
    private LinearLayout user_name_layou;
    @InjectView(R.id.user_sex_text)
    private TextView user_sex_text;
    @InjectView(R.id.user_text_telephone)
    private TextView user_text_telephone;//手机
    @InjectView(R.id.user_text_name_edt)
    private EditText user_text_name_edt;//昵称
    @InjectView(R.id.user_text_birthday_lay)
    private LinearLayout user_text_birthday_lay;
    @InjectView(R.id.user_text_sex_lay)
    private LinearLayout user_text_sex_lay;
    @InjectView(R.id.user_img_poto_lay)
    private LinearLayout user_img_poto_lay;
    @InjectView(R.id.user_birthday_text)
    private TextView user_birthday_text;
    /**
     * Screen width in pixels from the default display, used to size the popup dialogs as a
     * fraction of it.
     */
    private int width;
    /**
     * Holds whichever dialog showDialog created last; the head-picture and sex dialogs both use
     * this field, so the handlers that cancel it act on the most recent one.
     */
    private Dialog dialog;
    private RelativeLayout mRl_takePhoto;
    private RelativeLayout mRl_fromPhone;
    private RelativeLayout mRl_pic_set_cancle;
    private RadioButton mCb_male_check;
    private RadioButton mCb_female_check;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Image file shared between steps: the camera writes its capture here, then onActivityResult
     * replaces it with the cropped image that updatePicToQiniu uploads.
     */
    private File file;
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    /**
     * Same value as Activity.RESULT_CANCELED (0), so onActivityResult ignores a cancelled camera,
     * gallery, crop or nickname result.
     */
    private static final int NONE = 0;
    Activity activity;
    App app;
    /**
     * Loading spinner shared by SaveUserInfo and the upload chain; it is reassigned for each new
     * request and dismissed when that request ends or fails.
     */
    Dialog loadingDialog;
	/* 用户类型、1、首次登录需完善信息0、不是首次登录 */

    int userCentype;
    /**
     * Root view of the fragment, kept so setBirthdaydate can anchor the picker popup to its
     * root_view_record_info child.
     */
    View view;

    /**
     * Working copies of the profile values, filled from the cached user in titlebar; the dialogs
     * change them before saving, and SaveUserInfo's success handler copies them back. sexint uses
     * 0 for unset, 1 for male and 2 for female; Birthday is in milliseconds with 0 meaning unset.
     */
    public String pothstring = "";
    public int sexint = 0;
    public String NickName = "";
    public long Birthday = 0;
    /**
     * Flags for the one-time birthday notice; setaddbir clears addbirtwo when that notice is
     * confirmed.
     */
    boolean addbir = false;
    boolean addbirtwo = false;
    @InjectView(R.id.user_name_text)
    private TextView user_name_text;
    @InjectView(R.id.user_birthday_more_lay)
    private LinearLayout user_birthday_more_lay;
    /**
     * Request code for the nickname fragment, which reports back into onActivityResult through
     * setTargetFragment.
     */
    public static final int ADD_NAME = 5473;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        this.view = view;
        activity = getActivity();
        app = (App) activity.getApplication();
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // The launching intent picks the mode: 1 is the first-login completion flow, while any
        // other value or a missing extra gives 0 and the normal profile screen.
        userCentype = getActivity().getIntent().getIntExtra("userCentype", 0);
        titlebar();
        user_text_birthday_lay.setOnClickListener(this);
        user_img_poto_lay.setOnClickListener(this);
        user_text_sex_lay.setOnClickListener(this);
        user_name_layou.setOnClickListener(this);
    }

    private void titlebar() {
        // First-login mode renames the title, turns the right-hand text into a skip action and
        // hides the back arrow. The submit button is hidden in both modes because each field is
        // saved as soon as it is chosen.
        if (userCentype == 1) {
            titleBar.setTitle("完善个人信息");
            titleBar.setOther("跳过");
            titleBar.setLiftVisible(false);
            perfect_button.setVisibility(View.GONE);
        } else {
            titleBar.setTitle("个人资料");
            titleBar.setOther("");
            perfect_button.setVisibility(View.GONE);
        }
        perfect_button.setOnClickListener(this);
        //点击返回按钮
        titleBar.setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Finishes with result code 104 and an empty intent for the activity that started
                // this one.
                activity.setResult(104, intent);
                activity.finish();
            }
        });
        titleBar.setOnClick();
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {

            @Override
            public void onOtherClick(View v) {
                // The skip text is empty outside first-login mode, and this check keeps a tap
                // there from closing the page in that mode.
                if (userCentype == 1) {
                    getActivity().finish();
                }
            }
        });

        // Fills the working fields from the cached user and shows them. A birthday of 0 counts as
        // unset, so the date label stays blank and the hint layout stays visible.
        User user = app.getLoginUser();
        pothstring = user.getPhotoPath();
        sexint = user.getSex();
        NickName = user.getNickName();
        Birthday = user.getBirthday();
        if (!StringUtil.isEmpty(pothstring))
            ImageLoader.getInstance().displayImage(pothstring, user_img_poto_img);
        user_text_telephone.setText(app.getLoginUser().getTelephone());
        if (Birthday != 0) {
            String DiagDateString = DateTimeUtil.format2String2(Birthday, "yyyy-MM-dd");
            user_birthday_text.setText(DiagDateString);
            user_birthday_more_lay.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(NickName))
            user_name_text.setText(NickName);
        // Any sex value other than 1 or 2 leaves the label as the layout sets it.
        switch (sexint) {
            case 1:
                user_sex_text.setText("男");
                break;
            case 2:
                user_sex_text.setText("女");
                break;
            default:
                break;
        }
    }

    //初始化性别部分
    private void initSexSet() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_sex_set, null);
        // The dialog is seven eighths of the screen wide, e.g. 1080 px gives 945 px.
        showDialog(contentView, width * 7 / 8);
        mCb_male_check = (RadioButton) contentView
                .findViewById(R.id.rb_male_check);
        mCb_female_check = (RadioButton) contentView
                .findViewById(R.id.rb_female_check);
        RelativeLayout mRl_mail = (RelativeLayout) contentView
                .findViewById(R.id.rl_mail);
        RelativeLayout mRl_femail = (RelativeLayout) contentView
                .findViewById(R.id.rl_femail);
        Button mBt_sex_sure = (Button) contentView
                .findViewById(R.id.bt_my_data_sex_sure);
        // Preselects the radio buttons from the current sexint; 0 leaves both unchecked.
        switch (sexint) {
            case 0:
                mCb_male_check.setChecked(false);
                mCb_female_check.setChecked(false);
                break;
            case 1:
                mCb_male_check.setChecked(true);
                mCb_female_check.setChecked(false);

                break;
            case 2:
                mCb_male_check.setChecked(false);
                mCb_female_check.setChecked(true);
                break;
            default:
                break;
        }
        // Each radio listener unchecks the other button, which keeps the choice exclusive, and
        // records the value in sexint.
        mCb_male_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCb_female_check.setChecked(false);
                    sexint = 1;

                }
            }
        });
        mCb_female_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCb_male_check.setChecked(false);
                    sexint = 2;
                }
            }
        });
        // Tapping the whole row sets both buttons and sexint directly, so the row acts like its
        // radio button.
        mRl_mail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCb_male_check.setChecked(true);
                mCb_female_check.setChecked(false);
                sexint = 1;
            }
        });
        mRl_femail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCb_male_check.setChecked(false);
                mCb_female_check.setChecked(true);
                sexint = 2;
            }
        });
        mBt_sex_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves with type 3 and the value as text, e.g. sexint 2 is sent as "2". sexint
                // keeps the new value even if the request later fails.
                dialog.cancel();
                SaveUserInfo(3, sexint + "");
            }
        });

    }

    /**
     * Sends one profile field to the server: Type picks the field (2 photo URL, 3 sex, 4 birthday)
     * and Text carries its value as a string. Type 2 creates no loading dialog because the upload
     * chain already shows one, and onFinish dismisses whichever dialog loadingDialog holds.
     */
    private void SaveUserInfo(final int Type, String Text) {
        if (Type != 2) {
            loadingDialog = DialogUtil.loadingDialog(getActivity());
        }
        // When offline, nothing is sent: the spinner closes and a warning toast appears, while the
        // working fields keep the new values.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.SaveUserSingleInfo(HeaderUtil.getHeader(activity, app.getLoginUser()), Type, Text, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    // Responses carry a Meta object with Status and Message, and only Status
                    // decides which branch runs.
                    JSONObject meta = response.getJSONObject("Meta");
                    int status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    if (status == ApiStatusCode.OK) {
                        // A label is refreshed only after the server accepts its field: the avatar
                        // reloads from the new URL, the sex text comes from sexint, and the
                        // birthday label comes from Birthday with its hint layout hidden.
                        switch (Type) {
                            case 2:
                                ImageLoader.getInstance().displayImage(pothstring, user_img_poto_img);
                                break;
                            case 3:
                                switch (sexint) {
                                    case 1:
                                        user_sex_text.setText("男");

                                        break;
                                    case 2:
                                        user_sex_text.setText("女");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                String birthdayText = DateTimeUtil.format2String2(Birthday, "yyyy-MM-dd");
                                user_birthday_text.setText(birthdayText);
                                user_birthday_more_lay.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        // On success the nickname and the field that changed are written back to
                        // the cached user.
                        User user = app.getLoginUser();
                        // NickName is written on every successful save, so a nickname changed
                        // through the name fragment reaches the cached user with the next
                        // successful save of any field.
                        user.setNickName(NickName);
                        if (Type == 2) user.setPhotoPath(pothstring);
                        if (Type == 3) user.setSex(sexint);
                        if (Type == 4) user.setBirthday(Birthday);
                        app.setLoginUser(user);
                        // Stores the updated user through TokenSpUtil as well as on the App.
                        TokenSpUtil.saveUser(activity, user);
                    } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        // An expired token sends the user to the login screen instead of showing
                        // the message.
                        goLoginAct(getActivity());
                    } else {
                        ToastUtils.showWarmToastCircle(activity, "" + msg, 0);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Any transport failure shows the same no-network toast as the offline case.
                    ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_takephoto:
                // Both picture options close the chooser dialog before asking for the storage
                // permission; a denied permission does nothing.
                dialog.cancel();
                checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在并且能够写入
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The capture path is the storage root plus the current time in
                            // milliseconds and _temp.jpg, e.g. /…/123456789_temp.jpg. The
                            // _temp.jpg ending is what the cleanup in onActivityResult deletes.
                            file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
                            // From Android N the camera receives a content URI from the
                            // FileProvider instead of a file URI. The authority string must match
                            // the provider declared for the app, and onActivityResult rebuilds the
                            // same expression.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", file) : Uri.fromFile(file));
                            startActivityForResult(intent, PHOTO_GRAPH);
                        } else {
                            Log.i("TestFile",
                                    "SD card is not avaiable/writeable right now.");
                            ToastUtils.showToastShort(activity, "无SD卡，请插入SD卡后再试");
                        }
                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            case R.id.tl_from_phone:
                dialog.cancel();
                checkPermisson(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onAgreePermission() {
                        // A gallery pick comes back under PHOTO_ZOOM, and its data URI is sent to
                        // the crop step next.
                        Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                        startActivityForResult(intent1, PHOTO_ZOOM);
                    }

                    @Override
                    public void onDeniedPermission() {

                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);


                break;
            case R.id.rl_pic_set_cancle:
                dialog.cancel();
                break;
            case R.id.user_img_poto_lay:
                initHeadPicSet();
                break;
            case R.id.user_name_layou:
                // Casts the host activity to UserCenterActivity. The nickname fragment gets the
                // current NickName and this fragment as its target, so its result arrives in
                // onActivityResult under ADD_NAME.
                UserCenterActivity centerActivity = (UserCenterActivity) activity;
                Bundle bundle=new Bundle();
                bundle.putString("NickName",NickName);
                UserAddNameFragment fm = new UserAddNameFragment();
                fm.setTargetFragment(this, ADD_NAME);
                fm.setArguments(bundle);
                centerActivity.showFragment(fm);
                break;
            case R.id.user_text_sex_lay:

                initSexSet();
                break;
            case R.id.user_text_birthday_lay:
                // When no birthday is shown yet, the picker opens on 1980-06-15.
                String bir = user_birthday_text.getText().toString();
                if (StringUtil.isEmpty(bir)) {
                    bir = "1980-06-15";
                }
                setBirthdaydate(bir, "出生日期");
                break;
            default:
                break;
        }
    }

    /**
     * Shows a notice that the birthday can be set only once and, on OK, opens the same birthday
     * picker as the row click.
     */
    private void setaddbir() {
        final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
        View view = DialogUtil.showDialog(activity, R.layout.my_more_updata_dialog, dialog);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        desc.setText("您只有一次设置机会");
        desc.setTextColor(getResources().getColor(R.color.gray_or_blue));
        view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addbirtwo = false;
                String bir = user_birthday_text.getText().toString();
                if (StringUtil.isEmpty(bir)) {
                    bir = "1980-06-15";
                }
                setBirthdaydate(bir, "出生日期");
            }
        });
    }

    //初始化头像部分dialog
    private void initHeadPicSet() {
        View contentView01 = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_head_pic_set, null);
        // Bottom-aligned chooser ten elevenths of the screen wide, e.g. 1080 px gives 981 px after
        // integer division.
        showDialog(contentView01, width * 10 / 11);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        mRl_takePhoto = (RelativeLayout) contentView01
                .findViewById(R.id.rl_takephoto);
        mRl_fromPhone = (RelativeLayout) contentView01
                .findViewById(R.id.tl_from_phone);
        mRl_pic_set_cancle = (RelativeLayout) contentView01
                .findViewById(R.id.rl_pic_set_cancle);
        TextView dialog_head_pic_set_title = (TextView) contentView01.findViewById(R.id.dialog_head_pic_set_title);
        dialog_head_pic_set_title.setText("请选择您的上传方式");


        // The three rows reuse this fragment's onClick, which tells them apart by view id.
        mRl_takePhoto.setOnClickListener(this);
        mRl_fromPhone.setOnClickListener(this);
        mRl_pic_set_cancle.setOnClickListener(this);
    }

    // 设置dialog框的属性
    private void showDialog(View contentView, int widths) {
        // Each call makes a new dialog and overwrites the dialog field; a touch outside closes it.
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.addContentView(contentView, new LayoutParams(widths,
                LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    //弹出出生日期选择开始

    public void setBirthdaydate(String moti, String titletext) {
        String t1 = moti;
        final SelectBirthday birth = new SelectBirthday(activity, t1, titletext);
        birth.showAtLocation((View) view.findViewById(
                R.id.root_view_record_info), Gravity.BOTTOM, 0, 0);
        birth.btn_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker's "0000" result is treated as a date after today and rejected with a
                // toast. Any other value is parsed as yyyy-MM-dd and saved.
                String birthdayText = birth.getAge();
                if (birthdayText.equals("0000")) {
                    ToastUtils.showToastShort(activity, "您所选的日期大于今天！");
                } else {
                    Date date = StringUtil.getDateTime(birthdayText, "yyyy-MM-dd");
                    // One hour is added to the parsed midnight of the chosen day before saving,
                    // e.g. 0 ms becomes 3600000 ms. The value is sent as its decimal text with
                    // type 4.
                    Birthday = date.getTime() + 60 * 60 * 1000;
                    SaveUserInfo(4, Birthday + "");

                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns early on a cancelled result for every request code, ADD_NAME included.
        if (resultCode == NONE) {
            return;
        }

        // 拍照
        if (requestCode == PHOTO_GRAPH) {
            // The camera result is handled before the null-data check because the capture was
            // written to the file rather than into data. The saved file is passed on to the crop
            // activity.
            startPhotoZoom(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", file) : Uri.fromFile(file));
        }

        // From here on the result must carry an intent: a gallery pick needs its URI and a crop
        // result needs its extras.
        if (data == null) {
            return;
        }

        // 读取相册缩放图片
        if (requestCode == PHOTO_ZOOM) {
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTO_RESOULT) {
            dialog.cancel();
            Bundle extras = data.getExtras();
            if (extras != null) {
                // With return-data set, the crop activity returns the cropped bitmap in the data
                // extra, sized by outputX and outputY.
                Bitmap photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);// (0 - 100)压缩文件
                // 压缩截图 删除临时路径

                String path = Environment.getExternalStorageDirectory()
                        .toString();
                File f = new File(path);
                if (f != null) {
                    // Removes every file in the storage root whose name ends in _temp.jpg, the
                    // earlier camera capture included, before the new file is written.
                    File[] listFiles = f.listFiles();
                    for (File fileDel : listFiles) {
                        if (fileDel != null
                                && fileDel.toString().endsWith("_temp.jpg"))
                            fileDel.delete();
                    }
                }

                // The cropped image goes to a fresh _temp.jpg file that the upload reads; the
                // token request starts only after the stream is closed.
                file = new File(Environment.getExternalStorageDirectory() + "/"
                        + System.currentTimeMillis() + "_temp" + ".jpg");
                FileOutputStream iStream;
                try {
                    iStream = new FileOutputStream(file);
                    photo.compress(Bitmap.CompressFormat.PNG, 100, iStream);
                    iStream.close();
                    if (file != null && file.getPath() != null) {
                        //取到七牛的token
                        requestQiniuToken();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == ADD_NAME) {
            //隐藏软键盘
            KeyboardUtil.hintKbTwo(activity);
            if (resultCode == Activity.RESULT_OK) {
                // The name fragment returns the new nickname as the NickName extra. No request is
                // sent for it here; it is shown now and written to the cached user on the next
                // successful SaveUserInfo.
                NickName=data.getStringExtra("NickName");
                user_name_text.setText(NickName);
            }
        }

    }


    /**
     * 请求七牛云 token
     */
    private void requestQiniuToken() {
        // Opens the loading dialog that stays up through the upload and the final save.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.getQiNiuToken(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Status 100 on the token request sends the user to log in. For any
                    // non-zero status the loading dialog is dismissed here.
                    if (status == ApiStatusCode.OK) {
                        // The Response object carries the upload Token and the UrlPrefix that,
                        // joined with the stored key, forms the photo URL.
                        JSONObject object = response.getJSONObject("Response");
                        String qiniuToken = object.optString("Token");
                        String UrlPrefix = object.optString("UrlPrefix");
                        updatePicToQiniu(qiniuToken,UrlPrefix);
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // On failure only the spinner closes; no toast is shown.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    private void updatePicToQiniu(String qiniuToken, final String UrlPrefix) {
        // Files over 512 KB are uploaded in 256 KB chunks, e.g. a 600 KB file goes up as three
        // chunks. The client waits up to 10 seconds to connect and 60 seconds for a response.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024) // 分片上传时，每片的大小
                .putThreshhold(512 * 1024) // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，秒
                .responseTimeout(60) // 服务器响应超时，秒
                .recorder(null) // recorder分片上传时，已上传片记录器
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // A null key leaves the stored name to the service, which returns it in the response's key
        // field.
        String file_key = null;
        uploadManager.put(file, file_key, qiniuToken
                , new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        // The new URL is UrlPrefix followed by the returned key, e.g. prefix
                        // "img/" and key "abc" give "img/abc". It is saved with type 2, whose
                        // handler shows the image and whose onFinish closes the spinner.
                        if (info.isOK()) {

                            String backcllkey = response.optString("key");
                            pothstring = UrlPrefix + backcllkey;
                            SaveUserInfo(2, pothstring);
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showWarmBottomToast(getActivity(), info.toString(), 150);
                        }
                    }
                }, null
        );
    }

    //裁切拍照进行的图片
    public void startPhotoZoom(Uri uri) {
        // Starts the crop activity with a square 1:1 frame and an 80 by 80 output returned inline.
        // The read grant lets it open a FileProvider URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }


}
