/*
 * Builds the category tabs of a horizontal strip, each with an icon and a type name, and restyles
 * them when one is selected. getView inflates a tab and picks its icon from the bean id.
 * updateSelectItem first resets every child of the given container to the unselected look. It then
 * gives the chosen view the selected look: a yellow background, larger text, and a larger or
 * different image. The two methods depend on each child's index in the container matching its
 * index in mDatas.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.CommonDataBean;

import java.util.List;

/**
 * A plain class with adapter-style methods; it does not extend any Android adapter type.
 */
public class CollectionHorizontalScrollViewAdapter {
	private LayoutInflater mInflater;
	private List<CommonDataBean> mDatas;

	private Context mContext;

	public CollectionHorizontalScrollViewAdapter(Context context,
			List<CommonDataBean> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = data;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		// Unlike the list adapters above, the item id here is the position itself.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent without attaching applies the parent's layout
			// parameters and leaves adding the view to the caller.
			convertView = mInflater.inflate(R.layout.collect_title_item_layout,
					parent, false);
			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.data1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.data2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Ids 0 to 5 each set an icon. Any other id leaves whatever image a recycled view already
		// shows.
		switch (mDatas.get(position).getId()) {
		case 0:
			viewHolder.iv1.setImageResource(R.drawable.kangfuxiao_icon);
			break;
		case 1:
			viewHolder.iv1.setImageResource(R.drawable.hulixiao_icon);
			break;
		case 2:
			viewHolder.iv1.setImageResource(R.drawable.drug_collection_icon);
			break;
		case 3:
			viewHolder.iv1.setImageResource(R.drawable.health_instruction_icon);
			break;
		case 4:
			viewHolder.iv1.setImageResource(R.drawable.medical_people_icon);
			break;
		case 5:
			viewHolder.iv1.setImageResource(R.drawable.sczljz_btn_nl);
			break;
		}

		viewHolder.tv2.setText(mDatas.get(position).getTypeName());
		return convertView;
	}

	/**
	 * The reset loop reads mDatas.get(i) for each container child, so the container must not hold
	 * more children than there are data items.
	 */
	public void updateSelectItem(LinearLayout mContainer, View view, int pos) {
		int countsize = mContainer.getChildCount();
		for (int i = 0; i < countsize; i++) {
			View mChildView = mContainer.getChildAt(i);
			RelativeLayout date_ll = (RelativeLayout) mChildView
					.findViewById(R.id.date_ll);
			// The reset runs every time because selecting ids 4 to 6 hides the icon, the text or
			// both, and changes the background. Each child first gets its default background,
			// visible icon, visible text and 9 sp text.
			date_ll.setBackgroundResource(R.drawable.date_label);
			ImageView mWeekTv = (ImageView) mChildView.findViewById(R.id.data1);
			mWeekTv.setVisibility(View.VISIBLE);
			TextView mDayTv = (TextView) mChildView.findViewById(R.id.data2);
			mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
			mDayTv.setVisibility(View.VISIBLE);
			switch (mDatas.get(i).getId()) {
			case 0:
				mWeekTv.setImageResource(R.drawable.kangfuxiao_icon);
				break;
			case 1:
				mWeekTv.setImageResource(R.drawable.hulixiao_icon);
				break;
			case 2:
				mWeekTv.setImageResource(R.drawable.drug_collection_icon);
				break;
			case 3:
				mWeekTv.setImageResource(R.drawable.health_instruction_icon);
				break;
			case 4:
				mWeekTv.setImageResource(R.drawable.medical_people_icon);
				break;
			case 5:
				mWeekTv.setBackgroundResource(R.drawable.sczljz_btn_nl);
				break;
			// Id 6 has no icon or text in either state and is shown only through its background
			// image.
			case 6:
				mWeekTv.setVisibility(View.INVISIBLE);
				mDayTv.setVisibility(View.GONE);
				date_ll.setBackgroundResource(R.drawable.old_home_nl);
				break;
			}
		}
		// The passed view should be the container child at index pos, so that the styling it gets
		// matches mDatas.get(pos).
		RelativeLayout date_ll = (RelativeLayout) view
				.findViewById(R.id.date_ll);
		date_ll.setBackgroundResource(R.drawable.yellow_date_label);
		ImageView mWeekTv = (ImageView) view.findViewById(R.id.data1);
		TextView mDayTv = (TextView) view.findViewById(R.id.data2);
		// The selected tab's text grows from 9 sp to 12 sp, and ids 0 to 2 switch to larger icon
		// images.
		mDayTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		mWeekTv.setVisibility(View.VISIBLE);
		mDayTv.setVisibility(View.VISIBLE);
		switch (mDatas.get(pos).getId()) {
		case 0:
			mWeekTv.setImageResource(R.drawable.kangfuda_icon);
			break;
		case 1:
			mWeekTv.setImageResource(R.drawable.hulida_icon);
			break;
		case 2:
			mWeekTv.setImageResource(R.drawable.drug_collection_big_icon);
			break;
		case 3:
			mWeekTv.setImageResource(R.drawable.health_instruction_icon);
			break;
		// For ids 4 and 5 the icon is hidden and a highlighted background image takes its place.
		case 4:
			mWeekTv.setVisibility(View.INVISIBLE);
			date_ll.setBackgroundResource(R.drawable.scjtys_btn_hl);
			break;
		case 5:
			mWeekTv.setVisibility(View.INVISIBLE);
			date_ll.setBackgroundResource(R.drawable.sczljz_btn_hl);
			break;
		case 6:
			mWeekTv.setVisibility(View.INVISIBLE);
			mDayTv.setVisibility(View.GONE);
			date_ll.setBackgroundResource(R.drawable.old_home_hl);
			break;
		}
	}

	private class ViewHolder {
		ImageView iv1;
		TextView tv2;
	}
}
