/*
 * Shows referral hospital package beans as rows with a picture, name, subtitle, price and up to
 * three labels. Rows whose bean has a non-null no-data marker keep their place but are made
 * invisible. After layout, each row's subtitle is rewrapped by measuring it character by
 * character. A fallback picture bitmap is decoded once and shared by rows without a photo path
 * until recycleBitmap frees it. deleteCol drops an entry once the server confirms removing it from
 * the collection; it uses the views given to setView and the id given to setCollId.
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
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.HelpOldHosListBean;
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

/**
 * 帮老转诊 ：转诊医院 --主页面 --更多
 */

public class HelpOldHosDetailListAdapter extends BaseAdapter{
	
	/**
	 * Replaced by the constructor and by setProjectList and kept by reference, so the caller's
	 * later changes show after notifyDataSetChanged.
	 */
	private List<HelpOldHosListBean> projectList = new ArrayList<HelpOldHosListBean>();
	private Context mContext;
	private int editType=0;
	private int CollId;
	private PullToRefreshListView listView;
	private FrameLayout noMessage;
	/**
	 * Decoded the first time a row lacks a photo and then reused for every such row.
	 */
	Bitmap bitmap;

	public HelpOldHosDetailListAdapter(Context context,List<HelpOldHosListBean> projectList) { 
		this.mContext = context;
		this.projectList = projectList; 
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView  = LayoutInflater.from(mContext).inflate(R.layout.item_help_old_service_project_list_layout, null);
			viewHold = new ViewHold();
			viewHold.ll = (LinearLayout) convertView.findViewById(R.id.ll);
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
			viewHold.tvInfo00 = (TextView) convertView.findViewById(R.id.tvInfo00);
			
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final HelpOldHosListBean mProject = projectList.get(position);
		viewHold = (ViewHold) convertView.getTag();
		
		// These three views are hidden on every bind whatever the bean holds.
		viewHold.view.setVisibility(View.GONE);
		viewHold.tvBusiness.setVisibility(View.GONE);
		viewHold.tvInfo00.setVisibility(View.GONE);
		
		
		// A non-null no-data marker turns the row into a blank spacer; INVISIBLE keeps the row's
		// height while hiding its content.
		if(mProject.getNoData()==null){
			// 复用的行可能曾被隐藏
			viewHold.ll.setVisibility(View.VISIBLE);
			viewHold.projectNameTv.setText(mProject.getPackName());
			viewHold.projectTargetTv.setText(mProject.getSubtitle());
			// The subtitle's width is known only after layout, so a one-shot listener rewraps the
			// text once the row has been measured.
			viewHold.projectTargetTv.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener(viewHold.projectTargetTv));
			
			viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));

			if(!StringUtil.isEmpty(mProject.getPhotoPath())){
				ImageLoader.getInstance().displayImage(mProject.getPhotoPath(),viewHold.projectPhotoPathIv);
			}else{
				// Cancelling any pending load for this recycled image view stops a late download
				// for the row it showed before from replacing the default picture.
				ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
				if(bitmap!=null){
					viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
				}else{
					bitmap = ImageUtil.readBitMap(mContext,R.drawable.project_pic);
					viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
				}
			}

			// All three labels are hidden first and shown only when their text is present, so a
			// recycled row never keeps another bean's labels.
			viewHold.tv1.setVisibility(View.GONE);
			viewHold.tv2.setVisibility(View.GONE);
			viewHold.tv3.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mProject.getLabelOne())) {
				viewHold.tv1.setText(mProject.getLabelOne());
				viewHold.tv1.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mProject.getLabelTwo())) {
				viewHold.tv2.setText(mProject.getLabelTwo());
				viewHold.tv2.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mProject.getLabelThr())) {
				viewHold.tv3.setText(mProject.getLabelThr());
				viewHold.tv3.setVisibility(View.VISIBLE);
			}
		
		}else{
			viewHold.ll.setVisibility(View.INVISIBLE);
		}
		

		return convertView;
	}
	
	public void setView(FrameLayout noMessage, PullToRefreshListView listView) {
		this.noMessage = noMessage;
		this.listView = listView;
	}
	
	/**
	 * Frees the shared default bitmap only while it is still live; a second call does nothing
	 * because isRecycled is checked.
	 */
	public void recycleBitmap(){
		
		if (bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	class ViewHold {
		LinearLayout ll;
		ImageView projectPhotoPathIv;// 项目图片
		TextView projectNameTv, projectTargetTv;
		TextView OrderNumTv,projectPriceTv;
		TextView tvBusiness;
		TextView tv1, tv2, tv3;// 标签
		View view;
		TextView tvInfo00;
	}
	
	/**
	 * Waits for one global layout of the subtitle view, then rewraps its text.
	 */
	private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		
		TextView view;

		public OnTvGlobalLayoutListener(TextView view) {
			this.view = view;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onGlobalLayout() {
			// Removed first so the setText below, which causes another layout, does not run this
			// listener again; removeOnGlobalLayoutListener needs API 16, hence the target
			// annotation.
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			String newText = autoSplitText(view);
			// An empty result leaves the text as it was.
			if (!TextUtils.isEmpty(newText)) {
				view.setText(newText);
			}
		}
	}

	/**
	 * @param tv 需要自动换行的TextView
	 * @return 处理换行后的文本
	 */
	private String autoSplitText(TextView tv) {
		final String rawText = tv.getText().toString(); // 原始文本
		final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
		// Pixel width left for text inside the padding; if the view has no size yet, this is 0 or
		// less and every character lands on its own line.
		final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // TextView可用宽度

		// 将原始文本按行拆分
		String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
		StringBuilder sbNewText = new StringBuilder();
		for (String rawTextLine : rawTextLines) {
			if (tvPaint.measureText(rawTextLine) <= tvWidth) {
				// 如果整行宽度在可用宽度之内，就不处理了
				sbNewText.append(rawTextLine);
			} else {
				// 如果整行宽度超过可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
				float lineWidth = 0;
				// On overflow the index is stepped back so the same character starts the next
				// line. A character wider than the whole width is kept alone on its line.
				for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
					char ch = rawTextLine.charAt(cnt);
					float chWidth = tvPaint.measureText(String.valueOf(ch));
					lineWidth += chWidth;
					// Example with width 100 and characters 30 wide in "abcd": a, b and c reach
					// 30, 60 and 90 and are appended. At d the width reaches 120, so a line break
					// is written, the width is reset and the index steps back. d then starts the
					// next line at 30, giving abc, a break, then d.
					if (lineWidth <= tvWidth || lineWidth == chWidth) {
						sbNewText.append(ch);
					} else {
						sbNewText.append("\n");
						lineWidth = 0;
						--cnt;
					}
				}
			}
			// Every line, wrapped or not, gets a trailing newline here; the last one is handled
			// below.
			sbNewText.append("\n");
		}
		
		// 把结尾多余的\n去掉
		if (!rawText.endsWith("\n")) {
			sbNewText.deleteCharAt(sbNewText.length() - 1);
		}
		
		return sbNewText.toString();
	}
	
	public void setEditStatus(int type){
		this.editType=type;
	}
	
	/**
	 * Collection id sent with every later deleteCol request.
	 */
	public void setCollId(int id){
		this.CollId=id;
	}

	/**
	 * Removes the entry that was at position at call time. setView must have been called first, or
	 * emptying the list fails.
	 */
	public void deleteCol(int id, final int position) {
		// The bean is fetched now so the callback removes that object even if positions shift
		// while the request runs; remove(Object) drops the first element equal to it.
		final HelpOldHosListBean item = projectList.get(position);
		ApiService.getInstance();
		ApiService.service.deleteCollection(HeaderUtil.getHeader(mContext,
				App.getInstance().getLoginUser()), id, CollId,
				new ApiResponHandler() {
					@Override
					public void onData(JSONObject response)
							throws JSONException {

						// The reply's Meta object carries the status code and a message; a missing
						// key throws JSONException out of onData.
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						// Only an OK status changes the list; any other status only toasts the
						// server's message.
						if (status == ApiStatusCode.OK) {
							ToastUtils.showToastShort(mContext, "取消收藏成功");
							projectList.remove(item);
							// When the last entry goes, the empty-state view replaces the list
							// view.
							if (projectList.size() == 0) {
								noMessage.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
							
							notifyDataSetChanged();
						} else {
							ToastUtils.showToastShort(mContext,
									msg);
						}

					}

					// onStart, onFinish and onFailure only defer to the base handler, so a failed
					// request leaves the list as it was.
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

}
