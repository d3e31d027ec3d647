/*
 * Full-screen photo browser. onArguments turns the "data" JSON array into a list of image URLs.
 * onFragmentCreated pages through them with a ViewPager whose pages are PhotoViews loaded by
 * Glide, and keeps a counter of the current page. Tapping any photo finishes the host activity.
 */
package com.valnetix.guotaiyayi.myfragments.myBenefitFund;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.annotation.InjectView;
import com.valnetix.guotaiyayi.framwork.core.fragment.BaseFragment;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览：参数"data"是图片列表的JSON(图片地址，或带PhotoPath的对象)，从"position"那张开始；点图片关闭
 */
public class ViewPagerFragment extends BaseFragment {

	@InjectView(R.id.vpPhoto)
	private ViewPager vpPhoto;
	@InjectView(R.id.tvPhotoIndex)
	private TextView tvPhotoIndex;

	private List<String> photos = new ArrayList<String>();
	private int position;

	/**
	 * The bundle carries "data" and may carry "position"; onArguments reads both.
	 */
	public static ViewPagerFragment getInstance(Bundle bundle) {
		ViewPagerFragment fragment = new ViewPagerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle == null) {
			return;
		}
		position = bundle.getInt("position", 0);
		String data = bundle.getString("data");
		if (!StringUtil.isEmpty(data)) {
			// Throws if "data" is not a JSON array.
			JsonArray array = new JsonParser().parse(data).getAsJsonArray();
			for (JsonElement e : array) {
				if (e.isJsonObject()) {
					JsonElement path = e.getAsJsonObject().get("PhotoPath");
					// An object without PhotoPath, or with a null PhotoPath, still adds an empty
					// string. This keeps indices aligned with the JSON, so position still points
					// at the same photo.
					photos.add(path == null || path.isJsonNull() ? "" : path.getAsString());
				} else {
					// Plain elements are taken as strings; e.g. ["a.jpg", {"PhotoPath":"b.jpg"}]
					// gives [a.jpg, b.jpg].
					photos.add(e.getAsString());
				}
			}
		}
	}

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_view_pager_photo;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		// The adapter reads photos directly, so photos must be filled before this runs.
		vpPhoto.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so keys and views are
				// compared by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int i) {
				PhotoView photoView = new PhotoView(container.getContext());
				photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap closes the whole activity, not only this fragment.
						getActivity().finish();
					}
				});
				// Glide.with(fragment) ties the load to the fragment's lifecycle.
				Glide.with(ViewPagerFragment.this).load(photos.get(i)).into(photoView);
				container.addView(photoView);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int i, Object object) {
				container.removeView((View) object);
			}
		});
		vpPhoto.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				showIndex(i);
			}
		});
		// An out-of-range position leaves the pager on the first photo.
		if (position < photos.size()) {
			vpPhoto.setCurrentItem(position);
		}
		// Called directly because onPageSelected does not fire when the pager stays on page 0.
		// E.g. 5 photos with position 2 show "3/5".
		showIndex(vpPhoto.getCurrentItem());
	}

	private void showIndex(int i) {
		// The index is 1-based; with no photos the counter is blank.
		tvPhotoIndex.setText(photos.size() == 0 ? "" : (i + 1) + "/" + photos.size());
	}
}
