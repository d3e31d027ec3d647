/*
 * Compound view for one recommended service: it inflates its own item layout, keeps the image and
 * text views found there, and lets callers fill them through setImage and setTv. All three
 * constructors run the same init, so both views exist whichever constructor the layout inflater
 * uses.
 */
package com.valnetix.guotaiyayi.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.widget.RoundAngleImageView;

public class RecommendServicesFrameLayout extends FrameLayout {
    //xml维护俩个对象
    RoundAngleImageView image;
    TextView tv;
    Context context;
    /**
     * Builds fresh options on each call: a placeholder when the URI is empty or invalid, memory
     * and disk caching, RGB_565 decoding at two bytes per pixel, and stretching to the view's
     * exact size, then hands the URL and options to ImageUILUtils.
     */
    public void setImage(String url){
        DisplayImageOptions  options = new DisplayImageOptions.Builder()

                .showImageForEmptyUri(R.drawable.projectload_big_icon) // 设置图片Uri为空或是错误的时候显示的图片

                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中

                .bitmapConfig(Bitmap.Config.RGB_565)

                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisc(true)
                .build();
        ImageUILUtils.displayImageOptions(url, image, options);
    }
    public void setTv(String s){
        tv.setText(s);
    }
    public RecommendServicesFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public RecommendServicesFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendServicesFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context){
        this.context = context;
        View view =  LayoutInflater.from(context).inflate(R.layout.item_recommend_services, this,true);
        image  = (RoundAngleImageView) view.findViewById(R.id.sever_image);
        tv= (TextView) view.findViewById(R.id.sever_text);
    }
}
