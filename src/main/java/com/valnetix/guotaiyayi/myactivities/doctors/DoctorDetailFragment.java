/*
 * Shows one doctor's profile screen: it reads a doctor bean or an id from the host activity's
 * intent, fills the views from that bean at once, then fetches the full record by id and fills
 * them again. When the detail request finishes, the paged reward list is loaded. A successful
 * detail load also starts a chat-account lookup, which decides whether the consult and appointment
 * buttons are enabled. Clicks go to login, chat, appointment, reward or follow and unfollow
 * requests. The shared doctor field, DocId and the paging counters carry state between these
 * callbacks, so actions that read doctor depend on it having been set first.
 */
package com.valnetix.guotaiyayi.myactivities.doctors;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.MindRewardBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.ThankBagActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myadapters.MindRewardListAdapter;
import com.valnetix.guotaiyayi.mybeans.ConsultBean;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.myfragments.ExpertDoctor.ExpertDetaInterface;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.MyListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for every clickable view in the layout, and ExpertDetaInterface
 * so the reward list adapter can ask for the next page through oncli.
 */
public class DoctorDetailFragment extends BaseFragment implements View.OnClickListener,ExpertDetaInterface {

    private static final String Tag = DoctorDetailFragment.class.getSimpleName();

    @InjectView(R.id.doctor_detail_back)
    private LinearLayout doctor_detail_back;
    @InjectView(R.id.photoPathIv)
    private RoundAngleImageView photoPathIv;
    //线下状态遮罩
    @InjectView(R.id.photoPathIv_fr)
    private RoundAngleImageView photoPathIv_fr;
    @InjectView(R.id.offline_icon)
    private ImageView offline_icon;

    @InjectView(R.id.leveTextView0)
    private LinearLayout leveTextView0;
    @InjectView(R.id.nameTextView)
    private TextView nameTextView;
    @InjectView(R.id.postTextView)
    private TextView postTextView;
    @InjectView(R.id.DepTextView)
    private TextView DepTextView;
    @InjectView(R.id.intro_job_tv)
    private TextView intro_job_tv;
    @InjectView(R.id.good_job_tv)
    private TextView good_job_tv;
    @InjectView(R.id.ask_num_text)
    private TextView ask_num_text;
    @InjectView(R.id.hosp_name_text)
    private TextView hosp_name_text;


    /**
     * 收藏
     */
    @InjectView(R.id.doctor_detail_img_coll)
    private TextView doctor_detail_img_coll;

    /**
     * Built in onInitView over mindRewardBeen; later pages replace its data through setDatas
     * rather than creating a new adapter.
     */
    private MindRewardListAdapter mindRewardListAdapter = null;

    /**
     * 心意打赏listView
     */
    @InjectView(R.id.mind_reward_listview)
    private MyListView mind_reward_listview;
    /**
     * 打赏记录
     */
    @InjectView(R.id.mind_raly)
    private RelativeLayout mind_raly;

    /**
     * 免费咨询
     */
    @InjectView(R.id.free_consult_Button)
    private Button free_consult_Button;
    /**
     * 预约专家
     */
    @InjectView(R.id.appointment_doc_Button)
    private Button appointment_doc_Button;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.tvThank)
    private TextView tvThank;

    /**
     * mindRewardBeen is the visible slice handed to the adapter, and mindRewardBeenTWO holds every
     * reward row fetched so far; the slice is rebuilt from the full list after each page arrives.
     */
    private List<MindRewardBean> mindRewardBeen=new ArrayList<>();
    private List<MindRewardBean> mindRewardBeenTWO=new ArrayList<>();

    /**
     * PageIndex is the next server page to request and starts at 1; PageSize is how many rows one
     * request asks for.
     */
    int PageIndex = 1;
    int PageSize = 10;
    /**
     * How many of the fetched rows are shown: 2 after the first page, then 10 more per later page,
     * capped at the number actually fetched.
     */
    int PageSizeTWO = 2;

    int type = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.doctor_detail_layout;
    }

    Activity activity;
    App app;

    Dialog loadingDialog;

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private int DocId;


    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);

        // Extras are read from the hosting activity's intent, not from fragment arguments; a
        // passed DoctorBean wins over a plain DocId extra, and with neither DocId falls back to 0.
        if (getActivity().getIntent().getSerializableExtra("Docbean") != null) {

            doctor = (DoctorBean) getActivity().getIntent().getSerializableExtra("Docbean");
            DocId = doctor.getId();
        } else {
            DocId = getActivity().getIntent().getIntExtra("DocId",0);
        }
        type=getActivity().getIntent().getIntExtra("type",0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // activity and app are cached here because the network callbacks and click handlers use
        // them later.
        activity = getActivity();
        app = (App) activity.getApplication();

        doctor_detail_back.setOnClickListener(this);
        appointment_doc_Button.setOnClickListener(this);
        free_consult_Button.setOnClickListener(this);
        doctor_detail_img_coll.setOnClickListener(this);
        tvThank.setOnClickListener(this);

        // Consult and appointment stay disabled until getInfoBydoctorId finds a chat account, and
        // the follow button stays disabled until the detail request succeeds.
        appointment_doc_Button.setEnabled(false);
        free_consult_Button.setEnabled(false);
        doctor_detail_img_coll.setEnabled(false);

        // Only set when the intent carried a bean: the views are filled from it right away so the
        // screen is not blank while GetDocInfoByID replaces it with the server copy.
        if (doctor != null) {
            if (!StringUtil.isEmpty(doctor.getPhotoPath()))
                ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), photoPathIv);
            nameTextView.setText(doctor.getDoctName());
            DepTextView.setText(doctor.getDepName());
            if (StringUtil.isEmpty(doctor.getDepName())) {
                DepTextView.setVisibility(View.GONE);
            } else {
                DepTextView.setVisibility(View.VISIBLE);
            }
            postTextView.setText(doctor.getPostName());
            intro_job_tv.setText(doctor.getExp());
            good_job_tv.setText(doctor.getSkill());

            if (doctor.getIsCollection() == 1) {
                doctor_detail_img_coll.setText("已关注");
            } else {
                doctor_detail_img_coll.setText("关注");
            }
            // The else branch is absent here and in GetDocInfoByID, so leveTextView0 keeps its
            // layout visibility unless the flag is 1.
            if (doctor.getIsHelp() == 1) {
                leveTextView0.setVisibility(View.VISIBLE);
            }
        }

        //显示心意打赏;
        mindRewardListAdapter = new MindRewardListAdapter(mindRewardBeen, activity, this);
        mindRewardListAdapter.setDoctorDetailFragment(this);
        mind_reward_listview.setAdapter(mindRewardListAdapter);
        // The loading overlay and its retry handler must be set up before the first request,
        // because the request's onStart and onFailure toggle those views.
        initLoadingUi();

        GetDocInfoByID();
    }

    /**
     * Plays the ball drawable as an animated GIF in ivLoading and wires tvAgain to rerun the whole
     * detail load, which also reloads the reward list from its onFinish.
     */
    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetDocInfoByID();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 is the reward screen started from tvThank; a non-null result resets
        // paging to page 1 so the list is rebuilt from scratch instead of appending.
        if (requestCode == 7 && data != null) {
            PageIndex = 1;
            GetMindRewardListByDoctId();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 免费咨询按钮
             */
            case R.id.free_consult_Button:
                // Chat needs a login and a filled profile: a missing nickname, a birthday of 0 or
                // a sex of 0 opens the profile prompt instead. Otherwise the doctor id and a
                // TechCd of 3 are passed to ChattingActivity, the same TechCd used by the account
                // lookup.
                if (!app.isUserLogin()){
                   goLoginAct(getActivity());
                }else{
                    if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0 || app.getLoginUser().getSex() == 0) {
                        showDialog1();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ChattingActivity.class);
                            intent.putExtra("doctorId", doctor.getId());
                            intent.putExtra("TechCd", 3);
                            getActivity().startActivity(intent);
                            }
                 }

                break;
            /**
             * 医生详情返回按钮
             */
            case R.id.doctor_detail_back:
                getActivity().finish();
                break;

            /**
             * 打赏
             */
            case R.id.tvThank:
                // Guards against a click before any doctor bean exists, since the reward screen
                // needs the doctor's id and VoipAccount.
                if (doctor == null) {
                    break;
                }
                Intent itMessage = new Intent(getActivity(), ThankBagActivity.class);
                itMessage.putExtra("techId", doctor.getId());
                itMessage.putExtra("recipients", doctor.VoipAccount);
                startActivityForResult(itMessage, 7);
                break;

            case R.id.doctor_detail_img_coll:

                // The follow state stored in the bean decides which request to send; both requests
                // flip that stored value on success, so repeated taps alternate between follow and
                // unfollow.
                if (doctor.getIsCollection() == 1) {
                    deleteCollection();
                } else {
                    addCollection();
                }
                break;
            /**
             * 预约医生
             */
            case R.id.appointment_doc_Button:
                // The appointment screen receives the whole doctor bean plus an appo_entry value
                // of 1 in one bundle, and is not started for a result.
                if (!app.isUserLogin()){
                    goLoginAct(getActivity());
                }else{
                     Intent ca = new Intent(getActivity(), DoctorAppointActivity.class);
                     Bundle bundle = new Bundle();
                     bundle.putSerializable("Docbean", doctor);
                     bundle.putSerializable("appo_entry", 1);
                     ca.putExtras(bundle);
                     startActivity(ca);
                }


                break;
        }
    }

    /**
     * Prompts the user to complete the profile; cancel only dismisses it, while OK opens
     * UserCenterActivity with userCentype 3 for result code 100.
     */
    private void showDialog1() {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);

        View view = showDialog(getActivity(), R.layout.dialog_info_layout,dialog);
        TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
        View cancel = view.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog_item_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, UserCenterActivity.class);
                intent.putExtra("userCentype", 3);
                startActivityForResult(intent, 100);
            }
        });

    }


    /**
     * Inflates the layout as the dialog's content, centers it at wrap-content size, shows it, and
     * turns off dismiss-on-outside-touch; the inflated view is returned so the caller can find and
     * wire its buttons.
     */
    public View showDialog(Context context, int layout,Dialog dialog) {
        View view;
        view = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        // 此处可以设置dialog显示的位置
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        dialog.setCanceledOnTouchOutside(false);
        return view;
    }


    /**
     * Null until onArguments finds a bean in the intent or GetDocInfoByID parses one; the server
     * copy then replaces the intent copy completely.
     */
    DoctorBean doctor = null;

    /**
     * 根据ID查询医生详情
     */
    public void GetDocInfoByID() {
        ApiService.getInstance();
        // The header is built from the current login user, and DocId, not the bean, picks the
        // doctor, so this works when only an id was passed.
        ApiService.service.GetDoctorInfoByDoctId(HeaderUtil.getHeader(activity, app.getLoginUser()), DocId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONObject responseObj = response.getJSONObject("Response");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // The overlay is hidden before the status check, so an error status shows a toast
                // over whatever the intent bean filled in.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK && responseObj != null) {
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        // The whole bean is replaced with the parsed response, so fields present
                        // only in the intent bean are lost.
                        doctor = new Gson().fromJson(responseObjStr.toString(), DoctorBean.class);
                        if (!StringUtil.isEmpty(doctor.getPhotoPath()))
                            ImageLoader.getInstance().displayImage(doctor.getPhotoPath(), photoPathIv);
                        nameTextView.setText(doctor.getDoctName());
                        DepTextView.setText(doctor.getDepName());
                        if (StringUtil.isEmpty(doctor.getDepName())) {
                            DepTextView.setVisibility(View.GONE);
                        } else {
                            DepTextView.setVisibility(View.VISIBLE);
                        }
                        postTextView.setText(doctor.getPostName());
                        intro_job_tv.setText(doctor.getExp());
                        good_job_tv.setText(doctor.getSkill());
                        ask_num_text.setVisibility(View.VISIBLE);
                        // The consult count appears only after this server load; the intent bean
                        // path leaves ask_num_text at its layout visibility.
                        ask_num_text.setText("咨询量:" + doctor.getAskNum() + "次");

                        if (doctor.getIsCollection() == 1) {
                            doctor_detail_img_coll.setText("已关注");
                        } else {
                            doctor_detail_img_coll.setText("关注");
                        }

                        hosp_name_text.setText(doctor.getHospName());

                        // Uses the parsed doctor's id rather than DocId, and a TechCd of 3, to
                        // find the chat account that gates the consult and appointment buttons.
                        getInfoBydoctorId(doctor.getId(),3);

                        doctor_detail_img_coll.setEnabled(true);

                        //线下
                        if (doctor.getOnlineStatus() == 1) {
                            photoPathIv_fr.setVisibility(View.GONE);
                            offline_icon.setVisibility(View.GONE);
                            free_consult_Button.setText("免费咨询");
                        } else {
                            photoPathIv_fr.setVisibility(View.VISIBLE);
                            offline_icon.setVisibility(View.VISIBLE);
                            free_consult_Button.setText("留言咨询");
                        }
                        // A part flag of 1 hides the appointment button; any other value shows it.
                        if (doctor.getPartFlag() == 1) {
                            appointment_doc_Button.setVisibility(View.GONE);
                        } else {
                            appointment_doc_Button.setVisibility(View.VISIBLE);
                        }
                        if (doctor.getIsHelp() == 1) {
                            leveTextView0.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtils.showToastLong(getActivity(), msg);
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

            @Override
            public void onFinish() {
                super.onFinish();
                GetMindRewardListByDoctId();
            }
        });
    }

    /**
     * 根据医生ID查询心意打赏数据
     */
    public void GetMindRewardListByDoctId() {

        // Page 1 means a fresh load: the full list and the visible count are reset before the
        // request, so a reload does not append to old rows.
        if (PageIndex == 1) {
            PageSizeTWO = 2;
            mindRewardBeenTWO = new ArrayList<MindRewardBean>();
        }
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // The loading dialog is created before the network check, so it has to be dismissed again
        // on the offline path.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
            return;
        }

        ApiService.getInstance();
        ApiService.service.GetMindRewardListByDoctId(HeaderUtil.getHeader(activity, app.getLoginUser()), DocId, PageIndex, PageSize, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    JSONArray object = response.getJSONArray("Response");
                    Type type = new TypeToken<List<MindRewardBean>>() {
                    }.getType();
                    List<MindRewardBean> rewardBeen = new Gson().fromJson(object.toString(), type);
                    // An empty first page hides the reward block and returns before PageIndex is
                    // incremented, so the next call asks for page 1 again.
                    if (PageIndex == 1) {
                        if (rewardBeen.size() <= 0) {
                            mind_raly.setVisibility(View.GONE);
                            return;
                        } else {
                            mind_raly.setVisibility(View.VISIBLE);
                            mindRewardBeenTWO = rewardBeen;
                            PageSizeTWO = 2;
                        }
                    } else {
                        // A later page appends to the full list and widens the visible count by
                        // 10. For example, 10 rows from page 1 show 2; 5 more from page 2 make 15
                        // rows and a count of 12, so 12 are shown and "more" stays on.
                        for (MindRewardBean rewardBean : rewardBeen) {
                            mindRewardBeenTWO.add(rewardBean);
                        }
                        PageSizeTWO = PageSizeTWO + 10;
                    }
                    //总数超过显示数量时显示更多，否则隐藏更多并显示全部
                    if (mindRewardBeenTWO.size() > PageSizeTWO) {
                        mindRewardListAdapter.setIsmore(true);
                    } else {
                        PageSizeTWO = mindRewardBeenTWO.size();
                        mindRewardListAdapter.setIsmore(false);
                    }
//                  循环遍历列表数据;传入指定的数据大小 ;
                    mindRewardBeen = new ArrayList<>();
                    // The visible list is rebuilt from the first PageSizeTWO rows, and the clamp
                    // above keeps the index inside mindRewardBeenTWO.
                    for (int i = 0; i < PageSizeTWO; i++) {
                        mindRewardBeen.add(mindRewardBeenTWO.get(i));
                    }
                    mindRewardListAdapter.setDatas(mindRewardBeen);
                    mindRewardListAdapter.notifyDataSetChanged();
                    // Advanced only after a successful page, so a failed or error response retries
                    // the same page on the next call.
                    PageIndex++;
                } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) {
                    // An expired token sends the user to login instead of showing the server
                    // message.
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
                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 添加关注
     */
    private void addCollection() {
        // The request is sent with DocId and a constant 8; on success the label, the bean's follow
        // flag and the app's watchlist type are all updated, the last one only on follow.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
            return;
        }

        ApiService.getInstance();
        ApiService.service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), DocId, 8, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(activity, "关注成功");
                    doctor_detail_img_coll.setText("已关注");

                    doctor.setIsCollection(1);
                    app.setWatchlistType(1);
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
                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 取消关注
     */
    private void deleteCollection() {
        // Mirrors addCollection with the same DocId and 8, but on success it resets only the label
        // and the bean's follow flag.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
            return;
        }

        ApiService.getInstance();
        ApiService.service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()), DocId, 8, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(activity, "取消关注成功");
                    doctor_detail_img_coll.setText("关注");
                    doctor.setIsCollection(0);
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
                ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 未登录时跳转登录
     */
    private void islogin() {

        // Redirects to login only when no user is logged in; a logged-in user gets no action.
        if (!app.isUserLogin()) {
           goLoginAct(getActivity());

        }
    }

    /**
     * 查询医生聊天账号，有账号时才可咨询和预约
     */
    private void getInfoBydoctorId(int id, int TechCd) {
        ApiService.getInstance();
        // Only an OK status changes the buttons; any other status or failure leaves them as they
        // were, which is disabled after onInitView.
        ApiService.service.GetChatUserDetail(HeaderUtil.getHeader(getActivity(),app.getLoginUser()), id, TechCd, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    JSONObject obj = response.getJSONObject("Response");
                    ConsultBean userConsultDetail = new Gson().fromJson(obj.toString(), ConsultBean.class);
                    String voipcount =  userConsultDetail.getVoipAccount();
                    // A null chat account disables both consult and appointment and shows the gray
                    // consult background; any non-null account enables both with the normal
                    // background.
                    if (voipcount == null){
                        appointment_doc_Button.setEnabled(false);
                        free_consult_Button.setEnabled(false);
                        free_consult_Button.setBackgroundResource(R.drawable.bg_doctor_consult_gray_btn);
                    }else{
                        appointment_doc_Button.setEnabled(true);
                        free_consult_Button.setEnabled(true);
                        free_consult_Button.setBackgroundResource(R.drawable.bg_doctor_consult_btn);
                     }
                }
            }
        });
    }


    @Override
    public void oncli(int position) {
       GetMindRewardListByDoctId();
    }
}
