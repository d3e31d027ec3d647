/*
 * Shows a single-choice list of PhotoTypeBean entries, each with a text and a checkbox, and keeps
 * the choice in each bean's isstates flag (1 selected, 0 not). On the first getView call opentype
 * is 1, so all flags are cleared and the bean whose photo type equals photoCd is marked; later
 * calls skip this step. A click on a row's layout or checkbox clears every flag, sets the clicked
 * one and calls notifyDataSetChanged, so every visible checkbox is rebound. While binding, photoCd
 * is rewritten to the type of any selected row that gets shown.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class AddHealthReGridAdapterTWO extends BaseAdapter {

	String photoCd = "";// 要选择的注
	/**
	 * Incremented after the first bind, so the photoCd match runs once per adapter instance.
	 * setPhotoTypedatas does not reset it, so a replaced list keeps whatever flags its beans
	 * already carry.
	 */
	int opentype = 1;// 默认
	private LayoutInflater inflater;
	private List<PhotoTypeBean> photoTypedatas;

	public AddHealthReGridAdapterTWO(Context context,
			List<PhotoTypeBean> photoTypedatas, String photoCd) {
		inflater = LayoutInflater.from(context);
		this.photoTypedatas = photoTypedatas;
		this.photoCd = photoCd;
		opentype = 1;
	}

	public List<PhotoTypeBean> getPhotoTypedatas() {
		return photoTypedatas;
	}

	public void setPhotoTypedatas(List<PhotoTypeBean> photoTypedatas) {
		this.photoTypedatas = photoTypedatas;
	}

	@Override
	public int getCount() {
		return photoTypedatas.size();
	}

	@Override
	public Object getItem(int position) {
		return photoTypedatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dialog_imgsort_layout,
					parent, false);

			holder = new ViewHolder();
			holder.item_dialog_imgsort_text = (TextView) convertView
					.findViewById(R.id.item_dialog_imgsort_text);
			holder.item_imgsort_checkBox = (CheckBox) convertView
					.findViewById(R.id.item_imgsort_checkBox);
			holder.item_dialog_line_lay = (LinearLayout) convertView
					.findViewById(R.id.item_dialog_line_lay);
			holder.item_dialog_imgsort_layout = (LinearLayout) convertView
					.findViewById(R.id.item_dialog_imgsort_layout);

			holder.item_dialog_imgsort_text.setText(photoTypedatas.get(
					position).getPhotoType());
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The listeners are replaced on every bind, so a recycled row reports its current position
		// rather than the one it was inflated for.
		holder.item_imgsort_checkBox.setOnClickListener(new MyOnClickLis(
				position));
		holder.item_dialog_imgsort_layout.setOnClickListener(new MyOnClickLis(
				position));
		// For an odd count only the last item hides its divider; for example, with 5 items
		// position 4 is set to GONE and positions 0 to 3 are left unchanged.
		if (photoTypedatas.size() > 0 && photoTypedatas.size() % 2 == 1
				&& position == photoTypedatas.size() - 1) {
			holder.item_dialog_line_lay.setVisibility(View.GONE);
		}

		// On the first bind, mark the item matching photoCd as selected
		if (opentype == 1) {
			for (int i = 0; i < photoTypedatas.size(); i++) {
				photoTypedatas.get(i).setIsstates(0);
				if (!StringUtil.isEmpty(photoCd)
						&& photoCd.equals(photoTypedatas.get(i).getPhotoType()))
					photoTypedatas.get(i).setIsstates(1);
			}
			opentype++;
		}
		// The checkbox state comes from the bean, not from the view, so a stale check on a
		// recycled row is cleared here.
		if (photoTypedatas.get(position).getIsstates() == 1) {
			holder.item_imgsort_checkBox.setChecked(true);
			photoCd = photoTypedatas.get(position).getPhotoType();
		} else {
			holder.item_imgsort_checkBox.setChecked(false);
		}
		holder.item_dialog_imgsort_text.setText(photoTypedatas.get(position)
				.getPhotoType());

		return convertView;
	}

	/**
	 * Holds the position captured at bind time, and a click makes that item the only one with
	 * isstates 1.
	 */
	private class MyOnClickLis implements View.OnClickListener {
		int position;

		public MyOnClickLis(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < photoTypedatas.size(); i++) {
				photoTypedatas.get(i).setIsstates(0);
			}
			photoTypedatas.get(position).setIsstates(1);

			notifyDataSetChanged();
		}

	}

	public class ViewHolder {
		public TextView item_dialog_imgsort_text;
		public CheckBox item_imgsort_checkBox;
		public LinearLayout item_dialog_line_lay;
		public LinearLayout item_dialog_imgsort_layout;

	}
}
