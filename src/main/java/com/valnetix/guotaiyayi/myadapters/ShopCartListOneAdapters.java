/*
 * Shows a shopping cart grouped by merchant: each row is one ShoppingCartListBean with its own
 * nested ShopCartListTwoAdapters for the items inside it. When listtype is 1 the row becomes a
 * checkout block with remark, coupon, points, delivery and a computed total; any other value shows
 * the group checkbox and edit toggle instead. All row state lives in the beans of MListData, so
 * each click listener changes a bean and then either recomputes the total through MyShopCartMoney
 * or calls notifyDataSetChanged so getView redraws from the beans. Actions the adapter cannot
 * finish itself go to MyDrugListInterface, and purchaseShopCartBean holds the points balance that
 * every row shares.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Address;
import com.valnetix.guotaiyayi.interfaces.MyDrugListInterface;
import com.valnetix.guotaiyayi.mybeans.CartsListTwoBean;
import com.valnetix.guotaiyayi.mybeans.PurchaseShopCartBean;
import com.valnetix.guotaiyayi.mybeans.ShoppingCartListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopCartListOneAdapters extends BaseAdapter {
    Context context=null;
    List<ShoppingCartListBean>MListData=new ArrayList<ShoppingCartListBean>();
    /**
     * Passed to each nested adapter when a holder is created, and reassigned in getView to the
     * item list of the last row bound with items; each bind then calls setCartsList, so rows do
     * not rely on this initial value.
     */
    List<CartsListTwoBean>CartsList =new ArrayList<CartsListTwoBean>();
    MyDrugListInterface myInterface;
    /**
     * Compared only with 1: 1 selects checkout mode, every other value selects cart-editing mode.
     */
    int listtype =0;
    /**
     * When null, drug rows skip the distance check and keep their stored carry type.
     */
    private Address mAddress =null;//配送地址

    /**
     * Keeps the caller's list reference, so changes the listeners make to the beans are visible to
     * the caller through the same objects.
     */
    public ShopCartListOneAdapters(Context context, int listtype, List<ShoppingCartListBean> mListData,MyDrugListInterface myInterface) {
        this.context = context;
        this.listtype = listtype;
        MListData = mListData;
        this.myInterface=myInterface;
    }

    public void setPurchaseShopCartBean(PurchaseShopCartBean purchaseShopCartBean) {
        this.purchaseShopCartBean = purchaseShopCartBean;
    }

    /**
     * Shared points state for all rows; while it is null getView hides the points block and never
     * attaches MyCbJiFen, so that listener only runs after this has been set.
     */
    PurchaseShopCartBean purchaseShopCartBean;

    public void setmAddress(Address mAddress) {
        this.mAddress = mAddress;
    }

    public List<ShoppingCartListBean> getMListData() {
        return MListData;
    }

    public void setMListData(List<ShoppingCartListBean> MListData) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView =LayoutInflater.from(context).inflate(R.layout.shop_cart_list_one_adapters, null);
            holder.shop_cart_title_text=(TextView)convertView.findViewById(R.id.shop_cart_title_text);//标题名
            holder.shop_cart_title_edit=(TextView)convertView.findViewById(R.id.shop_cart_title_edit);//编辑按钮
            holder.shop_cart_list_two=(MyListView)convertView.findViewById(R.id.shop_cart_list_two);
            holder.shop_cart_lay_edit=(LinearLayout)convertView.findViewById(R.id.shop_cart_lay_edit);//编辑按钮在哪
            holder.shop_cart_title_chekbox=(CheckBox)convertView.findViewById(R.id.shop_cart_title_chekbox);
            holder.shop_cart_title_img=(ImageView)convertView.findViewById(R.id.shop_cart_title_img);
            // Each holder owns one nested adapter for the life of its view; recycling points it at
            // another row's items instead of creating a new adapter.
            holder.twoAdapters=new ShopCartListTwoAdapters(context, listtype, CartsList,myInterface);
            holder.twoAdapters.setShopCartListOneAdapters(this);//加入他的父亲类
            holder.shop_cart_list_two.setAdapter(holder.twoAdapters);
            holder.onelist_purch_layou=(LinearLayout)convertView.findViewById(R.id.onelist_purch_layou);//底部提交订单
            holder.cbJifen = (CheckBox) convertView.findViewById(R.id.cbJifen);//积分单选框
            holder.tvJifen= (TextView) convertView.findViewById(R.id.tvJifen);//可用积分
            holder.tvJifenMoney= (TextView) convertView.findViewById(R.id.tvJifenMoney);//积分金额
            holder.llJifenMoney= (LinearLayout) convertView.findViewById(R.id.llJifenMoney);//积分布局
            holder.llJifenCheck = (LinearLayout) convertView.findViewById(R.id.llJifenCheck);//积分选择布局
            // Looks up the same id as llJifenCheck, so both fields refer to one view.
            holder.shop_one_jifen_lay=(LinearLayout)convertView.findViewById(R.id.llJifenCheck);//积分选择布局
            holder.llConpon0= (LinearLayout) convertView.findViewById(R.id.llConpon0);//优惠券布局 未使用
            holder.coupHintTv=(TextView)convertView.findViewById(R.id.coupHintTv);//优惠券提示
            holder.llCoupon= (LinearLayout) convertView.findViewById(R.id.llCoupon);//优惠券布局1 已使用
            holder.shop_one_coupon_lay=(LinearLayout)convertView.findViewById(R.id.shop_one_coupon_lay);//优惠券布局1 已使用
            holder.llRemark= (LinearLayout) convertView.findViewById(R.id.llRemark);//备注信息布局
            holder.remarkHintTv=(TextView)convertView.findViewById(R.id.remarkHintTv);//备注提示
            //商品总共支付钱
            holder.cart_list_one_money=(TextView)convertView.findViewById(R.id.cart_list_one_money);//商品一共多少钱整数部分
            holder.cart_list_two_money=(TextView)convertView.findViewById(R.id.cart_list_two_money);//商品一共多少钱小数部分
            holder.drug_onelist_express=(LinearLayout)convertView.findViewById(R.id.drug_onelist_express);//配送布局
            holder.llHealthCard=(LinearLayout)convertView.findViewById(R.id.llHealthCard);//配送布局下面的健康卡布局
            holder.pur_drug_one_checkBox=(CheckBox)convertView.findViewById(R.id.pur_drug_one_checkBox);//配送
            holder.pur_drug_two_checkBox=(CheckBox)convertView.findViewById(R.id.pur_drug_two_checkBox);//自取
            holder.text_purch_Num=(TextView)convertView.findViewById(R.id.text_purch_Num);//配送的价格
            holder.selectServiceTimeLayout=(RelativeLayout)convertView.findViewById(R.id.selectServiceTimeLayout);//护理时间
            holder.serviceTimeTv=(TextView)convertView.findViewById(R.id.serviceTimeTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final  ShoppingCartListBean listBean=MListData.get(position);
        holder.shop_cart_title_text.setText(listBean.getMercName());
        //如果里面还有列表想将之也进来
        if(listBean.CartsList.size()>0){
            holder.twoAdapters.setPharposition(position);
            CartsList = listBean.CartsList;
            holder.twoAdapters.setCartsList(listBean.CartsList);
        }else{
            holder.twoAdapters.setCartsList(new ArrayList<CartsListTwoBean>());
        }
        holder.twoAdapters.notifyDataSetChanged();
        if(listBean.isEditboolen()){
            holder.shop_cart_title_edit.setText("完成");
        }else{
            holder.shop_cart_title_edit.setText("编辑");
        }
        holder.shop_cart_lay_edit.setOnClickListener(new MyEditClick(holder,position));//编辑按钮事件
        if(listBean.getIsCollection()==0){
            holder.shop_cart_title_chekbox.setChecked(false);
        }else{
            holder.shop_cart_title_chekbox.setChecked(true);
        }
        holder.shop_cart_title_chekbox.setOnClickListener(new MytitleCheckList(position));//最大的控制复选框
        // Resets the points checkbox and hides every type-specific section before the switch, so a
        // recycled view shows only the sections its own buyCd turns back on.
        holder.cbJifen.setChecked(false);
        holder.drug_onelist_express.setVisibility(View.GONE);
        holder.shop_one_jifen_lay.setVisibility(View.GONE);
        holder.shop_one_coupon_lay.setVisibility(View.GONE);
        holder.selectServiceTimeLayout.setVisibility(View.GONE);
        // Only buyCd values 1 to 4 change the layout; any other value leaves all four sections
        // hidden and the previous icon in place.
        switch (listBean.getBuyCd()){//订单类型
            case 1:
                holder.shop_cart_title_img.setImageResource(R.drawable.shopcart_yiyuan_icon);
                holder.shop_one_jifen_lay.setVisibility(View.VISIBLE);
                holder.shop_one_coupon_lay.setVisibility(View.VISIBLE);
                if(listBean.getOrderCoupon()!=null){
                    holder.coupHintTv.setText("已优惠"+listBean.getOrderCoupon().getAmt()+"元");
                }else{
                    holder.coupHintTv.setText("请选择");
                }

                //积分
                if(listtype==1 && listBean.getCartsList()!=null && listBean.getCartsList().size()>0 && purchaseShopCartBean!=null){
                    CartsListTwoBean listTwoBean=listBean.getCartsList().get(0);
                    if(purchaseShopCartBean.getLeftScore()>0 && purchaseShopCartBean.getConvRate()>0 &&
                            listTwoBean.getMaxDeduAmt()>0){
                        holder.llJifenMoney.setVisibility(View.VISIBLE);//显示积分模块
                        // The deduction is num*price*deduRate, capped by maxDeduAmt and then by
                        // the money value of the balance, leftScore*convRate. Example: num 2,
                        // price 50, deduRate 0.1 gives 10, which is within maxDeduAmt 20;
                        // leftScore 500 at convRate 0.01 is worth 5, which is less than 10, so the
                        // row shows 500 points worth 5.00.
                        if((listTwoBean.getNum()*listTwoBean.getPrice())*listTwoBean.getDeduRate()<= listTwoBean.getMaxDeduAmt()){
                            if(purchaseShopCartBean.getLeftScore()*purchaseShopCartBean.getConvRate()<(listTwoBean.getNum()*listTwoBean.getPrice())*listTwoBean.getDeduRate()){
                                holder.tvJifen.setText("可用"+((int)purchaseShopCartBean.getLeftScore())+"积分抵扣");
                                holder.tvJifenMoney.setText(""+PriceUtil.price(purchaseShopCartBean.getLeftScore()*purchaseShopCartBean.getConvRate()));
                            }else{
                                // Turns the money amount back into points by dividing by convRate
                                // and then truncating; for example 10 / 0.01 gives 1000 points.
                                holder.tvJifen.setText("可用"+((int)(((listTwoBean.getNum()*listTwoBean.getPrice())*listTwoBean.getDeduRate())/purchaseShopCartBean.getConvRate()))+"积分抵扣");
                                holder.tvJifenMoney.setText(""+PriceUtil.price((listTwoBean.getNum()*listTwoBean.getPrice())*listTwoBean.getDeduRate()));
                            }
                        }else{
                            if(purchaseShopCartBean.getLeftScore()*purchaseShopCartBean.getConvRate()<listTwoBean.getMaxDeduAmt()){
                                holder.tvJifen.setText("可用"+((int)purchaseShopCartBean.getLeftScore())+"积分抵扣");
                                holder.tvJifenMoney.setText(""+PriceUtil.price(purchaseShopCartBean.getLeftScore()*purchaseShopCartBean.getConvRate()));
                            }else{
                                holder.tvJifen.setText("可用"+((int)(listTwoBean.getMaxDeduAmt()/purchaseShopCartBean.getConvRate()))+"积分抵扣");
                                holder.tvJifenMoney.setText(""+PriceUtil.price(listTwoBean.getMaxDeduAmt()));
                            }
                        }
                        holder.cbJifen.setOnClickListener(new MyCbJiFen(position,holder,listBean));
                        Log.e("now",listBean.getScoreVal()+"积分："+position);
                        // The checkbox shows whether a deduction is already stored on the bean, so
                        // the state survives redraws.
                        if(listBean.getScoreVal()>0){
                            holder.cbJifen.setChecked(true);
                        }else{
                            holder.cbJifen.setChecked(false);
                        }
                    }else{//如果没积分就不显示积分的布局
                        holder.llJifenMoney.setVisibility(View.GONE);
                    }
                }else{//如果没有选择积分了，积分也不显示
                    holder.llJifenMoney.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.shop_cart_title_img.setImageResource(R.drawable.shopcartjiaz_icon);
                holder.selectServiceTimeLayout.setVisibility(View.VISIBLE);
                // With no day chosen, a prompt is shown; otherwise the day is joined with the time
                // from exptTime formatted as HH:mm.
                if (StringUtil.isEmpty(listBean.getDay())) {
                    holder.serviceTimeTv.setText("请选择服务时间");
                } else {
                    String tsStr = DateTimeUtil.format2String2(listBean.getExptTime(),"HH:mm");
                    holder.serviceTimeTv.setText(listBean.getDay()+" "+tsStr);
                }
                // Code 4 asks the host to pick the service time for this row.
                holder.selectServiceTimeLayout.setOnClickListener(new MyAddRemarkCheckList(4,position));

                break;
            case 3:
                holder.shop_cart_title_img.setImageResource(R.drawable.drug_shop_icon);
                holder.drug_onelist_express.setVisibility(View.VISIBLE);
                // carryType 2 checks the first box; any other value checks the second box.
                if(listBean.getCarryType()==2 ){
                    holder.pur_drug_one_checkBox.setChecked(true);
                    holder.pur_drug_two_checkBox.setChecked(false);
                }else{
                    holder.pur_drug_one_checkBox.setChecked(false);
                    holder.pur_drug_two_checkBox.setChecked(true);
                }if(listtype==1 && mAddress !=null){
                    LatLng p1LL;
                    LatLng p2LL;
                     p1LL = new LatLng(mAddress.getLatitude(), mAddress.getLongitude());
                     p2LL = new LatLng(listBean.getLat(), listBean.getLog());
                    double distance=(DistanceUtil.getDistance(p1LL, p2LL))/1000;
                    if(distance>listBean.getDistKm() ){//超出配送距离不显示配送价格
                        holder.llHealthCard.setVisibility(View.GONE);
                        MListData.get(position).setCarryType(0);
                        holder.pur_drug_one_checkBox.setChecked(true);
                        holder.pur_drug_two_checkBox.setChecked(true);
                    }else{
                        holder.llHealthCard.setVisibility(View.VISIBLE);
                        holder.text_purch_Num.setText(""+listBean.getDistPrice());
                        MListData.get(position).setCarryType(2);

                        holder.pur_drug_one_checkBox.setChecked(true);
                        holder.pur_drug_two_checkBox.setChecked(false);
                    }
                }

                // The first box selects carry type 2 and the second selects 0; MyDrugCheck stores
                // the choice and recomputes the total.
                holder.pur_drug_one_checkBox.setOnClickListener(new MyDrugCheck(holder,position,2));
                holder.pur_drug_two_checkBox.setOnClickListener(new MyDrugCheck(holder,position,0));
                break;
            case 4:
                holder.shop_cart_title_img.setImageResource(R.drawable.yanglaoyuan);
                break;
        }
        // In checkout mode the row hides its selection and edit controls and shows the footer; the
        // total is recomputed on every bind.
        if(listtype==1){//列表样式
            holder.shop_cart_title_chekbox.setVisibility(View.GONE);//选图片按钮
            holder.shop_cart_lay_edit.setVisibility(View.GONE);//编辑
            holder.onelist_purch_layou.setVisibility(View.VISIBLE);
            holder.remarkHintTv.setText(listBean.getAddRemark());
            holder.llRemark.setOnClickListener(new MyAddRemarkCheckList(1,position));
            holder.llCoupon.setOnClickListener(new MyAddRemarkCheckList(2,position));
            // Besides drawing the total, this calls onCartChanged, so the host is notified on each
            // checkout bind as well as on each click.
            MyShopCartMoney(position,holder);
        }else{
            holder.shop_cart_title_chekbox.setVisibility(View.VISIBLE);//选图片按钮
            holder.shop_cart_lay_edit.setVisibility(View.VISIBLE);//编辑
            holder.onelist_purch_layou.setVisibility(View.GONE);

        }

        return convertView;
    }
    class Holder{
        TextView shop_cart_title_text,tvJifen,tvJifenMoney,cart_list_one_money,cart_list_two_money,text_purch_Num,coupHintTv,remarkHintTv,serviceTimeTv;//商品名字,可用积分,积分金额，商品一共支付钱
        TextView shop_cart_title_edit;//编辑两个字
        ShopCartListTwoAdapters twoAdapters;//将二级列表弄进来
        MyListView shop_cart_list_two;//二级列表
        LinearLayout shop_cart_lay_edit,llJifenMoney,llCoupon,llJifenCheck,llConpon0,shop_one_jifen_lay,shop_one_coupon_lay,llHealthCard,llRemark;//编辑按钮在哪？,是否选中积分,优惠券布局,选择积分?,优惠券未使用,积分支付,支付健康卡，备注附加属性
        LinearLayout onelist_purch_layou,drug_onelist_express;//footer布局,选择配送
        CheckBox shop_cart_title_chekbox,cbJifen,pur_drug_one_checkBox,pur_drug_two_checkBox;//选择
        ImageView shop_cart_title_img;//选择的图片
        RelativeLayout selectServiceTimeLayout;//选择服务时间
    }
    //备注，优惠券,服务时间
    private class MyAddRemarkCheckList implements View.OnClickListener{
        int position,addint;
        public MyAddRemarkCheckList(int addint,int position) {
            this.position=position;
            this.addint=addint;
        }
        @Override
        public void onClick(View v) {
            myInterface.MyAddRemark(addint,position,0);
        }
    }
    //计算多少钱
    public void MyShopCartMoney(int position,Holder holder){
        double money=0;
        ShoppingCartListBean listBean=MListData.get(position);
        for(int i=0;i<listBean.getCartsList().size();i++){
               CartsListTwoBean moreListBean=listBean.getCartsList().get(i);
               money+=moreListBean.getNum()*moreListBean.getPrice();
        }
        if(money==0){
            holder.cart_list_one_money.setText("0");
            holder.cart_list_two_money.setText(".00");
        }else{
            money-=listBean.getScoreVal();
            if(listBean.getOrderCoupon()!=null){
                money-=listBean.getOrderCoupon().getAmt();
            }
            if(listBean.getCarryType()==2){
                money+=listBean.getDistPrice();
            }
            // The value is formatted with two decimals and split at the dot into the whole part
            // and the decimal part, for the two text views.
            DecimalFormat df = new DecimalFormat("0.00");
            String monStr= df.format(money);
            monStr.substring(0,monStr.indexOf("."));

            holder.cart_list_one_money.setText(monStr.substring(0,monStr.indexOf(".")));
            holder.cart_list_two_money.setText(monStr.substring(monStr.indexOf("."),monStr.length()));
        }
        myInterface.onCartChanged();
    }
    /**
     * Stores the tapped delivery choice on the bean and sets both boxes directly, because the tap
     * does not trigger a full list redraw.
     */
    private class MyDrugCheck implements View.OnClickListener{
        Holder holder;
        int position,chetype;
        public  MyDrugCheck(Holder holder,int position,int chetype){
            this.holder=holder;
            this.position=position;
            this.chetype=chetype;
        }
        @Override
        public void onClick(View v) {
            if(chetype==2){//选择配送为2
                MListData.get(position).setCarryType(2);
                holder.pur_drug_one_checkBox.setChecked(true);
                holder.pur_drug_two_checkBox.setChecked(false);
            }else{
                MListData.get(position).setCarryType(0);
                holder.pur_drug_one_checkBox.setChecked(false);
                holder.pur_drug_two_checkBox.setChecked(true);
            }
            MyShopCartMoney(position,holder);
        }
    }
    //积分选择
    private class MyCbJiFen implements View.OnClickListener{
        Holder holder;
        int position;
        ShoppingCartListBean listBean;
        public  MyCbJiFen(int position,Holder holder,ShoppingCartListBean listBean){
            this.holder=holder;
            this.listBean=listBean;
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            CartsListTwoBean listTwoBean=listBean.getCartsList().get(0);
            double LeftScoreTWO=purchaseShopCartBean.getLeftScoreTWO();
            double payJifen =0.0;
            // CheckBox toggles itself before onClick runs, so unchecked here means the user has
            // just turned points off. The stored deduction is then taken back out of LeftScoreTWO
            // and cleared from the bean.
            if(!holder.cbJifen.isChecked()){//取消扣除
                holder.cbJifen.setChecked(false);
                purchaseShopCartBean.setLeftScoreTWO(LeftScoreTWO-MListData.get(position).getScoreVal());
                MListData.get(position).setScoreVal(payJifen);
                MyShopCartMoney(position,holder);
            }else{//打开抵扣
                // The box is forced off first and only turned back on once the deduction has been
                // accepted below.
                holder.cbJifen.setChecked(false);
                // Works out the same capped amount that getView displays, as a money value rather
                // than a points count.
                if((listTwoBean.getNum()*listTwoBean.getPrice())*listTwoBean.getDeduRate()<= listTwoBean.getMaxDeduAmt()){

                    if(purchaseShopCartBean.getLeftScore()*purchaseShopCartBean.getConvRate()<(listTwoBean.getNum()*listTwoBean.getPrice())*listTwoBean.getDeduRate()){
                        payJifen =purchaseShopCartBean.getLeftScore()*purchaseShopCartBean.getConvRate();
                    }else{
                        payJifen =(listTwoBean.getNum()*listTwoBean.getPrice())*listTwoBean.getDeduRate();
                    }
                }else{
                        if(purchaseShopCartBean.getLeftScore()*purchaseShopCartBean.getConvRate()<listTwoBean.getMaxDeduAmt()){
                             payJifen =purchaseShopCartBean.getLeftScore()*purchaseShopCartBean.getConvRate();
                        }else{
                             payJifen =listTwoBean.getMaxDeduAmt();
                        }
                }
                // When a coupon is already applied, the host is asked with code 3 and the amount,
                // and the box stays unchecked until the host acts.
                if(listBean.getOrderCoupon()!=null){//有优惠券就弹窗 不然就执行下面语句
                    myInterface.MyAddRemark(3,position,payJifen);//弹窗
                }else{
                    // Rejects the deduction if the running total would pass leftScore. Example:
                    // LeftScoreTWO 3 plus payJifen 5 is 8; with leftScore 500 it is accepted,
                    // LeftScoreTWO becomes 8 and the total is redrawn.
                    if(LeftScoreTWO+payJifen>purchaseShopCartBean.getLeftScore()){
                        ToastUtil.show("您的积分已不足已抵扣");
                    }else{
                        purchaseShopCartBean.setLeftScoreTWO(LeftScoreTWO+payJifen);
                        holder.cbJifen.setChecked(true);
                        MListData.get(position).setScoreVal(payJifen);
                        MyShopCartMoney(position,holder);
                    }
                }
            }
        }
    }
    //最大的控制
    private class MytitleCheckList implements View.OnClickListener{
        int position;
        public MytitleCheckList(int position) {
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            boolean vaboole=false;
            ShoppingCartListBean listBean=MListData.get(position);
            for(int i=0;i<listBean.getCartsList().size();i++){
                CartsListTwoBean moreListBean=listBean.getCartsList().get(i);
                if(moreListBean.getValidFlag()!=0){//二级列表复选框选中状态
                    vaboole=true;
                }
            }
            if(vaboole){
                for(int i=0;i<listBean.getCartsList().size();i++){

                    if(listBean.getIsCollection()==0){
                       MListData.get(position).getCartsList().get(i).setIsCollection(1);
                    }else{
                       MListData.get(position).getCartsList().get(i).setIsCollection(0);
                    }
                }
                if(listBean.getIsCollection()==0){
                    MListData.get(position).setIsCollection(1);
                }else{
                    MListData.get(position).setIsCollection(0);
                }
            }else{
                MListData.get(position).setIsCollection(0);
            }
            myInterface.onCartChanged();
            notifyDataSetChanged();

        }
    }
    /**
     * Toggles edit mode for the group and all of its items together; the redraw then switches the
     * title label and lets the nested adapter read each item's flag.
     */
    private class MyEditClick implements View.OnClickListener {
        Holder holder;
        int position;
        public MyEditClick(Holder holder,int position) {
            this.holder=holder;
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            ShoppingCartListBean  shoppingCartListBean=MListData.get(position);
            if(MListData.get(position).isEditboolen()){//是否是编辑状态
                for(int i=0;i<shoppingCartListBean.getCartsList().size();i++){
                    MListData.get(position).getCartsList().get(i).setEditboolen(false);
                }
                MListData.get(position).setEditboolen(false);
            }else{
                for(int i=0;i<shoppingCartListBean.getCartsList().size();i++){
                    MListData.get(position).getCartsList().get(i).setEditboolen(true);
                }
                MListData.get(position).setEditboolen(true);
            }
            notifyDataSetChanged();
        }
    }
}
