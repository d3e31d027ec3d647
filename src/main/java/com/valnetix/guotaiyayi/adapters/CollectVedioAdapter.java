/*
 * Shows collected videos as grid cells with a title and picture, plus, in edit mode, a delete icon
 * per cell that removes the collection entry on the server. A tap on the icon calls deleteCol,
 * which sends the entry's object id together with the id set through setCollId, and on an OK
 * status removes the entry from the list and redraws. setView supplies the empty-state frame and
 * the grid, which deleteCol swaps once the last entry is gone. setEditStatus only changes a flag
 * read in getView, so the caller must refresh the adapter for the icons to appear or hide.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.beans.Information;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频 编辑adapter
 */
public class CollectVedioAdapter extends BaseAdapter{
    Context context;
    /**
     * Held by reference; deleteCol removes entries from it directly.
     */
    ArrayList<Information> informationList; 
	private FrameLayout noMessage;
	/**
	 *   0 不需进入编辑
	 *   1 进入编辑
	 */ 
	private int editType = 0;
	Bitmap bitmap;
	private PullToRefreshGridView listView;
	/**
	 * Second id sent with every deleteCollection call, alongside the entry's object id; stays 0
	 * until setCollId is called.
	 */
	private int CollId = 0;
	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the grid shows the new list
	 * only after the caller refreshes.
	 */
	public void setInformationList(ArrayList<Information> informationList) {
		this.informationList = informationList;
	}

	public  CollectVedioAdapter(Context context,ArrayList<Information> informationList){
		this.context = context;
		this.informationList = informationList;
		bitmap = ImageUtil.readBitMap(context, R.drawable.vedio_pic); // 默认Icon
	}

	@Override
	public int getCount() {
		return informationList.size();
	}

	@Override
	public Object getItem(int position) {
		return informationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled cells keep their Holder in the view tag, so child views are looked up only on
		// first inflation.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vedio_collection, null);
			holder.iv_health_class_all_left = (ImageView) convertView.findViewById(R.id.iv_health_class_all_left);
			holder.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
			holder.title = (TextView) convertView.findViewById(R.id.tv_health_class_all_subtitle_left);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Information data = informationList.get(position);
		// Visibility is set on every bind because a recycled cell keeps the state of the entry it
		// showed before.
		if (editType== 1) {// 显示编辑
			holder.delete_collet.setVisibility(View.VISIBLE);
		} else {
			holder.delete_collet.setVisibility(View.GONE);
		}

		// A new listener is attached on each bind so the captured position and data match the
		// entry the cell now shows.
		holder.delete_collet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                deleteCol(data.getObjId(), position);
			}
		});
		holder.title.setText(data.getTitle());
		// An empty photo path skips the image load for that cell.
		if(!StringUtil.isEmpty(data.getPhotoPath()))
            ImageUILUtils.displayImage(data.getPhotoPath(), holder.iv_health_class_all_left);
		return convertView;

	}

	public void setView(FrameLayout noMessage, PullToRefreshGridView listView) {
		 this.noMessage = noMessage;
		 this.listView = listView;
	}

	class Holder {
		ImageView delete_collet;
		ImageView iv_health_class_all_left;
		TextView title;
	}


	/**
	 * Any value other than 1 hides the delete icons; the change shows only on the next redraw.
	 */
	public void setEditStatus(int i) {
		this.editType = i;
	}

	public void setCollId(int collId) {
		this.CollId = collId;
	}
	/**
	 * 取消收藏
	 */
	public void deleteCol(int CollId, final int position) {
		// The entry is captured before the request so the reply removes that object rather than
		// whatever sits at position by the time the reply arrives.
		final Information item = informationList.get(position);
		ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser())
                , CollId,this.CollId, new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject MetaDate = response.getJSONObject("Meta");
                String msg = MetaDate.getString("Message");
                int status = MetaDate.getInt("Status");
                if (status == ApiStatusCode.OK) {
                    ToastUtils.showToastShort(context, "取消收藏成功");
                    // Removes the entry the click was made on. noMessage and
                    // listView must have been set through setView first, or emptying the list
                    // throws NullPointerException.
                    informationList.remove(item);
                    // Once the list is empty, the empty-state frame replaces the grid.
                    if (informationList.size() == 0) {
                        noMessage.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToastShort(context, msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
            // Transport failures are reported with a bottom toast and leave the list unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtils.showWarmBottomToast(context,"网络不给力，请检查网络",0);
            }
        });

	}
}
