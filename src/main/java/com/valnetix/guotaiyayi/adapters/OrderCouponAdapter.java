/*
 * Shows order coupons as list rows with amount, name, content, an optional minimum-spend note, a
 * status stamp with matching colours and the valid date range. It also lets the user tick coupons
 * up to a limit set by setNum. The checkbox click handler counts ticked coupons across the whole
 * list on every click. It writes the isChecked flag back into the OrderCoupon objects, so the list
 * stays the source of selection state. Status stamp bitmaps are loaded once on first use and
 * shared by all rows. recycleBitmap frees two of them.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.OrderCoupon;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单设置优惠卷adapter
 */
public class OrderCouponAdapter extends BaseAdapter{

	public OrderCouponAdapter(Context context,List<OrderCoupon> CouponCountList) {
		this.context = context;
		mcouponList = CouponCountList;
	}
	public void setMcouponList(List<OrderCoupon> mcouponList) {
		this.mcouponList = mcouponList;
	}
	Context context;
	/**
	 * Lazily loaded stamp images for status 1, status 2 and any other status, shared across rows.
	 */
	Bitmap bitmap1;
	Bitmap bitmap2;
	Bitmap bitmap3;
	private List<OrderCoupon> mcouponList = new ArrayList<>();
	/**
	 * With the default 0 and no coupon ticked, choosenum equals num, so every attempt to tick is
	 * undone with a warning until setNum is called.
	 */
	private int num=0;//可选优惠卷数量

	@Override
	public int getCount() {
		return mcouponList.size();
	}

	@Override
	public Object getItem(int position) {
		return mcouponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView==null) {
			holder = new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_order_my_coupon, null);
			holder.root = (ImageView) convertView.findViewById(R.id.root);
			holder.view = convertView.findViewById(R.id.view);
			holder.way = (TextView) convertView.findViewById(R.id.way);
			holder.money = (TextView) convertView.findViewById(R.id.money);

			holder.yuan = (TextView) convertView.findViewById(R.id.yuan);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.fromTime = (TextView) convertView.findViewById(R.id.from_time);
			holder.toTime = (TextView) convertView.findViewById(R.id.to_time);

			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.toTime = (TextView) convertView.findViewById(R.id.to_time);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.cbChoose = (CheckBox) convertView.findViewById(R.id.cbChoose);
			holder.man_jian_text = (TextView) convertView.findViewById(R.id.man_jian_text);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		final OrderCoupon data = mcouponList.get(position);
		// The int cast truncates, so an amount of 12.8 shows as "12"; the same holds for the limit
		// note.
		holder.money.setText(""+(int)data.getAmt());
		holder.type.setText(data.getCoupName());
		holder.way.setText(data.getContent());
		// Hidden first, because a reused row may still show the note from a coupon with a limit.
		holder.man_jian_text.setVisibility(View.GONE);
		if(data.getLimitAmt()>0){
			holder.man_jian_text.setText("(满"+(int)data.getLimitAmt()+"可用）");
			holder.man_jian_text.setVisibility(View.VISIBLE);
		}
		// Status 1 uses blue tones, status 2 orange tones, and any other value, including 0, the
		// grey-blue style with the expired stamp.
		if(data.getStatus()==1){
			holder.state.setText("已使用");
			holder.state.setTextColor(0xff3cb3ff);
			holder.view.setBackgroundColor(0xffbfe6ff);
			holder.fromTime.setTextColor(0xff3cb3ff);
			holder.toTime.setTextColor(0xff3cb3ff);
			holder.tv1.setTextColor(0xff3cb3ff);
			holder.tv2.setTextColor(0xff3cb3ff);
			if(bitmap1!=null){
				holder.root.setImageBitmap(bitmap1);
			}else{
				bitmap1=ImageUtil.readBitMap(context, R.drawable.use_icon);
				holder.root.setImageBitmap(bitmap1);
			}
		}else if(data.getStatus()==2){
			holder.state.setText("未使用");
			holder.state.setTextColor(0xffff8c46);
			holder.view.setBackgroundColor(0xffffe4af);
			holder.fromTime.setTextColor(0xffff8c46);
			holder.toTime.setTextColor(0xffff8c46);
			holder.tv1.setTextColor(0xffff8c46);
			holder.tv2.setTextColor(0xffff8c46);
			if(bitmap2!=null){
				holder.root.setImageBitmap(bitmap2);
			}else{
				bitmap2=ImageUtil.readBitMap(context, R.drawable.not_used_icon);
				holder.root.setImageBitmap(bitmap2);
			}
		}else{
			holder.state.setText("已过期");
			holder.state.setTextColor(0xff93b5c1);
			holder.view.setBackgroundColor(0xffdbe5e9);
			holder.fromTime.setTextColor(0xff93b5c1);
			holder.toTime.setTextColor(0xff93b5c1);
			holder.tv1.setTextColor(0xff93b5c1);
			holder.tv2.setTextColor(0xff93b5c1);
			if(bitmap3!=null){
				holder.root.setImageBitmap(bitmap3);
			}else{
				bitmap3=ImageUtil.readBitMap(context, R.drawable.expired_icon);
				holder.root.setImageBitmap(bitmap3);
			}
		}
		// format2String here receives the dates divided by 1000, whereas the other adapters pass
		// raw times to format2String2.
		holder.fromTime.setText(DateTimeUtil.format2String(data.getBeginDate()/1000, "yyyy-MM-dd"));
		holder.toTime.setText(DateTimeUtil.format2String(data.getEndDate()/1000, "yyyy-MM-dd"));
		// The box is set from the model on every bind because reused rows would otherwise keep the
		// previous coupon's tick.
		if(data.getIsChecked()==1){
			holder.cbChoose.setChecked(true);
		}else{
			holder.cbChoose.setChecked(false);
		}
		// The CheckBox toggles itself before onClick runs, so isChecked is already the new state.
		// At the cap (num 2, two ticked), ticking a third is reverted with a toast while unticking
		// clears the flag. Below the cap the flag simply follows the box.
		holder.cbChoose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int choosenum = 0;
				for(int i=0;i<mcouponList.size();i++){
					if(mcouponList.get(i).getIsChecked()==1){
						choosenum++;
					}
				}
				if(choosenum==num){
					if(holder.cbChoose.isChecked()){
						holder.cbChoose.setChecked(false);
						ToastUtils.showWarmToast(context,"优惠券数量不能超过购买数量！",2);
					}else{
						holder.cbChoose.setChecked(false);
						data.setIsChecked(0);
					}
				}else{
					if(holder.cbChoose.isChecked()){
						holder.cbChoose.setChecked(true);
						data.setIsChecked(1);
					}else{
						holder.cbChoose.setChecked(false);
						data.setIsChecked(0);
					}
				}
			}
		});
		return convertView;
	}
	public void setNum(int num) {
		this.num = num;
	}
	/**
	 * Each loaded, not yet recycled bitmap among the first two is recycled and followed by a
	 * System.gc call; the fields keep their references afterwards.
	 */
	public void recycleBitmap(){
		if(bitmap1!=null&&!bitmap1.isRecycled()){
			bitmap1.recycle();  
	        System.gc();  
		}
		if(bitmap2!=null&&!bitmap2.isRecycled()){
			bitmap2.recycle();  
			System.gc();  
		}
	}
	class Holder{
		ImageView root;
		View view;
		TextView type;
		TextView way;
		TextView fromTime, toTime;
		TextView tv1, tv2;
		TextView money;
		TextView yuan;
		TextView state;
		CheckBox cbChoose;
		TextView man_jian_text;
	}
}
