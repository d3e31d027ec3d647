/*
 * Binds DoctorGoListBen entries into RecyclerView rows with a SwipeMenuLayout root, showing photo,
 * online state, service count, name, sex, post and position. It plugs into BaseRecyclerAdapter
 * through the onCreate and onBind hooks and receives the item already resolved for each position.
 * The row's delete button changes no data itself. It passes the position, the row's
 * SwipeMenuLayout and the holder to the ConsultClickBack registered with setConsultClickBack, and
 * the caller handles the removal.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.ronglianyun.manager.OnMessageChange;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.ArrayList;
import java.util.List;

public class KangHuLiListAdapter extends BaseRecyclerAdapter<DoctorGoListBen> implements OnMessageChange{
    protected Context mContext;
    List<DoctorGoListBen> mchieseMListData;
    /**
     * Stays null until setConsultClickBack is called. Until then, delete clicks do nothing.
     */
    private ConsultClickBack mConsultClickBack;
    public KangHuLiListAdapter(Context context, ArrayList<DoctorGoListBen> doctorGoListdata){
        mContext=context;
        mchieseMListData=doctorGoListdata;
    }
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row RecyclerView layout
        // params without adding it to the parent twice.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_list_kanghuli, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, final DoctorGoListBen doctor) {
        // Only this adapter's own ViewHolder is bound. A holder of any other type passes through
        // untouched.
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder=(ViewHolder)viewHolder;
            final int position= RealPosition;
            // The cast needs the root of item_view_list_kanghuli to be a SwipeMenuLayout; any
            // other root throws ClassCastException.
            final SwipeMenuLayout itemView= (SwipeMenuLayout)viewHolder.itemView;
            // The placeholder is set first so a recycled row does not keep the previous doctor's
            // photo while loading, or when this doctor has no photo path.
            holder.doctor_list_img.setImageResource(R.drawable.doctor_icon);
            if(!StringUtil.isEmpty(doctor.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(doctor.getPhotoPath(),holder.doctor_list_img);
            }
            // Only status 1 counts as online and hides both the overlay and the offline icon. Any
            // other value shows both.
            if (doctor.getOnlineStatus()==1){
                holder.doctor_list_fr.setVisibility(View.GONE);
                holder.offline_icon.setVisibility(View.GONE);
            }else {
                holder.doctor_list_fr.setVisibility(View.VISIBLE);
                holder.offline_icon.setVisibility(View.VISIBLE);
            }
            // An order count of 12 shows "已服务12次".
            holder.tvNum.setText("已服务"+doctor.getOrderNum()+"次");
            holder.item_text_docname.setText(doctor.getFullName());
            // Codes 1 and 2 set the text. Any other code leaves tv_doc_dep with the text of the
            // row's previous binding.
            switch (doctor.getSex()){//性别
                case 1:
                    holder.tv_doc_dep.setText("男");
                    break;
                case 2:
                    holder.tv_doc_dep.setText("女");
                    break;
            }
            // GONE rather than INVISIBLE, so an empty post takes no space in the row.
            if (StringUtil.isEmpty(doctor.getPostName())){
                holder.tv_doc_post.setVisibility(View.GONE);
            }else{
                holder.tv_doc_post.setVisibility(View.VISIBLE);
                holder.tv_doc_post.setText(doctor.getPostName());
            }
            holder.doc_hos_name.setText(doctor.getPosition());
            // A new listener is attached on every bind. It captures the position and swipe layout
            // this row was bound with.
            holder.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConsultClickBack!=null){
                        mConsultClickBack.onDelBack(position,itemView,holder);
                    }
                }
            });
        }
    }

    /**
     * Holds the row's child views, looked up once when the holder is created in onCreate.
     */
    class ViewHolder extends Holder{
        private TextView tvNum;
        private TextView tvService;
        public RectangleImageView  doctor_list_img;
        public RectangleImageView doctor_list_fr;
        public ImageView offline_icon;
        private TextView item_text_docname;
        public TextView tv_doc_dep;
        public TextView tv_doc_post;
        private TextView del_btn;
        public TextView doc_hos_name;

        public ViewHolder(View convertView) {
            super(convertView);
            tvService = (TextView) convertView.findViewById(R.id.tvService);
            doctor_list_img = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);
            doctor_list_fr = (RectangleImageView) convertView.findViewById(R.id.doctor_list_fr);
            offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
            item_text_docname = (TextView) convertView.findViewById(R.id.item_text_docname);
            tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);
            tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);
            doc_hos_name = (TextView) convertView.findViewById(R.id.doc_hos_name);
            tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            del_btn = (TextView) convertView.findViewById(R.id.del_btn);
        }
    }

    /**
     * Message-count changes are received but ignored; the rows do not depend on them.
     */
    @Override
    public void onChanged(String sessionId, int count) {

    }

    public void setConsultClickBack(ConsultClickBack clickBack){
        mConsultClickBack=clickBack;
    }

    /**
     * Implemented by the screen that owns the list. It receives the swipe layout and holder so it
     * can close the menu or remove the row itself.
     */
    public interface ConsultClickBack{
        void onDelBack(int position, SwipeMenuLayout viewHolder, RecyclerView.ViewHolder holder);
    }
}
