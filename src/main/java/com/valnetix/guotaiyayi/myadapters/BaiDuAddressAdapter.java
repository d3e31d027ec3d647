/*
 * Shows address search results, one row per baiduBean with its name and address. A row view is
 * inflated only when none is recycled, and its two TextViews are fetched through
 * CommViewHolder.get by view id.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.baiduBean;
import com.valnetix.guotaiyayi.utils.CommViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaiDuAddressAdapter extends BaseAdapter{
	private Context context;
	private List<baiduBean> baiduAddress=new ArrayList<baiduBean>();
    public BaiDuAddressAdapter(Context context,  List<baiduBean> baiduAddress){
        this.context=context;
        this.baiduAddress= baiduAddress;
    }
    @Override
    public int getCount() {
        return baiduAddress.size();
    }

    @Override
    public Object getItem(int position) {
        return baiduAddress.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters here, the item id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	baiduBean item = baiduAddress.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.baidu_address_adapter_item, null);
        }
        TextView name_tv = (TextView) CommViewHolder.get(convertView, R.id.name);
        TextView detail = (TextView) CommViewHolder.get(convertView, R.id.detail_name);
        name_tv.setText(item.getName());
        detail.setText(item.getAddress());
        return convertView;
    }

}
