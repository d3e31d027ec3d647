/*
 * Binds one group of shopping-cart items to rows, working out each row's labels and layout from
 * the bean's buyCd, unitCd, validFlag, isCollection and editboolen values. listtype 1 gives
 * read-only order-confirmation rows. listtype 0 gives cart rows whose listeners report quantity
 * changes and taps on the two Deil layouts to MyDrugListInterface, always together with the parent
 * row index Pharposition. Checkbox taps change the beans in the shared CartsList in place and then
 * refresh both this adapter and the parent ShopCartListOneAdapters. setShopCartListOneAdapters
 * must be called before any checkbox can be tapped, because the click handler refreshes the parent
 * adapter without a check.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.interfaces.MyDrugListInterface;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NumCountorView;

import java.util.List;

/**
 * 购物车列表第二层界面
 *
 */
public class ShopCartListTwoAdapters extends BaseAdapter {
    /**
     * Index of the parent row that owns this item list. It is passed as the third argument of
     * every ItemAddClick call so the receiver knows which group the row belongs to.
     */
    int Pharposition = 0;
    int type = 0;//0为非编辑状态，1为编辑状态
    /**
     * Only read by getCount when type is not 0. getView indexes CartsList directly, so this value
     * must not exceed the list size.
     */
    int typesize = 0;//显示的数量
    int listtype = 0;//0是显示购物车商品列表，1是订单确认药品信息列表
    Context context;
    /**
     * Shared by reference, not copied. The checkbox listener and getView write into its beans, so
     * whoever passed the list sees those changes.
     */
    List<CartsListTwoBean> CartsList;
    MyDrugListInterface myInterface;
    /**
     * Set separately through setShopCartListOneAdapters, and refreshed after every checkbox
     * toggle.
     */
    ShopCartListOneAdapters shopCartListOneAdapters;

    /**
     * Only context, listtype, list and callback are taken here; type, typesize, Pharposition and
     * the parent adapter keep their defaults (0 and null) until their setters run.
     */
    public ShopCartListTwoAdapters(Context context, int listtype, List<CartsListTwoBean> CartsList, MyDrugListInterface myInterface) {
        this.context = context;
        this.listtype = listtype;
        this.CartsList = CartsList;
        this.myInterface = myInterface;
    }

    public void setTypesize(int typesize) {
        this.typesize = typesize;
    }

    public void setType(int type) {
        this.type = type;

    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the caller has to refresh
     * the view.
     */
    public void setCartsList(List<CartsListTwoBean> cartsList) {
        CartsList = cartsList;
    }

    public void setPharposition(int Pharposition) {
        this.Pharposition = Pharposition;//父类一的位置

    }

    public void setShopCartListOneAdapters(ShopCartListOneAdapters shopCartListOneAdapters) {
        this.shopCartListOneAdapters = shopCartListOneAdapters;
    }

    @Override
    public int getCount() {
        // In non-edit mode all items show; otherwise the count is typesize. Example: a list of 5
        // gives 5 rows when type is 0, but only 2 rows when type is 1 and typesize is 2.
        return type == 0 ? CartsList.size() : typesize;
    }

    @Override
    public Object getItem(int position) {
        return CartsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Only used in the log line below.
        final int childCount = parent.getChildCount();
        Log.e("now", "getView: position = " + position + ", childCount = " + childCount);
            // A new row inflates the layout and caches its child views in a Holder tag; a recycled
            // row reuses that tag, so every view state set below must be set again on each bind.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.shop_cart_list_two_adapters, null);
                holder.shop_cart_two_title = (TextView) convertView.findViewById(R.id.shop_cart_two_title);
                holder.shop_cart_two_title_two = (TextView) convertView.findViewById(R.id.shop_cart_two_title_two);
                holder.shop_cart_two_standard = (TextView) convertView.findViewById(R.id.shop_cart_two_standard);
                holder.shop_cart_two_cangjia = (TextView) convertView.findViewById(R.id.shop_cart_two_cangjia);
                holder.shop_cart_two_price = (TextView) convertView.findViewById(R.id.shop_cart_two_price);
                holder.shop_cart_two_unitcd = (TextView) convertView.findViewById(R.id.shop_cart_two_unitcd);
                holder.shop_cart_two_textv = (TextView) convertView.findViewById(R.id.shop_cart_two_textv);
                holder.shop_cart_two_num = (TextView) convertView.findViewById(R.id.shop_cart_two_num);
                holder.shop_cart_two_img = (ImageView) convertView.findViewById(R.id.shop_cart_two_img);
                holder.shop_cart_two_chekbox = (CheckBox) convertView.findViewById(R.id.shop_cart_two_chekbox);
                holder.editor_false_lay = (LinearLayout) convertView
                        .findViewById(R.id.editor_false_lay);
                holder.editor_true_lay = (LinearLayout) convertView
                        .findViewById(R.id.editor_true_lay);
                holder.cart_numCountorView = (NumCountorView) convertView.findViewById(R.id.cart_numCountorView);
                holder.editor_true_deil_lay = (LinearLayout) convertView.findViewById(R.id.editor_true_deil_lay);
                holder.editor_false_two_lay = (LinearLayout) convertView.findViewById(R.id.editor_false_two_lay);
                holder.shop_cart_three_price = (TextView) convertView.findViewById(R.id.shop_cart_three_price);
                holder.shop_cart_three_unitcd = (TextView) convertView.findViewById(R.id.shop_cart_three_unitcd);
                holder.shop_cart_three_num = (TextView) convertView.findViewById(R.id.shop_cart_three_num);
                holder.editor_two_deil_lay = (LinearLayout) convertView.findViewById(R.id.editor_two_deil_lay);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            // These defaults clear state left by a recycled row: the second title is shown,
            // specification and manufacturer are hidden, and the unit label is visible but blank.
            // The buyCd switch then changes only what differs.
            holder.shop_cart_two_standard.setVisibility(View.INVISIBLE);
            holder.shop_cart_two_cangjia.setVisibility(View.GONE);
            holder.shop_cart_two_title_two.setVisibility(View.VISIBLE);
            holder.shop_cart_two_title.setVisibility(View.GONE);
            holder.shop_cart_two_unitcd.setVisibility(View.VISIBLE);
            holder.shop_cart_two_unitcd.setText("");
            final CartsListTwoBean listBean = CartsList.get(position);
            holder.shop_cart_two_title.setText(listBean.getServiceName());
            holder.shop_cart_two_title_two.setText(listBean.getServiceName());
            // 按销售配置显示单位、规格和厂家
            switch (listBean.getBuyCd()) {
                // buyCd 1 has no unit label at all.
                case 1:
                    holder.shop_cart_two_unitcd.setVisibility(View.GONE);
                    break;
                case 2:
                    //(0-次，1-分钟，2-小时，3-月)
                    switch (listBean.getUnitCd()) {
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
                    }

                    break;
                // buyCd 3 switches to the other title view and shows specification (serviceTwo)
                // and manufacturer (serviceOne) instead of a unit.
                case 3:
                    holder.shop_cart_two_unitcd.setVisibility(View.GONE);
                    holder.shop_cart_two_title_two.setVisibility(View.GONE);
                    holder.shop_cart_two_title.setVisibility(View.VISIBLE);
                    holder.shop_cart_two_standard.setVisibility(View.VISIBLE);
                    holder.shop_cart_two_cangjia.setVisibility(View.VISIBLE);
                    holder.shop_cart_two_standard.setText("规格:" + listBean.getServiceTwo());
                    holder.shop_cart_two_cangjia.setText("厂家:" + listBean.getServiceOne());
                    break;
                // buyCd 4 writes only the first unit label, with its own month/quarter/year
                // coding. A buyCd or unitCd with no matching case leaves the blank defaults from
                // above.
                case 4:
                    //(0-月，1-季度，2-年)
                    switch (listBean.getUnitCd()) {
                        case 0:
                            holder.shop_cart_two_unitcd.setText("(月)");
                            break;
                        case 1:
                            holder.shop_cart_two_unitcd.setText("(季度)");
                            break;
                        case 2:
                            holder.shop_cart_two_unitcd.setText("(年)");
                            break;

                    }


                    break;

            }

            // Price and quantity go into both the plain and the edit layouts, so whichever one is
            // visible shows the same values.
            holder.shop_cart_three_price.setText(listBean.getPrice() + "");
            holder.shop_cart_three_num.setText("x" + listBean.getNum());
            holder.shop_cart_two_price.setText(listBean.getPrice() + "");
            holder.shop_cart_two_num.setText("x" + listBean.getNum());
            // Keeps addNum in step with num on every bind, and loads the same count into the
            // counter widget.
            CartsList.get(position).setAddNum(listBean.getNum());
            holder.cart_numCountorView.setInNum(listBean.getNum());

            if (!StringUtil.isEmpty(listBean.getPhotoPath())) {
                ImageUILUtils.displayImage(listBean.getPhotoPath(), holder.shop_cart_two_img);
            } else {
                holder.shop_cart_two_img.setImageResource(R.drawable.drug_none_pic);
            }

            // Only 0 leaves the box unchecked; any other isCollection value checks it.
            if (listBean.getIsCollection() == 0) {
                holder.shop_cart_two_chekbox.setChecked(false);
            } else {
                holder.shop_cart_two_chekbox.setChecked(true);
            }

            // Order-confirmation rows hide the checkbox, the invalid notice and both edit layouts,
            // and get no listeners, so they cannot change the cart.
            if (listtype == 1) { //1是订单确认药品信息列表
                holder.shop_cart_two_chekbox.setVisibility(View.GONE);
                holder.shop_cart_two_textv.setVisibility(View.GONE);
                holder.editor_true_lay.setVisibility(View.GONE);
                holder.editor_false_two_lay.setVisibility(View.GONE);
                holder.editor_false_lay.setVisibility(View.VISIBLE);

            } else {
                // New listeners are built on each bind so they hold this row's current position
                // and holder, not those of a row the view showed earlier.
                if (type == 0) { // 0为非编辑状态，1为编辑状态
                    holder.cart_numCountorView.setOnNumChangeListener(new MyOnNumListener(holder, position));
                    holder.shop_cart_two_chekbox.setOnClickListener(new MyChekBoxListen(position));
                    holder.editor_true_deil_lay.setOnClickListener(new MyDeilOnclick(position));
                    holder.editor_two_deil_lay.setOnClickListener(new MyDeilOnclick(position));

                } else {
                    holder.shop_cart_two_chekbox.setVisibility(View.GONE);
                }
                // validFlag 0 marks an invalid item: the checkbox is replaced by the text notice.
                // This check runs after the type branch, so it decides the final checkbox
                // visibility.
                if (listBean.getValidFlag() == 0) {
                    holder.shop_cart_two_chekbox.setVisibility(View.GONE);
                    holder.shop_cart_two_textv.setVisibility(View.VISIBLE);
                } else {
                    holder.shop_cart_two_chekbox.setVisibility(View.VISIBLE);
                    holder.shop_cart_two_textv.setVisibility(View.GONE);
                }
                // A row in per-item edit state hides the plain layout. buyCd 2 rows and invalid
                // rows get editor_false_two_lay; all other rows get editor_true_lay.
                if (listBean.isEditboolen()) {
                    holder.editor_false_lay.setVisibility(View.GONE);
                    if (listBean.getBuyCd() == 2 || listBean.getValidFlag() == 0) {
                        holder.editor_false_two_lay.setVisibility(View.VISIBLE);
                        holder.editor_true_lay.setVisibility(View.GONE);
                    } else {
                        holder.editor_true_lay.setVisibility(View.VISIBLE);
                        holder.editor_false_two_lay.setVisibility(View.GONE);
                    }

                } else {
                    holder.editor_false_two_lay.setVisibility(View.GONE);
                    holder.editor_false_lay.setVisibility(View.VISIBLE);
                    holder.editor_true_lay.setVisibility(View.GONE);

                }
            }
        return convertView;

    }


    /**
     * Reports action code 1 to ItemAddClick as 2, with the row index, the parent index and a
     * quantity of 0. What the action does is up to the interface's implementation.
     */
    private class MyDeilOnclick implements View.OnClickListener {
        int position;

        public MyDeilOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            myInterface.ItemAddClick(2, position, Pharposition, 0);
        }

    }


    /**
     * Flips isCollection between 0 and 1; any non-zero value becomes 0.
     */
    private class MyChekBoxListen implements View.OnClickListener {
        int position;

        public MyChekBoxListen(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            CartsListTwoBean listBean = CartsList.get(position);
            if (listBean.getIsCollection() == 0) {

                CartsList.get(position).setIsCollection(1);

            } else {

                CartsList.get(position).setIsCollection(0);

            }

            // The bean is updated before onCartChanged, so the callback already sees the new
            // selection. Both adapters are then refreshed so that this row and the parent row
            // redraw.
            myInterface.onCartChanged();
            notifyDataSetChanged();
            shopCartListOneAdapters.notifyDataSetChanged();

        }

    }


    /**
     * Caches the child views found once when a row is inflated, so rebinding skips findViewById.
     */
    class Holder {
        TextView shop_cart_two_title;
        TextView shop_cart_two_title_two;
        TextView shop_cart_two_standard;
        TextView shop_cart_two_cangjia;
        TextView shop_cart_two_price;
        TextView shop_cart_two_unitcd;
        TextView shop_cart_two_num;
        TextView shop_cart_two_textv;
        ImageView shop_cart_two_img;
        CheckBox shop_cart_two_chekbox;
        LinearLayout editor_true_lay;
        LinearLayout editor_false_lay;
        NumCountorView cart_numCountorView;
        LinearLayout editor_true_deil_lay;
        LinearLayout editor_false_two_lay;
        TextView shop_cart_three_price;
        TextView shop_cart_three_unitcd;
        TextView shop_cart_three_num;
        LinearLayout editor_two_deil_lay;

    }

    /**
     * Filters counter changes before they reach the interface. Only a new count in the range 0–999
     * that differs from the bean's num is reported, with action code 1.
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
            CartsListTwoBean listBean = CartsList.get(position);
            // For buyCd 2, any count other than 0 or 1 is set back by one and not reported.
            // Example: going from 1 to 2 calls setNum(1). A count of 0 falls through to the checks
            // below.
            if (listBean.getBuyCd() == 2 && num != 0) {
                if (num != 1) {
                    holder.cart_numCountorView.setNum(num - 1);
                }

            } else if (num > 999) {
                // 数量达到999，不再递增
                holder.cart_numCountorView.setNum(999);
                ToastUtil.show("购买数量最大只能999");
            } else {
                // Reports only a real change. Example: bean num 3 and counter 4 calls
                // ItemAddClick(1, position, Pharposition, 4); a counter of 3 sends nothing.
                if (listBean.getNum() != num) {
                    myInterface.ItemAddClick(1, position, Pharposition, num);
                }

            }
        }

    }
}
