/*
 * Binds HelpOldHosServiceListBean entries to list rows, inflating one item layout per row and
 * caching its child views in a ViewHold tag. Each bind fills the package name, the subtitle, the
 * price with a period suffix chosen from the unit code, the sales count, the getNursName value, up
 * to three labels and an image. The subtitle view gets a one-shot layout listener that rewraps its
 * text with autoSplitText once the view has a width. Rows without a photo share one lazily loaded
 * placeholder bitmap, which recycleBitmap frees.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosServiceListBean;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HelpOldHosServiceListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor and setProjectList. The caller's list is read directly, so a
     * null list makes getCount throw.
     */
    private List<HelpOldHosServiceListBean> projectList = new ArrayList<HelpOldHosServiceListBean>();
    private Context mContext;
    private PullToRefreshListView listView;
    private FrameLayout noMessage;
    private int editType = 0;
    private int CollId;
    /**
     * Shared placeholder for every row whose photo path is empty, created the first time getView
     * needs it.
     */
    Bitmap bitmap;

    public HelpOldHosServiceListAdapter(Context context, List<HelpOldHosServiceListBean> projectList) {
        this.mContext = context;
        this.projectList = projectList;
    }

    /**
     * Only swaps the reference. The list view shows the new data after notifyDataSetChanged is
     * called on this adapter.
     */
    public void setProjectList(List<HelpOldHosServiceListBean> projectList) {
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // A new row inflates the layout and caches its children in a ViewHold tag. A recycled row
        // reuses them, so each view set below is overwritten on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_old_hos_service_list_layout, null);
            viewHold = new ViewHold();
            viewHold.projectPhotoPathIv = (ImageView) convertView.findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
            viewHold.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            viewHold.tvInfo1 = (TextView) convertView.findViewById(R.id.tvInfo1);
            viewHold.tvInfo2 = (TextView) convertView.findViewById(R.id.tvInfo2);
            viewHold.tvInfo3 = (TextView) convertView.findViewById(R.id.tvInfo3);
            viewHold.projectPriceTv = (TextView) convertView.findViewById(R.id.projectPriceTv);
            viewHold.tvPer = (TextView) convertView.findViewById(R.id.tvPer);
            viewHold.tvHosName = (TextView) convertView.findViewById(R.id.tvHosName);
            viewHold.OrderNumTv = (TextView) convertView.findViewById(R.id.choose_num);
            convertView.setTag(viewHold);
        }
        HelpOldHosServiceListBean mProject = projectList.get(position);
        viewHold = (ViewHold) convertView.getTag();
        viewHold.projectNameTv.setText(mProject.getPackName());
        viewHold.projectTargetTv.setText(mProject.getSubtitle());

        // A new listener is added on every bind. It removes itself at its first global layout,
        // when the view has a measured width.
        viewHold.projectTargetTv.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnTvGlobalLayoutListener(viewHold.projectTargetTv));

        String strP = "";
        // Unit codes 0, 1 and 2 give a month, quarter or year suffix. Any other code leaves the
        // suffix empty, so the price shows alone.
        if (mProject.getUnitCd() == 0)
            strP = "/月";
        else if (mProject.getUnitCd() == 1)
            strP = "/季度";
        else if (mProject.getUnitCd() == 2)
            strP = "/年";

        viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));
        viewHold.tvPer.setText(strP);

        // Appending "" makes setText receive text, never the int overload that looks up a resource
        // ID.
        viewHold.OrderNumTv.setText(mProject.getSales() + "");
        if (StringUtil.isEmpty(mProject.getPhotoPath())) {//判断图片是否存在
            // Cancels any load started for this view by an earlier position, so that load cannot
            // later replace the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
            if (bitmap != null) {//判断Bitmap是否有数据，否则取所有默认图片
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            }
        } else {
            ImageLoader.getInstance().displayImage(mProject.getPhotoPath(), viewHold.projectPhotoPathIv);
        }

        viewHold.tvHosName.setText(mProject.getNursName());
        // Labels are hidden first because the row may be recycled, and each is shown only when not
        // empty. There is no null test, so a null label throws a NullPointerException from equals.
        viewHold.tvInfo1.setVisibility(View.GONE);
        viewHold.tvInfo2.setVisibility(View.GONE);
        viewHold.tvInfo3.setVisibility(View.GONE);
        if (!mProject.getLabelOne().equals("")) {
            viewHold.tvInfo1.setText(mProject.getLabelOne());
            viewHold.tvInfo1.setVisibility(View.VISIBLE);
        }
        if (!mProject.getLabelTwo().equals("")) {
            viewHold.tvInfo2.setText(mProject.getLabelTwo());
            viewHold.tvInfo2.setVisibility(View.VISIBLE);
        }
        if (!mProject.getLabelThr().equals("")) {
            viewHold.tvInfo3.setText(mProject.getLabelThr());
            viewHold.tvInfo3.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setView(FrameLayout noMessage, PullToRefreshListView listView) {
        this.noMessage = noMessage;
        this.listView = listView;
    }


    class ViewHold {
        ImageView projectPhotoPathIv;           //图片
        TextView projectNameTv;                 //项目名字
        TextView projectTargetTv;
        TextView tvDistance;
        TextView tvInfo1;
        TextView tvInfo2;
        TextView tvInfo3;
        TextView tvHosName;
        TextView projectPriceTv;
        TextView tvPer;
        TextView OrderNumTv;
    }


    /**
     * Frees the shared placeholder. It returns at once when the bitmap is already recycled, so
     * repeated calls do nothing more.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            if (bitmap.isRecycled()) {
                return;
            } else {
                bitmap.recycle();
                System.gc();
            }
        }
    }

    /**
     * Runs autoSplitText once for one text view after layout and writes the rewrapped text back.
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        TextView view;

        public OnTvGlobalLayoutListener(TextView view) {
            this.view = view;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            // The listener is removed first because setText below triggers another layout; left
            // registered, it would run again on every layout.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String newText = autoSplitText(view);
            // An empty result, as from empty text, leaves the view untouched.
            if (!TextUtils.isEmpty(newText)) {
                view.setText(newText);
            }
        }

    }

    /**
     * Returns the text with newlines inserted so that no line is wider than the view's width minus
     * padding, measured with the view's Paint. Before layout getWidth is 0, which would put each
     * character on its own line.
     */
    private String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        // Carriage returns were stripped before splitting, so CRLF text is handled like LF text.
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            // A line that fits is copied whole: at width 100, a line measuring 90 is appended
            // unchanged.
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // A character wider than the whole line is kept alone on its line.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping cnt back makes the loop measure the same character again on the
                        // new line. At width 100 with 40-wide characters, the third character
                        // gives 120, so a newline goes in and that character is retried at 40.
                        --cnt;
                    }
                }
            }
            // Every source line, split or not, is closed with a newline, restoring the separators
            // that split removed.
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // Drops the final newline unless the source ended with one. Because split discards
            // trailing empty pieces, "ab\n" comes back as "ab\n" and "ab" as "ab".
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }

}
