/*
 * Binds service projects to list rows with a photo, name, target text, service time, price and
 * order count, plus a delete icon shown when editType is 1. getView inflates a row once with its
 * ViewHold as the tag. On each bind it fills the fields and registers a one-shot layout listener
 * on the target text. When that listener fires after layout, autoSplitText measures the text with
 * the view's paint and inserts line breaks before the first character that overflows the available
 * width. The text is replaced only when the result is non-empty. Rows without a photo path get a
 * placeholder bitmap that is decoded once and shared across rows.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ServiceAllBean;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceProjectAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor and by setProjectList. getCount calls size() directly, so any
     * list passed in must be non-null.
     */
    private List<ServiceAllBean> projectList = new ArrayList<ServiceAllBean>();
    private Context mContext;
    private ServiceAllBean bean;
    /**
     * The placeholder is decoded the first time a row lacks a photo path, then reused by every
     * such row.
     */
    Bitmap bitmap;
    private int editType = 0;

    public ServiceProjectAdapter(Context context, List<ServiceAllBean> projectList) {
        mContext = context;
        this.projectList = projectList;
    }

    /**
     * Only swaps the reference, so notifyDataSetChanged must follow for the list to redraw.
     */
    public void setProjectList(List<ServiceAllBean> projectList) {
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public Object getItem(int position) {
        return projectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_service_project_all, null);
            ViewHold viewHold = new ViewHold();
            viewHold.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
            viewHold.projectPhotoPathIv = (ImageView) convertView
                    .findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView
                    .findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView
                    .findViewById(R.id.projectTargetTv);
            viewHold.projectServiceTimeTv = (TextView) convertView
                    .findViewById(R.id.projectServiceTimeTv);
            viewHold.projectPriceTv = (TextView) convertView
                    .findViewById(R.id.projectPriceTv);
            viewHold.OrderNumTv = (TextView) convertView
                    .findViewById(R.id.choose_num);
            convertView.setTag(viewHold);
        }
        ServiceAllBean mProject = projectList.get(position);
        // Read back from the tag for both fresh and recycled rows, since a fresh row's tag is set
        // just above.
        ViewHold viewHold = (ViewHold) convertView.getTag();
        if (editType == 1) {
            viewHold.delete_collet.setVisibility(View.VISIBLE);
        } else {
            viewHold.delete_collet.setVisibility(View.GONE);
        }
        viewHold.projectNameTv.setText(mProject.Name);
        viewHold.projectTargetTv.setText(mProject.Target);
        // A new listener is added on every bind. Each one removes itself on its first callback, so
        // repeated binds do not leave listeners attached.
        viewHold.projectTargetTv.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new OnTvGlobalLayoutListener(viewHold.projectTargetTv));
        viewHold.projectServiceTimeTv.setText(""
                + mProject.ServiceTime);
        viewHold.projectPriceTv.setText(PriceUtil
                .price(mProject.Price));
        viewHold.OrderNumTv.setText("" +
                mProject.OrderNum);
        if (!StringUtil.isEmpty(mProject.PhotoPath)) {
            ImageLoader.getInstance().displayImage(mProject.PhotoPath,
                    viewHold.projectPhotoPathIv);
        } else {
            // Cancelling first stops an earlier load, started for this recycled view, from
            // replacing the placeholder when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
            if (bitmap != null) {
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            }
        }
        return convertView;
    }

    class ViewHold {
        ImageView projectPhotoPathIv;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView projectServiceTimeTv;
        TextView projectPriceTv;
        TextView OrderNumTv;
        ImageView delete_collet;
    }

    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        TextView view;

        public OnTvGlobalLayoutListener(TextView view) {
            this.view = view;
        }

        /**
         * removeOnGlobalLayoutListener exists only from API 16, hence the annotation.
         */
        @TargetApi(16)
        @Override
        public void onGlobalLayout() {
            // Removed first, so the setText below, which causes another layout pass, does not call
            // back into this listener.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Runs after layout, so getWidth returns the laid-out width rather than zero.
            String newText = autoSplitText(view);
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
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        // Padding is subtracted, so lines are fitted to the text area, not to the whole view.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft()
                - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // When a character overflows, a break is inserted and cnt is stepped back, so the
                // same character is measured again on the new line. A character that does not fit
                // even on an empty line is placed on a line of its own.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // For example, with tvWidth 100 and each character 40 wide, "abcd" takes a and
                    // b (80) and breaks before c (120). It then fits c and d, giving "ab\ncd".
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // Every line, wrapped or not, ends with a newline here. The step below removes the one
            // after the last line unless the raw text ended with one.
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // Empty raw text produces a single empty line and so just "\n". Removing it returns
            // "", which makes the listener leave the text unchanged.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    /**
     * 0=次  1=分钟  2=小时  3=月
     *
     */
    private String getUnit(int UnitCd) {
        String str = "";
        // Reads UnitCd from the bean field, not the parameter. A code outside 0 to 3 yields just
        // "/", while 3 yields "/月".
        switch (bean.UnitCd) {
            case 0:
                str = "次";
                break;
            case 1:
                str = "分钟";
                break;
            case 2:
                str = "小时";
                break;
            case 3:
                str = "月";
                break;
            default:
                break;
        }
        return "/" + str;
    }
}
