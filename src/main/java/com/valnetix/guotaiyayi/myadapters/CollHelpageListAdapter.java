/*
 * Renders collected service items as list rows, each showing a picture, title, service name,
 * description, price and collection time, and cancels a collection from the row's delete button.
 * The screen that owns the list hands its list of CollFamilyDocListBean to the constructor. It
 * registers its empty-state frame and list view through setView, sets the value sent with deletes
 * through setCollId, and turns edit mode on or off through setEditStatus. deleteCol posts the
 * delete request. Its handler edits the shared list in place only when the reply status is OK,
 * then refreshes the view.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.CollFamilyDocListBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DateUtil;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CollHelpageListAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held as the same list object the caller passed, so removals here are visible to the caller
	 * and to getCount.
	 */
	List<CollFamilyDocListBean> familyDocListBeen;
	/**
	 * Any value other than 1 hides the delete buttons, not only 0.
	 */
	private int editType = 0;// 是否进入编辑状态,0是不编辑，1是编辑
	/**
	 * Sent with every deleteCollection call together with the row's object id; it is 0 unless
	 * setCollId ran first.
	 */
	private int CollId = 0;
	private FrameLayout noMessage;
	private PullToRefreshListView listView;

	public CollHelpageListAdapter(Context context,
			List<CollFamilyDocListBean> familyDocListBeen) {
		super();
		this.context = context;
		this.familyDocListBeen = familyDocListBeen;

	}

	@Override
	public int getCount() {
		return familyDocListBeen.size();
	}

	@Override
	public Object getItem(int position) {
		return familyDocListBeen.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows return 0 as their item id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coll_helpage_list_item, null);
			holder.ivService = (ImageView) convertView
					.findViewById(R.id.ivService);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.delete_collet = (ImageView) convertView
					.findViewById(R.id.delete_collet);
			holder.txvTime = (TextView) convertView.findViewById(R.id.txvTime);
			// This row layout adds a business text view that the family doctor layout does not
			// have, so the holder carries one more field.
			holder.tvBusiness = (TextView) convertView
					.findViewById(R.id.tvBusiness);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CollFamilyDocListBean mProject = familyDocListBeen.get(position);

		if (!StringUtil.isEmpty(mProject.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(mProject.getPhotoPath(),
					holder.ivService);
		} else {
			// The pending image request on the recycled view is cancelled before the placeholder
			// is set; otherwise a late load for an earlier row could replace it.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivService);
			holder.ivService.setImageResource(R.drawable.project_pic);
		}

		holder.tvTitle.setText(mProject.getName());
		// The service name is shown beside the title; the bean is the same type used for the
		// family doctor list.
		holder.tvBusiness.setText(mProject.getServiceName());
		holder.tvIntro.setText(mProject.getDesc());
		holder.tvPrice.setText(PriceUtil.price(mProject.getPrice()));
		long time = mProject.getCollTime();
		// The time goes long, then formatted string, then timestamp, then display text, each step
		// through the date utilities.
		holder.txvTime.setText(DateUtil.displayTime(DateTimeUtil
				.getTimeStamp(DateTimeUtil.format2String(time))));

		// A click listener is attached only while editing; in the other mode the button is gone,
		// so a stale listener on a reused row stays unreachable.
		if (editType == 1) {
			holder.delete_collet.setVisibility(View.VISIBLE);
			holder.delete_collet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row with this object id is removed when the reply arrives.
					deleteCol(mProject.getObjId());
				}
			});
		} else {
			holder.delete_collet.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Both views are used when the last item is deleted, so they must be set before a delete can
	 * succeed.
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

	public void deleteCol(final int id) {
		ApiService.getInstance().service.deleteCollection(
				HeaderUtil.getHeader(context, App.getInstance().getLoginUser()),
				id, CollId, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws org.json.JSONException {
						// Both Message and Status are read before the branch, so either field
						// missing from Meta makes onData throw before any change.
						JSONObject obj = response.getJSONObject("Meta");
						String msg = obj.getString("Message");
						int status = obj.getInt("Status");
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(context, "取消收藏成功");
							// The search stops at the first bean whose object id equals the
							// deleted id; when no bean matches, only the toast and refresh take
							// effect.
							for (int i = 0; i < familyDocListBeen.size(); i++) {
								if (familyDocListBeen.get(i).getObjId() == id) {
									familyDocListBeen.remove(i);
									break;
								}
							}
							// Once the list is empty, the empty-state frame replaces the list
							// view; they are not switched back here when items return.
							if (familyDocListBeen.size() == 0) {
								noMessage.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
							notifyDataSetChanged();
						} else {
							ToastUtils.showToastShort(context, msg);
						}
					}

					@Override
					public void onStart() {
						// These overrides only call the base handler, so a network failure shows
						// nothing and leaves the rows as they were.
						super.onStart();

					}

					public void onFinish() {
						super.onFinish();

					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);

					}

				});
	}

	class Holder {
		ImageView ivService;
		TextView tvTitle;
		TextView tvBusiness;
		TextView tvIntro;
		ImageView delete_collet;
		TextView tvPrice;
		TextView txvTime;
	}

}
