/*
 * Shows up to four HomePageItemBean images in one row from view_homepage_server and opens
 * ProjectDetailActivity for the tapped one. initData sizes the row's height from the screen width.
 * setData stores the list and loads items by index into image, image1, image2 and image3. onClick
 * maps the tapped view back to the same index. The stored list is shared by setData and onClick,
 * so setData must run before any tap.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.familyService.ProjectDetailActivity;
import com.valnetix.guotaiyayi.mybeans.HomePageItemBean;

import java.util.List;

public class HomePageServerView extends BaseView implements View.OnClickListener {

    private ImageView image, image1, image2, image3;
    private LinearLayout server_layout;
    private int width, height;
    private List<HomePageItemBean> data;

    public HomePageServerView(Context context) {
        super(context, R.layout.view_homepage_server);
    }

    protected void initView() {
        server_layout = (LinearLayout) findViewById(R.id.server_layout);
        image = (ImageView) findViewById(R.id.image);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
    }

    /**
     * Height is a quarter of the screen width minus 3 pixels, times 1.18, truncated. For example,
     * a 1080-pixel screen gives (1080 - 3) / 4 = 269, and 269 * 1.18 = 317.42, so the height is
     * 317.
     */
    protected void initData() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        width = width - 3;
        width = width / 4;
        height = (int) (width * 1.18);
        // Only the height is fixed here; the row still matches its parent's width.
        server_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    public void setData(List<HomePageItemBean> data) {
        this.data=data;
        // Items after the fourth are ignored. With fewer than four items, the remaining images
        // keep whatever they showed before.
        for(int i=0;i<data.size();i++){
            switch (i){
                case 0:
                    ImageLoader.getInstance().displayImage(data.get(i).getPhotoPath(), image);
                    break;
                case 1:
                    ImageLoader.getInstance().displayImage(data.get(i).getPhotoPath(), image1);
                    break;
                case 2:
                    ImageLoader.getInstance().displayImage(data.get(i).getPhotoPath(), image2);
                    break;
                case 3:
                    ImageLoader.getInstance().displayImage(data.get(i).getPhotoPath(), image3);
                    break;
                default:
                    break;
            }
        }
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.image:
                // Each branch checks the list size, so tapping a slot with no item does nothing.
                if(data.size()>0)
                Click(data.get(0));
                break;
            case R.id.image1:
                if(data.size()>1)
                Click(data.get(1));
                break;
            case R.id.image2:
                if(data.size()>2)
                Click(data.get(2));
                break;
            case R.id.image3:
                if(data.size()>3)
                Click(data.get(3));
                break;
            default:
                break;
        }
    }

    private void  Click(HomePageItemBean bean){
        Intent FamilyServiceActivity = new Intent(mContext, ProjectDetailActivity.class);
        // projectId is written once as an extra and again through the bundle with the same value.
        // putExtras merges the bundle into the intent, so type 1 is added as well.
        FamilyServiceActivity.putExtra("projectId", bean.getObjId());
        Bundle b = new Bundle();
        b.putInt("type", 1);
        b.putInt("projectId", bean.getObjId());
        FamilyServiceActivity.putExtras(b);
        mContext.startActivity(FamilyServiceActivity);
    }
}
