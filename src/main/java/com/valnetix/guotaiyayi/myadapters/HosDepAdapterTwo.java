/*
 * Shows place names as text rows, picking one of five name getters by each bean's getFlag value
 * from 5 to 9. Unlike the other two HosDepAdapter classes it recycles rows. A new view and Holder
 * are made only when convertView is null. Later binds reuse the Holder kept in the view's tag.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;

import java.util.List;

public class HosDepAdapterTwo extends BaseAdapter {
    List<HospitalandDepBean> mchieseMListData;
    Context context;
    Bitmap bitmap;
    int flag;

    public HosDepAdapterTwo(Context context, List<HospitalandDepBean> mchieseMListData) {
        this.context = context;
        this.mchieseMListData = mchieseMListData;
    }

    public void setflag(int flag){
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return mchieseMListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mchieseMListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflation and view lookups run only for a new row; a reused convertView must carry the
        // Holder stored here as its tag, or the cast in the else branch fails.
        if (convertView == null) {
            holder =new Holder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_hosdep_layout1, null);

            holder.item_text_name = (TextView) convertView
                    .findViewById(R.id.item_text);

            holder.item_hosd_layout=(LinearLayout)convertView
                    .findViewById(R.id.item_hosd_layout);

            holder.item_layout = (LinearLayout) convertView
                    .findViewById(R.id.item_layout);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Set visible on every bind, so a reused row shows its item layout whatever state it was
        // left in.
        holder.item_layout.setVisibility(View.VISIBLE);

        final HospitalandDepBean doctor = mchieseMListData.get(position);
        //5:区域;6:省;7:市区;8.县;9.街道
        switch (doctor.getFlag()){
            // A getFlag outside 5 to 9 matches no case and sets no text, so the row keeps whatever
            // text the inflated or reused view already had.
            case 5:
                holder.item_text_name.setText(doctor.getName());
                break;
            case 6:
                holder.item_text_name.setText(doctor.getProvName());
                break;
            case 7:
                holder.item_text_name.setText(doctor.getCityName());
                break;
            case 8:
                holder.item_text_name.setText(doctor.getAreaName());
                break;
            case 9:
                holder.item_text_name.setText(doctor.getStreetName());
                break;
        }
        return convertView;
    }

    /**
     * Per-row view cache that lives as long as the row view and is reused with it.
     */
    class Holder {
        TextView item_text_name;
        LinearLayout item_hosd_layout;
        LinearLayout item_layout;
    }

}
