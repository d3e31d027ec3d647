/*
 * Lists points-history entries, each with a description, a signed change value and a time.
 * Positive changes get a plus sign and one colour, while zero and negative changes show their
 * plain value in another colour.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ScoreDetailBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MyIntegraListAdapter extends BaseAdapter {
    private List<ScoreDetailBean> scoreDetailBean = new ArrayList<ScoreDetailBean>();
    Context context;

    public MyIntegraListAdapter(Context context, List<ScoreDetailBean> scoreDetailBean) {
        this.context = context;
        this.scoreDetailBean = scoreDetailBean;
    }

    /**
     * Does not notify the view; the caller must call notifyDataSetChanged afterwards.
     */
    public void setScoreDetailBean(List<ScoreDetailBean> scoreDetailBean) {
        this.scoreDetailBean = scoreDetailBean;
    }

    @Override
    public int getCount() {
        return scoreDetailBean.size();
    }

    @Override
    public Object getItem(int position) {
        return scoreDetailBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        Holder holder;
        // A newly inflated row gets a new holder; a recycled row takes its holder from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_integra_list_adapter, null);
            holder.integra_title = (TextView) convertView
                    .findViewById(R.id.integra_title);
            holder.integra_time = (TextView) convertView
                    .findViewById(R.id.integra_time);
            holder.integra_num = convertView.findViewById(R.id.integra_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (scoreDetailBean != null) {
            ScoreDetailBean bean = scoreDetailBean.get(index);
            holder.integra_title.setText(bean.getChangeCont());
            // For example, 20 shows as "+20", while -5 shows as "-5" and 0 as "0", both in the
            // second colour.
            if (bean.getScoreVal() > 0) {
                holder.integra_num.setText("+" + bean.getScoreVal());
                holder.integra_num.setTextColor(context.getResources().getColor(R.color.textcolor_5da9ea));
            } else {
                holder.integra_num.setText("" + bean.getScoreVal());
                holder.integra_num.setTextColor(context.getResources().getColor(R.color.textcolor_FD7061));
            }
            // addTime is passed to format2String2 unchanged, without any division.
            holder.integra_time.setText(DateTimeUtil.format2String2(bean
                    .getAddTime(), "yyyy-MM-dd HH:mm"));
        }
        return convertView;
    }

    /**
     * Caches the three text views of one row.
     */
    class Holder {
        TextView integra_title, integra_num, integra_time;
    }
}
