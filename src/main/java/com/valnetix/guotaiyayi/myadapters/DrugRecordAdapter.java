/*
 * Lists medication record days, formatting each entry's Taketime as yyyy-MM-dd. The row's TextView
 * itself is stored as the view tag instead of a holder object.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DrugRecordList;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

import java.util.List;

/**
 * 用药记录列表：每行一天(Taketime，毫秒)
 */
public class DrugRecordAdapter extends BaseAdapter {
    private List<DrugRecordList> datas;

    /**
     * Kept by reference, so the caller's edits show after notifyDataSetChanged.
     */
    public DrugRecordAdapter(List<DrugRecordList> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvDay;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drug_record_day, parent, false);
            tvDay = (TextView) convertView.findViewById(R.id.tv_drug_record_day);
            // Tagging the TextView lets recycled rows skip findViewById.
            convertView.setTag(tvDay);
        } else {
            tvDay = (TextView) convertView.getTag();
        }
        // There is one row per entry, so two entries on the same day give two rows with the same
        // date text.
        tvDay.setText(DateTimeUtil.format2String2(datas.get(position).getTaketime(), "yyyy-MM-dd"));
        return convertView;
    }
}
