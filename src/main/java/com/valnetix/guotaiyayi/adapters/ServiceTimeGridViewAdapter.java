/*
 * Fills a grid with service time slots. Each cell shows the slot's start time as HH:mm, or, when
 * type is 1, a range ending two hours later. The text color follows the slot status, and the slot
 * whose isselect flag is 1 is highlighted. Slot timestamps are read as milliseconds and divided by
 * 1000 before DateTimeUtil formats them.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.ServiceTime;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceTimeGridViewAdapter extends BaseAdapter
{
    private static final String Tag = ServiceTimeGridViewAdapter.class.getSimpleName();
    private List<ServiceTime> mOrderInfoList = new ArrayList<ServiceTime>();
    private Context mContext;

    private static int UI_WIDTH = 1080;
    private int screen_width = 0;
    /**
     * Ratio of the screen width to a 1080-pixel design width; for example, a 720-pixel screen
     * gives about 0.667.
     */
    float scoleSize = 1;
    /**
     * 0 shows only the start time; 1 shows a start-to-end range.
     */
    private int type = 0;
    public ServiceTimeGridViewAdapter(Context context , List<ServiceTime> list)
    {
        this.mContext = context;
        this.mOrderInfoList = list;

        screen_width = ScreenUtil.getScreenWidth(context);
        // Both ints are turned into floats so that the division keeps its fraction; for example,
        // 1440 / 1080 gives about 1.333.
        scoleSize =  Float.parseFloat(Integer.toString(screen_width))
                / Float.parseFloat(Integer.toString(UI_WIDTH));
    }

    @Override
    public int getCount()
    {
        return mOrderInfoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_time_gridview_item_layout, null, false);
            ViewHold viewHold = new ViewHold();
            viewHold.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            convertView.setTag(viewHold);
        }
        ViewHold viewHold = (ViewHold) convertView.getTag();
        // The slot's millisecond timestamp is divided by 1000 to get the seconds value passed to
        // the formatter.
        long time = mOrderInfoList.get(position).getPointTimeStamp()/1000;
        String tsStr = DateTimeUtil.format2String(time, "HH:mm");
        // 3600000*2 is 7,200,000 ms, or two hours, added before the conversion to seconds. A slot
        // starting at 09:00 therefore displays "09:00-11:00" when type is 1.
        long time2 = (mOrderInfoList.get(position).getPointTimeStamp() + 3600000*2) / 1000;
        String tsStr2 = DateTimeUtil.format2String(time2, "HH:mm");

        if(type == 1)
        {
            viewHold.timeTv.setText(tsStr + "-" + tsStr2);
        }else
        {
            viewHold.timeTv.setText(String.valueOf(tsStr));
        }
        int mStatus = mOrderInfoList.get(position).getStatus();
        // Status 0 gets the white text color and 1 gets the gray one; any other status leaves the
        // color the cell already has.
        if(mStatus == 0)
        {
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_write));
        }else if(mStatus == 1)
        {
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.service_time_item_text_gray));
        }
        // The selected slot gets the highlight background with white text. Other slots have their
        // background resource cleared, so a recycled cell does not keep an earlier highlight.
        if(mOrderInfoList.get(position).getIsselect() == 1)
        {
            viewHold.timeTv.setBackgroundColor(mContext.getResources().getColor(R.color.service_scorll_time_select_bg));
            viewHold.timeTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }else
        {
            viewHold.timeTv.setBackgroundResource(0);
        }

        return convertView;
    }

    static class ViewHold
    {
        TextView timeTv;
    }
    /**
     * Does not redraw; call before the grid is shown, or follow with notifyDataSetChanged.
     */
    public  void setType(int type)
    {
        this.type = type;
    }
}
