/*
 * Shows and edits a wearable device's list of family numbers and its incoming-call restriction
 * flag. Get checks the cookie, then loads the device through ApiService2. It rebuilds the shared
 * list myFamiliNumbeans with server rows (devType 1) plus one trailing devType 2 bean while there
 * are fewer than 10 numbers. The adapter reports row actions through listener by addType: 1 ends
 * sort mode and submits moved slots through SetFamilyNum, 2 opens the add screen, 3 deletes after
 * a confirm dialog, and 4 toggles the dial flag. The fields isdateType (sort mode),
 * incoming_restriction and mDialog are shared state that the asynchronous callbacks read and
 * update.
 */
package com.valnetix.guotaiyayi.myfragments.myWearableEquipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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
import com.valnetix.guotaiyayi.api.ApiService2;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.MyFamiliNumbean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.AddFamiliarityNumActivity;
import com.valnetix.guotaiyayi.myadapters.MyFamiliartyNumAdapter;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.CookieUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.widget.view.CanDragListView;
import com.valnetix.guotaiyayi.widget.view.FragmentTopBar;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFamiliarityNumberFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = MyFamiliarityNumberFragment.class.getSimpleName();
    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.waib_cheb_one)
    private CheckBox waib_cheb_one;
    /**
     * Both are set in onInitView and must exist before titlebar builds the adapter, which receives
     * both.
     */
    App app;
    Activity activity;
    MyFamiliartyNumAdapter numAdapter;
    /**
     * This one list instance is handed to the adapter and is only cleared and refilled in place,
     * so the fragment and the adapter always see the same rows.
     */
    ArrayList<MyFamiliNumbean> myFamiliNumbeans = new ArrayList<>();

    @InjectView(R.id.pers_seeki_listview)
    private CanDragListView pers_seeki_listview;
    @InjectView(R.id.no_address)
    private FrameLayout noAddress;
    @InjectView(R.id.cheb_lay)
    private LinearLayout cheb_lay;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    int PageIndex=1;

    private int totalSize = 0;
    private int getSize = 0;
    /**
     * True while sort mode is on. It enables dragging in canDrag, and while it is set, delete and
     * dial-flag taps are ignored.
     */
    private boolean isdateType = false;
    /**
     * Last restriction state loaded from or confirmed by the server. onClick compares the checkbox
     * against it so that a post is only sent when the state actually changes.
     */
    private boolean incoming_restriction = false;
    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.my_familiarity_num_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        activity.getIntent().getExtras();
        titleBar.setRightVisible(false);
        waib_cheb_one.setOnClickListener(this);
        titlebar();
        initLoadingUi();
        Get();
    }

    /**
     * Sets up the title bar, the sort ("排序") button, the adapter and the drag rules for the list
     * view.
     */
    private void titlebar() {
        titleBar.setRightVisible(false);
        titleBar.setTitle("管理亲情号码");
        titleBar.setOther("排序");
        titleBar.setOnClick();
        titleBar.setOtherListener(new FragmentTopBar.OtherListener() {
            @Override
            public void onOtherClick(View v) {
                // On entering sort mode, a devType 2 bean is appended if the list does not already
                // end with one, so that canDrag can exclude exactly the last row. Example: with 10
                // numbers loaded, Get adds no trailing bean, so sorting makes the list 11 rows
                // long, and leaving sort mode later removes it again because the size is above 10.
                if (myFamiliNumbeans.get(myFamiliNumbeans.size()-1).getDevType()!=2){
                    MyFamiliNumbean numbean = new MyFamiliNumbean();
                    numbean.setDevType(2);
                    myFamiliNumbeans.add(numbean);
                }
                // The restriction checkbox row and the right button are hidden while sorting.
                // Leaving sort mode restores both.
                cheb_lay.setVisibility(View.GONE);
                isdateType = true;
                titleBar.setRightVisible(false);
                numAdapter.setIsdateType(isdateType);
                numAdapter.notifyDataSetChanged();
            }
        });
        numAdapter = new MyFamiliartyNumAdapter(activity, myFamiliNumbeans, app,listener);
        pers_seeki_listview.setAdapter(numAdapter);
        pers_seeki_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        pers_seeki_listview.setDragItemListener(new CanDragListView.SimpleAnimationDragItemListener() {
            @Override
            public boolean canDrag(View dragView, int x, int y,int mCurrentPosition) {
               boolean can=false;
                if (isdateType){
                    Log.e("now", "mCurrentPosition:"+mCurrentPosition );
                    if (mCurrentPosition!=myFamiliNumbeans.size()-1){

                        can=true;
                    }else {
                        can=false;
                    }
                }
                return can;
            }

            // The view's selection state is saved before its drawing cache is captured, so the
            // drag snapshot is drawn as selected and the view is then restored to its prior state.
            private boolean mIsSelected;
            private Rect mFrame = new Rect();
            @Override
            public void beforeDrawingCache(View dragView) {
                mIsSelected = dragView.isSelected();
                dragView.setSelected(true);
            }

            @Override
            public Bitmap afterDrawingCache(View dragView, Bitmap bitmap) {
                dragView.setSelected(mIsSelected);
                return bitmap;
            }

            @Override
            public boolean canExchange(int srcPosition,int position) {
                boolean result = numAdapter.exchange(srcPosition, position);
                return result;
            }
        });

    }

    /**
     * Shows a GIF loading animation, with DiskCacheStrategy.SOURCE caching Glide's source data.
     * tvAgain, shown on the failure panel, reruns Get as a retry.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Get();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waib_cheb_one:
                if (waib_cheb_one.isChecked()) {
                    if (!incoming_restriction) {
                        postRevampIncomingRest("1");
                    }

                } else {
                    if (incoming_restriction) {
                        postRevampIncomingRest("0");
                    }
                }
                break;
        }
    }

    /**
     * Callback from the adapter. addType selects the action, and position indexes into
     * myFamiliNumbeans.
     */
    private MyFamiliartyNumAdapter.OnStateBtnClickListener listener = new MyFamiliartyNumAdapter.OnStateBtnClickListener() {
        @Override
        public void onClick(int addType, int position, ArrayList<MyFamiliNumbean> newmyFamiliNumbeans) {
            switch (addType){
                // First pass over the list passed in: it keeps only beans that are not devType 2,
                // have a seqidTwo other than -1, and whose seqidTwo differs from seqid. Example: a
                // bean with seqid 3 and seqidTwo 1 is kept, while one with seqid 2 and seqidTwo 2
                // is dropped.
                case 1:
                    ArrayList<MyFamiliNumbean> myFamilione= new ArrayList<>();
                    for (int i = 0; i < newmyFamiliNumbeans.size(); i++) {
                        MyFamiliNumbean numbean = newmyFamiliNumbeans.get(i);
                        if (numbean.getDevType() == 2 || numbean.getSeqidTwo() == -1 || numbean.getSeqid() == numbean.getSeqidTwo()) {

                        } else {
                            myFamilione.add(numbean);
                        }
                    }
                    if (myFamilione.size()>0){
                        // Second pass keeps only devType 1 beans and overwrites each one's seqid
                        // with seqidTwo, changing the bean objects in place, so the request
                        // carries each number's new slot.
                        ArrayList<MyFamiliNumbean> myFamilioneTWO= new ArrayList<>();
                        for (int i = 0; i < myFamilione.size(); i++) {
                            MyFamiliNumbean numbeanTWO = myFamilione.get(i);
                            if (numbeanTWO.getSeqid() == numbeanTWO.getSeqidTwo()||numbeanTWO.getDevType() != 1) {
                            } else {
                                numbeanTWO.setSeqid(numbeanTWO.getSeqidTwo());
                                myFamilioneTWO.add(numbeanTWO);
                            }
                        }
                        if (myFamilione.size()>0){
                            // The changed beans are submitted. Sort mode ends only after the
                            // server answers OK in SetFamilyNum.
                            SetFamilyNum(newmyFamiliNumbeans, myFamilioneTWO);
                        }else {
                            // Leaves sort mode without submitting. The trailing bean added at sort
                            // start is removed only when the list is above 10, which matches the
                            // 10-row cap kept by Get.
                            if (myFamiliNumbeans.size()>10){
                                myFamiliNumbeans.remove(myFamiliNumbeans.size()-1);
                            }
                            cheb_lay.setVisibility(View.VISIBLE);
                            isdateType=false;
                            titleBar.setRightVisible(true);
                            numAdapter.setIsdateType(isdateType);
                            numAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if (myFamiliNumbeans.size()>10){
                            myFamiliNumbeans.remove(myFamiliNumbeans.size()-1);
                        }
                        cheb_lay.setVisibility(View.VISIBLE);
                        isdateType=false;
                        titleBar.setRightVisible(true);
                        numAdapter.setIsdateType(isdateType);
                        numAdapter.notifyDataSetChanged();
                    }

                    break;
                case 2:
                    // The current list is passed as a Serializable extra. onActivityResult reloads
                    // when this request returns code 1546.
                    Intent intent = new Intent(activity, AddFamiliarityNumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myFamiliNumbeans", myFamiliNumbeans);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ADD_FAM_NUM);
                    break;
                case 3:
                    // Deletion is offered only outside sort mode and goes through a confirm
                    // dialog. Its third text ("确认删除该条亲情号？") and fourth-slot colour use
                    // textcolor_FF5858.
                    if (!isdateType) {
                        showDialogtime(position,new String[]{"","确认删除该条亲情号？","取消","确认"},activity.getResources().getColor(R.color.textcolor_FF5858));
                    }
                    break;
                case 4:
                    // Sends the opposite of the current flag: true sends 0 and false sends 1.
                    // postSosNumbers stores the new value locally only after the server reports
                    // success. In sort mode, the tap only redraws the list.
                    if (!isdateType) {
                        MyFamiliNumbean numbean = myFamiliNumbeans.get(position);
                        if (numbean.isDial_flag()) {
                            postSosNumbers(position, numbean.getSeqid(), numbean.getName(), numbean.getNum(), 0);
                        } else {
                            postSosNumbers(position, numbean.getSeqid(), numbean.getName(), numbean.getNum(), 1);
                        }
                    }else {
                        numAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_FAM_NUM:
                KeyboardUtil.hintKbTwo(activity);
                if (resultCode == 1546) {
                    Get();
                }
                break;

        }

    }
    public static final int SCAN_REQUEST_CODE = 6;
    public static final int ADD_FAM_NUM = 78;

    /**
     * agea supplies the dialog's four texts, and the Integer array supplies one colour per text.
     * The last two colours are fristcolo and textcolor_007aff. Confirming calls the three-argument
     * postSosNumbers with clear 1 for the row's seqid.
     */
    private void showDialogtime(final int position,String[] agea,int fristcolo) {
        DialogUtil.showNormalDialogTitleColo(activity, agea,new Integer[]{0, 0,fristcolo, activity.getResources().getColor(R.color.textcolor_007aff)}, "",new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void sure(Dialog dialog) {
                postSosNumbers(position,myFamiliNumbeans.get(position).getSeqid(),1);
            }
        });
    }

    public void SetFamilyNum(ArrayList<MyFamiliNumbean> NewmyFamiliNumbeans, ArrayList<MyFamiliNumbean> myFamilione) {
        // Builds a JSON array of {num, name, dial_flag, seqid} objects, one per changed bean, and
        // posts it as a string through ApiService with HeaderUtil's header for the logged-in user.
        // If a JSONException is thrown, it is only logged, and whatever was already added is still
        // sent.
        showLoadingDialog(activity);
        JSONArray jsonarray = new JSONArray();
        try {
            for (int i = 0; i < myFamilione.size(); i++) {
                MyFamiliNumbean bean = myFamilione.get(i);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("num", bean.getNum());
                jsonObj.put("name", bean.getName());
                jsonObj.put("dial_flag", bean.isDial_flag());
                jsonObj.put("seqid", bean.getSeqid());
                jsonarray.put(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService.getInstance();
        ApiService.service.SetFamilyNum(HeaderUtil.getHeader(activity, app.getLoginUser()), jsonarray.toString(), new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The result is read from Meta.Status. On OK, sort mode ends and Get reloads the
                // full list, which also rebuilds the trailing devType 2 bean. On any other status,
                // Meta.Message is toasted and sort mode stays on.
                JSONObject meta = response.getJSONObject("Meta");
                int stat = meta.getInt("Status");
                String msg2 = meta.getString("Message");
                if (stat == ApiStatusCode.OK) {
                    cheb_lay.setVisibility(View.VISIBLE);
                    isdateType = false;
                    titleBar.setRightVisible(true);
                    numAdapter.setIsdateType(isdateType);
                    Get();
                } else {
                    ToastUtils.showToastShort(activity, msg2);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading dialog is hidden in onFinish, so it closes whether the request
                // succeeded or not.
                hidenLoadingDialog();
            }
        });
    }

    /**
     * Fetches the device by the path "/" + imei15 after CookieUtil's check succeeds. The loading
     * overlay has a spinner panel (rlLoading0) during the request and a retry panel (rlLoading60)
     * if it fails.
     */
    private void Get() {
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                ApiService2.service.getDevice("/" + App.getInstance().getLoginUser().getImei15(), new ApiResponHandler() {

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

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // The overlay is hidden as soon as any data arrives, even when success is
                        // false, in which case error_desc is toasted and the list is left
                        // unchanged.
                        rlLoading.setVisibility(View.GONE);
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            // The list is cleared in place rather than replaced, so the reference
                            // held by the adapter stays valid.
                            myFamiliNumbeans.clear();
                            JSONObject jsonObject = response.getJSONObject("obj");
                            incoming_restriction = jsonObject.getBoolean("incoming_restriction");
                            waib_cheb_one.setChecked(incoming_restriction);
                            JSONArray arrData = jsonObject.getJSONArray("sos_numbers");
                            for (int i = 0; i < arrData.length(); i++) {
                                MyFamiliNumbean instbean = new Gson().fromJson(arrData.getJSONObject(i).toString(), MyFamiliNumbean.class);
                                instbean.setDevType(1);
                                // An entry is kept if either its name or its number is non-empty.
                                // An entry with both set to "" is dropped.
                                if (!instbean.getName().equals("") || !instbean.getNum().equals("")) {
                                    myFamiliNumbeans.add(instbean);
                                }
                            }
                            // The sort button is shown only when at least two rows exist after
                            // filtering.
                            if (myFamiliNumbeans.size() > 1){
                                titleBar.setRightVisible(true);
                            }
                            else {
                                titleBar.setRightVisible(false);
                            }
                            // A devType 2 bean is appended only while there are fewer than 10
                            // numbers, so a loaded list has at most 10 rows. Example: 3 numbers
                            // give 4 rows, while 10 numbers give 10 rows with no trailing bean.
                            if (myFamiliNumbeans.size() < 10) {
                                MyFamiliNumbean numbean = new MyFamiliNumbean();
                                numbean.setDevType(2);
                                myFamiliNumbeans.add(numbean);
                            }

                            numAdapter.setMyFamiliNumbeans(myFamiliNumbeans);
                            numAdapter.notifyDataSetChanged();
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

            }
        });

    }

    /**
     * Rewrites slot seqid at "/imei15/sos_numbers/seqid/" with name, num and dial_flag. On
     * success, the local bean at position gets the new flag (1 becomes true, anything else false).
     */
    public void postSosNumbers(final int position, int seqid, String name, String num, int dial_flag) {
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                ApiService2.service.postSosNumbers("/" + App.getInstance().getLoginUser().getImei15() + "/sos_numbers/" + seqid + "/", name, num, dial_flag, new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            if (dial_flag == 1) {
                                myFamiliNumbeans.get(position).setDial_flag(true);
                            } else {
                                myFamiliNumbeans.get(position).setDial_flag(false);
                            }

                            ToastUtil.show("设置成功");
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                        // The list is redrawn in both outcomes, so the row shows the flag actually
                        // stored in the bean.
                        numAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog opened at the start of this method is dismissed in onFinish.
                        hidenLoadingDialog();
                    }
                });

            }
        });

    }

    /**
     * Posts postype ("1" or "0") to "/imei15/edit/". Only on success are incoming_restriction and
     * the checkbox updated to match. On failure, error_desc is toasted.
     */
    public void postRevampIncomingRest(final String postype) {
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                ApiService2.service.postRevampIncomingRest("/" + App.getInstance().getLoginUser().getImei15() + "/edit/", postype, new ApiResponHandler() {


                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            ToastUtil.show("修改成功");
                            if (postype.equals("1")) {
                                incoming_restriction = true;
                            } else {
                                incoming_restriction = false;
                            }
                            waib_cheb_one.setChecked(incoming_restriction);
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }
                });

            }
        });

    }
    /**
     * Posts clear for slot seqid at the same sos_numbers path. This overload is used by the delete
     * dialog, with clear 1.
     */
    public void postSosNumbers(final int position, int seqid, int clear) {
        showLoadingDialog(activity);
        CookieUtil.getInstance().CheckCookie(getActivity(), new CookieUtil.CookieCallBack() {
            @Override
            public void success() {
                ApiService2.getInstance();
                ApiService2.service.postSosNumbers("/" + App.getInstance().getLoginUser().getImei15() + "/sos_numbers/" + seqid + "/",clear, new ApiResponHandler() {


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            ToastUtil.show("删除成功");
                            // Once the row is removed, a devType 2 bean is appended if the list
                            // now ends with a real number and has fewer than 10 rows. Example: 10
                            // numbers with no trailing bean drop to 9, so one is added back,
                            // giving 10 rows.
                            myFamiliNumbeans.remove(position);
                            if (myFamiliNumbeans.get(myFamiliNumbeans.size()-1).getDevType()!=2&&myFamiliNumbeans.size() < 10) {
                                MyFamiliNumbean numbean = new MyFamiliNumbean();
                                numbean.setDevType(2);
                                myFamiliNumbeans.add(numbean);
                            }

                            // The threshold here is 2 because the count includes the trailing
                            // devType 2 bean. Example: 2 numbers plus the trailing bean make 3
                            // rows, so the sort button stays visible.
                            if (myFamiliNumbeans.size() > 2){
                                titleBar.setRightVisible(true);
                            }
                            else {
                                titleBar.setRightVisible(false);
                            }
                            numAdapter.notifyDataSetChanged();
                        } else {
                            String error_url = response.getString("error_desc");
                            ToastUtil.show(error_url);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hidenLoadingDialog();
                    }
                });

            }
        });

    }

    /**
     * Holds the most recently shown loading dialog. showLoadingDialog overwrites this reference
     * with each call.
     */
    private Dialog mDialog = null;

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * Dismisses only a dialog that is still showing, then nulls the reference, so a second call
     * does nothing.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
