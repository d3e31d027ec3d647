/*
 * Fills a list of recommended apps with a name, description and image, and gives each row a button
 * that starts a download of that app's file. getView binds a recycled row from the current list,
 * and a per-row listener holds that row's bean and position so that a tap hands them to
 * DownloadServiceTwo.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.fragments.service.DownloadServiceTwo;
import com.valnetix.guotaiyayi.mybeans.MyRecommendedListBean;
import com.valnetix.guotaiyayi.ronglianyun.utils.ToastUtil;
import com.valnetix.guotaiyayi.utils.ImageUILUtils;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.List;

/**
 * 推荐列表适配器
 */
public class MyRecommListAdapter extends BaseAdapter {
    private List<MyRecommendedListBean> listBeen;
    Context context;
    public MyRecommListAdapter(Context context, List<MyRecommendedListBean> listBeen){
        this.listBeen = listBeen;
        this.context = context;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setListBeen(List<MyRecommendedListBean> listBeen) {
        this.listBeen = listBeen;
    }

    @Override
    public int getCount() {

        return listBeen.size();
    }

    @Override
    public Object getItem(int arg0) {
        return listBeen.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false keeps the layout parameters of the row's root
            // view without attaching it twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_recomm_list_adapter, parent, false);
            holder = new ViewHolder();
            holder.remm_content = (TextView) convertView.findViewById(R.id.remm_content);
            holder.remm_title = (TextView) convertView.findViewById(R.id.remm_title);
            holder.remm_img = (ImageView) convertView.findViewById(R.id.remm_img);
            holder.remm_btn_goto = (Button) convertView.findViewById(R.id.remm_btn_goto);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null list the row keeps whatever it showed before; nothing is bound.
        if (listBeen!=null){
            MyRecommendedListBean bean = listBeen.get(position);
            holder.remm_content.setText(bean.getApkDesc());
            holder.remm_title.setText(bean.getApkName());
            // An empty image address falls back to the app icon, which also replaces any image
            // left in a recycled row.
            if (StringUtil.isEmpty(bean.getApkImg())){
                holder.remm_img.setImageResource(R.drawable.icon);
            }else {
                ImageUILUtils.displayImage(bean.getApkImg(),holder.remm_img);
            }
            // A fresh listener per bind ties the button to this row's bean, not to the item the
            // recycled view held earlier.
            holder.remm_btn_goto.setOnClickListener(new MyOnClickListenten(bean,position,holder.remm_btn_goto));
        }

        return convertView;
    }

    private class MyOnClickListenten implements View.OnClickListener {
            MyRecommendedListBean bean;
        int position;
        Button remm_btn_goto;
        public MyOnClickListenten(MyRecommendedListBean bean, int position, Button remm_btn_goto) {
                this.bean = bean;
            this.position = position;
            this.remm_btn_goto  =remm_btn_goto;
        }

        @Override
            public void onClick(View v) {

                // Without a download address the tap only shows an error toast and nothing is
                // started.
                if (StringUtil.isEmpty(bean.getApkUrl())){
                    ToastUtil.show("下载地址出错");
                    return;
                }
                // The integer argument is the row position plus 1072, so row 0 passes 1072 and row
                // 3 passes 1075, giving each row its own value.
                DownloadServiceTwo.downNewFile(bean,bean.getApkUrl(),position+1072,bean.getApkName());
            }
        }

    public class ViewHolder {
        public TextView remm_content;
        public TextView remm_title;
        private ImageView remm_img;
        private Button remm_btn_goto;
    }
}
