/*
 * Picks images from the device's media store into a grid. Image ids passed in tempSelectBitmap go
 * into oldIds; those images show checked, cannot be toggled and count toward the static limit num.
 * Taps toggle items in selected until oldIds plus selected reaches num. Done returns only the
 * items in selected, never the old ones, and the done label shows the running total against num.
 */
package com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ImageBucket;
import com.valnetix.guotaiyayi.mybeans.ImageItem;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 从相册(设备上的图片，新的在前)选图片。最多可选setNum给的张数，其中已包含Intent的"tempSelectBitmap"(已选过的，
 * 显示为选中且不能再选)；完成时以结果码REQUEST_PIC返回本次新选的："pic"(ImageBucket)和"updatepic"(路径列表)
 */
public class AlbumActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 与调用方的REQUEST_PIC相同
	 */
	public static final int REQUEST_PIC = 544;

	/**
	 * 最多可选的张数(含已选过的)
	 */
	private static int num = 9;

	/**
	 * num is static, so the value set here stays for every later AlbumActivity until it is set
	 * again.
	 */
	public static void setNum(int n) {
		num = n;
	}

	private TextView tvAlbumDone;
	private List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Holds the MediaStore ids of images the caller has already chosen, compared against each
	 * loaded item's id.
	 */
	private Set<String> oldIds = new HashSet<String>();
	private List<ImageItem> selected = new ArrayList<ImageItem>();
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity);
		tvAlbumDone = (TextView) findViewById(R.id.tvAlbumDone);
		tvAlbumDone.setOnClickListener(this);
		findViewById(R.id.tvAlbumBack).setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// Without extras or a tempSelectBitmap entry, nothing counts as already chosen.
		ImageBucket old = bundle == null ? null : (ImageBucket) bundle.getSerializable("tempSelectBitmap");
		if (old != null) {
			for (ImageItem item : old.getImageList()) {
				oldIds.add(item.getImageId());
			}
		}
		loadImages();
		GridView gvAlbum = (GridView) findViewById(R.id.gvAlbum);
		adapter = new AlbumAdapter();
		gvAlbum.setAdapter(adapter);
		gvAlbum.setOnItemClickListener(this);
		findViewById(R.id.tvAlbumEmpty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
		showCount();
	}

	/**
	 * 设备上的图片
	 */
	private void loadImages() {
		// Only the id and the file path are read, newest first. Indexes 0 and 1 below follow this
		// projection order.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, which shows the empty hint.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				// Rows without a path are skipped, since each item is loaded from its path.
				if (path == null) {
					continue;
				}
				ImageItem item = new ImageItem();
				item.setImageId(cursor.getString(0));
				item.setImagePath(path);
				item.setUpdatype(1);
				images.add(item);
			}
		} finally {
			// The cursor is closed in finally, so an exception while reading does not leak it.
			cursor.close();
		}
	}

	private void showCount() {
		tvAlbumDone.setText("完成(" + (oldIds.size() + selected.size()) + "/" + num + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = images.get(position);
		// Images the caller already chose are ignored, so the caller's set cannot be changed here.
		if (oldIds.contains(item.getImageId())) {
			return;
		}
		if (selected.contains(item)) {
			selected.remove(item);
		} else if (oldIds.size() + selected.size() >= num) {
			ToastUtil.show("最多选择" + num + "张图片");
			return;
		} else {
			selected.add(item);
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvAlbumBack:
			finish();
			break;
		case R.id.tvAlbumDone:
			ImageBucket bucket = new ImageBucket();
			ArrayList<String> paths = new ArrayList<String>();
			for (ImageItem item : selected) {
				bucket.getImageList().add(item);
				paths.add(item.getImagePath());
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("pic", bucket);
			bundle.putStringArrayList("updatepic", paths);
			intent.putExtras(bundle);
			// The result code is REQUEST_PIC rather than RESULT_OK. paths lists the same items as
			// the bucket, in the same order.
			setResult(REQUEST_PIC, intent);
			finish();
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, and the checkbox state is set for every position, so no
			// stale state carries over.
			if (convertView == null) {
				convertView = View.inflate(AlbumActivity.this, R.layout.item_album_grid, null);
			}
			ImageItem item = images.get(position);
			ImageView ivAlbumPic = (ImageView) convertView.findViewById(R.id.ivAlbumPic);
			CheckBox cbAlbumPic = (CheckBox) convertView.findViewById(R.id.cbAlbumPic);
			Glide.with(AlbumActivity.this).load(new File(item.getImagePath())).centerCrop().into(ivAlbumPic);
			cbAlbumPic.setChecked(oldIds.contains(item.getImageId()) || selected.contains(item));
			cbAlbumPic.setEnabled(!oldIds.contains(item.getImageId()));
			return convertView;
		}
	}
}
