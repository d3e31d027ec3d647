/*
 * Binds HelpOldServiceListBean entries into list rows, keeping each row's child views in a
 * ViewHold stored as the row's tag so recycled rows skip the lookups. Entries whose getNoData() is
 * non-null become invisible placeholder rows. The description text gets a one-shot layout listener
 * that rewraps it by character width through autoSplitText once the TextView has a measured width.
 * Rows without a photo share one lazily read default Bitmap until recycleBitmap frees it.
 * deleteCol sends CollId (set earlier with setCollId) to the server and, on success, removes the
 * entry and swaps the list for the noMessage frame when nothing is left, so setView must have been
 * called first.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.mybeans.HelpOldServiceListBean;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.PriceUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.pulltorefresh.PullToRefreshListView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpOldServiceProjectListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor and setProjectList store the caller's list reference, so removals made by
     * deleteCol change that same list.
     */
    private List<HelpOldServiceListBean> projectList = new ArrayList<>();
    private PullToRefreshListView listView;
    private FrameLayout noMessage;
    private int editType = 0;
    /**
     * Sent as the collection id in every deleteCollection call; it stays 0 until setCollId is
     * called.
     */
    private int CollId;
    /**
     * When it equals 1, getView hides the merchant name and its companion view.
     */
    private int detailFlag = 0;
    /**
     * Default picture shared by every row that has no photo path; it is read from resources on
     * first use only.
     */
    Bitmap bitmap;

    public HelpOldServiceProjectListAdapter(Context context, List<HelpOldServiceListBean> projectList) {
        this.mContext = context;
        this.projectList = projectList;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setProjectList(List<HelpOldServiceListBean> projectList) {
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
        // The position doubles as the id, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; otherwise the ViewHold tag
        // set below is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_old_service_project_list_layout, null);
            ViewHold viewHold = new ViewHold();
            viewHold.projectPhotoPathIv = (ImageView) convertView.findViewById(R.id.projectPhotoPathIv);
            viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);
            viewHold.projectTargetTv = (TextView) convertView.findViewById(R.id.projectTargetTv);
            viewHold.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            viewHold.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            viewHold.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            viewHold.projectPriceTv = (TextView) convertView.findViewById(R.id.projectPriceTv);
            viewHold.OrderNumTv = (TextView) convertView.findViewById(R.id.choose_num);
            viewHold.tvBusiness = (TextView) convertView.findViewById(R.id.tvBusiness);
            viewHold.view = convertView.findViewById(R.id.view);
            viewHold.tvPer = (TextView) convertView.findViewById(R.id.tvPer);
            viewHold.ll= (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(viewHold);
        }

        final HelpOldServiceListBean mProject = projectList.get(position);
        ViewHold viewHold = (ViewHold) convertView.getTag();

        // Once hidden here, nothing in getView makes these views visible again, so the flag
        // affects every row bound afterwards.
        if (detailFlag == 1) {
            viewHold.tvBusiness.setVisibility(View.GONE);
            viewHold.view.setVisibility(View.GONE);
        }
        // A null noData marks a real entry; any non-null value turns the row into a blank
        // placeholder.
        if (mProject.getNoData()==null) {
            viewHold.ll.setVisibility(View.VISIBLE);
            viewHold.projectNameTv.setText(mProject.getItemName());
            viewHold.projectTargetTv.setText(mProject.getItemDesc());
            // A new listener is added on each bind, and it removes itself after its first layout
            // pass.
            viewHold.projectTargetTv.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener(viewHold.projectTargetTv));
            viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));
            viewHold.OrderNumTv.setText(mProject.getSalevol() + "");

            // Codes 0 to 3 each pick a per-unit suffix; any other code leaves tvPer as it was, so
            // a recycled row keeps its earlier suffix.
            if (mProject.getUnitCd() == 0) {
                viewHold.tvPer.setText("/次");
            } else if (mProject.getUnitCd() == 1) {
                viewHold.tvPer.setText("/分钟");
            } else if (mProject.getUnitCd() == 2) {
                viewHold.tvPer.setText("/小时");
            } else if (mProject.getUnitCd() == 3) {
                viewHold.tvPer.setText("/月");
            }

            // The labels must not be null, since equals is called on them. An empty label hides
            // its tv.
            if (!mProject.getLabelOne().equals("")) {
                viewHold.tv1.setVisibility(View.VISIBLE);
                viewHold.tv1.setText(mProject.getLabelOne());
            } else {
                viewHold.tv1.setVisibility(View.GONE);
            }
            if (!mProject.getLabelTwo().equals("")) {
                viewHold.tv2.setVisibility(View.VISIBLE);
                viewHold.tv2.setText(mProject.getLabelTwo());
            } else {
                viewHold.tv2.setVisibility(View.GONE);
            }
            if (!mProject.getLabelThr().equals("")) {
                viewHold.tv3.setVisibility(View.VISIBLE);
                viewHold.tv3.setText(mProject.getLabelThr());
            } else {
                viewHold.tv3.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(mProject.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(mProject.getPhotoPath(), viewHold.projectPhotoPathIv);
            } else {
                // Cancelling stops an earlier load started for this recycled ImageView from
                // replacing the default picture later.
                ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
                if (bitmap != null) {
                    viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                    viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
                }
            }
            viewHold.tvBusiness.setText(mProject.getMercName());


        } else {
            // The placeholder sets ll invisible, and the normal branch sets it visible again.
            viewHold.ll.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setView(FrameLayout frameLayout, PullToRefreshListView pullToRefreshListView) {
        this.noMessage = frameLayout;
        this.listView = pullToRefreshListView;
    }

    public void setDetailFlag(int flag) {
        this.detailFlag = flag;
    }

    /**
     * Frees the shared default picture and asks for a collection; call it once the rows are no
     * longer shown.
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Rewraps the TextView's text so each line fits the available width, breaking between
     * characters rather than at words. For example, with tvWidth 100 and every character 30 wide,
     * "abcd" becomes "abc\nd": d brings the width to 120, so a newline is added and d is measured
     * again on the new line.
     */
    private String autoSplitText(TextView tv) {
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        // This is zero or less before layout, which is why it is only called from the global
        // layout listener.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Stepping cnt back makes the overflowing character be measured again at the start
                // of the new line. A single character wider than tvWidth is kept on its own line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // The second test keeps a character that alone is wider than tvWidth, so the
                    // loop cannot step back forever on it.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // Each source line ends with a newline here, and the step below trims the last one.
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    public void setEditStatus(int type) {
        this.editType = type;
    }

    public void setCollId(int CollId) {
        this.CollId = CollId;
    }

    /**
     * Sends the server call that removes a collection entry. On status 0 it drops the entry that
     * was at position when the call was sent.
     */
    public void deleteCol(int OrdId, final int position) {
        // The entry is captured now, so the later removal is by object and still hits the right
        // entry if positions shift before the reply arrives.
        final HelpOldServiceListBean item = projectList.get(position);
        ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(mContext, App.getInstance().getLoginUser()),
                OrdId, CollId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Expects a Meta object holding Status and Message; a missing key throws
                // JSONException out of onData.
                JSONObject jsonObject = response.getJSONObject("Meta");
                String message = jsonObject.getString("Message");
                int code = jsonObject.getInt("Status");

                switch (code) {
                    case 0:
                        ToastUtils.showToastShort(mContext, "取消收藏成功");
                        projectList.remove(item);
                        // When the last entry is removed, the empty-state frame replaces the list;
                        // this uses the views given to setView.
                        if (projectList.size() == 0) {
                            noMessage.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                        break;
                    default:
                        ToastUtils.showToastShort(mContext, message);
                        break;
                }
            }

            // The start, finish and failure callbacks only pass through to the base handler, so a
            // failed request shows nothing to the user.
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Runs autoSplitText once the description TextView has been laid out and has a real width.
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        TextView view;

        public OnTvGlobalLayoutListener(TextView view) {
            this.view = view;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onGlobalLayout() {
            // Removed first so that the layout caused by setText does not run the split again;
            // removeOnGlobalLayoutListener needs API 16, hence the TargetApi mark.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String newText = autoSplitText(view);
            if (!TextUtils.isEmpty(newText)) {
                view.setText(newText);
            }
        }


    }

    /**
     * Holds the child views of one row; instances live as row tags and are reused with their row.
     */
    class ViewHold {
        ImageView projectPhotoPathIv;
        TextView projectNameTv;
        TextView projectTargetTv;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView projectPriceTv;
        TextView OrderNumTv;
        TextView tvBusiness;
        View view;
        TextView tvPer;
        LinearLayout ll;

    }
}
