/*
 * Binds a list of HelpOldHosListBean entries to list rows, inflating one item layout per row and
 * caching its child views in a ViewHold tag. Each bind fills the name, the address, the package
 * count, the selection count, up to three labels, an image, and the distance from the app's
 * current location. The address view gets a one-shot layout listener. Once the view has a width,
 * that listener rewraps the text with autoSplitText so lines break at character boundaries. Rows
 * without a photo share one lazily loaded placeholder bitmap, which recycleBitmap frees.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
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
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosListBean;
import com.valnetix.guotaiyayi.utils.BaiduLocationHelper;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HelpOldHosListAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor and setProjectList. The caller's list is read directly, so a
     * null list makes getCount throw.
     */
    private List<HelpOldHosListBean> projectList = new ArrayList<HelpOldHosListBean>();
    private FragmentActivity mContext;
    private PullToRefreshListView listView;
    private FrameLayout noMessage;
    private int editType = 0;
    private int CollId;
    /**
     * Shared placeholder for every row whose photo path is empty, created the first time getView
     * needs it.
     */
    Bitmap bitmap;

    public HelpOldHosListAdapter(FragmentActivity context, List<HelpOldHosListBean> projectList) {
        this.mContext = context;
        this.projectList = projectList;
    }

    /**
     * Only swaps the reference. The list view shows the new data after notifyDataSetChanged is
     * called on this adapter.
     */
    public void setProjectList(List<HelpOldHosListBean> projectList) {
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
        // reuses them, so every view below must be set on every call, or values from another
        // position remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_old_hos_list_layout, null);
            viewHold = new ViewHold();
            viewHold.projectPhotoPathIv = (ImageView) convertView.findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
            viewHold.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            viewHold.tvInfo1 = (TextView) convertView.findViewById(R.id.tvInfo1);
            viewHold.tvInfo2 = (TextView) convertView.findViewById(R.id.tvInfo2);
            viewHold.tvInfo3 = (TextView) convertView.findViewById(R.id.tvInfo3);
            viewHold.projectPriceTv = (TextView) convertView.findViewById(R.id.projectPriceTv);
            viewHold.OrderNumTv = (TextView) convertView.findViewById(R.id.choose_num);
            convertView.setTag(viewHold);
        }
        HelpOldHosListBean mProject = projectList.get(position);
        viewHold = (ViewHold) convertView.getTag();
        viewHold.projectNameTv.setText(mProject.getNursName());
        viewHold.projectTargetTv.setText(mProject.getFullAddress());

        // A new listener is added on every bind. It removes itself at its first global layout,
        // when the view has a measured width for autoSplitText.
        viewHold.projectTargetTv.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnTvGlobalLayoutListener(viewHold.projectTargetTv));

        viewHold.projectPriceTv.setText(mProject.getPackCount() + "项套餐");
        // Appending "" makes setText receive text, never the int overload that looks up a resource
        // ID.
        viewHold.OrderNumTv.setText(mProject.getSelectCnt() + "");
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

        // All three labels are hidden first because the row may be recycled. Each is then shown
        // only when its value is neither null nor empty.
        viewHold.tvInfo1.setVisibility(View.GONE);
        viewHold.tvInfo2.setVisibility(View.GONE);
        viewHold.tvInfo3.setVisibility(View.GONE);
        if (mProject.getLabelOne() != null && !mProject.getLabelOne().equals("")) {
            viewHold.tvInfo1.setText(mProject.getLabelOne());
            viewHold.tvInfo1.setVisibility(View.VISIBLE);
        }
        if (mProject.getLabelTwo() != null && !mProject.getLabelTwo().equals("")) {
            viewHold.tvInfo2.setText(mProject.getLabelTwo());
            viewHold.tvInfo2.setVisibility(View.VISIBLE);
        }
        if (mProject.getLabelThr() != null && !mProject.getLabelThr().equals("")) {
            viewHold.tvInfo3.setText(mProject.getLabelThr());
            viewHold.tvInfo3.setVisibility(View.VISIBLE);
        }

        App app = (App) mContext.getApplication();
        // A latitude or longitude of exactly 0 counts as no location and hides the distance.
        if (mProject.getLatitude() != 0 && mProject.getLongitude() != 0) {
            double distance = BaiduLocationHelper.getDistanceFromXtoY(app.getLocation().getLatitude(), app.getLocation().getLontitude(), mProject.getLatitude(),
                    mProject.getLongitude());
            // The helper's result is divided by 1000 before formatting, so 2500 becomes 2.5 ahead
            // of PriceUtil.price and the km suffix.
            viewHold.tvDistance.setText(PriceUtil.price(distance / 1000) + "km");
            viewHold.tvDistance.setVisibility(View.VISIBLE);
        } else {
            viewHold.tvDistance.setVisibility(View.GONE);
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
        TextView projectPriceTv;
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
     * padding, measured with the view's own Paint. It must run after layout, because before that
     * getWidth returns 0 and every character would land on its own line.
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
                // When a character pushes the line past the available width, a newline is written
                // and the width reset, and cnt is stepped back so the same character is measured
                // again at the start of the new line. For example, at width 100 with 40-wide
                // characters, the third character gives 120, so a newline goes in and that
                // character is retried at 40. A character wider than the whole line is kept alone
                // on its own line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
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
