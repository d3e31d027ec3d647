/*
 * Backs a hospital-detail list whose rows are either a doctor card or a service-project card,
 * picked per item by getTopflag (2 or 4). Both kinds come from one shared layout whose blocks are
 * shown or hidden. getView reuses a row only when the item's top flag is 2 or 4; otherwise it
 * inflates a new one. It then binds the doctor or project data and resets images through
 * ImageLoader, so a reused row never keeps a stale picture. Taps on each row's four top tabs go to
 * onClick, which passes tab number 1 to 4 to the RetionHospitalDetail given through
 * setRetionHospitalDetail.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.mybeans.HospitalListTopOneAdapBen;
import com.valnetix.guotaiyayi.myfragments.RetionHospitalDetail;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.MyListView;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the four top tabs of every row it binds.
 */
public class HospitalListTopOneAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, held by reference rather
     * than copied.
     */
    private List<HospitalListTopOneAdapBen> oneAdapBens = new ArrayList<HospitalListTopOneAdapBen>();
    /**
     * Receives tab numbers from onClick; null until setRetionHospitalDetail is called, so a tab
     * tap before then throws a NullPointerException.
     */
    RetionHospitalDetail retionHospitalDetail;
    DepartmentListAdapter doctoradapterTWO=null;

    /**
     * Must be called before any row's tab can be tapped.
     */
    public void setRetionHospitalDetail(RetionHospitalDetail hospitalDetail) {
        this.retionHospitalDetail = hospitalDetail;

    }

    /**
     * 推荐服务总数
     */
    private int RecServCount;


    public void setRecServCount(int recServCount) {
        RecServCount = recServCount;
    }

    public void setCareServCount(int careServCount) {
        CareServCount = careServCount;
    }

    private int CareServCount;

    /**
     * Keeps the caller's list itself; passing null makes getCount throw.
     */
    public HospitalListTopOneAdapter(Context mContext, List<HospitalListTopOneAdapBen> oneAdapBens) {
        this.mContext = mContext;
        this.oneAdapBens=oneAdapBens;
    }
    @Override
    public int getCount() {
        return oneAdapBens.size();
    }

    @Override
    public Object getItem(int position) {
        return oneAdapBens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A convertView is reused only for items with top flag 2 or 4, and it may come from any
        // earlier row. Each case below therefore sets the visibility of all four blocks instead of
        // trusting the old state.
        if (convertView==null || (oneAdapBens.get(position).getTopflag() != 2
                && oneAdapBens.get(position).getTopflag() != 4)) {
            // A new row looks up every view once and keeps them in a ViewHold stored as the view's
            // tag, which the else branch reads back.
            viewHold=new ViewHold();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.hospital_list_top_one_adapter,null);

            viewHold.hosp_detail_top_layou_item=(LinearLayout) convertView.findViewById(R.id.hosp_detail_top_layou_item);
            viewHold.hosp_detail_list_item_two=(LinearLayout) convertView.findViewById(R.id.hosp_detail_list_item_two);

            viewHold.hosp_detail_top_one=(LinearLayout) convertView.findViewById(R.id.hosp_detail_top_one);
            viewHold.hosp_detail_top_two=(LinearLayout) convertView.findViewById(R.id.hosp_detail_top_two);
            viewHold.hosp_detail_top_three=(LinearLayout) convertView.findViewById(R.id.hosp_detail_top_three);
            viewHold.hosp_detail_top_four=(LinearLayout) convertView.findViewById(R.id.hosp_detail_top_four);

            viewHold.hosp_detail_top_text_one =(TextView) convertView.findViewById(R.id.hosp_detail_top_text_one);
            viewHold.hosp_detail_top_text_two =(TextView) convertView.findViewById(R.id.hosp_detail_top_text_two);
            viewHold.hosp_detail_top_text_three =(TextView) convertView.findViewById(R.id.hosp_detail_top_text_three);
            viewHold.hosp_detail_top_text_four =(TextView) convertView.findViewById(R.id.hosp_detail_top_text_four);

            viewHold.dept_list_one=(MyListView)convertView.findViewById(R.id.dept_list_one);
            viewHold.dept_list_two=(MyListView)convertView.findViewById(R.id.dept_list_two);

            viewHold.hosp_detail_list_item_three=(RelativeLayout)convertView.findViewById(R.id.hosp_detail_list_item_three);

            viewHold.hosp_detail_top_line_one=(LinearLayout) convertView.findViewById(R.id.hosp_detail_top_line_one);
            viewHold.hosp_detail_top_line_two=(LinearLayout) convertView.findViewById(R.id.hosp_detail_top_line_two);
            viewHold.hosp_detail_top_line_three=(LinearLayout) convertView.findViewById(R.id.hosp_detail_top_line_three);
            viewHold.hosp_detail_top_line_four=(LinearLayout) convertView.findViewById(R.id.hosp_detail_top_line_four);

            viewHold.doctor_list_img = (RectangleImageView) convertView
                    .findViewById(R.id.doctor_list_img);
            viewHold.doctor_list_fr = (RectangleImageView) convertView
                    .findViewById(R.id.doctor_list_fr);
            viewHold.offline_icon= (ImageView) convertView
                    .findViewById(R.id.offline_icon);
            //医生名字文本
            viewHold.item_text_docname = (TextView) convertView
                    .findViewById(R.id.item_text_docname);
            //科室文本
            viewHold.tv_doc_dep = (TextView) convertView
                    .findViewById(R.id.tv_doc_dep);
            //职位文本
            viewHold.tv_doc_post = (TextView) convertView
                    .findViewById(R.id.tv_doc_post);
            viewHold.doc_hos_name = (TextView) convertView
                    .findViewById(R.id.doc_hos_name);
            //医生所介绍文本
            viewHold.service_content = (TextView) convertView
                    .findViewById(R.id.service_content);
            //医生所咨询量
            viewHold.doctor_asknum_layou = (RelativeLayout) convertView
                    .findViewById(R.id.doctor_asknum_layou);

            viewHold.hosp_detail_list_item_four = (LinearLayout) convertView
                    .findViewById(R.id.hosp_detail_list_item_four);
            viewHold.llItemdesc= (LinearLayout) convertView
                    .findViewById(R.id.llItemdesc);
            viewHold.projectPhotoPathIv= (RoundAngleImageView) convertView
                    .findViewById(R.id.projectPhotoPathIv);

            viewHold.projectNameTv= (TextView) convertView
                    .findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv= (TextView) convertView
                    .findViewById(R.id.projectTargetTv);
            viewHold.projectServiceTimeTv= (TextView) convertView
                    .findViewById(R.id.projectServiceTimeTv);
            viewHold.projectPriceTv= (TextView) convertView
                    .findViewById(R.id.projectPriceTv);
            viewHold.projectActCdIv= (ImageView) convertView
                    .findViewById(R.id.projectActCdIv);
            viewHold.item_server_detail_layou= (LinearLayout) convertView
                    .findViewById(R.id.item_server_detail_layou);

            convertView.setTag(viewHold);
        }else{
            viewHold=(ViewHold)convertView.getTag();
        }

        // The item's top flag alone decided above whether the row was reused; its data is bound
        // here.
        HospitalListTopOneAdapBen bean= oneAdapBens.get(position);
        // A top flag other than 2 or 4 changes no visibility, so such a row is always freshly
        // inflated and shows the layout's own blocks and content.
        switch (bean.getTopflag()) {
        // Doctor card: only block three is visible, and the ask-count layout is hidden.
        case 2:
            viewHold.hosp_detail_top_layou_item.setVisibility(View.GONE);
            viewHold.hosp_detail_list_item_two.setVisibility(View.GONE);
            viewHold.hosp_detail_list_item_three.setVisibility(View.VISIBLE);
            viewHold.hosp_detail_list_item_four.setVisibility(View.GONE);

            viewHold.doctor_asknum_layou.setVisibility(View.GONE);
            // Any pending load into this image is cancelled before the placeholder goes in, so a
            // picture requested for an earlier item cannot land on this row later.
            ImageLoader.getInstance().cancelDisplayTask(viewHold.doctor_list_img);
            viewHold.doctor_list_img.setImageResource(R.drawable.doctor_icon);
            // Text fields are cleared first so a reused row shows nothing stale before the new
            // values are set.
            viewHold.item_text_docname.setText("");
            viewHold.tv_doc_dep.setText("");
            viewHold.tv_doc_post.setText("");
            viewHold.doc_hos_name.setText("");
            viewHold.service_content.setText("");
            DoctorGoListBen doctorGoListBen = bean.getDoctor();
            // The photo is loaded only for a non-empty path; otherwise the placeholder set above
            // stays.
            if (!StringUtil.isEmpty(doctorGoListBen.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(
                        doctorGoListBen.getPhotoPath(),
                        viewHold.doctor_list_img);
            }
            viewHold.item_text_docname.setText(doctorGoListBen
                    .getFullName());

            viewHold.tv_doc_dep.setText(doctorGoListBen.getDepName());
            viewHold.tv_doc_post.setText(doctorGoListBen.getPostName());
            viewHold.doctor_list_fr.setVisibility(View.GONE);
            viewHold.offline_icon.setVisibility(View.GONE);
            // doc_hos_name holds the ask count, not a hospital name; an ask count of 12 gives
            // "咨询量：12次".
            viewHold.doc_hos_name.setText("咨询量：" + doctorGoListBen.getAskNum()+"次");
            viewHold.service_content.setText(doctorGoListBen.getExp());
            // The department text is hidden for an empty name and shown again otherwise, because a
            // reused row may have it hidden.
            if (doctorGoListBen.getDepName().equals("")) {
                viewHold.tv_doc_dep.setVisibility(View.GONE);
            } else {
                viewHold.tv_doc_dep.setVisibility(View.VISIBLE);
            }
            break;
        // Project card: only block four is visible, and the doctor views stay hidden inside block
        // three.
        case 4:
            viewHold.hosp_detail_top_layou_item.setVisibility(View.GONE);
            viewHold.hosp_detail_list_item_two.setVisibility(View.GONE);
            viewHold.hosp_detail_list_item_three.setVisibility(View.GONE);
            viewHold.hosp_detail_list_item_four.setVisibility(View.VISIBLE);
            Project project = oneAdapBens.get(position).getService();
            viewHold.projectNameTv.setText(project.getName());

            viewHold.projectTargetTv.setText(project.getTarget());
            // Concatenating with "" passes a String; TextView.setText(int) would treat the number
            // as a resource id.
            viewHold.projectServiceTimeTv.setText(""+project.getServiceTime());
            viewHold.projectPriceTv.setText(PriceUtil.price(project.getPrice()));
            // A non-empty path starts a load. An empty one cancels any pending load for this image
            // and shows the default project picture, so a reused row never keeps the last item's
            // photo.
            if(!StringUtil.isEmpty(project.getPhotoPath())){
                ImageLoader.getInstance().displayImage(project.getPhotoPath(),viewHold.projectPhotoPathIv);

            }else{
                ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
                viewHold.projectPhotoPathIv.setImageResource(R.drawable.project_pic);
            }
            break;




    }


        // Listeners are set on every bind, new or reused, with this adapter handling all four
        // tabs.
        viewHold.hosp_detail_top_one.setOnClickListener(this);
        viewHold.hosp_detail_top_two.setOnClickListener(this);
        viewHold.hosp_detail_top_three.setOnClickListener(this);
        viewHold.hosp_detail_top_four.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
// Maps each tab id to its number 1 to 4 for showHospListTop; any other id is ignored.
switch (v.getId()){
    case R.id.hosp_detail_top_one:
        retionHospitalDetail.showHospListTop(1);
        break;
    case R.id.hosp_detail_top_two:
        retionHospitalDetail.showHospListTop(2);
        break;
    case R.id.hosp_detail_top_three:
        retionHospitalDetail.showHospListTop(3);
        break;
    case R.id.hosp_detail_top_four:
        retionHospitalDetail.showHospListTop(4);
        break;
}
    }

    /**
     * Cache for one inflated row, covering every block of the shared layout whichever kind of card
     * the row shows.
     */
    class ViewHold{

        MyListView dept_list_one;
        MyListView dept_list_two;
        LinearLayout hosp_detail_list_item_two;
        RelativeLayout hosp_detail_list_item_three;
        LinearLayout hosp_detail_top_one;
        LinearLayout hosp_detail_top_two;
        LinearLayout hosp_detail_top_three;
        LinearLayout hosp_detail_top_four;
        LinearLayout hosp_detail_top_line_one;
        LinearLayout hosp_detail_top_line_two;
        LinearLayout hosp_detail_top_line_three;
        LinearLayout hosp_detail_top_line_four;

        LinearLayout hosp_detail_top_layou_item;

        TextView hosp_detail_top_text_one;
        TextView hosp_detail_top_text_two;
        TextView hosp_detail_top_text_three;
        TextView hosp_detail_top_text_four;

        RectangleImageView doctor_list_img;
        RectangleImageView doctor_list_fr;
        ImageView  offline_icon;
        TextView item_text_docname;
        TextView tv_doc_dep;
        TextView tv_doc_post;
        TextView doc_hos_name;
        TextView service_content;
        RelativeLayout doctor_asknum_layou;

        LinearLayout hosp_detail_list_item_four;
        LinearLayout llItemdesc;
        RoundAngleImageView projectPhotoPathIv;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView projectServiceTimeTv;
        TextView projectPriceTv;
        ImageView projectActCdIv;
        ImageView moreImag;
        LinearLayout item_server_detail_layou;

        TextView moreDesc;
    }

}
