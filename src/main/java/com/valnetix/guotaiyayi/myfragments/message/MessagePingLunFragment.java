/*
 * Shows one kind of notice-message list in a pull-to-refresh list, chosen by the "VisitType" int
 * in the host activity's intent extras. onInitView wires the views, picks the title and the delete
 * type id, and calls one of four fetch methods. Each fetch parses the JSON "Response" array with
 * Gson into MessagePingLunBean objects and appends them to the shared datas list that the adapter
 * draws; it then zeroes a per-type counter in shared preferences. The title's right button toggles
 * an edit mode in which rows are checked through each bean's isshowDe flag; the select-all row and
 * the delete button read those flags. Pull-down clears the list and fetches again, and onDestroy
 * sends a broadcast.
 */
package com.valnetix.guotaiyayi.myfragments.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.MyIntegralActivity;
import com.valnetix.guotaiyayi.myadapters.MessagePingLunAdapter;
import com.valnetix.guotaiyayi.mybeans.MessagePingLunBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:评论我的消息列表Fragment
 */
public class MessagePingLunFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2,View.OnClickListener {

    public static final String TAG = MessagePingLunFragment.class.getSimpleName();

    private final int PER_PAGE_COUNT = 20;
    @InjectView(R.id.lsv_fragment_message)
    private PullToRefreshListView pullToRefreshListView = null;
    @InjectView(R.id.tv_common_title_right)
    private TextView tv_common_title_right;
    @InjectView(R.id.all_order_ll)
    private RelativeLayout all_order_ll;
    @InjectView(R.id.all_order)
    private TextView all_order;
    @InjectView(R.id.delete_order)
    private TextView delete_order;
    @InjectView(R.id.all_order_all)
    private TextView all_order_all;
    @InjectView(R.id.delete_rl)
    private RelativeLayout delete_rl;
    /**
     * True while edit mode is on. The title button flips it, and its value is pushed to the
     * adapter with setIsshowDe so rows show their check controls.
     */
    boolean isshowDe = false;
    /**
     * True when every bean in datas is checked. It drives the select-all icon, is recomputed after
     * each row toggle and is flipped directly by the select-all row.
     */
    boolean isALLshowDe = false;

    private ListView mListView = null;
    private MessagePingLunAdapter mAdapter = null;
    /**
     * The same list instance is handed to the adapter at construction, so it is only cleared and
     * refilled, never reassigned; each change is followed by notifyDataSetChanged.
     */
    private List<MessagePingLunBean> datas = null;
    private int pageIndex = 1;
    private Boolean isSys = true;
    /**
     * Read from the intent extras with default 0. It selects the title, TypeId and fetch method; a
     * value outside 3 to 8 leaves the title unset and fetches nothing.
     */
    int VisitType = 0;
    /**
     * Sent as the type with the delete request. Only VisitType 3 to 6 assign it (6, 5, 7, 8);
     * every other VisitType keeps 0.
     */
    int TypeId=0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * Set to the current time in milliseconds just before each fetch and passed as a request
     * parameter.
     */
    private long timeStamp;
    private App mApp;
    /**
     * Created when a delete starts and dismissed in both the success and the failure callback of
     * that request.
     */
    Dialog loadingDialog;
    /**
     * Captured in onFragmentCreated; the delete failure toast uses it instead of calling
     * getActivity again.
     */
    Activity activity;


    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_message_detail;
    }

    /**
     * Runs before onInitView in the fetch path. mApp must be set first, because every request
     * builds its header from mApp.getLoginUser().
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity() ;
        mApp = (App) getActivity().getApplication();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // Extras come from the host activity's intent, not from fragment arguments, so the
        // fragment depends on the activity that launched it.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            VisitType = bundle.getInt("VisitType", 0);
        }
        all_order_ll.setOnClickListener(this);
        delete_order.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        // datas must exist before the adapter is built, because the adapter is given this list and
        // the fetch callbacks append to it.
        datas = new ArrayList<>();
        mAdapter = new MessagePingLunAdapter(datas, isSys, VisitType);
        mListView.setAdapter(mAdapter);

        // Runs before the first fetch so the GIF and the retry listener are ready by the time a
        // request can fail.
        initLoadingUi();
        // First pass over VisitType: sets the title with an edit button and the TypeId that a
        // later delete sends.
        switch (VisitType){
            case 3://评论回复
                initCommonTitle("评论回复", "编辑",true);
                TypeId=6;
                break;
            case 4://帖子消息
                initCommonTitle("帖子消息", "编辑",true);
                TypeId=5;
                break;
            case 5://点赞
                initCommonTitle("点赞", "编辑",true);
                TypeId=7;
                break;
            case 6://打赏
                initCommonTitle("打赏", "编辑",true);
                TypeId=8;
                break;
            case 7://支持
                initCommonTitle("支持", "编辑",true);
                break;
            case 8://留言
                initCommonTitle("留言", "编辑",true);
                break;

        }
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // indicator.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Each tap toggles edit mode: the button text switches, the delete bar shows or hides, and
        // the adapter is told so rows redraw with or without check controls. The checked flags on
        // beans are left as they are.
        tv_common_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isshowDe){
                    tv_common_title_right.setText("编辑");
                    isshowDe = false;
                    delete_rl.setVisibility(View.GONE);
                }else {
                    tv_common_title_right.setText("完成");
                    isshowDe = true;
                    delete_rl.setVisibility(View.VISIBLE);
                }
                mAdapter.setIsshowDe(isshowDe);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Callbacks from adapter rows. onClick receives the row's current check state and stores
        // the opposite, then rescans all beans. Example: three rows, two checked, tapping the
        // third with ischeck false sets its flag true, the scan finds all true, and the icon
        // switches to the highlighted drawable.
        mAdapter.setListener(new MessagePingLunAdapter.ActionButtonOnClickListener(){
            @Override
            public void onClick(boolean ischeck,int position) {
                if (ischeck){
                    datas.get(position).setIsshowDe(false);
                }else {
                    datas.get(position).setIsshowDe(true);
                }
                isALLshowDe = true;
                for (MessagePingLunBean messageBean:datas){
                    if (!messageBean.isshowDe()){
                        isALLshowDe = false;
                    }
                }
                if (isALLshowDe){
                    all_order.setBackgroundResource(R.drawable.address_select_hl);
                }else {
                    all_order.setBackgroundResource(R.drawable.address_select_nl);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPoClick(int position) {
                // The onPoClick and onConClick callbacks do the same thing: open
                // MyIntegralActivity with type 1 and the bean's content URL as "LinkUrl".
                MessagePingLunBean messageBean =datas.get(position);
                startActivity(new Intent(getActivity(), MyIntegralActivity.class).putExtra("type",1).putExtra("LinkUrl",messageBean.getContentUrl()));

            }

            @Override
            public void onConClick(int position) {
                MessagePingLunBean messageBean =datas.get(position);
                startActivity(new Intent(getActivity(), MyIntegralActivity.class).putExtra("type",1).putExtra("LinkUrl",messageBean.getContentUrl()));
            }
        });
        mAdapter.notifyDataSetChanged();
        // Second pass over VisitType starts the initial load. Values 7 and 8 send no request and
        // only set the title again.
        switch (VisitType){
            case 3://评论回复
                GetRepReplyListForNoticeMessage();
                break;
            case 4://帖子消息
                GetArtReplyList();
                break;
            case 5://点赞
                GetArtPraiseForNoticeMessage();
                break;
            case 6://打赏
                GetArtReWardForNoticeMessage();
                break;
            case 7://支持
                initCommonTitle("支持", "编辑",true);
                break;
            case 8://留言
                initCommonTitle("留言", "编辑",true);
                break;

        }
    }

    /**
     * Loads the animated drawable into ivLoading through Glide with source caching. Sets the retry
     * label to run the same fetch that VisitType chose in onInitView.
     */
    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (VisitType){
                    case 3://评论回复
                        GetRepReplyListForNoticeMessage();
                        break;
                    case 4://帖子消息
                        GetArtReplyList();
                        break;
                    case 5://点赞
                        GetArtPraiseForNoticeMessage();
                        break;
                    case 6://打赏
                        GetArtReWardForNoticeMessage();
                        break;
                    case 7://支持
                        initCommonTitle("支持", "编辑",true);
                        break;
                    case 8://留言
                        initCommonTitle("留言", "编辑",true);
                        break;

                }
            }
        });
    }


    /**
     * Left empty; row actions arrive through the adapter listener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 帖子消息
     */
    private void GetArtReplyList() {
        // All four fetch methods share this shape and differ only in the endpoint and the
        // preference key they reset. onStart shows the loading overlay with rlLoading0, onFailure
        // swaps rlLoading0 for rlLoading60, and onData hides the overlay whatever the status.
        timeStamp = System.currentTimeMillis();
        // The third argument is always 0 in every fetch. pageIndex and PER_PAGE_COUNT are not
        // passed, so each call asks for the same data.
        ApiService.getInstance().service.GetArtReplyList(HeaderUtil.getHeader(getActivity(),
                mApp.getLoginUser()), timeStamp, 0, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The refresh indicator is ended before parsing, so a JSONException on a missing
                // "Meta" or "Response" still leaves the list out of its refreshing state.
                pullToRefreshListView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONArray object = response.getJSONArray("Response");
                    // An empty array still prints as "[]", so this check passes and Gson returns
                    // an empty list, which adds nothing.
                    if (!TextUtils.isEmpty(object.toString())) {
                        Type type = new TypeToken<List<MessagePingLunBean>>() {
                        }.getType();
                        List<MessagePingLunBean> list = new Gson().fromJson(object.toString(), type);
                        if (list != null) {
                            // Results are appended, not replacing what is there, so a caller that
                            // wants a fresh list has to clear datas first, as pull-down does.
                            datas.addAll(list);
                        }
                    }
                    // After a successful load, the stored counter for this message type is set to
                    // 0. It is not reset when the status is not OK.
                    SharedPreUtils.putInt("TieZiMe_num",0,getActivity());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A non-OK status shows the server's Meta.Message and leaves datas unchanged.
                    ToastUtils.showToastShort(getActivity(), msg);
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
     * 评论回复
     */
    private void GetRepReplyListForNoticeMessage() {
        // Same flow as GetArtReplyList, calling the reply endpoint and resetting "PinLunMe_num" on
        // success.
        timeStamp = System.currentTimeMillis();
        ApiService.getInstance().service.GetRepReplyListForNoticeMessage(HeaderUtil.getHeader(getActivity(),
                mApp.getLoginUser()), timeStamp, 0, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                pullToRefreshListView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONArray object = response.getJSONArray("Response");
                    if (!TextUtils.isEmpty(object.toString())) {
                        Type type = new TypeToken<List<MessagePingLunBean>>() {
                        }.getType();
                        List<MessagePingLunBean> list = new Gson().fromJson(object.toString(), type);
                        if (list != null) {
                            datas.addAll(list);
                        }
                    }
                    SharedPreUtils.putInt("PinLunMe_num",0,getActivity());
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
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
     * 打赏
     */
    private void GetArtReWardForNoticeMessage() {
        // Same flow as GetArtReplyList, calling the reward endpoint and resetting "DaShangMe_num"
        // on success.
        timeStamp = System.currentTimeMillis();
        ApiService.getInstance().service.GetArtReWardForNoticeMessage(HeaderUtil.getHeader(getActivity(),
                mApp.getLoginUser()), timeStamp, 0, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                pullToRefreshListView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONArray object = response.getJSONArray("Response");
                    if (!TextUtils.isEmpty(object.toString())) {
                        Type type = new TypeToken<List<MessagePingLunBean>>() {
                        }.getType();
                        List<MessagePingLunBean> list = new Gson().fromJson(object.toString(), type);
                        if (list != null) {
                            datas.addAll(list);
                        }
                    }
                    SharedPreUtils.putInt("DaShangMe_num",0,getActivity());
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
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
     * 点赞
     */
    private void GetArtPraiseForNoticeMessage() {
        // Same flow as GetArtReplyList, calling the praise endpoint and resetting "DianZanMe_num"
        // on success.
        timeStamp = System.currentTimeMillis();
        ApiService.getInstance().service.GetArtPraiseForNoticeMessage(HeaderUtil.getHeader(getActivity(),
                mApp.getLoginUser()), timeStamp, 0, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                pullToRefreshListView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONArray object = response.getJSONArray("Response");
                    if (!TextUtils.isEmpty(object.toString())) {
                        Type type = new TypeToken<List<MessagePingLunBean>>() {
                        }.getType();
                        List<MessagePingLunBean> list = new Gson().fromJson(object.toString(), type);
                        if (list != null) {
                            datas.addAll(list);
                        }
                    }
                    SharedPreUtils.putInt("DianZanMe_num",0,getActivity());
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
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
     * Ends the pull indicator at once and clears the list before fetching again. Progress is then
     * shown by the loading overlay that the fetch's onStart turns on.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pullToRefreshListView.onRefreshComplete();
        datas.clear();
        mAdapter.notifyDataSetChanged();
        switch (VisitType){
            case 3://评论回复
                GetRepReplyListForNoticeMessage();
                break;
            case 4://帖子消息
                GetArtReplyList();
                break;
            case 5://点赞
                GetArtPraiseForNoticeMessage();
                break;
            case 6://打赏
                GetArtReWardForNoticeMessage();
                break;
            case 7://支持
                initCommonTitle("支持", "编辑",true);
                break;
            case 8://留言
                initCommonTitle("留言", "编辑",true);
                break;
        }
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only dismisses the pull-up indicator; no further page is requested.
        pullToRefreshListView.onRefreshComplete();
    }


    /**
     * Before the fragment goes away, broadcasts an intent that carries only an action and no
     * extras, so a registered receiver can refresh message counts. It is sent before
     * super.onDestroy while getActivity still returns the host.
     */
    @Override
    public void onDestroy() {
        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
        intent1.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
        getActivity().sendBroadcast(intent1);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Flips select-all and copies the new value into every bean. Example: with isALLshowDe
            // false and four rows, a tap sets all four flags true and switches to the highlighted
            // icon. With an empty list only the icon and the flag change.
            case R.id.all_order_ll:
                if (isALLshowDe){
                    all_order.setBackgroundResource(R.drawable.address_select_nl);
                    isALLshowDe = false;
                }else {
                    all_order.setBackgroundResource(R.drawable.address_select_hl);
                    isALLshowDe = true;
                }
                for (int i = 0;i<datas.size();i++){
                    datas.get(i).setIsshowDe(isALLshowDe);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.delete_order://TypeId==6评论回复 TypeId==5帖子消息 TypeId==7点赞 TypeId==8打赏
                DeleteNoticeSingleByType();
                break;

        }
    }

    /**
     * Joins the getArtcId values of checked beans with commas and no leading comma. Example:
     * checked ids 12 and 15 give "12,15". If nothing is checked, it shows a toast and sends no
     * request.
     */
    private void DeleteNoticeSingleByType() {
        String IdList = "";
        for (MessagePingLunBean dagaBean:datas){
            if (dagaBean.isshowDe()){
                if (StringUtil.isEmpty(IdList)){
                    IdList += dagaBean.getArtcId();
                }else {
                    IdList += "," + dagaBean.getArtcId();
                }
            }
        }
        if (StringUtil.isEmpty(IdList)){
            ToastUtil.show("请选择要删除的消息");
        }else {
            // The loading dialog is shown only once there is something to delete, and both
            // callbacks dismiss it.
            loadingDialog = DialogUtil.loadingDialog(getActivity());
            // Sends TypeId and the id string. The list itself is changed only after the server
            // returns an OK status.
            ApiService.getInstance().service.DeleteNoticeSingleByType(HeaderUtil.getHeader(getActivity(),
                    mApp.getLoginUser()), TypeId,IdList, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    pullToRefreshListView.onRefreshComplete();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    rlLoading.setVisibility(View.GONE);
                    if (status == ApiStatusCode.OK) {
                        // Copies datas, clears it and re-adds only the unchecked beans. This
                        // filters the list while keeping the same instance the adapter holds.
                        List<MessagePingLunBean> remindBeen =new ArrayList<>();
                        for (MessagePingLunBean messageBean:datas){
                            remindBeen.add(messageBean);
                        }
                        datas.clear();
                        for (MessagePingLunBean messageBean:remindBeen){
                            if (!messageBean.isshowDe()){
                                datas.add(messageBean);
                            }
                        }
                        // When nothing remains, edit mode is turned off and the edit button is
                        // made INVISIBLE, which keeps its layout space. The button stays hidden
                        // until the view is built again.
                        if (datas.size() == 0){
                            tv_common_title_right.setVisibility(View.INVISIBLE);
                            tv_common_title_right.setText("编辑");
                            isshowDe = false;
                            delete_rl.setVisibility(View.GONE);
                            mAdapter.setIsshowDe(isshowDe);
                        }
                        mAdapter.notifyDataSetChanged();
                        ToastUtil.show("删除成功");
                    } else {
                        ToastUtils.showToastShort(getActivity(), msg);
                    }
                }

                // Adds nothing to the base onStart; the modal dialog already shows progress for
                // deletes.
                @Override
                public void onStart() {
                    super.onStart();
                }

                // On failure the dialog is dismissed and a timeout toast is shown through the
                // cached activity. Checked flags and datas are left unchanged, so the user can tap
                // delete again.
                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToastShort(activity, "网络链接超时！");
                }
            });
        }
    }
}
