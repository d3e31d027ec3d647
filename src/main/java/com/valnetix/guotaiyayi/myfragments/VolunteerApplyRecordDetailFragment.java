/*
 * Shows the photos of one volunteer application record in a grid and opens a full photo viewer
 * when a photo is tapped. When the fragment is created, it attaches the item listener, builds a
 * list of five image URLs, and sizes each cell from the screen width before setting the adapter.
 * On a tap, it gathers the tapped image's info and the info of every cell from the grid's child
 * view holders. It passes these, the URL list as JSON and the position to GridPhotoActivity.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.GridPhotoActivity;
import com.valnetix.guotaiyayi.myadapters.GridPhotoAdapter;
import com.valnetix.guotaiyayi.mybeans.ImageInfo;
import com.valnetix.guotaiyayi.utils.DensityUtil;
import com.valnetix.guotaiyayi.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿者详情-申请记录详情
 */
public class VolunteerApplyRecordDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @InjectView(R.id.myGridView)
    private MyGridView myGridView;
    private GridPhotoAdapter adapter;
    /**
     * Image URLs shown in the grid; the same list is sent to the viewer as JSON.
     */
    private List<String> data;
    /**
     * Reused across taps and cleared before each fill, so it holds only the cells of the latest
     * tap.
     */
    private ArrayList<ImageInfo> imgImageInfos;
    /**
     * Pixel width handed to the adapter for each cell, derived in initData.
     */
    private int width;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_volunteer_apply_record_detail;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        myGridView.setOnItemClickListener(this);
    }

    private void initData() {
        imgImageInfos = new ArrayList<>();
        data = new ArrayList<>();
        // Fills five entries that all hold the same URL.
        for (int i = 0; i < 5; i++) {
            data.add("http://cdn.example/07579307-f492-f6a6-1e50-44d786b1e744.jpg?imageMogr2/size-limit/128k!");
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1080 px wide display minus a 300 px result from dip2px for 100 dip leaves
        // 780, and 780 / 5 gives each cell 156 px.
        width = wm.getDefaultDisplay().getWidth();
        width = width - DensityUtil.dip2px(getActivity(), 100);
        width = width / 5;
        adapter = new GridPhotoAdapter(getActivity(), data);
        adapter.setWidth(width);
        myGridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on disabled cells open nothing.
        if (view.isEnabled()) {
            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            bundle.putString("data", gson.toJson(data));
            // The tapped cell's image info comes from the ViewHolder stored as the view's tag.
            bundle.putParcelable("info", ((GridPhotoAdapter.ViewHolder) view.getTag()).image.getInfo());
            bundle.putInt("position", position);
            imgImageInfos.clear();
            // Reads child views by the same indexes as data, so it expects a laid-out child with a
            // GridPhotoAdapter.ViewHolder tag for every URL.
            for (int i = 0; i < data.size(); i++) {
                imgImageInfos.add(((GridPhotoAdapter.ViewHolder) parent.getChildAt(i).getTag()).image.getInfo());
            }
            parent.getChildAt(position);
            bundle.putParcelableArrayList("infos", imgImageInfos);
            Intent intent = new Intent(getActivity(), GridPhotoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
