/*
 * Backs a grid of toggleable options, where each KangHuGviewBean supplies a label and an istype
 * flag and 1 means checked. A click on either the checkbox or its surrounding layout flips the
 * flag on the bean itself, then calls notifyDataSetChanged. getView then redraws every checkbox
 * from the beans, so the selection lives in the list the caller passed in and can be read back
 * from it.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.KangHuGviewBean;

import java.util.ArrayList;
import java.util.List;

public class KangHuGviewAdapter extends  BaseAdapter {
    Context context;
    /**
     * Replaced wholesale by the constructor and by setKangHuGviewBeen. Neither refreshes the grid,
     * so the caller must call notifyDataSetChanged after swapping lists.
     */
    List<KangHuGviewBean> kangHuGviewBeen = new ArrayList<>();
    public  KangHuGviewAdapter(Context c,List<KangHuGviewBean> kangHuGviewBeen){
        this.kangHuGviewBeen = kangHuGviewBeen;
        this.context = c;
    }

    public void setKangHuGviewBeen(List<KangHuGviewBean> kangHuGviewBeen) {
        this.kangHuGviewBeen = kangHuGviewBeen;
    }

    @Override
    public int getCount() {
        return kangHuGviewBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return kangHuGviewBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = null;
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.kang_hu_griew_adapter, null);
            vh.kanghu_check_btn = (CheckBox) view.findViewById(R.id.kanghu_check_btn);
            vh.kanghu_text=(TextView)view.findViewById(R.id.kanghu_text);
            vh.kanghu_check_lay=(LinearLayout) view.findViewById(R.id.kanghu_check_lay);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        if(kangHuGviewBeen!=null){
            KangHuGviewBean bean =kangHuGviewBeen.get(position);
            vh.kanghu_text.setText(bean.getTyepName());
            // Only 1 counts as checked. Any other value, such as 0 or 2, shows unchecked, and a
            // click turns it into 1.
            if(bean.getIstype()==1){
                vh.kanghu_check_btn.setChecked(true);
            }else{
                vh.kanghu_check_btn.setChecked(false);
            }
            // Both listeners get the position of this binding, so tapping the label area toggles
            // the same bean as tapping the box.
            vh.kanghu_check_btn.setOnClickListener(new MyCheckKListener(position));
            vh.kanghu_check_lay.setOnClickListener(new MyCheckKListener(position));
        }
        return view;
    }

    /**
     * Looks up the bean by position when clicked, reading the list field at that moment, so it
     * follows a list swapped in through setKangHuGviewBeen.
     */
    private class MyCheckKListener implements View.OnClickListener{
        int position;
        public MyCheckKListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            KangHuGviewBean bean =kangHuGviewBeen.get(position);
            if(bean.getIstype()==1){
                bean.setIstype(0);
            }else{
                bean.setIstype(1);
            }
            // Rebinding calls setChecked from the flag, so the CheckBox's own toggle state is
            // always overwritten by the bean's value.
            KangHuGviewAdapter.this.notifyDataSetChanged();
        }
    }

    class ViewHolder {
        CheckBox kanghu_check_btn;
        TextView kanghu_text;
        LinearLayout kanghu_check_lay;
    }

}
