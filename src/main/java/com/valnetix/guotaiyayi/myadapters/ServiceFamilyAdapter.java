/*
 * Fills rows of family-service cards, each with an image, title, target text, price, order count
 * and rating. Rows are reused through a ViewHolder kept in the view tag. Images load
 * asynchronously through the shared ImageLoader, using options built once in the constructor.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ServiceAllBean;
import com.valnetix.guotaiyayi.utils.PriceUtil;

import java.util.List;

public class ServiceFamilyAdapter extends BaseAdapter {

	private Context mContext;
	private List<ServiceAllBean> data; // 数据
	private DisplayImageOptions options;// 用于加载图片
	/**
	 * Item bound by the latest getView call; it is only read within that call.
	 */
	private ServiceAllBean bean;

	public ServiceFamilyAdapter(Context context, List<ServiceAllBean> data) {
		this.data = data;
		this.mContext = context;
		// Caches images in memory and on disk, shows project_pic when the URI is empty or loading
		// fails, and lets the decoder subsample by whole-number factors.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.project_pic)
				.showImageOnFail(R.drawable.project_pic)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position, and getItemId returns 0, so callers must read items
		// from their own list.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View cView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (cView == null) {
			holder = new ViewHolder();
			cView = View.inflate(mContext, R.layout.item_service_family, null);
			holder.image = (ImageView) cView.findViewById(R.id.image);
			holder.title = (TextView) cView.findViewById(R.id.title);
			holder.content = (TextView) cView.findViewById(R.id.content);
			holder.money = (TextView) cView.findViewById(R.id.money);
			holder.select_num = (TextView) cView.findViewById(R.id.select_num);
			holder.line1 = cView.findViewById(R.id.line1);
			holder.Label_1 = (TextView) cView.findViewById(R.id.Label_1);
			cView.setTag(holder);
		} else {
			holder = (ViewHolder) cView.getTag();
		}

		bean = data.get(pos);
		// line1 and Label_1 are made visible on every bind, so a recycled row always shows them.
		holder.line1.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(bean.PhotoPath, holder.image,
				options);
		holder.title.setText(bean.Name);
		holder.content.setText(bean.Target);
		holder.money.setText(PriceUtil.price(bean.Price));
		
		// The order count is placed inside a fixed sentence.
		holder.select_num.setText("已为" + bean.OrderNum + "个家庭提供守护");
		
		// The cast drops any fraction, e.g. a rate of 97.8 shows as 97 followed by a percent sign.
		holder.Label_1.setText("好评率" + (int)bean.GoodRate + "%");

		holder.Label_1.setVisibility(View.VISIBLE);

		return cView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView content;
		private TextView money;

		private TextView select_num;
		private View line1;
		private TextView Label_1;

	}
}
