/*
 * Binds consultation search results to list rows, showing the avatar, name, department, post, last
 * message and time. Inflated rows are reused through a ViewHolder kept in each row's tag. Items
 * with techCd 4 or 5 get a service post label written into the bean and use the customer head
 * image options; all other items use the doctor head image options. The divider line is hidden on
 * the last row.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.base.ConstansIntent;
import com.valnetix.guotaiyayi.mybeans.GraphicConsultationBean;
import com.valnetix.guotaiyayi.ronglianyun.chatting.base.EmojiconTextView;
import com.valnetix.guotaiyayi.ronglianyun.utils.DateUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;

import java.util.List;

public class SearchGraphiConsultationAdapter extends BaseAdapter {

    private Context context;
    private List<GraphicConsultationBean> data;


    public SearchGraphiConsultationAdapter(Context context, List<GraphicConsultationBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return data==null? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so callers read items from
        // their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched before the row is set up, because several branches below need it.
        final GraphicConsultationBean item = data.get(position);
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_view_list_consult_content, null);
            holder.civ = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);
            holder.txvName = (TextView) convertView.findViewById(R.id.item_text_docname);
            holder.txvContent = (EmojiconTextView) convertView.findViewById(R.id.service_content);
            holder.txvTime = (TextView) convertView.findViewById(R.id.chatting_time_tv);
            holder.tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);
            holder.tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);
            holder.offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
            holder.icon_fragment_first_message = (TextView) convertView.findViewById(R.id.icon_fragment_first_message);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // With 10 items, position 9 hides the line; both branches set visibility because rows are
        // recycled.
        if (position == data.size()-1){
            holder.line.setVisibility(View.GONE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        //4 为医院客服，5 为药店客服
            if(item.getTechCd()==4){
                item.setPostName("医院客服");
                String url = item.getTechPhotoPath();
                ImageLoader.getInstance().displayImage(url, holder.civ, App.imageOptionsCustomrHead);
            }else if(item.getTechCd() == 5){
                item.setPostName("药店客服");
                String url = item.getTechPhotoPath();
                ImageLoader.getInstance().displayImage(url, holder.civ, App.imageOptionsCustomrHead);
            }else {
                String url = item.getTechPhotoPath();
                ImageLoader.getInstance().displayImage(url, holder.civ, App.imageOptionsDocHead);
            }

        String name = item.getTechName();

        holder.txvName.setText(name);

        // A null or empty department name hides its view, so no blank gap is left.
        if (!StringUtil.isEmpty(item.getDepartName())) {
            holder.tv_doc_dep.setVisibility(View.VISIBLE);
            holder.tv_doc_dep.setText(item.getDepartName());
        }else {
            holder.tv_doc_dep.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(item.getPostName())){
            holder.tv_doc_post.setVisibility(View.VISIBLE);
            holder.tv_doc_post.setText(item.getPostName());
        }else {
            holder.tv_doc_post.setVisibility(View.GONE);
        }

        // The first-message icon is hidden on every row.
        holder.icon_fragment_first_message.setVisibility(View.GONE);

        // The chat content passes through ConstansIntent.DisposeString before it is set on the
        // emoji-capable text view.
        holder.txvContent.setText(ConstansIntent.DisposeString(item.getChatContent()));
        // The created time is formatted by DateUtil in mode 5 and trimmed before display.
        holder.txvTime.setText(DateUtil.getDateString(item.getCreatedTime(), 5).trim());
        return convertView;
    }


    class ViewHolder {
        public RectangleImageView civ;
        public TextView txvName;
        private EmojiconTextView txvContent;
        public TextView txvTime;
        public TextView tv_doc_dep;
        public TextView tv_doc_post;
        public ImageView offline_icon;
        public TextView icon_fragment_first_message;
        private TextView line;
    }

}
