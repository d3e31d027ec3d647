/*
 * Shows a loading animation: once the view is set up, Glide plays a GIF drawable in the layout's
 * single ImageView.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

/**
 * 加载中：宿主取到数据前显示的加载动画
 */
public class LoadingFragment extends BaseFragment {

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_loading_page;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // asGif makes Glide decode the resource as an animated GIF, and DiskCacheStrategy.SOURCE
        // caches the original data instead of resized frames.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
    }
}
