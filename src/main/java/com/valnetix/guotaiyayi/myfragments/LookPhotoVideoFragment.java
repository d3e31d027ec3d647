/*
 * Shows a swipeable full-screen gallery of photo or video items passed in through the hosting
 * activity's intent, with a back button and an optional delete button. onArguments decodes the
 * JSON list into data and reads detype and the start position. onInitView then builds one
 * LookItemVideoFragment per entry into fragmentList and hands that list to HomePageAdapter on the
 * ViewPager. data and fragmentList stay index-aligned, so a delete removes the same index from
 * both and rebuilds the adapter. The "current/total" title is rewritten on every page change and
 * after each delete.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.mybeans.ServicePhotoBean;
import com.valnetix.guotaiyayi.utils.DialogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LookPhotoVideoFragment extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.hos_home_back)
    private ImageView hos_home_back;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.hos_home_maps)
    private LinearLayout hos_home_maps;
    @InjectView(R.id.myviewpager)
    private  ViewPager myviewpager;
    /**
     * Replaced by a new HomePageAdapter after every delete, so it is not final.
     */
    private  FragmentStatePagerAdapter adapter;

    /**
     * Holds one item fragment per entry of data, in the same order; the adapter reads this same
     * list object.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    Activity activity;
    App app;
    /**
     * Index of the page last selected or deleted; the delete handler re-reads it from the pager
     * before use.
     */
    int positionInt=0;

    private List<ServicePhotoBean> data;
    /**
     * The value 2 here is always overwritten in onArguments, where a missing extra gives 1; 1
     * hides the delete button, 2 shows it, and any other value leaves the layout's own visibility.
     */
    int detype=2;
    /**
     * Page to open first, taken from the intent's "position" extra with a default of 0.
     */
    int setposition=0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.look_photo_video_fragment;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        Type type = new TypeToken<List<ServicePhotoBean>>() {}.getType();
        // Gson turns the "data" string extra into a List<ServicePhotoBean>; onInitView calls
        // data.size(), so this extra must be present.
        data=new Gson().fromJson(getActivity().getIntent().getStringExtra("data"), type);
        detype=getActivity().getIntent().getIntExtra("detype",1);
        setposition=getActivity().getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        switch (detype){
            case 1:
                hos_home_maps.setVisibility(View.INVISIBLE);
                break;
            case 2:
                hos_home_maps.setVisibility(View.VISIBLE);
                break;
        }
        // The title starts at "1/n" even when setposition is not 0; selecting that page later
        // fires onPageSelected, which rewrites it through setSelector.
        title.setText("1/"+data.size());
        hos_home_maps.setOnClickListener(this);
        hos_home_back.setOnClickListener(this);
        // Order matters: the fragments must be built before initViewbb creates the adapter over
        // fragmentList.
        initFragments();
        initViewbb();
    }

    //获取传过来的数据，初始化
    private void initFragments() {
        myviewpager.removeAllViews();
        fragmentList.clear();
        for (int i=0;i<data.size();i++){
            Bundle bundle = new Bundle();
            LookItemVideoFragment deparframnt = new LookItemVideoFragment();
            bundle.putSerializable("ServicePhotoBean", data.get(i));
            // "voidtype" carries the item's index i in the list, not a type code.
            bundle.putInt("voidtype", i);
            deparframnt.setArguments(bundle);
            fragmentList.add(deparframnt);
        }
    }
    private void initViewbb() {
        //主页面的滑动监听
        myviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setSelector(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Uses the activity's fragment manager rather than a child manager, so the item fragments
        // are added to the hosting activity.
        adapter = new HomePageAdapter(activity, getActivity().getSupportFragmentManager(), fragmentList);
        myviewpager.setAdapter(adapter);
        //当前显示位置 CurrPositon
        myviewpager.setCurrentItem(setposition);
    }

    //展示相应的Fragment
    private void setSelector(int position) {
        positionInt=position;
        title.setText((position + 1)+"/"+data.size());
        // Mostly a no-op, because the pager is already on this page when the listener calls
        // setSelector.
        myviewpager.setCurrentItem(position);
    }

    public class HomePageAdapter extends FragmentStatePagerAdapter {
        private Context context;
        private List<Fragment> fragments = null;

        /**
         * Stores the caller's list reference rather than a copy, so removals from fragmentList
         * show up in getCount and getItem.
         */
        public HomePageAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.context = context;
            this.fragments = fragments;
            notifyDataSetChanged();
        }
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes the pager drop and recreate all pages
            // on notifyDataSetChanged, so the page of a deleted item does not stay on screen.
            return PagerAdapter.POSITION_NONE;
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hos_home_back:
                getActivity().finish();
                break;
            case R.id.hos_home_maps:
                //删除
                final Dialog dialog = new Dialog(activity, R.style.NormalDialog);
                View view = DialogUtil.showDialog(activity, R.layout.logout_dialog, dialog);
                TextView logout_dialog_text = (TextView)view. findViewById(R.id.logout_dialog_text);
                logout_dialog_text.setText("是否删除该照片或视频");
                TextView cancel = (TextView)view. findViewById(R.id.cancel);
                TextView ok = (TextView)view. findViewById(R.id.ok);
                ok.setText("删除");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The pager's current item decides which entry goes, and the same index is
                        // then removed from data and from fragmentList.
                        positionInt=myviewpager.getCurrentItem();//删除第几张照片
                        data.remove(positionInt);
                        // Deleting the last remaining item closes the activity instead of showing
                        // an empty pager.
                        if(data==null||data.size()==0){
                            activity.finish();
                        }else{
                            // The title is written for the page shown next: deleting index 2 of 5
                            // leaves 4 items, shows index 1 and writes "2/4"; deleting index 0
                            // stays on index 0 and writes "1/4".
                            if(positionInt==0){
                                title.setText((positionInt + 1)+"/"+data.size());
                            }else{
                                title.setText((positionInt )+"/"+data.size());
                            }
                            fragmentList.remove(positionInt);
                            // A fresh adapter is attached so the pager rebuilds its pages from the
                            // shortened fragmentList.
                            adapter = new HomePageAdapter(activity, getActivity().getSupportFragmentManager(), fragmentList);
                            myviewpager.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Moves to the item before the deleted one, or stays at 0 when the
                            // first item was removed, which matches the title set above.
                            myviewpager.setCurrentItem(positionInt == 0 ? 0 : positionInt - 1);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
