/*
 * Binds a list of Project beans to rows showing photo, name, target, service time, price and an
 * activity-code icon, and lets the user pick one row through a radio button. The chosen position
 * lives in temp. Each row's radio button gets its position as view id, so the change listener can
 * find and uncheck the previously chosen button through the activity. getView re-applies the
 * checked state from temp because rows are recycled, and getSelectedItem reads temp back.
 */
package com.valnetix.guotaiyayi.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class ServiceProjectSelecteListAdapter extends BaseAdapter {
    private List<Project> projectList = new ArrayList<Project>();
    private Activity mContext;
    /**
     * Selected row position, or -1 while nothing is chosen; only the radio button listener assigns
     * it.
     */
    private int temp = -1;

    public ServiceProjectSelecteListAdapter(Activity context, List<Project> projectList) {
        this.mContext = context;
        this.projectList = projectList;
    }

    /**
     * Returns null until a row has been checked; with temp at 3 it returns projectList.get(3).
     */
    public Project getSelectedItem() {
        if (temp != -1) {
            return projectList.get(temp);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return this.projectList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.service_project_selecte_list_item_layout,
                    null);
            ViewHold viewHold = new ViewHold();
            viewHold.projectPhotoPathIv = (RoundAngleImageView) convertView
                    .findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView
                    .findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView
                    .findViewById(R.id.projectTargetTv);
            viewHold.projectServiceTimeTv = (TextView) convertView
                    .findViewById(R.id.projectServiceTimeTv);
            viewHold.projectPriceTv = (TextView) convertView
                    .findViewById(R.id.projectPriceTv);
            viewHold.projectActCdIv = (ImageView) convertView
                    .findViewById(R.id.projectActCdIv);
            viewHold.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
            viewHold.radioButton.setChecked(false);
            convertView.setTag(viewHold);
        }

        Project mProject = this.projectList.get(position);

        int actCd = mProject.getActCd();

        ViewHold viewHold = (ViewHold) convertView.getTag();
        viewHold.projectNameTv.setText(mProject.getName());
        viewHold.projectTargetTv.setText(mProject.getTarget());
        // Concatenating an empty string turns the service time into a String for setText.
        viewHold.projectServiceTimeTv.setText(mProject.getServiceTime() + "");
        viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));
        // Codes 1 and 2 pick one of two icons; any other code leaves the icon the view already
        // shows.
        if (actCd == 1) {
            viewHold.projectActCdIv.setImageResource(R.mipmap.servicelistbar_sit_icon);
        } else if (actCd == 2) {
            viewHold.projectActCdIv.setImageResource(R.mipmap.servicelistbar_lie_icon);
        }

        // With no photo path, cancel any pending load bound to this reused ImageView and clear it,
        // so an earlier row's image cannot show up here.
        if (!StringUtil.isEmpty(mProject.getPhotoPath()))
            ImageLoader.getInstance().displayImage(mProject.getPhotoPath(), viewHold.projectPhotoPathIv);
        else {
            ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
            viewHold.projectPhotoPathIv.setImageDrawable(null);
        }

        // The position doubles as the button's view id, which is how the listener locates the
        // previously checked row.
        viewHold.radioButton.setId(position);

        viewHold.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking is ignored. On check, the button whose id equals the old temp is
                // unchecked if findViewById finds it; it returns null when that row is not on
                // screen. Example: checking row 3 after row 1 unchecks id 1 and sets temp to 3.
                if (isChecked) {
                    if (temp != -1) {
                        RadioButton tempButton = (RadioButton) mContext.findViewById(temp);
                        if (tempButton != null)
                            tempButton.setChecked(false);
                    }
                    temp = buttonView.getId();
                }
            }
        });

        // The checked state is set explicitly on every bind because a recycled view keeps the
        // state of the row it last showed.
        if (position == temp) {
            viewHold.radioButton.setChecked(true);
        } else {
            viewHold.radioButton.setChecked(false);
        }


        return convertView;
    }

    class ViewHold {
        RoundAngleImageView projectPhotoPathIv;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView projectServiceTimeTv;
        TextView projectPriceTv;
        ImageView projectActCdIv;
        RadioButton radioButton;
    }
}
