/*
 * Shows one page at a time of the drug list for the category id passed in the fragment arguments,
 * with pull-down to reload and pull-up to append. GetDrugsListByPage is the single loader, and
 * pageIndex is the state that all callers share. Pull-down resets it to 1 so the response replaces
 * drugMoreListBeans. Pull-up increments it so the response is appended, and the adapter redraws
 * from that same list. A full-screen overlay switches between a spinner and a retry view based on
 * the request callbacks. Tapping a row pushes DrugMoreListTwoFragment onto the host
 * DeliveryDrugListActivity with that row's id and name. The three filter rows only recolor their
 * labels.
 */
package com.valnetix.guotaiyayi.myfragments.deliverydrug;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myadapters.DrugMoreListAdapter;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Using | 更多列表
 */

public class DrugMoreListOneFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.drug_more_back)
    private LinearLayout drug_more_back;
    @InjectView(R.id.drug_more__search)
    private LinearLayout drug_more__search;
    @InjectView(R.id.drug_mo_text_one)
    private TextView drug_mo_text_one;
    @InjectView(R.id.drug_mo_rl_one)
    private RelativeLayout drug_mo_rl_one;
    @InjectView(R.id.drug_mo_text_two)
    private TextView drug_mo_text_two;
    @InjectView(R.id.drug_mo_rl_two)
    private RelativeLayout drug_mo_rl_two;
    @InjectView(R.id.drug_mo_text_three)
    private TextView drug_mo_text_three;
    @InjectView(R.id.drug_mo_rl_three)
    private RelativeLayout drug_mo_rl_three;
    @InjectView(R.id.drug_more_linelayou)
    private LinearLayout drug_more_linelayou;
    @InjectView(R.id.drug_more_listview)
    private PullToRefreshListView drug_more_listview;
    @InjectView(R.id.drug_more_text)
    private TextView drug_more_text;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;


    private Activity activity;
    App app;

    /**
     * The adapter holds this same instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<DrugMoreListBean> drugMoreListBeans = new ArrayList<>();
    private int drugmid = 0;

    private Dialog mDialog = null;

   /**
    * 1-based page number sent with each request; it also selects replace versus append when the
    * response arrives.
    */
   private int pageIndex = 1;
   String title = "";
   private int totalSize = 0;//总条数
   private int getSize = 0;//已经得到总条数
    private DrugMoreListAdapter drugMoreListAdapter;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.drug_more_list_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        activity = getActivity();
        app = (App) activity.getApplication();
        drug_more_back.setOnClickListener(this);
        drug_more__search.setOnClickListener(this);
        // The search entry keeps its click listener but is hidden, so its panel-opening case only
        // runs if it is made visible elsewhere.
        drug_more__search.setVisibility(View.INVISIBLE);

        drug_mo_rl_one.setOnClickListener(this);
        drug_mo_rl_two.setOnClickListener(this);
        drug_mo_rl_three.setOnClickListener(this);
        drug_more_linelayou.setOnClickListener(this);


        Bundle bundle = getArguments();
        // getArguments must be non-null here; a missing "ID" yields 0, and a missing "title"
        // yields null text in the header.
        drugmid = bundle.getInt("ID");
        title = bundle.getString("title");
        drug_more_text.setText(title);

        // BOTH enables the pull-down and pull-up gestures that drive the two refresh callbacks
        // below.
        drug_more_listview.setMode(PullToRefreshBase.Mode.BOTH);

        drugMoreListAdapter = new DrugMoreListAdapter(activity,1,drugMoreListBeans);
        drug_more_listview.setAdapter(drugMoreListAdapter);
        drug_more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
               // Taps arriving too quickly after the previous one are ignored, so a double tap
               // does not push two detail fragments.
               if (!KeyboardUtil.isFastDoubleClick()) {
                   Bundle bundle = new Bundle();
                   // The clicked position is reduced by one to index the data list, so the list
                   // view's position 1 opens the first bean.
                   bundle.putInt("ID", drugMoreListBeans.get(position - 1).getId());
                   bundle.putString("title", drugMoreListBeans.get(position - 1).getDrugName());
                   // The cast requires the host to be DeliveryDrugListActivity, whose showFragment
                   // performs the navigation.
                   DeliveryDrugListActivity deliveryDrugListActivity = (DeliveryDrugListActivity) activity;
                   DrugMoreListTwoFragment drugMoreListTwoFragment = new DrugMoreListTwoFragment();
                   drugMoreListTwoFragment.setArguments(bundle);
                   deliveryDrugListActivity.showFragment(drugMoreListTwoFragment);
               }
            }
        });
        drug_more_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // false keeps the full-screen overlay hidden during pull-down, because the pull
                // indicator already shows progress.
                GetDrugsListByPage(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before the request so the next response is treated as an append page.
                pageIndex++;
                GetDrugsListByPage(false);
            }
        });

        initLoadingUi();

        // The first load passes true so onStart shows the spinner overlay while page 1 is fetched.
        GetDrugsListByPage(true);
    }

    private void initLoadingUi() {
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-requests the current pageIndex; onStart shows the spinner again only
                // when that page is 1.
                GetDrugsListByPage(true);
            }
        });
    }

    /**
     * isrloding only affects whether onStart reveals the overlay; the request is otherwise
     * identical.
     */
    private void GetDrugsListByPage(final boolean isrloding){
        ApiService.getInstance();
        ApiService.service.GetDrugsListByPage(HeaderUtil.getHeader(activity,app.getLoginUser()), drugmid, pageIndex, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                JSONArray responseObj = null;
                // A missing or non-array "Response" leaves responseObj null; the overlay is still
                // hidden below, but the list is left unchanged.
                try {
                    responseObj = response.getJSONArray("Response");
                }catch (Exception e){

                }
                int status = meta.getInt("Status");
                meta.getString("Message");
                // getInt throws JSONException when "TotalSize" is absent, and the exception leaves
                // onData before the overlay is hidden.
                totalSize = response.getInt("TotalSize");
                // Every page hides the full-screen loading overlay. Later pages also close mDialog,
                // which stays null unless showLoadingDialog was called.
                if (pageIndex==1){
                    rlLoading.setVisibility(View.GONE);
                }else {
                    rlLoading.setVisibility(View.GONE);
                    hidenLoadingDialog();
                }
                if (status==ApiStatusCode.OK&&responseObj!=null){
                    String responseObjStr = responseObj.toString();
                    if (!StringUtil.isEmpty(responseObjStr)) {
                        Type type = new TypeToken<List<DrugMoreListBean>>() {
                        }.getType();
                        // Gson maps each array element to a DrugMoreListBean through the generic
                        // TypeToken, since a plain List.class would lose the element type.
                        List<DrugMoreListBean> list = new Gson().fromJson(responseObjStr, type);
                        getSize += list.size();
                        // Page 1 clears old rows so a refresh replaces them; an empty page 1 just
                        // leaves the list empty with no toast.
                        if (pageIndex == 1) {
                            drugMoreListBeans.clear();

                        }else {
                            // An empty later page shows a toast and adds nothing, which tells the
                            // user that paging has reached the end.
                            if (list.size() == 0) {
                                ToastUtil.show("无更多数据");
                            }
                        }
                        for (DrugMoreListBean drugMoreListBean : list) {
                            drugMoreListBeans.add(drugMoreListBean);
                        }
                        drugMoreListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only a first-page load that requests it shows the overlay, with the spinner
                // layer visible and the retry layer hidden.
                if (pageIndex==1&&isrloding) {
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                // Any failure on any page shows the overlay with the spinner layer hidden and
                // rlLoading60 shown, whose tvAgain triggers a retry.
                rlLoading.setVisibility(View.VISIBLE);
                rlLoading0.setVisibility(View.GONE);
                rlLoading60.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh indicator whichever gesture started the request.
                drug_more_listview.onRefreshComplete();
            }
        });
    }
    /**
     * 显示正在加载dialog
     */
    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 隐藏正在加载dialog
     */
    private void hidenLoadingDialog() {
        // Nulling mDialog after dismissal turns repeated calls into no-ops.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.drug_more_back:
                // Pops the activity's fragment back stack, returning to the fragment that pushed
                // this one.
                getActivity().getSupportFragmentManager().popBackStack();
            break;
            case R.id.drug_more__search:
                drug_more_linelayou.setVisibility(View.VISIBLE);
                break;
            case R.id.drug_mo_rl_one:
                // The tapped filter gets the highlight color and the other two get the default
                // color; the panel closes and no reload is made.
                SetBackText(getResources().getColor(R.color.driving_0096ff),getResources().getColor(R.color.filtrate_text_color),getResources().getColor(R.color.filtrate_text_color));
                drug_more_linelayou.setVisibility(View.GONE);
                break;
            case R.id.drug_mo_rl_two:
                SetBackText(getResources().getColor(R.color.filtrate_text_color),getResources().getColor(R.color.driving_0096ff),getResources().getColor(R.color.filtrate_text_color));
                drug_more_linelayou.setVisibility(View.GONE);
                break;
            case R.id.drug_mo_rl_three:
                SetBackText(getResources().getColor(R.color.filtrate_text_color),getResources().getColor(R.color.filtrate_text_color),getResources().getColor(R.color.driving_0096ff));
                drug_more_linelayou.setVisibility(View.GONE);
                break;
            // Tapping the panel's own background closes it.
            case R.id.drug_more_linelayou:
                drug_more_linelayou.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Applies the three colors in order to the first, second and third filter labels.
     */
    private void SetBackText(int color1 ,int color2,int color3 ){
       drug_mo_text_one.setTextColor(color1);
       drug_mo_text_two.setTextColor(color2);
       drug_mo_text_three.setTextColor(color3);
    }

}
