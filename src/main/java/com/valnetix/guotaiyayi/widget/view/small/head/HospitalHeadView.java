/*
 * Header block of a hospital detail screen. The BaseView constructor inflates its layout and runs
 * onInitView and Listener. setBean then fills every field from a RehabilitationHospitalListBen,
 * hides rows whose data is empty, and builds the department grid adapter. Clicks open the hospital
 * website, a dial prompt or the doctor list for a department, or expand and collapse the
 * department grid. setBean must run before clicks are handled, because these paths read info and
 * departmentListApters, which only setBean sets.
 */
package com.valnetix.guotaiyayi.widget.view.small.head;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.activities.PropagandaActivity;
import com.valnetix.guotaiyayi.myactivities.doctors.DoctorListChooseActivity;
import com.valnetix.guotaiyayi.myadapters.DepartmentListAdapter2;
import com.valnetix.guotaiyayi.mybeans.DepartmentBean;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.utils.DialogOnClickListenter;
import com.valnetix.guotaiyayi.utils.DialogUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.MyGridView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;
import com.valnetix.guotaiyayi.widget.view.small.BaseView;

import java.text.DecimalFormat;
import java.util.List;

public class HospitalHeadView extends BaseView {
	public static final String TAG = "HospitalheadView TAG";

	// 医院
	private ImageView detail_photopath;// 医院图片
	private TextView detail_text_hospname, detail_address, detail_text_distance,
			detail_text_bnum;
	private TextView service;

	private RehabilitationHospitalListBen info;
	// 官网
	private LinearLayout link_url_lay_ho;

	// 电话
	private LinearLayout phone_hospital_lay;
	private TextView detail_text_telephone;

	// 地址
	private TextView detail_text_center_address;

	// 医院简介
	private TextView detail_text_hospdesc;
	// 专科
	private LinearLayout department_layou;
	private MyGridView department_gridView;
	private DepartmentListAdapter2 departmentListApters;
	private List<DepartmentBean> DepartmentList;
	private LinearLayout department_more_itemdesc;
	private ImageView department_more_image;
	private TextView department_more_desc;
	/**
	 * True while the department grid is in its limited state. Its initializer runs after the
	 * BaseView constructor, which works because no constructor hook reads it.
	 */
	private boolean departmentitempo = true;

	// 医院规模
	private TextView detail_text_hospscale;
	private LinearLayout llHospscale;

	// 住院条件
	private TextView detail_text_wardcond;
	private View viewHospscale;

	public HospitalHeadView(Activity context) {
		super(context);
	}

	@Override
	protected int onViewRes() {
		return R.layout.view_retion_hospital_head;
	}

	@Override
	public void onInitView() {
		detail_photopath = (ImageView) findViewById(R.id.retion_hospital_detail_photopath);
		detail_text_hospname = (TextView) findViewById(R.id.detail_text_hospname);

		service = (TextView) findViewById(R.id.service);

		detail_address = (TextView) findViewById(R.id.detail_address);
		detail_text_distance = (TextView) findViewById(R.id.detail_text_distance);
		detail_text_bnum = (TextView) findViewById(R.id.detail_text_bnum);
		// 医院网站
		link_url_lay_ho = (LinearLayout) findViewById(R.id.link_url_lay_ho);

		// 电话
		phone_hospital_lay = (LinearLayout) findViewById(R.id.phone_hospital_lay);
		detail_text_telephone = (TextView) findViewById(R.id.detail_text_telephone);

		// 地址
		detail_text_center_address = (TextView) findViewById(R.id.detail_text_center_address);

		// 医院简介
		detail_text_hospdesc = (TextView) findViewById(R.id.detail_text_hospdesc);
		// 科室
		department_layou = (LinearLayout) findViewById(R.id.department_layou);
		department_gridView = (MyGridView) findViewById(R.id.department_gridView);
		department_more_itemdesc = (LinearLayout) findViewById(R.id.department_more_itemdesc);
		department_more_image = (ImageView) findViewById(R.id.department_more_image);
		department_more_desc = (TextView) findViewById(R.id.department_more_desc);
		// 医院规模
		detail_text_hospscale = (TextView) findViewById(R.id.detail_text_hospscale);
		// 住院条件
		detail_text_wardcond = (TextView) findViewById(R.id.detail_text_wardcond);
		// 医院规模分割线
		viewHospscale = findViewById(R.id.viewHospscale);
		// 医院规模布局
		llHospscale = (LinearLayout) findViewById(R.id.llHospscale);
	}

	@Override
	public void Listener() {
		phone_hospital_lay.setOnClickListener(this);
		department_more_itemdesc.setOnClickListener(this);
		link_url_lay_ho.setOnClickListener(this);
		// 点击科室进入医生列表
		department_gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent ca = new Intent(context,
								DoctorListChooseActivity.class);
						Bundle bundl = new Bundle();
						// Extras for the doctor list: a fixed type of 3, the whole hospital bean
						// and the tapped grid position.
						bundl.putInt("type", 3);
						bundl.putSerializable("HospitalBen", info);
						bundl.putInt("position", position);
						ca.putExtras(bundl);
						startActivity(ca);
					}
				});
	}

	@Override
	public void onInData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.link_url_lay_ho:
			// A website entry opens PropagandaActivity with the URL and a fixed title; an empty
			// link only shows a short toast.
			if (!StringUtil.isEmpty(info.getLinkUrl())) {
				Intent propagandaIntent = new Intent(context,
						PropagandaActivity.class);
				propagandaIntent.putExtra("linkUrl", info.getLinkUrl());
				propagandaIntent.putExtra("AdvCd", 0);
				propagandaIntent.putExtra("title", "医院官网");
				startActivity(propagandaIntent);
			} else {
				ToastUtils.showToastShort(context, "暂无官网");
			}
			break;
		// 电话联系
		case R.id.phone_hospital_lay:
			// The number is read back from the TextView that setBean filled, and an empty or blank
			// number returns without a dialog; when setBean found no phone, the row is already
			// hidden.
			final String phoneno = detail_text_telephone.getText().toString();
			if (phoneno == null || "".equals(phoneno.trim())) {
				return;
			}
			String[] dialogTexts = { "", "是否拨打号码：" + phoneno + "?", "取消", "拨打" };
			DialogUtil.showNormalDialog(context, dialogTexts,
					new DialogOnClickListenter() {

						@Override
						public void sure(Dialog dialog) {
							// ACTION_DIAL opens the dialer with the number filled in, and the call
							// itself is left to the user.
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + phoneno));
							startActivity(intent);
						}

						@Override
						public void cancle(Dialog dialog) {
						}
					});
			break;
		// 查看更多科室
		case R.id.department_more_itemdesc:
			// Each tap flips the flag and hands it to the adapter's setLimit: true shows the down
			// icon and the more-departments label, false shows the up icon and the collapse label.
			if (departmentitempo) {
				departmentitempo = false;
				departmentListApters.setLimit(departmentitempo);
				department_more_image
						.setImageResource(R.drawable.contentbar_btn_up);
				department_more_desc.setText("收起");
			} else {
				departmentitempo = true;
				departmentListApters.setLimit(departmentitempo);
				department_more_image
						.setImageResource(R.drawable.pulldown_icon);
				department_more_desc.setText("查看更多科室");
			}
			// Redraws the grid so the adapter's new limit takes effect.
			departmentListApters.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	public void setBean(RehabilitationHospitalListBen info) {
		this.info = info;
		// Only a value of 1 makes the service label visible; otherwise its layout visibility is
		// left unchanged.
		if (info.getIsHelp() == 1) {
			service.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(info.getPhotoPath(),
				detail_photopath);
		detail_text_hospname.setText(info.getHospName());
		detail_address.setText(info.getRegion());
		// Distance is cast to int. Above 1000 it is shown in km, with up to two decimals below
		// 10000 and whole km from 10000 up. For example, 1500 gives 1.5km and 25400 gives 25km,
		// while exactly 1000 stays 1000m.
		if ((int) info.getDistance() > 1000) {
			if ((int) info.getDistance() >= 10000) {
				double c = info.getDistance() / 1000.0;
				DecimalFormat df = new DecimalFormat("#");
				String d = df.format(c);
				detail_text_distance.setText("距您" + d + "km");
			} else {
				double c = info.getDistance() / 1000.0;
				DecimalFormat df = new DecimalFormat("#.##");
				String d = df.format(c);
				detail_text_distance.setText("距您" + d + "km");
			}
		} else {
			detail_text_distance.setText("距您" + (int) info.getDistance() + "m");
		}
		detail_text_hospdesc.setText(info.getHospDesc());
		// 医院规模，若数据为空，隐藏 规模布局
		if (!StringUtil.isEmpty(info.getHospScale())) {
			detail_text_hospscale.setText(info.getHospScale());
		} else {
			viewHospscale.setVisibility(View.GONE);
			llHospscale.setVisibility(View.GONE);
		}
		// 电话，若数据为空，隐藏电话号码
		if (!StringUtil.isEmpty(info.getTelePhone())) {
			detail_text_telephone.setText(info.getTelePhone());
		} else {
			phone_hospital_lay.setVisibility(View.GONE);
		}
		// The browse count is shown with a times suffix, e.g. 36 becomes 36次.
		detail_text_bnum.setText(info.getBrowseNum() + "次");
		// 住院条件
		detail_text_wardcond.setText(info.getWardCond());
		// 医院所在地
		detail_text_center_address.setText(info.getAddress());
		// 医院科室-加载科室列表
		DepartmentList = info.getDepartmentList();
		// The adapter is created even for a null or empty list; the checks below then hide the
		// whole department section.
		departmentListApters = new DepartmentListAdapter2(DepartmentList,
				context);
		department_gridView.setAdapter(departmentListApters);
		// 当科室数据为空时，隐藏科室布局；当科室数据超过12时，显示查看更过科室按钮
		if (DepartmentList == null || DepartmentList.size() == 0) {
			department_layou.setVisibility(View.GONE);
		} else {
			// The more button appears only for more than 12 departments, e.g. 13 shows it and 12
			// hides it.
			if (DepartmentList.size() > 12) {
				department_more_itemdesc.setVisibility(View.VISIBLE);
			} else {
				department_more_itemdesc.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 隐藏医院规模、科室和官网布局
	 */
	public void setGone() {
		// Hides three sections. setBean never sets any of them back to visible, so they stay
		// hidden for later beans too.
		llHospscale.setVisibility(View.GONE);
		department_layou.setVisibility(View.GONE);
		link_url_lay_ho.setVisibility(View.GONE);
	}
}
