/*
 * Binds a list of health record beans to list rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. A bean whose id is 0 is drawn as the add-record row, and every other bean
 * fills a record card. The public delete flag decides whether each card shows its checkbox.
 * Tapping a checkbox flips that bean's selected flag in the shared list and tells the MyInterface
 * listener so the caller can react.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HealthUserRecordBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyInterface;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class HealthUserRecordAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, and getDatas returns that same list, so callers see the
	 * selection flags the checkbox listener writes.
	 */
	private List<HealthUserRecordBean> datas = null;
	/**
	 * When true, record rows show the selection checkbox; only getView reads it, so a change shows
	 * once the list is drawn again.
	 */
	public boolean Deletbool = false;
	private MyInterface listener;

	public HealthUserRecordAdapter(List<HealthUserRecordBean> datas, MyInterface listener) {
		this.datas = datas;
		this.listener = listener;
	}

	/** 底层中删除标志位 */
	public void setDeletbool(boolean deletbool) {
		Deletbool = deletbool;
	}

	public List<HealthUserRecordBean> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an item's id changes when items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder vh;
		// A new row is inflated and its child views are looked up once; the holder is stored in
		// the tag so a recycled row skips findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_health_user_record, null, false);
			vh.add_health_record = (LinearLayout) convertView.findViewById(R.id.add_health_record);
			vh.item_show_health_record = (RelativeLayout) convertView.findViewById(R.id.item_show_health_record);
			vh.item_record_detec_rad_lay = (LinearLayout) convertView.findViewById(R.id.item_record_detec_rad_lay);
			vh.record_item_layout = (LinearLayout) convertView.findViewById(R.id.record_item_layout);
			vh.record_item_name = (TextView) convertView.findViewById(R.id.record_item_name);
			vh.record_item_age = (TextView) convertView.findViewById(R.id.record_item_age);
			vh.record_item_sex = (TextView) convertView.findViewById(R.id.record_item_sex);
			vh.record_item_admission = (TextView) convertView.findViewById(R.id.record_item_admission);
			vh.record_item_tiem = (TextView) convertView.findViewById(R.id.record_item_tiem);
			vh.record_item_diagnosed = (TextView) convertView.findViewById(R.id.record_item_diagnosed);
			vh.record_item_img = (ImageView) convertView.findViewById(R.id.record_item_img);
			vh.item_record_detec_rad = (CheckBox) convertView.findViewById(R.id.item_record_detec_rad);
			vh.record_item_description = (TextView) convertView.findViewById(R.id.record_item_description);
			vh.record_item_remark = (TextView) convertView.findViewById(R.id.record_item_remark);
			vh.item_remark_layout = (LinearLayout) convertView.findViewById(R.id.item_remark_layout);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (datas != null) {
			HealthUserRecordBean item = (HealthUserRecordBean) getItem(position);
			// Id 0 marks the placeholder entry that shows the add-record layout instead of a card,
			// and none of the record fields are bound for it.
			if (item.getId() == 0) {
				vh.add_health_record.setVisibility(View.VISIBLE);
				vh.item_show_health_record.setVisibility(View.GONE);
			} else {
				if (Deletbool == true) {
					vh.item_record_detec_rad_lay.setVisibility(View.VISIBLE);
				} else {
					vh.item_record_detec_rad_lay.setVisibility(View.GONE);
				}

				// The checked state is set from the bean on every bind because a recycled checkbox
				// still carries the state of the row it last showed.
				if (item.getIsSelected() == 1) {
					vh.item_record_detec_rad.setChecked(true);
				} else {
					vh.item_record_detec_rad.setChecked(false);
				}
				vh.item_record_detec_rad.setId(item.getId());
				// A fresh listener is attached on each bind so the click acts on this row's
				// position, not on the position the recycled view first showed.
				vh.item_record_detec_rad.setOnClickListener(new MyCheckListener(position));

				vh.add_health_record.setVisibility(View.GONE);
				vh.item_show_health_record.setVisibility(View.VISIBLE);
				vh.record_item_name.setText(item.getCustName());
				// 计算生日时间 --- 年龄
				int age = DateTimeUtil.getAge(item.getBirthday());
				vh.record_item_age.setText(age + "岁");

				// Sex 1 picks the male text, picture and blue background, and 2 picks the female
				// ones with the red background.
				switch (item.getSex()) { // 1=男 2=女
				case 1:
					vh.record_item_sex.setText("男性");
					vh.record_item_img.setImageResource(R.drawable.record_user_man_pic);
					vh.record_item_layout.setBackgroundResource(R.drawable.bg_health_record_bule);
					break;
				case 2:
					vh.record_item_sex.setText("女性");
					vh.record_item_img.setImageResource(R.drawable.record_user_woman_pic);
					vh.record_item_layout.setBackgroundResource(R.drawable.bg_health_record_red);
					break;
				}
				vh.record_item_admission.setText(item.getHospName());
				// time formatter
				if (item.getDiagDate() != 0) {
					@SuppressWarnings("deprecation")
					String	DiagDate = DateTimeUtil.format2String2(item.getDiagDate(), "yyyy年MM月dd日");
					vh.record_item_tiem.setText(DiagDate);
				}else{
					vh.record_item_tiem.setText("");
				}
				
				vh.record_item_diagnosed.setText(item.getDissSymp());
				if (StringUtil.isEmpty(item.getDescription())) {
					vh.record_item_description.setText("");
				} else {
					vh.record_item_description.setText((item.getDescription()));
				}

				// An empty remark hides the whole remark block instead of showing an empty label.
				if (StringUtil.isEmpty(item.getRemark())) {
					vh.item_remark_layout.setVisibility(View.GONE);
				} else {
					vh.item_remark_layout.setVisibility(View.VISIBLE);
					vh.record_item_remark.setText(item.getRemark());
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds the looked-up child views of one inflated row; each row keeps one instance in its tag.
	 */
	class ViewHolder {
		public LinearLayout add_health_record, item_record_detec_rad_lay, record_item_layout;
		public RelativeLayout item_show_health_record;
		public TextView record_item_name, record_item_age, record_item_sex, record_item_admission, record_item_tiem, record_item_diagnosed,
				record_item_remark, record_item_description;
		public ImageView record_item_img;
		public LinearLayout item_remark_layout;
		public CheckBox item_record_detec_rad;
	}

	/**
	 * Click handler for one row's checkbox, tied to the list index it was created with.
	 */
	public class MyCheckListener implements View.OnClickListener {
		int position;

		public MyCheckListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Flips the flag on the bean itself: 1 becomes 0, and any other value counts as
			// unselected and becomes 1. The adapter is not redrawn here; the listener is told
			// instead.
			if (datas.get(position).getIsSelected() == 1) {
				datas.get(position).setIsSelected(0);
			} else {
				datas.get(position).setIsSelected(1);
			}

			listener.onSelectionChanged();
		}

	}
}
