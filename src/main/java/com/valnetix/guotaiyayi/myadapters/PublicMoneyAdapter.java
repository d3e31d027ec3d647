/*
 * Feeds an expandable list of fund activities: each group is one PublicMoneyActivityBean showing
 * its Name, and its children are entries of that bean's HelpServiceInfoList, each drawn by a
 * PublicMoneyView. A bean's isOpen flag decides how many children show, and its TotalSize decides
 * which footer flags each child row gets. Callers keep the list, flip isOpen or grow
 * HelpServiceInfoList, then refresh the list so getChildrenCount and getChildView pick up the
 * change.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.PublicMoneyActivityBean;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.PublicMoneyFragment;
import com.valnetix.guotaiyayi.myfragments.myBenefitFund.PublicMoneyView;
import com.valnetix.guotaiyayi.utils.DensityUtil;

import java.util.List;

/**
 * Description: 公益金adapter
 */
public class PublicMoneyAdapter extends BaseExpandableListAdapter {
    public static String TAG = "PublicMoneyAdapter";

    private Context context;

    /**
     * Child content width in pixels, computed once in the constructor and handed to every
     * PublicMoneyView through setData.
     */
    private int width;

    private Activity activity;

    private List<PublicMoneyActivityBean> data;

    public PublicMoneyAdapter(Activity activity, List<PublicMoneyActivityBean> data) {
        this.context = activity;
        this.activity = activity;
        this.data = data;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // Screen width minus 48dp, then two thirds of that plus 8dp; the integer division runs
        // before the multiply. For example, a 1080 px screen where dip2px gives 144 and 24: 1080 -
        // 144 = 936, 936 / 3 * 2 = 624, plus 24 = 648.
        width = width - DensityUtil.dip2px(context, 48);
        width = width / 3 * 2 + DensityUtil.dip2px(context, 8);
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so the list asks for no group or child rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A closed group reports at most PublicMoneyFragment.NUNBER children, never more than its
        // list size. An open group shows every loaded entry.
        return data.get(groupPosition).HelpServiceInfoList == null ? 0 : data.get(groupPosition).isOpen ? data.get(groupPosition).HelpServiceInfoList.size() : Math.min(data.get(groupPosition).HelpServiceInfoList.size(), PublicMoneyFragment.NUNBER);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from the beans' Id fields, but hasStableIds reports false, so the list does not
        // rely on them across refreshes.
        return data.get(groupPosition).Id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return data.get(groupPosition).HelpServiceInfoList.get(childPosition).Id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows reuse a recycled view and its tagged holder; only head_text is filled for a
        // group.
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_public_money_group, null);
            holder = new ViewHolder();
            holder.head_text = (TextView) convertView.findViewById(R.id.head_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.head_text.setText(data.get(groupPosition).Name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.view = new PublicMoneyView(activity);
            convertView = holder.view.getView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first argument of setBottomShow is true only on the last shown row, and the second
        // stays true while the group has more entries than it shows. Groups with TotalSize of 3 or
        // less get (false, false) on every row. For example, with TotalSize 5, open and 3 loaded,
        // row 2 gets (true, true); once all 5 are loaded, row 4 gets (true, false).
        if (data.get(groupPosition).TotalSize > 3){
            if (data.get(groupPosition).isOpen){
                if (data.get(groupPosition).HelpServiceInfoList.size() == data.get(groupPosition).TotalSize){
                    if(childPosition == data.get(groupPosition).HelpServiceInfoList.size() - 1){
                        holder.view.setBottomShow(true,false);
                    }else{
                        holder.view.setBottomShow(false,false);
                    }
                }else{
                    if (childPosition == data.get(groupPosition).HelpServiceInfoList.size() - 1){
                        holder.view.setBottomShow(true,true);
                    }else{
                        holder.view.setBottomShow(false,true);
                    }
                }
            }else{
                // A closed group marks row 2, the third row, as its last shown row, whatever its
                // list size.
                if (childPosition == 2){
                    holder.view.setBottomShow(true,true);
                }else{
                    holder.view.setBottomShow(false,true);
                }
            }
        }else{
            holder.view.setBottomShow(false,false);
        }
        holder.view.setData(data.get(groupPosition).HelpServiceInfoList.get(childPosition),width);
        // The child view gets the group index, not childPosition.
        holder.view.setPosition(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class ViewHolder{
        TextView head_text;
        PublicMoneyView view;
    }
}
