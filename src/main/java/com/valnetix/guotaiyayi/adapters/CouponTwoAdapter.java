/*
 * Fills the nested coupon list inside CouponAdapter's placeholder row, reusing the item_my_coupon
 * layout with its own nested section hidden. The row count comes from setCount rather than from
 * couponTwoList, so the parent decides how many coupons are visible. Each row is styled by coupon
 * status in the same way as the parent's single cards. The fragment passed through
 * setCouponFragment becomes the target fragment of the editing screen the click handler opens.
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
import com.valnetix.guotaiyayi.widget.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CouponTwoAdapter extends BaseAdapter {
    Context context;
    Bitmap bitmap1, bitmap2, bitmap3;
    Activity activity;
    /**
     * Coupons to display; getItem and getView index into it by position.
     */
    List<Coupon> couponTwoList = new ArrayList<>();
    /**
     * Visible row count set by the parent; while couponTwoList is non-empty it must not exceed its
     * size, or get(position) throws IndexOutOfBoundsException.
     */
    int count = 0;
    CouponFragment couponFragment = null;

    public void setCouponTwoList(List<Coupon> couponTwoList) {
        this.couponTwoList = couponTwoList;
    }

    /**
     * Stored for the click handler, which registers it as the target fragment with request code 2.
     */
    public void setCouponFragment(CouponFragment couponFragment) {
        this.couponFragment = couponFragment;
    }


    public CouponTwoAdapter(Context context, Activity activity, List<Coupon> couponTwoList) {
        this.context = context;
        this.couponTwoList = couponTwoList;
        this.activity = activity;

    }


    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns count, not the list size, so 0 renders no rows even when coupons exist.
     */
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return couponTwoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates and caches views as the parent adapter does, hides the nested section so rows never
     * nest again, then binds the coupon at position when the list has entries.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_my_coupon, null);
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
            holder.lay_coupon_item_one = (LinearLayout) convertView
                    .findViewById(R.id.lay_coupon_item_one);
            holder.one_layou = (LinearLayout) convertView.findViewById(R.id.one_layou);
            holder.two_layou = (LinearLayout) convertView.findViewById(R.id.two_layou);
            holder.two_listview_coupo = (MyListView) convertView.findViewById(R.id.two_listview_coupo);
            convertView.setTag(holder);
        }
        holder = (Holder) convertView.getTag();
        holder.two_layou.setVisibility(View.GONE);
        // With an empty list the row is returned without binding any coupon data.
        if (couponTwoList.size() != 0) {
            final Coupon data = couponTwoList.get(position);
            // The amount is shown by plain string concatenation, without the PriceUtil formatting
            // the parent applies.
            holder.money.setText(data.getAmt() + "");
            holder.type.setText(data.getCoupName());
            holder.way.setText(data.getContent());
            // Set back to visible on each bind since status 2 hides it and rows are reused.
            holder.lay_coupon_item_one.setVisibility(View.VISIBLE);

            // Status 1 maps to used, 2 to unused with the highlight colour, and any other value to
            // expired.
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
            // Dates are divided by 1000 before format2String formats them as yyyy-MM-dd, matching
            // the parent adapter.
            holder.fromTime.setText(DateTimeUtil.format2String(data.getBeginDate() / 1000, "yyyy-MM-dd"));
            holder.toTime.setText(DateTimeUtil.format2String(data.getEndDate() / 1000, "yyyy-MM-dd"));

        }
        return convertView;
    }

    /**
     * Cached child views of one row; unlike the parent's holder it has no load-more or
     * minimum-spend views.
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

        TextView tv1, tv2;
        LinearLayout one_layou, two_layou, lay_coupon_item_one;
        MyListView two_listview_coupo;
    }

    /**
     * Recycles bitmap1 and bitmap2 when set and not already recycled, requesting a garbage
     * collection after each.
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
     * Opens HealthPayForEditeFriendFragment for one coupon through the activity, which must be a
     * CouponActivity for the cast to succeed.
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
            // Registers couponFragment with request code 2 so the opened fragment can report back
            // to it; it stays null unless setCouponFragment was called.
            f.setTargetFragment(couponFragment, 2);
            Bundle b = new Bundle();
            // Arguments are type 3 and the coupon under myhealthListBean, the same pair the parent
            // adapter's handler sends.
            b.putInt("type", 3);
            b.putSerializable("myhealthListBean", data);
            f.setArguments(b);
            c.showFragment(f);
        }
    }
}
