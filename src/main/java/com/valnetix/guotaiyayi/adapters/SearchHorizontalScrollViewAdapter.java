/*
 * Provides adapter-style methods for a horizontal row of function tabs, without extending
 * BaseAdapter. getView builds each tab with an icon, a name and an indicator view, and colours the
 * name and indicator from the bean's isSelect flag. When the user picks a tab, updateSelectItem
 * restyles the tabs already in the container: it resets every child, then marks the chosen view as
 * selected.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.AssistFunctionBean;

import java.util.List;

public class SearchHorizontalScrollViewAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AssistFunctionBean> mDatas;

    public SearchHorizontalScrollViewAdapter(Context context, List<AssistFunctionBean> mDatas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public int getCount(){
        return mDatas.size();
    }

    public Object getItem(int position){
        return mDatas.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Inflates with the parent's context and no root, so the layout params from the XML
            // root are not applied.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_horizontal_listview_head_shape, null, false);
            viewHolder.imvHead = (ImageView) convertView.findViewById(R.id.civ_view_horizonal_listview_shape_head);
            viewHolder.txvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.view = convertView.findViewById(R.id.view);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AssistFunctionBean item = (AssistFunctionBean) getItem(position);
        viewHolder.imvHead.setImageResource(item.getPhotoPathId());
        // isSelect 1 gives the text and indicator the selected colour; any other value gives grey
        // text and an indicator whose alpha byte is 00, which makes it transparent.
        if (item.getIsSelect() == 1){
            viewHolder.txvName.setTextColor(0xff0096ff);
            viewHolder.view.setBackgroundColor(0xff0096ff);
        }else {
            viewHolder.txvName.setTextColor(0xff6d6d6d);
            viewHolder.view.setBackgroundColor(0x00ffffff);
        }
        viewHolder.txvName.setText(item.getTypeName());
        return convertView;
    }

    /**
     * Every child gets the date_label background, unselected text and a transparent indicator
     * before the chosen view is coloured, so exactly that view looks selected if it is one of the
     * children. Every child must contain tvName and view.
     */
    public void updateSelectItem(LinearLayout mContainer , View view,int pos){

        int countsize = mContainer.getChildCount();

        for(int i=0; i<countsize ; i++){
            View mChildView = mContainer.getChildAt(i);
            mChildView.setBackgroundResource(R.drawable.date_label);
            TextView txvName = (TextView) mChildView.findViewById(R.id.tvName);
            View view1 = mChildView.findViewById(R.id.view);
            txvName.setTextColor(0xff6d6d6d);
            view1.setBackgroundColor(0x00ffffff);

        }
        TextView txvName = (TextView) view.findViewById(R.id.tvName);
        View view1 = view.findViewById(R.id.view);
        txvName.setTextColor(0xff0096ff);
        view1.setBackgroundColor(0xff0096ff);

    }

    /**
     * Caches the tab's icon, name and indicator so a reused view can skip findViewById.
     */
    private class ViewHolder
    {
        ImageView imvHead;
        TextView txvName;
        View view;
    }

}
