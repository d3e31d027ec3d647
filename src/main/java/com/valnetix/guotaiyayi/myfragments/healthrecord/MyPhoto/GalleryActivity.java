/*
 * Full-screen image pager over a list of paths. With position 6 the list holds only the imgString
 * image. Otherwise it copies the paths of Bimp.tempSelectBitmap in order, so the two lists stay
 * index-aligned and a delete removes the same index from both. Back, whether from the button or
 * the system, always sets RESULT_OK.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.utils.Bimp;
import com.valnetix.guotaiyayi.widget.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览。Intent的"position"："6"只看"imgString"一张图；其他时浏览Bimp.tempSelectBitmap，从"ID"那张开始，
 * "3"时可删除(从Bimp.tempSelectBitmap中去掉，调用方在返回时读取)
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

	private ViewPager vpGallery;
	private TextView tvGalleryIndex;
	private List<String> paths = new ArrayList<String>();
	private boolean single;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_activity);
		vpGallery = (ViewPager) findViewById(R.id.vpGallery);
		tvGalleryIndex = (TextView) findViewById(R.id.tvGalleryIndex);
		findViewById(R.id.tvGalleryBack).setOnClickListener(this);
		String position = getIntent().getStringExtra("position");
		single = "6".equals(position);
		if (single) {
			paths.add(getIntent().getStringExtra("imgString"));
		} else {
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				paths.add(Bimp.tempSelectBitmap.get(i).getImagePath());
			}
			// The delete button is wired only in this branch, where paths mirrors
			// Bimp.tempSelectBitmap.
			if ("3".equals(position)) {
				View delete = findViewById(R.id.tvGalleryDelete);
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(this);
			}
		}
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The pages are the PhotoView objects themselves, as returned from
				// instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int i) {
				PhotoView photoView = new PhotoView(container.getContext());
				Glide.with(GalleryActivity.this).load(paths.get(i)).into(photoView);
				container.addView(photoView);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int i, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// 删除后全部重建
				return POSITION_NONE;
			}
		};
		vpGallery.setAdapter(adapter);
		vpGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				showIndex();
			}
		});
		// An ID at or past the end leaves the pager on the first page.
		int id = getIntent().getIntExtra("ID", 0);
		if (id < paths.size()) {
			vpGallery.setCurrentItem(id);
		}
		showIndex();
	}

	private void showIndex() {
		// Shows a one-based index: the second of five pages reads 2/5, and an empty list shows
		// nothing.
		tvGalleryIndex.setText(paths.isEmpty() ? "" : (vpGallery.getCurrentItem() + 1) + "/" + paths.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGalleryBack:
			onBackPressed();
			break;
		case R.id.tvGalleryDelete:
			int current = vpGallery.getCurrentItem();
			// This guards against a press when the list is already empty.
			if (current < paths.size()) {
				paths.remove(current);
				Bimp.tempSelectBitmap.remove(current);
				// showIndex afterwards reads the pager's current item again after the change.
				adapter.notifyDataSetChanged();
				if (paths.isEmpty()) {
					// Deleting the last image closes the screen.
					onBackPressed();
				} else {
					showIndex();
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set on every back, so the caller reads Bimp.tempSelectBitmap again after
		// any deletions.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
