/*
 * Shows family contact numbers in rows whose layout depends on each entry's device type and on a
 * date-type flag. Every press inside a row goes to one callback with a numeric state code, the row
 * position and the whole list. Device type 2 rows show either a third panel or a first panel with
 * a hint counting added numbers. Other rows show a second panel whose checkbox mirrors the dial
 * flag. exchange swaps two entries in place, rewrites their seqidTwo values and redraws the list.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.MyFamiliNumbean;

import java.util.ArrayList;
import java.util.Collections;

public class MyFamiliartyNumAdapter extends BaseAdapter {
	
	/**
	 * The constructor and the setter store the caller's list reference rather than a copy, so
	 * changes the caller makes show up on the next redraw.
	 */
	ArrayList<MyFamiliNumbean>myFamiliNumbeans=new ArrayList<MyFamiliNumbean>();
	Context context;
	App app ;
	OnStateBtnClickListener listener;
	/**
	 * When true, device type 2 rows switch from the hint panel to the third panel. It is set
	 * through setIsdateType and takes effect on the next bind.
	 */
	private boolean isdateType=false;
	public MyFamiliartyNumAdapter(Context context, ArrayList<MyFamiliNumbean> myFamiliNumbeans,
			App app,OnStateBtnClickListener onStateBtnClickListener) {
		this.context = context;
		this.myFamiliNumbeans=myFamiliNumbeans;
		this.app = app;
		this.listener = onStateBtnClickListener;
	}
	
	public void setMyFamiliNumbeans(ArrayList<MyFamiliNumbean> myFamiliNumbeans) {
		this.myFamiliNumbeans = myFamiliNumbeans;
	}



	public void setIsdateType(boolean isdateType) {
		this.isdateType = isdateType;
	
	}
	
	@Override
	public int getCount() {
		return myFamiliNumbeans.size();
	}

	@Override
	public Object getItem(int position) {
		return myFamiliNumbeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hodler;
		if (convertView==null) {
			hodler=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_fragment_familinum_list,null);
			hodler.item_text_num=(TextView) convertView.findViewById(R.id.item_text_num);
			hodler.item_text_centname=(TextView) convertView.findViewById(R.id.item_text_centname);
			hodler.item_del_layou = (LinearLayout) convertView.findViewById(R.id.item_del_layou);
			hodler.go_save_btn = (Button) convertView.findViewById(R.id.go_save_btn);
			hodler.item_fanum_lay_one=(LinearLayout) convertView.findViewById(R.id.item_fanum_lay_one);
			hodler.item_fanum_lay_two=(LinearLayout) convertView.findViewById(R.id.item_fanum_lay_two);
			hodler.item_fanum_lay_three=(LinearLayout) convertView.findViewById(R.id.item_fanum_lay_three);
			hodler.tixing_text=(TextView) convertView.findViewById(R.id.tixing_text);
			hodler.blood_cheb_one = (CheckBox) convertView.findViewById(R.id.blood_cheb_one);
			convertView.setTag(hodler);
		}else{
			hodler=(Holder) convertView.getTag();
		}
		MyFamiliNumbean numbean = myFamiliNumbeans.get(position);
		hodler.item_text_centname.setText(numbean.getName()+"");
		hodler.item_text_num.setText(numbean.getNum()+"");
		if (numbean.getDevType()==2) {
			if (isdateType) {
				hodler.item_fanum_lay_two.setVisibility(View.GONE);
				hodler.item_fanum_lay_one.setVisibility(View.GONE);
				hodler.item_fanum_lay_three.setVisibility(View.VISIBLE);
			}else{
				hodler.item_fanum_lay_two.setVisibility(View.GONE);
				hodler.item_fanum_lay_one.setVisibility(View.VISIBLE);
				hodler.item_fanum_lay_three.setVisibility(View.GONE);
				// The count leaves one entry out of the list size, and the remaining figure is 10
				// minus that count. With 4 entries, the text reports 3 added and 7 left. A list of
				// one gets the not-yet-added message instead.
				if (myFamiliNumbeans.size()>1) {
					hodler.tixing_text.setText("您已经添加了"+(myFamiliNumbeans.size()-1)+"个亲情号码，还可以添加"+(10-(myFamiliNumbeans.size()-1))+"个亲情号");
				}else{
					hodler.tixing_text.setText("您还未添加亲情号码，快去添加吧");
				}
			}
			
		}else{
			hodler.item_fanum_lay_two.setVisibility(View.VISIBLE);
			hodler.item_fanum_lay_one.setVisibility(View.GONE);
			hodler.item_fanum_lay_three.setVisibility(View.GONE);
			if (numbean.isDial_flag()) {
				hodler.blood_cheb_one.setChecked(true);
			}else{
				hodler.blood_cheb_one.setChecked(false);
			}
		}
		// Listeners are set again on every bind so a recycled row reports its current position.
		// The codes are 4 for the checkbox, 1 for the save button, 2 for the first panel and 3 for
		// the delete area.
		hodler.blood_cheb_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(4, position, myFamiliNumbeans);
			}
		});
			
		hodler.go_save_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.onClick(1, position,myFamiliNumbeans);

			}
		});
		hodler.item_fanum_lay_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(2, position,myFamiliNumbeans);

			}
		});
		
		hodler.item_del_layou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(3, position,myFamiliNumbeans);
			}
		});
		((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return convertView;
	}

	/**
	 * Both indices must lie inside the list, or get throws. The method returns true once the swap
	 * happens, and it redraws only in that case. The seqid fields are never changed; only seqidTwo
	 * is rewritten.
	 */
	public boolean exchange(int src, int dst) {
    	
		
		//复制两份当前数据，用于计算交换后的序号
		ArrayList<MyFamiliNumbean> myFamilione=new ArrayList<MyFamiliNumbean>();
		ArrayList<MyFamiliNumbean> myFamilioneTWo=new ArrayList<MyFamiliNumbean>();
		for (int i = 0; i < myFamiliNumbeans.size(); i++) {
			
			MyFamiliNumbean numbean = myFamiliNumbeans.get(i);
			MyFamiliNumbean myFamiliNumbean1=new MyFamiliNumbean();
			myFamiliNumbean1.setSeqid(numbean.getSeqid());
			myFamiliNumbean1.setSeqidTwo(numbean.getSeqidTwo());
			myFamiliNumbean1.setDial_flag(numbean.isDial_flag());
			myFamiliNumbean1.setDevType(numbean.getDevType());
			myFamiliNumbean1.setName(numbean.getName());
			myFamiliNumbean1.setNum(numbean.getNum());
			myFamilione.add(myFamiliNumbean1);
			MyFamiliNumbean myFamiliNumbean2=new MyFamiliNumbean();
			myFamiliNumbean2.setSeqid(numbean.getSeqid());
			myFamiliNumbean2.setSeqidTwo(numbean.getSeqidTwo());
			myFamiliNumbean2.setDial_flag(numbean.isDial_flag());
			myFamiliNumbean2.setDevType(numbean.getDevType());
			myFamiliNumbean2.setName(numbean.getName());
			myFamiliNumbean2.setNum(numbean.getNum());
			myFamilioneTWo.add(myFamiliNumbean2);
			
		}
		
		boolean success = false;
		final MyFamiliNumbean srcItem = myFamiliNumbeans.get(src);
		final MyFamiliNumbean dstItem = myFamiliNumbeans.get(dst);
		// indexOf returns the first element equal to the one fetched. These match src and dst
		// unless an earlier element compares equal.
		final int srcIndex = myFamiliNumbeans.indexOf(srcItem);
		final int dstIndex = myFamiliNumbeans.indexOf(dstItem);
		if (srcIndex != -1 && dstIndex != -1) {
			 // do swap.
			Collections.swap(myFamiliNumbeans, srcIndex, dstIndex);
			success = true;
			
			// Across all four branches, the item now sitting at each index ends up with that
			// index's old seqidTwo, or with that index's old seqid when seqidTwo was -1. Example:
			// src has seqid 5 and seqidTwo -1, dst has seqidTwo 8. After the swap, the item moved
			// into src gets 5 and the item moved into dst gets 8.
			if (myFamilioneTWo.get(dstIndex).getSeqidTwo()!=-1&&myFamilione.get(srcIndex).getSeqidTwo()!=-1) {
				//A<-->B
				int one=myFamilione.get(srcIndex).getSeqidTwo();
				int two=myFamilioneTWo.get(dstIndex).getSeqidTwo();
				
				//src
				myFamilione.get(srcIndex).setSeqidTwo(two);
				myFamilioneTWo.get(dstIndex).setSeqidTwo(one);
				
			}else if (myFamilioneTWo.get(dstIndex).getSeqidTwo()!=-1) {
				//B->A
			
				//dst
				myFamilione.get(srcIndex).setSeqidTwo(myFamilioneTWo.get(dstIndex).getSeqidTwo());
				
				myFamilioneTWo.get(dstIndex).setSeqidTwo(myFamilione.get(srcIndex).getSeqid());
				
			}else if (myFamilione.get(srcIndex).getSeqidTwo()!=-1) {
				//A->B
				
				//dst
				myFamilioneTWo.get(dstIndex).setSeqidTwo(myFamilione.get(srcIndex).getSeqidTwo());
				 //src
				myFamilione.get(srcIndex).setSeqidTwo(myFamilioneTWo.get(dstIndex).getSeqid());
				
			}else{
				
				
				//dst
				myFamilione.get(srcIndex).setSeqidTwo(myFamilioneTWo.get(dstIndex).getSeqid());
				myFamilioneTWo.get(dstIndex).setSeqidTwo(myFamilione.get(srcIndex).getSeqid());
				
				
				
			}
			
			
			myFamiliNumbeans.get(srcIndex).setSeqidTwo(myFamilioneTWo.get(dstIndex).getSeqidTwo());
			
			myFamiliNumbeans.get(dstIndex).setSeqidTwo(myFamilione.get(srcIndex).getSeqidTwo());
		
		}
			
		if (success) {
			notifyDataSetChanged();
		}
		return success;
	}
	
	class Holder{
		TextView item_text_num;
		LinearLayout item_fanum_lay_one,item_fanum_lay_two,item_fanum_lay_three;
		TextView tixing_text;
		TextView item_text_centname;
		LinearLayout item_del_layou;
		Button go_save_btn;
		ImageView item_photopath,distance_icon;
		TextView item_text_distance;
		CheckBox blood_cheb_one;
	}
	
   //列表项内按钮点击回调
	public interface OnStateBtnClickListener{
		/**
		 * state is one of the codes 1 to 4 assigned in getView. The receiver gets the adapter's
		 * own list rather than only the clicked entry.
		 */
		public void onClick(int state,int position,ArrayList<MyFamiliNumbean> myFamiliNumbeans);
	}

}
