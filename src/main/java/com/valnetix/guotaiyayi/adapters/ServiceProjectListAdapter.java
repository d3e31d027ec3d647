/*
 * Binds a list of Project beans to recycled list rows. Each row shows the project's name, target,
 * service time and formatted price. For the photo it either loads the project's photo path through
 * the shared ImageLoader or falls back to one bundled placeholder bitmap. That placeholder is
 * decoded the first time a row without a photo needs it, reused by every later such row, and
 * released through recycleBitmap when the owner is finished with the adapter.
 */
package com.valnetix.guotaiyayi.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Project;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class ServiceProjectListAdapter extends BaseAdapter
{
    /**
     * The list passed in is held as given, and getCount and getView read it directly, so a null
     * list makes them throw.
     */
    private List<Project> projectList = new ArrayList<Project>();
    private Context mContext;
    /**
     * Shared placeholder for rows whose project has no photo path; it stays null until the first
     * such row is bound.
     */
    Bitmap bitmap;

    public ServiceProjectListAdapter(Context context,  List<Project> projectList )
    {
        this.mContext = context;
        this.projectList = projectList;
    }

    /**
     * Only swaps the reference; the list view redraws with the new data after notifyDataSetChanged
     * is called.
     */
    public void setProjectList(List<Project> projectList)
    {
        this.projectList = projectList;
    }

    @Override
    public int getCount()
    {
        return this.projectList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.projectList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A row is inflated only when no recycled view is offered; its holder is stored as the tag
        // so rebound rows skip the findViewById lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_project_list_item_layout, null);
            ViewHold viewHold = new ViewHold();
            viewHold.projectPhotoPathIv = (RoundAngleImageView) convertView.findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
            viewHold.projectServiceTimeTv = (TextView) convertView.findViewById(R.id.projectServiceTimeTv);
            viewHold.projectPriceTv = (TextView) convertView.findViewById(R.id.projectPriceTv);
            viewHold.projectActCdIv = (ImageView) convertView.findViewById(R.id.projectActCdIv);
            convertView.setTag(viewHold);
        }

        Project mProject = this.projectList.get(position);
        mProject.getActCd();
        ViewHold viewHold = (ViewHold) convertView.getTag();
        viewHold.projectNameTv.setText(mProject.getName());
        viewHold.projectTargetTv.setText(mProject.getTarget());
        viewHold.projectServiceTimeTv.setText(mProject.getServiceTime() + "");
        viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));

        // A non-empty photo path is handed to ImageLoader, which loads the image asynchronously
        // into the row's image view.
        if(!StringUtil.isEmpty(mProject.getPhotoPath()))
        {
            ImageLoader.getInstance().displayImage(mProject.getPhotoPath(), viewHold.projectPhotoPathIv);
        }else
        {
            // Cancelling first stops a load still pending from this recycled row's previous
            // project, which would otherwise overwrite the placeholder when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
            // Decodes the placeholder once and then reuses the same bitmap for all later rows
            // without a photo.
            if(bitmap != null)
            {
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            }else
            {
                bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            }

        }
        return convertView;
    }

    class ViewHold
    {
        RoundAngleImageView projectPhotoPathIv;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView projectServiceTimeTv;
        TextView projectPriceTv;
        ImageView projectActCdIv;
    }

    /**
     * Call when the list is torn down; it frees the placeholder's pixel memory and then asks the
     * runtime for a garbage collection.
     */
    public void recycleBitmap()
    {
        if(bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            System.gc();
        }
    }

}
