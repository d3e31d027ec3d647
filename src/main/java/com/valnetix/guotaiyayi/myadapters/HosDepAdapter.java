/*
 * Renders one text row per HospitalandDepBean, choosing the text and extra widgets from the bean's
 * own getFlag value. The adapter-level flag set through setflag turns on a second display style.
 * getView builds a fresh row and a Holder on every call. For hospital beans it also formats the
 * distance as metres or kilometres. The adapter flag is read during each bind, so a setflag call
 * only affects rows bound after it.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HospitalandDepBean;

import java.text.DecimalFormat;
import java.util.List;

public class HosDepAdapter extends BaseAdapter {
    List<HospitalandDepBean> mchieseMListData;
    Context context;
    Bitmap bitmap;
    /**
     * Display mode for all rows, 0 by default; only the value 2 changes getView: selected
     * hospitals are highlighted, the distance gets a prefix in lighter 12sp text, and the distance
     * icon is hidden.
     */
    int flag = 0;

    public HosDepAdapter(Context context, List<HospitalandDepBean> mchieseMListData) {
        this.context = context;
        this.mchieseMListData = mchieseMListData;
    }

    public void setflag(int flag){
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return mchieseMListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mchieseMListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();

        convertView = LayoutInflater.from(context).inflate(
                R.layout.item_hosdep_layout_two, null);

        holder.item_text_name = (TextView) convertView
                .findViewById(R.id.item_text);

        holder.item_hosd_layout=(LinearLayout)convertView
                .findViewById(R.id.item_hosd_layout);

        holder.hosp_distance_layou = (LinearLayout) convertView
                .findViewById(R.id.hosp_distance_layou);
        holder.hosp_distance_text=(TextView)convertView
                .findViewById(R.id.hosp_distance_text);
        holder.hosp_distance_img=(ImageView)convertView
                .findViewById(R.id.hosp_distance_img);

        convertView.setTag(holder);
        holder = (Holder) convertView.getTag();
        // The distance block starts hidden and is shown only for hospital beans (getFlag 0); every
        // other bean kind keeps it gone.
        holder.hosp_distance_layou.setVisibility(View.GONE);

        final HospitalandDepBean doctor = mchieseMListData.get(position);
        // Base text color for every row; the selected-state branches below override it.
        holder.item_text_name.setTextColor(context.getResources().getColor(R.color.textcolor_5D5C5C));
        if(doctor.getFlag()==0){//医院
            if(flag==2){
                if(doctor.getSelected()==1){
                    holder.item_text_name.setTextColor(context.getResources().getColor(R.color.filtrate_text_color_hl));
                }
            }
            holder.item_text_name.setText(doctor.getHospName());
            holder.hosp_distance_layou.setVisibility(View.VISIBLE);
            // A hospital with id 0 keeps the distance block visible but hides both its icon and
            // its text.
            if(doctor.getId()==0){
                holder.hosp_distance_img.setVisibility(View.GONE);
                holder.hosp_distance_text.setVisibility(View.GONE);
            }else{
                //格式化距离信息
                if((int)doctor.getDistance()>1000){
                    // The distance is cast to int before each test, so 1000.9 counts as 1000 and
                    // falls to the metre branch as "1000m". At 10000 or more, kilometres are
                    // rounded to a whole number: 12345 becomes 12.345 and prints as "12km".
                    if((int)doctor.getDistance()>=10000){//0-1000，m；1001-9999，保留两位小数，km；>=10000，只取数值部分，km
                        double c=doctor.getDistance()/1000d;
                        DecimalFormat    df   = new DecimalFormat("#");//表示是个保留整数位，小数位没有小数位数就省略
                        String   d=df.format(c);
                        if(flag==2){
                            holder.hosp_distance_text.setText("距您 " +d +"km");
                        }else{
                            holder.hosp_distance_text.setText(d+"km");
                        }
                    }else{
                        // From 1001 to 9999 the value keeps up to two decimals and drops trailing
                        // zeros: 1500 gives "1.5km" and 2340 gives "2.34km".
                        double c=doctor.getDistance()/1000d;
                        DecimalFormat    df   = new DecimalFormat("#.##");//表示是个保留2位小数
                        String   d=df.format(c);
                        if(flag==2){
                            holder.hosp_distance_text.setText("距您 " +d +"km");
                        }else{
                            holder.hosp_distance_text.setText(d+"km");
                        }
                    }
                }else{
                    // Metres print as the truncated integer, so 850.7 shows as "850m".
                    if(flag==2){
                        holder.hosp_distance_text.setText("距您 " + (int)doctor.getDistance()+"m");
                    }else{
                        holder.hosp_distance_text.setText((int)doctor.getDistance()+"m");
                    }
                }

                // In mode 2 the distance text is restyled and the icon hidden; in any other mode
                // the icon is shown beside the text.
                if(flag==2){
                    holder.hosp_distance_text.setTextColor(context.getResources().getColor(R.color.textcolor_E3E3E3));
                    holder.hosp_distance_text.setTextSize(12f);
                    holder.hosp_distance_img.setVisibility(View.GONE);
                }else{
                    holder.hosp_distance_img.setVisibility(View.VISIBLE);
                }

            }
        }else if(doctor.getFlag()==1){//科室
            holder.item_text_name.setText(doctor.getDepName());
        }else if(doctor.getFlag()==3){//其它
            // getFlag 3 rows highlight when selected whatever the adapter flag is, while hospital
            // rows highlight only in mode 2.
            if(doctor.getSelected()==1){
                holder.item_text_name.setTextColor(context.getResources().getColor(R.color.filtrate_text_color_hl));
            }
            holder.item_text_name.setText(doctor.getDepName());
            holder.item_text_name.setGravity(Gravity.CENTER);
        }else{//职称
            holder.item_text_name.setText(doctor.getPostName());
        }

        // Only getFlag 3 rows get a white background (and, above, centered text); other kinds keep
        // the layout's own background.
        if(doctor.getFlag()==3){
            holder.item_hosd_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Views found once after inflation; because rows are never reused, each Holder serves exactly
     * one bind.
     */
    class Holder {
        TextView item_text_name;
        ImageView hosp_distance_img;
        LinearLayout item_hosd_layout;
        LinearLayout hosp_distance_layou;
        TextView hosp_distance_text;
    }

}
