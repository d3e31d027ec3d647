/*
 * Binds a list of medication record beans to rows that show photos, drug name, dose, symptom and
 * the time the drug was taken, and lets the user tick rows for deletion. The host supplies a
 * MyInterface listener. A tap on a row body goes to listonItemClick with the position. A checkbox
 * click flips that bean's isSelected flag between 0 and 1, then calls onSelectionChanged. The
 * public Deletbool flag, also set through setDeletbool, is read on each getView to decide whether
 * the checkbox areas show. getDatas returns the same list reference the constructor received, so
 * the host sees the toggled flags there.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DrugDeListRecordBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyInterface;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.StartCustomTextView;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.MyGridView;

import java.util.List;

public class DrugListRecordAdapter extends BaseAdapter {

    private List<DrugDeListRecordBean> datas = null;
    private MyInterface listener;
    /**
     * Read only while a row is bound, so a change takes effect only when rows go through getView
     * again.
     */
    public boolean Deletbool = false;

    public DrugListRecordAdapter(List<DrugDeListRecordBean> s, MyInterface listener) {
        datas = s;
        this.listener = listener;
    }

    public void setDeletbool(boolean deletbool) {
        Deletbool = deletbool;
    }

    public List<DrugDeListRecordBean> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot in the list, not the record in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // Final copy of position so the anonymous click listener below can capture it.
        final int ip = position;
        Context ct = parent.getContext();
        // 如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ct).inflate(R.layout.item_drug_liat_record, null, false);
            holder.item_show_health_record = (RelativeLayout) convertView.findViewById(R.id.item_show_health_record);
            holder.item_record_detec_rad_lay = (LinearLayout) convertView.findViewById(R.id.item_record_detec_rad_lay);
            holder.record_item_layout = (LinearLayout) convertView.findViewById(R.id.record_item_layout);
            holder.record_item_admission = (TextView) convertView.findViewById(R.id.record_item_admission);
            holder.record_item_tiem = (TextView) convertView.findViewById(R.id.record_item_tiem);
            holder.record_item_img = (ImageView) convertView.findViewById(R.id.record_item_img);
            holder.item_record_detec_rad = (CheckBox) convertView.findViewById(R.id.item_record_detec_rad);
            holder.item_durg_gridView = (MyGridView) convertView.findViewById(R.id.item_durg_gridView);
            holder.record_item_diagnosed = (TextView) convertView.findViewById(R.id.record_item_diagnosed);
            holder.durg_symptom_text = (StartCustomTextView) convertView.findViewById(R.id.durg_symptom_text);
            holder.item_pho_layout = (LinearLayout) convertView.findViewById(R.id.item_pho_layout);
            holder.durg_symptom_layout = (LinearLayout) convertView.findViewById(R.id.durg_symptom_layout);
            holder.item_diagnosed_layout = (LinearLayout) convertView.findViewById(R.id.item_diagnosed_layout);
            holder.item_name_layout = (LinearLayout) convertView.findViewById(R.id.item_name_layout);
            holder.item_detec_rad_two = (CheckBox) convertView.findViewById(R.id.item_detec_rad_two);
            holder.item_detec_rad_lay_two = (LinearLayout) convertView.findViewById(R.id.item_detec_rad_lay_two);
            // Storing the holder in the tag lets a recycled convertView skip all the findViewById
            // lookups in the else branch.
            convertView.setTag(holder);
        } else {
            // 如果缓存convertView不为空，则可以根据tag找到View
            holder = (ViewHolder) convertView.getTag();

        }
        if (datas != null) {

            DrugDeListRecordBean drugBean = (DrugDeListRecordBean) getItem(position);
            // The grid gets a new photo adapter on every bind, so a recycled row never keeps the
            // previous record's photos; with a null or empty photo list the whole photo block is
            // hidden instead.
            if (drugBean.getPhotoBeen() != null && drugBean.getPhotoBeen().size() > 0) {
                holder.item_pho_layout.setVisibility(View.VISIBLE);
                ApplyBFHelpPhotoAdapter recordphoadpter = new ApplyBFHelpPhotoAdapter(ct, drugBean.getPhotoBeen());
                recordphoadpter.setGoitempo(1);
                holder.item_durg_gridView.setAdapter(recordphoadpter);
            } else {
                holder.item_pho_layout.setVisibility(View.GONE);
            }

            //健康记录删除按钮是否显示
            if (Deletbool) {
                holder.item_record_detec_rad_lay.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(drugBean.getDrugname())) {
                    holder.item_detec_rad_lay_two.setVisibility(View.VISIBLE);
                } else {
                    holder.item_detec_rad_lay_two.setVisibility(View.GONE);
                }
            } else {
                holder.item_record_detec_rad_lay.setVisibility(View.GONE);
                holder.item_detec_rad_lay_two.setVisibility(View.GONE);
            }
            //删除按钮是否选中
            if (drugBean.getIsSelected() == 1) {
                holder.item_record_detec_rad.setChecked(true);
                holder.item_detec_rad_two.setChecked(true);
            } else {
                holder.item_record_detec_rad.setChecked(false);
                holder.item_detec_rad_two.setChecked(false);
            }
            //删除健康记录时选中的ID设置
            holder.item_record_detec_rad.setId(drugBean.getId());
            holder.item_record_detec_rad.setOnClickListener(new MyCheckListener(position));
            holder.item_detec_rad_two.setId(drugBean.getId());
            holder.item_detec_rad_two.setOnClickListener(new MyCheckListener(position));

            //跳转单个健康记录详情
            holder.item_show_health_record.setVisibility(View.VISIBLE);
            // A tap on the row body reports only the position; the host looks the record up
            // itself.
            holder.item_show_health_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.listonItemClick(ip);
                }
            });

            //显示药品名称
            if (StringUtil.isEmpty(drugBean.getDrugname())) {
                holder.item_name_layout.setVisibility(View.GONE);
            } else {
                holder.record_item_admission.setText(drugBean.getDrugname());
                holder.item_name_layout.setVisibility(View.VISIBLE);
                holder.item_detec_rad_lay_two.setVisibility(View.GONE);
            }
            //显示药品剂量
            if (StringUtil.isEmpty(drugBean.getDrugdose())) {
                holder.item_diagnosed_layout.setVisibility(View.GONE);
            } else {
                holder.record_item_diagnosed.setText(drugBean.getDrugdose());
                holder.item_diagnosed_layout.setVisibility(View.VISIBLE);
            }
            //显示服药症状
            if (StringUtil.isEmpty(drugBean.getSymptom())) {
                holder.durg_symptom_layout.setVisibility(View.GONE);
            } else {
                // Symptom text is passed through StringUtil.fullToHalf before display; the empty
                // check above keeps empty symptoms from reaching it.
                String text = StringUtil.fullToHalf(drugBean.getSymptom());
                holder.durg_symptom_text.setText(text);
                holder.durg_symptom_layout.setVisibility(View.VISIBLE);
            }


            // The take time is shown to the minute as year-month-day hour:minute, using the
            // pattern given here.
            String DiagDate = DateTimeUtil.format2String2(drugBean.getTaketime(), "yyyy-MM-dd HH:mm");
            holder.record_item_tiem.setText(DiagDate);
        }
        // 返回渲染后的布局
        return convertView;
    }

    /**
     * Caches the child views of one row so rebinding a recycled view needs no lookups.
     */
    class ViewHolder {
        public RelativeLayout item_show_health_record;
        public LinearLayout item_record_detec_rad_lay;
        public LinearLayout record_item_layout;
        public LinearLayout item_pho_layout;
        public LinearLayout durg_symptom_layout;
        public LinearLayout item_name_layout;
        public LinearLayout item_diagnosed_layout;
        public LinearLayout item_detec_rad_lay_two;
        public TextView record_item_admission;
        public TextView record_item_tiem;
        public ImageView record_item_img;
        public CheckBox item_record_detec_rad;
        public CheckBox item_detec_rad_two;
        public MyGridView item_durg_gridView;
        public TextView record_item_diagnosed;
        public StartCustomTextView durg_symptom_text;
    }

    //健康记录删除设置否选中
    public class MyCheckListener implements View.OnClickListener {
        /**
         * Position captured at bind time; because every bind attaches a new listener, it refers to
         * the record the row currently shows.
         */
        int position;

        public MyCheckListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if (datas.get(position).getIsSelected() == 1) {
                datas.get(position).setIsSelected(0);
            } else {
                datas.get(position).setIsSelected(1);
            }
            listener.onSelectionChanged();
        }
    }
}
