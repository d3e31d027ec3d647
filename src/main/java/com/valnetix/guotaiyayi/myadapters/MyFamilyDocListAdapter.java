/*
 * Shows the user's signed family-doctor packages, one row each, with a photo, title, subtitle,
 * price, a timeline of service entries and the package's doctors. getView binds a row through a
 * cached holder, getItemView builds one timeline entry whose connector lines and expand/collapse
 * control depend on a type code, and getItemView2 builds one doctor entry. The expanded state
 * lives on each UserPackListBean through getIsOpen and setIsOpen. Tapping the toggle flips it and
 * calls notifyDataSetChanged, so getView rebuilds the timeline. Tapping the row area opens
 * FamilyDoctorDetailActivity with the package id.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.familyDoctor.FamilyDoctorDetailActivity;
import com.valnetix.guotaiyayi.mybeans.DoctorBean;
import com.valnetix.guotaiyayi.mybeans.UserPackListBean;
import com.valnetix.guotaiyayi.mybeans.UserPackTimeListBean;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约我的家庭医生部分套餐适配器   长期
 */
public class MyFamilyDocListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor or setProjectList replaces this empty list with the caller's list reference,
     * so the caller's later edits show on the next refresh.
     */
    private List<UserPackListBean> projectList = new ArrayList<UserPackListBean>();
    Bitmap bitmap;

    public MyFamilyDocListAdapter(Context mContext, List<UserPackListBean> projectList) {
        this.mContext = mContext;
        this.projectList = projectList;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that for the list to redraw.
     */
    public void setProjectList(List<UserPackListBean> projectList) {
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public Object getItem(int position) {
        return projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is only built when a fresh row is inflated; a recycled row already carries
        // its holder in its tag.
        if (convertView == null) {
            ViewHald viewHald = null;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myfamily_doc_list_item_layout, null);
            viewHald = new ViewHald();
            viewHald.ivService = convertView.findViewById(R.id.ivService);
            viewHald.tvTitle = convertView.findViewById(R.id.tvTitle);
            viewHald.tvIntro = convertView.findViewById(R.id.tvIntro);
            viewHald.tvPrice = convertView.findViewById(R.id.tvPrice);
            viewHald.llContent1 = convertView.findViewById(R.id.llContent1);
            viewHald.llContent2 = convertView.findViewById(R.id.llContent2);
            viewHald.ll = convertView.findViewById(R.id.ll);
            viewHald.v1 = convertView.findViewById(R.id.v1);//下划线
            convertView.setTag(viewHald);
        }
        ViewHald viewHald = (ViewHald) convertView.getTag();
        UserPackListBean mProject = projectList.get(position);

        // The divider is hidden on the first row, so lines only appear between rows.
        if (position == 0) {
            viewHald.v1.setVisibility(View.GONE);
        } else {
            viewHald.v1.setVisibility(View.VISIBLE);
        }

        // An empty path clears the image, so a recycled row shows no stale photo.
        if (!StringUtil.isEmpty(mProject.getPhotoPath()))
            ImageLoader.getInstance().displayImage(mProject.getPhotoPath(), viewHald.ivService);//显示图片
        else {
            ImageLoader.getInstance().cancelDisplayTask(viewHald.ivService);
            viewHald.ivService.setImageDrawable(null);
        }

        viewHald.tvTitle.setText(mProject.getName());
        viewHald.tvIntro.setText(mProject.getSubName());
        viewHald.tvPrice.setText(PriceUtil.price(mProject.getPrice()));

        // A recycled row still holds the previous package's entries, so both containers must be
        // emptied first or entries would pile up.
        viewHald.llContent1.removeAllViews();
        viewHald.llContent2.removeAllViews();
        // Collapsed rows show at most one entry: 0 services gives len 0 and 4 services gives len
        // 1. Expanded rows show every service.
        int len = Math.min(1, mProject.getServiceList().size());
        if (mProject.getIsOpen()) {//展开的
            len = mProject.getServiceList().size();
        }
        // Type codes: 0 is the single collapsed entry, 1 is the first expanded entry, 2 is a
        // middle one and 3 is the last. For example, 3 expanded services give types 1, 2, 3, and 2
        // give types 1, 3, because i = 1 fails the middle test i < 1.
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                if (!mProject.getIsOpen()) {
                    viewHald.llContent1.addView(getItemView(mProject, 0, i));
                } else {
                    viewHald.llContent1.addView(getItemView(mProject, 1, i));
                }

            } else if (i > 0 && i < len - 1) {
                viewHald.llContent1.addView(getItemView(mProject, 2, i));
            } else if (len != 1 && i == len - 1) {
                viewHald.llContent1.addView(getItemView(mProject, 3, i));
            }
        }
        // Doctors are always listed in full, whatever the expanded state.
        for (int i = 0; i < mProject.getDoctList().size(); i++) {
            viewHald.llContent2.addView(getItemView2(mProject.getDoctList().get(i)));
        }
        // The listener is set again on every bind, so it captures this row's bean and not one from
        // an earlier use of the view.
        viewHald.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, FamilyDoctorDetailActivity.class).putExtra("buyFlag", "yes").putExtra("id", mProject.getId()));
            }
        });
        return convertView;
    }

    /**
     * Builds a fresh timeline entry. viewUp and viewDown are the connectors above and below the
     * entry, and the type code decides which ones show. The expand/collapse control appears only
     * on types 0 and 1, and only when the package has more than one service. The service time is
     * divided by 1000 before formatting; if formatting fails, the year or date is left blank.
     */
    private View getItemView(final UserPackListBean item, int type, int postion) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_my_family_doc_uselist, null, false);
        View viewUp = view.findViewById(R.id.viewUp);
        View viewDown = view.findViewById(R.id.viewDown);
        TextView tvYear = view.findViewById(R.id.tvYear);
        TextView tvMonth = view.findViewById(R.id.tvMonth);
        TextView tvContent = view.findViewById(R.id.tvContent);
        LinearLayout llMore = view.findViewById(R.id.llMore);
        TextView tvMore = view.findViewById(R.id.tvMore);
        ImageView ivMore = view.findViewById(R.id.ivMore);

        // INVISIBLE, not GONE, so the hidden connectors keep their space and entries stay aligned.
        if (type == 0) {//收起状态 只显示第一条 上下线都隐藏
            viewUp.setVisibility(View.INVISIBLE);
            viewDown.setVisibility(View.INVISIBLE);
            if (item.getServiceList().size() == 1) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
            }
            tvMore.setText("展开查看更多");
            ivMore.setImageResource(R.drawable.contentbar_btn_down);
        } else if (type == 1) {
            viewUp.setVisibility(View.INVISIBLE);
            viewDown.setVisibility(View.VISIBLE);
            if (item.getServiceList().size() == 1) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
            }
            tvMore.setText("收起");
            ivMore.setImageResource(R.drawable.contentbar_btn_up);
        } else if (type == 2) {//中间线
            viewUp.setVisibility(View.VISIBLE);
            viewDown.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
        } else if (type == 3) {
            viewUp.setVisibility(View.VISIBLE);
            viewDown.setVisibility(View.INVISIBLE);
            llMore.setVisibility(View.GONE);
        }
        tvContent.setText(item.getServiceList().get(postion).getItemName());
        String tyStr = "";
        try {
            tyStr = DateTimeUtil.format2String(item.getServiceList().get(postion).getServiceTime() / 1000, "yyyy ");
        } catch (Exception e) {
            tyStr = "";
        }
        String bmStr = "";
        try {
            bmStr = DateTimeUtil.format2String(item.getServiceList().get(postion).getServiceTime() / 1000, "MM/dd");
        } catch (Exception e) {
            bmStr = "";
        }
        tvYear.setText(tyStr);
        tvMonth.setText(bmStr);
        // The flag is stored on the bean, not the view, so it survives recycling.
        // notifyDataSetChanged then rebinds every row with the new length.
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getIsOpen()) {
                    item.setIsOpen(false);
                } else {
                    item.setIsOpen(true);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Builds a fresh doctor entry from one DoctorBean.
     */
    private View getItemView2(DoctorBean item) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_list_mydoctor, null, false);
        RectangleImageView doctor_list_img = view.findViewById(R.id.doctor_list_img);//头像
        TextView item_text_docname = view.findViewById(R.id.item_text_docname);//姓名
        TextView tv_doc_dep = view.findViewById(R.id.tv_doc_dep);//专业
        TextView tv_doc_post = view.findViewById(R.id.tv_doc_post);//职称
        TextView doc_hos_name = view.findViewById(R.id.doc_hos_name);//所属医院
        TextView btAdd = view.findViewById(R.id.btAdd);//签约按钮
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Because the view is newly inflated on each call, an empty path simply leaves the
        // layout's default image and no earlier photo can remain.
        if (!StringUtil.isEmpty(item.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(item.getPhotoPath(), doctor_list_img);
        }

        item_text_docname.setText(item.getFullName());
        tv_doc_dep.setText(item.getDepName());
        tv_doc_post.setText(item.getPostName());
        doc_hos_name.setText(item.getHospName());
        return view;
    }

    /**
     * 回收图片
     */
    public void recycleBitmap() {
        // Recycles only a bitmap that is set and not yet recycled, then asks the VM to collect
        // garbage.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }


    /**
     * Caches a row's child views, so findViewById runs only once for each inflated row.
     */
    class ViewHald {
        ImageView ivService;
        TextView tvTitle;
        TextView tvIntro;
        TextView tvPrice;
        LinearLayout llContent1;
        LinearLayout llContent2;
        LinearLayout ll;
        View v1;
    }
}
