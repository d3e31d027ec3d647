/*
 * Shows the details of one help-application record. The record ID comes from the hosting
 * activity's Intent extra "ID". One ApiService request fetches the record, and Gson parses its
 * JSON "Response" object into a HelpTragetInfoBean whose fields fill the text views, toggle the
 * optional sections and, when ID-card photos exist, feed a two-item photo grid. onInitView must
 * call titlebar before GetHelpApplyRecordDetail, because titlebar sets ID and creates
 * photoAdapter, and both the request and its callback use them. The photoBeen list is shared by
 * the grid adapter and the item click handler, which copies it into Bimp.tempSelectBitmap before
 * opening GalleryActivity.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.valnetix.guotaiyayi.myadapters.ApplyBFHelpPhotoAdapter;
import com.valnetix.guotaiyayi.mybeans.ApplyBFHelpPhotoBean;
import com.valnetix.guotaiyayi.mybeans.HelpTragetInfoBean;
import com.valnetix.guotaiyayi.mybeans.ImageItem;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.GalleryActivity;
import com.valnetix.guotaiyayi.utils.Bimp;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.MyGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyTragetDetailFragment extends BaseFragment implements View.OnClickListener {
    public final static String TAG = ApplyTragetDetailFragment.class.getSimpleName();

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;

    /**
     * Both are cached in onInitView; app supplies the logged-in user that HeaderUtil turns into
     * the request header.
     */
    Activity activity;
    App app;
    @InjectView(R.id.detail_name_text)
    private TextView detail_name_text;
    @InjectView(R.id.detail_idcard_text)
    private TextView detail_idcard_text;
    @InjectView(R.id.detail_sex_text)
    private TextView detail_sex_text;
    @InjectView(R.id.detail_phone_text)
    private TextView detail_phone_text;
    @InjectView(R.id.detail_targtype_text)
    private TextView detail_targtype_text;
    @InjectView(R.id.detail_prov_text)
    private TextView detail_prov_text;
    @InjectView(R.id.detail_dissd_text)
    private TextView detail_dissd_text;
    @InjectView(R.id.detail_reason_text)
    private TextView detail_reason_text;
    @InjectView(R.id.kangfu_lay_st)
    private LinearLayout kangfu_lay_st;
    @InjectView(R.id.huli_lay_st)
    private LinearLayout huli_lay_st;
    @InjectView(R.id.detail_ishelp_layou)
    private LinearLayout detail_ishelp_layou;
    @InjectView(R.id.rejreason_text)
    private TextView rejreason_text;
    @InjectView(R.id.popht_lay)
    private LinearLayout popht_lay;

    @InjectView(R.id.detail_list_traget_gridView)
    private MyGridView detail_list_traget_gridView;
    private ApplyBFHelpPhotoAdapter photoAdapter;

    /**
     * Record ID read from the Intent extra "ID" in titlebar; if the extra is absent it stays 0 and
     * the request is sent with 0.
     */
    int ID=0;


    /**
     * Last record parsed from a successful response; each new response replaces it.
     */
    private HelpTragetInfoBean helpTragetInfoBean;

    /**
     * rlLoading is the overlay as a whole; the callbacks show rlLoading0 inside it while a request
     * runs and rlLoading60 after a failure.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.apply_traget_detail_fragment;
    }


    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // activity must be set before titlebar runs, because the photo adapter is built with it
        // there.
        activity=getActivity();
        app= (App)activity.getApplication();

        titlebar();
        initLoadingUi();
        GetHelpApplyRecordDetail(ID);
    }

    /**
     * Plays the ball GIF in ivLoading; DiskCacheStrategy.SOURCE makes Glide keep the original
     * resource data in its disk cache rather than transformed results.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
    }

    /**
     * Besides the back button, this reads the record ID and wires up the photo grid, so it has to
     * run before the detail request.
     */
    private void titlebar(){
        ID=getActivity().getIntent().getIntExtra("ID", 0);
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // The adapter starts with the empty field list; onData later hands it a fresh list through
        // setPhotoBeen.
        photoAdapter = new ApplyBFHelpPhotoAdapter(activity, photoBeen);
        detail_list_traget_gridView.setAdapter(photoAdapter);
        detail_list_traget_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The shared static list is cleared first so the gallery gets only this record's
                // photos, in grid order, and nothing left over from an earlier screen.
                Bimp.tempSelectBitmap.clear();
                for(int i=0;i<photoBeen.size();i++){
                    ImageItem imageItem=new ImageItem();
                    imageItem.setImagePath(photoBeen.get(i).getPhotoString());
                    imageItem.setUpdatype(0);
                    imageItem.setImageId("");
                    Bimp.tempSelectBitmap.add(imageItem);
                }
                Intent intent = new Intent();
                intent.putExtra("position", "4");
                // "position" always carries the string "4", while "ID" carries the tapped grid
                // index, e.g. tapping the second (back-side) photo sends ID 1.
                intent.putExtra("ID", position);
                intent.setClass(getActivity(),
                        GalleryActivity.class);
                startActivityForResult(intent,GALLERYACTIVI);
            }
        });

    }

    /**
     * The initializer runs at construction, so the list is non-null when titlebar uses it even
     * though it is declared later. The click handler reads this field at tap time, so it sees the
     * list that onData assigns.
     */
    List<ApplyBFHelpPhotoBean> photoBeen=new ArrayList<>();


    /**
     * Request code passed with the GalleryActivity launch.
     */
    private static final int GALLERYACTIVI = 0x325;


    @Override
    public void onClick(View v) {
        switch(v.getId()){

        }

    }

    /**
     * Builds the header from the current login user and requests record Id. The callbacks drive
     * the loading overlay and, on success, fill every detail view from one parsed bean.
     */
    public void GetHelpApplyRecordDetail(int Id) {
        ApiService.getInstance();
        ApiService.service.GetHelpApplyRecordDetail(HeaderUtil.getHeader(activity, app.getLoginUser()),
                Id,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Meta is required, because getJSONObject throws JSONException when it is
                        // absent. optJSONObject turns a missing Response into null, and the views
                        // are then left unchanged.
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONObject responseObj = response.optJSONObject("Response");
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        // The overlay is hidden before the status is checked, so a non-OK status
                        // ends with the server's Meta Message toasted over the plain layout.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            if (responseObj != null) {
                                String responseObjStr =  responseObj.toString();

                                if (!StringUtil.isEmpty(responseObjStr)) {
                                    helpTragetInfoBean=new Gson().fromJson(responseObjStr.toString(),HelpTragetInfoBean.class);
                                    // detail_ishelp_layou is shown only when the record status is
                                    // 2; every other value hides it.
                                    if(helpTragetInfoBean.getStatus()==2){
                                        detail_ishelp_layou.setVisibility(View.VISIBLE);
                                    }else{
                                        detail_ishelp_layou.setVisibility(View.GONE);
                                    }
                                    detail_name_text.setText(helpTragetInfoBean.getTargName());

                                    if(!StringUtil.isEmpty(helpTragetInfoBean.getIdCardNo())){
                                        // Keeps the first four characters and everything from
                                        // index 14 on. An 18-character ID becomes 4 + 8 stars + 4
                                        // = 16 characters, like "ABCD********WXYZ". The value
                                        // needs at least 14 characters, or substring throws.
                                        String show_id = helpTragetInfoBean.getIdCardNo().substring(0, 4) + "********" + helpTragetInfoBean.getIdCardNo().substring(14);
                                        detail_idcard_text.setText(show_id);
                                    }
                                    // Values other than 1 (male) or 2 (female) leave the sex text
                                    // as it was.
                                    switch (helpTragetInfoBean.getSex()) {
                                        case 1:
                                            detail_sex_text.setText("男");
                                            break;
                                        case 2:
                                            detail_sex_text.setText("女");
                                            break;
                                    }
                                    if(!StringUtil.isEmpty(helpTragetInfoBean.getTelephone())){
                                        // Keeps the first four characters and everything from
                                        // index 8 on. An 11-digit number becomes 4 + 4 stars + 3 =
                                        // 11 characters. The value needs at least 8 characters, or
                                        // substring throws.
                                        String Telephone = helpTragetInfoBean.getTelephone().substring(0, 4) + "****" + helpTragetInfoBean.getTelephone().substring(8);
                                        detail_phone_text.setText(Telephone);
                                    }

                                    detail_targtype_text.setText(helpTragetInfoBean.getTargTypeName());
                                    detail_prov_text.setText(helpTragetInfoBean.getDetAddress());

                                    // The rehabilitation and nursing sections are hidden whenever
                                    // their description is empty, so no blank rows show.
                                    if(StringUtil.isEmpty(helpTragetInfoBean.getRecuTypeDesc())){
                                        kangfu_lay_st.setVisibility(View.GONE);
                                    }else{
                                        kangfu_lay_st.setVisibility(View.VISIBLE);
                                        detail_dissd_text.setText(helpTragetInfoBean.getRecuTypeDesc());
                                    }
                                    if(StringUtil.isEmpty(helpTragetInfoBean.getNursTypeDesc())){
                                        huli_lay_st.setVisibility(View.GONE);
                                    }else{
                                        huli_lay_st.setVisibility(View.VISIBLE);
                                        detail_reason_text.setText(helpTragetInfoBean.getNursTypeDesc());
                                    }
                                    // This fixed rejection message is set for every record; its
                                    // visibility is not changed here.
                                    rejreason_text.setText("您上传的资料不符合要求。");

                                    // Only the front image path is checked. When it is present,
                                    // both front and back paths become grid items in that order,
                                    // so an empty back path still produces a second item.
                                    if(!StringUtil.isEmpty(helpTragetInfoBean.getIdcFrontPath())){
                                        popht_lay.setVisibility(View.VISIBLE);
                                        // A new list is assigned to the field, so the adapter
                                        // (after setPhotoBeen) and the click handler both work
                                        // from the same instance.
                                        photoBeen=new ArrayList<>();
                                        for(int i=0;i<2;i++){
                                            ApplyBFHelpPhotoBean bfHelpPhotoBean=new ApplyBFHelpPhotoBean();
                                            bfHelpPhotoBean.setUpdatype(0);
                                            bfHelpPhotoBean.setPhtype(1);
                                            if(i==0){
                                                bfHelpPhotoBean.setPhotoString(helpTragetInfoBean.getIdcFrontPath());

                                            }else{
                                                bfHelpPhotoBean.setPhotoString(helpTragetInfoBean.getIdcBackPath());
                                            }
                                            photoBeen.add(bfHelpPhotoBean);

                                        }
                                        // Swapping the list alone does not redraw the grid;
                                        // notifyDataSetChanged does.
                                        photoAdapter.setPhotoBeen(photoBeen);
                                        photoAdapter.notifyDataSetChanged();

                                    }else{
                                        popht_lay.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // A non-OK status shows the server message and leaves the views
                            // untouched.
                            ToastUtils.showToastLong(getActivity(), msg);
                        }

                    }

                    // Each request starts with the overlay in its in-progress state, with the
                    // failure panel hidden.
                    public void onStart() {
                        super.onStart();
                        //请求开始时显示加载界面
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    // On failure the overlay stays up with its failure panel in place of the
                    // in-progress one; nothing here retries the request.
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        //请求失败时更新界面
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                });
    }
}
