/*
 * Lists collected care packages, each row showing a picture, add time, provider name, package
 * name, subtitle, price and a billing unit suffix, and deletes a collection from the row. The
 * owner supplies the list of CollOldHomeListBean, the empty-state and list views via setView, and
 * the delete value via setCollId, and switches delete buttons on with setEditStatus. Unlike the
 * other collection adapters, the delete click passes the row position. deleteCol uses it to
 * capture the bean before the request goes out and removes that bean from the shared list when an
 * OK reply arrives.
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
import com.valnetix.guotaiyayi.mybeans.CollOldHomeListBean;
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

public class CollOldHomeListAdapter extends BaseAdapter {
	Context context;
	/**
	 * The same list object the caller passed; deleteCol removes from it directly, so the caller's
	 * data shrinks too.
	 */
	List<CollOldHomeListBean> familyDocListBeen;
	/**
	 * getView compares against 1 only; every other value hides the delete buttons.
	 */
	private int editType = 0;// 是否进入编辑状态,0是不编辑，1是编辑
	/**
	 * Sent as the third argument of each delete request; 0 until setCollId is called.
	 */
	private int CollId = 0;
	private FrameLayout noMessage;
	private PullToRefreshListView listView;

	public CollOldHomeListAdapter(Context context,
			List<CollOldHomeListBean> familyDocListBeen) {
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
		// Each row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coll_item_ols_list_layout, null);
			holder.ivService = (ImageView) convertView
					.findViewById(R.id.projectPhotoPathIv); // 项目图片
			holder.txvTime = (TextView) convertView.findViewById(R.id.txvTime); // 时间
			holder.tvHosName = (TextView) convertView
					.findViewById(R.id.tvHosName);
			holder.projectPriceTv = (TextView) convertView
					.findViewById(R.id.projectPriceTv); // 项目价格
			holder.projectNameTv = (TextView) convertView
					.findViewById(R.id.projectNameTv); // 项目名称
			holder.projectTargetTv = (TextView) convertView
					.findViewById(R.id.projectTargetTv);
			holder.tvPer = (TextView) convertView.findViewById(R.id.tvPer); // 项目单位
			holder.delete_collet = (ImageView) convertView
					.findViewById(R.id.delete_collet); // 删除图片

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final CollOldHomeListBean mProject = familyDocListBeen.get(position);

		if (!StringUtil.isEmpty(mProject.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(mProject.getPhotoPath(),
					holder.ivService);
		} else {
			// The load pending on this recycled image view is cancelled so a late image for a
			// previous row cannot replace the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivService);
			holder.ivService.setImageResource(R.drawable.project_pic);
		}
		// The add time is used here, not a collection time. It is turned into a string, parsed
		// back into a timestamp and then formatted for display.
		long time = mProject.getAddTime();
		holder.txvTime.setText(DateUtil.displayTime(DateTimeUtil
				.getTimeStamp(DateTimeUtil.format2String(time))));

		holder.tvHosName.setText(mProject.getNursName());
		holder.projectNameTv.setText(mProject.getPackName());
		holder.projectTargetTv.setText(mProject.getSubtitle());
		holder.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));
		// The suffix starts empty on every call, so a recycled row never keeps an earlier row's
		// unit. For example, unit code 1 gives "/季度", and any code other than 0, 1 or 2 shows no
		// suffix.
		String strP = "";
		if (mProject.getUnitCd() == 0) {
			strP = "/月";
		} else if (mProject.getUnitCd() == 1) {
			strP = "/季度";
		} else if (mProject.getUnitCd() == 2) {
			strP = "/年";
		}
		holder.tvPer.setText(strP);

		// The listener is set only in edit mode. Outside it the button is gone, so an old listener
		// on a reused row cannot be clicked.
		if (editType == 1) {
			holder.delete_collet.setVisibility(View.VISIBLE);
			holder.delete_collet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row at the bound position is looked up when the request is sent and
					// removed by identity when the reply returns.
					deleteCol(mProject.getObjId(), position);
				}
			});
		} else {
			holder.delete_collet.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Both views are needed when the last item is removed, so set them before any delete can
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

	/**
	 * The id is sent to the server, while the position only selects which bean to remove; it must
	 * be a valid index into the list when the click happens.
	 */
	public void deleteCol(int id, final int position) {
		// Capturing the bean now, rather than keeping the index, means the removal still finds it
		// if other rows moved before the reply arrived.
		final CollOldHomeListBean item = familyDocListBeen.get(position);
		ApiService.getInstance().service.deleteCollection(
				HeaderUtil.getHeader(context, App.getInstance().getLoginUser()),
				id, CollId, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws org.json.JSONException {
						// Message is read before Status is checked, so a reply missing either
						// field throws JSONException and the list stays unchanged.
						JSONObject obj = response.getJSONObject("Meta");
						String msg = obj.getString("Message");
						int status = obj.getInt("Status");
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(context, "取消收藏成功");
							// List.remove(Object) drops the first element equal to the captured
							// bean; if it is already gone, nothing is removed, but the toast and
							// refresh still run.
							familyDocListBeen.remove(item);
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
						// The lifecycle and failure overrides only call the base handler, so a
						// failed request leaves the rows as they were.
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
		ImageView ivService; // 项目图片
		TextView txvTime; // 时间
		TextView tvHosName;
		TextView projectPriceTv; // 项目价格
		TextView projectNameTv; // 项目名称
		TextView projectTargetTv;
		TextView tvPer; // 项目单位
		ImageView delete_collet; // 删除图片
	}

}
