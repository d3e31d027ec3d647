/*
 * Shows collected entries as list rows, each with a picture, name, description, price and
 * collection time, and lets the user cancel a collection from its row. The hosting screen passes
 * in the shared list of CollFamilyDocListBean. It calls setView with its empty-state frame and
 * list view, setCollId with the value sent on each delete, and setEditStatus to show or hide the
 * delete buttons. A click on a row's delete button calls deleteCol, which sends the request. On an
 * OK status the reply handler removes the matching bean from the same list, shows the empty-state
 * frame once the list is empty, and refreshes the rows.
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

public class CollFamilyDocListAdapter extends BaseAdapter {
	Context context;
	/**
	 * The caller's list is kept as given, not copied, so removals in deleteCol change the caller's
	 * data and getCount sees the new size at once.
	 */
	List<CollFamilyDocListBean> familyDocListBeen;
	/**
	 * Only the value 1 shows delete buttons; getView treats every other value as not editing.
	 */
	private int editType = 0;// 是否进入编辑状态,0是不编辑，1是编辑
	/**
	 * Passed as the third argument of every delete request; stays 0 until setCollId is called.
	 */
	private int CollId = 0;
	private FrameLayout noMessage;
	private PullToRefreshListView listView;
	
	public CollFamilyDocListAdapter(Context context,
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
		// Every row reports id 0, so item ids cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coll_famidoc_list_item, null);
			holder.ivService = (ImageView) convertView
					.findViewById(R.id.ivService);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			holder.tvIntro = (TextView) convertView
					.findViewById(R.id.tvIntro);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);
			holder.delete_collet = (ImageView) convertView
					.findViewById(R.id.delete_collet);
			holder.txvTime = (TextView) convertView
					.findViewById(R.id.txvTime);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CollFamilyDocListBean mProject = familyDocListBeen.get(position);

		// With no photo path, any pending load for this recycled image view is cancelled first, so
		// an image requested for an earlier row cannot arrive later and cover the placeholder.
		if (!StringUtil.isEmpty(mProject.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(mProject.getPhotoPath(),
					holder.ivService);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.ivService);
			holder.ivService.setImageResource(R.drawable.project_pic);
		}
		holder.tvTitle.setText(mProject.getName());
		holder.tvIntro.setText(mProject.getDesc());
		holder.tvPrice.setText(PriceUtil.price(mProject.getPrice()));
		// The collection time is formatted to a string and parsed back into a timestamp before
		// DateUtil.displayTime turns it into the text shown.
		long time = mProject.getCollTime();
		holder.txvTime.setText(DateUtil.displayTime(DateTimeUtil
				.getTimeStamp(DateTimeUtil.format2String(time))));
		
		// The listener is replaced only in edit mode. Outside edit mode the button is hidden, so a
		// listener left on a recycled row cannot fire.
		if (editType == 1) {
			holder.delete_collet.setVisibility(View.VISIBLE);
			holder.delete_collet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row is looked up again by its object id when the network reply arrives.
					deleteCol(mProject.getObjId());
				}
			});
		}else{
			holder.delete_collet.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Call this before any delete can empty the list, because the success handler sets the
	 * visibility of both views.
	 */
	public void setView(FrameLayout noMessage,PullToRefreshListView listView) {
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
						// Message is read before Status is checked, so a reply that lacks either
						// field throws JSONException and nothing is removed.
						JSONObject obj = response.getJSONObject("Meta");
						String msg = obj.getString("Message");
						int status = obj.getInt("Status");
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(context, "取消收藏成功");
							// Only the first bean with a matching object id is removed. If none
							// matches, the list stays as it is, but the toast and the refresh
							// still happen.
							for (int i = 0; i < familyDocListBeen.size(); i++) {
								if (familyDocListBeen.get(i).getObjId() == id) {
									familyDocListBeen.remove(i);
									break;
								}
							}
							if(familyDocListBeen.size()==0){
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
						// The start, finish and failure callbacks only hand off to the base
						// handler, so a failed request leaves the list unchanged and shows no
						// message from this adapter.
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
		TextView tvIntro;
		ImageView delete_collet;
		TextView tvPrice;
		TextView txvTime;
	}

}
