/*
 * Shows drug search results as rows with name, maker, spec and photo, plus a pharmacy line and a
 * price block in some modes. The morelistInt mode, passed to the constructor and changeable
 * through setMorelistInt, is read on each getView. Mode 1 hides the pharmacy line and price block.
 * Mode 2 shows both and fills pharmacy name and price. Mode 3 shows both but fills only the price.
 * Any other value shows both and fills neither. convertView is ignored, so each call inflates and
 * fills a new row.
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
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

public class DrugMoreListAdapter extends BaseAdapter {
    Context context;
    List<DrugMoreListBean> drugMoreListBeans;
    /**
     * The default of 1 is always overwritten by the constructor argument.
     */
    private int morelistInt = 1;

    public DrugMoreListAdapter(Context context, int morelistInt, List<DrugMoreListBean> drugMoreListBeans) {
        this.morelistInt = morelistInt;
        this.context = context;
        this.drugMoreListBeans = drugMoreListBeans;
    }

    public void setMorelistInt(int morelistInt) {
        this.morelistInt = morelistInt;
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
        // A new row is inflated and looked up on every call, so nothing carries over from a
        // previously shown record.
        Holder holder = new Holder();
        View inflate = LayoutInflater.from(context).inflate(R.layout.drug_more_list_adapter, null);
        holder.drug_mo_item_title = (TextView) inflate.findViewById(R.id.drug_mo_item_title);
        holder.drug_mo_item_vender = (TextView) inflate.findViewById(R.id.drug_mo_item_vender);
        holder.drug_mo_item_drugstore = (TextView) inflate.findViewById(R.id.drug_mo_item_drugstore);
        holder.drug_mo_item_norms = (TextView) inflate.findViewById(R.id.drug_mo_item_norms);
        holder.drug_mo_item_num = (TextView) inflate.findViewById(R.id.drug_mo_item_num);
        holder.drug_mo_item_img = (ImageView) inflate.findViewById(R.id.drug_mo_item_img);
        holder.drug_mo_item_numlay = (LinearLayout) inflate.findViewById(R.id.drug_mo_item_numlay);
        inflate.setTag(holder);
        // The tag is read straight back, so inflateholder is the same object as holder.
        Holder inflateholder = (Holder) inflate.getTag();
        // Any mode other than 1 makes the pharmacy line and price block visible.
        if (morelistInt == 1) {
            inflateholder.drug_mo_item_drugstore.setVisibility(View.GONE);
            inflateholder.drug_mo_item_numlay.setVisibility(View.GONE);
        } else {
            inflateholder.drug_mo_item_drugstore.setVisibility(View.VISIBLE);
            inflateholder.drug_mo_item_numlay.setVisibility(View.VISIBLE);
        }
        // The row is filled only when the list has items; otherwise only the visibility set above
        // applies.
        if (drugMoreListBeans.size() > 0) {
            DrugMoreListBean drugMoreListBean = drugMoreListBeans.get(position);
            inflateholder.drug_mo_item_title.setText(drugMoreListBean.getDrugName());
            inflateholder.drug_mo_item_vender.setText("厂家：" + drugMoreListBean.getFactName());
            inflateholder.drug_mo_item_norms.setText("规格：" + drugMoreListBean.getStandard());
            // Mode 2 fills both the pharmacy name and the price; the price is turned into text by
            // concatenating it with an empty string.
            if (morelistInt == 2) {
                inflateholder.drug_mo_item_drugstore.setText("药店：" + drugMoreListBean.getPharName());
                inflateholder.drug_mo_item_num.setText(drugMoreListBean.getPrice() + "");
            }
            // Mode 3 fills only the price, so the pharmacy line keeps the text the layout defines.
            if (morelistInt == 3) {
                inflateholder.drug_mo_item_drugstore.setVisibility(View.VISIBLE);
                inflateholder.drug_mo_item_num.setText(drugMoreListBean.getPrice() + "");
            }
            // The image loads only for a non-empty path; otherwise the layout's own image stays,
            // and since rows are never reused no earlier photo can show.
            if (!StringUtil.isEmpty(drugMoreListBean.getPhotoPath())) {
                ImageUILUtils.displayImage(drugMoreListBean.getPhotoPath(), inflateholder.drug_mo_item_img);
            }
        }

        return inflate;
    }

    class Holder {
        TextView drug_mo_item_title;
        TextView drug_mo_item_vender;
        TextView drug_mo_item_drugstore;
        TextView drug_mo_item_norms;
        TextView drug_mo_item_num;
        ImageView drug_mo_item_img;
        LinearLayout drug_mo_item_numlay;
    }
}
