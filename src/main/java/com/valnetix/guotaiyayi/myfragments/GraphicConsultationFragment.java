/*
 * Shows the logged-in user's consultation chat list, loaded one page at a time from the server,
 * with pull-to-refresh, load-more, swipe-to-delete and follow or unfollow of each doctor.
 * onInitView wires the list, checks the login, starts the chat SDK connection and the first
 * request, and registers a broadcast receiver that reloads, redraws or updates the connection
 * title when other screens signal. requestData fills the shared datas list that the adapter
 * callbacks index by position, so positions are only valid against the most recently loaded data.
 * Connection state drives the title bar, and a 45-second timer turns a failed connection into an
 * error banner through mHandler.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.SearchGraphicConsultationActivity;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myadapters.BaseRecyclerAdapter;
import com.valnetix.guotaiyayi.myadapters.GraphicConsultationAdapter2;
import com.valnetix.guotaiyayi.mybeans.GraphicConsultationBean;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.adapter.CCPListAdapter;
import com.valnetix.guotaiyayi.ronglianyun.dialog.ECProgressDialog;
import com.valnetix.guotaiyayi.ronglianyun.manager.ConversationSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.manager.IMessageSqlManager;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.ronglianyun.view.NetWarnBannerView;
import com.valnetix.guotaiyayi.ronglianyun.view.SDKCoreHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文咨询列表
 */
public class GraphicConsultationFragment extends BaseFragment implements View.OnClickListener, CCPListAdapter.OnListAdapterCallBackListener {

    /**
     * Log tag, also used when dumping the raw chat-list response.
     */
    public static final String TAG = GraphicConsultationFragment.class.getSimpleName();

    /**
     * 列表适配器
     */
    private GraphicConsultationAdapter2 mAdapter = null;
    /**
     * The list backing the adapter; item callbacks read it by position, page 1 replaces it and
     * later pages append to it.
     */
    private List<GraphicConsultationBean> datas = new ArrayList<>();
    private List<GraphicConsultationBean> Tempdatas = null;
    /**
     * One-based page number sent to GetChatList; reset to 1 for refresh and incremented before
     * each load-more request.
     */
    private int pageIndex = 1;
    private int total = 0;
    private int isreplay = 0;
    /**
     * Page size sent with every request; with TotalSize 25 the list fills in three pages of 10, 10
     * and 5.
     */
    private int pageSize = 10;
    /**
     * Shared by the follow and unfollow calls; each call replaces it, and both onData and onFinish
     * dismiss it.
     */
    Dialog loadingDialog;
    /**
     * 网络异常提示
     */
    private NetWarnBannerView mBannerView;
    /**
     * 分类筛选按钮视图
     */
    private FrameLayout choose_sort_fr;
    /**
     * RecyclerView
     */
    @InjectView(R.id.recyclerview)
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * 空白页面提示文字
     */
    private TextView alert;
    @InjectView(R.id.txv_common_title_content)
    private TextView txv_common_title_content;
    @InjectView(R.id.progress)
    private ProgressBar progress;
    @InjectView(R.id.search_layout)
    private LinearLayout search_layout;
    /**
     * 空白页面视图
     */
    @InjectView(R.id.ll_blank)
    private View mBlank;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.llContent)
    private LinearLayout llContent;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    /**
     * Created in onInitView on the main thread, so messages posted from the timer thread are
     * handled on the UI thread.
     */
    private Handler mHandler;
    /**
     * Daemon Timer created at the end of onInitView; StartLockWindowTimer does nothing while it is
     * still null.
     */
    private Timer mTimer;
    /**
     * The single pending connection-timeout task; it is cancelled whenever a new one is scheduled
     * or the connection succeeds.
     */
    private MyTimerTask mTimerTask;
    /**
     * Session id from the last list-refresh broadcast; RefreshData reloads only if no loaded row
     * has this account.
     */
    private String sessionId;
    private ECProgressDialog mPostingdialog;
    /**
     * Set when the screen had to send the user to login, so that the login broadcast only rebuilds
     * this list in that case.
     */
    boolean isFromConsult = false;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        // Layout inflated by the base fragment; the @InjectView fields are bound from it.
        return R.layout.consult_fragment;
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * Unregisters the broadcast receiver; clearing the field makes a second call a no-op, and the
     * empty catch absorbs the exception Android throws for a receiver that is no longer
     * registered.
     */
    public void ViewClose() {
        // 注销广播
        if (receiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Host activity cast in onAttach; OnListAdapterCallBack forwards to it.
     */
    private OnUpdateMsgUnreadCountsListener mAttachListener;

    GraphicConsultationFragmentBroadcastReceiver receiver;

    App app;

    /**
     * The adapter is set before initAdapterLister so the callbacks attach to the adapter on
     * screen. A logged-in user gets an SDK reconnect and a full-screen first load; otherwise
     * isFromConsult is set and the login screen opens, and the login broadcast later triggers the
     * load. The receiver, handler and timer are set up in both cases.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        app = (App) getActivity().getApplication();
        pageIndex = 1;
        mRecyclerView.setLoadingListener(onRefreshListener);
        mRecyclerView.setLoadingMoreEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        alert = (TextView) mBlank.findViewById(R.id.textView87);
        alert.setText("您还没有聊天记录哦~");
        mRecyclerView.setEmptyView(mBlank);
        mBannerView = new NetWarnBannerView(getActivity());
        mBannerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTryConnect();
            }
        });
        // Both branches install an adapter so the receiver and onResume always have one to work
        // with.
        if (app.isUserLogin()) {
            mAdapter = new GraphicConsultationAdapter2(getActivity());
            mRecyclerView.setAdapter(mAdapter);
            // 初始化adpter回调
            initAdapterLister();
            // 刷新连接状态
            reTryConnect();
            requestData(true, true);
        } else {
            isFromConsult = true;
            mAdapter = new GraphicConsultationAdapter2(getActivity());
            mRecyclerView.setAdapter(mAdapter);
            goLoginAct(getActivity());
        }
        initLoadingUi();
        receiver = new GraphicConsultationFragmentBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name);
        filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name1);
        filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name2);
        filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name3);
        getActivity().registerReceiver(receiver, filter);
        // Message 1 comes only from MyTimerTask, meaning the connection stayed failed for the
        // whole timeout; it shows the server-error banner, hides the spinner, restores the title
        // and cancels the task.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (1 == msg.what) {
                    // Skips view updates once the fragment is detached, because the timer can fire
                    // after that.
                    if (!isDetached()) {
                        mBannerView.setNetWarnText(getString(R.string.connect_server_error));
                        mBannerView.reconnect(false);
                        progress.setVisibility(View.GONE);
                        txv_common_title_content.setText("我的咨询");
                        if (mTimer != null && mTimerTask != null) {
                            mTimerTask.cancel();
                        }
                    }
                }
            }
        };

        search_layout.setOnClickListener(this);
        mTimer = new Timer(true);
    }

    /**
     * The message observer lets the adapter refresh on new chat messages; the registration is
     * wrapped because onResume registers it again. The follow callback chooses unfollow or follow
     * from the row's IsCollection flag, and delete closes the swipe menu before calling the
     * server.
     */
    private void initAdapterLister() {
        // 添加IMessageSqlManager 会话消息监听
        try {
            IMessageSqlManager.registerMsgObserver(mAdapter);
        } catch (Exception e) {
        }
        mAdapter.setConsultClickBack(new GraphicConsultationAdapter2.ConsultClickBack() {
            @Override
            public void onFollowBack(int position, TextView follow_btn) {
                // IsCollection 1 means followed here, so a tap on a followed row unfollows; the
                // callbacks later set the flag to 0 or 1 to match.
                if (datas.get(position).IsCollection == 1)
                    deleteCollection(position, datas.get(position).getTechId(), follow_btn);
                else addCollection(position, datas.get(position).getTechId(), follow_btn);
            }

            @Override
            public void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder holder) {
                itemView.smoothCloseMenu();
                DeleteConvation(position, datas.get(position).getVoipAccount(), datas.get(position).getId() + "", holder);
            }
        });
        // Opening a chat requires a login and a complete profile: a non-empty nickname and a
        // non-zero birthday and sex. A missing field shows the profile prompt instead of the chat.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, Object o) {
                // 监听item
                if (!app.isUserLogin()) {
                    goLoginAct(getActivity());
                } else {
                    if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0 || app.getLoginUser().getSex() == 0) {
                        showDialog1();
                    } else {
                        // The doctor's id and display details travel as extras so ChattingActivity
                        // can show its header without another lookup.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ChattingActivity.class);
                        intent.putExtra("doctorId", datas.get(i).getTechId());
                        intent.putExtra("TechCd", datas.get(i).getTechCd());
                        intent.putExtra("PostName", datas.get(i).getPostName());
                        intent.putExtra("HospName", datas.get(i).getHospName());
                        intent.putExtra("DepartName", datas.get(i).getDepartName());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 创建自定义对话框
     */
    private void showDialog1() {

        // Cancel only closes the dialog; OK closes it and opens UserCenterActivity for result with
        // request code 100 and extra userCentype 3.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View view = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);
        TextView dialog_item_03 = (TextView) view.findViewById(R.id.ok);
        View cancel = view.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_item_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                intent.putExtra("userCentype", 3);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Inflates the layout into the given dialog, centres it at wrap-content size, shows it and
     * blocks outside-touch dismissal, then returns the inflated view so the caller can find and
     * wire its buttons.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View contentView = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        return contentView;
    }

    private void initLoadingUi() {
        // Plays the loading GIF, caching the source file on disk so it is not decoded from the
        // resource again.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // The retry text reconnects the SDK if needed and reloads with the full-screen loading
        // view, using the current pageIndex.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTryConnect();
                requestData(true, true);
            }
        });
    }

    /**
     * Deletes the conversation on the server first; only after an OK status are the local messages
     * deleted on the helper's thread, and then the row is removed and the unread broadcast sent on
     * the UI thread. A non-OK status changes nothing locally.
     */
    private void DeleteConvation(final int pos, final String VoipAccount, String id, final RecyclerView.ViewHolder holder) {
        ApiService.getInstance().service.DeleteChatList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), id,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int Status = meta.getInt("Status");
                        String msg = meta.getString("Message");
                        if (Status == ApiStatusCode.OK) {
                            // Local database deletion runs on the helper's thread; the list change
                            // is posted back with runOnUiThread because views may only be touched
                            // on the main thread.
                            ECHandlerHelper handlerHelper = new ECHandlerHelper();
                            handlerHelper.postRunnOnThead(new Runnable() {
                                @Override
                                public void run() {
                                    IMessageSqlManager.deleteChattingMessage(VoipAccount);
                                    ToastUtil.showMessage(R.string.clear_success);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissPostingDialog();
                                            datas.remove(pos);
                                            mAdapter.notifyItemRemoved(holder.getAdapterPosition());
                                            mAdapter.notifyDataSetChanged();
                                            // 通知上级清除未读状态
                                            Intent ii = new Intent();
                                            ii.setAction("com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
                                            App.getInstance().getApplicationContext().sendBroadcast(ii);
                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // On a network failure the server's response text is shown as the toast.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        ToastUtil.show(responseString);
                        dismissPostingDialog();
                    }
                });
    }

    /**
     * 关闭进度对话框
     */
    private void dismissPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    /**
     * Replaces any previous dialog reference without dismissing it.
     */
    void showProcessDialog()

    {
        mPostingdialog = new ECProgressDialog(getActivity(), R.string.loading_press);
        mPostingdialog.show();
    }

    /**
     * 网络请求
     *
     * @param param   是否显示加载页面
     * @param refresh 是否清除未读标识
     */
    private void requestData(boolean param, final boolean refresh) {
        if (param) {
            // rlLoading0 is the in-progress state and rlLoading60 the failed state inside
            // rlLoading; onFailure swaps them.
            llContent.setVisibility(View.GONE);
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.VISIBLE);
            rlLoading60.setVisibility(View.GONE);
        }
        if (app.isUserLogin()) {
            ApiService.getInstance().service.GetChatList(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), pageIndex, pageSize, "", new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    Log.e(TAG, response.toString());
                    JSONObject meta = response.getJSONObject("Meta");
                    int Status = meta.getInt("Status");
                    String msg = meta.getString("Message");
                    // Response may be missing or not an array; the catch leaves it null and the
                    // instanceof check below then skips the list update.
                    JSONArray responseObj2 = null;
                    try {
                        responseObj2 = response.getJSONArray("Response");
                    } catch (Exception e) {
                    }

                    // A successful status always reveals the content and hides the loading view,
                    // even when no array came back.
                    if (Status == ApiStatusCode.OK) {
                        llContent.setVisibility(View.VISIBLE);
                        rlLoading.setVisibility(View.GONE);
                        int TotalSize = response.getInt("TotalSize");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GraphicConsultationBean>>() {
                        }.getType();

                        // Response为 集合
                        if (responseObj2 instanceof JSONArray) {
                            JSONArray object = responseObj2;
                            // 转成string
                            List<GraphicConsultationBean> head = gson.fromJson(object.toString(), type);
                            // Page 1 replaces the list, so a refresh drops old rows; later pages
                            // append. Unread flags are cleared only for a first page loaded with
                            // refresh true.
                            if (pageIndex == 1) {
                                datas = head;

                                // 清除未读标识
                                if (refresh) clearRed(datas);
                            } else {
                                datas.addAll(head);
                            }
                            // The adapter gets the whole list each time, not just the new page.
                            mAdapter.addDatas(datas);
                            mAdapter.notifyChange();
                            // Load-more stays on until the loaded count equals TotalSize: with
                            // TotalSize 25 the sizes 10 and 20 keep it on, and 25 turns it off. A
                            // total that is not a multiple of the page size still matches exactly
                            // on the last page.
                            if (datas != null && TotalSize != datas.size()) {
                                mRecyclerView.setLoadingMoreEnabled(true);
                            } else mRecyclerView.setLoadingMoreEnabled(false);
                        }
                    } else if (100 == Status) {
                        ToastUtil.show(msg);

                        mBannerView.hideWarnBannerView();

                        datas.clear();
                        mAdapter.notifyChange();
                        isFromConsult = true;
                        goLoginAct(getActivity());
                    } else {
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onFailure(int i) {
                    super.onFailure(i);
                    llContent.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.search_layout:
                // 搜索图文咨询
                intent = new Intent(getActivity(), SearchGraphicConsultationActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logged-in users get a connection check and observer registration; registration is
        // wrapped because initAdapterLister has already done it.
        if (app.isUserLogin()) {
            updateConnectState();
            try {
                IMessageSqlManager.registerMsgObserver(mAdapter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 未连接或连接失败时重新初始化SDK
     */
    private void reTryConnect() {
        ECDevice.ECConnectState state = SDKCoreHelper.getConnectState();
        if (state == null || state == ECDevice.ECConnectState.CONNECT_FAILED) {
            SDKCoreHelper.init(getActivity());
        }
    }

    public interface OnUpdateMsgUnreadCountsListener {
        void OnUpdateMsgUnreadCounts();
    }

    /**
     * Fails fast with a ClassCastException when the host activity does not implement
     * OnUpdateMsgUnreadCountsListener, since unread updates are forwarded to it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mAttachListener = (OnUpdateMsgUnreadCountsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + "OnUpdateMsgUnreadCountsListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除会话监听
        if (app.isUserLogin()) {
            try {
                IMessageSqlManager.unregisterMsgObserver(mAdapter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adapter callback forwarded to the host activity so it can refresh its unread badge.
     */
    @Override
    public void OnListAdapterCallBack() {
        if (mAttachListener != null) mAttachListener.OnUpdateMsgUnreadCounts();
    }


    /**
     * Connecting and failed states both show the spinner and the connecting title; only a failure
     * starts the 45-second timer that later shows the error banner. Success cancels any pending
     * timer task and restores the title. Other states leave the views unchanged.
     */
    public void updateConnectState() {
        ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
        if (connect == ECDevice.ECConnectState.CONNECTING) {
            mBannerView.hideWarnBannerView();
            progress.setVisibility(View.VISIBLE);
            txv_common_title_content.setText("连接中...");
        } else if (connect == ECDevice.ECConnectState.CONNECT_FAILED) {
            mBannerView.hideWarnBannerView();
            progress.setVisibility(View.VISIBLE);
            txv_common_title_content.setText("连接中...");
            StartLockWindowTimer();
        } else if (connect == ECDevice.ECConnectState.CONNECT_SUCCESS) {
            mBannerView.hideWarnBannerView();

            if (mTimer != null && mTimerTask != null) mTimerTask.cancel();
            progress.setVisibility(View.GONE);
            txv_common_title_content.setText("我的咨询");
        }
    }

    /**
     * Runs on the timer thread, so it only posts message 1 to mHandler instead of touching views.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage(1);
            msg.sendToTarget();
        }
    }

    /**
     * Delays the quiet page-1 reload from RefreshData; created on the thread that creates the
     * fragment.
     */
    Handler handler = new Handler();
    /**
     * Reloads page 1 with no loading view and without clearing unread flags.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            pageIndex = 1;
            requestData(false, false);
        }
    };

    /**
     * Reloads only when the broadcast session is not in the loaded list, for example a new
     * conversation; if any row already has that account the list is left alone. The reload waits
     * 2000 ms.
     */
    private void RefreshData() {
        if (!TextUtils.isEmpty(sessionId)) {
            int number = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (sessionId.equals(datas.get(i).getVoipAccount())) {
                    number++;
                }
            }
            if (number == 0) {
                // 相当于刷新操作
                handler.postDelayed(run, 2000);
            }
        }
    }

    /**
     * Pull-to-refresh restarts at page 1 and clears unread flags; load-more asks for the next page
     * and leaves them.
     */
    private SwipeMenuRecyclerView.LoadingListener onRefreshListener = new SwipeMenuRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // 下拉刷新
            pageIndex = 1;
            requestData(false, true);
        }

        @Override
        public void onLoadMore() {
            pageIndex += 1;
            requestData(false, false);
        }

    };

    /**
     * Cancels any pending task before scheduling a new one, so repeated failed states never stack
     * timers; a TimerTask cannot be rescheduled, hence the new instance.
     */
    public void StartLockWindowTimer() {
        if (mTimer != null) {
            if (mTimerTask != null) mTimerTask.cancel();
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 45000);
        }
    }

    /**
     * The loading dialog is created before the network check so it can be dismissed at once when
     * there is no connection. An OK status sets IsCollection to 0 and switches the row icon to the
     * normal follow drawable; a token timeout opens login; any other status shows the server
     * message.
     */
    private void deleteCollection(final int position, int DocId, final TextView follow_btn) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        boolean acNet = NetworkUtil.isNetworkAvailable(getActivity());
        if (!acNet) {
            if (loadingDialog != null) loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(getActivity(), "网络不给力，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                DocId, 8, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        JSONObject meta = response.getJSONObject("Meta");
                        String message = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(getActivity(), "取消关注成功");
                            datas.get(position).IsCollection = 0;
                            follow_btn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.consult_follow_nl), null, null, null);
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) goLoginAct(getActivity());
                        else ToastUtils.showToastShort(getActivity(), message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null) loadingDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Mirror of deleteCollection: an OK status sets IsCollection to 1 and switches the icon to the
     * highlighted drawable, so the next tap on the row unfollows.
     */
    private void addCollection(final int position, int DocId, final TextView follow_btn) {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        boolean acNet = NetworkUtil.isNetworkAvailable(getActivity());
        if (!acNet) {
            if (loadingDialog != null) loadingDialog.dismiss();
            ToastUtils.showWarmBottomToast(getActivity(), "网络不给力，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        ApiService.getInstance().service.addCollection(HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                DocId, 8, new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        if (loadingDialog != null) loadingDialog.dismiss();
                        JSONObject meta = response.getJSONObject("Meta");
                        String message = meta.getString("Message");
                        int status = meta.getInt("Status");
                        if (status == ApiStatusCode.OK) {
                            ToastUtils.showToastShort(getActivity(), "关注成功");
                            datas.get(position).IsCollection = 1;
                            follow_btn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.consult_follow_hl), null, null, null);
                        } else if (status == ApiStatusCode.TOKEN_TIMEOUT_ERROR) goLoginAct(getActivity());
                        else ToastUtils.showToastShort(getActivity(), message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null) loadingDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Builds a quoted, comma-separated account list for the session-id update. Accounts A and B
     * give 'A',B', and trimming the last character gives 'A','B'. An empty or null list clears
     * unread flags for every conversation instead. Every path then sends the unread-count
     * broadcast.
     */
    private void clearRed(List<GraphicConsultationBean> datas) {
        if (datas != null) {
            StringBuffer buffer = new StringBuffer();
            for (GraphicConsultationBean bean : datas) {
                buffer.append("'" + bean.getVoipAccount() + "',");
            }
            // An empty list leaves the buffer at length 0, which would make the trim fail, so that
            // case takes the clear-all branch.
            if (buffer != null && buffer.length() > 0) {
                String str = buffer.substring(0, buffer.length() - 1);
                ConversationSqlManager.updateUnreadForBySessionIds(str);

                // 通知上级清除未读状态
                Intent ii = new Intent();
                ii.setAction("com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
                App.getInstance().getApplicationContext().sendBroadcast(ii);
            } else {
                // 清空数据库会话数据的未读红点
                ConversationSqlManager.updateUnreadAll();
                // 通知上级清除未读状态
                Intent ii = new Intent();
                ii.setAction("com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
                App.getInstance().getApplicationContext().sendBroadcast(ii);
            }
        } else {
            // 清空数据库会话数据的未读红点
            ConversationSqlManager.updateUnreadAll();
            // 通知上级清除未读状态
            Intent ii = new Intent();
            ii.setAction("com.valnetix.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
            App.getInstance().getApplicationContext().sendBroadcast(ii);
        }
    }


    /**
     * Handles four actions: the login action rebuilds the adapter and reloads page 1 when this
     * screen sent the user to login; the list action redraws the adapter; the clear action may
     * reload for a new session; and the connection action updates the title state. Every branch
     * does nothing when no user is logged in.
     */
    public class GraphicConsultationFragmentBroadcastReceiver extends BroadcastReceiver {

        public static final String Name = "com.valnetix.guotaiyayi.broadcast.UNLOGINORTOKENMISS";
        public static final String Name1 = "com.valnetix.guotaiyayi.broadcast.RefreshChattingList_trunk";
        public static final String Name2 = "com.valnetix.guotaiyayi.broadcast.RefreshConState";
        public static final String Name3 = "com.valnetix.guotaiyayi.broadcast.RefreshChattingList_trunk_clear";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Name) && isFromConsult) {

                if (app.isUserLogin()) {

                    // 广播处理
                    mAdapter = new GraphicConsultationAdapter2(getActivity());
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.addDatas(datas);
                    // 初始化adpter回调
                    initAdapterLister();
                    pageIndex = 1;
                    requestData(true, false);
                }
            } else if (intent.getAction().equals(Name1)) {
                if (app.isUserLogin()) {
                    if (mAdapter != null) mAdapter.notifyChange();
                }
            } else if (Name3.equals(intent.getAction())) {
                if (app.isUserLogin()) {
                    // 刷新页面
                    sessionId = intent.getStringExtra("sessionId");
                    RefreshData();
                }
            } else if (intent.getAction().equals(Name2)) {
                if (app.isUserLogin()) {
                    // 设置连接状态
                    updateConnectState();
                }
            }
        }
    }

}
