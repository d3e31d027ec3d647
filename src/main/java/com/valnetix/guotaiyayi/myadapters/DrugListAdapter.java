/*
 * Lists DrugMoreListBean entries with name, maker, standard, pharmacy, price and photo, inflating
 * a new row on each getView call. When setEditStatus has set 1, each row's delete button passes
 * the bean's id and its position to deleteCol. deleteCol captures the bean, sends the delete with
 * CollId, and on success removes it from the caller's list. If the list is then empty, it shows
 * the noMessage view and hides the list, both supplied through setView, so setView has to be
 * called before a delete can empty the list.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugListAdapter extends BaseAdapter{
	List<DrugMoreListBean>  drugMoreListBeans;
	Context context;
	/**
	 * Empty-state view and list, set by setView; they are used only when a successful delete
	 * leaves no items.
	 */
	private FrameLayout noMessage;
	private PullToRefreshListView listView;

	private int editType = 0;
	/**
	 * Second id for delete requests; it is 0 until setCollId is called.
	 */
	private int CollId = 0;
	public DrugListAdapter(Context context,List<DrugMoreListBean>  drugMoreListBeans) {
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
		// All rows report id 0, so callers rely on position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View view;
		// convertView is never reused, so each row starts from the layout's own state.
		view = LayoutInflater.from(context).inflate(R.layout.drug_more_list_adapter, null);
		holder.drug_mo_item_title = (TextView) view.findViewById(R.id.drug_mo_item_title);
		holder.delete_collet = (ImageView) view.findViewById(R.id.delete_collet);
		holder.drug_mo_item_vender = (TextView) view.findViewById(R.id.drug_mo_item_vender);
		holder.drug_mo_item_drugstore = (TextView) view.findViewById(R.id.drug_mo_item_drugstore);
		holder.drug_mo_item_norms = (TextView) view.findViewById(R.id.drug_mo_item_norms);
		holder.drug_mo_item_num = (TextView) view.findViewById(R.id.drug_mo_item_num);
		holder.drug_mo_item_img = (ImageView) view.findViewById(R.id.drug_mo_item_img);
		holder.drug_mo_item_numlay = (LinearLayout) view.findViewById(R.id.drug_mo_item_numlay);
		view.setTag(holder);
		Holder hold = (Holder) view.getTag();
		// Pharmacy text and price row are made visible on every row, whatever visibility the
		// layout gives them.
		hold.drug_mo_item_drugstore.setVisibility(View.VISIBLE);
		hold.drug_mo_item_numlay.setVisibility(View.VISIBLE);
		
		// With an empty list the inflated row is returned with nothing bound.
		if(drugMoreListBeans.size()>0){
			final DrugMoreListBean drugMoreListBean = drugMoreListBeans.get(position);
			if(editType == 1) {
				hold.delete_collet.setVisibility(View.VISIBLE);
				hold.delete_collet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is fixed when the row is bound; deleteCol reads the bean
						// there straight away, so the list must still match what is drawn when the
						// click happens.
						deleteCol(drugMoreListBean.getId(),position);
					}
				});
			}else {
				hold.delete_collet.setVisibility(View.GONE);
			}
			hold.drug_mo_item_title.setText(drugMoreListBean.getDrugName());
			hold.drug_mo_item_vender.setText(drugMoreListBean.getFactName());
			hold.drug_mo_item_norms.setText(drugMoreListBean.getStandard());
			hold.drug_mo_item_drugstore.setText(drugMoreListBean.getPharName());
			// Prefixing an empty string renders the price as text rather than passing a number to
			// setText.
			hold.drug_mo_item_num.setText(""+drugMoreListBean.getPrice());
			
			if(!StringUtil.isEmpty(drugMoreListBean.getPhotoPath())){
				ImageUILUtils.displayImage(drugMoreListBean.getPhotoPath(), hold.drug_mo_item_img);
			}
		}
		return view;
	}
	
	class Holder{
		TextView drug_mo_item_title;
		TextView drug_mo_item_vender;
		TextView drug_mo_item_drugstore;
		TextView drug_mo_item_norms;
		TextView drug_mo_item_num;
		ImageView drug_mo_item_img;
		ImageView delete_collet;
		LinearLayout drug_mo_item_numlay;
	}

	/**
	 * Gives deleteCol the views it swaps when the last item is removed.
	 */
	public void setView(FrameLayout noMessage, PullToRefreshListView listView) {
		this.noMessage = noMessage;
		this.listView = listView;
	}
	public void setEditStatus(int type) {
		this.editType = type;
	}
	public void setCollId(int id) {
		this.CollId = id;
	}
	public void deleteCol(int id,final int position) {
		// The bean is captured at call time, so the reply removes that same object even if
		// positions shift before it arrives.
		final DrugMoreListBean item = drugMoreListBeans.get(position);
		ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), id,CollId, new ApiResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject metaObj = response.getJSONObject("Meta");
				String message=metaObj.getString("Message");
				int status=metaObj.getInt("Status");
				if(status==ApiStatusCode.OK){
					ToastUtils.showToastShort(context, "取消收藏成功");
					drugMoreListBeans.remove(item);
					// On an emptied list the empty-state view replaces the list;
					// notifyDataSetChanged still runs so the adapter reports zero rows.
					if (drugMoreListBeans.size() == 0) {
						noMessage.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					notifyDataSetChanged();
				}else{
					ToastUtils.showToastShort(context, message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
