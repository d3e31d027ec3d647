/*
 * Lists completed service records, each showing a time, a recipient, the content, an optional
 * price and an evaluate button. A tap on evaluate goes through onClickItem, which looks up the
 * record and passes it, with its position, to the listener set by setActionButtonOnClickListener.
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
import com.valnetix.guotaiyayi.mybeans.MySeviceListBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成列表
 */
public class MyHelpOldListsAdapter extends BaseAdapter {
    private Context mContext;
    private List<MySeviceListBean> mMySeviceList = new ArrayList<MySeviceListBean>();

    /**
     * Null until setActionButtonOnClickListener is called; until then, evaluate taps do nothing.
     */
    private ActionButtonOnClickListener listener = null;

    public MyHelpOldListsAdapter(Context mContext, List<MySeviceListBean> mMySeviceList) {
        this.mContext = mContext;
        this.mMySeviceList = mMySeviceList;
    }


    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mMySeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMySeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_my_service, null, false);
            viewHold.tvTime = convertView.findViewById(R.id.tvTime);
            viewHold.tvPer = convertView.findViewById(R.id.tvPer);
            viewHold.tvContent = convertView.findViewById(R.id.tvContent);
            viewHold.tvPingjia = convertView.findViewById(R.id.tvPingjia);
            viewHold.llMoney = convertView.findViewById(R.id.llMoney);
            viewHold.tvMoney = convertView.findViewById(R.id.tvMoney);
            viewHold.view1 = convertView.findViewById(R.id.view1);
            convertView.setTag(viewHold);
        }
        viewHold = (ViewHold) convertView.getTag();

        MySeviceListBean mOrderInfo = mMySeviceList.get(position);

        String tsStr = "";
        try {
            // The service time is cast to long and divided by 1000 before formatting; if
            // formatting fails, the time text is blank.
            tsStr = DateTimeUtil.format2String(((long) mOrderInfo.getHmsr_serv_time() / 1000), "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
            tsStr = "";
        }


        // Every other service class shows the price formatted by PriceUtil.
        if (mOrderInfo.getHmsr_serv_class() == 2) {//为2时候 就是家政・护工
            viewHold.llMoney.setVisibility(View.GONE);
        } else {
            viewHold.llMoney.setVisibility(View.VISIBLE);
            viewHold.tvMoney.setText(PriceUtil.price(mOrderInfo.getHmsr_price()));
        }

        viewHold.tvTime.setText(tsStr);
        viewHold.tvPer.setText(mOrderInfo.getHmsr_obj_name());
        viewHold.tvContent.setText(mOrderInfo.getHmsr_serv_content());

        //划线
        if (position == mMySeviceList.size() - 1) {
            viewHold.view1.setVisibility(View.VISIBLE);
        } else {
            viewHold.view1.setVisibility(View.GONE);
        }

        // Only eval_flag 0 shows the evaluate button; any other value hides it.
        if (mOrderInfo.getEval_flag() == 0) {
            viewHold.tvPingjia.setVisibility(View.VISIBLE);
        } else {
            viewHold.tvPingjia.setVisibility(View.GONE);
        }
        // The row's position is captured now, but the record is looked up only when the button is
        // clicked.
        viewHold.tvPingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(position);
            }
        });

        return convertView;
    }

    /**
     * Receives the record to evaluate and its row position.
     */
    public interface ActionButtonOnClickListener {
        public void onClick(MySeviceListBean orderInfo, int position);
    }


    class ViewHold {
        TextView tvTime;
        TextView tvPer;
        TextView tvContent;
        TextView tvPingjia;
        LinearLayout llMoney;
        TextView tvMoney;
        View view1;
    }

    /**
     * 去评价
     */
    private void onClickItem(int position) {
        MySeviceListBean orderInfo = mMySeviceList.get(position);
        if (listener != null) {
            listener.onClick(orderInfo, position);
        }

    }
}
