/*
 * Renders a first-level drug category list in which each row shows a category name. Rows whose
 * istrue is 1 are drawn with blue text on white; all others get grey text on a light grey
 * background. The adapter only reads the beans, so the caller changes the highlight by updating
 * istrue or swapping the list with setDrugSortListOneBeans, then redrawing.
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
import com.valnetix.guotaiyayi.mybeans.DrugSortListOneBean;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class DrugSortListOneAdapter extends BaseAdapter {

    Context context;
    List<DrugSortListOneBean> drugSortListOneBeans;

    public DrugSortListOneAdapter(Context context, List<DrugSortListOneBean> drugSortListOneBeans) {
        this.context = context;
        this.drugSortListOneBeans = drugSortListOneBeans;
    }

    public void setDrugSortListOneBeans(List<DrugSortListOneBean> drugSortListOneBeans) {
        this.drugSortListOneBeans = drugSortListOneBeans;
    }

    @Override
    public int getCount() {
        return drugSortListOneBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return drugSortListOneBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // A new row is inflated for every call and convertView is ignored, so no styling from
        // another position carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hosdep_layout, null);
        holder.item_text_name = (TextView) view.findViewById(R.id.item_text);
        holder.item_hosd_layout = (LinearLayout) view.findViewById(R.id.item_hosd_layout);
        // This background and the 16 text size are set first; the istrue branch below always sets
        // the background again.
        holder.item_hosd_layout.setBackgroundColor(context.getResources().getColor(R.color.textcolor_f3f3f3));
        holder.item_text_name.setTextSize(16);
        view.setTag(holder);
        Holder holder1 = (Holder) view.getTag();
        DrugSortListOneBean oneBean = drugSortListOneBeans.get(position);
        // An empty name leaves whatever text the layout defines, since nothing from an earlier row
        // can remain in a new view.
        if(!StringUtil.isEmpty( oneBean.getName())){
            holder1.item_text_name.setText(oneBean.getName());
        }
        // Any istrue other than 1, such as 0, gets the unselected grey style.
        if (oneBean.getIstrue()==1){
            holder1.item_text_name.setTextColor(context.getResources().getColor(R.color.driving_0096ff));
            holder1.item_hosd_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else{
            holder1.item_text_name.setTextColor(context.getResources().getColor(R.color.textcolor_757575));
            holder1.item_hosd_layout.setBackgroundColor(context.getResources().getColor(R.color.textcolor_f3f3f3));
        }
        return view;
    }
    /**
     * Holds the two child views styled per row; it is tagged and read straight back within the
     * same call.
     */
    class Holder {
        TextView item_text_name;
        LinearLayout item_hosd_layout;
    }
}
