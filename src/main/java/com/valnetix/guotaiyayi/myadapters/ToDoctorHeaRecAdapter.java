/*
 * Binds a list of PerSeekbean patient records to rows showing name and telephone, plus a default
 * tag when defaultFlag is 1. Row views are recycled through a Holder tag, and the list is held by
 * reference, not copied.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.PerSeekbean;

import java.util.ArrayList;

/**
 * 就诊人信息列表适配器
 *
 */

public class ToDoctorHeaRecAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced by the constructor argument. getCount uses it without a null check, so a non-null
     * list must be passed.
     */
    ArrayList<PerSeekbean> perSeekbeen = new ArrayList<PerSeekbean>();

    public ToDoctorHeaRecAdapter(Context context, ArrayList<PerSeekbean> perSeekbeen) {
        this.context = context;
        this.perSeekbeen = perSeekbeen;
    }

    @Override

    public int getCount() {
        return perSeekbeen.size();
    }

    @Override
    public Object getItem(int position) {
        return perSeekbeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder hodler = null;
        if (convertView == null) {
            hodler = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_to_doctor_seek, null);
            hodler.name = (TextView) convertView.findViewById(R.id.name);
            hodler.phone = (TextView) convertView.findViewById(R.id.phone);
            hodler.address_default_tv = (TextView) convertView.findViewById(R.id.address_default_tv);
            convertView.setTag(hodler);

        } else {
            hodler = (Holder) convertView.getTag();

        }
        // When this guard fails, the row is returned with whatever text it held before.
        if (perSeekbeen != null && perSeekbeen.size() > 0) {//数据源不为空
            PerSeekbean data = perSeekbeen.get(position);
            hodler.name.setText(data.getPattName());
            hodler.phone.setText(data.getTelephone());
            // Only defaultFlag 1 shows the tag; any other value hides it, so a recycled row does
            // not keep an earlier tag.
            if (data.getDefaultFlag() == 1) {
                hodler.address_default_tv.setVisibility(View.VISIBLE);
            } else {
                hodler.address_default_tv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class Holder {
        TextView name;
        TextView phone;
        TextView address_default_tv;
    }
}
