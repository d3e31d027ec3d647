/*
 * Feeds a list view with one row per bank, showing each bean's icon resource and bank name; rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.BankNameListBean;

import java.util.List;

/**
 * 收益提现 银行列表：银行图标和银行名
 */
public class BankNameListAdapter extends BaseAdapter {
	/**
	 * The list passed to the constructor is used directly, and because getCount calls size on it,
	 * it must not be null.
	 */
	private List<BankNameListBean> datas = null;

	public BankNameListAdapter(List<BankNameListBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Context context = viewGroup.getContext();
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so layout params on the row's root are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_bank_name_list, null, false);
			holder.ivBankIcon = (ImageView) view.findViewById(R.id.ivBankIcon);
			holder.tvBankName = (TextView) view.findViewById(R.id.tvBankName);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		BankNameListBean bean = datas.get(i);
		// getImageId must return a drawable resource id.
		holder.ivBankIcon.setImageResource(bean.getImageId());
		holder.tvBankName.setText(bean.getBankName());
		return view;
	}

	class ViewHolder {
		ImageView ivBankIcon;
		TextView tvBankName;
	}
}
