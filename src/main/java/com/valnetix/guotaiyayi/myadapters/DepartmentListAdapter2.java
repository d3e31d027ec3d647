/*
 * A BaseAdapter listing department names, capped at twelve rows while the limit flag is on.
 * getCount applies the cap, and setLimit switches it off or back on. setDepartmentList replaces
 * the data without notifying the list view. getView inflates or reuses
 * department_list_adapter_layout and writes only the department name into it.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DepartmentBean;

import java.util.List;

public class DepartmentListAdapter2 extends BaseAdapter {
Activity activity;
    List<DepartmentBean> DepartmentList;
    private boolean isLimit = true;
    /**
     * The row cap used by getCount while isLimit is true.
     */
    private final int Number = 12;
    public DepartmentListAdapter2(List<DepartmentBean> DepartmentList, Activity activity) {
        this.activity=activity;
        this.DepartmentList = DepartmentList;
    }

    /**
     * For example, 20 departments give 12 rows while limited and 20 after setLimit(false). Five
     * departments give 5 rows either way, and a null list gives 0.
     */
    @Override
    public int getCount() {
        int num = 0;
        if(DepartmentList==null){
            num = 0;
        }else if(isLimit){
           if(DepartmentList.size()<Number){
               num = DepartmentList.size();
           }else{
               num = Number;
           }
        }else{
            num = DepartmentList.size();
        }
      return num;
    }
    /**
     * The list view reads the new count only after the caller calls notifyDataSetChanged.
     */
    public void setLimit(boolean isLimit){
        this.isLimit = isLimit;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * There is no null check here. It depends on getCount returning 0 for a null list, so each
     * position stays within DepartmentList.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Context context=parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.department_list_adapter_layout,
                    parent, false);
            holder = new ViewHolder();
            holder.department_list_adapter_text = (TextView) convertView
                    .findViewById(R.id.department_list_adapter_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


            holder.department_list_adapter_text.setText(DepartmentList.get(
                    position).getDepName());

        return convertView;
    }

    /**
     * Changing the list while limited still caps the row count at twelve.
     */
    public void setDepartmentList(List<DepartmentBean> departmentList) {
        DepartmentList = departmentList;
    }

    public class ViewHolder {
        public TextView department_list_adapter_text;
    }

}
