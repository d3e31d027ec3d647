/*
 * Renders income-ledger rows for a ListView from a list of IncomeDetailListBean. Each row can show
 * a month header with that month's total, then the entry's description, signed amount, day,
 * weekday and number. Each row view is inflated once and its children are cached in a ViewHolder
 * kept as the view tag, so recycled rows are rebound instead of rebuilt. The header is shown for
 * the first row and for any row whose year-month differs from the row directly above it, so an
 * entry is grouped only with the entries next to it.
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
import com.valnetix.guotaiyayi.mybeans.IncomeDetailListBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IncomeDetailListAdapter extends BaseAdapter{
    /**
     * Held by reference and read on every call, so changes to the caller's list show up after
     * notifyDataSetChanged. A null list makes getCount throw.
     */
    private List<IncomeDetailListBean> datas = null;
    public IncomeDetailListAdapter(List<IncomeDetailListBean> datas){
        this.datas = datas;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids are not stable if entries are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_income_detail_list,null,false);
            holder.llMonth = (LinearLayout) view.findViewById(R.id.llMonth);
            holder.tvMonth = (TextView) view.findViewById(R.id.tvMonth);
            holder.tvMoneyAll = (TextView) view.findViewById(R.id.tvMoneyAll);
            holder.tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvNo = (TextView) view.findViewById(R.id.tvNo);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        IncomeDetailListBean bean = (IncomeDetailListBean)getItem(i);
        // The first row has no predecessor, so it always carries the month header.
        if(i==0){
            holder.llMonth.setVisibility(View.VISIBLE);
        }else{
            // Compares this entry's add time with the previous entry's add time, both formatted as
            // yyyy-MM. Equal strings hide the header, so every row after the first in a month
            // collapses under one header.
            IncomeDetailListBean beanFrist = (IncomeDetailListBean)getItem(i-1);
            //对时间进行比较
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
            Date date1 = new Date(beanFrist.getAddTime());
            String strFrist = sdf1.format(date1);

            Date date00 = new Date(bean.getAddTime());
            String strCurrent = sdf1.format(date00);
            if(strFrist.equals(strCurrent)){
                holder.llMonth.setVisibility(View.GONE);
            }else{
                holder.llMonth.setVisibility(View.VISIBLE);
            }
        }
        // The month label comes from the entry's own time, so every row sets it, even when the
        // header is hidden.
        String month = DateTimeUtil.format2String2(bean.getAddTime(),"yyyy年MM月");
        String time1 = DateUtil.getTimeMonth(month);
        holder.tvMonth.setText(time1);

        // A negative total already has its own minus sign. Anything else gets a plus sign, so -50
        // shows "-50元", 0 shows "+0元" and 120 shows "+120元".
        if(bean.getMonthAmtTotal()<0){
            holder.tvMoneyAll.setText(bean.getMonthAmtTotal() + "元");
        }else{
            holder.tvMoneyAll.setText("+"+ bean.getMonthAmtTotal() + "元");
        }

        holder.tvDesc.setText(bean.getIncomeDesc());

        // Flow code 0 signs the amount by its value. Code 1 always prefixes "-", so an amount of
        // 30 shows "-30元", and code 2 always prefixes "+". For any other code tvMoney is not set
        // here and keeps whatever text the recycled view had.
        if(bean.getFlowCd()==0){
            if(bean.getAmt()<0){
                holder.tvMoney.setText(bean.getAmt()+"元");
            }
            else{
                holder.tvMoney.setText("+"+bean.getAmt()+"元");
            }
        }else if (bean.getFlowCd()==1){
            holder.tvMoney.setText("-"+bean.getAmt()+"元");
        }else if (bean.getFlowCd()==2){
            holder.tvMoney.setText("+"+bean.getAmt()+"元");
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Date date0 = new Date(bean.getAddTime());
        String str = sdf.format(date0);
        // getAddTime is used as milliseconds by Date, but format2String receives it divided by
        // 1000, so that helper is given seconds. The text is the MM-dd day, two spaces, then the
        // weekday.
        holder.tvTime.setText(str+ "  "+ DateTimeUtil.getWeek(DateTimeUtil.format2String(bean.getAddTime()/1000,"yyyy-MM-dd")));
        holder.tvNo.setText(bean.getIncomeNo());
        return view;
    }

    /**
     * Cached child views of one row, stored in the row's tag so findViewById runs only when a row
     * is first inflated.
     */
    class ViewHolder{
        public TextView tvMoneyAll;
        public TextView tvMonth;
        public TextView tvDesc;
        public TextView tvMoney;
        public TextView tvTime;
        public TextView tvNo;
        LinearLayout llMonth;
    }
}
