/*
 * Lists family-doctor packages by binding each SearchFamilyDocBean to a recycled row. A row shows
 * photo, name, description, default city price and good-review rate. In edit mode each row shows a
 * delete icon whose click calls deleteCol. deleteCol asks the server to remove the collection
 * entry and, on success, removes that item from the same list object the caller passed in, then
 * redraws. Rows without a photo share one placeholder bitmap, loaded on first need; recycleBitmap
 * releases it, so call it only once the list is no longer drawn.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.SearchFamilyDocBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDocListAdapter extends BaseAdapter {
	private List<SearchFamilyDocBean> projectList = new ArrayList<SearchFamilyDocBean>();
	private Context mContext;
	
	/**
	 * Values other than 1 hide the delete icon.
	 */
	private int editType = 0;//0代表不可编辑，1代表可编辑
	public FamilyDocListAdapter(Context mContext,
			List<SearchFamilyDocBean> projectList) {
		super();
		this.mContext = mContext;
		this.projectList = projectList;
	}

	public void setProjectList(List<SearchFamilyDocBean> projectList) {
		this.projectList = projectList;
	}

	@Override
	public int getCount() {
		return projectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.family_doc_list_item_layout, null);
			viewHold = new ViewHold();
			viewHold.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
			viewHold.projectPhotoPathIv = (ImageView) convertView
					.findViewById(R.id.projectPhotoPathIv);
			viewHold.projectNameTv = (TextView) convertView
					.findViewById(R.id.projectNameTv);
			viewHold.projectTargetTv = (TextView) convertView
					.findViewById(R.id.projectTargetTv);
			viewHold.projectPriceTv = (TextView) convertView
					.findViewById(R.id.projectPriceTv);
			viewHold.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			viewHold.view1 = convertView.findViewById(R.id.view);
			convertView.setTag(viewHold);
		}
		// The bean is fetched as a final local so the click listener below can capture it.
		final SearchFamilyDocBean mProject = projectList.get(position);
		viewHold = (ViewHold) convertView.getTag();
		viewHold.view1.setVisibility(View.VISIBLE);
		// The rate is cast to int, which drops the fraction: 97.8 shows as 97%.
		viewHold.tvNum.setText((int) mProject.getGoodRate() +"%");
		if(editType==1)
		{
			viewHold.delete_collet.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHold.delete_collet.setVisibility(View.GONE);
		}
		// Unlike the visibility, the listener is set on every row; it can only fire while the icon
		// is visible.
		viewHold.delete_collet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteCol(mProject.getId(),position);
			}
		});
		viewHold.projectNameTv.setText(mProject.getPacgName());
		viewHold.projectTargetTv.setText(mProject.getPacgDesc());
		viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getDefCityPrice()));
		// With no photo path, any pending load into this ImageView is cancelled first, so an
		// earlier row's slow load cannot replace the placeholder.
		if (!StringUtil.isEmpty(mProject.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(mProject.getPhotoPath(),
					viewHold.projectPhotoPathIv);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
			// The placeholder is decoded on first use and cached in the field, so every later
			// photo-less row reuses that one bitmap.
			if (bitmap != null) {
				viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
			} else {
				bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
				viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
			}
		}

		return convertView;
	}

	/**
	 * Recycles the shared placeholder and requests a garbage collection; the field itself is not
	 * cleared.
	 */
	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	class ViewHold {
		ImageView delete_collet;
		ImageView projectPhotoPathIv;
		TextView projectNameTv;
		TextView projectTargetTv;
		TextView projectPriceTv;
		TextView tvNum, tvNum1;
		View view1;
	}

	Bitmap bitmap;
	
	public void setEditStatus(int i)
	{
		editType=i;
		
	}

	/**
	 * Sent as the second id argument of deleteCollection; it is 0 until setCollId is called.
	 */
	private int CollId;
	
	public void setCollId(int collId) {
		this.CollId = collId;
	}

	/**
	 * The item is looked up by position when the click happens and kept as a reference, so the
	 * success handler removes that same object even if rows shift before the reply.
	 */
	public void deleteCol(final int conllid,final  int position) {
		final SearchFamilyDocBean item = projectList.get(position);
		ApiService.getInstance().service.deleteCollection(
				HeaderUtil.getHeader(mContext, App.getInstance().getLoginUser()),
				conllid, CollId, new ApiResponHandler() {

					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject object = response.getJSONObject("Meta");
						String msg = object.getString("Message");
						int Status = object.getInt("Status");
						
						// On success the item is removed with List.remove(Object), which matches
						// by equals, and then the list redraws; any other status shows the server
						// message.
						if (Status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "取消收藏成功");
							
							projectList.remove(item);
							notifyDataSetChanged();
							
						} else {
							ToastUtils.showToastShort(mContext, msg);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					// Failures go only to the base handler, and the list is left unchanged.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});
	}
	
}
