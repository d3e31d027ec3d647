/*
 * Turns a list of Technician objects into list rows, recycling row views through a Holder tag.
 * Each bind writes name, service count, post, position and experience text; sets sex text and
 * color; shows or hides the help icon and the offline markers; formats distance as metres or
 * kilometres; and loads the photo through Universal Image Loader. getGrade then draws the rating
 * as five dots, where the first dots up to the grade are highlighted and the rest are plain. Data
 * is read straight from the list held by reference, and setTechnicianList swaps that list without
 * refreshing the view.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Technician;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TechnicianListAdapter extends BaseAdapter {
    /**声明上下文*/
    private Context mContext;
    /**实例化List列表*/
    private List<Technician> technicianList = new ArrayList<>();

    /**
     * Technician适配器参数初始化
     *
     * @param context 应用程序上下文
     * @param pTechnicianList 绑定的技师列表
     */
    public TechnicianListAdapter(Context context, List<Technician> pTechnicianList) {
        mContext = context;
        technicianList = pTechnicianList;
    }

    /**
     * 动态设置技师列表数据
     *
     * @param pTechnicianList 绑定的技师列表
     */
    public void setTechnicianList(List<Technician> pTechnicianList) {
        // Does not call notifyDataSetChanged; the caller must refresh after swapping.
        technicianList = pTechnicianList;
    }
    /**
     * 返回绑定List列表的数据总数
     *
     * @return 数据总数
     */
    @Override
    public int getCount() {
        return technicianList.size();
    }

    /**
     * 获取相应位置上的技师
     *
     * @param position 数据位置
     *
     * @return 技师信息
     */
    @Override
    public Object getItem(int position) {
        return technicianList.get(position);
    }

    /**
     * 返回当前数据条目的Id
     *
     * @param position 数据位置
     *
     * @return 当前条目的位置
     */
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list order changes.
        return position;
    }

    /**
     * 将List数据加载到控件上
     *
     * @param position 数据位置
     * @param convertView 缓存视图
     * @param parent 父容器
     *
     * @return 返回加载好数据的View
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row inflates the layout and stores its views in a Holder tag; a recycled row gets
        // them back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_doctor_list, null);
            holder.ivService = (ImageView) convertView.findViewById(R.id.ivService);
            holder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_list_text_name);
            holder.doctor_sex =  (TextView) convertView.findViewById(R.id.doctor_list_text_sex);
            holder.doctor_sernum = (TextView) convertView.findViewById(R.id.doctor_list_text_sernum);
            holder.doctor_pos =  (TextView) convertView.findViewById(R.id.doctor_list_text_pos);
            holder.doctor_exp = (TextView) convertView.findViewById(R.id.doctor_list_text_exp);
            holder.doctor_dis = (TextView) convertView.findViewById(R.id.doctor_list_text_dis);
            holder.doctor_posname = (TextView) convertView.findViewById(R.id.doctor_list_text_posname);
            holder.doctor_list_img = (ImageView) convertView.findViewById(R.id.doctor_list_img);
            holder.doctor_list_fr = (ImageView) convertView.findViewById(R.id.doctor_list_fr);
            holder.off_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
            holder.item_img_doctor_one = (ImageView) convertView.findViewById(R.id.item_img_doctor_one);
            holder.item_img_doctor_two = (ImageView) convertView.findViewById(R.id.item_img_doctor_two);
            holder.item_img_doctor_three = (ImageView) convertView.findViewById(R.id.item_img_doctor_three);
            holder.item_img_doctor_four = (ImageView) convertView.findViewById(R.id.item_img_doctor_four);
            holder.item_img_doctor_five = (ImageView) convertView.findViewById(R.id.item_img_doctor_five);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Technician chmlist = technicianList.get(position);
        holder.doctor_name.setText(chmlist.getFullName());
        holder.doctor_sernum.setText("已服务" + chmlist.getOrderNum() + "次");
        holder.doctor_posname.setText(chmlist.getPostName());
        holder.doctor_pos.setText(chmlist.getPosition());
        holder.doctor_exp.setText(chmlist.getExp());
        //性别
        switch ( chmlist.getSex()){
            // Colors come from resources through the Resources.getColor(int) call, which is
            // deprecated; that is why the method suppresses deprecation warnings.
            case 1:
                holder.doctor_sex.setText("男");
                holder.doctor_sex.setTextColor(mContext.getResources().getColor(R.color.doctor_sex_man_textcolor));
                break;
            case 2:
                holder.doctor_sex.setText("女");
                holder.doctor_sex.setTextColor(mContext.getResources().getColor(R.color.doctor_sex_woman_textcolor));
                break;
        }
        // The icon is shown only for a help flag of 1 and hidden otherwise.
        if (chmlist.getIsHelp() == 1) {
            holder.ivService.setVisibility(View.VISIBLE);
        } else {
            holder.ivService.setVisibility(View.GONE);
        }
        // Online status 1 hides both offline markers; any other value shows them.
        if (chmlist.getOnlineStatus() == 1) {
            holder.doctor_list_fr.setVisibility(View.GONE);
            holder.off_icon.setVisibility(View.GONE);
        } else {
            holder.doctor_list_fr.setVisibility(View.VISIBLE);
            holder.off_icon.setVisibility(View.VISIBLE);
        }
        // The distance is truncated to int before each comparison, so kilometres are used only
        // above 1000. Example: 1000.5 becomes 1000 and stays in metres.
        if ((int) chmlist.getDistance() > 1000) {
            // From 10000 up, kilometres show with no decimals. Example: 12600 gives 12.6, and
            // DecimalFormat's default half-even rounding shows 13km.
            if((int) chmlist.getDistance() >= 10000){
                double c = chmlist.getDistance() / 1000.0;
                DecimalFormat df = new DecimalFormat("#");
                String d = df.format(c);
                holder.doctor_dis.setText("距您" + d + "km");
            }else{
                double c = chmlist.getDistance() / 1000.0;
                // Between 1001 and 9999, up to two decimals are kept and trailing zeros are
                // dropped. Example: 2500 shows 2.5km.
                DecimalFormat df = new DecimalFormat("#.##");
                String d = df.format(c);
                holder.doctor_dis.setText("距您" + d + "km");
            }

        } else {
            // Metres are truncated, not rounded. Example: 850.7 shows 850m.
            holder.doctor_dis.setText("距您" + (int) chmlist.getDistance() + "m");
        }
        // With no photo path the pending load is cancelled and the image view is cleared.
        if (chmlist.getPhotoPath() != null && !chmlist.getPhotoPath().equals("")) {
            ImageLoader.getInstance().displayImage(chmlist.getPhotoPath(), holder.doctor_list_img);
        } else {
            // Cancelling stops an earlier request for this recycled view from filling it after it
            // has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.doctor_list_img);
            holder.doctor_list_img.setImageDrawable(null);
        }
        //设置等级

        getGrade(holder,chmlist.getGrade());

        return convertView;
    }

    /**
     *  设置医生评级
     * @param holder 缓存对象
     * @param grade 等级
     */
    private void getGrade( Holder holder ,int grade) {
        //先将所有点设为高亮
        holder.item_img_doctor_one.setImageResource(R.drawable.appbar_collection_icon_hl);
        holder.item_img_doctor_two.setImageResource(R.drawable.appbar_collection_icon_hl);
        holder.item_img_doctor_three.setImageResource(R.drawable.appbar_collection_icon_hl);
        holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_hl);
        holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_hl);
        //等级之外的点设为普通
        switch(grade) {
            // Grade 0 makes all five dots plain, and grade n from 1 to 4 leaves the first n
            // highlighted. Example: grade 3 keeps dots one to three highlighted and sets four and
            // five to plain. Grade 5, and any value outside 0–4, matches no case, so all five stay
            // highlighted.
            case 0:
                holder.item_img_doctor_one.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_two.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_three.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 1:
                holder.item_img_doctor_two.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_three.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 2:
                holder.item_img_doctor_three.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 3:
                holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 4:
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
        }

    }

    /**
     * 缓存对象
     *
     */
    class Holder {
        TextView doctor_name;
        TextView doctor_sex;
        TextView doctor_sernum;
        TextView doctor_pos;
        TextView doctor_exp;
        TextView doctor_dis;
        TextView doctor_posname;
        /**
         * Photo target. With no photo path it is emptied instead of showing a placeholder.
         */
        ImageView doctor_list_img;
        /**
         * Shown and hidden together with off_icon, based on online status.
         */
        ImageView doctor_list_fr;
        ImageView off_icon; //在线状态的小点
        ImageView item_img_doctor_one;
        ImageView item_img_doctor_two;
        ImageView item_img_doctor_three;
        ImageView item_img_doctor_four;
        ImageView item_img_doctor_five;
        /**
         * Visible only when the technician's help flag is 1.
         */
        ImageView ivService;

    }
}
