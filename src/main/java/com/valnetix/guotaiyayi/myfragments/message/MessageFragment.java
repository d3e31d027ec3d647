/*
 * Shows one list row per message category, taken from the notice home-page request, and lets the
 * user open or swipe-delete a category. onFragmentCreated registers a broadcast receiver that
 * re-runs the request, and onInitView builds the list and loading overlay before making the first
 * request. requestMessageList parses up to eight optional JSON objects into MessageBean rows. It
 * tags each row with an icon, a locally stored unread count and an integer type, and orders the
 * rows newest first in datas. That type code decides both which screen a tap opens and which
 * TypeId a swipe-delete sends to NoticeListDelete.
 */
package com.valnetix.guotaiyayi.myfragments.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.beans.MessageBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.message.MessageOrderActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageReVisitActivity;
import com.valnetix.guotaiyayi.myactivities.message.MessageSysActivity;
import com.valnetix.guotaiyayi.myadapters.BaseRecyclerAdapter;
import com.valnetix.guotaiyayi.myadapters.MessageAdapter;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表界面
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = MessageFragment.class.getSimpleName();
    /**
     * Outer loading overlay; onStart and onFailure choose which of its two inner panels,
     * rlLoading0 (in progress) or rlLoading60 (failed), is visible, and a parsed response hides it
     * entirely.
     */
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;//加载框
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;//加载中
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;//加载动画
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;//加载失败
    /**
     * Retry link inside the failure panel; initLoadingUi makes it call requestMessageList again.
     */
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;//再次加载控件
    /**
     * Pull refresh and load more are both switched off in initListView, so the rows change only
     * through requestMessageList and NoticeListDelete.
     */
    @InjectView(R.id.lsv_fragment_message)
    private SwipeMenuRecyclerView mListView = null;
    /**
     * Built over datas in initListView; both response handlers hand datas back to it through
     * addDatas and then call notifyDataSetChanged.
     */
    private MessageAdapter mAdapter = null;
    @InjectView(R.id.ll_blank)
    private LinearLayout mLlBlank;//空数据界面

    /**
     * Rows in display order, so a list position is also an index into this list; the tap and
     * delete handlers rely on that. It stays null until initListView runs, which is why onInitView
     * calls initListView before the first request.
     */
    private List<MessageBean> datas = null;
    /**
     * Both callbacks are empty, so a refresh or load-more event from the list changes nothing.
     */
    private SwipeMenuRecyclerView.LoadingListener onRefreshListener = new SwipeMenuRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {


        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * Both response handlers dismiss this dialog only when it is non-null.
     */
    Dialog loadingDialog;
    /**
     * Set in onFragmentCreated; every request builds its header from mApp.getLoginUser(), so this
     * must be assigned before requestMessageList or NoticeListDelete runs.
     */
    private App mApp;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_message;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initCommonTitle(getString(R.string.title_message), "", true);

        //注册广播
        receiver = new refreshBroadcastReceiver();
        // The filter matches only the receiver's own action string, so only that broadcast
        // triggers a reload.
        IntentFilter filter = new IntentFilter();
        filter.addAction(refreshBroadcastReceiver.Name);
        // Registered on the host activity, not on the fragment; onDestroy unregisters it from the
        // same activity.
        getActivity().registerReceiver(receiver, filter);
        mApp = (App) getActivity().getApplication();

    }

    /**
     * Creates the empty row list and the adapter over it, configures the list view, then attaches
     * the adapter callbacks.
     */
    private void initListView() {
        datas = new ArrayList<MessageBean>();
        mAdapter = new MessageAdapter(datas);
        mListView.setLoadingListener(onRefreshListener);
        mListView.setLoadingMoreEnabled(false);
        mListView.setPullRefreshEnabled(false);
        // A vertical LinearLayoutManager lays the category rows out as a simple list.
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setAdapter(mAdapter);
        // Must run after mAdapter is created above, because it sets listeners on the adapter.
        initAdapterLister();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Order matters: initListView creates datas and mAdapter, which the response callbacks
        // write to, and initLoadingUi wires the retry link before any failure panel can appear.
        initListView();
        initLoadingUi();
        requestMessageList();
    }


    /***
     * 加载动画
     */
    private void initLoadingUi() {
        // Glide loads the ball GIF resource into the spinner view, caching the source data on
        // disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        //再次加载
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying re-runs the whole request, so its onStart switches the overlay back to
                // the in-progress panel.
                requestMessageList();
            }
        });
    }

    /**
     * Wires the two row actions: swipe-delete and tap. Both switch on the type code that
     * requestMessageList assigns to each MessageBean.
     */
    private void initAdapterLister() {

        mAdapter.setConsultClickBack(new MessageAdapter.ConsultClickBack() {


            @Override
            public void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder holder) {
                // Closes the swipe menu at once, before the delete request is sent, so the row
                // does not stay open while the request is pending.
                itemView.smoothCloseMenu();//删除侧滑栏的关闭
                final MessageBean messageBean = datas.get(position);
                final int type = messageBean.getType();
                // Maps the row type to the TypeId the delete request uses. Most codes differ: type
                // 0 sends 1, type 1 sends 2, type 5 sends 6 and type 6 sends 5. Types 3, 4, 7 and
                // 8 send the same number. Any other type sends no request.
                switch (type) {
                    case 0:
                        //系统消息的删除
                        NoticeListDelete(1, position);
                        break;
                    case 1:
                        //订单消息的删除
                        NoticeListDelete(2, position);
                        break;
                    case 3:
                        //回访消息
                        NoticeListDelete(3, position);
                        break;
                    case 4:
                        //感谢消息点赞消息
                        NoticeListDelete(4, position);
                        break;
                    case 5:
                        //贴子回复消息
                        NoticeListDelete(6, position);
                        break;
                    case 6:
                        //文章回复消息
                        NoticeListDelete(5, position);
                        break;
                    case 7:
                        //点赞消息
                        NoticeListDelete(7, position);
                        break;
                    case 8:
                        //打赏消息
                        NoticeListDelete(8, position);
                        break;
                    default:
                        break;
                }


            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // When KeyboardUtil reports a fast double click, the tap does nothing, so a quick
                // second tap does not open a second screen.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    final MessageBean messageBean = datas.get(position);
                    // This shared intent serves types 4 to 10. They differ only in the VisitType
                    // extra placed in the bundle. Types 0, 1 and 3 build their own intents without
                    // extras.
                    final Intent mmmIntent = new Intent(getActivity(), MessageReVisitActivity.class);
                    final Bundle bundle = new Bundle();
                    final int type = messageBean.getType();
                    // Example: a row with type 7 opens MessageReVisitActivity with VisitType 5,
                    // and type 8 opens it with VisitType 6.
                    switch (type) {
                        case 0:
                            //系统消息
                            final Intent sysIntent = new Intent(getActivity(), MessageSysActivity.class);
                            getActivity().startActivity(sysIntent);
                            break;
                        case 1:
                            //订单消息
                            final Intent ordIntent = new Intent(getActivity(), MessageOrderActivity.class);
                            getActivity().startActivity(ordIntent);
                            break;
                        case 3:
                            //回访消息
                            final Intent revvIntent = new Intent(getActivity(), MessageReVisitActivity.class);
                            getActivity().startActivity(revvIntent);
                            break;
                        case 4:
                            //感谢消息点赞消息
                            bundle.putInt("VisitType", 2);
                            mmmIntent.putExtras(bundle);
                            getActivity().startActivity(mmmIntent);
                            break;
                        case 5:
                            //贴子回复消息
                            bundle.putInt("VisitType", 3);
                            mmmIntent.putExtras(bundle);
                            getActivity().startActivity(mmmIntent);
                            break;
                        case 6:
                            //文章回复消息
                            bundle.putInt("VisitType", 4);
                            mmmIntent.putExtras(bundle);
                            getActivity().startActivity(mmmIntent);
                            break;
                        case 7:
                            //点赞消息
                            bundle.putInt("VisitType", 5);
                            mmmIntent.putExtras(bundle);
                            getActivity().startActivity(mmmIntent);
                            break;
                        case 8:
                            //打赏消息
                            bundle.putInt("VisitType", 6);
                            mmmIntent.putExtras(bundle);
                            getActivity().startActivity(mmmIntent);
                            break;
                        case 9:
                            bundle.putInt("VisitType", 7);
                            mmmIntent.putExtras(bundle);
                            getActivity().startActivity(mmmIntent);
                            break;
                        case 10:
                            bundle.putInt("VisitType", 8);
                            mmmIntent.putExtras(bundle);
                            getActivity().startActivity(mmmIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Empty; row taps arrive through the adapter listener set in initAdapterLister instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }


    /**
     * A non-static inner class, so onReceive can call this fragment instance's requestMessageList.
     */
    public class refreshBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action string shared by the IntentFilter in onFragmentCreated; any broadcast sent with
         * it reloads the list.
         */
        public static final String Name = "com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            requestMessageList();
        }
    }

    /**
     * Set in onFragmentCreated; onDestroy checks it for null so it unregisters only a receiver
     * that was created.
     */
    public refreshBroadcastReceiver receiver;

    /***
     * 消息删除操作
     */

    private void NoticeListDelete(int TypeId, int position) {
        // Copies the position into a final local so the anonymous response handler can use it
        // later as the index of the row to remove.
        final int postitons = position;
        // The request carries the login header and the category TypeId, not a row id, so it clears
        // that whole category on the server side.
        ApiService.getInstance().service.NoticeListDelete(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()), TypeId,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        //关闭加载对话框
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Every response holds a Meta object; Status 0 means success, and any
                        // other status shows Meta.Message as a toast.
                        final JSONObject meta = response.getJSONObject("Meta");
                        final String msg = meta.getString("Message");
                        final int status = meta.getInt("Status");
                        // Hides the overlay on any parsed response, whatever its status.
                        rlLoading.setVisibility(View.GONE);
                        switch (status) {
                            case 0:
                                // On success the row is removed locally instead of re-fetching the
                                // list; the same position index removes the swiped row, and the
                                // adapter is then refreshed.
                                datas.remove(postitons);
                                mAdapter.addDatas(datas);
                                mAdapter.notifyDataSetChanged();

                                break;
                            default:
                                ToastUtils.showWarmBottomToast(getActivity(), msg, 1000);
                                break;
                        }

                    }


                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        //关闭加载对话框
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // On a failed request no row is removed; the user only sees a
                        // network-error toast.
                        ToastUtils.showWarmBottomToast(getActivity(), "网络连接有问题，请稍后重试", 1000);
                    }
                });
    }


    /***
     * 消息首页
     */

    private void requestMessageList() {
        // Fetches the latest message from each category in one call. On success it rebuilds datas
        // from scratch.
        ApiService.getInstance().service.getNoticeHomePage(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()),
                new ApiResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the overlay with the in-progress panel and hides any earlier
                        // failure panel.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);

                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        final JSONObject meta = response.getJSONObject("Meta");
                        String msg = meta.getString("Message");
                        int status = meta.getInt("Status");
                        // The overlay is hidden as soon as a response parses, before the status is
                        // checked.
                        rlLoading.setVisibility(View.GONE);
                        switch (status) {

                            case 0:
                                // Clearing first means a successful reload replaces all rows
                                // instead of appending to them.
                                datas.clear();
                                final JSONObject object = response.getJSONObject("Response");//正文信息
                                final MessageBean mbServ, mbreVisit,
                                        mbreDianZan, mbreTieZi, mbrePinLun, mbremindR, mbSystem, mbreDaShang;
                                final Gson gson = new Gson();
                                // Pairs each parsed bean with its createTime; the entries are
                                // later sorted by that value to give the display order.
                                final Map<MessageBean, Long> map = new HashMap<MessageBean, Long>();
                                //订单消息数据
                                String servMessage = object.optString("OrderMessage");
                                if (!TextUtils.isEmpty(servMessage)) {
                                    mbServ = gson.fromJson(servMessage, MessageBean.class);
                                    if (mbServ != null) {
                                        mbServ.setResourceId(R.drawable.messagelist_order_icon);
                                        // The unread count comes from a value stored in
                                        // SharedPreUtils under a per-category key, not from the
                                        // response.
                                        mbServ.setCount(SharedPreUtils.getInt("consult_num", getActivity()));
                                        // Type 1 marks order messages; the tap handler opens
                                        // MessageOrderActivity for it and the delete handler sends
                                        // TypeId 2.
                                        mbServ.setType(1);
                                        map.put(mbServ, mbServ.getCreateTime());
                                    }
                                }
                                //系统消息数据
                                String sysMessage = object.optString("SysMessage");
                                if (!TextUtils.isEmpty(sysMessage)) {
                                    mbSystem = gson.fromJson(sysMessage, MessageBean.class);
                                    if (mbSystem != null) {
                                        mbSystem.setResourceId(R.drawable.messagelist_system_icon);
                                        mbSystem.setCount(SharedPreUtils.getInt("system_num", getActivity()));
                                        // Type 0 marks system messages, which open
                                        // MessageSysActivity.
                                        mbSystem.setType(0);
                                        map.put(mbSystem, mbSystem.getCreateTime());
                                    }
                                }
                                //回访消息数据
                                String reVisitMessage = object.optString("ReVisitMessage");
                                if (!TextUtils.isEmpty(reVisitMessage)) {
                                    mbreVisit = gson.fromJson(reVisitMessage, MessageBean.class);
                                    if (mbreVisit != null) {
                                        mbreVisit.setResourceId(R.drawable.visit_nursing_icon);
                                        mbreVisit.setCount(SharedPreUtils.getInt("revisit_num", getActivity()));
                                        // Type 3 opens MessageReVisitActivity without any
                                        // VisitType extra.
                                        mbreVisit.setType(3);
                                        map.put(mbreVisit, mbreVisit.getCreateTime());
                                    }
                                }
                                //感谢消息点赞消息
                                String mindRewardtMessage = object.optString("MindRewardtMessage");
                                if (!TextUtils.isEmpty(mindRewardtMessage)) {
                                    mbremindR = gson.fromJson(mindRewardtMessage, MessageBean.class);
                                    if (mbremindR != null) {
                                        mbremindR.setResourceId(R.drawable.thank);
                                        mbremindR.setCount(SharedPreUtils.getInt("mindRewardt_num", getActivity()));
                                        mbremindR.setType(4);
                                        map.put(mbremindR, mbremindR.getCreateTime());
                                    }
                                }

                                //帖子回复消息
                                final String PinLunMessage = object.optString("ReplyMessage");
                                if (!TextUtils.isEmpty(PinLunMessage)) {
                                    mbrePinLun = gson.fromJson(PinLunMessage, MessageBean.class);
                                    if (mbrePinLun != null) {
                                        mbrePinLun.setResourceId(R.drawable.picon_pinglun);
                                        mbrePinLun.setCount(SharedPreUtils.getInt("PinLunMe_num", getActivity()));
                                        // Reply messages get type 5, which a tap maps to VisitType
                                        // 3 and a delete maps to TypeId 6.
                                        mbrePinLun.setType(5);
                                        map.put(mbrePinLun, mbrePinLun.getCreateTime());
                                    }
                                }
                                //文章回复信息
                                final String TieZiMessage = object.optString("ArtReplyMessage");
                                if (!TextUtils.isEmpty(TieZiMessage)) {
                                    mbreTieZi = gson.fromJson(TieZiMessage, MessageBean.class);
                                    if (mbreTieZi != null) {
                                        mbreTieZi.setResourceId(R.drawable.ticon_tiezi);
                                        mbreTieZi.setCount(SharedPreUtils.getInt("TieZiMe_num", getActivity()));
                                        // Article reply messages get type 6, which a tap maps to
                                        // VisitType 4 and a delete maps to TypeId 5.
                                        mbreTieZi.setType(6);
                                        map.put(mbreTieZi, mbreTieZi.getCreateTime());
                                    }
                                }
                                //点赞信息
                                final String DianZanMessage = object.optString("PraiseMessage");
                                if (!TextUtils.isEmpty(DianZanMessage)) {
                                    mbreDianZan = gson.fromJson(DianZanMessage, MessageBean.class);
                                    if (mbreDianZan != null) {
                                        mbreDianZan.setResourceId(R.drawable.dicon_diandan);
                                        Log.e("now", "点赞消息的数目:" + SharedPreUtils.getInt("DianZanMe_num", getActivity()));
                                        mbreDianZan.setCount(SharedPreUtils.getInt("DianZanMe_num", getActivity()));
                                        mbreDianZan.setType(7);
                                        map.put(mbreDianZan, mbreDianZan.getCreateTime());
                                    }
                                }

                                //关于打赏信息
                                final String DaShangMessage = object.optString("CircleReWardMessage");
                                if (!TextUtils.isEmpty(DaShangMessage)) {
                                    mbreDaShang = gson.fromJson(DaShangMessage, MessageBean.class);
                                    if (mbreDaShang != null) {
                                        mbreDaShang.setResourceId(R.drawable.dicon_dashang);
                                        mbreDaShang.setCount(SharedPreUtils.getInt("DaShangMe_num", getActivity()));
                                        mbreDaShang.setType(8);
                                        map.put(mbreDaShang, mbreDaShang.getCreateTime());
                                    }
                                }
                                // The map's entries are copied into a list so they can be sorted.
                                ArrayList<Map.Entry<MessageBean, Long>> infoIds =
                                        new ArrayList<Map.Entry<MessageBean, Long>>(map.entrySet());
                                //按时间倒序排序
                                Collections.sort(infoIds, new Comparator<Map.Entry<MessageBean, Long>>() {
                                    @Override
                                    public int compare(Map.Entry<MessageBean, Long> lhs, Map.Entry<MessageBean, Long> rhs) {
                                        int coint = 1;
                                        if (lhs.getValue() > rhs.getValue()) {
                                            coint = -1;
                                        }
                                        return coint;
                                    }
                                });


                                // Copies the sorted beans into datas, so a row's list position
                                // matches its rank by time.
                                for (int i = 0; i < infoIds.size(); i++) {
                                    final MessageBean messageBean = infoIds.get(i).getKey();
                                    datas.add(messageBean);
                                }

                                // With no categories in the response, the blank view replaces the
                                // empty list.
                                if (datas.size() > 0) {
                                    mLlBlank.setVisibility(View.GONE);
                                } else {
                                    mLlBlank.setVisibility(View.VISIBLE);

                                }
                                mAdapter.addDatas(datas);
                                mAdapter.notifyDataSetChanged();
                                break;
                            default:
                                // On a non-zero status datas is not cleared, so the previous rows
                                // stay on screen under the toast.
                                ToastUtils.showWarmBottomToast(getActivity(), msg, 1000);

                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // On request failure the overlay stays visible and switches to the failure
                        // panel, whose retry link calls requestMessageList again.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                });

    }

    @Override
    public void onDestroy() {
        if (this != null) {
            // Unregisters only when a receiver was created, and from the same activity it was
            // registered on in onFragmentCreated; this happens before super.onDestroy.
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);

            }
        }
        super.onDestroy();
    }


}
