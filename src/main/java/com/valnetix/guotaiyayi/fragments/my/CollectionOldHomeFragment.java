/*
 * Shows the user's collected entries of collection type 17 in a pull-to-refresh list, loaded from
 * ApiService ten at a time. initApi is the one loader; the first load, the retry button,
 * pull-down, pull-up and returning from the detail screen all call it. Its calls share the fields
 * pager, getSize, totalSize and oldHomeListBeen. Page 1 shows the inline loading overlay, while
 * later pages show a modal dialog. A broadcast receiver registered in onInitView switches the
 * adapter's edit mode, and onDestroy unregisters it.
 */
package com.valnetix.guotaiyayi.fragments.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosServiceDetailActivity;
import com.valnetix.guotaiyayi.myadapters.CollOldHomeListAdapter;
import com.valnetix.guotaiyayi.mybeans.CollOldHomeListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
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
 * 收藏养老院
 *
 */
public class CollectionOldHomeFragment extends BaseFragment implements View.OnClickListener{

   /**
    * The list shows oldHomeListBeen through the adapter, which also receives noMessage so that it
    * can switch between the two views.
    */
   @InjectView(R.id.listView)
   private PullToRefreshListView listView;
   @InjectView(R.id.no_message)
   private FrameLayout noMessage;

   /**
    * rlLoading is the overlay used for page-1 requests: rlLoading0 is visible while loading,
    * rlLoading60 after a failure, and tvAgain inside it retries initApi.
    */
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

   CollOldHomeListAdapter adapter;
   ArrayList<CollOldHomeListBean> oldHomeListBeen;
   /**
    * Next page number to request; it starts at 1 and is incremented only after a non-empty page
    * has been added.
    */
   int pager = 1;
   Activity activity;
   Dialog dialog;
   public CollectionTechnicianEditBroadcastReceiver receiver;

   private int totalSize = 0;//总数(要拿的总数)
   private int getSize = 0;//已经拿到总数

   App app;
   /**
    * Modal loading dialog used only for pages after the first; it is null whenever no dialog is
    * showing.
    */
   private Dialog mDialog = null;
   @Override
   protected int onViewRes(Bundle savedInstanceState) {
      return R.layout.collection_techcian_fragment;
   }

   @Override
   protected void onInitView(View view, Bundle savedInstanceState) {
      super.onInitView(view, savedInstanceState);
      activity= getActivity();
      app = (App) activity.getApplication();

      // Resetting pager here makes a rebuilt view start again from the first page.
      pager = 1;
      // Each time this view is built, it writes 11 into the static CollectionFragment.tabId_04.
      CollectionFragment.tabId_04 = 11;
      initListView();

      // The receiver is registered on the hosting activity, so onDestroy must unregister it there.
      receiver = new CollectionTechnicianEditBroadcastReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name);
      filter.addAction(CollectionTechnicianEditBroadcastReceiver.Name1);
      getActivity().registerReceiver(receiver,filter);

      // The gif and the retry listener are set up before the first request, so the overlay is
      // ready when onStart makes it visible.
      initLoadingUi();
      initApi();
   }

   private void initLoadingUi() {
      Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
      tvAgain.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            initApi();
         }
      });
   }

   @Override
   protected void onFragmentCreated(Bundle savedInstanceState) {
      super.onFragmentCreated(savedInstanceState);
   }

   private  void initListView(){
      oldHomeListBeen = new ArrayList<>();
      adapter = new CollOldHomeListAdapter(activity ,oldHomeListBeen);
      adapter.setView(noMessage,listView);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Rapid repeated taps are ignored, so two detail screens cannot be opened.
            if (!KeyboardUtil.isFastDoubleClick()) {
               // Click positions are one greater than the list index, so position-1 picks the
               // tapped bean: for example, position 1 is index 0. Entries with validFlag 0 show a
               // message dialog instead of opening the detail screen.
               if(oldHomeListBeen.get(position-1).getValidFlag() == 0){
                  showDialogMes();
               }else{
                  goServiceProjectDetailAct(oldHomeListBeen.get(position-1));
               }
            }
         }
      });

      // BOTH enables pull-down (reload) and pull-up (next page).
      listView.setMode(PullToRefreshBase.Mode.BOTH);
      listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
         @Override
         public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down resets to page 1 and empties the list before fetching, so the reply
            // replaces the contents instead of being appended.
            pager = 1;
            if(oldHomeListBeen!=null){
               oldHomeListBeen.clear();
               adapter.notifyDataSetChanged();
               initApi();
            }
         }

         @Override
         public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // No request is made once the fetched count equals the server total: with TotalSize
            // 23, pages of 10, 10 and 3 bring getSize to 23, and the next pull-up only shows a
            // toast.
            if (totalSize== getSize) {
               refreshView.onRefreshComplete();
               ToastUtil.show("无更多数据！");
            } else {
               initApi();
            }
         }
      });
   }

   private void initApi() {
      // activity is set in onInitView; before that, nothing is requested.
      if(activity!=null){
         // A logged-out user gets no request; only the refresh spinner is stopped, and the list is
         // left as it is.
         if (!app.isUserLogin()) {
            listView.onRefreshComplete();
         } else {
            ApiService.getInstance();
            // Requests page pager with page size 10 and collection type 17, together with the
            // longitude, latitude and city id held by App.
            ApiService.service.getUserCollectionListByPage(HeaderUtil.getHeader(activity , app.getLoginUser()), pager,10, 17,
                  app.getLocation().getLontitude(),app.getLocation().getLatitude(),app.getLocCity().getCityId(),new ApiResponHandler() {
               @Override
               public void onStart() {
                  super.onStart();
                  // A first page shows the overlay in its loading state; later pages keep the list
                  // visible and show the modal dialog instead.
                  if (pager == 1) {
                     rlLoading.setVisibility(View.VISIBLE);
                     rlLoading0.setVisibility(View.VISIBLE);
                     rlLoading60.setVisibility(View.GONE);
                  } else {
                     showLoadingDialog(getActivity());
                  }
               }
               @Override
               public void onFailure(int statusCode) {
                  super.onFailure(statusCode);
                  // Any failure ends the refresh, closes the dialog and shows the overlay's
                  // failure state, whose tvAgain button retries.
                  listView.onRefreshComplete();
                  hidenLoadingDialog();
                  rlLoading.setVisibility(View.VISIBLE);
                  rlLoading0.setVisibility(View.GONE);
                  rlLoading60.setVisibility(View.VISIBLE);
               }

               @Override
               public void onData(JSONObject response) throws JSONException {
                  listView.onRefreshComplete();
                  JSONObject meta = response.getJSONObject("Meta");
                  String msg = meta.getString("Message");
                  int status = meta.getInt("Status");
                  // optInt gives 0 when TotalSize is missing.
                  totalSize = response.optInt("TotalSize");
                  // This hides whichever loading indicator onStart showed for this page.
                  if (pager == 1) {
                     rlLoading.setVisibility(View.GONE);
                  } else {
                     hidenLoadingDialog();
                  }
                  if (status == ApiStatusCode.OK) {
                     JSONArray arr =null;
                     // A missing or non-array Response leaves arr null, which is then handled like
                     // an empty page.
                     try{
                        arr = response.getJSONArray("Response");
                     }catch (JSONException e){
                        e.printStackTrace();
                     }
                     // With an empty page, pager and getSize stay unchanged. The empty view
                     // appears only if nothing has been loaded at all.
                     if (arr == null ||arr.length() == 0) {
                        if (oldHomeListBeen.size() == 0) {
                           noMessage.setVisibility(View.VISIBLE);
                           listView.setVisibility(View.GONE);
                        } else {
                           noMessage.setVisibility(View.GONE);
                           listView.setVisibility(View.VISIBLE);
                        }
                        return;
                     }
                     String responseObjStr = arr.toString();
                     if (!StringUtil.isEmpty(responseObjStr)) {
                        Type lt = new TypeToken<List<CollOldHomeListBean>>() {}.getType();
                        List<CollOldHomeListBean> list = new Gson().fromJson(responseObjStr, lt);
                        // A page-1 reply replaces any entries still in the list.
                        if(pager == 1){
                           oldHomeListBeen.clear();
                        }
                        for (CollOldHomeListBean docListBean : list) {
                           oldHomeListBeen.add(docListBean);
                        }
                        // After pages of 10 and 10, pager is 3 and getSize is 20; both advance
                        // only when the parsed page has been appended.
                        getSize = getSize + list.size();
                        pager++;
                        adapter.notifyDataSetChanged();
                        noMessage.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                     }
                  } else {
                     // A non-OK status leaves the list untouched and shows the server's message.
                     ToastUtils.showToastShort(activity, msg);
                  }
               }
            });
         }
      }
   }



   private void showLoadingDialog(Context context){
      // A new dialog is built on every call and replaces the reference held in mDialog.
      mDialog= DialogUtil.loadingDialog(context);
      if (! mDialog.isShowing()){
         mDialog.show();
      }
   }

   private void hidenLoadingDialog(){
      // Clearing mDialog after dismissing it lets the null check skip repeated hide calls.
      if ( mDialog != null && mDialog.isShowing()){
         mDialog.dismiss();
         mDialog = null;
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {

      }
   }

   private void showDialogMes() {
      // Shows the dialog_message3 layout, whose OK button only closes the dialog.
      final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
      View diaLayout = DialogUtil.showDialog(activity, R.layout.dialog_message3, dialog);
      View dialogMesOk = diaLayout.findViewById(R.id.bt_dialog_mes_ok);
      dialogMesOk.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });
   }
   //跳转养老院详情
   private void goServiceProjectDetailAct(CollOldHomeListBean project) {
      Intent intent = new Intent(getActivity(), HelpOldHosServiceDetailActivity.class);
      Bundle bundle = new Bundle();
      // The detail screen receives the bean's objId as projectId and type 1. Request code 51 is
      // the one that onActivityResult checks for.
      bundle.putInt("projectId", project.getObjId());
      bundle.putInt("type",1);
      intent.putExtras(bundle);
      startActivityForResult(intent, 51);
   }

   /**
    * Inner receiver for the two edit-mode actions registered in onInitView.
    */
   public class CollectionTechnicianEditBroadcastReceiver extends BroadcastReceiver {

      public static final String Name = "com.valnetix.gtyy.broadcast.CollectionTechnicianEditBroadcastReceiver";
      public static final String Name1 = "com.valnetix.gtyy.broadcast.CollectionTechnicianNoEditBroadcastReceiver";

      @Override
      public void onReceive(Context context, Intent intent) {
         // The Name action turns edit status on (1); any other received action, which in practice
         // is Name1, turns it off (0). Both set collId 17 and redraw the list.
         if (intent.getAction().equals(
               CollectionTechnicianEditBroadcastReceiver.Name)) {
            adapter.setEditStatus(1);
            adapter.setCollId(17);
            adapter.notifyDataSetChanged();
         } else {
            adapter.setEditStatus(0);
            adapter.setCollId(17);
            adapter.notifyDataSetChanged();
         }
      }

   }

   @Override
   public void onDestroy() {
      // Unregistering is wrapped in a try/catch, so an exception thrown here is ignored and
      // destruction still completes.
      if(activity!=null&&receiver!=null){
         try{
            activity.unregisterReceiver(receiver);
         }catch (Exception e){

         }
      }
      super.onDestroy();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Coming back from the detail screen reloads from page 1 whatever the resultCode, so entries
      // changed there are refreshed.
      if (51 == requestCode) {
         pager = 1;
         if(oldHomeListBeen!=null){
            oldHomeListBeen.clear();
            adapter.notifyDataSetChanged();
         }
         initApi();
      }
      super.onActivityResult(requestCode, resultCode, data);
   }
}
