/*
 * Shows drug search results, one row per DrugMoreListBean, with the name, maker, specification,
 * pharmacy, price and photo. getView inflates a new row on every call instead of reusing
 * convertView, so the Holder is built and read back within the same call.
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

/**
 * 药品搜索 adapter
 *
 */
public class SearchDrugListAdapter extends BaseAdapter {

	Context context;
	List<DrugMoreListBean> drugMoreListBeans;

	public SearchDrugListAdapter(Context context1,List<DrugMoreListBean> drugMoreListBeans) {
		context = context1;
		this.drugMoreListBeans = drugMoreListBeans;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives no rows.
		return drugMoreListBeans.size();
	}

	@Override
	public Object getItem(int pos) {
		return drugMoreListBeans.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View conv, ViewGroup arg2) {
		// Because a fresh view is inflated each time, no text or image from an earlier item can
		// appear in a row, at the cost of inflating and looking up views for every row shown.
		Holder holder = new Holder();
		conv = LayoutInflater.from(context).inflate(R.layout.drug_more_list_adapter, null);

		holder.drug_mo_item_title = (TextView) conv.findViewById(R.id.drug_mo_item_title);//药品名称
		holder.drug_mo_item_vender = (TextView) conv.findViewById(R.id.drug_mo_item_vender);//供应商
		holder.drug_mo_item_drugstore = (TextView) conv.findViewById(R.id.drug_mo_item_drugstore);//药房
		holder.drug_mo_item_norms = (TextView) conv.findViewById(R.id.drug_mo_item_norms);//规格
		holder.drug_mo_item_num = (TextView) conv.findViewById(R.id.drug_mo_item_num);//价格
		holder.drug_mo_item_img = (ImageView)conv.findViewById(R.id.drug_mo_item_img); //图片
		holder.drug_mo_item_numlay = (LinearLayout) conv.findViewById(R.id.drug_mo_item_numlay); //购物数量布局
		conv.setTag(holder);

		holder = (Holder) conv.getTag();
		// Positions passed to getView are below getCount, so this check only matters if the list
		// empties while a layout pass is already under way.
		if(drugMoreListBeans.size()>0) {
			//搜索药品时的药品：药品名；厂商；规格；药房；价格
			DrugMoreListBean drugMoreListBean = drugMoreListBeans.get(pos);
			holder.drug_mo_item_title.setText(drugMoreListBean.getDrugName());
			holder.drug_mo_item_vender.setText(drugMoreListBean.getFactName());
			holder.drug_mo_item_norms.setText(drugMoreListBean.getStandard());
			holder.drug_mo_item_drugstore.setText(drugMoreListBean.getPharName());
			// Appending "" turns the price into text; a bare int passed to setText would be read
			// as a string resource id.
			holder.drug_mo_item_num.setText(drugMoreListBean.getPrice()+"");

			// With no photo path the image view keeps the layout's own picture, which is safe here
			// only because the view is newly inflated.
			if (!StringUtil.isEmpty(drugMoreListBean.getPhotoPath())) {
				ImageUILUtils.displayImage(drugMoreListBean.getPhotoPath(), holder.drug_mo_item_img);

			}
		}
		return conv;
	}

	class Holder {
		TextView drug_mo_item_title;//名称
		TextView drug_mo_item_vender;//供应商
		TextView drug_mo_item_drugstore;//药房
		TextView drug_mo_item_norms;//规格
		TextView drug_mo_item_num;//价格
		ImageView drug_mo_item_img;
		LinearLayout drug_mo_item_numlay;
	}
}
