/*
 * Shows one health-record photo full screen and lets the user delete it or change its category,
 * then reports the outcome to the target fragment. onInitView reads the photo path, category and
 * position from the arguments and loads the image into a PhotoView behind a loading dialog. The
 * deilType flag picks the path: when set, delete and reclassify go to the server first; otherwise
 * they change local state only. Every exit ends in a result Intent with request code 1092, sent by
 * setResult or, if that never ran, by onDestroy. The isdeliint field is the state both paths
 * share, so only one result goes out.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.AddHealthReGridAdapterTWO;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.PhotoView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemPhotoDetailsFragment extends BaseFragment implements
        View.OnClickListener {

    public static final String TAG = ItemPhotoDetailsFragment.class.getSimpleName();
    @InjectView(R.id.img_big_photo)
    private PhotoView img_big_photo;
    @InjectView(R.id.item_photo_details_more_back)
    private ImageView iv_back;
    @InjectView(R.id.photo_layout_sort)
    private LinearLayout photo_layout_sort;
    @InjectView(R.id.photo_text_sort)
    private TextView photo_text_sort;
    @InjectView(R.id.item_photo_details_more_done)
    private ImageView tv_done;
    /**
     * Loading dialog for the image download only; it is nulled after dismissal so a second finish
     * callback does nothing.
     */
    private Dialog mDialog = null;
    /**
     * po and ii are read from the arguments and returned unchanged in every result Intent; id and
     * ParentId are read only when deilType is true and are then passed to the server calls.
     */
    private int po, ii, id, ParentId;
    private String SelectPath, typeString, PhotoType;
    private Activity activity;
    private int width;
    private int typeID = 0;
    /**
     * True when the photo belongs to a saved record, so delete and category changes are sent to
     * the server; false means changes are only reported back to the caller.
     */
    private boolean deilType = false;
    App app;
    Dialog dialog1;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.item_photo_details_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // The activity and App are cached here because the dialogs and the network callbacks use
        // them later.
        activity = getActivity();
        app = (App) activity.getApplication();
        // Replaces the empty list made at field initialisation with the category list held by App;
        // the category dialog and its confirm listener both read this list.
        PhotoTypedatas = App.getPhotoTypedatas();
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // Screen width in pixels, kept only to size the category dialog.
        width = wm.getDefaultDisplay().getWidth();
        iv_back.setOnClickListener(this);
        tv_done.setOnClickListener(this);
        // The arguments are required; getInt returns 0 and getString returns null for any key the
        // caller left out.
        Bundle b = getArguments();
        po = b.getInt("po");
        ii = b.getInt("ii");
        PhotoType = b.getString("PhotoType");
        // When no category name is passed, the label keeps the text from the layout.
        if (!StringUtil.isEmpty(PhotoType)) {
            photo_text_sort.setText(PhotoType);
        }
        SelectPath = b.getString("SelectPath");
        deilType = b.getBoolean("deilType");
        if (deilType) {
            id = b.getInt("id");
            ParentId = b.getInt("ParentId");
            // DetailType 1 hides the delete button, leaving the photo view-only as far as deleting
            // goes.
            if (b.getInt("DetailType") == 1) {
                tv_done.setVisibility(View.INVISIBLE);
            } else {
                photo_layout_sort.setOnClickListener(this);
            }
        }
        photo_layout_sort.setOnClickListener(this);
        if (!StringUtil.isEmpty(SelectPath)) {
            // Each of the three ending callbacks hides the dialog that onLoadingStarted showed, so
            // a failed or cancelled load does not leave it on screen.
            ImageLoader.getInstance().displayImage(SelectPath, img_big_photo,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View imageView) {
                            showLoadingDialog(activity);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View imageView,
                                FailReason failReason) {
                            hidenLoadingDialog();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View imageView,
                                Bitmap loadedImage) {
                            hidenLoadingDialog();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View imageView) {
                            hidenLoadingDialog();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_photo_details_more_back:
                // Result code 1 means the user went back without deleting.
                setResult(1);
                break;
            case R.id.item_photo_details_more_done:
                // Only opens the confirmation dialog; nothing is deleted until its OK button is
                // pressed.
                done();
                break;
            case R.id.photo_layout_sort:
                // Passes the current category name so the adapter can mark it in the grid.
                showDialog_Layout(activity, PhotoType);
                break;
        }
    }

    private void showLoadingDialog(Context context) {
        // Replaces any earlier reference, so only the most recent loading dialog can be hidden by
        // hidenLoadingDialog.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void done() {
        // Held in a field so the button listeners below can dismiss it.
        dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
        View view = DialogUtil.showDialog(getActivity(), R.layout.dialog_my_class_delete, dialog1);
        ((TextView) view.findViewById(R.id.tv_dialog_mes_title)).setText("确认删除该图片吗？");
        view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
        view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        if (deilType) {
                            // The batch-delete call takes detail ids as a String, so the single id
                            // is sent as its decimal text; the result is only sent once the server
                            // answers OK.
                            MedicalRecordDeleteBath(ParentId, id + "");
                        } else {
                            // Result code 2 tells the caller to remove the photo itself, since
                            // nothing was stored on the server.
                            setResult(2);
                        }
                    }
                });
    }

    private Dialog dialog;

    /**
     * Builds a grid of every category from PhotoTypedatas; the confirm row reads the user's choice
     * back from the same adapter.
     */
    private void showDialog_Layout(Context context, String PhotoType) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_imgsort_layout, null);
        GridView img_sort_gridView = (GridView) contentView.findViewById(R.id.img_sort_gridView);
        LinearLayout item_queren = (LinearLayout) contentView.findViewById(R.id.item_queren);
        AddHealthReGridAdapterTWO adapter = new AddHealthReGridAdapterTWO(
                context, PhotoTypedatas, PhotoType);
        img_sort_gridView.setAdapter(adapter);
        item_queren.setOnClickListener(new item_querenListener(context, adapter));
        // The dialog takes seven eighths of the screen width, for example 1080 px gives 1080 * 7 /
        // 8 = 945 px.
        ItemPhotoDetailsFragment.this.showDialog(context, contentView,width * 7 / 8);
    }

    private void showDialog(Context context, View contentView, int width) {
        // Stored in the dialog field so item_querenListener can close it after the choice is
        // applied.
        dialog = new Dialog(context, R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Applies the category chosen in the grid: each entry the adapter marks with isstates 1
     * becomes the new typeID and PhotoType, and the new type is either shown at once or sent to
     * the server first.
     */
    public class item_querenListener implements View.OnClickListener {
        Context context;
        AddHealthReGridAdapterTWO adapter;
        public item_querenListener(Context context,AddHealthReGridAdapterTWO adapter) {
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            List<PhotoTypeBean> photodatas = adapter.getPhotoTypedatas();
            // Indexes both lists with the same j up to PhotoTypedatas.size(), so the adapter's
            // list must be at least that long and in the same order.
            for (int j = 0; j < PhotoTypedatas.size(); j++) {
                // If more than one entry is marked, each is applied in turn; the last one wins the
                // fields, and with deilType one request goes out for each.
                if (photodatas.get(j).getIsstates() == 1) {
                    typeID = PhotoTypedatas.get(j).getID();
                    PhotoType = PhotoTypedatas.get(j).getPhotoType();
                    // For a saved record the label only changes once the server answers OK.
                    if (deilType) {
                        MedicalRecordSetPhotoType(id, typeID, PhotoType);
                    } else {
                        photo_text_sort.setText(PhotoType);
                    }
                }
            }
            // Closes the dialog whether or not any entry was marked.
            dialog.cancel();
        }
    }

    /**
     * 3 is the marker for no result sent yet; setResult overwrites it with 0, 1 or 2, and
     * onDestroy checks for it.
     */
    int isdeliint = 3;

    /**
     * 设置返回结果码
     */
    protected void setResult(int isdeli) {
        // Codes: 0 deleted on the server, 1 back pressed, 2 delete local only. The code is stored
        // before the target check, so even with no target onDestroy will not send a result later.
        isdeliint = isdeli;
        if (getTargetFragment() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("po", po);
        intent.putExtra("ii", ii);
        intent.putExtra("typeID", typeID);
        intent.putExtra("PhotoType", PhotoType);
        intent.putExtra("isdeli", isdeli);
        // Always RESULT_OK; the caller must use request code 1092 and the isdeli extra to tell the
        // cases apart.
        getTargetFragment().onActivityResult(
                1092, Activity.RESULT_OK,
                intent);
        // Closes this fragment; since isdeliint is no longer 3, onDestroy sends no second result.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * One loading dialog shared by the three server calls; each call dismisses the one before it
     * and then builds a new one.
     */
    Dialog loadingDialog;

    /**
     * 修改图片分类
     *
     * @param Id
     * @param Type
     * @param photoType
     */
    public void MedicalRecordSetPhotoType(int Id, int Type, final String photoType) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity()); // 构造
        // With no network the request is skipped, a toast is shown and the new dialog is dismissed
        // at once.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(),
                    R.string.network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            ApiService.getInstance().service.MedicalRecordSetPhotoType(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), Id, Type,
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // The reply must hold a Meta object with Message and Status, or
                            // getJSONObject and getInt throw JSONException.
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == ApiStatusCode.OK) {
                                // Shows the PhotoType field, which the confirm listener set before
                                // this request started.
                                photo_text_sort.setText(PhotoType);
                            } else {
                                ToastUtils.showToastShort(activity, msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            // Any HTTP failure is reported with the same no-network message,
                            // whatever statusCode holds.
                            ToastUtils.showToastLong(getActivity(),
                                    R.string.network_status_no_network_error);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * 批量删除病历图片
     *
     * @param ParentId
     * @param MedicalRecordDetailId
     */
    public void MedicalRecordDeleteBath(int ParentId, String MedicalRecordDetailId) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity()); // 构造
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(),
                    R.string.network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            ApiService.getInstance().service.MedicalRecordDeleteBath(
                    HeaderUtil.getHeader(activity, app.getLoginUser()), ParentId,
                    MedicalRecordDetailId, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == ApiStatusCode.OK) {
                                // Result code 0 is sent only after the server confirms the delete,
                                // and it also closes the fragment.
                                setResult(0);
                            } else {
                                ToastUtils.showToastShort(activity, msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            ToastUtils.showToastLong(getActivity(),
                                    R.string.network_status_no_network_error);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * 图片分类列表
     */
    List<PhotoTypeBean> PhotoTypedatas = new ArrayList<PhotoTypeBean>();

    /**
     * Fetches the category list from the server and appends one PhotoTypeBean per entry of the
     * Response array to PhotoTypedatas. The list is never cleared first, so calling this again
     * adds each category once more.
     */
    private void GetMedicalRecordPhotoType() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity()); // 构造
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastLong(getActivity(),
                    R.string.network_status_no_network_error);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {
            ApiService.getInstance().service.GetMedicalRecordPhotoType(
                    HeaderUtil.getHeader(activity, app.getLoginUser()),
                    new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response)
                                throws JSONException {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            // A non-OK status shows the server's message and leaves the list as it
                            // was.
                            if (status == ApiStatusCode.OK) {

                                JSONArray morning = response.getJSONArray("Response");
                                // A missing or empty Response array adds nothing; getJSONArray
                                // throws if the key is absent.
                                if (morning != null && morning.length() > 0) {
                                    for (int j = 0; j < morning.length(); j++) {
                                        // each entry maps the type id (key) to its name (value)
                                        JSONObject typeEntry = morning.getJSONObject(j);
                                        Iterator<?> it = typeEntry.keys();
                                        String typeName = "";
                                        String typeKey = null;
                                        // Every value in the entry is appended to the name, and
                                        // the id comes from the last key read, so each entry is
                                        // expected to hold one pair, for example {"5":"CT"}
                                        // becomes id 5 and type CT. An empty entry leaves typeKey null
                                        // and parseInt throws.
                                        while (it.hasNext()) {
                                            typeKey = it.next().toString();
                                            typeName += typeEntry.getString(typeKey);
                                        }
                                        PhotoTypeBean stm = new PhotoTypeBean();
                                        stm.setID(Integer.parseInt(typeKey));
                                        stm.setPhotoType(typeName);
                                        PhotoTypedatas.add(stm);
                                    }
                                }
                            } else {
                                ToastUtils.showToastShort(activity, msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            ToastUtils.showToastLong(getActivity(),
                                    R.string.network_status_no_network_error);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // The payload below matches setResult except that isdeli stays 3, and the back stack is
        // not popped because the fragment is already closing.
        super.onDestroy();
        // no explicit result was set, so report the current state back on close
        if (isdeliint == 3 && getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("po", po);
            intent.putExtra("ii", ii);
            intent.putExtra("typeID", typeID);
            intent.putExtra("PhotoType", PhotoType);
            intent.putExtra("isdeli", isdeliint);
            getTargetFragment().onActivityResult(
                    1092, Activity.RESULT_OK,
                    intent);
        }
    }
}
