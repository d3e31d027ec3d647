/*
 * Shows a list of shared instruments, each with a name, remaining-use count, area text and image.
 * Rows of device type 1 get a fixed look: a member-privilege line in a highlight colour, a VIP
 * image and nationwide availability. Every other row uses its own photo, or a hospital
 * placeholder, and its own area limit. Views are recycled through a tag-stored Holder, so every
 * field is written in both branches.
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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.SharInstbean;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.ArrayList;

public class MySharingInstruAdapter extends BaseAdapter
{

    ArrayList<SharInstbean> sharInstbeans = new ArrayList<SharInstbean>();
    Context context;
    App app;

    /**
     * Swapping the list does not redraw it; notifyDataSetChanged must follow.
     */
    public void setSharInstbeans(ArrayList<SharInstbean> sharInstbeans)
    {
        this.sharInstbeans = sharInstbeans;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public MySharingInstruAdapter(Context context, ArrayList<SharInstbean> sharInstbeans, App app)
    {
        this.context = context;
        this.sharInstbeans = sharInstbeans;
        this.app = app;
    }

    @Override
    public int getCount()
    {
        return sharInstbeans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return sharInstbeans.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder hodler;

        if (convertView == null)
        {
            hodler = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_sharinst_list, null);
            hodler.item_photopath = (ImageView) convertView.findViewById(R.id.item_photopath);
            hodler.item_text_centname = (TextView) convertView.findViewById(R.id.item_text_centname);
            hodler.distance_icon = (ImageView) convertView.findViewById(R.id.distance_icon);
            hodler.item_text_distance = (TextView) convertView.findViewById(R.id.item_text_distance);
            hodler.browse_num_text = (TextView) convertView.findViewById(R.id.browse_num_text);
            hodler.arealimit_text_item = (TextView) convertView.findViewById(R.id.arealimit_text_item);
            convertView.setTag(hodler);
        } else {
            hodler = (Holder) convertView.getTag();
        }

        SharInstbean data = sharInstbeans.get(position);

        // The remaining-use count is shown followed by the unit "次" (times); for example 5 becomes
        // "5次".
        hodler.browse_num_text.setText(data.getDevLeftCnt() + "次");

        hodler.item_text_centname.setText(data.getDevName() + "");

        // Both branches set the distance icon, text colour, distance text, image and area text, so
        // a recycled row never keeps values from the other kind of row.
        if (data.getDevType() == 1)
        {
            hodler.distance_icon.setVisibility(View.GONE);
            hodler.item_text_distance.setTextColor(context.getResources().getColor(R.color.textcolor_F8b551));
            hodler.item_text_distance.setText("会员特权，免费使用");
            // Cancels any photo load still pending for this recycled view, so it cannot overwrite
            // the VIP image.
            ImageLoader.getInstance().cancelDisplayTask(hodler.item_photopath);
            hodler.item_photopath.setImageResource(R.drawable.yiqi_my_vip);
            hodler.arealimit_text_item.setText("全国可使用");
        } else {
            hodler.distance_icon.setVisibility(View.GONE);
            // The icon image is set even though the view is hidden, so it is ready if the
            // visibility changes.
            hodler.distance_icon.setImageResource(R.drawable.time_icon);
            hodler.item_text_distance.setTextColor(context.getResources().getColor(R.color.textcolor_A3A3A3));
            // The distance line is cleared so a recycled type-1 row's privilege text does not stay
            // visible.
            hodler.item_text_distance.setText("");
            if (!StringUtil.isEmpty(data.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(data.getPhotoPath(), hodler.item_photopath);

            } else {
                // Cancelling before the placeholder stops a late load for a previous item from
                // replacing it.
                ImageLoader.getInstance().cancelDisplayTask(hodler.item_photopath);
                hodler.item_photopath.setImageResource(R.drawable.hospital_pic);
            }
            hodler.arealimit_text_item.setText(data.getAreaLimit());

        }

        return convertView;
    }

    class Holder
    {
        TextView item_text_centname;
        TextView item_text_distance;
        TextView browse_num_text;
        ImageView item_photopath;
        ImageView distance_icon;
        TextView arealimit_text_item;
    }
}
