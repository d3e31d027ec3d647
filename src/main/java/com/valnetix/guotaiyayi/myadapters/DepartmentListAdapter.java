/*
 * A BaseAdapter for department names that colors each row by the state code returned from the
 * bean's getOffintboo. The caller can replace the list with setDepartmentList; this class does not
 * call notifyDataSetChanged, so the caller must do that afterwards. getView inflates or reuses
 * department_list_adapter_layout and keeps the text and its surrounding layout in a ViewHolder.
 * When the list is non-empty, it applies the background and text colors chosen by the state code,
 * then sets the department name.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DepartmentBean;

import java.util.List;

public class DepartmentListAdapter extends BaseAdapter {
	Context context;
  /**
   * Read only by getCount, and only when DepartmentList is null.
   */
  int DepartmentPo = 0;
    List<DepartmentBean> DepartmentList;
    public DepartmentListAdapter(List<DepartmentBean> DepartmentList, Context context) {
        this.context = context;
        this.DepartmentList = DepartmentList;
    }

    public void setDepartmentList(List<DepartmentBean> departmentList) {
        DepartmentList = departmentList;
    }

    public void setDepartmentPo(int departmentPo) {
        DepartmentPo = departmentPo;
    }

    /**
     * With a null list the row count falls back to DepartmentPo. For example, DepartmentPo 3 with
     * a null list yields three rows, and getView then skips its filling block for each of them.
     */
    @Override
    public int getCount() {
        if(DepartmentList!=null){
            return DepartmentList.size();
        }
        return DepartmentPo;

    }

    @Override
    public Object getItem(int position) {
        return DepartmentList.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // This local Context, taken from the parent view, shadows the field and is the one used
        // for inflating and for resources below.
        Context context=parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.department_list_adapter_layout,
                    parent, false);
            holder = new ViewHolder();
            holder.department_list_adapter_text = (TextView) convertView
                    .findViewById(R.id.department_list_adapter_text);
            holder.department_list_layout = (LinearLayout) convertView
                    .findViewById(R.id.department_list_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When this guard fails, a recycled row keeps the text and colors it showed last.
        if (DepartmentList != null&&DepartmentList.size()>0) {
            DepartmentBean bean= DepartmentList.get(position);
            // State 0 gives the gray background with dark text, and states 1 and 3 share the same
            // colors. A value outside 0 to 3 sets no color, so a reused view keeps the colors of
            // the row it showed before.
            switch (bean.getOffintboo()){

                case 0:
                    holder.department_list_layout.setBackgroundColor(context.getResources()
                            .getColor(R.color.textcolor_e7e7e7));
                    holder.department_list_adapter_text.setTextColor(context
                            .getResources().getColor(R.color.textcolor_4C4C4C));
                    break;
                case 1:
                    holder.department_list_layout.setBackgroundColor(context.getResources()
                            .getColor(R.color.store_item_bg_unselect));
                    holder.department_list_adapter_text.setTextColor(context
                            .getResources().getColor(R.color.textcolor_0096ff));
                    break;

                case 2:
                    holder.department_list_layout.setBackgroundColor(context.getResources()
                            .getColor(R.color.store_item_bg_unselect));
                    holder.department_list_adapter_text.setTextColor(context
                            .getResources().getColor(R.color.service_time_item_text_write));
                    break;
                case 3:
                    holder.department_list_layout.setBackgroundColor(context.getResources()
                            .getColor(R.color.store_item_bg_unselect));
                    holder.department_list_adapter_text.setTextColor(context
                            .getResources().getColor(R.color.textcolor_0096ff));

                    break;
            }

            holder.department_list_adapter_text.setText(DepartmentList.get(
                    position).getDepName());
        }

        return convertView;
    }

    /**
     * Holds the name text and the row layout whose background reflects the state code.
     */
    public class ViewHolder {
        public TextView department_list_adapter_text;
        LinearLayout department_list_layout;
    }

}
