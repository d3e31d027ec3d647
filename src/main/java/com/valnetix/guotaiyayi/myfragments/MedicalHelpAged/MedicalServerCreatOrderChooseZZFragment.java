/*
 * Shows a checklist of symptom entries for one service and returns the user's picks to the host
 * activity. onInitView takes the list and ServiceId from the host activity's intent and fetches
 * the entries with GetSymptomList only when no list was passed. Row taps go through changeStatue,
 * tvChooseAll sets or clears every entry, and tvDone joins the chosen entries into result extras
 * and finishes the activity. listBens is the one list shared by the adapter, the network callback
 * and the click handlers, and isChooseAll is kept in step with the look of tvChooseAll.
 */
package com.valnetix.guotaiyayi.myfragments.MedicalHelpAged;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.valnetix.guotaiyayi.myadapters.MedicaqlServerZZListAdapter;
import com.valnetix.guotaiyayi.mybeans.ChoosezzBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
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

public class MedicalServerCreatOrderChooseZZFragment extends BaseFragment implements View.OnClickListener {

    private static final String Tag = MedicalServerCreatOrderChooseZZFragment.class.getSimpleName();

    Activity activity;

    App app;

    @InjectView(R.id.help_aged_listview)
    private PullToRefreshListView help_aged_listview;


    private ListView listView;

    private MedicaqlServerZZListAdapter listAdapter;

    /**
     * Backs the adapter; entries are appended in place, so a notifyDataSetChanged call is enough
     * to show new or changed rows.
     */
    private ArrayList<ChoosezzBean> listBens = new ArrayList<>();

    /**
     * Sent with the symptom request; 0 when the intent has no "ServiceId" extra.
     */
    private int ServiceId = 0;

    /**
     * Whether tvChooseAll is in its "cancel select all" state; it decides which branch a tap on
     * tvChooseAll takes.
     */
    boolean isChooseAll = false;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;//加载
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;//加载
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;//加载图片
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;//加载失败
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;//重新加载

    @InjectView(R.id.tvChooseAll)
    private TextView tvChooseAll;

    @InjectView(R.id.tvDone)
    private TextView tvDone;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_creat_order_zz_medical_server;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);

    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        listView = help_aged_listview.getRefreshableView();
        help_aged_listview.setMode(PullToRefreshBase.Mode.DISABLED);

        // The passed list is used as it is, so any choice flags it carries show up as ticked rows.
        listBens = (ArrayList<ChoosezzBean>) getActivity().getIntent().getExtras().getSerializable("zzList");
        ServiceId = getActivity().getIntent().getIntExtra("ServiceId", 0);
        // A missing or empty extra becomes a fresh list, so the adapter and later appends always
        // have a list object.
        if (listBens == null || listBens.size() == 0) {
            listBens = new ArrayList<>();
        }
        // The adapter receives this fragment as well as the shared list.
        listAdapter = new MedicaqlServerZZListAdapter(activity, this, listBens);

        help_aged_listview.setAdapter(listAdapter);

        tvChooseAll.setOnClickListener(this);
        tvDone.setOnClickListener(this);

        help_aged_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before indexing listBens, so the first data
                // row is taken to arrive as position 1.
                changeStatue(listBens.get(position - 1));
            }
        });


        // Only an empty list triggers the spinner and the network fetch; a passed list is shown
        // without a request.
        if (listBens == null || listBens.size() == 0) {
            initLoadingUi();
            GetSymptomList();
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Counts the chosen entries before toggling, then updates select-all only when the tap crosses
     * the all-chosen boundary. With 4 entries of which 3 are chosen, tapping the unchosen one
     * gives 3 == 4 - 1, so the button switches to cancel; tapping any entry when all 4 are chosen
     * clears it.
     */
    public void changeStatue(ChoosezzBean choosezzBean) {
        int choose = 0;
        for (int i = 0; i < listBens.size(); i++) {
            if (listBens.get(i).getChoosed() == 1) {
                choose = choose + 1;
            }
        }
        if (choosezzBean.getChoosed() == 1) {
            choosezzBean.setChoosed(0);
            if (choose == listBens.size()) {
                isChooseAll = false;
                tvChooseAll.setBackgroundResource(R.drawable.bg_tx_money_nll);
                tvChooseAll.setText("全选");
                tvChooseAll.setTextColor(0xFF757575);
            }
        } else {
            choosezzBean.setChoosed(1);
            if (choose == listBens.size() - 1) {
                isChooseAll = true;
                tvChooseAll.setBackgroundResource(R.drawable.bt_health_pay);
                tvChooseAll.setText("取消全选");
                tvChooseAll.setTextColor(0xFFFFFFFF);
            }
        }
        listAdapter.notifyDataSetChanged();

    }

    /**
     * getInstance() is called first and its result is discarded; the request then goes through the
     * static service field, with headers built from the logged-in user.
     */
    public void GetSymptomList() {
        ApiService.getInstance();
        ApiService.service.GetSymptomList(HeaderUtil.getHeader(activity, app.getLoginUser()),
                ServiceId, new ApiResponHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the loading panel with its animated view and hides the failure
                        // view left by an earlier attempt.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.VISIBLE);
                        rlLoading60.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        help_aged_listview.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        // The panel stays visible but swaps to the failure view, whose tvAgain
                        // button calls this method again.
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        // A missing Meta, Status or Message throws JSONException, while a missing
                        // or non-array Response only leaves responseObj null.
                        JSONObject meta = response.getJSONObject("Meta");
                        JSONArray responseObj = null;
                        try {
                            responseObj = response.getJSONArray("Response");
                        } catch (Exception e) {
                            // "Response" missing or not an array: treated as no data
                        }
                        int status = meta.getInt("Status");
                        String msg = meta.getString("Message");


                        // The loading panel is hidden whatever the status turns out to be.
                        rlLoading.setVisibility(View.GONE);


                        // Parsed entries are appended to listBens rather than replacing it; a
                        // non-OK status, or OK with no array, shows the server Message as a toast.
                        if (status == ApiStatusCode.OK && responseObj != null) {
                            String responseObjStr = responseObj.toString();
                            if (!StringUtil.isEmpty(responseObjStr)) {
                                Type lt = new TypeToken<List<ChoosezzBean>>() {
                                }.getType();
                                List<ChoosezzBean> listBenOne = new Gson().fromJson(
                                        responseObjStr, lt);
                                for (ChoosezzBean centerListBen : listBenOne) {
                                    listBens.add(centerListBen);
                                }
                                listAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToastLong(getActivity(), msg);
                        }
                    }
                });
    }

    /**
     * Plays the animated ball image in ivLoading and wires tvAgain to retry the request.
     */
    private void initLoadingUi() {
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSymptomList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChooseAll:
                // Every entry's flag is written and the button text, colour and background change
                // together, so row state and button stay consistent.
                if (isChooseAll) {//取消全选
                    isChooseAll = false;
                    for (int i = 0; i < listBens.size(); i++) {
                        listBens.get(i).setChoosed(0);
                    }
                    tvChooseAll.setBackgroundResource(R.drawable.bg_tx_money_nll);
                    tvChooseAll.setText("全选");
                    tvChooseAll.setTextColor(0xFF757575);
                } else {//全选
                    isChooseAll = true;
                    for (int i = 0; i < listBens.size(); i++) {
                        listBens.get(i).setChoosed(1);
                    }
                    tvChooseAll.setBackgroundResource(R.drawable.bt_health_pay);
                    tvChooseAll.setText("取消全选");
                    tvChooseAll.setTextColor(0xFFFFFFFF);
                }
                listAdapter.notifyDataSetChanged();
                break;
            case R.id.tvDone:
                String names = "";
                String ids = "";
                // Chosen entries are joined in list order with commas. With A (id 3, chosen), B
                // (id 5, not chosen) and C (id 7, chosen), names is "A,C" and ids is "3,7"; with
                // nothing chosen both are empty strings.
                for (int i = 0; i < listBens.size(); i++) {
                    if (listBens.get(i).getChoosed() == 1) {
                        if (names.equals("")) {
                            names = listBens.get(i).getHssr_symp_desc();
                            ids = ids + listBens.get(i).getHssr_symp_id();
                        } else {
                            names = names + "," + listBens.get(i).getHssr_symp_desc();
                            ids = ids + "," + listBens.get(i).getHssr_symp_id();
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("names", names);
                // The whole list goes back with every choice flag, not only the chosen entries.
                intent.putExtra("zzList", listBens);
                intent.putExtra("ids", ids);
                // The result code is 2 and the activity closes right after, so the caller reads
                // names, ids and zzList from this intent.
                activity.setResult(2, intent);
                activity.finish();

                break;
            default:
        }
    }


    /**
     * Sets only the flag; the look of tvChooseAll is left unchanged.
     */
    public void setChoose(boolean isChooseAll) {
        this.isChooseAll = isChooseAll;
    }
}
