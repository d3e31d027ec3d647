/*
 * Binds a list of drug records to rows showing name, maker, specification, pharmacy, a count and
 * an optional photo. getView inflates a new row on every call, stores the looked-up child views in
 * a Holder tag and reads that tag straight back to fill the views from the record at the given
 * position. The constructor keeps the caller's list by reference, so later changes to it appear
 * once the adapter is notified.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class SearchDrugListAdapter2 extends BaseAdapter {

	Context context;
	List<DrugMoreListBean> drugMoreListBeans;

	public SearchDrugListAdapter2(Context context, List<DrugMoreListBean> drugMoreListBeans) {
		this.context = context;
		this.drugMoreListBeans = drugMoreListBeans;
	}

	@Override
	public int getCount() {
		return drugMoreListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return drugMoreListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holders = new Holder();
		// The incoming convertView is replaced by a newly inflated row, so the tag set below
		// always belongs to this call's row.
		convertView = LayoutInflater.from(context).inflate(R.layout.drug_more_list_adapter2, null);
		holders.drug_mo_item_title = (TextView) convertView.findViewById(R.id.drug_mo_item_title);
		holders.drug_mo_item_vender = (TextView) convertView.findViewById(R.id.drug_mo_item_vender);
		holders.drug_mo_item_drugstore = (TextView) convertView.findViewById(R.id.drug_mo_item_drugstore);
		holders.drug_mo_item_norms = (TextView) convertView.findViewById(R.id.drug_mo_item_norms);
		holders.drug_mo_item_num = (TextView) convertView.findViewById(R.id.drug_mo_item_num);
		holders.drug_mo_item_img = (ImageView) convertView.findViewById(R.id.drug_mo_item_img);
        holders.drug_mo_item_numlay = (LinearLayout) convertView.findViewById(R.id.drug_mo_item_numlay);
		convertView.setTag(holders);
		Holder holder = (Holder) convertView.getTag();
		// Guards the get call against an empty list; in that case the row comes back with the
		// layout's default content.
		if (drugMoreListBeans.size() > 0) {
			DrugMoreListBean drugMoreListBean = drugMoreListBeans.get(position);
			holder.drug_mo_item_title.setText(drugMoreListBean.getDrugName());
			holder.drug_mo_item_vender.setText(drugMoreListBean.getFactName());
            holder.drug_mo_item_norms.setText("规格："+drugMoreListBean.getStandard());
			holder.drug_mo_item_drugstore.setText(drugMoreListBean.getPharName());
			// The count is followed by a unit character, e.g. getNum() of 3 shows as "3次".
			holder.drug_mo_item_num.setText(drugMoreListBean.getNum() + "次");

			// An image is requested only for a non-empty path; otherwise the newly inflated
			// ImageView keeps what the layout gives it.
			if (!StringUtil.isEmpty(drugMoreListBean.getPhotoPath())) {
				ImageUILUtils.displayImage(drugMoreListBean.getPhotoPath(), holder.drug_mo_item_img);
			}
		}
		return convertView;
	}

	/**
	 * Child views of one row, looked up once per inflation.
	 */
	class Holder {
		TextView drug_mo_item_title, drug_mo_item_drugstore, drug_mo_item_vender,
				drug_mo_item_norms,drug_mo_item_num;
		ImageView drug_mo_item_img;
        LinearLayout drug_mo_item_numlay;
	}
}
