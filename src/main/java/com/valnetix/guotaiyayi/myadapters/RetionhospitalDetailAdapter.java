/*
 * Builds the rows of a list with three row kinds picked by each item's type field: 0 is a head
 * view filled from the item's info, 1 is a project row and 2 is a doctor row. getView creates or
 * reuses a ViewHolder and then fills it according to the row kind. Within the project group and
 * the doctor group, the row whose id equals the stored top id shows the group heading. The row
 * whose id equals the stored bottom id shows the expand/collapse bar. The owner sets those ids and
 * the collapsed/show-bottom flags through the setters and must refresh the list for them to take
 * effect; taps on the bar are passed out through BottomBack.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.mybeans.RetionHospitalDetailInfo;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.small.head.HospitalHeadView;

import java.util.List;

/**
 * 专家预约 全部 adapter
 *
 */
public class RetionhospitalDetailAdapter extends BaseAdapter {

	private List<RetionHospitalDetailInfo> data;
	private Activity context;
	
	public RetionhospitalDetailAdapter(Activity context,List<RetionHospitalDetailInfo> data) {
		this.data = data;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be created before any data has been
		// loaded.
		return data == null ? 0 : data.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// The list keeps a separate recycle pool for each view type, so the type values returned
		// below must stay within 0 to 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Because reuse is keyed on this value, a recycled convertView always comes from a row of
		// the same kind, and its holder already has the right fields.
		return data.get(position).type;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up only when a row is first created; the holder is stored in the view's
		// tag so reused rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			switch (data.get(position).type) {
				case 0:
					// The head row's view is owned by a HospitalHeadView object, and the holder
					// keeps that object so it can be filled in the binding step.
					viewHolder.view = new HospitalHeadView(context);
					convertView = viewHolder.view.getView();
					break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_retion_hospital_project, null);
				//项目
				viewHolder.llItemdesc = (LinearLayout)convertView.findViewById(R.id.llItemdesc);
				viewHolder.projectPhotoPathIv = (RoundAngleImageView)convertView.findViewById(R.id.projectPhotoPathIv);
				viewHolder.projectNameTv = (TextView)convertView.findViewById(R.id.projectNameTv);
				viewHolder.projectTargetTv = (TextView)convertView.findViewById(R.id.projectTargetTv);
				viewHolder.projectServiceTimeTv = (TextView)convertView.findViewById(R.id.projectServiceTimeTv);
				viewHolder.projectPriceTv = (TextView)convertView.findViewById(R.id.projectPriceTv);
				viewHolder.projectActCdIv = (ImageView) convertView.findViewById(R.id.projectActCdIv);
				viewHolder.item_server_detail_layou = (LinearLayout) convertView.findViewById(R.id.item_server_detail_layou);
				viewHolder.more = (LinearLayout) convertView.findViewById(R.id.more);
				viewHolder.more_image=(ImageView) convertView.findViewById(R.id.more_image);
				viewHolder.more_desc=(TextView) convertView.findViewById(R.id.more_desc);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_retion_hospital_doctor, null);
				//医生
				viewHolder.llItemdesc = (LinearLayout)convertView.findViewById(R.id.llItemdesc);
				viewHolder.doctor_list_img = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);
				//可以问诊的状态
				viewHolder.doctor_list_fr=(RectangleImageView) convertView.findViewById(R.id.doctor_list_fr);
				viewHolder.offline_icon=(ImageView) convertView.findViewById(R.id.offline_icon);
				viewHolder.item_text_docname = (TextView)convertView.findViewById(R.id.item_text_docname);
				viewHolder.tv_doc_dep = (TextView)convertView.findViewById(R.id.tv_doc_dep);
				viewHolder.tv_doc_post = (TextView)convertView.findViewById(R.id.tv_doc_post);
				viewHolder.doc_hos_name = (TextView)convertView.findViewById(R.id.doc_hos_name);
				viewHolder.service_content = (TextView)convertView.findViewById(R.id.service_content);
				viewHolder.more = (LinearLayout) convertView.findViewById(R.id.more);
				viewHolder.more_image=(ImageView) convertView.findViewById(R.id.more_image);
				viewHolder.more_desc=(TextView) convertView.findViewById(R.id.more_desc);
				break;
			default:
				break;
		}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		switch (data.get(position).type) {
			case 0:
				// When setType(4) has been called, the head view is hidden before its bean is set.
				if(type==4){
					viewHolder.view.setGone();
				}
				viewHolder.view.setBean(data.get(position).info);
				break;
		case 1://项目
			// Project rows read the item's Service field; doctor rows read Doctor, and the head
			// row reads info.
			Project pInfo = data.get(position).Service;
			viewHolder.projectNameTv.setText(pInfo.getName());
			viewHolder.projectTargetTv.setText(pInfo.getTarget());
			// Appending "" turns the value into text; a bare int passed to setText would be read
			// as a string resource id.
			viewHolder.projectServiceTimeTv.setText(pInfo.getServiceTime()+"");
			viewHolder.projectPriceTv.setText(PriceUtil.price(pInfo.getPrice()));
			if(!StringUtil.isEmpty(pInfo.getPhotoPath())){
				ImageLoader.getInstance().displayImage(pInfo.getPhotoPath(), viewHolder.projectPhotoPathIv);
			}else{
				// Cancelling the pending load stops a slow download for the row's previous item
				// from replacing the placeholder picture in a reused row.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.projectPhotoPathIv);
				viewHolder.projectPhotoPathIv.setImageResource(R.drawable.project_pic);
			}
			// The bar shows only on the bottom project row, and only while the show-bottom flag is
			// on. The collapsed flag picks its look: for example, PisLimit true gives the
			// pull-down icon and "查看更多项目".
			if(PisShowBottom) {
				if(data.get(position).Service.getId() == PId_BOTTOM) {
					if (PisLimit) {
						viewHolder.more_image.setImageResource(R.drawable.pulldown_icon);//pulldown_icon
						viewHolder.more_desc.setText("查看更多项目");
					} else {
						viewHolder.more_image.setImageResource(R.drawable.contentbar_btn_up);//contentbar_btn_up
						viewHolder.more_desc.setText("隐藏更多项目");
					}
					viewHolder.more.setVisibility(View.VISIBLE);
				}else{
					viewHolder.more.setVisibility(View.GONE);
				}
			}else {
				viewHolder.more.setVisibility(View.GONE);
			}
			// Both branches set visibility because a reused row may still show the heading from
			// the item it displayed before.
			if(data.get(position).Service.getId() == PId_TOP){
				viewHolder.llItemdesc.setVisibility(View.VISIBLE);
			}else {
				viewHolder.llItemdesc.setVisibility(View.GONE);
			}
			// The listener is set again on every bind so it is attached to the current row, and a
			// missing BottomBack makes the tap do nothing.
			viewHolder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bottomBack != null){
						bottomBack.projectClick();
					}
				}
			});
			break;
		case 2://医生
			DoctorGoListBen dInfo = data.get(position).Doctor;

			// With no photo path the image view is cleared, so a recycled row never keeps the
			// previous doctor's picture.
			if(!StringUtil.isEmpty(dInfo.getPhotoPath())){
				ImageLoader.getInstance().displayImage(dInfo.getPhotoPath(), viewHolder.doctor_list_img);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.doctor_list_img);
				viewHolder.doctor_list_img.setImageDrawable(null);
			}
			viewHolder.item_text_docname.setText(dInfo.getFullName());
			viewHolder.tv_doc_dep.setText(dInfo.getDepName());
			viewHolder.tv_doc_post.setText(dInfo.getPostName());
			// An online status of 1 hides the overlay image and the offline icon; any other value
			// shows both.
			if(dInfo.getOnlineStatus()==1) {
				viewHolder.doctor_list_fr.setVisibility(View.GONE);
				viewHolder.offline_icon.setVisibility(View.GONE);
			}else{
				//不为1表示不能问诊
				viewHolder.doctor_list_fr.setVisibility(View.VISIBLE);
				viewHolder.offline_icon.setVisibility(View.VISIBLE);
			}
			viewHolder.doc_hos_name.setText("咨询量：" + dInfo.getAskNum());
			viewHolder.service_content.setText(dInfo.getExp());
			// Same rule as for projects: only the row whose doctor id equals DId_BOTTOM gets the
			// bar, and DisLimit picks between the "more" label and the "hide" label.
			if(DisShowBotom){
				if(data.get(position).Doctor.getId()==DId_BOTTOM){
					if(DisLimit){
						//收起状态
						viewHolder.more_image.setImageResource(R.drawable.pulldown_icon);
						viewHolder.more_desc.setText("查看更多医生");
					}else {
						viewHolder.more_image.setImageResource(R.drawable.contentbar_btn_up);
						viewHolder.more_desc.setText("隐藏更多医生");
					}
					viewHolder.more.setVisibility(View.VISIBLE);
				}else {
					viewHolder.more.setVisibility(View.GONE);
				}
			}else {
				viewHolder.more.setVisibility(View.GONE);
			}
			if(data.get(position).Doctor.getId()==DId_TOP){
				viewHolder.llItemdesc.setVisibility(View.VISIBLE);
			}else {
				viewHolder.llItemdesc.setVisibility(View.GONE);
			}
				viewHolder.more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					if(bottomBack != null){
						bottomBack.doctorClick();
					}
				}

		});
			break;
		}

		return convertView;
	}

	private int PId_TOP;//项目头部id
	private int PId_BOTTOM;//项目尾部id
	/**
	 * Both ids are compared with Project.getId() while binding. Until this method is called they
	 * are 0, so a project whose id is 0 would be treated as both top and bottom.
	 */
	public void setProjectId(int topId ,int bottomId){
		PId_TOP = topId;
		PId_BOTTOM = bottomId;
	}
	/**
	 * Starts collapsed, so the bottom project row first offers "查看更多项目".
	 */
	private boolean PisLimit = true;

	private boolean PisShowBottom = true;//项目是否显示底部
	private boolean DisLimit = true;//医生收起 不全部显示
	private boolean DisShowBotom = true;//医生是否显示底部
	private int DId_TOP;//医生头部id
	private int DId_BOTTOM;//医生底部的id
	/**
	 * 项目收起显示
	 * @param pisLimit true 已经收起
	 * @param pisShowBottom true 显示底部 false 不显示
	 */
	public void setProjectStatus(boolean pisLimit ,boolean pisShowBottom ){
		this.PisShowBottom = pisShowBottom;
		this.PisLimit = pisLimit;
	}

	/**
	 * 医生头部和底部的id
	 */
		public void setDoctorId(int topId ,int bottomId){
			// Compared with DoctorGoListBen.getId() while binding doctor rows; the default of 0
			// applies until this method is called.
			DId_TOP = topId;
			DId_BOTTOM = bottomId;
		}

		/**
		 *
		 * @param disShowBotom true 显示 false 不显示
		 * @param disLimit true 已经收起
		 */
		public void setDoctorStatus(boolean disLimit ,boolean disShowBotom){
			this.DisLimit = disLimit;
			this.DisShowBotom = disShowBotom;
		}

	/**
	 * This value is read only when binding the head row, where 4 hides the head view.
	 */
	public void setType(int type) {
		this.type=type;
	}
	private  int type;
	/**
	 * Only the fields for the row's own kind are filled in; the others stay null for that row.
	 */
	class ViewHolder {
		//头部
		HospitalHeadView view;
		TextView projectNameTv;//项目名称
		TextView projectTargetTv;//服务范围
		TextView projectServiceTimeTv;//时长
		TextView projectPriceTv;//多少元
		RoundAngleImageView projectPhotoPathIv;//项目图片
		ImageView projectActCdIv;
		//底部
		ImageView moreImag;
		TextView moreDesc;
		LinearLayout llItemdesc;
		/**
		 * 顶部
		 */
		LinearLayout item_server_detail_layou;
		RectangleImageView doctor_list_img;//医生图像
		RectangleImageView doctor_list_fr;
		ImageView offline_icon;
		TextView  item_text_docname;//医生名称
		TextView  tv_doc_dep;//科室
		TextView  tv_doc_post;//职称
		TextView  doc_hos_name;//咨询量
		TextView  service_content;
		LinearLayout more;//更多
		ImageView more_image;
		TextView more_desc;
	}
	/**
	 * The adapter never changes its own collapsed flags, so the bar's label changes only if the
	 * receiver calls setProjectStatus or setDoctorStatus and then refreshes the list.
	 */
	public interface BottomBack{
		/*项目点击*/
		void projectClick();
		/*医生点击*/
		void doctorClick();
	}
	private BottomBack bottomBack;
	public void setBottomBack(BottomBack bottomBack){
		this.bottomBack = bottomBack;
	}
}
