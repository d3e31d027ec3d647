/*
 * Lists usage records, each showing a device name, a place name, a channel number and a formatted
 * use time. getView binds each recycled row from the current list and shows an extra bottom spacer
 * only under the last row.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.MyUsageRecordbean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

import java.util.ArrayList;

public class MyUsageRecordAdapter extends BaseAdapter
{

    ArrayList<MyUsageRecordbean> recordbeans = new ArrayList<MyUsageRecordbean>();
    Context context;
    App app;

    /**
     * Only replaces the list; the caller must trigger notifyDataSetChanged for the rows to
     * refresh.
     */
    public void setRecordbeans(ArrayList<MyUsageRecordbean> recordbeans)
    {
        this.recordbeans = recordbeans;
    }

    public MyUsageRecordAdapter(Context context, ArrayList<MyUsageRecordbean> recordbeans, App app)
    {
        this.context = context;
        this.recordbeans = recordbeans;
        this.app = app;
    }

    @Override
    public int getCount()
    {
        return recordbeans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return recordbeans.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder hodler;
        if (convertView == null)
        {
            hodler = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_usage_record_list, null);
            hodler.item_usage_time = (TextView) convertView.findViewById(R.id.item_usage_time);
            hodler.item_text_centname = (TextView) convertView.findViewById(R.id.item_text_centname);
            hodler.item_text_distance = (TextView) convertView.findViewById(R.id.item_text_distance);
            hodler.item_time = (TextView) convertView.findViewById(R.id.item_time);
            hodler.botton_text = (LinearLayout) convertView.findViewById(R.id.botton_text);
            convertView.setTag(hodler);
        } else {
            hodler = (Holder) convertView.getTag();
        }

        MyUsageRecordbean data = recordbeans.get(position);
        hodler.item_text_distance.setText(data.getHcName() + "");
        hodler.item_text_centname.setText(data.getDevName() + "");

        // The use time is formatted with the pattern yyyy-MM-dd HH:mm:ss before display.
        String ts = DateTimeUtil.format2String2(data.getHdu_dev_usetime(),"yyyy-MM-dd HH:mm:ss");
        hodler.item_time.setText(ts);
        // The channel number is wrapped in fixed text; channel 3 shows as "通道：3号".
        hodler.item_usage_time.setText("通道：" + data.getChannelNo() + "号");
        // With 10 records only position 9 shows the spacer. The GONE branch matters because a
        // recycled last-row view can be reused for an earlier row.
        if (position == recordbeans.size() - 1 )
            //如果是最后一个条目,加大空白的view
        {
            hodler.botton_text.setVisibility(View.VISIBLE);
        } else {
            hodler.botton_text.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class Holder
    {
        TextView item_text_centname;
        TextView item_text_distance;
        TextView item_usage_time;
        TextView item_time;
        LinearLayout botton_text;
    }

}
