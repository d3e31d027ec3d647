/*
 * Shows a pull-to-refresh list of reminder messages under the title "答谢包", lets the user tick
 * entries in an edit mode, and deletes the ticked entries on the server. onInitView wires the
 * listeners, creates the datas list and its adapter, then calls GetRemindWardList, which parses
 * the JSON reply and appends the beans to datas. Selection lives on each bean's isshowDe flag,
 * which is set by the per-item listener and the select-all row and read by
 * DeleteNoticeSingleByType. datas is only ever mutated in place, and every change is followed by
 * notifyDataSetChanged. On destroy the fragment broadcasts so that message counts elsewhere can
 * refresh.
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
import com.valnetix.guotaiyayi.myadapters.MessageMindRewadapter;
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

public class MessageMindRewardtFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener {

    public static final String TAG = MessageMindRewardtFragment.class.getSimpleName();

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tv_common_title_right)
    private TextView tv_common_title_right;
    //底部删除栏
    @InjectView(R.id.delete_rl)
    private RelativeLayout delete_rl;
    @InjectView(R.id.all_order_ll)
    private RelativeLayout all_order_ll;
    @InjectView(R.id.all_order_all)
    private TextView all_order_all;
    @InjectView(R.id.all_order)
    private TextView all_order;
    @InjectView(R.id.delete_order)
    private TextView delete_order;

    private final int PER_PAGE_COUNT = 20; // 每页20个元素

    @InjectView(R.id.lsv_fragment_message)
    private PullToRefreshListView pullToRefreshListView = null;
    boolean isshowDe = false; //列表是否显示删除
    /**
     * Recomputed after every item toggle and flipped by the select-all row, so the select-all icon
     * follows the per-bean flags.
     */
    boolean isALLshowDe = false; //全选
    private ListView mListView = null;
    private MessageMindRewadapter mAdapter = null;
    private List<MessageRemindBean> datas = null;
    private int pageIndex = 1;
    private int type;
    private Boolean isSys = true;
    private App mApp;
    Activity activity;
    /**
     * Set to the current time in milliseconds just before each list request and sent with it.
     */
    private double timeStamp;
    /**
     * A new dialog is created for each delete request; it is dismissed on a reply or on failure.
     */
    Dialog loadingDialog;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_message_detail;
    }


    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        // The cast requires the application object to be App; mApp supplies the login user for
        // every request header.
        mApp = ((App) getActivity().getApplication());
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        all_order_ll.setOnClickListener(this);
        delete_order.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        // datas is created once here and handed to the adapter; later code clears and refills this
        // same list rather than replacing it.
        datas = new ArrayList<MessageRemindBean>();
        mAdapter = new MessageMindRewadapter(datas, isSys);
        mListView.setAdapter(mAdapter);
        initLoadingUi();
        // 设置加载更多和下拉刷新
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        initCommonTitle("答谢包", "编辑", true);
        tv_common_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode hides the delete bar but does not clear any bean's flag, so
                // earlier ticks are still set when edit mode is entered again.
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
        mAdapter.setListener(new MessageMindRewadapter.ActionButtonOnClickListener() {
            @Override
            public void onClick(boolean ischeck, int position) {
                // The bean's flag is set to the opposite of the checked state the adapter reports,
                // so each tap flips it.
                if (ischeck) {
                    datas.get(position).setIsshowDe(false);
                } else {
                    datas.get(position).setIsshowDe(true);
                }
                // Starts true and is cleared by any unflagged bean. For example, with three beans
                // of which two are flagged, it ends false and the icon shows unselected. An empty
                // list leaves it true.
                isALLshowDe = true;
                for (MessageRemindBean mo : datas) {
                    if (!mo.isshowDe()) {
                        isALLshowDe = false;
                    }
                }
                if (isALLshowDe) {
                    all_order.setBackgroundResource(R.drawable.address_select_hl);
                } else {
                    all_order.setBackgroundResource(R.drawable.address_select_nl);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        GetRemindWardList();
    }

    private void initLoadingUi() {
        // Plays the loading animation in the overlay while a list request is running.
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);

        // Retry calls the same loader without clearing datas, so whatever it returns is appended
        // to the rows already held.
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRemindWardList();
            }
        });
    }

    /**
     * Row taps are ignored; selection goes through the adapter's action-button listener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void GetRemindWardList() {
        timeStamp = System.currentTimeMillis();
        ApiService.getInstance();
        ApiService.service.GetRemindWardList(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()), timeStamp,0, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Stops the refresh indicator before parsing, so it is stopped even if a JSON
                // lookup below throws.
                pullToRefreshListView.onRefreshComplete();
                // The reply carries a Meta object with Message and Status, and on success a
                // Response array of beans.
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                // The overlay is hidden for any parsed reply, successful or not; a non-OK status
                // only shows the server message.
                rlLoading.setVisibility(View.GONE);
                if (status == ApiStatusCode.OK) {
                    JSONArray object = response.getJSONArray("Response");
                    if (!TextUtils.isEmpty(object.toString())) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // MessageRemindBean objects rather than generic maps.
                        Type type = new TypeToken<List<MessageRemindBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<MessageRemindBean> list = gson.fromJson(object.toString(), type);
                        // Appends rather than replaces; only pull-down clears the list beforehand.
                        if (list != null)
                            datas.addAll(list);
                    }
                    // The stored count is reset only on an OK status, even when the returned array
                    // is empty.
                    SharedPreUtils.putInt("mindRewardt_num", 0, getActivity());
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastShort(getActivity(), msg);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // onStart shows the overlay with the spinner panel and hides the failure panel;
                // onFailure swaps the two panels.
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
        // Clears the rows and notifies the adapter before reloading, so stale entries disappear
        // and are not duplicated by the append in GetRemindWardList.
        pullToRefreshListView.onRefreshComplete();
        datas.clear();
        mAdapter.notifyDataSetChanged();
        GetRemindWardList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        // Sent before super.onDestroy while getActivity still returns the host activity.
        Intent intent1 = new Intent();
        intent1.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
        getActivity().sendBroadcast(intent1);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.all_order_ll: {
                if (isALLshowDe) {
                    all_order.setBackgroundResource(R.drawable.address_select_nl);
                    isALLshowDe = false;
                } else {
                    all_order.setBackgroundResource(R.drawable.address_select_hl);
                    isALLshowDe = true;
                }
                // Applies the new select-all value to every bean, so the row ticks all entries or
                // none.
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setIsshowDe(isALLshowDe);
                }
                mAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.delete_order:
                DeleteNoticeSingleByType();
                break;
            default:
                break;
        }
    }

    private void DeleteNoticeSingleByType() {
        // Builds a comma-separated id string from the flagged beans. For example, flagged ids 5
        // and 9 give "5,9"; the first id goes in without a comma because the string is still
        // empty.
        String IdList = "";
        for (MessageRemindBean mo : datas) {
            if (mo.isshowDe())
                if (StringUtil.isEmpty(IdList)) {
                    IdList = IdList + mo.getId();
                } else {
                    IdList = IdList + "," + mo.getId();
                }
        }
        // With nothing flagged, only a toast is shown and no request is sent.
        if (StringUtil.isEmpty(IdList)) {
            ToastUtil.show("请选择要删除的消息");
        } else {
            loadingDialog = DialogUtil.loadingDialog(getActivity());
            ApiService.getInstance();
            ApiService.service.DeleteNoticeSingleByType(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()), 3, IdList, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    pullToRefreshListView.onRefreshComplete();
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    rlLoading.setVisibility(View.GONE);
                    if (status == ApiStatusCode.OK) {
                        // Copies datas, clears it, then re-adds only the unflagged beans, so the
                        // adapter's list object stays the same. For example, [a✓, b, c✓] becomes
                        // [b].
                        List<MessageRemindBean> remindBeen = new ArrayList<MessageRemindBean>();
                        for (MessageRemindBean mo : datas) {
                            remindBeen.add(mo);
                        }
                        datas.clear();
                        for (MessageRemindBean mo : remindBeen) {
                            if (!mo.isshowDe()) {
                                datas.add(mo);
                            }
                        }
                        // Once the list is empty, edit mode is turned off and the title button is
                        // hidden, since there is nothing left to edit.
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

                // On failure datas is untouched, so the ticked entries remain and the delete can
                // be tried again.
                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    ToastUtils.showToastShort(activity, "网络链接超时！");
                }
            });
        }
    }
}
