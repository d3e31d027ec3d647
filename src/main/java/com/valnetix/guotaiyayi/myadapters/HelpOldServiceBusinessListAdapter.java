/*
 * Shows a merchant list in a FragmentActivity: each row binds a bean's name, item count, sales
 * count and photo, and up to its first three service items in fixed thumbnail slots. Tapping the
 * row's business block opens the merchant detail screen with the bean id, and tapping a thumbnail
 * opens the service detail screen with that item's id, both through startActivityForResult with
 * request code 1. Rows without a photo path share one lazily decoded fallback bitmap, held until
 * recycleBitmap releases it. After each bind, the item-count text is rewrapped once, after layout,
 * by breaking lines per character to fit the view's width.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldBusinessDetailActivity;
import com.valnetix.guotaiyayi.myactivities.helpOldService.HelpOldServiceDetailActivity;
import com.valnetix.guotaiyayi.mybeans.HelpOldBusinessListBean;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpOldServiceBusinessListAdapter extends BaseAdapter {
    /**
     * Kept as a FragmentActivity because the click handlers call startActivityForResult on it, so
     * results come back to that activity.
     */
    private FragmentActivity mContext;
    /**
     * Held by reference, not copied; setProjectList swaps the list but does not notify the view,
     * so the caller must trigger a refresh afterwards.
     */
    private List<HelpOldBusinessListBean> projectList = new ArrayList<>();
    private int editType = 0;
    private int CollId;
    /**
     * Shared fallback image: decoded at most once on first need, then reused by every ImageView
     * whose photo path is empty.
     */
    Bitmap bitmap;

    public HelpOldServiceBusinessListAdapter(FragmentActivity context, List<HelpOldBusinessListBean> projectList) {
        mContext = context;
        this.projectList = projectList;
    }


    public void setProjectList(List<HelpOldBusinessListBean> projectList) {
        this.projectList = projectList;
    }


    @Override
    public int getCount() {
        // A null list passed to the constructor or setter makes this throw, so callers pass an
        // empty list instead.
        return projectList.size();
    }

    @Override
    public Object getItem(int position) {
        return projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row; the holder is built and tagged once
            // here so later binds skip the view lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_old_service_business_list_layout, null);
            HelpOldServiceBusinessListAdapter.ViewHold viewHold = new HelpOldServiceBusinessListAdapter.ViewHold();
            viewHold.project_pic = (ImageView) convertView.findViewById(R.id.tvPic);
            viewHold.tvPic1 = (ImageView) convertView.findViewById(R.id.tvPic1);
            viewHold.tvPic2 = (ImageView) convertView.findViewById(R.id.tvPic2);
            viewHold.tvPic3 = (ImageView) convertView.findViewById(R.id.tvPic3);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
            viewHold.OrderNumTv = (TextView) convertView.findViewById(R.id.choose_num);
            viewHold.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            viewHold.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            viewHold.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            viewHold.llBusiness = (LinearLayout) convertView.findViewById(R.id.llBusiness);
            viewHold.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
            viewHold.rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);
            viewHold.rl3 = (RelativeLayout) convertView.findViewById(R.id.rl3);


            convertView.setTag(viewHold);
        }

        // Every field is rebound on each call because a recycled row still shows the previous
        // row's data.
        final HelpOldBusinessListBean mProject = projectList.get(position);
        HelpOldServiceBusinessListAdapter.ViewHold viewHold = (HelpOldServiceBusinessListAdapter.ViewHold) convertView.getTag();
        viewHold.projectNameTv.setText(mProject.getMercName());
        viewHold.projectTargetTv.setText(mProject.getItemNum() + "个服务项目");
        // A new listener is added on each bind; it removes itself on the first layout pass, so the
        // text is rewrapped once per bind.
        viewHold.projectTargetTv.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener(viewHold.projectTargetTv));
        viewHold.OrderNumTv.setText(mProject.getSalesNum() + "人已选择");
        // Cancels any load still pending for this recycled view so a late image from an earlier
        // row cannot replace this one.
        ImageLoader.getInstance().cancelDisplayTask(viewHold.project_pic);
        if(!StringUtil.isEmpty(mProject.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(mProject.getPhotoPath(),  viewHold.project_pic);
        }  else if(bitmap!=null) {
            viewHold.project_pic.setImageBitmap(bitmap);
        } else {
            bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
            viewHold.project_pic.setImageBitmap(bitmap);
        }
        // All three slots start hidden and disabled because a recycled row may still show slots
        // from a row with more items; e.g. with 2 items, rl1 and rl2 become visible while rl3
        // stays hidden and tvPic3 stays disabled.
        viewHold.rl1.setVisibility(View.INVISIBLE);
        viewHold.rl2.setVisibility(View.INVISIBLE);
        viewHold.rl3.setVisibility(View.INVISIBLE);
        viewHold.tvPic1.setEnabled(false);
        viewHold.tvPic2.setEnabled(false);
        viewHold.tvPic3.setEnabled(false);
        // A null item list leaves all slots hidden; past three items, only the first three are
        // shown.
        if (mProject.getItems() != null) {
            if(mProject.getItems().size()>0){
                viewHold.tvPic1.setEnabled(true);
                viewHold.rl1.setVisibility(View.VISIBLE);
                viewHold.tv1.setText(mProject.getItems().get(0).getItemName());
                ImageLoader.getInstance().cancelDisplayTask(viewHold.tvPic1);
                if(!StringUtil.isEmpty(mProject.getItems().get(0).getPhotoPath())) {
                    ImageLoader.getInstance().displayImage(mProject.getItems().get(0).getPhotoPath(),  viewHold.tvPic1);
                }  else if(bitmap!=null) {
                    viewHold.tvPic1.setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                    viewHold.tvPic1.setImageBitmap(bitmap);
                }
            }
            if(mProject.getItems().size()>1){
                viewHold.tvPic2.setEnabled(true);
                viewHold.rl2.setVisibility(View.VISIBLE);
                viewHold.tv2.setText(mProject.getItems().get(1).getItemName());
                ImageLoader.getInstance().cancelDisplayTask(viewHold.tvPic2);
                if(!StringUtil.isEmpty(mProject.getItems().get(1).getPhotoPath())) {
                    ImageLoader.getInstance().displayImage(mProject.getItems().get(1).getPhotoPath(),  viewHold.tvPic2);
                }  else if(bitmap!=null) {
                    viewHold.tvPic2.setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                    viewHold.tvPic2.setImageBitmap(bitmap);
                }
            }
            if(mProject.getItems().size()>2){
                viewHold.tvPic3.setEnabled(true);
                viewHold.rl3.setVisibility(View.VISIBLE);
                viewHold.tv3.setText(mProject.getItems().get(2).getItemName());
                ImageLoader.getInstance().cancelDisplayTask(viewHold.tvPic3);
                if(!StringUtil.isEmpty(mProject.getItems().get(2).getPhotoPath())) {
                    ImageLoader.getInstance().displayImage(mProject.getItems().get(2).getPhotoPath(),  viewHold.tvPic3);
                }  else if(bitmap!=null) {
                    viewHold.tvPic3.setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                    viewHold.tvPic3.setImageBitmap(bitmap);
                }
            }

        }

        // Listeners are set again on each bind so they capture this row's bean rather than the one
        // the recycled view last showed.
        viewHold.llBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,HelpOldBusinessDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",mProject.getId());
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent,1);

            }
        });
        viewHold.tvPic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 exists here because this slot is made visible and enabled only when the
                // list has at least one item.
                int id = mProject.getItems().get(0).getId();
                Intent intent = new Intent(mContext,HelpOldServiceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",id);
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent,1);
            }
        });
        viewHold.tvPic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only when the list has at least two items, since that is the only case
                // that enables this slot.
                int id = mProject.getItems().get(1).getId();
                Intent intent = new Intent(mContext,HelpOldServiceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",id);
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent,1);
            }
        });
        viewHold.tvPic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only when the list has at least three items, since that is the only case
                // that enables this slot.
                int id = mProject.getItems().get(2).getId();
                Intent intent = new Intent(mContext,HelpOldServiceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",id);
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent,1);
            }
        });


        return convertView;
    }


    /**
     * 回收图片
     */
    public void recycleBitmap() {
        // Every fallback ImageView shares this bitmap, so call this only when the list's rows will
        // no longer be drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    class ViewHold {
        TextView projectNameTv;      //项目名称
        TextView projectTargetTv;        //项目目标
        TextView projectPriceTv;     //项目价格
        TextView OrderNumTv;     //下单人数
        ImageView project_pic;  //项目图片
        TextView tv1;  //服务名称
        TextView tv2,tv3 ;
        ImageView tvPic1,tvPic2,tvPic3 ;
        LinearLayout llBusiness;
        RelativeLayout rl1,rl2,rl3;

    }

    /**
     * Runs once after layout, when the TextView has a real width for measuring the text.
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        TextView view;

        public OnTvGlobalLayoutListener(TextView view) {
            this.view = view;
        }

        @TargetApi(16)
        @Override
        public void onGlobalLayout() {
            // Removed before setText so the relayout it causes does not run this listener again.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            String newText = autoSplitText(view);
            // An empty result leaves the text unchanged.
            if (!TextUtils.isEmpty(newText)) {
                view.setText(newText);
            }
        }
    }

    /**
     * 自动分割文本
     *
     * @param tv 需要分割文本的TextView
     * @return 分割后的文本
     */
    private String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        // Only the width inside the padding is used for the line breaks.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // A line that fits is copied unchanged.
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Adds character widths one by one; on overflow it inserts a newline, resets the
                // width and steps cnt back so the same character is measured again on the new
                // line. E.g. width 30, each char 10, "ABCDE": A, B and C reach 30, D overflows,
                // giving "ABC\nDE".
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    // Appending anyway at the start of the output or right after a newline means a
                    // character wider than the whole line is still placed, so the loop cannot keep
                    // retrying it forever.
                    if (lineWidth <= tvWidth || sbNewText.length() == 0
                            || sbNewText.charAt(sbNewText.length() - 1) == '\n') {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }

            // Restores the break between raw lines; this leaves one trailing newline after the
            // last line.
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // Drops that trailing newline unless the raw text ended with one; for empty text the
            // builder holds just "\n", which this removes, returning "".
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }
}
