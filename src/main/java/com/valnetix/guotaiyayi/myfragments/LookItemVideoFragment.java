/*
 * Shows one item of a photo and video viewer, built from the ServicePhotoBean argument.
 * onArguments reads the bean, and onFragmentCreated loads its photo path into the PhotoView. For
 * type 2, onFragmentCreated also activates a play button and a minutes:seconds length label.
 * Tapping play opens FullScreenPlayActivity with the upload path, starting from time 0.
 */
package com.valnetix.guotaiyayi.myfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.myactivities.health.FullScreenPlayActivity;
import com.valnetix.guotaiyayi.mybeans.ServicePhotoBean;
import com.valnetix.guotaiyayi.widget.view.PhotoView;

/**
 * 查看图片、视频的一页：参数"ServicePhotoBean"为图片(scd_cre_type 1，可缩放)或视频(2，显示封面，点击全屏播放)
 */
public class LookItemVideoFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.ivLookItem)
	private PhotoView ivLookItem;
	@InjectView(R.id.tvLookItemPlay)
	private TextView tvLookItemPlay;
	@InjectView(R.id.tvLookItemLength)
	private TextView tvLookItemLength;

	private ServicePhotoBean bean;

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		if (getArguments() != null) {
			bean = (ServicePhotoBean) getArguments().getSerializable("ServicePhotoBean");
		}
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.look_item_video_fragment;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// Without a bean the play button never gets a listener, so onClick cannot run with a null
		// bean.
		if (bean == null) {
			return;
		}
		Glide.with(this).load(bean.scd_photo_path).placeholder(R.drawable.pic_project).into(ivLookItem);
		if (bean.scd_cre_type == 2) {
			tvLookItemPlay.setVisibility(View.VISIBLE);
			tvLookItemPlay.setOnClickListener(this);
			if (bean.scd_video_length > 0) {
				// Integer division and remainder by 60 split the length, for example 125 gives 2
				// and 5, shown as 02:05. The label is set only when the length is positive.
				tvLookItemLength.setText(String.format("%02d:%02d", bean.scd_video_length / 60, bean.scd_video_length % 60));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvLookItemPlay) {
			Intent intent = new Intent(getActivity(), FullScreenPlayActivity.class);
			// Playback starts at position 0, and the title passed is the fixed text for a service
			// video.
			intent.putExtra("currentTime", 0);
			intent.putExtra("URL", bean.scd_upload_path);
			intent.putExtra("VIDEONAME", "服务视频");
			startActivity(intent);
		}
	}
}
