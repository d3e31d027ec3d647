/*
 * Shows a paged, pull-to-refresh list of drugs for the ID passed in the fragment arguments,
 * fetched through one of two requests. With type 3 it asks the class-ID endpoint directly with a
 * pharmacy ID. Otherwise it first waits for a Baidu location fix, stores it on App, then asks the
 * drug-ID endpoint with the coordinates and the DrugBy choice. The shared fields pageIndex,
 * totalSize and getSize drive paging: each parsed page is appended and advances pageIndex, and
 * pull-up stops once getSize equals totalSize. The rlLoading panels switch between a spinner and a
 * retry view, and tapping a row opens DrugDetailFragment in the host activity.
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

import com.baidu.location.BDLocation;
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
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.myadapters.DrugMoreListAdapter;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshBase;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugMoreListTwoFragment extends BaseFragment implements View.OnClickListener {
    private Activity activity;
    private BaiduLocationHelper baidu;
    @InjectView(R.id.drug_mo_rl_one)
    private RelativeLayout drug_mo_rl_one;
    @InjectView(R.id.drug_mo_rl_three)
    private RelativeLayout drug_mo_rl_three;
    @InjectView(R.id.drug_mo_rl_two)
    private RelativeLayout drug_mo_rl_two;
    @InjectView(R.id.drug_mo_text_one)
    private TextView drug_mo_text_one;
    @InjectView(R.id.drug_mo_text_three)
    private TextView drug_mo_text_three;
    @InjectView(R.id.drug_mo_text_two)
    private TextView drug_mo_text_two;
    @InjectView(R.id.drug_more__search)
    private LinearLayout drug_more__search;
    @InjectView(R.id.drug_more_back)
    private LinearLayout drug_more_back;
    @InjectView(R.id.drug_more_linelayou)
    private LinearLayout drug_more_linelayou;
    @InjectView(R.id.drug_more_listview)
    private PullToRefreshListView drug_more_listview;
    @InjectView(R.id.drug_more_text)
    private TextView drug_more_text;
    /**
     * Set true by every initBaiduMap call, so that only the first usable location callback after
     * it starts a list request; later callbacks that are already queued are ignored.
     */
    boolean isFrist;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    /**
     * The adapter shares this list, so it is cleared on page 1, appended on later pages, and
     * followed by notifyDataSetChanged after each change.
     */
    private List<DrugMoreListBean> drugMoreListBeans = new ArrayList<>( );
    /**
     * Read from the "ID" argument and sent as the id parameter on both endpoints; it is 0 if the
     * argument is absent.
     */
    private int drugmid = 0;
    private Dialog mDialog = null;
    /**
     * 1-based page to request next: reset to 1 by pull-down and by a filter change, and
     * incremented after each successfully parsed response.
     */
    private int pageIndex = 1;
    /**
     * Filter choice 0, 1 or 2 from the three filter rows; only the location-based request sends
     * it.
     */
    int DrugBy = 0;
    App app;
    private DrugMoreListAdapter drugMoreListAdapter;
    /**
     * 3 selects the class-ID request and hides search; 1 makes the back button finish the activity
     * instead of popping the back stack.
     */
    int type = 0;
    /**
     * Read only when type is 3, then sent with that request and written onto every bean it
     * returns.
     */
    int PharId = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.drug_more_list_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView( view , savedInstanceState );
        activity = getActivity( );
        app = (App) activity.getApplication( );
        drug_more_back.setOnClickListener( this );
        drug_more__search.setOnClickListener( this );
        drug_mo_rl_one.setOnClickListener( this );
        drug_mo_rl_two.setOnClickListener( this );
        drug_mo_rl_three.setOnClickListener( this );
        drug_more_linelayou.setOnClickListener( this );

        Bundle bundle = getArguments( );
        // getArguments() must not be null here, or this line throws.
        drugmid = bundle.getInt( "ID" );
        type = bundle.getInt( "type" , 0 );
        String title = bundle.getString( "title" );
        drug_more_text.setText( title );

        // BOTH enables pull-down (reload page 1) and pull-up (load the next page).
        drug_more_listview.setMode( PullToRefreshBase.Mode.BOTH );

        // The adapter receives the same list instance, so later changes to drugMoreListBeans show
        // after notifyDataSetChanged.
        drugMoreListAdapter = new DrugMoreListAdapter( activity , 2 , drugMoreListBeans );
        drug_more_listview.setAdapter( drugMoreListAdapter );
        drug_more_listview.setOnItemClickListener( new AdapterView.OnItemClickListener( ) {
            @Override
            public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
                if (!KeyboardUtil.isFastDoubleClick( )) {
                    Bundle bundle = new Bundle( );
                    // Positions arrive one higher than list indices, so row position 1 maps to
                    // drugMoreListBeans index 0.
                    bundle.putSerializable( "drugMoreListBeans" , (Serializable) drugMoreListBeans.get( position - 1 ) );
                    // The cast needs the host activity to be a DeliveryDrugListActivity; any other
                    // host throws ClassCastException.
                    DeliveryDrugListActivity deliveryDrugListActivity = (DeliveryDrugListActivity) activity;
                    DrugDetailFragment fm = new DrugDetailFragment( );
                    fm.setArguments( bundle );
                    deliveryDrugListActivity.showFragment( fm );
                }
            }
        } );
        drug_more_listview.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>( ) {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With pageIndex at 1, the next successful response clears the list and resets
                // getSize, so it replaces the content rather than appending.
                pageIndex = 1;
                if (type == 3) {
                    GetDrugsListByThreeClassId( false );
                } else {
                    initBaiduMap( false );
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with TotalSize 25 and pages of 10, 10 and 5, getSize reaches 25 after
                // the third page, so a further pull-up only shows the toast. If the counts never
                // match exactly, requests go on.
                if (totalSize == getSize) {
                    refreshView.onRefreshComplete( );
                    ToastUtil.show( "无更多数据！" );
                } else {
                    // pageIndex already points at the next page after each successful load
                    if (type == 3) {
                        GetDrugsListByThreeClassId( false );
                    } else {
                        initBaiduMap( false );
                    }
                }
            }
        } );
        // The retry listener and GIF are set before the first request so that onStart and
        // onFailure can toggle the overlay straight away.
        initLoadingUi( );
        if (type == 3) {
            // PharId has to be set before the request because it is sent as a parameter and copied
            // into each bean.
            PharId = bundle.getInt( "PharId" , 0 );
            GetDrugsListByThreeClassId( true );
            // Search opens the DrugBy filters, which this request does not send.
            drug_more__search.setVisibility( View.INVISIBLE );
        } else {
            initBaiduMap( true );
        }
    }

    private void initLoadingUi() {
        Glide.with( this )
                .load( R.drawable.ball )
                .asGif( )
                .diskCacheStrategy( DiskCacheStrategy.SOURCE )
                .into( ivLoading );
        // Retry repeats the initial load with the overlay, keeping the current pageIndex, so after
        // a failure it asks again for the page that failed.
        tvAgain.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                if (type == 3) {
                    GetDrugsListByThreeClassId( true );
                    drug_more__search.setVisibility( View.INVISIBLE );
                } else {
                    initBaiduMap( true );

                }
            }
        } );
    }

    /**
     * Each call drops any running helper and starts a new one, so only one location listener is
     * active at a time. isker is passed on to decide whether the full-screen overlay appears.
     */
    private void initBaiduMap(final boolean isker) {
        isFrist = true;
        if (baidu != null) {
            baidu.stop( );
        }
        final BaiduLocationHelper helper = new BaiduLocationHelper( activity );
        baidu = helper;

        baidu.setListener( new BaiduLocationHelper.BaiduLocationOnChangeListener( ) {
            @Override
            public void onChange(BDLocation location , double latitude , double lontitude) {
                // A fix without a city does not stop the helper, so it keeps listening for a later
                // fix.
                if (location == null || location.getCity( ) == null) {
                    hidenLoadingDialog( );
                } else {
                    // Stopping on the first fix with a city, together with isFrist, limits each
                    // initBaiduMap call to a single list request.
                    helper.stop( );
                    Location data = new Location( );
                    data.setLatitude( latitude );
                    data.setLontitude( lontitude );
                    app.setLocation( data );
                    if (isFrist) {
                        isFrist = false;
                        // The argument order here is longitude then latitude, matching the
                        // parameter order of GetDrugsListByPageAndDrugId.
                        GetDrugsListByPageAndDrugId(lontitude,latitude,isker);
                    }
                }

            }

            @Override
            public void onError() {

            }
        } );
         baidu.start( );
    }



    private void GetDrugsListByThreeClassId(final boolean isker) {
        // The request sends drugmid, the current pageIndex and PharId; results, failure and
        // completion come back through the handler callbacks below.
        ApiService.getInstance( ).service.GetDrugsListByThreeClassId( HeaderUtil.getHeader( activity , app.getLoginUser( ) ) , drugmid , pageIndex , PharId , new ApiResponHandler( ) {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject( "Meta" );
                JSONArray responseObj = null;
                try {
                    // If "Response" is missing or not an array, responseObj stays null. Nothing is
                    // appended and pageIndex does not advance, but the overlay is still hidden.
                    responseObj = response.getJSONArray( "Response" );
                } catch (Exception e) {

                }
                // getInt throws JSONException when TotalSize is absent, and that ends onData
                // before the overlay is hidden.
                totalSize = response.getInt("TotalSize");

                int status = meta.getInt( "Status" );
                String message = meta.getString( "Message" );

                // Every page hides the full-screen loading overlay; later pages also dismiss the
                // dialog.
                if (pageIndex == 1){
                    rlLoading.setVisibility( View.GONE );
                }else {
                    rlLoading.setVisibility( View.GONE );
                    hidenLoadingDialog( );
                }


                // The list changes only for an OK status with a non-null array; any other status
                // leaves list and pageIndex as they were.
                if (status == ApiStatusCode.OK) {
                    if (responseObj != null) {
                        String responseObjStr = responseObj.toString( );
                        if (!StringUtil.isEmpty( responseObjStr )) {
                            Type lt = new TypeToken<List<DrugMoreListBean>>( ) {
                            }.getType( );
                            List<DrugMoreListBean> list = new Gson( ).fromJson( responseObjStr , lt );
                            // getSize counts rows loaded since page 1, so it restarts here to stay
                            // comparable with TotalSize.
                            if (pageIndex == 1) {
                                getSize = 0;
                            }
                            getSize += list.size();
                            if (pageIndex == 1) {
                                drugMoreListBeans.clear( );
                            } else {
                                // An empty later page still increments pageIndex below, so the
                                // next pull-up asks for the page after it.
                                if (list.size( ) == 0) {
                                    ToastUtils.showToastShort( getActivity( ) , "无更多数据！" );
                                }
                            }
                            for (DrugMoreListBean listBean : list) {
                                listBean.setPharId( PharId );
                                drugMoreListBeans.add( listBean );
                            }
                            // Only this path sets the adapter's value to 3 before redrawing; the
                            // location path leaves the adapter as it was built.
                            drugMoreListAdapter.setMorelistInt( 3 );
                            drugMoreListAdapter.notifyDataSetChanged( );
                            pageIndex++;
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart( );
                // The overlay appears only for the first page of an initial, retry or filter load;
                // pull-down reloads pass false and rely on the pull indicator.
                if (pageIndex == 1) {
                    if (isker) {
                        rlLoading.setVisibility( View.VISIBLE );
                        rlLoading0.setVisibility( View.VISIBLE );
                        rlLoading60.setVisibility( View.GONE );
                    }
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure( statusCode );
                // Any failure, including a later page, covers the list with the retry panel
                // (rlLoading60) in place of the spinner (rlLoading0).
                rlLoading.setVisibility( View.VISIBLE );
                rlLoading0.setVisibility( View.GONE );
                rlLoading60.setVisibility( View.VISIBLE );
            }

            @Override
            public void onFinish() {
                super.onFinish( );
                // Ends the pull indicator started by a pull-down or pull-up.
                drug_more_listview.onRefreshComplete( );
            }
        } );
    }

    /**
     * The parameters are ordered longitude first, but the service call passes latitude before
     * longitude.
     */
    private void GetDrugsListByPageAndDrugId(double lontitude,double latitude, final boolean isker) {
        // DrugBy goes with the coordinates, so each filter choice reorders or filters results on
        // the server from page 1.
        ApiService.getInstance( ).service.GetDrugsListByPageAndDrugId( HeaderUtil.getHeader( activity , app.getLoginUser( ) ) , drugmid , pageIndex , latitude , lontitude , DrugBy , new ApiResponHandler( ) {

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject( "Meta" );
                JSONArray responseObj = null;
                try {
                    responseObj = response.getJSONArray( "Response" );
                } catch (Exception e) {

                }

                int status = meta.getInt( "Status" );
                String message = meta.getString( "Message" );

                // Read after Meta here; a missing TotalSize still throws before the overlay is
                // hidden.
                totalSize = response.getInt("TotalSize");


                    if (pageIndex == 1){
                        rlLoading.setVisibility( View.GONE );
                    }else {
                        rlLoading.setVisibility( View.GONE );
                        hidenLoadingDialog( );
                    }

                // Same paging rules as the class-ID response, except PharId is not set on the
                // beans and the adapter value is not changed.
                if (status == ApiStatusCode.OK) {
                    if (responseObj != null) {
                        String responseObjStr = responseObj.toString( );
                        if (!StringUtil.isEmpty( responseObjStr )) {
                            Type lt = new TypeToken<List<DrugMoreListBean>>( ) {
                            }.getType( );
                            List<DrugMoreListBean> list = new Gson( ).fromJson( responseObjStr , lt );
                            if (pageIndex == 1) {
                                getSize = 0;
                            }
                            getSize += list.size();

                            if (pageIndex == 1) {
                                drugMoreListBeans.clear( );
                            } else {
                                if (list.size( ) == 0) {
                                    ToastUtils.showToastShort( getActivity( ) , "无更多数据！" );
                                }
                            }
                            for (DrugMoreListBean listBean : list) {
                                drugMoreListBeans.add( listBean );
                            }
                            drugMoreListAdapter.notifyDataSetChanged( );
                            pageIndex++;
                        }
                    }
                }
            }


            @Override
            public void onStart() {
                super.onStart( );
                if (pageIndex == 1) {
                    if (isker) {
                        rlLoading.setVisibility( View.VISIBLE );
                        rlLoading0.setVisibility( View.VISIBLE );
                        rlLoading60.setVisibility( View.GONE );
                    }
                }
            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure( statusCode );
                rlLoading.setVisibility( View.VISIBLE );
                rlLoading0.setVisibility( View.GONE );
                rlLoading60.setVisibility( View.VISIBLE );
            }

            @Override
            public void onFinish() {
                super.onFinish( );
                drug_more_listview.onRefreshComplete( );
            }
        } );

    }

    /**
     * TotalSize from the latest response of either request; 0 until the first response arrives.
     */
    private int totalSize = 0;

    /**
     * Running count of rows received since the last page-1 load, compared with totalSize to stop
     * pull-up.
     */
    private int getSize = 0;

    private void showLoadingDialog(Context context) {
        mDialog = DialogUtil.loadingDialog( context );
        mDialog.show( );
    }

    /**
     * The null check makes extra calls do nothing, and clearing mDialog means a dismissed dialog
     * is never dismissed again.
     */
    private void hidenLoadingDialog() {
        if (mDialog != null && mDialog.isShowing( )) {
            mDialog.dismiss( );
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId( )) {
            case R.id.drug_more_back:
                // With type 1 back finishes the host activity; any other type pops the fragment
                // back stack.
                if (type == 1) {
                    getActivity( ).finish( );
                } else {
                    getActivity( ).getSupportFragmentManager( ).popBackStack( );
                }
                break;
            case R.id.drug_more__search:
                // The search button only opens the filter panel; tapping the panel itself or
                // picking a row closes it.
                drug_more_linelayou.setVisibility( View.VISIBLE );
                break;
            case R.id.drug_more_linelayou:
                drug_more_linelayou.setVisibility( View.GONE );
                break;
            case R.id.drug_mo_rl_one:
                // DrugBy is set before SetBackText, because SetBackText starts the reload that
                // sends it.
                DrugBy = 0;
                SetBackText( getResources( ).getColor( R.color.driving_0096ff ) , getResources( ).getColor( R.color.filtrate_text_color ) , getResources( ).getColor( R.color.filtrate_text_color ) );
                drug_more_linelayou.setVisibility( View.GONE );
                break;
            case R.id.drug_mo_rl_two:
                DrugBy = 1;
                SetBackText( getResources( ).getColor( R.color.filtrate_text_color ) , getResources( ).getColor( R.color.driving_0096ff ) , getResources( ).getColor( R.color.filtrate_text_color ) );
                drug_more_linelayou.setVisibility( View.GONE );
                break;
            case R.id.drug_mo_rl_three:
                DrugBy = 2;
                SetBackText( getResources( ).getColor( R.color.filtrate_text_color ) , getResources( ).getColor( R.color.filtrate_text_color ) , getResources( ).getColor( R.color.driving_0096ff ) );
                drug_more_linelayou.setVisibility( View.GONE );
                break;
        }
    }

    /**
     * Highlights the chosen filter label in blue, resets pageIndex to 1 and starts a new location
     * lookup with the overlay, so the new DrugBy applies from the first page.
     */
    private void SetBackText(int color , int color1 , int color2) {
        drug_mo_text_one.setTextColor( color );
        drug_mo_text_two.setTextColor( color1 );
        drug_mo_text_three.setTextColor( color2 );
        pageIndex = 1;
        initBaiduMap( true );
    }

    @Override
    public void onDestroy() {
        // Stops the location helper so that no callback fires a request or touches views after the
        // fragment is destroyed.
        if (baidu != null) {
            baidu.stop( );
        }
        super.onDestroy( );
    }

}
