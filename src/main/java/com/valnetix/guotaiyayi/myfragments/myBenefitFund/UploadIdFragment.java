/*
 * Lets the user photograph the front and back of an identity card and uploads each photo to Qiniu
 * cloud storage. For the front side only, it also sends the stored image's URL to a
 * card-recognition endpoint, whose reply fills the name, birthday, address, card number and gender
 * fields. Control runs from the camera result, through re-encoding into the shared file, a token
 * request and the upload, to either recognition (front) or direct display (back). The side is read
 * from flag when the upload completes, so it is set by the last tap before the photo comes back.
 * The confirm button hands both stored URLs and the recognized fields to the target fragment and
 * pops this one.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.base.ConfigManager;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.myBenefitFund.ApplyBenefitFundActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BitmapHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.PermissionHelper;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadIdFragment extends BaseFragment implements OnClickListener {
    public static final String TAG = UploadIdFragment.class.getSimpleName();
    /**
     * Front-side views. The scan area is hidden and the preview image shown only after recognition
     * accepts the front photo; tapping the scan area or the modify area starts a new capture with
     * flag set to 1.
     */
    @InjectView(R.id.add_relay_relay)
    private RelativeLayout add_relay_relay;//扫描
    @InjectView(R.id.add_text_view_text)
    private TextView add_text_view_text;
    @InjectView(R.id.img_add_sucson_item)
    private ImageView img_add_sucson_item;
    @InjectView(R.id.add_unpload_item_succer)
    private LinearLayout add_unpload_item_succer;
    @InjectView(R.id.add_upload_sucree)
    private RelativeLayout add_upload_sucree;//修改
    @InjectView(R.id.idc_string_add_btn)
    private Button idc_string_add_btn;//确定
    //反面扫描
    @InjectView(R.id.add_relay_relay2)
    private RelativeLayout add_relay_relay2;//扫描
    @InjectView(R.id.add_text_view_text2)
    private TextView add_text_view_text2;
    /**
     * Back-side counterparts of the views above. A successful back upload shows this preview
     * directly, with no recognition step.
     */
    @InjectView(R.id.img_add_sucson_item2)
    private ImageView img_add_sucson_item2;
    @InjectView(R.id.add_unpload_item_succer2)
    private LinearLayout add_unpload_item_succer2;
    @InjectView(R.id.add_upload_sucree2)
    private RelativeLayout add_upload_sucree2;//修改
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;

    Activity activity;
    UploadIdFragment uploadfragment;
    App app;
    /**
     * Screen width in pixels, read once in onInitView from the default display.
     */
    private int width;
    Bundle bundle;
    private RelativeLayout mRl_pic_set_cancle;
    private RelativeLayout mRl_takePhoto;
    private RelativeLayout mRl_fromPhone;
    private Dialog dialog;
    /**
     * Shared temporary JPEG. UploadCertificate creates it for the camera, startPhotoZoom
     * overwrites it with the re-encoded photo, and updatePicToQiniu uploads and then deletes it;
     * starting a new capture reassigns it to a new timestamped name.
     */
    private File file;
    /**
     * NONE has the same value as Activity.RESULT_CANCELED (0), and onActivityResult compares the
     * result code against it.
     */
    private static final int NONE = 0;
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    Dialog loadingDialog;
    Dialog dialog1;
    /**
     * Full URL of the latest upload: UrlPrefix followed by the key the storage service returned.
     * The recognition callback reads this field when its reply arrives, not when the request was
     * sent.
     */
    public String pothstring = "";
    private int type = 1;
    private String IdcFrontPath = ""; //身份证的正面返回路径
    private String IdcBackPath = "";  //身份证的反面返回路径
    /**
     * These two are set only when a side is accepted. The confirm button and onBackPressed check
     * them for emptiness.
     */
    private String ChooseIdcFrontPath = "";  //身份证正面图片地址
    private String ChooseIdcBackPath = "";  //身份证反面图片地址
    /**
     * 1 means front and 2 means back. In updatePicToQiniu, any value other than 1 takes the
     * back-side branch.
     */
    private int flag = 1;

    /**
     * Recognized front-side fields. They stay null until a recognition reply carries all five as
     * nonempty values, and they are copied into the result Intent on confirm.
     */
    private String birthday;
    private String name;
    private String address;
    private String id_card_number;
    private String gender;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.upload_id_fragment;
    }

    int statusCode = 0;
    private int CheckStatus;
    /**
     * Each message this handler receives toggles the soft keyboard through controlKeyboard.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            controlKeyboard(getActivity());
        }
    };

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        uploadfragment = this;
        app = (App) activity.getApplication();
        bundle = getArguments();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        add_upload_sucree2.setOnClickListener(this);
        add_upload_sucree.setOnClickListener(this);
        add_relay_relay.setOnClickListener(this);
        add_relay_relay2.setOnClickListener(this);
        idc_string_add_btn.setOnClickListener(this);

        titleBar.setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 拍照上传证件
     */
    public void UploadCertificate() {
        // The camera starts only after write access to external storage is granted; if it is
        // denied, nothing happens.
        checkPermisson(new PermissionHelper.OnPermissionListener() {
            @Override
            public void onAgreePermission() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name is the current time in milliseconds plus _temp.jpg, in the external
                // storage root. The PHOTO_RESOULT branch uses that same suffix to find old
                // captures to delete.
                file = new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "_temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, "com.valnetix.guotaiyayi.fileprovider", file) : Uri.fromFile(file));
                startActivityForResult(intent, PHOTO_GRAPH);
            }

            @Override
            public void onDeniedPermission() {
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result (0) ends handling here for every request code.
        if (resultCode == NONE) {
            return;

        }
        if (requestCode == PHOTO_GRAPH) {
            //如果成功拍出照片，返回值是-1,如果按了回退键返回值是0
            if (resultCode == Activity.RESULT_OK) {
                if (file != null && file.getPath() != null) {
                    Log.e("now", "拍照file:" + file.toString());
                    // Uri.fromFile is enough here on every version, because the URI is only opened
                    // inside this app by decodeUriAsBitmap.
                    startPhotoZoom(Uri.fromFile(file));

                } else {
                    ToastUtil.show("拍摄照片失败，请重新拍摄");
                }
            }
        }
        // The remaining branches need the returned Intent. PHOTO_ZOOM passes its URI through the
        // same re-encode path, and PHOTO_RESOULT reads a bitmap from the "data" extra.
        if (data != null) {
            if (requestCode == PHOTO_ZOOM) {
                startPhotoZoom(data.getData());
            }
            if (requestCode == PHOTO_RESOULT) {
                dialog.cancel();
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    String path = Environment.getExternalStorageDirectory().toString();
                    File f = new File(path);
                    if (f != null) {
                        // Deletes every file ending in _temp.jpg in the storage root before a
                        // fresh file is written, which clears earlier captures.
                        for (File fileDel : f.listFiles()) {
                            if (fileDel != null && fileDel.toString().endsWith("_temp.jpg")) {
                                fileDel.delete();
                            }
                        }
                    }

                    file = new File(Environment.getExternalStorageDirectory() + "/"
                            + System.currentTimeMillis() + "_temp.jpg");
                    try {
                        BufferedOutputStream bos;

                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        FileOutputStream iStream = new FileOutputStream(file);
                        // This path encodes at quality 100, while startPhotoZoom uses 50.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                        bos.flush();
                        bos.close();
                        iStream.close();
                        if (file != null && file.getPath() != null) {
                            //向七牛上传的代码
                            requestQiniuToken();
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetches an upload token and a URL prefix using the logged-in user's headers. Status OK
     * passes both on to updatePicToQiniu; a token timeout broadcasts the action string below; any
     * other status shows the server's Message.
     */
    private void requestQiniuToken() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // With no network, the loading dialog opened by startPhotoZoom is closed and a toast
        // shown, so no upload starts.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            hidenLoadingDialog();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            ApiService.getInstance();
            ApiService.service.getQiNiuToken(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {


                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The reply has Meta.Status and Meta.Message, plus Token and UrlPrefix under
                    // Response on success. A missing Meta, Message or Status throws JSONException
                    // out of onData.
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    if (status == ApiStatusCode.OK) {
                        JSONObject object = response.getJSONObject("Response");
                        String qiniuToken = object.optString("Token");
                        String UrlPrefix = object.optString("UrlPrefix");
                        updatePicToQiniu(qiniuToken, UrlPrefix);
                    } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                        hidenLoadingDialog();
                        Intent intent2 = new Intent();
                        intent2.setAction("com.valnetix.gukedayisheng.push.GkdysDialogReceiver.dialog");
                        getActivity().sendBroadcast(intent2);
                    } else {
                        hidenLoadingDialog();
                        ToastUtils.showWarmBottomToast(getActivity(), msg, 150);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Closes the loading dialog for a failed token request, so the capture can be
                    // retried.
                    hidenLoadingDialog();
                    ToastUtils.showWarmBottomToast(getActivity(), getActivity().getResources().getString(R.string.network_status_no_network_error), 150);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    private void updatePicToQiniu(final String qiniuToken, final String UrlPrefix) {
        // Files above 512 KiB are sent in 256 KiB chunks, and smaller ones in a single request.
        // For example, a 600 KiB JPEG goes up as three chunks of 256, 256 and 88 KiB. The timeouts
        // are in seconds.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // With a null key the name is left to the service; the name it chose is read back from res
        // as "key".
        String key = null;   //七牛的key
        String token = qiniuToken;
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    // The local copy is deleted as soon as the upload succeeds, before either
                    // branch runs.
                    BitmapHelper.deleteFile(file.getPath());
                    String backcllkey = res.optString("key");
                    pothstring = UrlPrefix + backcllkey;
                    if (flag == 1) {
                        try {
                            // Recognition receives a copy scaled to 700 px wide through the
                            // imageMogr2 query instead of the full-size upload.
                            ncHttpClientPost(pothstring + "?imageMogr2/thumbnail/700x");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        hidenLoadingDialog();
                        // The trailing > in the thumbnail spec shrinks the image only when it is
                        // larger than 400x500.
                        ImageUILUtils.displayImage(pothstring + "?imageMogr2/thumbnail/400x500>", img_add_sucson_item2);
                        ChooseIdcBackPath = pothstring;
                        img_add_sucson_item2.setVisibility(View.VISIBLE);
                        add_relay_relay2.setVisibility(View.GONE);
                        add_unpload_item_succer2.setVisibility(View.GONE);
                    }

                    Log.e("now", "上传图片成功：" + pothstring);
                } else {
                    // A failed upload closes the loading dialog and leaves the side's previous
                    // state unchanged.
                    hidenLoadingDialog();
                    ToastUtils.showWarmBottomToast(getActivity(), "上传图片失败", 150);
                }
            }
        }, null);
    }

    public void ncHttpClientPost(String imgurl) {
        // With false, loopj's default SSL socket factory is kept; 80 and 443 are the HTTP and
        // HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The recognition host comes from the app config; the path is appended here.
        String url = ConfigManager.getInstance().getConfig().idCardApiUrl + "/cardpp/v1/ocridcard";
        RequestParams params = new RequestParams();
        params.put("api_key", "YOUR_API_KEY");
        params.put("api_secret", "YOUR_API_SECRET");
        // The recognition service downloads the image itself from this URL, so the upload has to
        // be publicly readable under UrlPrefix.
        params.put("image_url", imgurl);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("now", statusCode + "HttpPost方式请求成功，返回数据如下：" + response);
                // The reply is read into locals, so a rejected image leaves the fields of the
                // last accepted front side in place.
                String birthday = null;
                String name = null;
                String address = null;
                String id_card_number = null;
                String gender = null;
                try {
                    JSONArray responseObj = response.getJSONArray("cards");
                    // Only the first recognized card is used. When the list is empty, the fields
                    // stay empty.
                    if (responseObj != null && responseObj.length() > 0) {
                        JSONObject jsonObject = responseObj.getJSONObject(0);
                        birthday = jsonObject.getString("birthday");
                        // The side value is read but not kept. A reply without side still throws
                        // and stops parsing at this point.
                        jsonObject.getString("side");
                        name = jsonObject.getString("name");
                        address = jsonObject.getString("address");
                        id_card_number = jsonObject.getString("id_card_number");
                        gender = jsonObject.getString("gender");

                    }
                } catch (JSONException e1) {
                    // After a parse error at least one local is still null, so the checks below
                    // also reject the card.
                    e1.printStackTrace();
                    ToastUtil.show("身份证正面无法识别，请重新上传");
                }
                // All five fields must be nonempty. The first empty one shows the message, and
                // nothing is stored or displayed.
                if (StringUtil.isEmpty(birthday)) {
                    ToastUtil.show("身份证正面无法识别，请重新上传");
                } else if (StringUtil.isEmpty(name)) {
                    ToastUtil.show("身份证正面无法识别，请重新上传");
                } else if (StringUtil.isEmpty(address)) {
                    ToastUtil.show("身份证正面无法识别，请重新上传");
                } else if (StringUtil.isEmpty(id_card_number)) {
                    ToastUtil.show("身份证正面无法识别，请重新上传");
                } else if (StringUtil.isEmpty(gender)) {
                    ToastUtil.show("身份证正面无法识别，请重新上传");
                } else {
                    // Only at this point are the fields, the front URL and the front preview
                    // committed.
                    UploadIdFragment.this.birthday = birthday;
                    UploadIdFragment.this.name = name;
                    UploadIdFragment.this.address = address;
                    UploadIdFragment.this.id_card_number = id_card_number;
                    UploadIdFragment.this.gender = gender;
                    ImageUILUtils.displayImage(pothstring + "?imageMogr2/thumbnail/400x500>", img_add_sucson_item);
                    ChooseIdcFrontPath = pothstring;
                    img_add_sucson_item.setVisibility(View.VISIBLE);
                    add_relay_relay.setVisibility(View.GONE);
                    add_unpload_item_succer.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                    Log.e("now", "HttpPost方式请求失败" + statusCode);
                ToastUtil.show("身份证正面无法识别，请重新上传");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.show("身份证正面无法识别，请重新上传");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.show("身份证正面无法识别，请重新上传");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hidenLoadingDialog();
                Log.e("now", "HttpPost方式请求结束");
            }
        });
    }

    /**
     * 压缩图片并上传
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // The loading dialog opened here stays up through the token request, the upload and, for
        // the front side, recognition. The upload callback or recognition's onFinish closes it;
        // an unreadable photo or a failed token request closes it at once.
        showLoadingDialog(activity);
        // Decodes the photo at full size from the content resolver.
        Bitmap photo = decodeUriAsBitmap(uri);
        // An unreadable photo closes the dialog at once, and no token is requested.
        if (photo == null) {
            hidenLoadingDialog();
            ToastUtil.show("拍摄照片失败，请重新拍摄");
            return;
        }
        try {
            BufferedOutputStream bos;
            // Overwrites the same file the camera produced, now at JPEG quality 50, so only the
            // re-encoded bytes are uploaded.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            FileOutputStream iStream = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
            bos.close();
            iStream.close();
            if (file != null && file.getPath() != null) {
                //向七牛上传的代码
                requestQiniuToken();
            } else {
                ToastUtil.show("拍摄照片失败，请重新拍摄");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the URI cannot be opened or when BitmapFactory cannot decode the stream.
     * startPhotoZoom treats both cases as a failed capture.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Shows the view at the given width in the dialog field, which can be dismissed by tapping
     * outside. This is the dialog the PHOTO_RESOULT branch cancels.
     */
    private void showDialog(View view, int width) {
        dialog = new Dialog(getActivity(), R.style.NormalDialog2);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
     */
    public static void controlKeyboard(Context context) {
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The loading dialog the capture flow tracks. hidenLoadingDialog nulls it after dismissing, so
     * later calls from other callbacks do nothing.
     */
    private Dialog mDialog = null;

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity's static reference points at this fragment while it is started or resumed.
        // onPause and onDestroy clear it, so the activity reaches the fragment only while it is in
        // the foreground.
        ApplyBenefitFundActivity.setUploadIdFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here, and set again in onResume when the fragment returns.
        ApplyBenefitFundActivity.setUploadIdFragment(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ApplyBenefitFundActivity.setUploadIdFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplyBenefitFundActivity.setUploadIdFragment(null);
    }

    public void onBackPressed() {
        // If either side has been accepted, the user is asked before leaving; otherwise the
        // fragment pops at once.
        if (!StringUtil.isEmpty(ChooseIdcFrontPath)) {
            serverSer();
        } else if (!StringUtil.isEmpty(ChooseIdcBackPath)) {
            serverSer();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 继续 (continue) only closes the prompt and stays here. 放弃 (abandon) closes it and pops this
     * fragment, which drops the accepted URLs and fields.
     */
    private void serverSer() {
        dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
        View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
        dialog_ok.setText("继续");
        TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
        dialog_cancle.setText("放弃");
        title.setText("是否放弃当前操作?");
        dialog_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        dialog_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //扫描
            case R.id.add_relay_relay:
            case R.id.add_upload_sucree:
                // The empty scan area and the modify area of a side set the same flag, so
                // re-taking a side follows the same path as the first capture.
                flag = 1;
                UploadCertificate();
                break;
            case R.id.add_relay_relay2:
            case R.id.add_upload_sucree2:
                flag = 2;
                UploadCertificate();
                break;
            //确定
            case R.id.idc_string_add_btn:
                // Both sides must be accepted before confirming, and the same message is shown for
                // either one.
                if (StringUtil.isEmpty(ChooseIdcFrontPath)) {
                    ToastUtil.show("请上传身份证");
                    return;
                }
                if (StringUtil.isEmpty(ChooseIdcBackPath)) {
                    ToastUtil.show("请上传身份证");
                    return;
                }
                // Without a target fragment, nothing is returned and this fragment stays on
                // screen.
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("IdcFrontPath", ChooseIdcFrontPath);
                    intent.putExtra("IdcBackPath", ChooseIdcBackPath);
                    intent.putExtra("birthday", birthday);
                    intent.putExtra("name", name);
                    intent.putExtra("address", address);
                    intent.putExtra("id_card_number", id_card_number);
                    intent.putExtra("gender", gender);

                    // The result is delivered by calling the target's onActivityResult directly.
                    // The recognized fields come from the front side.
                    getTargetFragment().onActivityResult(applyBenefitFundFragment.REQUEST_ID, Activity.RESULT_OK, intent);
                    // Popped only after the target has received the result.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }

    }
}
