/*
 * Feeds a grid of medical-record photo tiles, each showing the image at the bean's photo path (or
 * a placeholder) and its category label. The constructor flag picks one of two modes. In
 * send-to-doctor mode every tile gets a checkbox whose taps flip that photo's isToDoctor value and
 * recompute a whole-record flag across beanlist. Otherwise a tile in delete state shows a delete
 * button that confirms and then asks the detail fragment to delete the photo; a normal tile opens
 * a category picker dialog from its label and a photo details fragment from its image. The setters
 * must run before binding and tapping, since those paths read detaildatas, beanlist,
 * medicalFileDetailFragment and recordToDoctorAdapters.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.healthrecord.HealthUserRecordActivity;
import com.valnetix.guotaiyayi.mybeans.DetailMedicalRecordListBean;
import com.valnetix.guotaiyayi.mybeans.MedicalFileDetailBean;
import com.valnetix.guotaiyayi.mybeans.PhotoTypeBean;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MedicalFileDetailFragment;
import com.valnetix.guotaiyayi.myfragments.healthrecord.MyPhoto.ItemPhotoDetailsFragment;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AddPhotoGridViewAdapter extends BaseAdapter {
    FragmentActivity activity;
    Fragment fragment;
    /**
     * Category choices shown in the picker dialog; empty until setPhotoTypedatas replaces it.
     */
    List<PhotoTypeBean> PhotoTypedatas = new ArrayList<PhotoTypeBean>();
    List<DetailMedicalRecordListBean> photoBean;
    /**
     * Every entry of the current record, scanned by Myistwoch to decide the record-level
     * send-to-doctor flag.
     */
    private List<DetailMedicalRecordListBean> beanlist;
    RecordToDoctorAdapters recordToDoctorAdapters;
    /**
     * width is the reference width the category dialog is sized from; detailposition is the index
     * into detaildatas' isToDoctor list that Myistwoch writes.
     */
    int width, detailposition;
    /**
     * typeID and typeString hold the last category confirmed in the picker, overwritten on each
     * confirm.
     */
    int typeID;
    MedicalFileDetailAdapters medicalFileDetailAdapters;
    String typeString;
    /**
     * dialog is the open category picker that the confirm listener cancels; dialog1 is the open
     * delete confirmation. Each new dialog replaces the field's earlier value.
     */
    private Dialog dialog;
    Dialog dialog1;
    /**
     * True selects send-to-doctor mode with checkboxes; false selects the delete or browse mode.
     */
    boolean detailboolean;
    MedicalFileDetailFragment medicalFileDetailFragment;
    MedicalFileDetailBean detaildatas;

    /**
     * Only this constructor stores medicalFileDetailAdapters, whose stopPlayer the label and image
     * listeners call before opening anything.
     */
    public AddPhotoGridViewAdapter(List<DetailMedicalRecordListBean> photoBean, int width, FragmentActivity activity,
                                   Fragment fragment, MedicalFileDetailAdapters medicalFileDetailAdapters, boolean detailboolean) {
        this.width = width;
        this.activity = activity;
        this.photoBean = photoBean;
        this.fragment = fragment;
        this.medicalFileDetailAdapters = medicalFileDetailAdapters;
        this.detailboolean = detailboolean;


    }

    /**
     * Leaves medicalFileDetailAdapters unset; the checkbox listener, the only one attached in
     * send-to-doctor mode, does not use it.
     */
    public AddPhotoGridViewAdapter(List<DetailMedicalRecordListBean> photoBean, int width, FragmentActivity activity,
                                   Fragment fragment, boolean detailboolean) {
        this.width = width;
        this.activity = activity;
        this.photoBean = photoBean;
        this.fragment = fragment;
        this.detailboolean = detailboolean;

    }

    public void setRecordToDoctorAdapters(RecordToDoctorAdapters recordToDoctorAdapters) {
        this.recordToDoctorAdapters = recordToDoctorAdapters;
    }

    public void setBeanlist(List<DetailMedicalRecordListBean> beanlist) {
        this.beanlist = beanlist;
    }

    public void setDetailposition(int detailposition) {
        this.detailposition = detailposition;
    }

    public void setDetaildatas(MedicalFileDetailBean detaildatas) {
        this.detaildatas = detaildatas;
    }

    public void setMedicalFileDetailFragment(MedicalFileDetailFragment medicalFileDetailFragment) {
        this.medicalFileDetailFragment = medicalFileDetailFragment;
    }

    public void setPhotoTypedatas(List<PhotoTypeBean> photoTypedatas) {
        PhotoTypedatas = photoTypedatas;
    }

    /**
     * Swapping the list does not redraw the grid; BaseAdapter needs notifyDataSetChanged
     * afterwards.
     */
    public void setPhotoBean(List<DetailMedicalRecordListBean> photoBean) {
        this.photoBean = photoBean;

    }

    @Override
    public int getCount() {
        // One tile per bean in photoBean.
        return photoBean.size();
    }

    @Override
    public Object getItem(int position) {
        return photoBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell tiles apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = null;
        // Views are inflated once and recycled; the holder stored as the tag saves repeated
        // findViewById lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.add_photo_gridview_adapter_item, parent, false);
            holder = new ViewHolder();
            holder.add_img_one = (ImageView) convertView.findViewById(R.id.add_img_one);
            holder.add_img_one_relay = (RelativeLayout) convertView.findViewById(R.id.add_img_one_relay);
            holder.img_sort_layou_one = (LinearLayout) convertView.findViewById(R.id.img_sort_layou_one);
            holder.delete_button_one_lay = (LinearLayout) convertView.findViewById(R.id.delete_button_one_lay);
            holder.img_sort_text_one = (TextView) convertView.findViewById(R.id.img_sort_text_one);
            holder.upload_photo_one_checkBox = (CheckBox) convertView.findViewById(R.id.upload_photo_checkBox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view still carries the previous tile's image, label and delete button, so
        // each bind resets them to the defaults first.
        holder.add_img_one.setImageResource(R.drawable.knowledge_pic);
        holder.img_sort_text_one.setText("未分类");
        holder.delete_button_one_lay.setVisibility(View.GONE);
        if (detailboolean) {
            holder.upload_photo_one_checkBox.setVisibility(View.VISIBLE);
            // A click listener is used rather than a checked-change listener, so the setChecked
            // calls made during binding below never toggle the bean. It is rebuilt on each bind so
            // a recycled checkbox acts on its new position.
            holder.upload_photo_one_checkBox.setOnClickListener(new MyOnCheckListenerr(detailposition, position));
        }
        if (photoBean != null) {
            DetailMedicalRecordListBean photobenben = photoBean.get(position);

            // An empty photo path falls back to the placeholder drawable.
            if (!StringUtil.isEmpty(photobenben.getPhotoPath())) {

                ImageUILUtils.displayImage(photobenben.getPhotoPath(), holder.add_img_one);

            } else {
                holder.add_img_one.setImageResource(R.drawable.knowledge_pic);
            }
            if (!StringUtil.isEmpty(photobenben.getPhotoCd())) {
                holder.img_sort_text_one.setText(photobenben.getPhotoCd());

            } else {
                holder.img_sort_text_one.setText("未分类");
            }

            if (detailboolean) {
                // Only isToDoctor equal to 1 shows as checked; any other value shows unchecked.
                if (photobenben.getIsToDoctor() == 1) {
                    holder.upload_photo_one_checkBox.setChecked(true);
                } else {
                    holder.upload_photo_one_checkBox.setChecked(false);
                }

            } else {
                // In delete state the label and image listeners are cleared, so a view recycled
                // from a normal tile cannot still open the picker or the details screen.
                if (photobenben.isDeleteTy()) {
                    holder.delete_button_one_lay.setVisibility(View.VISIBLE);
                    holder.delete_button_one_lay.setOnClickListener(new MyvideopicDelete(position));
                    holder.img_sort_layou_one.setOnClickListener(null);
                    holder.add_img_one.setOnClickListener(null);
                } else {
                    holder.delete_button_one_lay.setVisibility(View.GONE);
                    // The bean's id, not its grid position, is what MysortListener later passes on
                    // to MedicalRecordSetPhotoType.
                    holder.img_sort_layou_one.setOnClickListener(new MysortListener(photobenben.getId(), context,
                            photobenben.getPhotoCd()));

                    // detaildatas is read here while binding, so setDetaildatas must be called
                    // before normal-mode tiles are shown; its id becomes ParentId for the details
                    // screen.
                    holder.add_img_one.setOnClickListener(new PhotoDEListener(position, detaildatas.getId(),
                            photobenben, activity));
                }

            }
        }

        return convertView;
    }

    public class ViewHolder {

        public ImageView add_img_one;

        public LinearLayout img_sort_layou_one, delete_button_one_lay;

        public TextView img_sort_text_one;

        public RelativeLayout add_img_one_relay;
        public CheckBox upload_photo_one_checkBox;

    }

    /**
     * Opens the category picker for one photo, carrying the photo id and its current category
     * text.
     */
    public class MysortListener implements View.OnClickListener {
        int po;
        Context context;
        String photoCd;

        public MysortListener(int po, Context context, String photoCd) {
            this.po = po;
            this.context = context;
            this.photoCd = photoCd;

        }

        @Override
        public void onClick(View v) {

            // Stops any playback in the detail adapter before the dialog takes focus.
            medicalFileDetailAdapters.stopPlayer();
            showDialog_Layout(context, po, photoCd);
        }
    }

    /**
     * 图片分类dialog
     *
     * @param context
     * @param po
     */
    private void showDialog_Layout(Context context, int po, String photoCd) {

        // Builds the picker from the shared category list and the photo's current category, then
        // wires the confirm button to read the selection back from this same adapter.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_imgsort_layout, null);

        GridView img_sort_gridView = (GridView) contentView.findViewById(R.id.img_sort_gridView);
        LinearLayout item_queren = (LinearLayout) contentView.findViewById(R.id.item_queren);

        AddHealthReGridAdapterTWO adapter = new AddHealthReGridAdapterTWO(context, PhotoTypedatas, photoCd);
        img_sort_gridView.setAdapter(adapter);

        item_queren.setOnClickListener(new item_querenListener(po, context, adapter));
        // The dialog is seven eighths of width in integer arithmetic, for example 1080 * 7 / 8 =
        // 945.
        showDialog(context, contentView, width * 7 / 8);

    }

    /**
     * Stores the new dialog in the shared field so the confirm listener can cancel it; the height
     * wraps the content and a tap outside dismisses it.
     */
    private void showDialog(Context context, View contentView, int dialogWidth) {
        dialog = new Dialog(context, R.style.NormalDialog2);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(dialogWidth, (ViewGroup.LayoutParams.WRAP_CONTENT)));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

    }

    public class item_querenListener implements View.OnClickListener {
        int po;
        Context context;

        AddHealthReGridAdapterTWO adapter;

        public item_querenListener(int po, Context context, AddHealthReGridAdapterTWO adapter) {
            this.po = po;
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {

            // photodatas is indexed with PhotoTypedatas' size as the bound, so it must hold at
            // least as many entries.
            List<PhotoTypeBean> photodatas = adapter.getPhotoTypedatas();

            for (int i = 0; i < PhotoTypedatas.size(); i++) {

                // Every entry marked with state 1 sends its own update, in list order, and typeID
                // and typeString keep the last one. For states [0, 1, 0] one update goes out with
                // the id of entry 1; with none marked nothing is sent and the dialog still closes.
                if (photodatas.get(i).getIsstates() == 1) {

                    typeID = PhotoTypedatas.get(i).getID();

                    typeString = PhotoTypedatas.get(i).getPhotoType();

                    medicalFileDetailFragment.MedicalRecordSetPhotoType(po, typeID);

                }
            }

            dialog.cancel();
        }

    }

    public class PhotoDEListener implements View.OnClickListener {
        DetailMedicalRecordListBean bean;
        Context context;
        int ParentId;
        FragmentActivity activity;
        int po;

        public PhotoDEListener(int po, int ParentId, DetailMedicalRecordListBean bean, FragmentActivity activity) {
            this.bean = bean;
            this.ParentId = ParentId;
            this.activity = activity;
            this.po = po;
        }

        @Override
        public void onClick(View v) {
            medicalFileDetailAdapters.stopPlayer();
            // The cast requires the hosting activity to be a HealthUserRecordActivity; any other
            // activity throws ClassCastException here.
            HealthUserRecordActivity c = (HealthUserRecordActivity) activity;
            ItemPhotoDetailsFragment f = new ItemPhotoDetailsFragment();
            Bundle b = new Bundle();
            // These argument keys have to match the names ItemPhotoDetailsFragment reads; po is
            // the grid position and ParentId the record id.
            b.putString("PhotoType", bean.getPhotoCd());
            b.putString("SelectPath", bean.getPhotoPath());
            b.putInt("id", bean.getId());
            b.putInt("po", po);
            b.putInt("ii", 0);
            b.putBoolean("deilType", true);
            b.putInt("ParentId", ParentId);
            b.putInt("DetailType", 0);
            // Targets the fragment given to the constructor with REQUEST_PIC_Detail, so the
            // details screen can report back to it.
            f.setTargetFragment(fragment, MedicalFileDetailFragment.REQUEST_PIC_Detail);
            f.setArguments(b);
            c.showFragment(f);
        }

    }

    private class MyvideopicDelete implements View.OnClickListener {
        int position;

        public MyvideopicDelete(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            // Asks for confirmation before anything is removed.
            done("确认删除该图片吗？", position);

        }

    }

    private void done(String message, final int position) {
        dialog1 = new Dialog(activity, R.style.NormalDialog2);
        // DialogUtil inflates the confirmation layout into dialog1 and returns the view whose
        // buttons are wired below.
        View view = DialogUtil.showDialog(activity, R.layout.dialog_my_class_delete, dialog1);

        TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
        title.setText(message);

        view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog1.dismiss();
            }
        });
        view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.dismiss();
                // The id is read before the removal because removing shifts every later bean down
                // one index. It is then sent as text, for example 42 becomes "42", with the record
                // id. No notifyDataSetChanged is called here.
                int ID = photoBean.get(position).getId();
                photoBean.remove(position);
                String deletestring = ID + "";
                medicalFileDetailFragment.MedicalRecordDeleteBath(detaildatas.getId(), deletestring);

            }
        });

    }

    /**
     * Toggles one photo's send-to-doctor flag and then recomputes the flag for the whole record at
     * detailposition.
     */
    private class MyOnCheckListenerr implements View.OnClickListener {

        int position, detailposition;

        public MyOnCheckListenerr(int detailposition, int position) {
            this.position = position;
            this.detailposition = detailposition;
        }

        @Override
        public void onClick(View v) {

            // toDoctor follows the new state of the tapped photo, not the old one. It becomes the
            // starting value for the whole-record flag computed next.
            int toDoctor = 1;
            if (photoBean.get(position).getIsToDoctor() == 0) {
                photoBean.get(position).setIsToDoctor(1);
            } else {
                photoBean.get(position).setIsToDoctor(0);
                toDoctor = 0;
            }
            // The record flag is recomputed before the parent list adapter is told to redraw, so
            // it shows the new value.
            Myistwoch(beanlist, toDoctor);
            recordToDoctorAdapters.notifyDataSetChanged();

        }

        // The record counts as sent to the doctor only if every entry in it is
        public void Myistwoch(List<DetailMedicalRecordListBean> beanlist, int k) {
            // Entries with detCd 3 are judged by their photo sub-list, 4 by their video sub-list,
            // and any other code by the entry's own flag; a single 0 anywhere forces k to 0. For
            // example k = 1 with a type 3 entry holding photos [1, 0] ends as 0. An empty beanlist
            // leaves k unchanged.
            List<DetailMedicalRecordListBean> abean;
            List<DetailMedicalRecordListBean> videoBean;

            for (int j = 0; j < beanlist.size(); j++) {

                switch (beanlist.get(j).getDetCd()) {

                    case 3:
                        abean = beanlist.get(j).getPhotoBean();
                        for (int i = 0; i < abean.size(); i++) {
                            if (abean.get(i).getIsToDoctor() == 0) {
                                k = 0;
                            }
                        }

                        break;

                    case 4:

                        videoBean = beanlist.get(j).getVideoBean();
                        for (int i = 0; i < videoBean.size(); i++) {
                            if (videoBean.get(i).getIsToDoctor() == 0) {
                                k = 0;
                            }
                        }

                        break;

                    default:
                        if (beanlist.get(j).getIsToDoctor() ==0) {
                            k = 0;
                        }

                        break;

                }
            }
            // The result is written into the record's isToDoctor list, so detailposition must be a
            // valid index in that list.
            detaildatas.getIsToDoctor().set(detailposition, k);

        }
    }

}
