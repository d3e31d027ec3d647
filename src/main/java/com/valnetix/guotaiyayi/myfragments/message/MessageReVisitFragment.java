/*
 * Shows revisit reminder messages in a pull-to-refresh list, in one of two modes picked from the
 * host activity's intent extras. VisitType 1 fetches a single reminder by VisitId and turns
 * refreshing off; any other value fetches the whole list and offers an edit mode where items are
 * checked and then deleted on the server. Each network handler changes the shared `datas` list and
 * then notifies the adapter. A loading overlay is switched between a spinner and a retry panel by
 * the handlers' start and failure callbacks. When the fragment is destroyed it sends a broadcast
 * with a message-count refresh action.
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
import com.valnetix.guotaiyayi.myadapters.MessageReVisitdapter;
import com.valnetix.guotaiyayi.mybeans.MessageRemindBean;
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
 * 描述：消息列表
 **/
public class MessageReVisitFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    public static final String TAG = MessageReVisitFragment.class.getSimpleName();
    private final int PER_PAGE_COUNT = 20;
    @InjectView(R.id.lsv_fragment_message)
    private PullToRefreshListView pullToRefreshListView = null;
    @InjectView(R.id.all_order_ll)
    private RelativeLayout all_order_ll;
    @InjectView(R.id.all_order_all)
    private TextView all_order_all;
    @InjectView(R.id.all_order)
    private TextView all_order;
    @InjectView(R.id.delete_rl)
    private RelativeLayout delete_rl;
    @InjectView(R.id.delete_order)
    private TextView delete_order;
    @InjectView(R.id.tv_common_title_right)
    private TextView tv_common_title_right;
    /**
     * True while edit mode is on: the title button reads "完成", the delete bar is visible and the
     * adapter is told to show its check controls.
     */
    boolean isshowDe = false;
    /**
     * True when every item in `datas` is checked; it picks the select-all icon and is recomputed
     * after each single check or flipped by the select-all row.
     */
    boolean isALLshowDe = false;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    private ListView mListView = null;
    private MessageReVisitdapter mAdapter = null;
    private List<MessageRemindBean> datas = null;
    private int pageIndex = 1;
    private Boolean isSys = true;
    Activity activity;
    /**
     * The current time in milliseconds, stored as a double and sent with each list request.
     */
    private double timeStamp;
    private App mApp;
    /**
     * VisitType and VisitId stay 0 unless the launching intent supplies them, so a missing extra
     * means list mode with no reminder id.
     */
    int VisitType = 0;
    int VisitId = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_message_detail;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        mApp = (App) getActivity().getApplication();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // The values come from the host activity's intent, not from fragment arguments, so every
        // fragment in that activity sees the same VisitType and VisitId.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            VisitType = bundle.getInt("VisitType", 0);
            VisitId = bundle.getInt("VisitId", 0);
        }
        all_order_ll.setOnClickListener(this);
        delete_order.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        // This list is handed to the adapter. All later code only clears it or adds to it and then
        // calls notifyDataSetChanged, and never assigns a new list.
        datas = new ArrayList<>();
        mAdapter = new MessageReVisitdapter(datas, isSys);
        mListView.setAdapter(mAdapter);
        initLoadingUi();
        // Detail mode uses MANUAL_REFRESH_ONLY and has no edit button. List mode allows both pull
        // directions and adds the edit toggle and the item check listener.
        if (VisitType == 1) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            initCommonTitle("复诊详情", "", true);
            GetVisitRemindDetailById();
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            initCommonTitle("复诊消息", "编辑", true);
            // Each tap flips edit mode and swaps the title text. It pushes the new flag to the
            // adapter before redrawing so the rows show or hide their check controls.
            tv_common_title_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isshowDe) {
                        tv_common_title_right.setText("编辑");
                        isshowDe = false;
                        delete_rl.setVisibility(View.GONE);
                    } else {
                        tv_common_title_right.setText("完成");
                        isshowDe = true;
                        delete_rl.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setIsshowDe(isshowDe);
                    mAdapter.notifyDataSetChanged();
                }
            });
            // The adapter reports the check state it showed, and the item's flag is set to the
            // opposite. The select-all state is then rebuilt by scanning every item: with three
            // items and two checked it ends false and shows the unselected icon, and checking the
            // third makes it true.
            mAdapter.setListener(new MessageReVisitdapter.ActionButtonOnClickListener() {
                @Override
                public void onClick(boolean ischeck, int position) {
                    if (ischeck) {
                        datas.get(position).setIsshowDe(false);
                    } else {
                        datas.get(position).setIsshowDe(true);
                    }
                    isALLshowDe = true;
                    for (MessageRemindBean ms : datas) {
                        if (!ms.isshowDe()) isALLshowDe = false;
                    }
                    if (isALLshowDe) {
                        all_order.setBackgroundResource(R.drawable.address_select_hl);
                    } else {
                        all_order.setBackgroundResource(R.drawable.address_select_nl);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
            requestSystemMsgList();
        }
    }

    private void initLoadingUi() {
        // The spinner GIF is loaded with Glide using SOURCE disk caching, so the original file is
        // cached rather than a resized copy.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        // The retry text reloads the single reminder in VisitType 1, otherwise the message list.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VisitType == 1) {
                    GetVisitRemindDetailById();
                } else {
                    requestSystemMsgList();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * The list request passes 0 as its last argument. Results are appended to `datas` without
     * clearing it first, so any caller that wants a fresh list must clear it beforehand, as the
     * pull-down handler does.
     */
    private void requestSystemMsgList() {
        timeStamp = System.currentTimeMillis();
        ApiService.getInstance().service.GetNoticeReVisitList(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()), timeStamp, 0, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // The refresh indicator is closed before the response is parsed, so it also closes
                // when the status is not OK.
                pullToRefreshListView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                rlLoading.setVisibility(View.GONE);
                // On OK the "Response" array is turned into beans with Gson through a TypeToken,
                // because a generic list type cannot be passed as a plain class. A null result
                // adds nothing.
                if (status == ApiStatusCode.OK) {
                    JSONArray array = response.getJSONArray("Response");
                    if (!TextUtils.isEmpty(array.toString())) {
                        Type listType = new TypeToken<List<MessageRemindBean>>() {
                        }.getType();
                        List<MessageRemindBean> list = new Gson().fromJson(array.toString(), listType);
                        if (list != null) {
                            datas.addAll(list);
                        }
                    }
                    // After a successful load the stored "revisit_num" counter is reset to 0.
                    SharedPreUtils.putInt("revisit_num", 0, getActivity());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // When the status is not OK the overlay is already hidden, the list is left as
                    // it was and only the server's Message is shown as a toast.
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // While a request runs, the overlay shows the spinner panel and hides the retry
                // panel.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.VISIBLE);
                rlLoading60.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // On failure the overlay stays up with the retry panel showing; its text re-runs
                // the request for the current mode.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the single reminder named by VisitId. The "Response" object is parsed into one bean
     * and appended, and the adapter is switched to VisitType 1 before it redraws.
     */
    private void GetVisitRemindDetailById() {
        ApiService.getInstance().service.GetVisitRemindDetailById(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()), VisitId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                pullToRefreshListView.onRefreshComplete();
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONObject data = response.getJSONObject("Response");
                    if (!TextUtils.isEmpty(data.toString())) {
                        Type beanType = new TypeToken<MessageRemindBean>() {
                        }.getType();
                        MessageRemindBean bean = new Gson().fromJson(data.toString(), beanType);
                        datas.add(bean);
                    }
                    mAdapter.setVisitType(1);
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pullToRefreshListView.onRefreshComplete();
        datas.clear();
        mAdapter.notifyDataSetChanged();
        requestSystemMsgList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        // The broadcast is sent before super.onDestroy() while getActivity() is still available to
        // send it. Any receiver registered for this action can then refresh its message counts.
        Intent intent = new Intent();
        intent.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
        intent.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
        getActivity().sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_order_ll:
                // Select-all flips the shared flag and copies it to every item. For example, with
                // two of three checked the flag is false, so a tap sets it true and checks all
                // three.
                if (isALLshowDe) {
                    all_order.setBackgroundResource(R.drawable.address_select_nl);
                    isALLshowDe = false;
                } else {
                    all_order.setBackgroundResource(R.drawable.address_select_hl);
                    isALLshowDe = true;
                }
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setIsshowDe(isALLshowDe);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.delete_order:
                DeleteNoticeSingleByType();
                break;
        }
    }

    Dialog loadingDialog;

    /**
     * Collects the checked items' ids into a comma-separated string; checked ids 5, 9 and 12 give
     * "5,9,12". The string is sent with the type value 3 in a single delete request.
     */
    private void DeleteNoticeSingleByType() {
        // comma-separated ids of the checked messages
        String IdList = "";
        for (MessageRemindBean ms : datas) {
            if (ms.isshowDe()) {
                if (StringUtil.isEmpty(IdList)) {
                    IdList = ms.getId() + "";
                } else IdList += "," + ms.getId();
            }
        }
        // If no item is checked the string stays empty, so no request is made and the user is
        // asked to pick messages.
        if (!StringUtil.isEmpty(IdList)) {
            loadingDialog = DialogUtil.loadingDialog(getActivity());
            ApiService.getInstance().service.DeleteNoticeSingleByType(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()), 3, IdList, new ApiResponHandler() {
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
                        // The current items are copied first, then `datas` is cleared and refilled
                        // from the copy with only the unchecked items, so the list is never
                        // changed while it is being iterated.
                        List<MessageRemindBean> remindBeen = new ArrayList<MessageRemindBean>();
                        for (MessageRemindBean bean : datas) {
                            remindBeen.add(bean);
                        }
                        datas.clear();
                        for (MessageRemindBean be : remindBeen) {
                            if (!be.isshowDe()) {
                                datas.add(be);
                            }
                        }
                        // If nothing is left, the fragment leaves edit mode, hides the edit button
                        // and hides the delete bar, since there is nothing more to select.
                        if (datas.size() == 0) {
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

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(int statusCode) {
                    // On failure the loading dialog is dismissed and a timeout toast is shown. The
                    // list and the checked flags are left as they were, so the user can try the
                    // delete again.
                    super.onFailure(statusCode);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToastShort(activity, "网络链接超时！");
                }
            });
        } else {
            ToastUtil.show("请选择要删除的消息");
        }
    }
}
