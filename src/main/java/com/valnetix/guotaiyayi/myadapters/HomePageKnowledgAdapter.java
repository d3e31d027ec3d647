/*
 * Lists home page health articles with image, title and date. It reads the bean's public fields
 * PhotoPath, Title and AddTime directly and looks the views up on each bind.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HomePageKnowledgBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

import java.util.List;

/**
 * 首页健康资讯列表：图片、标题和日期(与HomePageKnowledgeView同一行布局)
 */
public class HomePageKnowledgAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount calls size on it directly, so the list must not be null.
	 */
	private List<HomePageKnowledgBean> data;

	public HomePageKnowledgAdapter(Context context, List<HomePageKnowledgBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage_knowledg, parent, false);
		}
		HomePageKnowledgBean bean = data.get(position);
		// The separator line shows only on the first row; it is set both ways because a recycled
		// first row can be reused at another position.
		convertView.findViewById(R.id.line).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(bean.PhotoPath, (ImageView) convertView.findViewById(R.id.image));
		((TextView) convertView.findViewById(R.id.title)).setText(bean.Title);
		((TextView) convertView.findViewById(R.id.time)).setText(DateTimeUtil.format2String2(bean.AddTime, "yyyy-MM-dd"));
		return convertView;
	}
}
