/*
 * Binds hospital list entries to swipe-menu rows of a RecyclerView, filling in the name, region, a
 * formatted distance, a browse count and a photo for each row. onCreate inflates
 * item_view_list_hos2 and builds a ViewHolder that looks up every child view once, and onBind then
 * writes the entry's fields into that holder. Rows without a photo path share one fallback bitmap,
 * which is loaded the first time it is needed and kept in a field. Tapping a row's delete button
 * passes the bound position, the swipe layout and the holder to the callback registered with
 * setConsultClickBack, so removing the entry is left to that callback.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.ronglianyun.manager.OnMessageChange;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class RetionHospitalList2Adapter extends BaseRecyclerAdapter<RehabilitationHospitalListBen> implements  OnMessageChange{
	Context context;

	/**
	 * Fallback picture for rows with an empty photo path; it is null until the first such row is
	 * bound, then reused while it is non-null.
	 */
	Bitmap bitmap;
	/**
	 * Receives delete taps; it stays null until setConsultClickBack is called, and while it is
	 * null the delete button does nothing.
	 */
	private ConsultClickBack mConsultClickBack;

	/**
	 * Keeps only the context, which is later used to read the fallback picture.
	 */
	public RetionHospitalList2Adapter(Context context, List<RehabilitationHospitalListBen> mchieseMListData) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
		// Passing parent with attachToRoot false gives the row the parent's layout params without
		// adding it; the RecyclerView attaches it itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_list_hos2, parent, false);
        return new ViewHolder(v);
	}

	@Override
	public void onBind(final RecyclerView.ViewHolder viewHolder, final int RealPosition, final RehabilitationHospitalListBen chmlist) {
		if (viewHolder instanceof ViewHolder) {
			// This is the position at bind time; the delete listener captures it, so a later shift
			// in the list is not seen until the row is bound again.
			final int position = RealPosition;
			ViewHolder holder = (ViewHolder) viewHolder;
			// The cast requires the root of item_view_list_hos2 to be a SwipeMenuLayout; the same
			// object is handed to the delete callback.
			final SwipeMenuLayout itemView = (SwipeMenuLayout) viewHolder.itemView;
			// The service label is shown only for rows with isHelp 1 and hidden otherwise.
			if (chmlist.getIsHelp()==1) {
				holder.service.setVisibility(View.VISIBLE);
			}else {
				// Hiding the label explicitly matters because a recycled holder may still carry
				// VISIBLE from an earlier row.
				holder.service.setVisibility(View.GONE);
			}

			holder.item_address.setText("地址："+chmlist.getRegion());

			holder.item_text_centname.setText(chmlist.getHospName());
			// Up to 1000 the distance reads in metres, so 500 gives "500m" and exactly 1000 still
			// gives "1000m"; above 1000 it is divided by 1000 with up to two decimals, and from
			// 10000 on with none, so 12000 gives "12km".
			if ((int)chmlist.getDistance()>1000) {
				if ((int)chmlist.getDistance()>=10000) {
					double c = chmlist.getDistance()/1000;
					DecimalFormat df = new DecimalFormat("#");
					String d = df.format(c);
					holder.item_text_distance.setText("距您"+d+"km");
				}else {
					double c = chmlist.getDistance()/1000;
					DecimalFormat df = new DecimalFormat("#.##");
					String d = df.format(c);
					holder.item_text_distance.setText("距您"+d+"km");
				}

			}else {
				holder.item_text_distance.setText("距您"+(int)chmlist.getDistance()+"m");
			}

			// A non-empty path is loaded into the view by the image loader; an empty one falls
			// back to the shared bitmap, which is set directly.
			if (!StringUtil.isEmpty(chmlist.getPhotoPath())) {
				ImageLoader.getInstance().displayImage(chmlist.getPhotoPath(),  holder.item_photopath);
			}else {
				if (bitmap!=null) {
					holder.item_photopath.setImageBitmap(bitmap);
				}else {
					// The bitmap is read once and kept for later rows; if the read yields null,
					// the next row without a photo reads it again.
					bitmap = ImageUtil.readBitMap(context, R.drawable.hospital_pic);
					holder.item_photopath.setImageBitmap(bitmap);
				}

			}
			holder.browse_num_text.setText(chmlist.getBrowseNum()+"次");

			// Each bind sets a new listener, which replaces the one a recycled holder carried from
			// its previous row.
			holder.del_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mConsultClickBack!=null) {
						mConsultClickBack.onDelBack(position, itemView, (ViewHolder) viewHolder);
					}
				}
			});
		}
	}

	/**
	 * Looks up every child view once when the holder is created, so that each bind only writes
	 * values.
	 */
	class ViewHolder extends BaseRecyclerAdapter.Holder{
		TextView service;
		TextView item_text_centname;
		TextView item_address;
		ImageView delete_collet;
		TextView item_text_distance;
		ImageView item_img_grade_one;
		ImageView item_img_grade_two;
		ImageView item_img_grade_three;
		ImageView item_img_grade_four;
		ImageView item_img_grade_five;
		ImageView item_photopath;
		TextView browse_num_text;
		LinearLayout browse_num_layou;
		TextView del_btn;

		public ViewHolder(View convertView) {
			super(convertView);
			service = (TextView) convertView.findViewById(R.id.service);
			item_text_centname = (TextView) convertView.findViewById(R.id.item_text_centname);
			item_address = (TextView) convertView.findViewById(R.id.item_address);
			delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
			item_text_distance = (TextView) convertView.findViewById(R.id.item_text_distance);
			item_img_grade_one = (ImageView) convertView.findViewById(R.id.item_img_grade_one);
			item_img_grade_two = (ImageView) convertView.findViewById(R.id.item_img_grade_two);
			item_img_grade_three = (ImageView) convertView.findViewById(R.id.item_img_grade_three);
			item_img_grade_four = (ImageView) convertView.findViewById(R.id.item_img_grade_four);
			item_img_grade_five = (ImageView) convertView.findViewById(R.id.item_img_grade_five);
			item_photopath = (ImageView) convertView.findViewById(R.id.item_photopath);
			browse_num_text = (TextView) convertView.findViewById(R.id.browse_num_text);
			browse_num_layou = (LinearLayout) convertView.findViewById(R.id.browse_num_layou);
			del_btn = (TextView) convertView.findViewById(R.id.del_btn);
		}
	}


	/**
	 * Implemented by whoever calls setConsultClickBack; it gets the position the row had when
	 * bound, the row's swipe layout and its holder.
	 */
	public interface ConsultClickBack {
		void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder holder);
	}



	/**
	 * Replaces any earlier callback; passing null turns delete taps into no-ops.
	 */
	public void setConsultClickBack(ConsultClickBack consultClickBack) {
		this.mConsultClickBack = consultClickBack;
	}

	@Override
	public void onChanged(String sessionId, int status) {

	}

}
