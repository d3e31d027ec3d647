/*
 * Provides adapter-style methods for a row of order types built into a horizontal LinearLayout,
 * without extending BaseAdapter. getView inflates or reuses an item, caches its views in a holder,
 * and fills two image resources and a label from the bean at that position. updateSelectItem
 * restyles the items already in the container: it unhighlights every child, then highlights the
 * chosen view.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.OrderTypeListBean;

import java.util.List;

public class OrderTypeHorizontalScrollViewAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<OrderTypeListBean> mDatas;

    public OrderTypeHorizontalScrollViewAdapter(Context context, List<OrderTypeListBean> mDatas) {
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
            // Inflating with the parent but without attaching keeps the parent's layout params and
            // leaves the caller to add the view.
            convertView = mInflater.inflate(R.layout.order_type_item_layout, parent, false);
            viewHolder.ivProject1 = (ImageView) convertView.findViewById(R.id.ivProject1);
            viewHolder.ivProject2 = (ImageView) convertView.findViewById(R.id.ivProject2);
            viewHolder.tvProject = (TextView) convertView.findViewById(R.id.tvProject);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.ivProject1.setImageResource(mDatas.get(position).getIv1());
        viewHolder.ivProject2.setImageResource(mDatas.get(position).getIv2());
        viewHolder.tvProject.setText(mDatas.get(position).getOrderType());

        return convertView;
    }

    /**
     * Every child must contain the three ids, or findViewById returns null and setVisibility
     * throws. The reset loop runs first, so if the chosen view is one of the children it ends up
     * highlighted: ivProject1 shown and the label at 11sp, while all others show ivProject2 with
     * the label at 9sp.
     */
    public void updateSelectItem(LinearLayout mContainer , View view,int pos){

        int countsize = mContainer.getChildCount();

        for(int i=0; i<countsize ; i++){
            View mChildView = mContainer.getChildAt(i);
            ImageView ivProject1 = (ImageView)mChildView.findViewById(R.id.ivProject1);
            ImageView ivProject2 = (ImageView)mChildView.findViewById(R.id.ivProject2);
            TextView tvProject = (TextView)mChildView.findViewById(R.id.tvProject);
            ivProject1.setVisibility(View.GONE);
            ivProject2.setVisibility(View.VISIBLE);
            tvProject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

        }
        ImageView ivProject1 = (ImageView)view.findViewById(R.id.ivProject1);
        ImageView ivProject2 = (ImageView)view.findViewById(R.id.ivProject2);
        TextView tvProject = (TextView)view.findViewById(R.id.tvProject);
        ivProject1.setVisibility(View.VISIBLE);
        ivProject2.setVisibility(View.GONE);
        tvProject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

    }

    /**
     * Caches the row's two images and its label so a reused row can skip findViewById.
     */
    private class ViewHolder
    {
        ImageView ivProject1;
        ImageView ivProject2;
        TextView tvProject;

    }



}
