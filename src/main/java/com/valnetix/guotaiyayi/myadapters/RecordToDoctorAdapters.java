/*
 * Lists a patient's medical records grouped by visit date: each row shows the date, a checkbox and
 * a nested MyListView driven by its own MedicalDetailItemAdapters, which gets this adapter as its
 * parent. Row order and content come from detaildatas: getDatetime() gives the map key for each
 * position, getMedicalRecordList() maps that key to the visit's entries, and getIsToDoctor() holds
 * one 0/1 flag per visit. Clicks go through MyOnCheckListenerr, which flips flags on the visit,
 * its entries, or single photos and videos, keeps the visit flag in line with them, then
 * refreshes. Set the photo types and the fragment before the first row is built, since rows copy
 * them only once.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DetailMedicalRecordListBean;
import com.valnetix.guotaiyayi.mybeans.MedicalFileDetailBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MedicalFileDetailFragment;
import com.valnetix.guotaiyayi.ronglianyun.view.CCPAnimImageView;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.MyListView;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RecordToDoctorAdapters extends BaseAdapter {

    /**
     * Handed to each nested adapter when its row is first built; a later setPhotoTypedatas does
     * not reach rows already built.
     */
    List<PhotoTypeBean> PhotoTypedatas = new ArrayList<PhotoTypeBean>();

    private String deletestring = null;

    private Fragment fragment;

    private int width;

    private Bitmap bitmap;

    private MedicalFileDetailBean detaildatas;

    /**
     * Reassigned in getView to the entries of the row being bound, so it holds the last bound
     * row's list; a new row builds its nested adapter with that value before rebinding it.
     */
    List<DetailMedicalRecordListBean> beanlist = new ArrayList<DetailMedicalRecordListBean>();

    private Dialog dialog;

    private FragmentActivity activity;

    private MedicalFileDetailFragment medicalFileDetailFragment;


    private int size = 0;

    public void setDeletestring(String deletestring) {
        this.deletestring = deletestring;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMedicalFileDetailFragment(
            MedicalFileDetailFragment medicalFileDetailFragment) {
        this.medicalFileDetailFragment = medicalFileDetailFragment;
    }

    public void setPhotoTypedatas(List<PhotoTypeBean> photoTypedatas) {
        PhotoTypedatas = photoTypedatas;
    }

    public void setDetaildatas(MedicalFileDetailBean detaildatas) {
        this.detaildatas = detaildatas;
    }

    public MedicalFileDetailBean getDetaildatas() {
        return detaildatas;
    }

    public RecordToDoctorAdapters(MedicalFileDetailBean detaildatas, int width,FragmentActivity activity, Fragment fragment) {
        super();
        this.detaildatas = detaildatas;
        this.width = width;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // One row per key in the record map; a null bean or null map gives an empty list.
        return detaildatas == null || detaildatas.getMedicalRecordList() == null ? 0 : detaildatas.getMedicalRecordList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole record map for any position, not one row's entries.
        return detaildatas.getMedicalRecordList();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A new row builds its nested adapter once and keeps it in the holder; recycled rows reuse
        // it, so the per-row data is pushed again further down.
        if (convertView == null) {
            Context context = parent.getContext();
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medice_file_deta_adapter, null);
            vh.medical_detail_item_view = (LinearLayout) convertView.findViewById(R.id.medical_detail_item_view);
            vh.medical_detail_item_name = (TextView) convertView.findViewById(R.id.medical_detail_item_name);
            vh.delete_img_button = (ImageView) convertView.findViewById(R.id.delete_img_button);
            vh.delete_ok_text_button = (TextView) convertView.findViewById(R.id.delete_ok_text_button);
            vh.upload_title_checkBox = (CheckBox) convertView.findViewById(R.id.upload_title_checkBox);
            vh.medical_detail_item_listview = (MyListView) convertView.findViewById(R.id.medical_detail_item_listview);
            vh.itemadapters = new MedicalDetailItemAdapters(detaildatas, beanlist, width,activity,fragment,this);
            vh.itemadapters.setPhotoTypedatas(PhotoTypedatas);
            vh.itemadapters.setDetaildatas(detaildatas);
            vh.itemadapters.setBeanlist(beanlist);
            vh.itemadapters.setMedicalFileDetailFragment(medicalFileDetailFragment);
            vh.medical_detail_item_listview.setAdapter(vh.itemadapters);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The delete button is hidden on every bind, new or recycled.
        vh.delete_img_button.setVisibility(View.GONE);

        if (detaildatas ==null){
            return convertView;
        }
        // getDatetime().get(position) is the map key for this row, so the date list and the map
        // must share order and size. For example, position 1 reads the second date, looks up that
        // visit's entries and shows the date as year, month and day.
        LinkedHashMap<Long, List<DetailMedicalRecordListBean>>  MedicalRecordList = detaildatas.getMedicalRecordList();
        if (MedicalRecordList !=null){
            beanlist = MedicalRecordList.get(detaildatas.getDatetime().get(position));
            String DiagDate = DateTimeUtil.format2String2(detaildatas.getDatetime().get(position), "yyyy年MM月dd日");
            vh.medical_detail_item_name.setText(DiagDate);//就诊时间
            vh.upload_title_checkBox.setVisibility(View.VISIBLE);
            // A fresh listener per bind with DetCd 0 makes this checkbox toggle the whole visit;
            // its null holder is never read in case 0.
            vh.upload_title_checkBox.setOnClickListener(new MyOnCheckListenerr(position, 0, null, 0,0));
            // Only a flag of 1 checks the box; any other value unchecks it, which also clears the
            // state left on a recycled row.
            if (detaildatas.getIsToDoctor().get(position) ==1){
                vh.upload_title_checkBox.setChecked(true);
            }else{
                vh.upload_title_checkBox.setChecked(false);
            }
            // The recycled nested adapter is re-pointed at this row's position and entries before
            // refreshing, otherwise it would keep showing the previous row.
            vh.itemadapters.setDetailposition(position);
            vh.itemadapters.setDetaildatas(detaildatas);
            vh.itemadapters.setBeanlist(beanlist);
            vh.itemadapters.notifyDataSetChanged();
        }

        return convertView;
    }
    /**
     * Fills the doctor fields of a holder from an entry; the photo loads only for a non-empty URL,
     * so an empty one leaves whatever image the view already had.
     */
    private void setdoctoreString(EvaviewHolder evh,DetailMedicalRecordListBean bean) {
        evh.add_doctor_name_text.setText(bean.getTechName());
        evh.add_doctor_post_text.setText(bean.getTechPost());
        evh.add_doctor_hosp_text.setText(bean.getTechHosp());
        evh.add_doctor_dept_text.setText(bean.getTechDept());
        if (!StringUtil.isEmpty(bean.getTechPhoto())) {
            ImageUILUtils.displayImage(bean.getTechPhoto(), evh.add_doctor_pic_img);
        }
    }

    /**
     * Click handler for one checkbox: position picks the visit, i the entry within it, pohotype
     * the index inside that entry's photo or video list, and DetCd what the click toggles (0
     * visit, 1 or 2 entry, 3 photo, 4 video).
     */
    private class MyOnCheckListenerr implements View.OnClickListener {

        int position;
        int i;
        EvaviewHolder evh;
        int DetCd;
        List<DetailMedicalRecordListBean> beanlist;
        int pohotype;

        public MyOnCheckListenerr(int position, int i, EvaviewHolder evh, int DetCd,int pohotype) {
            this.DetCd = DetCd;
            this.evh = evh;
            this.position = position;
            this.i = i;
            this.pohotype = pohotype;
            // The entry list is looked up when the listener is made, so it refers to the list the
            // map held at bind time.
            LinkedHashMap<Long, List<DetailMedicalRecordListBean>>  MedicalRecordList = detaildatas.getMedicalRecordList();
            beanlist = MedicalRecordList.get(detaildatas.getDatetime().get(position));
        }

        @Override
        public void onClick(View v) {
            int toDoctor = 0;
            switch (DetCd) {
                case 0:

                    // The visit flag is read before it changes, so a click inverts it: 0 selects
                    // everything, any other value clears everything.
                    if (detaildatas.getIsToDoctor().get(position) == 0) {
                        MyisChecked(beanlist, 1);
                    }else{
                        MyisChecked(beanlist, 0);
                    }
                    break;
                case 1:
                case 2:
                    toDoctor = 1;
                    if (beanlist.get(i).getIsToDoctor() == 0) {
                        beanlist.get(i).setIsToDoctor(1);
                    } else {
                        beanlist.get(i).setIsToDoctor(0);
                        toDoctor = 0;
                    }

                    Myistwoch(beanlist, toDoctor);
                    break;
                case 3://图片
                    toDoctor = 1;
                    if (beanlist.get(i).getPhotoBean().get(pohotype).getIsToDoctor() == 0) {
                        beanlist.get(i).getPhotoBean().get(pohotype).setIsToDoctor(1);
                    } else {
                        beanlist.get(i).getPhotoBean().get(pohotype).setIsToDoctor(0);
                        toDoctor = 0;
                    }

                    Myistwoch(beanlist, toDoctor);
                    break;
                case 4://视频
                    toDoctor = 1;
                    if (beanlist.get(i).getVideoBean().get(pohotype).getIsToDoctor() == 0) {
                        beanlist.get(i).getVideoBean().get(pohotype).setIsToDoctor(1);
                    } else {
                        beanlist.get(i).getVideoBean().get(pohotype).setIsToDoctor(0);
                        toDoctor = 0;
                    }
                    Myistwoch(beanlist, toDoctor);
                    break;
                default:
                    break;
            }
            // Redraws the rows so the header checkbox and the nested lists show the new flags; the
            // nested adapters get the same beans again on rebinding.
            notifyDataSetChanged();
        }

        /**
         * Recomputes the visit flag: it starts at the passed value and drops to 0 if any entry,
         * photo or video in the visit is still 0. Photo entries (DetCd 3) and video entries (DetCd
         * 4) are judged by their items only, not by their own flag. For example, turning on one
         * photo gives 1 only if every other entry, photo and video is already 1, while turning
         * anything off always yields 0. The parameter i hides the listener's field of the same
         * name.
         */
        public void Myistwoch(List<DetailMedicalRecordListBean> beanlist, int i) {

            for (int j = 0; j < beanlist.size(); j++) {
                switch (beanlist.get(j).getDetCd()) {
                    case 3:
                        List<DetailMedicalRecordListBean> abean = beanlist.get(j).getPhotoBean();
                        for (int k = 0; k < abean.size(); k++) {
                            if (abean.get(k).getIsToDoctor() == 0) {
                                i = 0;
                            }
                        }
                        break;
                    case 4:// 视频
                        List<DetailMedicalRecordListBean> videoBean = beanlist.get(j).getVideoBean();
                        for (int h = 0; h < videoBean.size(); h++) {
                            if (videoBean.get(h).getIsToDoctor() == 0) {
                                i = 0;
                            }
                        }
                        break;

                    default:
                        if (beanlist.get(j).getIsToDoctor() == 0) {
                            i = 0;
                        }
                        break;
                }
            }
            detaildatas.getIsToDoctor().set(position, i);// 将全局中的ischecked值设置成i值
        }

        /**
         * Sets the visit flag, then copies it to every entry; for photo and video entries the
         * value goes to each of their items instead of the entry itself.
         */
        public void MyisChecked(List<DetailMedicalRecordListBean> beanlist, int i) {
            detaildatas.getIsToDoctor().set(position, i);
            for (int j = 0; j < beanlist.size(); j++) {
                switch (beanlist.get(j).getDetCd()) {
                    case 3:
                        List<DetailMedicalRecordListBean> abean = beanlist.get(j).getPhotoBean();
                        for (int k = 0; k < abean.size(); k++) {
                            abean.get(k).setIsToDoctor(i);
                        }
                        break;
                    case 4:// 视频
                        List<DetailMedicalRecordListBean> videoBean = beanlist.get(j).getVideoBean();
                        for (int h = 0; h < videoBean.size(); h++) {
                            videoBean.get(h).setIsToDoctor(i);
                        }
                        break;

                    default:
                        beanlist.get(j).setIsToDoctor(i);
                        break;
                }

            }
        }

    }

    /**
     * getView fills only the last seven fields; the rest stay null in this file.
     */
    class ViewHolder {
        public TextView voice_play_time;
        public LinearLayout img_sort_layou_one;
        public LinearLayout img_sort_layou_two;
        public LinearLayout img_sort_layou_three;
        public TextView add_statement_text;
        public TextView img_sort_text_one;
        public TextView img_sort_text_two;
        public TextView img_sort_text_three;
        public LinearLayout delete_button_one_lay;
        public LinearLayout delete_button_two_lay;
        public LinearLayout delete_button_three_lay;
        public ImageView add_img_one;
        public ImageView add_img_two;
        public ImageView add_img_three;
        public RelativeLayout add_img_one_relay;
        public RelativeLayout add_img_two_relay;
        public RelativeLayout add_img_three_relay;
        public LinearLayout add_img_lay_line;
        public LinearLayout add_disease_description;
        public LinearLayout add_video_pic_description;
        public LinearLayout add_voice_description;
        public LinearLayout add_video_description;
        public RelativeLayout add_video_one_relay;
        public ImageView add_video_one;
        public RelativeLayout add_video_two_relay;
        public ImageView add_video_two;
        public LinearLayout delete_video_one_lay;
        public LinearLayout delete_video_two_lay;
        public RelativeLayout add_video_three_relay;
        public ImageView add_video_three;
        public LinearLayout delete_video_three_lay;
        MedicalDetailItemAdapters itemadapters;
        public TextView medical_detail_item_name;
        public LinearLayout medical_detail_item_view;
        public MyListView medical_detail_item_listview;
        public ImageView delete_img_button;
        public TextView delete_ok_text_button;
        public CheckBox upload_title_checkBox;
    }

    /**
     * Holder for doctor and upload widgets; in this file its fields are only read by
     * setdoctoreString, and getView passes null where the listener takes one.
     */
    class EvaviewHolder {
        public FrameLayout chatting_voice_play_content;
        public LinearLayout add_doctor_record_lay;
        public LinearLayout delete_statement_lay;
        public LinearLayout delete_voice_lay;
        public CCPAnimImageView voiceAnim;
        public RectangleImageView add_doctor_pic_img;
        public TextView chatting_voice_play_anim_tv;
        public TextView add_doctor_name_text;
        public TextView add_doctor_post_text;
        public TextView add_doctor_hosp_text;
        public TextView add_doctor_dept_text;
        public TextView add_doctor_consultation_text;
        public ImageView add_doctor_consultation_img;
        public CheckBox upload_doctor_record_checkBox;
        public CheckBox upload_statement_checkBox;
        public CheckBox upload_photo_one_checkBox;
        public CheckBox upload_photo_two_checkBox;
        public CheckBox upload_photo_three_checkBox;
        public CheckBox upload_video_one_checkBox;
        public CheckBox upload_video_two_checkBox;
        public CheckBox upload_video_three_checkBox;
        public CheckBox upload_voice_checkBox;
    }
}
