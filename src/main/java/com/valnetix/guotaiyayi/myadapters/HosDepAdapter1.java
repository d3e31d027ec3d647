/*
 * Lists HospitalandDepBean items as text rows: the hospital name for getFlag 0, the department
 * name for 1, and the post name for every other value. Each getView call inflates a new row, so no
 * view is recycled.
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

public class HosDepAdapter1 extends BaseAdapter {
    List<HospitalandDepBean> mchieseMListData;
    Context context;
    Bitmap bitmap;
    int flag;

    public HosDepAdapter1(Context context, List<HospitalandDepBean> mchieseMListData) {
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
        Holder holder = new Holder();

        // A new row is inflated on each call and convertView is discarded; the setTag/getTag pair
        // below just returns the Holder built here.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.item_hosdep_layout1, null);

        holder.item_text_name = (TextView) convertView
                .findViewById(R.id.item_text);

        holder.item_hosd_layout=(LinearLayout)convertView
                .findViewById(R.id.item_hosd_layout);

        convertView.setTag(holder);
        holder = (Holder) convertView.getTag();

        final HospitalandDepBean doctor = mchieseMListData.get(position);
        if(doctor.getFlag()==0){//医院
            holder.item_text_name.setText(doctor.getHospName());
        }else if(doctor.getFlag()==1){//科室
            holder.item_text_name.setText(doctor.getDepName());
        }else{//职称
            holder.item_text_name.setText(doctor.getPostName());
        }

        // getFlag 3 rows therefore show the post name on a white background.
        if(doctor.getFlag()==3){
            holder.item_hosd_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }


        return convertView;
    }

    class Holder {
        TextView item_text_name;
        LinearLayout item_hosd_layout;
    }

}
