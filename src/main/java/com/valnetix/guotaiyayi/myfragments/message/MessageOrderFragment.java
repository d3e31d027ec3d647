/*
 * Lists the user's order messages in a pull-to-refresh list, fetched in a single request stamped
 * with the current time. Each fetched entry gets the order-message icon and is appended to the
 * list behind the adapter. Pulling down clears the list and fetches again, while pulling up only
 * ends the refresh animation. Tapping an entry opens an order detail screen picked by message
 * type, passing the entry's third id as "orderId". A shared overlay shows a spinner during the
 * request and a retry panel on failure, and a broadcast goes out when the fragment is destroyed.
 */
package com.valnetix.guotaiyayi.myfragments.message;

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
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailDepertDocActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailMedicalHelpCenterActivity;
import com.valnetix.guotaiyayi.activities.myorder.OrderDetailProjectActivity;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myadapters.MessageSystemAdapter;
import com.valnetix.guotaiyayi.mybeans.MessageDetailBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SharedPreUtils;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    public static final String TAG = MessageOrderFragment.class.getSimpleName();

    // 每页的加载数量
    private final int PER_PAGE_COUNT = 20;

    private int type;
    /**
     * Reset to the current time in milliseconds before each request and sent with it.
     */
    private double timeStamp;

    @InjectView(R.id.lsv_fragment_message)
    private PullToRefreshListView pullToRefreshListView = null;

    /**
     * Inner ListView of the pull-to-refresh widget; its positions count the refresh header row,
     * which is why item clicks subtract one.
     */
    private ListView mListView = null;
    private MessageSystemAdapter mAdapter = null;

    private App mApp;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and followed
     * by notifyDataSetChanged, never replaced.
     */
    private List<MessageDetailBean> datas = null;

    private int pageIndex = 1;

    Dialog loadingDialog;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_message_detail;
    }

    /**
     * onInitView calls setAdapter on mListView, which is assigned here, so this setup must have
     * run before onInitView.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        mApp = (App) getActivity().getApplication();
        initCommonTitle("订单消息", "", true);
        // BOTH turns on both pull-down and pull-up gestures.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mListView = pullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        datas = new ArrayList<>();
        // The adapter is built over datas right after it is created, so later additions show up
        // after a notify.
        mAdapter = new MessageSystemAdapter(datas, false);
        mListView.setAdapter(mAdapter);
        initLoadingUi();
        requestServiceMsgList();
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestServiceMsgList();
            }
        });
    }

    /**
     * Picks the target by message type: 2 opens the project order detail, 11 the department or
     * doctor order detail, and 12 the medical help center order detail. Type 4 and any other type
     * open nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1: the list has a pull-to-refresh header row
        if (datas.get(position - 1).getMessageType() == 2) {
            Intent intent = new Intent(getActivity(), OrderDetailProjectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderId", datas.get(position - 1).getThirdId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (datas.get(position - 1).getMessageType() == 4) {
            // 此类消息不跳转
        } else if (datas.get(position - 1).getMessageType() == 11) {//导诊通知
            Intent intent = new Intent(getActivity(), OrderDetailDepertDocActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderId", datas.get(position - 1).getThirdId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (datas.get(position - 1).getMessageType() == 12) {//就医帮助中心通知
            Intent intent = new Intent(getActivity(), OrderDetailMedicalHelpCenterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderId", datas.get(position - 1).getThirdId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void requestServiceMsgList() {
        // The timestamp is taken fresh for every request, including refreshes and retries.
        timeStamp = System.currentTimeMillis();
        ApiService.getInstance().service.getNoticeOrderList(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()),
                timeStamp, 0,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // Ends the refresh animation first, whatever the status turns out to be.
                        pullToRefreshListView.onRefreshComplete();
                        JSONObject jsonObject = response.getJSONObject("Meta");
                        String message = jsonObject.getString("Message");
                        int status = jsonObject.getInt("Status");
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            JSONArray objectOfResponse = response.getJSONArray("Response");
                            // As with JSONObject, the array's toString is at least "[]", so this
                            // check passes whenever "Response" is present.
                            if (!TextUtils.isEmpty(objectOfResponse.toString())) {
                                Type type1 = new TypeToken<List<MessageDetailBean>>() {
                                }.getType();
                                Gson gson = new Gson();
                                List<MessageDetailBean> myCounsBeanList = gson.fromJson(objectOfResponse.toString(), type1);
                                if (myCounsBeanList != null) {
                                    for (int i = 0; i < myCounsBeanList.size(); i++) {
                                        // The icon is stored on each bean so that a screen
                                        // receiving the bean can display it through getResourceId.
                                        myCounsBeanList.get(i).setResourceId(R.drawable.small_order_message_icon);
                                    }
                                    // Results are appended. A pull-down refresh clears datas
                                    // first, so the same entries are not added twice.
                                    datas.addAll(myCounsBeanList);
                                }
                            }

                            // Resets the stored "consult_num" count to 0 after each successful
                            // load.
                            SharedPreUtils.putInt("consult_num", 0, getActivity());
                            mAdapter.notifyDataSetChanged();
                        } else if (100 == status) {
                            ToastUtils.showToastShort(getActivity(), "登录凭证已过期，请重新登录！");
                            goLoginAct(getActivity());
                        } else {
                            ToastUtils.showToastShort(getActivity(), message);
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
                        // The page stays covered, and the spinner is swapped for the retry panel,
                        // whose tvAgain button requests the list again.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The list is emptied and redrawn empty before the refetch, because the response handler
        // only appends.
        pullToRefreshListView.onRefreshComplete();
        datas.clear();
        mAdapter.notifyDataSetChanged();
        requestServiceMsgList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only stops the animation; it loads no further entries.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        // Sent before super.onDestroy, while getActivity() is still available, so that a
        // registered receiver can refresh message counts.
        Intent intent = new Intent();
        intent.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
        intent.setAction("com.valnetix.gukedayisheng.broadcast.refreshMessageNumReceiver");
        getActivity().sendBroadcast(intent);
        super.onDestroy();
    }

}
