/*
 * Binds the coupon list rows: each entry of couponOneList becomes an item_my_coupon row, either a
 * single coupon card or, for an entry whose id is -1, a section that embeds a nested list of
 * couponTwoList driven by a CouponTwoAdapter. The owner supplies the lists and two counters
 * through setters before the list is refreshed. cashcount is how many nested coupons are shown and
 * TotalSize how many exist, and their difference drives a load-more prompt whose tap asks the
 * CouponFragment for more. Single cards are coloured and stamped by coupon status, with validity
 * dates rendered as yyyy-MM-dd.
 */
package com.valnetix.guotaiyayi.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.my.CouponActivity;
import com.valnetix.guotaiyayi.beans.Coupon;
import com.valnetix.guotaiyayi.fragments.my.CouponFragment;
import com.valnetix.guotaiyayi.myfragments.HealthPayForEditeFriendFragment;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.widget.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    Context context;
    Bitmap bitmap1, bitmap2, bitmap3;
    Activity activity;
    /**
     * Top-level rows; each entry is one row, and an entry with id -1 stands for the nested section
     * rather than a coupon.
     */
    List<Coupon> couponOneList = new ArrayList<>();
    /**
     * Coupons for the nested section; the constructor does not take this list, so it stays the
     * empty list from this initializer until setCouponTwoList is called.
     */
    List<Coupon> couponTwoList = new ArrayList<>();
    /**
     * Number of couponTwoList rows the nested list displays; it is passed to CouponTwoAdapter as
     * its row count, and 0 hides the nested section.
     */
    int cashcount = 0;
    /**
     * Total number of nested coupons; compared with cashcount to decide whether the load-more
     * prompt appears and how many it reports.
     */
    int TotalSize = 0;
    CouponFragment couponFragment;

    /**
     * Only swaps the reference; the change shows after the owning list view redraws its rows.
     */
    public void setCouponOneList(List<Coupon> couponOneList) {
        this.couponOneList = couponOneList;
    }

    public void setCouponTwoList(List<Coupon> couponTwoList) {
        this.couponTwoList = couponTwoList;
    }

    /**
     * Keeps the context used for inflation, the activity handed to the nested adapter and the
     * fragment whose udpTwoList the load-more tap calls.
     */
    public CouponAdapter(Context context, Activity activity, List<Coupon> couponOneList, CouponFragment couponFragment) {
        this.context = context;
        this.couponOneList = couponOneList;
        this.activity = activity;
        this.couponFragment = couponFragment;


    }

        public void setCashcount(int cashcount) {
        this.cashcount = cashcount;
    }

    public void setTotalSize(int totalSize) {
        TotalSize = totalSize;
    }

    /**
     * Row count follows couponOneList, so the id -1 entry takes one row like any coupon.
     */
    @Override
    public int getCount() {
        return couponOneList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponOneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row. On first use it inflates item_my_coupon and caches its views in a Holder
     * stored as the tag. It then hides the nested section and the minimum-spend note, because
     * recycled rows keep whatever the previous row set, and fills either the nested section or a
     * single coupon card.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, null);
            holder.img_coupon_item_one = (ImageView) convertView.findViewById(R.id.img_coupon_item_one);
            holder.view = convertView.findViewById(R.id.view);
            holder.way = (TextView) convertView.findViewById(R.id.way);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.yuan = (TextView) convertView.findViewById(R.id.yuan);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.fromTime = (TextView) convertView.findViewById(R.id.from_time);
            holder.toTime = (TextView) convertView.findViewById(R.id.to_time);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.lay_coupon_item_one = (LinearLayout) convertView.findViewById(R.id.lay_coupon_item_one);
            holder.one_layou = (LinearLayout) convertView.findViewById(R.id.one_layou);
            holder.two_layou = (LinearLayout) convertView.findViewById(R.id.two_layou);
            holder.two_listview_coupo = (MyListView) convertView.findViewById(R.id.two_listview_coupo);
            holder.two_list_more = (TextView) convertView.findViewById(R.id.two_list_more);//点击查看更多
            holder.two_lay_more = (LinearLayout) convertView.findViewById(R.id.two_lay_more);
            holder.two_text_more_num = (TextView) convertView.findViewById(R.id.two_text_more_num);//代金券总张数展示
            holder.man_jian_text = (TextView) convertView.findViewById(R.id.man_jian_text);//满减示例
            convertView.setTag(holder);
        }
        holder = (Holder) convertView.getTag();
        final Coupon data = couponOneList.get(position);

        //满减
        holder.two_layou.setVisibility(View.GONE);
        holder.man_jian_text.setVisibility(View.GONE);
        // An id of -1 marks the placeholder entry: the single card is hidden and the nested
        // section shows couponTwoList instead.
        if (data.getId() == -1) {
            holder.two_layou.setVisibility(View.VISIBLE);
            holder.one_layou.setVisibility(View.GONE);
            // A new nested adapter is built on each bind so it reads the current couponTwoList and
            // cashcount; the activity is passed as both its context and its activity.
            CouponTwoAdapter couponTwoAdapter = new CouponTwoAdapter(activity, activity, couponTwoList);
            couponTwoAdapter.setCouponFragment(couponFragment);
            couponTwoAdapter.setCount(cashcount);
            holder.two_listview_coupo.setAdapter(couponTwoAdapter);
            // When every nested coupon is already shown the prompt is hidden; otherwise it reports
            // the remainder, e.g. TotalSize 10 and cashcount 4 give 6 left.
            if (cashcount == TotalSize) {
                holder.two_lay_more.setVisibility(View.GONE);
            } else {
                holder.two_lay_more.setVisibility(View.VISIBLE);
                int sizeDif = TotalSize - cashcount;//还剩未展示的代金券张数
                // The prompt text uses the first nested coupon's name; with an empty list the text
                // is left as it was.
                if (couponTwoList.size() > 0) {
                    holder.two_text_more_num.setText("以下还有“" + couponTwoList.get(0).getCoupName() + "”" + sizeDif + "张");
                }
                // The tap listener is set only when coupons remain and calls
                // couponFragment.udpTwoList, so couponFragment must be non-null here.
                holder.two_list_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        couponFragment.udpTwoList();//加载更多代金券
                    }
                });
            }
            // With nothing to show, the whole section is hidden again, overriding the VISIBLE set
            // above.
            if (cashcount == 0) {
                holder.two_layou.setVisibility(View.GONE);
            }
        } else {
            // A regular coupon: the amount goes through PriceUtil.price before display.
            holder.one_layou.setVisibility(View.VISIBLE);
            holder.money.setText(PriceUtil.price(data.getAmt()) + "");
            holder.type.setText(data.getCoupName());
            holder.way.setText(data.getContent());
            // Set back to visible on every bind because status 2 hides it and the view may be
            // recycled.
            holder.lay_coupon_item_one.setVisibility(View.VISIBLE);
            // A positive spend threshold adds a note with the limit cast to int; zero or less
            // leaves the note hidden from the reset above.
            if (data.getLimitAmt() > 0) {
                holder.man_jian_text.setText("(满" + (int) data.getLimitAmt() + "可用）");
                holder.man_jian_text.setVisibility(View.VISIBLE);
            }

            // Status 1 shows as used, 2 as unused with the highlight colour and no seal area, and
            // any other value falls through to expired with its seal and background.
            if (data.getStatus() == 1) {
                holder.state.setText("已使用");
                holder.state.setTextColor(0xffD7D7D7);
                holder.img_coupon_item_one.setImageResource(R.drawable.used_seal_icon);
                holder.view.setBackgroundColor(0xffD7D7D7);
                holder.fromTime.setTextColor(0xffD7D7D7);
                holder.toTime.setTextColor(0xffD7D7D7);
                holder.tv1.setTextColor(0xffD7D7D7);
                holder.tv2.setTextColor(0xffD7D7D7);
                holder.one_layou.setBackgroundResource(R.drawable.use_icon);
            } else if (data.getStatus() == 2) {
                holder.state.setText("未使用");
                holder.state.setTextColor(0xffFF8C46);
                holder.lay_coupon_item_one.setVisibility(View.GONE);
                holder.view.setBackgroundColor(0xffD7D7D7);
                holder.fromTime.setTextColor(0xffFF8C46);
                holder.toTime.setTextColor(0xffFF8C46);
                holder.tv1.setTextColor(0xffFF8C46);
                holder.tv2.setTextColor(0xffFF8C46);
                holder.one_layou.setBackgroundResource(R.drawable.not_used_icon);
            } else {
                holder.state.setText("已过期");
                holder.state.setTextColor(0xffD7D7D7);
                holder.img_coupon_item_one.setImageResource(R.drawable.overdue_seal_icon);
                holder.view.setBackgroundColor(0xffD7D7D7);
                holder.fromTime.setTextColor(0xffD7D7D7);
                holder.toTime.setTextColor(0xffD7D7D7);
                holder.tv1.setTextColor(0xffD7D7D7);
                holder.tv2.setTextColor(0xffD7D7D7);
                holder.one_layou.setBackgroundResource(R.drawable.expired_icon);
            }
            // Stored begin and end dates are divided by 1000, e.g. 1,700,000,000 becomes
            // 1,700,000, before format2String renders them as yyyy-MM-dd.
            holder.fromTime.setText(DateTimeUtil.format2String(data.getBeginDate() / 1000, "yyyy-MM-dd"));
            holder.toTime.setText(DateTimeUtil.format2String(data.getEndDate() / 1000, "yyyy-MM-dd"));
        }
        return convertView;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; it covers both the single
     * card and the nested section with its load-more views.
     */
    class Holder {
        ImageView img_coupon_item_one;
        View view;
        TextView state;
        TextView yuan;
        TextView money;
        TextView type;
        TextView way;
        TextView fromTime;
        TextView toTime;
        TextView tv1, tv2, two_list_more, two_text_more_num, man_jian_text;
        LinearLayout one_layou, two_layou, two_lay_more, lay_coupon_item_one;
        MyListView two_listview_coupo;
    }

    /**
     * Recycles bitmap1 and bitmap2 when they are set and not already recycled, requesting a
     * garbage collection after each.
     */
    public void recycleBitmap() {
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            bitmap1.recycle();
            System.gc();
        }
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
            System.gc();
        }
    }

    /**
     * Click handler that opens HealthPayForEditeFriendFragment for one coupon; the activity must
     * be a CouponActivity or the cast in onClick throws ClassCastException.
     */
    private class MyStateOnclick implements View.OnClickListener {
        Activity activity;
        Coupon data;

        public MyStateOnclick(Activity activity, Coupon data) {
            this.activity = activity;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            CouponActivity c = ((CouponActivity) activity);
            HealthPayForEditeFriendFragment f = new HealthPayForEditeFriendFragment();
            // The fragment receives type 3 and the coupon under the key myhealthListBean.
            Bundle b = new Bundle();
            b.putInt("type", 3);
            b.putSerializable("myhealthListBean", data);
            f.setArguments(b);
            c.showFragment(f);
        }
    }
}
