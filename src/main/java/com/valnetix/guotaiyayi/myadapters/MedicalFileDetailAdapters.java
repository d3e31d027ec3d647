/*
 * Lists medical-record days, one row per entry of the detail bean's datetime list, each showing a
 * formatted date over a nested MyListView with its own MedicalDetailItemAdapters. Records come
 * from getMedicalRecordList(), a LinkedHashMap keyed by the same Long values as getDatetime(), so
 * row n shows the map entry for datetime n. A day's delete mode is stored in the deleteTy flag of
 * its records, photo beans and video beans. The two button listeners set or clear that flag, and
 * getView reads it back so recycled rows show the matching button. Only the most recent item
 * adapter is kept, so its playback can be stopped when another one replaces it or when delete mode
 * starts.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DetailMedicalRecordListBean;
import com.valnetix.guotaiyayi.mybeans.MedicalFileDetailBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MedicalFileDetailFragment;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.widget.view.MyListView;
import com.valnetix.guotaiyayi.widget.view.MyMediaPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MedicalFileDetailAdapters extends BaseAdapter {
    /**
     * Handed to each nested adapter only when a row is inflated. Replacing the list later does not
     * reach item adapters that already exist.
     */
    List<PhotoTypeBean> PhotoTypedatas = new ArrayList<>();
    /**
     * Overwritten in getView with the records of the row being bound. A newly inflated row's
     * adapter first gets whatever the previous bind left here, then its own records through
     * setBeanlist further down.
     */
    List<DetailMedicalRecordListBean> beanlist = new ArrayList<>();
    private MedicalFileDetailBean detaildatas;
    private int width;
    /**
     * Like the photo types, the player is passed to nested adapters only at inflation, so
     * setPlayer affects only rows inflated after it.
     */
    private MyMediaPlayer player;
    private int DetailType;
    private Bitmap bitmap;
    private Fragment fragment;
    private Dialog dialog;
    private FragmentActivity activity;
    private MedicalFileDetailFragment medicalFileDetailFragment;
    MedicalDetailItemAdapters myitemadapters;
    public MedicalFileDetailAdapters(MedicalFileDetailBean detaildatas,int width,FragmentActivity activity,Fragment fragment){
        this.detaildatas = detaildatas;
        this.width = width;
        this.fragment = fragment;
        this.activity=activity;
    }
    public void setPlayer(MyMediaPlayer player){
        this.player = player;
    }
    public MyMediaPlayer getPlayer(){
        return player;
    }
    /**
     * The outgoing adapter's playback is stopped only when a different adapter, or null, takes its
     * place. Registering the same adapter again leaves playback running.
     */
    public void setMyitemadapters(MedicalDetailItemAdapters myitemadapters){
        if(this.myitemadapters!= null && myitemadapters != this.myitemadapters) {
            this.myitemadapters.stopPlayer();
        }
        this.myitemadapters = myitemadapters;
    }
    public void stopPlayer(){
        if(myitemadapters !=null){
            myitemadapters.stopPlayer();
        }
    }
    public void setMedicalFileDetailFragment(MedicalFileDetailFragment medicalFileDetailFragment){
        this.medicalFileDetailFragment = medicalFileDetailFragment;
    }
    public void setPhotoTypedatas(List<PhotoTypeBean> photoTypedatas) {
        PhotoTypedatas = photoTypedatas;
    }

    public void setDetaildatas(MedicalFileDetailBean detaildatas) {
        this.detaildatas = detaildatas;
    }
    public void setDetailType(int detailType) {
        DetailType = detailType;
    }
    @Override
    public int getCount() {
        // Returns 0 when either the detail bean or its record map is missing, so the list stays
        // empty instead of throwing.
        return detaildatas!=null && detaildatas.getMedicalRecordList()!=null?detaildatas.getMedicalRecordList().size():0;
    }


    @Override
    public Object getItem(int position) {
        return detaildatas.getMedicalRecordList();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medice_file_deta_adapter, null);
            vh.medical_detail_item_view = (LinearLayout) convertView.findViewById(R.id.medical_detail_item_view);
            vh.medical_detail_item_name = (TextView) convertView.findViewById(R.id.medical_detail_item_name);
            vh.delete_img_button = (ImageView) convertView.findViewById(R.id.delete_img_button);
            vh.delete_ok_text_button = (TextView) convertView.findViewById(R.id.delete_ok_text_button);
            vh.medical_detail_item_listview = (MyListView) convertView.findViewById(R.id.medical_detail_item_listview);
            // Each row owns one nested adapter, created with the inflated view and reused whenever
            // that view is recycled for another day.
            vh.itemadapters = new MedicalDetailItemAdapters(detaildatas,beanlist,width,activity,fragment,this);
            vh.itemadapters.setPhotoTypedatas(PhotoTypedatas);
            vh.itemadapters.setPlayer(player);
            vh.itemadapters.setDetaildatas(detaildatas);
            vh.itemadapters.setBeanlist(beanlist);
            vh.itemadapters.setMedicalFileDetailFragment(medicalFileDetailFragment);
            vh.medical_detail_item_listview.setAdapter(vh.itemadapters);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Listeners are rebuilt on every bind so they hold the holder and position this view
        // currently shows.
        vh.delete_img_button.setOnClickListener(new MyDeleteImg(vh,position));
        vh.delete_ok_text_button.setOnClickListener(new MyDeleteOK(vh,position));
        if(detaildatas!=null){
            LinkedHashMap<Long,List<DetailMedicalRecordListBean>> MedicalRecordList= detaildatas.getMedicalRecordList();
            if(MedicalRecordList!=null){
                // Position selects the datetime key, and the key selects that day's records. A key
                // with no map entry gives null, which shows the delete image and passes null to
                // the nested adapter.
                beanlist = MedicalRecordList.get(detaildatas.getDatetime().get(position));
                // The day is in delete mode when its records carry the delete flag.
                boolean deleting = beanlist != null && !beanlist.isEmpty() && beanlist.get(0).isDeleteTy();
                vh.delete_ok_text_button.setVisibility(deleting ? View.VISIBLE : View.GONE);
                vh.delete_img_button.setVisibility(deleting ? View.GONE : View.VISIBLE);
                // The day's key is formatted as "yyyy年MM月dd日" for the header.
                String DiagDate = DateTimeUtil.format2String2(detaildatas.getDatetime().get(position),"yyyy年MM月dd日");
                vh.medical_detail_item_name.setText(DiagDate);
                vh.itemadapters.setDetaildatas(detaildatas);
                vh.itemadapters.setBeanlist(beanlist);
                // The nested list is refreshed on each bind, because a recycled row may now show a
                // different day.
                vh.itemadapters.notifyDataSetChanged();
            }
        }
        return convertView;
    }
    /**
     * Enters delete mode for one day by flagging every record of that day, plus each record's
     * photo and video beans. The nested adapter then redraws from those flags. Every record must
     * return non-null photo and video lists, or the loop throws.
     */
    private class MyDeleteImg implements View.OnClickListener{
        ViewHolder vh;
        int position;

        public MyDeleteImg(ViewHolder vh,int position){
            this.vh = vh;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Playback through the current item adapter is stopped before the rows switch into
            // delete mode.
            stopPlayer();
            vh.delete_ok_text_button.setVisibility(View.VISIBLE);
            vh.delete_img_button.setVisibility(View.GONE);
            LinkedHashMap<Long,List<DetailMedicalRecordListBean>> MedicalRecordList= detaildatas.getMedicalRecordList();
            // This local list shadows the field, so the field keeps whatever the last getView
            // stored.
            List<DetailMedicalRecordListBean> beanlist = MedicalRecordList.get(detaildatas.getDatetime().get(position ));
            for(int i = 0;i<beanlist.size();i++){
                beanlist.get(i).setDeleteTy(true);
                List<DetailMedicalRecordListBean> photobean = beanlist.get(i).getPhotoBean();
                for(int j =0;j<photobean.size();j++){
                    photobean.get(j).setDeleteTy(true);
                }
                List<DetailMedicalRecordListBean> videobean = beanlist.get(i).getVideoBean();
                for(int h=0;h<videobean.size();h++){
                    videobean.get(h).setDeleteTy(true);
                }
            }
            vh.itemadapters.setDetaildatas(detaildatas);
            vh.itemadapters.setBeanlist(beanlist);
            vh.itemadapters.notifyDataSetChanged();
        }
    }
    /**
     * Leaves delete mode for one day by clearing the same flags MyDeleteImg sets, on the records
     * and their photo and video beans. Nothing is removed here, and playback is not stopped.
     */
    private class MyDeleteOK implements View.OnClickListener{
        ViewHolder vh;
        int position;
        public MyDeleteOK(ViewHolder vh,int position){
            this.vh = vh;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            vh.delete_ok_text_button.setVisibility(View.GONE);
            vh.delete_img_button.setVisibility(View.VISIBLE);
            LinkedHashMap<Long,List<DetailMedicalRecordListBean>> MedicalRecordList= detaildatas.getMedicalRecordList();
            List<DetailMedicalRecordListBean> beanlist = MedicalRecordList.get(detaildatas.getDatetime().get(position ));
            for(int i = 0;i<beanlist.size();i++){
                beanlist.get(i).setDeleteTy(false);
                List<DetailMedicalRecordListBean> photobean = beanlist.get(i).getPhotoBean();
                for(int j =0;j<photobean.size();j++){
                    photobean.get(j).setDeleteTy(false);
                }
                List<DetailMedicalRecordListBean> videobean = beanlist.get(i).getVideoBean();
                for(int h=0;h<videobean.size();h++){
                    videobean.get(h).setDeleteTy(false);
                }
            }
            vh.itemadapters.setDetaildatas(detaildatas);
            vh.itemadapters.setBeanlist(beanlist);
            vh.itemadapters.notifyDataSetChanged();
        }
    }
    /**
     * Views of one day row plus the nested adapter bound to that row's MyListView. The holder and
     * adapter travel together when the view is recycled.
     */
    class ViewHolder{
        public LinearLayout medical_detail_item_view;
        public TextView medical_detail_item_name;
        public MyListView medical_detail_item_listview;
        public ImageView delete_img_button;
        public TextView delete_ok_text_button;
        public FrameLayout chatting_voice_play_content;
        public TextView chatting_voice_play_anim_tv;
        MedicalDetailItemAdapters itemadapters;
    }
}
