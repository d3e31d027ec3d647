/*
 * Binds one NusingMainBean into a home-page list row built from item_homepage_nusing. setData
 * fills the photo, name, address, package count, selection count and the optional labels.
 * setBDLocation then writes the distance from the app's stored location to the bean's coordinates.
 * A tap on the row opens HelpOldHosDetailActivity for the bean's Id. The bean stored by setData is
 * shared with onClick and setBDLocation, so setData must run before either of them.
 */
package com.valnetix.guotaiyayi.myfragments.homepageView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.Location;
import com.valnetix.guotaiyayi.beans.NusingMainBean;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldHosDetailActivity;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.KeyboardUtil;

import java.text.DecimalFormat;

public class HomePageNusingView extends BaseView implements View.OnClickListener {

    private TextView title, content, item_text_distance, PackCount, select_num, Label_1, Label_2;
    private ImageView image;
    /**
     * Id whose row hides the line layout; setData compares it with bean.Id.
     */
    private int AfterId;
    private LinearLayout line;
    private NusingMainBean bean;
    /**
     * Location read by the last setBDLocation call and returned by getBDLocation; null until that
     * call.
     */
    private Location location;
    public HomePageNusingView(Context context) {
        super(context, R.layout.item_homepage_nusing);
    }

    protected void initView() {
        image = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        item_text_distance = (TextView) findViewById(R.id.item_text_distance);
        PackCount = (TextView) findViewById(R.id.PackCount);
        select_num = (TextView) findViewById(R.id.select_num);
        line = (LinearLayout) findViewById(R.id.line);
        Label_1 = (TextView) findViewById(R.id.Label_1);
        Label_2 = (TextView) findViewById(R.id.Label_2);

        // The click listener sits on the row's root view, so a tap anywhere on the row opens the
        // detail screen.
        getView().setOnClickListener(this);
    }

    protected void initData() {

    }

    public void setAfterId(int AfterId) {
        this.AfterId = AfterId;
    }

    public void setData(NusingMainBean bean, int position) {
        this.bean = bean;
        // Only the bean whose Id equals AfterId hides the line layout, so setAfterId should be
        // called before setData.
        if(bean.Id==AfterId){
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(bean.PhotoPath, image);
        title.setText(bean.NursName);
        // Full address and address are joined with no separator between them.
        content.setText(bean.FullAddress+bean.Address);
        PackCount.setText(bean.PackCount+"项套餐");
        select_num.setText(bean.SelectCnt+"人已选择");
        // A label is made visible only when it is non-empty; an empty label leaves that view's
        // visibility as it already was.
        if(! TextUtils.isEmpty(bean.LabelOne)) {
            Label_1.setText(bean.LabelOne);
            Label_1.setVisibility(View.VISIBLE);
        }
        if(! TextUtils.isEmpty(bean.LabelTwo)) {
            Label_2.setText(bean.LabelTwo);
            Label_2.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        // Nothing happens when isFastDoubleClick reports true. Otherwise the detail screen gets
        // projectId set to bean.Id and type set to 1.
        if(!KeyboardUtil.isFastDoubleClick()) {
            Intent intent = new Intent(mContext, HelpOldHosDetailActivity.class);
            Bundle b = new Bundle();
            b.putInt("projectId", bean.Id);
            b.putInt("type", 1);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    public void setBDLocation() {
        location = App.getInstance().getLocation();
        // A latitude or longitude of zero counts as no coordinates. The distance view is then set
        // to INVISIBLE, which keeps its space, and no branch here makes it visible again.
        if(bean.Latitude!=0&&bean.Longitude!=0) {
            if (location != null) {

                double dis = BaiduLocationHelper.getDistanceFromXtoY(location.getLatitude(), location.getLontitude(), bean.Latitude, bean.Longitude);
                // The result is treated as metres and truncated to int before each comparison. For
                // example, 1000.9 gives 1000 and shows "1000m". 2345.6 shows "2.35km" through
                // "#.##", and 12600 shows "13km" through "#", using DecimalFormat's default
                // half-even rounding.
                if ((int) dis > 1000) {
                    if ((int) dis >= 10000) {
                        double c = dis / 1000.00;
                        DecimalFormat df = new DecimalFormat("#");
                        String d = df.format(c);
                        item_text_distance.setText(d + "km");
                    } else {
                        double c = dis / 1000.00;
                        DecimalFormat df = new DecimalFormat("#.##");
                        String d = df.format(c);
                        item_text_distance.setText(d + "km");
                    }
                } else {
                    item_text_distance.setText((int) dis + "m");
                }
            } else {
                // Without a stored app location, the text falls back to a zero distance.
                item_text_distance.setText("0 m");
            }
        }else {
            item_text_distance.setVisibility(View.INVISIBLE);
        }
    }

    public Location getBDLocation(){
        return location;
    }
}
