package com.valnetix.guotaiyayi.myfragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速问诊的图片预览：参数"data"(图片路径的JSON数组)从"position"张开始左右翻看，点击图片关闭
 */
public class QuickConsultationImageFragment extends BaseFragment {

	@InjectView(R.id.viewPager)
	private ViewPager viewPager;
	@InjectView(R.id.tv_index)
	private TextView tv_index;

	/**
	 * Starts as an empty list, so the pager has zero pages when no data argument is given.
	 */
	private List<String> imgs = new ArrayList<String>();
	private int position;

	/**
	 * Creates the fragment with the given bundle as its arguments; onArguments later reads the
	 * data and position keys from it.
	 */
	public static QuickConsultationImageFragment getInstance(Bundle bundle) {
		QuickConsultationImageFragment fragment = new QuickConsultationImageFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_quick_consultation_image;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		Bundle b = getArguments();
		// position is read only when data is present, so without data the pager starts at index 0
		// with the empty list.
		if (b != null && b.getString("data") != null) {
			imgs = new Gson().fromJson(b.getString("data"), new TypeToken<List<String>>() {
			}.getType());
			position = b.getInt("position", 0);
		}
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own ImageView, so an identity comparison matches a view
				// to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				ImageLoader.getInstance().displayImage("file://" + imgs.get(position), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view of a page the pager drops, undoing the addView in
				// instantiateItem.
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_index.setText((position + 1) + "/" + imgs.size());
			}
		});
		// The listener does not fire when the requested page is already current, as with position
		// 0, so the counter is also set directly. For example, position 2 with 5 images shows 3/5.
		viewPager.setCurrentItem(position);
		tv_index.setText((position + 1) + "/" + imgs.size());
	}
}
