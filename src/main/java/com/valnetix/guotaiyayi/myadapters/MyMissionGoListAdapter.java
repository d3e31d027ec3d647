/*
 * Feeds a ListView of mission rows from a list of MissionGoDetailBean. Each row is either a group
 * header or a task entry, chosen per bean by getAbType(). getView reuses views through the Holder
 * cached in each view's tag. A ConsultClickBack registered with setConsultClickBack receives taps
 * on a task row's action button, together with the row position and its bean.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.MissionGoDetailBean;

import java.util.ArrayList;
import java.util.List;

public class MyMissionGoListAdapter extends BaseAdapter{

    Context context;
    /**
     * The constructor overwrites this empty list with the caller's list, so getCount and getItem
     * always read whatever list was passed in.
     */
    private List<MissionGoDetailBean> detailBeen=new ArrayList<>();

    public MyMissionGoListAdapter(Context context,List<MissionGoDetailBean> missionGoDetailBeen){
        this.context=context;
        this.detailBeen=missionGoDetailBeen;
    }

    @Override
    public int getCount() {
        return detailBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return detailBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A recycled convertView already carries its Holder as its tag, so findViewById runs only
        // when a new row view is inflated.
        Holder holder = null;
        if(null==convertView){
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_mission_go_list_adapter,null);

            holder.miss_title_text=(TextView)convertView.findViewById(R.id.miss_title_text);
            holder.mission_title_layout=(LinearLayout)convertView.findViewById(R.id.mission_title_layout);
            holder.mission_conten_layout=(LinearLayout)convertView.findViewById(R.id.mission_conten_layout);
            holder.mission_line_layout=(LinearLayout)convertView.findViewById(R.id.mission_line_layout);
            holder.miss_contitle_text=(TextView)convertView.findViewById(R.id.miss_contitle_text);
            holder.miss_lingqu_layo=(LinearLayout)convertView.findViewById(R.id.miss_lingqu_layo);
            holder.miss_lingqu_text=(TextView)convertView.findViewById(R.id.miss_lingqu_text);
            holder.miss_lingqu_layo_two=(LinearLayout)convertView.findViewById(R.id.miss_lingqu_layo_two);
            holder.miss_title_poht=(ImageView)convertView.findViewById(R.id.miss_title_poht);
            holder.mu_ad_scoche=(TextView)convertView.findViewById(R.id.mu_ad_scoche);
            holder.mu_ad_scover=(TextView)convertView.findViewById(R.id.mu_ad_scover);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        if(detailBeen!=null){
            final MissionGoDetailBean missionGoDetailBean=detailBeen.get(position);
            // An abType of 1 marks a header row: only the title layout is shown, and the content
            // and divider layouts are hidden. Every other value draws a task row.
            if(missionGoDetailBean.getAbType()==1){
                holder.mission_title_layout.setVisibility(View.VISIBLE);
                holder.mission_conten_layout.setVisibility(View.GONE);
                holder.mission_line_layout.setVisibility(View.GONE);
                holder.miss_title_text.setText(missionGoDetailBean.getTaskName());
                // isBtnto picks the arrow drawable, up when true and down when false, so the
                // header shows whether its group is open.
                if(missionGoDetailBean.isBtnto()){
                    holder.miss_title_poht.setBackgroundResource(R.drawable.my_mission_ad_up);
                }else{
                    holder.miss_title_poht.setBackgroundResource(R.drawable.my_mission_ad_down);
                }
            }else{
                holder.mission_title_layout.setVisibility(View.GONE);
                holder.mission_conten_layout.setVisibility(View.VISIBLE);
                holder.mission_line_layout.setVisibility(View.VISIBLE);
                // The same score value fills both labels with different units. A score of 10 shows
                // "10积分" and "10成长值".
                holder.mu_ad_scover.setText(missionGoDetailBean.getScoreVal()+"积分");
                holder.mu_ad_scoche.setText(missionGoDetailBean.getScoreVal()+"成长值");
                holder.miss_contitle_text.setText(missionGoDetailBean.getTaskName());
                // clickCd selects the action button. With 0 and 1 the first button layout is
                // shown, with its own frame, label and colour. With 2 the second layout is shown
                // instead. Any other value changes neither layout, so a recycled view keeps
                // whatever button state its previous row left.
                switch (missionGoDetailBean.getClickCd()){
                    case  0:
                        holder.miss_lingqu_layo.setBackgroundResource(R.drawable.my_mission_ls_kuang);
                        holder.miss_lingqu_text.setText("立即前往");
                        holder.miss_lingqu_text.setTextColor(context.getResources().getColor(R.color.textcolor_0096ff));
                        holder.miss_lingqu_layo_two.setVisibility(View.GONE);
                        holder.miss_lingqu_layo.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.miss_lingqu_layo.setBackgroundResource(R.drawable.my_mission_hs_kuang);
                        holder.miss_lingqu_text.setText("领取");
                        holder.miss_lingqu_text.setTextColor(context.getResources().getColor(R.color.textcolor_ff886c));
                        holder.miss_lingqu_layo_two.setVisibility(View.GONE);
                        holder.miss_lingqu_layo.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.miss_lingqu_layo_two.setVisibility(View.VISIBLE);
                        holder.miss_lingqu_layo.setVisibility(View.GONE);
                        missionGoDetailBean.getOperNo();
                        holder.miss_lingqu_text.setText("立即前往");
                        break;
                }

            }

            // The listener is set again on every bind so that it captures this row's position and
            // bean, not those of the row the view last showed.
            holder.miss_lingqu_layo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing until a ConsultClickBack has been set.
                    if(mConsultClickBack!=null){
                        mConsultClickBack.onDelBack(position,missionGoDetailBean);
                    }

                }
            });

        }
        return convertView;
    }
    /**
     * Caches the row's child views so that rebinding does not search the view tree again.
     */
    class Holder{

        TextView miss_title_text;
        LinearLayout mission_title_layout;
        LinearLayout mission_conten_layout;
        LinearLayout mission_line_layout;
        TextView miss_contitle_text;
        LinearLayout miss_lingqu_layo;
        TextView miss_lingqu_text;
        LinearLayout miss_lingqu_layo_two;
        ImageView miss_title_poht;
        TextView mu_ad_scoche;
        TextView mu_ad_scover;
    }
    private ConsultClickBack mConsultClickBack;
    public void setConsultClickBack(ConsultClickBack consultClickBack){
        mConsultClickBack = consultClickBack;
    }
    /**
     * Implemented by the hosting screen. It receives the tapped row's position as arg, and the
     * bean shown at that position.
     */
    public interface ConsultClickBack{
        void onDelBack(int arg, MissionGoDetailBean detailBean);
    }

}
