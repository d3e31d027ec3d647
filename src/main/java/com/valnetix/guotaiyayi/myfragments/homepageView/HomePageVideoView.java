/*
 * Shows one row of two HomePageVideoBean entries from view_homepage_video and opens
 * HealthClassDetailActivity for the tapped one. The row index passed to setData selects the
 * entries at 2n and 2n + 1 of the stored list. onClick uses the same stored list and index, so
 * setData must run before any tap.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.health.HealthClassDetailActivity;
import com.valnetix.guotaiyayi.mybeans.HomePageVideoBean;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class HomePageVideoView extends BaseView implements View.OnClickListener {

    private List<HomePageVideoBean> data;
    /**
     * Row index; the row covers list entries position * 2 and position * 2 + 1.
     */
    private int position;
    private LinearLayout layout, layout1;
    private ImageView image, image1;
    private TextView title, number, title1, number1;

    public HomePageVideoView(Context context) {
        super(context, R.layout.view_homepage_video);
    }

    protected void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        image = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        number = (TextView) findViewById(R.id.number);
        layout.setOnClickListener(this);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        title1 = (TextView) findViewById(R.id.title1);
        number1 = (TextView) findViewById(R.id.number1);
        image1 = (ImageView) findViewById(R.id.image1);
        layout1.setOnClickListener(this);
    }


    protected void initData() {

    }

    public void setData(List<HomePageVideoBean> data, int position) {
        this.data = data;
        this.position = position;
        // The list must hold at least position * 2 + 2 entries. For example, row 3 reads entries 6
        // and 7, and get throws IndexOutOfBoundsException past the end.
        for (int i = position * 2; i < position * 2 + 2; i++) {
            HomePageVideoBean bean = data.get(i);
            String url = bean.PhotoPath;
            if (i == position * 2) {
                // An empty photo path shows the vedio_pic placeholder instead of loading an image.
                if (!StringUtil.isEmpty(url)) {
                    ImageUILUtils.displayImage(url, image);
                } else {
                    image.setImageResource(R.drawable.vedio_pic);
                }
                title.setText(bean.VideoName);
            } else {
                if (!StringUtil.isEmpty(url)) {
                    ImageUILUtils.displayImage(url, image1);
                } else {
                    image1.setImageResource(R.drawable.vedio_pic);
                }
                title1.setText(bean.VideoName);
            }
        }
    }

    public void onClick(View v) {
        Intent intent = new Intent(mContext, HealthClassDetailActivity.class);
        HomePageVideoBean item = null;
        // Only layout and layout1 have this listener, so one of the two cases always sets item.
        switch (v.getId()) {
            case R.id.layout:
                item = data.get(position * 2);
                break;
            case R.id.layout1:
                item = data.get(position * 2 + 1);
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("VIDEO_ID", item.Id);
        // The detail screen receives the video Id under VIDEO_ID and a fixed lastPage label.
        bundle.putString("lastPage", "健康课列表");
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
