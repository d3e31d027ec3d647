/*
 * Binds a flat list of cart rows into list items, where rows are grouped by their TWOTYPE value
 * and the row whose ONETYPE is 1 also shows its group's header with the merchant name, an edit
 * toggle and a group checkbox. getView first resets each recycled item. It then sets what is
 * visible from the row's BuyCd, UnitCd, ValidFlag and edit flag. The click and counter listeners
 * write straight into the shared row beans, then either redraw through notifyDataSetChanged or
 * hand the event to the MyDrugListInterface callback. Group-wide actions find their rows by
 * comparing TWOTYPE across the whole list, so all rows of one group must carry the same TWOTYPE.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.interfaces.MyDrugListInterface;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.mybeans.PurchaseShopCartBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NumCountorView;
import com.valnetix.guotaiyayi.widget.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopCartListThreeAdapters extends BaseAdapter {
	Context context;
	/**
	 * The caller's list is kept by reference, not copied, so the selection, edit and quantity
	 * flags set here land in the caller's beans. setMListData swaps the list without redrawing
	 * until notifyDataSetChanged is called.
	 */
	List<CartsListTwoBean> MListData = new ArrayList<CartsListTwoBean>();
	List<CartsListTwoBean> CartsList = new ArrayList<CartsListTwoBean>();
	/**
	 * When 1, rows are read-only: the row checkbox and edit panels are hidden and no counter, row
	 * checkbox or detail listeners are attached, though the header's edit and checkbox listeners
	 * still are.
	 */
	int listtype = 0;
	/**
	 * Receives onCartChanged after selection or total changes, and ItemAddClick with action code 1
	 * plus a new quantity, or code 2 from the two detail layouts.
	 */
	MyDrugListInterface myInterface;
	private Address mAddress = null;
	PurchaseShopCartBean purchaseShopCartBean;

	public ShopCartListThreeAdapters(Context context,int listtype,List<CartsListTwoBean> MListData, MyDrugListInterface myInterface) {
		this.context = context;
		this.listtype = listtype;
		this.MListData = MListData;
		this.myInterface = myInterface;
	}
	public void setPurchaseShopCartBean(PurchaseShopCartBean purchaseShopCartBean){
		this.purchaseShopCartBean = purchaseShopCartBean;
	}

	public void setmAddress(Address mAddress) {
		this.mAddress = mAddress;
	}

	public List<CartsListTwoBean> getMListData() {
		return MListData;
	}


	public void setMListData(List<CartsListTwoBean> MListData) {
		this.MListData = MListData;
	}

	@Override
	public int getCount() {
		return MListData.size();
	}

	@Override
	public Object getItem(int position) {
		return MListData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Caches the views of one inflated item and is stored as the view's tag, so a recycled
	 * convertView skips the findViewById lookups.
	 */
	class Holder {
		TextView shop_cart_title_text,shop_cart_title_edit;
		MyListView shop_cart_list_two;
		LinearLayout shop_cart_lay_edit,item_cart_top_lay,onelist_purch_layou,item_cart_viewtwo_lay;
		CheckBox shop_cart_title_chekbox;
		ImageView shop_cart_title_img;

		TextView shop_cart_two_title,shop_cart_two_title_two,shop_cart_two_standard,shop_cart_two_cangjia,shop_cart_two_price,
				shop_cart_two_unitcd,shop_cart_two_textv,shop_cart_two_num;
		ImageView shop_cart_two_img;
		CheckBox shop_cart_two_chekbox;
		LinearLayout editor_false_lay,editor_true_lay,editor_false_two_lay;
		ShopCartListTwoAdapters twoAdapters;
		NumCountorView cart_numCountorView;
		TextView shop_cart_three_price,shop_cart_three_unitcd,shop_cart_three_num;
		LinearLayout editor_true_deil_lay,editor_two_deil_lay,item_cart_viewtwo_line;
		//设置底部总计
		TextView cart_list_one_money,cart_list_two_money;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		parent.getChildCount();
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_cart_list_one_adapters, null);
			holder.shop_cart_title_text = (TextView) convertView.findViewById(R.id.shop_cart_title_text);
			holder.shop_cart_title_edit = (TextView) convertView.findViewById(R.id.shop_cart_title_edit);
			holder.shop_cart_list_two = (MyListView) convertView.findViewById(R.id.shop_cart_list_two);
			holder.shop_cart_lay_edit = (LinearLayout) convertView.findViewById(R.id.shop_cart_lay_edit);
			holder.shop_cart_title_chekbox = (CheckBox) convertView.findViewById(R.id.shop_cart_title_chekbox);
			holder.shop_cart_title_img = (ImageView) convertView.findViewById(R.id.shop_cart_title_img);
			holder.item_cart_top_lay = (LinearLayout) convertView.findViewById(R.id.item_cart_top_lay);
			holder.onelist_purch_layou = (LinearLayout) convertView.findViewById(R.id.onelist_purch_layou);
			holder.item_cart_viewtwo_lay = (LinearLayout) convertView.findViewById(R.id.item_cart_viewtwo_lay);//整体局部

			holder.item_cart_viewtwo_line = (LinearLayout) convertView.findViewById(R.id.item_cart_viewtwo_line);//视图分线
			holder.shop_cart_two_title = (TextView) convertView.findViewById(R.id.shop_cart_two_title);
			holder.shop_cart_two_title_two = (TextView) convertView.findViewById(R.id.shop_cart_two_title_two);
			holder.shop_cart_two_standard = (TextView) convertView.findViewById(R.id.shop_cart_two_standard);
			holder.shop_cart_two_cangjia = (TextView) convertView.findViewById(R.id.shop_cart_two_cangjia);
			holder.shop_cart_two_price = (TextView) convertView.findViewById(R.id.shop_cart_two_price);
			holder.shop_cart_two_unitcd = (TextView) convertView.findViewById(R.id.shop_cart_two_unitcd);//次
			holder.shop_cart_two_textv = (TextView) convertView.findViewById(R.id.shop_cart_two_textv);
			holder.shop_cart_two_num = (TextView) convertView.findViewById(R.id.shop_cart_two_num);
			holder.shop_cart_two_img = (ImageView) convertView.findViewById(R.id.shop_cart_two_img);
			holder.shop_cart_two_chekbox = (CheckBox) convertView.findViewById(R.id.shop_cart_two_chekbox);
			holder.editor_false_lay = (LinearLayout) convertView.findViewById(R.id.editor_false_lay);
			holder.editor_true_lay = (LinearLayout) convertView.findViewById(R.id.editor_true_lay);
			holder.cart_numCountorView = (NumCountorView) convertView.findViewById(R.id.cart_numCountorView);
			holder.editor_true_deil_lay = (LinearLayout) convertView.findViewById(R.id.editor_true_deil_lay);
			holder.editor_false_two_lay = (LinearLayout) convertView.findViewById(R.id.editor_false_two_lay);
			holder.shop_cart_three_price = (TextView) convertView.findViewById(R.id.shop_cart_three_price);
			holder.shop_cart_three_unitcd = (TextView) convertView.findViewById(R.id.shop_cart_three_unitcd);//次
			holder.shop_cart_three_num = (TextView) convertView.findViewById(R.id.shop_cart_three_num);
			holder.editor_two_deil_lay = (LinearLayout) convertView.findViewById(R.id.editor_two_deil_lay);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Recycled views keep the previous row's visibility and image, so every toggled view is
		// reset to a default here before this row's values are applied.
		holder.shop_cart_title_chekbox.setVisibility(View.VISIBLE);
		holder.shop_cart_lay_edit.setVisibility(View.VISIBLE);
		holder.onelist_purch_layou.setVisibility(View.GONE);
		holder.item_cart_top_lay.setVisibility(View.GONE);
		holder.item_cart_viewtwo_line.setVisibility(View.GONE);
		holder.item_cart_viewtwo_lay.setVisibility(View.VISIBLE);
		holder.shop_cart_two_img.setImageResource(R.drawable.drug_none_pic);

		// listBean is the same object held in MListData, so writes through either reference change
		// the stored row.
		final CartsListTwoBean listBean = MListData.get(position);
		//判断头部
		if (listBean.getONETYPE() == 1) {
			// Only the row marked ONETYPE 1 shows the header. Its edit label reads 完成 (done) while
			// the group is in edit mode and 编辑 (edit) otherwise, and its checkbox mirrors
			// TOPIsCollection, where 0 means unchecked and any other value means checked.
			holder.item_cart_top_lay.setVisibility(View.VISIBLE);
			holder.shop_cart_title_text.setText(listBean.getMercName());
			if (listBean.isEditboolen() == true) {
				holder.shop_cart_title_edit.setText("完成");
			} else {
				holder.shop_cart_title_edit.setText("编辑");
			}
			// Listeners are attached again on every bind because a recycled view can now stand for
			// a different position.
			holder.shop_cart_lay_edit.setOnClickListener(new MyEditClick(holder, position));

			if (listBean.getTOPIsCollection() == 0) {
				holder.shop_cart_title_chekbox.setChecked(false);
			} else {
				holder.shop_cart_title_chekbox.setChecked(true);
			}
			holder.shop_cart_title_chekbox.setOnClickListener(new MytitleCheckList(position));
		} else {
			holder.item_cart_top_lay.setVisibility(View.GONE);
		}
		// These are the defaults before the BuyCd switch: the second title variant is shown, the
		// spec and maker lines are hidden, and the unit suffix is empty. The cases below only
		// override what differs.
		holder.shop_cart_two_standard.setVisibility(View.INVISIBLE);
		holder.shop_cart_two_cangjia.setVisibility(View.GONE);
		holder.shop_cart_two_title_two.setVisibility(View.VISIBLE);
		holder.shop_cart_two_title.setVisibility(View.GONE);
		holder.shop_cart_two_unitcd.setVisibility(View.VISIBLE);
		holder.shop_cart_three_unitcd.setVisibility(View.INVISIBLE);

		holder.shop_cart_two_unitcd.setText("");

		holder.shop_cart_two_title.setText(listBean.getServiceName());

		holder.shop_cart_two_title_two.setText(listBean.getServiceName());
		// BuyCd picks how the item is described. 1 hides the unit suffix, 2 and 4 pick a suffix
		// from UnitCd, and 3 swaps to the first title and adds the spec (规格) and manufacturer (厂家)
		// lines. Any other value, or an unmatched UnitCd, leaves the empty suffix set above.
		switch (listBean.getBuyCd()) {


			case 1:
				holder.shop_cart_two_unitcd.setVisibility(View.GONE);
				break;
			// For BuyCd 2, UnitCd 0 to 3 map to per time, minute, hour and month suffixes, shown
			// in both the normal and the edit-mode price lines.
			case 2:
				holder.shop_cart_three_unitcd.setVisibility(View.VISIBLE);
				switch (listBean.getUnitCd()){
					case 0:
						holder.shop_cart_two_unitcd.setText("(次)");
						holder.shop_cart_three_unitcd.setText("(次)");
						break;
					case 1:
						holder.shop_cart_two_unitcd.setText("(分钟)");
						holder.shop_cart_three_unitcd.setText("(分钟)");
						break;
					case 2:
						holder.shop_cart_two_unitcd.setText("(小时)");
						holder.shop_cart_three_unitcd.setText("(小时)");
						break;
					case 3:
						holder.shop_cart_two_unitcd.setText("(月)");
						holder.shop_cart_three_unitcd.setText("(月)");
						break;
					default:
						break;
				}

				break;
			case 3:
				holder.shop_cart_two_unitcd.setVisibility(View.GONE);
				holder.shop_cart_two_title_two.setVisibility(View.GONE);
				holder.shop_cart_two_title.setVisibility(View.VISIBLE);
				holder.shop_cart_two_standard.setVisibility(View.VISIBLE);
				holder.shop_cart_two_cangjia.setVisibility(View.VISIBLE);
				holder.shop_cart_two_standard.setText("规格:" + listBean.getServiceTwo());
				holder.shop_cart_two_cangjia.setText("厂家:" + listBean.getServiceOne());

				break;
			// For BuyCd 4, UnitCd 0 to 2 map to month, quarter and year, so the same UnitCd means
			// a different unit than under BuyCd 2.
			case 4:
				holder.shop_cart_three_unitcd.setVisibility(View.VISIBLE);
				switch (listBean.getUnitCd()){
					case 0:
						holder.shop_cart_two_unitcd.setText("(月)");
						holder.shop_cart_three_unitcd.setText("(月)");
						break;
					case 1:
						holder.shop_cart_two_unitcd.setText("(季度)");
						holder.shop_cart_three_unitcd.setText("(季度)");
						break;
					case 2:
						holder.shop_cart_two_unitcd.setText("(年)");
						holder.shop_cart_three_unitcd.setText("(年)");
						break;
					default:
						break;
				}

				break;

			default:
				break;
		}

		// Price and count go to both the normal and the edit-mode line. For example, price 12.5
		// and num 3 show as "12.5" and "x3".
		holder.shop_cart_three_price.setText(listBean.getPrice() + "");
		holder.shop_cart_three_num.setText("x" + listBean.getNum());

		holder.shop_cart_two_price.setText(listBean.getPrice() + "");
		holder.shop_cart_two_num.setText("x" + listBean.getNum());
		// AddNum is reset to the stored quantity on every bind, and the counter starts from that
		// quantity.
		MListData.get(position).setAddNum(listBean.getNum());
		holder.cart_numCountorView.setInNum(listBean.getNum());
		// An empty photo path keeps the placeholder drawable; otherwise the image loader fills the
		// view.
		if (!StringUtil.isEmpty(listBean.getPhotoPath())) {
			ImageUILUtils.displayImage(listBean.getPhotoPath(), holder.shop_cart_two_img);
		} else {
			holder.shop_cart_two_img.setImageResource(R.drawable.drug_none_pic);
		}

		// IsCollection 0 means unchecked; any other value checks the row.
		if (listBean.getIsCollection() == 0) {
			holder.shop_cart_two_chekbox.setChecked(false);
		} else {
			holder.shop_cart_two_chekbox.setChecked(true);
		}
		if (listtype == 1) {
			holder.shop_cart_two_chekbox.setVisibility(View.GONE);
			holder.shop_cart_two_textv.setVisibility(View.GONE);
			holder.editor_true_lay.setVisibility(View.GONE);
			holder.editor_false_two_lay.setVisibility(View.GONE);
			holder.editor_false_lay.setVisibility(View.VISIBLE);
		} else {
			holder.cart_numCountorView.setOnNumChangeListener(new MyOnNumListener(holder, position));
			holder.shop_cart_two_chekbox.setOnClickListener(new MyChekBoxListen(position));
			holder.editor_true_deil_lay.setOnClickListener(new MyDeilOnclick(position));
			holder.editor_two_deil_lay.setOnClickListener(new MyDeilOnclick(position));
			// ValidFlag 0 replaces the checkbox with the text view, so such rows cannot be
			// selected from their own checkbox.
			if (listBean.getValidFlag() == 0) {
				holder.shop_cart_two_chekbox.setVisibility(View.GONE);
				holder.shop_cart_two_textv.setVisibility(View.VISIBLE);
			} else {
				holder.shop_cart_two_chekbox.setVisibility(View.VISIBLE);
				holder.shop_cart_two_textv.setVisibility(View.GONE);
			}
			// In edit mode a valid BuyCd 3 row gets editor_true_lay, while every other row,
			// invalid ones included, gets editor_false_two_lay. Outside edit mode only the plain
			// line shows.
			if (listBean.isEditboolen() == true) {
				holder.editor_false_lay.setVisibility(View.GONE);
				if (listBean.getBuyCd() == 3 && listBean.getValidFlag()!=0) {
					holder.editor_true_lay.setVisibility(View.VISIBLE);
					holder.editor_false_two_lay.setVisibility(View.GONE);
				} else {
					holder.editor_false_two_lay.setVisibility(View.VISIBLE);
					holder.editor_true_lay.setVisibility(View.GONE);
				}
			} else {
				holder.editor_false_two_lay.setVisibility(View.GONE);
				holder.editor_false_lay.setVisibility(View.VISIBLE);
				holder.editor_true_lay.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	//计算总价

	public void MyShopCartMoney(int position, Holder holder) {
		// Sums num times price over all rows in the same group as position. If that sum is
		// nonzero, it subtracts this row's ScoreVal and coupon amount, and adds DistPrice when
		// CarryType is 2. For example, 2 x 30.0 + 1 x 15.5 = 75.5, minus ScoreVal 5 gives 70.5,
		// which is formatted as "70.50" and split into "70" and ".50". It ends by calling
		// onCartChanged.
		double money = 0.00D;

		CartsListTwoBean listBean = MListData.get(position);
		for (int i = 0; i < MListData.size(); i++) {
			CartsListTwoBean moreListBean = MListData.get(i);
			if (moreListBean.getTWOTYPE() == listBean.getTWOTYPE()) {
				money += moreListBean.getNum() * moreListBean.getPrice();
			}
		}
		// A zero sum skips the adjustments and shows "0" and ".00" directly, because the pattern
		// below would format zero as ".00" with an empty integer part.
		if (money == 0.00D) {
			holder.cart_list_one_money.setText("0");
			holder.cart_list_two_money.setText(".00");

		} else {
			money=money-listBean.getScoreVal();
			if(listBean.getOrderCoupon()!=null){//減去價格卷
				money=money-listBean.getOrderCoupon().getAmt();
			}
			if(listBean.getCarryType()==2){
				money=money+listBean.getDistPrice();
			}

			// The pattern forces two decimals but no integer digit, so 0.5 becomes ".50" and the
			// integer text is empty. A negative result such as -3.2 becomes "-3.20" and keeps its
			// sign in the integer part "-3".
			DecimalFormat df = new DecimalFormat("###.00");
			String monStr = df.format(money);
			monStr.substring(0, monStr.indexOf("."));
			holder.cart_list_one_money.setText(monStr.substring(0, monStr.indexOf(".")));
			holder.cart_list_two_money.setText(monStr.substring(monStr.indexOf("."), monStr.length()));
		}
		myInterface.onCartChanged();
	}

	/**
	 * Toggles edit mode for the whole group of the clicked header. The clicked row's current flag
	 * decides the new value, which is written to every row sharing its TWOTYPE before all rows are
	 * redrawn.
	 */
	private class MyEditClick implements View.OnClickListener {

		Holder holder;
		int position;

		public MyEditClick(Holder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			CartsListTwoBean shoppingCartListBean = MListData.get(position);
			if (MListData.get(position).isEditboolen() == true) {
				for (int i = 0; i < MListData.size(); i++) {
					if (MListData.get(i).getTWOTYPE() == shoppingCartListBean.getTWOTYPE()) {
						MListData.get(i).setEditboolen(false);
					}
				}
			} else {
				for (int i = 0; i < MListData.size(); i++) {
					if (MListData.get(i).getTWOTYPE() == shoppingCartListBean.getTWOTYPE()) {
						MListData.get(i).setEditboolen(true);
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	private class MytitleCheckList implements View.OnClickListener {
		int position;

		public MytitleCheckList(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// vaboole becomes true if at least one row in the group has a ValidFlag other than 0.
			// A group of only invalid rows cannot be checked, and its header is forced back to 0.
			boolean vaboole = false;
			CartsListTwoBean listBean = MListData.get(position);
			for (int i = 0; i < MListData.size(); i++) {
				CartsListTwoBean moreListBean = MListData.get(i);
				if (moreListBean.getTWOTYPE() == listBean.getTWOTYPE() && moreListBean.getValidFlag() != 0) {
					vaboole = true;
				}
			}

			if (vaboole == true) {
				if (listBean.getTOPIsCollection() == 0) {
					MListData.get(position).setTOPIsCollection(1);
				} else {
					MListData.get(position).setTOPIsCollection(0);
				}
				// listBean is the stored header object, so this loop reads the TOPIsCollection
				// just toggled above and copies it to every row of the group, invalid rows
				// included.
				for (int i = 0; i < MListData.size(); i++) {
					CartsListTwoBean moreListBean = MListData.get(i);
					if (moreListBean.getTWOTYPE() == listBean.getTWOTYPE()) {
						if (listBean.getTOPIsCollection() == 1) {
							MListData.get(i).setIsCollection(1);
						} else {
							MListData.get(i).setIsCollection(0);
						}
					}
				}
			} else {
				MListData.get(position).setTOPIsCollection(0);
			}
			myInterface.onCartChanged();
			notifyDataSetChanged();
		}


	}

	/**
	 * Flips the clicked row's IsCollection, then recomputes the group header's TOPIsCollection
	 * from all rows of the group.
	 */
	private class MyChekBoxListen implements View.OnClickListener {
		int position;

		public MyChekBoxListen(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			CartsListTwoBean listBean = MListData.get(position);
			if (listBean.getIsCollection() == 0) {
				MListData.get(position).setIsCollection(1);
			} else {
				MListData.get(position).setIsCollection(0);
			}
			// allChecked stays true only if no row with ValidFlag exactly 1 is unchecked, so rows
			// with other flags are ignored. For example, one checked valid row plus one unchecked
			// row with ValidFlag 0 counts as all checked. Mpos ends as the index of the group's
			// header row, or 0 if the group has none.
			boolean allChecked = true;
			int Mpos = 0;

			for (int i = 0; i < MListData.size(); i++) {
				CartsListTwoBean moreListBean = MListData.get(i);
				if (moreListBean.getTWOTYPE() == listBean.getTWOTYPE()) {
					if (moreListBean.getONETYPE() == 1) {
						Mpos = i;
					}
					if (moreListBean.getIsCollection() == 0 && moreListBean.getValidFlag() == 1) {
						allChecked = false;
					}
				}
			}
			if (allChecked == true) {
				MListData.get(Mpos).setTOPIsCollection(1);
			} else {
				MListData.get(Mpos).setTOPIsCollection(0);
			}

			myInterface.onCartChanged();
			notifyDataSetChanged();
		}
	}

	/**
	 * Both detail layouts report action code 2 for this position, with zero for the remaining
	 * arguments.
	 */
	private class MyDeilOnclick implements View.OnClickListener {
		int position;

		public MyDeilOnclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			myInterface.ItemAddClick(2, position, 0, 0);
		}
	}

	/**
	 * Reacts to counter changes but never writes the new quantity into the row bean itself; it
	 * only clamps the counter or reports the value.
	 */
	private class MyOnNumListener implements NumCountorView.OnNumChangeListener {
		Holder holder;
		int position;

		public MyOnNumListener(Holder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onChange(int num) {

			CartsListTwoBean listBean = MListData.get(position);
			// For BuyCd 2, a nonzero value is held back and nothing is reported. A value of 1 is
			// left as is, and any other value n is pushed back to n-1, so 2 becomes 1.
			if (listBean.getBuyCd() == 2 && num !=0) {
				if (num != 1) {
					holder.cart_numCountorView.setNum(num - 1);
				} else {
					return;
				}
			} else {
				// All other cases cap the counter at 999 with a toast. A value is reported through
				// ItemAddClick action 1 only when it differs from the stored num, so 0 for a BuyCd
				// 2 row also lands here.
				if (num > 999) {
					holder.cart_numCountorView.setNum(999);
					ToastUtil.show("购买数量最大只能999");
				} else {
					if (listBean.getNum() != num) {
						myInterface.ItemAddClick(1, position, 0, num);
					}
				}
			}

		}
	}


}
