/*
 * Builds one list row per second-level drug category. Each row shows the category name and, when
 * the category has third-level entries, a nested grid backed by DrugGridviewTwoAdapter. Tapping a
 * grid cell reads that entry's id and name from the shared list, using the row position and the
 * cell position. It then asks the hosting DeliveryDrugListActivity to show a drill-down fragment.
 * Which fragment is shown, and what arguments it gets, depends on drugsorttype and PharId, so
 * callers set these before clicks happen. The context must be a DeliveryDrugListActivity, because
 * the click handler casts it.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.DeliveryDrugListActivity;
import com.valnetix.guotaiyayi.mybeans.DrugSortListTwoBean;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.DrugMoreListOneFragment;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.DrugMoreListTwoFragment;
import com.valnetix.guotaiyayi.widget.view.MyGridView;

import java.util.List;

public class DrugSortListTwoAdapter  extends BaseAdapter{

	Context context;
	List<DrugSortListTwoBean> drugSortListTwoBeans;
	/**
	 * Pharmacy id, forwarded as "PharId" only when drugsorttype is not 1; it stays 0 unless
	 * setPharId is called.
	 */
	int PharId;
	/**
	 * A value of 1 opens DrugMoreListOneFragment; any other value opens DrugMoreListTwoFragment
	 * with extra arguments.
	 */
	int drugsorttype=1;
	
	public DrugSortListTwoAdapter(Context context,
			List<DrugSortListTwoBean> drugSortListTwoBeans) {
		super();
		this.context = context;
		this.drugSortListTwoBeans = drugSortListTwoBeans;
	}
	
	
	public void setPharId(int pharId) {
		PharId = pharId;
	}


	public void setDrugsorttype(int drugsorttype) {
		this.drugsorttype = drugsorttype;
	}


	/**
	 * Swaps the backing list without notifying; the list view only redraws after
	 * notifyDataSetChanged.
	 */
	public void setDrugSortListTwoBeans(
			List<DrugSortListTwoBean> drugSortListTwoBeans) {
		this.drugSortListTwoBeans = drugSortListTwoBeans;
	}

	@Override
	public int getCount() {
		return drugSortListTwoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return drugSortListTwoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is not reused, so no grid adapter
		// or listener carries over from another row.
		Holder holder = new Holder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.drug_sort_list_two_adapter, null);
		holder.drug_list_two_title = (TextView) view
				.findViewById(R.id.drug_list_two_title);
		holder.drug_list_two_gridView = (MyGridView) view
				.findViewById(R.id.drug_list_two_gridView);

		view.setTag(holder);

		Holder holder1 = (Holder) view.getTag();
		DrugSortListTwoBean drugSortListTwoBean = drugSortListTwoBeans
				.get(position);
		holder1.drug_list_two_title.setText(drugSortListTwoBean.getName());
		// A category whose third-level list is null or empty gets no grid adapter and no click
		// listener, so its grid stays empty.
		if (drugSortListTwoBean.getDrugsThreeList() != null
				&& drugSortListTwoBean.getDrugsThreeList().size() > 0) {
			DrugGridviewTwoAdapter adapter = new DrugGridviewTwoAdapter(
					context, drugSortListTwoBean.getDrugsThreeList());
			holder1.drug_list_two_gridView.setAdapter(adapter);
			// The row position is captured here so a click can find its category; the grid's own
			// click position then picks the entry inside that category.
			holder1.drug_list_two_gridView.setOnItemClickListener(new MyOnItem(position));
		}
		return view;

	}
	
	private class MyOnItem implements AdapterView.OnItemClickListener
	{
		int pos;
		public MyOnItem(int p)
		{
			pos=p;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			DeliveryDrugListActivity c=(DeliveryDrugListActivity)context;
			// Both lookups read the list at click time, so if setDrugSortListTwoBeans replaced the
			// list after drawing, the new list is the one indexed.
			bundle.putInt("ID", drugSortListTwoBeans.get(pos).getDrugsThreeList().get(position).getId());
			bundle.putString("title", drugSortListTwoBeans.get(pos).getDrugsThreeList().get(position).getName());
			
			if(drugsorttype==1)
			{
				DrugMoreListOneFragment fm=new DrugMoreListOneFragment();
				fm.setArguments(bundle);
				c.showFragment(fm);
			}
			else
			{
				// The "type" value 3 and "PharId" are added only on this branch; "ID" and "title"
				// are shared by both fragments.
				bundle.putInt("type", 3);
				bundle.putInt("PharId", PharId);
				DrugMoreListTwoFragment fm=new DrugMoreListTwoFragment();
				fm.setArguments(bundle);
				c.showFragment(fm);
			}
		}
		
	}

	class Holder {
		TextView drug_list_two_title;
		MyGridView drug_list_two_gridView;
	}
	

}
