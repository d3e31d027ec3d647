/*
 * Shows the full text of one message. It reads the MessageDetailBean that the hosting activity
 * passed in its intent extras, sets that bean's icon, then fetches the message from the server by
 * id and fills in the title, date and content. While the request runs, a loading overlay covers
 * the page; on failure the overlay switches to a retry panel whose button repeats the same load.
 * For a message of type 1, an underlined link appears that starts an update check through the
 * update agent. That check's listener then shows a new-version dialog, an up-to-date dialog or a
 * toast, using the activity and dialog fields shared between callbacks.
 */
package com.valnetix.guotaiyayi.myfragments.message;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.MessageBean;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.MessageDetailBean;
import com.valnetix.guotaiyayi.utils.DateUtil;
import com.valnetix.guotaiyayi.utils.DeviceUtil;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.NetworkUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageOrderDetailFragment extends BaseFragment {
    public static final String TAG = MessageOrderDetailFragment.class.getSimpleName();

    private TextView mTxvTitle;
    private TextView mTxvDate;
    private TextView mTxvContent;

    private App mApp;
    private ImageView mImvIcon;

    /**
     * Message handed over by the hosting activity; when it is null, initDatas sets no icon, sends
     * no request and attaches no update listener.
     */
    private MessageDetailBean item;

    /**
     * These five injected views form one loading overlay: rlLoading covers the page, rlLoading0
     * holds the animated spinner and rlLoading60 holds the retry panel with tvAgain.
     */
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

    /**
     * Update link; its click listener is attached in initDatas before the message type is known,
     * but the response handler makes it visible only for type 1.
     */
    private TextView mTxvSystemUpdate;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_order_messagae_item_detail;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        // Throws NullPointerException if the activity carries no extras at all; a missing "item"
        // key only leaves item null, which initDatas checks.
        item = (MessageDetailBean) getActivity().getIntent().getExtras().getSerializable("item");
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // Stored in a field because the update listener and its dialogs use this activity rather
        // than calling getActivity() again.
        activity = getActivity();
        mApp = (App) getActivity().getApplication();
        initCommonTitle("消息详情", "", true);
        mImvIcon = (ImageView) rootView.findViewById(R.id.imv_ask_message_item_icon);
        mTxvTitle = (TextView) rootView.findViewById(R.id.txv_ask_message_item_title);
        mTxvDate = (TextView) rootView.findViewById(R.id.txv_ask_message_item_date);
        mTxvContent = (TextView) rootView.findViewById(R.id.txv_ask_message_item_content);
        mTxvSystemUpdate = (TextView) rootView.findViewById(R.id.tv_system_update);
        // The loading UI is wired before the first request so that the retry button already works
        // if that request fails.
        initLoadingUi();
        initDatas();
    }


    private void initLoadingUi() {
        // Plays the ball GIF as the spinner; SOURCE caching keeps the original GIF data on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole initDatas, so the icon and link listener are set again
                // along with the new request.
                initDatas();
            }
        });
    }

    private void initDatas() {
        if (item != null) {
            int resourceId = item.getResourceId();
            // -1 means no icon, in which case the ImageView keeps whatever the layout gave it.
            if (resourceId != -1) {
                mImvIcon.setImageResource(resourceId);
            }
            int id = item.getId();
            requestMessageDetail(id);
            mTxvSystemUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMupdata();
                }
            });
        }
    }

    Activity activity;
    /**
     * dialog1 is built once, on the first "update available" result; later results only show it
     * again.
     */
    Dialog dialog, dialog1;

    /**
     * Sets the update agent to check on any network, not to pop up its own UI, and to use rich
     * notifications. It then registers a listener that handles the result here. update(activity)
     * at the end starts the check, and its status comes back through onUpdateReturned.
     */
    private void UMupdata() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setRichNotification(true);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: //表示有更新

                        // The first result builds and shows the dialog through DialogUtil. Later
                        // results re-show that same dialog, so its version, size and log text stay
                        // as they were in the first response.
                        if (dialog1 == null) {
                            dialog1 = new Dialog(activity, R.style.NormalDialog);
                            View v = DialogUtil.showDialog(activity, R.layout.my_more_updata__new_dialog, dialog1);
                            TextView currVersionName = (TextView) v.findViewById(R.id.currVersionName);
                            currVersionName.setText("当前版本号：" + DeviceUtil.getCurrVersionName(activity));
                            TextView title = (TextView) v.findViewById(R.id.title);
                            title.setText("发现新版本: v" + updateInfo.version);
                            final TextView size = (TextView) v.findViewById(R.id.target_size);
                            // target_size is a byte count held as a string. It is multiplied by
                            // 100, divided by 1024 twice in long arithmetic, then divided by 100f,
                            // which gives megabytes cut to two decimals. For example, "5500000"
                            // gives 550000000, then 537109, then 524, then 5.24. A non-numeric
                            // string throws NumberFormatException.
                            final float targetSize = Integer.parseInt(updateInfo.target_size) * 100L / 1024 / 1024 / 100f;
                            size.setText("新版本大小：" + targetSize + "M");
                            TextView desc = (TextView) v.findViewById(R.id.desc);
                            desc.setText(updateInfo.updateLog);
                            v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });
                            v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                    // On mobile data, a confirmation showing the download size
                                    // comes first. On any other connection, the code goes straight
                                    // to installing an APK that is already downloaded or to
                                    // starting the download.
                                    if (NetworkUtil.isMobile(activity)) {
                                        DialogUtil.showNormalDialog(activity, new String[]{"您将使用数据流量下载！", "本次下载将消耗您" + targetSize + "M数据流量", "取消", "确定"}, new DialogOnClickListenter() {

                                            @Override
                                            public void sure(Dialog _dialog) {
                                                _dialog.dismiss();
                                                UmengUpdateAgent.setUpdateUIStyle(1);//设置更新方式：背景像通知栏的更新方式（不闪）
                                                File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);//判断APK是否存在
                                                if (file == null) {
                                                    UmengUpdateAgent.startDownload(activity, updateInfo);//没有APK,就下载
                                                } else {
                                                    UmengUpdateAgent.startInstall(activity, file);//有APK,就安装
                                                }
                                            }

                                            @Override
                                            public void cancle(Dialog _dialog) {
                                                _dialog.dismiss();
                                            }

                                        });
                                    } else {
                                        UmengUpdateAgent.setUpdateUIStyle(1);//设置更新方式：背景像通知栏的更新方式（不闪）
                                        File file = UmengUpdateAgent.downloadedFile(activity, updateInfo);//判断APK是否存在
                                        if (file == null) {
                                            UmengUpdateAgent.startDownload(activity, updateInfo);//没有APK,就下载
                                        } else {
                                            UmengUpdateAgent.startInstall(activity, file);//有APK,就安装
                                        }
                                    }
                                }
                            });
                        } else {
                            if (!dialog1.isShowing()) {
                                dialog1.show();
                            }
                        }
                        break;
                    case 1: //表示没有更新
                        // The dialog built here is a local variable, and its OK button dismisses
                        // that same instance.
                        if (dialog == null) {
                            final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
                            View v = DialogUtil.showDialog(activity, R.layout.my_more_updata_dialog, dialog);
                            TextView desc = (TextView) v.findViewById(R.id.desc);
                            desc.setText("当前版本号v" + DeviceUtil.getCurrVersionName(activity) + ",已经是最新版本了！");
                            v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }

                        break;
                    case 2: //表示不是wifi环境
                        ToastUtils.showToastShort(activity, "没有wifi连接， 只在wifi下更新");
                        break;
                    case 3: //网络连接超时
                        ToastUtils.showToastShort(activity, "网络链接超时！");
                        break;
                }
            }
        });
        UmengUpdateAgent.update(activity);
    }


    /**
     * Loads one message by id. The handler's onStart shows the spinner, then either onData fills
     * the page or onFailure shows the retry panel.
     */
    private void requestMessageDetail(int id) {
        ApiService.getInstance().service.getNoticeDetailById(HeaderUtil.getHeader(getActivity(), mApp.getLoginUser()), id,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject jsonObject = response.getJSONObject("Meta");
                        String message = jsonObject.getString("Message");
                        int status = jsonObject.getInt("Status");
                        // The overlay is hidden on any server reply, including a non-OK status, so
                        // the error toast appears over the bare page.
                        rlLoading.setVisibility(View.GONE);
                        if (status == ApiStatusCode.OK) {
                            // getJSONObject throws JSONException when "Response" is missing. A
                            // present object's toString is at least "{}", so the emptiness check
                            // below passes whenever the object exists.
                            JSONObject objectOfResponse = response.getJSONObject("Response");
                            Gson gson = new Gson();
                            if (!TextUtils.isEmpty(objectOfResponse.toString())) {
                                MessageBean mbDetail = gson.fromJson(objectOfResponse.toString(), MessageBean.class);
                                if (mbDetail != null) {
                                    mTxvTitle.setText(mbDetail.getName());
                                    // Shows only the creation date, as year-month-day, taken from
                                    // the message's long timestamp.
                                    mTxvDate.setText(DateUtil.getInstance().getTimeByLongTime("yyyy-MM-dd", mbDetail.getCreateTime()));
                                    mTxvContent.setText(mbDetail.getContent());
                                    int messageType = mbDetail.getType();
                                    // Only type 1 reveals the link; for other types it stays as
                                    // the layout left it.
                                    if (messageType == 1) { //系统更新消息
                                        mTxvSystemUpdate.setVisibility(View.VISIBLE);
                                        mTxvSystemUpdate.setText(Html.fromHtml("<u>前往更新>></u>"));
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showToastShort(getActivity(), message);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Spinner on, retry panel off, so a retry that starts after a failure
                        // hides the old retry panel again.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // A failure keeps the page covered but swaps the spinner for the retry
                        // panel; its tvAgain button reruns initDatas.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }
                });
    }
}
