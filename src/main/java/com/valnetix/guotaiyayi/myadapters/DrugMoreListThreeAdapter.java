/*
 * Purchase list adapter in which each row shows drug, maker, spec, price and photo, plus a
 * NumCountorView quantity stepper and a card text taken from PurchaseDrugBean. setPurchaseDrugBean
 * must be called before any row is bound, because getView reads the card text from that bean.
 * setPurchaseDrugFragment must be called before the user changes a quantity. A quantity change
 * flows from the stepper to MyOnNumListener, which stores it on the bean and calls
 * purchaseDrugFragment.showmoney(1); values above 99 are capped. setDrugMoreListBeans swaps the
 * list reference, and getDrugMoreListBeans returns it with the quantities entered.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DrugMoreListBean;
import com.valnetix.guotaiyayi.mybeans.PurchaseDrugBean;
import com.valnetix.guotaiyayi.myfragments.deliverydrug.PurchaseDrugFragment;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.NumCountorView;

import java.util.List;

public class DrugMoreListThreeAdapter extends BaseAdapter {
    Context context;
    List<DrugMoreListBean> drugMoreListBeans;
    PurchaseDrugBean purchaseDrugBean;
    PurchaseDrugFragment purchaseDrugFragment;

    public DrugMoreListThreeAdapter(Context context, List<DrugMoreListBean> drugMoreListBeans) {
        this.context = context;
        this.drugMoreListBeans = drugMoreListBeans;
    }

    public void setPurchaseDrugBean(PurchaseDrugBean purchaseDrugBean) {

        this.purchaseDrugBean = purchaseDrugBean;
    }

    public void setPurchaseDrugFragment(PurchaseDrugFragment purchaseDrugFragment) {
        this.purchaseDrugFragment = purchaseDrugFragment;
    }

    public List<DrugMoreListBean> getDrugMoreListBeans() {
        return drugMoreListBeans;
    }

    public void setDrugMoreListBeans(List<DrugMoreListBean> drugMoreListBeans) {
        this.drugMoreListBeans = drugMoreListBeans;
    }

    @Override
    public int getCount() {
        return drugMoreListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return drugMoreListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // A new row is inflated on every call and convertView is ignored, so each row gets its own
        // holder and listener.
        View inflate = LayoutInflater.from(context).inflate(R.layout.drug_more_list_adapter, null);
        holder.drug_mo_item_title = (TextView) inflate.findViewById(R.id.drug_mo_item_title);
        holder.drug_mo_item_vender = (TextView) inflate.findViewById(R.id.drug_mo_item_vender);
        holder.drug_mo_item_drugstore = (TextView) inflate.findViewById(R.id.drug_mo_item_drugstore);
        holder.drug_mo_item_norms = (TextView) inflate.findViewById(R.id.drug_mo_item_norms);
        holder.drug_mo_item_num = (TextView) inflate.findViewById(R.id.drug_mo_item_num);
        holder.drug_mo_item_img = (ImageView) inflate.findViewById(R.id.drug_mo_item_img);
        holder.drug_mo_item_numlay = (LinearLayout) inflate.findViewById(R.id.drug_mo_item_numlay);
        holder.three_adap_lay_num = (LinearLayout) inflate.findViewById(R.id.three_adap_lay_num);
        holder.purchase_drug_item_num = (NumCountorView) inflate.findViewById(R.id.purchase_drug_item_num);
        holder.text_cardadv = (TextView) inflate.findViewById(R.id.text_cardadv);
        inflate.setTag(holder);
        Holder inflateholder = (Holder) inflate.getTag();
        // This layout is also inflated by DrugMoreListAdapter, which hides some of these parts by
        // mode; here the quantity block, pharmacy line and price block are set visible on each row
        // before filling.
        inflateholder.three_adap_lay_num.setVisibility(View.VISIBLE);
        inflateholder.drug_mo_item_drugstore.setVisibility(View.VISIBLE);
        inflateholder.drug_mo_item_numlay.setVisibility(View.VISIBLE);
        if (drugMoreListBeans.size() > 0) {
            DrugMoreListBean drugMoreListBean = drugMoreListBeans.get(position);
            inflateholder.drug_mo_item_title.setText(drugMoreListBean.getDrugName());
            inflateholder.drug_mo_item_vender.setText("厂家：" + drugMoreListBean.getFactName());
            inflateholder.drug_mo_item_norms.setText("规格:" + drugMoreListBean.getStandard());
            if (StringUtil.isEmpty(drugMoreListBean.getPharName())) {
                inflateholder.drug_mo_item_drugstore.setVisibility(View.GONE);
            } else {
                inflateholder.drug_mo_item_drugstore.setVisibility(View.GONE);
            }
            inflateholder.drug_mo_item_drugstore.setText(drugMoreListBean.getPharName());
            // Concatenating with an empty string turns the price into text in Java's default
            // string form for its type.
            inflateholder.drug_mo_item_num.setText(drugMoreListBean.getPrice() + "");
            if (!StringUtil.isEmpty(drugMoreListBean.getPhotoPath())) {
                ImageUILUtils.displayImage(drugMoreListBean.getPhotoPath(), inflateholder.drug_mo_item_img);
            }

            // The stepper starts from the quantity stored on the bean, so a row built again shows
            // the count the user already chose.
            inflateholder.purchase_drug_item_num.setNum(drugMoreListBean.getNum());

            // The listener keeps this row's holder and position, so it can reset this row's
            // stepper and update the matching bean.
            inflateholder.purchase_drug_item_num.setOnNumChangeListener(new MyOnNumListener(inflateholder,position));

            // Read on every filled row, so purchaseDrugBean must already be set.
            inflateholder.text_cardadv.setText(purchaseDrugBean.getCardAdv());

        }

        return inflate;
    }

    /**
     * Connects one row's stepper to its bean and to the fragment that recomputes the total.
     */
    private class MyOnNumListener implements NumCountorView.OnNumChangeListener {
        Holder holder;
        int position;

        public MyOnNumListener(Holder holder,int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onChange(int num) {
            DrugMoreListBean bean = drugMoreListBeans.get(position);
            // Above 99 the stepper is pushed back to 99 and a toast is shown, and nothing is
            // stored. For example, stepping from 99 to 100 leaves the bean at 99.
            if (num > 99) {
                holder.purchase_drug_item_num.setNum(99);
                ToastUtil.show("购买数量最大只能99");
            } else {
                // Only a value different from the stored one is saved and triggers showmoney(1);
                // repeating the stored value does neither. bean and
                // drugMoreListBeans.get(position) are the same object.
                if (bean.getNum() != num) {
                    drugMoreListBeans.get(position).setNum(num);

                    purchaseDrugFragment.showmoney(1);
                }
            }
        }
    }


    /**
     * Row views for one inflated item; each getView makes a fresh one.
     */
    class Holder {
        TextView drug_mo_item_title;
        TextView drug_mo_item_vender;
        TextView drug_mo_item_drugstore;
        TextView drug_mo_item_norms;
        TextView drug_mo_item_num;
        ImageView drug_mo_item_img;
        LinearLayout drug_mo_item_numlay;
        LinearLayout three_adap_lay_num;
        NumCountorView purchase_drug_item_num;
        TextView text_cardadv;
    }
}
