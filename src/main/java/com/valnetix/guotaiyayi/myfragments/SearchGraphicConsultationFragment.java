/*
 * Searches the chat list by keyword and shows paged results in a pull-to-refresh list, with a
 * stored search history as the other view. onFragmentCreated wires the listeners in initView, then
 * initData shows the history panel. Every non-blank edit, search-button tap or history tap resets
 * pageIndex to 1 and calls requestData, while pull gestures resend searchString with a reset or
 * incremented page. requestData's response handler replaces the result list on page 1, appends on
 * later pages, and switches panels through showSearch. A result click opens ChattingActivity, or a
 * dialog when the logged-in user has an empty nickname or a zero birthday or sex.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.adapters.SearchGraphiConsultationAdapter;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.UserCenterActivity;
import com.valnetix.guotaiyayi.myadapters.ChineseSearchListAdapter;
import com.valnetix.guotaiyayi.mybeans.GraphicConsultationBean;
import com.valnetix.guotaiyayi.mybeans.SearchChineseMedBean;
import com.valnetix.guotaiyayi.ronglianyun.ChattingActivity;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.SpfUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ClearEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGraphicConsultationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Preferences key that holds the search history. The search button and result clicks write to
     * it, getHistroyList reads it, and the clear button removes it.
     */
    private String key = "SearchGraphicConsultation";
    @InjectView(R.id.search_ch_hosp_listview)
    private PullToRefreshListView search_ch_hosp_listview;
    @InjectView(R.id.rl_noresult)
    private RelativeLayout rl_noresult;
    @InjectView(R.id.tv_noresult_keyword)
    private TextView tv_noresult_keyword;
    @InjectView(R.id.list_layout)
    private RelativeLayout list_layout;
    @InjectView(R.id.search_list_layout)
    private RelativeLayout search_list_layout;
    @InjectView(R.id.imv_null_layout)
    private RelativeLayout imv_null_layout;
    /**
     * 搜索和返回
     */
    @InjectView(R.id.chines_med_back)
    private LinearLayout back;
    @InjectView(R.id.et_search_content)
    private ClearEditText mEt_search_content;
    @InjectView(R.id.chines_med_search)
    private LinearLayout search;
    @InjectView(R.id.lv_fhsd)
    private ListView mLv_histroy_data_list;
    /**
     * 清除历史搜索记录按钮
     */
    @InjectView(R.id.bt_clean_histroy_data)
    private Button mBt_clean_histroy_data;
    /**
     * 历史搜索记录的集合
     */
    private List<SearchChineseMedBean> mchieseMList = new ArrayList<SearchChineseMedBean>();
    /**
     * 历史搜索记录的适配器
     */
    private ChineseSearchListAdapter mAdapter;
    private SearchGraphiConsultationAdapter adapter;
    private ListView listView;
    App app;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_search_graphic_consultation;
    }

    /**
     * Last keyword searched. The pull-down and pull-up listeners resend it, and onItemClick stores
     * it in history.
     */
    private String searchString;
    Activity activity;

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        initView();
        initData();

    }

    private void initView() {
        listView = search_ch_hosp_listview.getRefreshableView();
        listView.setDividerHeight(0);
        search_ch_hosp_listview.setOnItemClickListener(this);

        mBt_clean_histroy_data.setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        mLv_histroy_data_list.setEmptyView(imv_null_layout);
        search_ch_hosp_listview.setEmptyView(rl_noresult);
        // pageIndex is read again when a response arrives. So pull-down must reset it to 1 before
        // requesting, which makes the handler replace the list, and pull-up must increment it
        // first, which makes the handler append.
        search_ch_hosp_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉
                pageIndex=1;
                requestData(searchString);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉
                pageIndex++;
                requestData(searchString);
            }
        });
        mEt_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field returns to the history panel and reloads history. Any other
                // edit searches at once but, unlike the search button, does not save the keyword
                // to history; a whitespace-only entry trims to empty and sends nothing.
                if (s.length() == 0) {
                    cancelSearch();
                } else {

                    searchString = mEt_search_content.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchString)) {
                        pageIndex = 1;
                        requestData(searchString);
                    }


                }
            }
        });


    }

    private void initData() {
        cancelSearch();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.chines_med_back:

                activity.finish();
                break;
            case R.id.chines_med_search:


                searchString = mEt_search_content.getText().toString().trim();


                // Only a non-blank trimmed keyword is searched and saved. The saved bean uses type
                // 10, the same as in onItemClick.
                if (!TextUtils.isEmpty(searchString)) {
                    pageIndex = 1;
                    requestData(searchString);
                    SearchChineseMedBean hisbean = new SearchChineseMedBean();
                    hisbean.setKeyword(searchString);
                    hisbean.setType(10);
                    SpfUtil.getInstance(getActivity()).putHistory(key, hisbean);
                }


                break;
            case R.id.bt_clean_histroy_data://清除数据

                // Clearing removes the stored key, empties the in-memory list the history adapter
                // shows, and hides the button. mAdapter is already set, because initData builds it
                // before any click can arrive.
                SpfUtil.getInstance(getActivity()).remove(key);

                mchieseMList.clear();

                mAdapter.notifyDataSetChanged();

                mBt_clean_histroy_data.setVisibility(View.GONE);

                break;

            default:
                break;
        }


    }

    private void cancelSearch() {
        showSearch(true);
        getHistroyList();

    }

    private void getHistroyList() {
        // The stored list may come back null, and the clear button is shown only when there is at
        // least one entry. A new adapter and item listener are built on each call from the freshly
        // read list.
        mchieseMList = SpfUtil.getInstance(getActivity()).getList(key);
        if (mchieseMList == null || mchieseMList.size() == 0) {


            mBt_clean_histroy_data.setVisibility(View.GONE);
        } else {

            mBt_clean_histroy_data.setVisibility(View.VISIBLE);
        }


        mAdapter = new ChineseSearchListAdapter(mchieseMList, 0);


        mLv_histroy_data_list.setAdapter(mAdapter);

        mLv_histroy_data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped history entry is read from mchieseMList at the same position.
                searchString = mchieseMList.get(position).getKeyword();

                pageIndex = 1;
                requestData(searchString);
                // setText fires afterTextChanged, which calls requestData a second time with the
                // same keyword. The page index is reset first, so both requests ask for page one
                // and each response replaces the list.
                mEt_search_content.setText(searchString);


            }
        });

    }

    private List<GraphicConsultationBean> datas;
    /**
     * Page numbers start at 1, and each request asks for pageSize items of that page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private void requestData(String searchString) {
        // The no-result label takes the keyword before the login check, so it is updated even when
        // no request goes out.
        tv_noresult_keyword.setText(searchString);
        // Nothing is requested for a logged-out user, and the current panel and list stay as they
        // are.
        if (app.isUserLogin()) {
        ApiService.getInstance();
        ApiService.service.GetChatList(
                HeaderUtil.getHeader(getActivity(), app.getLoginUser()),
                pageIndex,
                pageSize,
                searchString,
                new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
               Log.e(GraphicConsultationFragment.TAG,  response.toString());
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                // A missing or non-array Response is swallowed here and leaves responseObj null.
                // The instanceof check below then fails, so an OK status changes no view.
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray("Response");
                }catch (Exception e){

                }
                if (status == ApiStatusCode.OK) {
                    // TotalSize is read only for an OK status. If it is absent, the JSONException
                    // leaves onData before the list is touched.
                    int TotalSize = response.getInt("TotalSize");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<GraphicConsultationBean>>() {
                    }.getType();
                    if (responseObj instanceof JSONArray) {
                        JSONArray object = responseObj;
                        List<GraphicConsultationBean> list = gson.fromJson(object.toString(), type);
                        // Example with TotalSize 23 and pageSize 10: page 1 sets a new adapter
                        // over 10 items and sets mode BOTH (10 ≠ 23). Page 2 appends to 20, still
                        // BOTH. Page 3 appends to 23, equal to TotalSize, so only pull-down stays
                        // enabled. A page-1 result of 0 items with TotalSize 0 leaves the list
                        // empty, so its empty view rl_noresult shows with the keyword.
                        if (pageIndex == 1) {
                            datas = list;
                            adapter = new SearchGraphiConsultationAdapter(activity, datas);
                            search_ch_hosp_listview.setAdapter(adapter);
                        } else {
                            datas.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        if (datas != null && TotalSize != datas.size()) {
                            search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            search_ch_hosp_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // The results panel replaces the history panel only after an array
                        // response has been applied.
                        showSearch(false);
                    }
                } else {
                    // A non-OK status shows the Meta message as a toast and leaves the list
                    // untouched.
                    ToastUtil.show(msg);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh indicator once the handler finishes.
                search_ch_hosp_listview.onRefreshComplete();
            }
        });
        }
    }

    /**
     * true shows the history panel and hides the results; false does the reverse, so exactly one
     * of the two is visible.
     */
    private void showSearch(boolean is) {
        //切换搜索记录与结果列表的显示

        if (is) {
            search_list_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        } else {
            search_list_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is shifted down by one before indexing datas, so position 1 reads the
        // first result.
        int i = position - 1;

        // A user with an empty nickname or a zero birthday or sex gets the dialog instead of the
        // chat. Otherwise five fields of the tapped item go to ChattingActivity as extras.
        if (StringUtil.isEmpty(app.getLoginUser().getNickName()) || app.getLoginUser().getBirthday() == 0 || app.getLoginUser().getSex() == 0) {
            showDialog1();
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChattingActivity.class);
            intent.putExtra("doctorId", datas.get(i).getTechId());
            intent.putExtra("TechCd", datas.get(i).getTechCd());
            intent.putExtra("PostName", datas.get(i).getPostName());
            intent.putExtra("HospName", datas.get(i).getHospName());
            intent.putExtra("DepartName",datas.get(i).getDepartName());
            getActivity().startActivity(intent);
        }
        //保存搜索记录
        SearchChineseMedBean hisbean = new SearchChineseMedBean();
        // The keyword is saved to history in both branches, as type 10, like the search button
        // does.
        hisbean.setKeyword(searchString);
        hisbean.setType(10);
        SpfUtil.getInstance(getActivity()).putHistory(key, hisbean);

    }

    /**
     * 完善信息
     */
    private void showDialog1() {

        // Cancel only dismisses the dialog. OK dismisses it and starts UserCenterActivity with
        // userCentype 3, awaiting a result under request code 100.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);

        View dialog_view = showDialog(getActivity(), R.layout.dialog_info_layout, dialog);

        TextView dialog_item_03 = (TextView) dialog_view.findViewById(R.id.ok);

        View cancel_tv = dialog_view.findViewById(R.id.cancel);

        cancel_tv.setOnClickListener(new View.OnClickListener() {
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
     * Inflates the layout as the dialog's content, centres it at wrap-content size, shows it, and
     * blocks dismissal by touches outside it. The returned view lets the caller find its buttons.
     */
    public View showDialog(Context context, int layout, Dialog dialog) {
        View contentView = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        return contentView;

    }
}
