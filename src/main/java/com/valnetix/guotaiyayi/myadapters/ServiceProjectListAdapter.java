/*
 * Binds service project records into list rows, each showing name, target text, service time,
 * price, order count and a photo. A record without a photo path uses one shared default bitmap
 * instead. After its first layout, the target text is rewrapped once by a self-removing layout
 * listener that calls autoSplitText to insert hard line breaks at the measured width. When
 * editType is 1, every row shows a delete icon whose click sends a deleteCollection request; on
 * success the item is dropped and the list is refreshed. setView must be called before a deletion
 * can empty the list, because the success handler then toggles those two views.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.ServiceListBean;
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

public class ServiceProjectListAdapter extends BaseAdapter{
	
	/**
	 * Backing list. The constructor and setProjectList store the caller's list by reference, so
	 * removals in deleteCol change that same list.
	 */
	private List<ServiceListBean> projectList = new ArrayList<ServiceListBean>();
	private Context mContext;
	/**
	 * Row mode: 1 shows the delete icon on every row and any other value hides it. It is read at
	 * bind time, so a change appears only once the rows are bound again.
	 */
	private int editType = 0;
	
	 private int CollId;
	
	 private FrameLayout noMessage;
	 private PullToRefreshListView listView;
	 
	 /**
	  * Default photo, decoded from R.drawable.project_pic for the first row without a photo path
	  * and then shared by all such rows.
	  */
	 Bitmap bitmap;
	 
	public ServiceProjectListAdapter(Context mContext,List<ServiceListBean> projectList){
		this.mContext = mContext;
		this.projectList = projectList;
	}
	
	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setProjectList(List<ServiceListBean> projectList){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in; the holder stored in its
		// tag lets later binds skip findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.service_project_list_item_layout, null);
			ViewHold viewHold = new ViewHold();
			viewHold.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
			viewHold.projectPhotoPathIv = (ImageView)convertView.findViewById(R.id.projectPhotoPathIv);
			viewHold.projectNameTv = (TextView)convertView.findViewById(R.id.projectNameTv);
			viewHold.projectTargetTv = (TextView)convertView.findViewById(R.id.projectTargetTv);
			viewHold.projectServiceTimeTv = (TextView)convertView.findViewById(R.id.projectServiceTimeTv);
			viewHold.projectPriceTv = (TextView)convertView.findViewById(R.id.projectPriceTv);
			
			viewHold.OrderNumTv = (TextView)convertView.findViewById(R.id.choose_num);
			
			convertView.setTag(viewHold);
		}
		final ServiceListBean mProject = projectList.get(position);
		final ViewHold viewHold = (ViewHold) convertView.getTag();
		
		if(editType == 1){
			viewHold.delete_collet.setVisibility(View.VISIBLE);
		}else{
			viewHold.delete_collet.setVisibility(View.GONE);
		}
		
		// A fresh listener on each bind captures this row's item and position, so a recycled view
		// deletes the item it now shows rather than the one it showed before.
		viewHold.delete_collet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				deleteCol(mProject.getId(),position);
			}
		});
		
		viewHold.projectNameTv.setText(mProject.getName());
		viewHold.projectTargetTv.setText(mProject.getTarget());
		// The listener waits for the first layout, when the text view's width is known, before
		// splitting the target text.
		viewHold.projectTargetTv.getViewTreeObserver().addOnGlobalLayoutListener(new OnTvGlobalLayoutListener(viewHold.projectTargetTv));
		viewHold.projectServiceTimeTv.setText(""+mProject.getServiceTime());
		
		viewHold.projectPriceTv.setText(PriceUtil.price(mProject.getPrice()));
		
		viewHold.OrderNumTv.setText(""+mProject.getOrderNum());
		// An empty photo path first cancels any pending load for this recycled image view, so an
		// earlier row's image cannot arrive after the default is set.
		if(!StringUtil.isEmpty(mProject.getPhotoPath())){
			ImageLoader.getInstance().displayImage(mProject.getPhotoPath(), viewHold.projectPhotoPathIv);
		}else{
			
			ImageLoader.getInstance().cancelDisplayTask(viewHold.projectPhotoPathIv);
			if(bitmap!=null){
				
				viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
				
			}else{
				
				bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
				viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
			}
		}
		
		return convertView;
	}
	
	public void setView(FrameLayout noMessage,PullToRefreshListView listView){
		
		this.noMessage = noMessage;
		this.listView = listView;
	}
	
	/**
	 * Frees the shared default bitmap; the isRecycled check makes a second call do nothing.
	 */
	public void recycleBitmap(){
		
		if(bitmap!=null&&!bitmap.isRecycled()){
			
			bitmap.recycle();
			
			System.gc();
		}
	}
	
 	 private class  OnTvGlobalLayoutListener implements 	ViewTreeObserver.OnGlobalLayoutListener{
         TextView view;

         public OnTvGlobalLayoutListener(TextView view) {
              this.view = view;
         }

         @TargetApi(16)
         @Override
         public void onGlobalLayout() {
                // The listener is removed on its first callback, so the text is split once per
                // listener; removeOnGlobalLayoutListener needs API 16.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String newText = autoSplitText(view);
                if (!TextUtils.isEmpty(newText)) {
                      view.setText(newText);
                 }
          }
	 }
	     /**
           * 按控件可用宽度手动换行
           */
	 private String autoSplitText(final TextView tv) {
              // Rebuilds the text with a break wherever the next character would pass the width.
              // Example: with width 100, characters 30 wide and the line abcd, a, b and c reach
              // 90; d would make 120, so a break is inserted and d starts a new line, giving abc,
              // newline, d.
              final String rawText = tv.getText().toString(); //原始文本
              final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
              final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

             //将原始文本按行拆分
             final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
             final StringBuilder sbNewText = new StringBuilder();
             // split drops trailing empty strings, so a single trailing newline produces no extra
             // empty line; the newline appended after each line restores it.
             for (final String rawTextLine : rawTextLines) {
                 if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                       //如果整行宽度在控件可用宽度之内，就不处理了
                       sbNewText.append(rawTextLine);
                 } else {
                       //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                       float lineWidth = 0;
                       // A character that overflows triggers a line break, then --cnt measures the
                       // same character again at the start of the new line. A character wider than
                       // the whole line is kept alone on its own line.
                       for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                           final char ch = rawTextLine.charAt(cnt);
                           final float chWidth = tvPaint.measureText(String.valueOf(ch));
                           lineWidth += chWidth;
                           // lineWidth == chWidth holds for the first character of a line, so that
                           // character is always appended; without this test a too-wide character
                           // would break and decrement forever.
                           if (lineWidth <= tvWidth || lineWidth == chWidth) {
                                 sbNewText.append(ch);
                           } else {
                                 sbNewText.append("\n");
                                 lineWidth = 0;
                                 --cnt;
                          }
                     }
               }
                sbNewText.append("\n");
         }

        //把多余的换行去掉，原始文本末尾有换行的，不处理
        if (!rawText.endsWith("\n")) {
             // For empty input, the single empty line yields just a newline; this step removes it,
             // and onGlobalLayout then leaves the text unchanged.
             sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
  }

	
	class ViewHold{
		ImageView projectPhotoPathIv;
		
		ImageView delete_collet;
		TextView projectNameTv;
		TextView projectTargetTv;
		TextView projectServiceTimeTv;
		TextView projectPriceTv;
		
		TextView OrderNumTv;
	}


	
	
	/**
	 * 设置是否编辑
	 * @param editType
	 */
	public void setEditStatus(int editType){
		
		this.editType=editType;
	}
	
	
	public void setCollId(int CollId){
		
		this.CollId=CollId;
	}
	
	
	
	/**
	 *取消收藏
	 */
	public void deleteCol(int id,final int position){
		// The item is looked up now and later removed by identity, so rows added or removed while
		// the request is pending do not change which item goes.
		final ServiceListBean item = projectList.get(position);
		
		// The deleteCollection request sends the item id together with the CollId set through
		// setCollId.
		ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(mContext,
			     App.getInstance().getLoginUser()),id,CollId,new ApiResponHandler() {
			    
			      @Override
			      public void onData(JSONObject response) throws JSONException {
			    	  // The reply carries Meta.Status and Meta.Message; a missing key throws
			    	  // JSONException out of onData.
			    	  JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						  int status = meta.getInt("Status");
						  
						 
						  
						  if(status == ApiStatusCode.OK){
						   
							  ToastUtils.showToastShort(mContext,"取消收藏成功");
							 
							  projectList.remove(item);
							  
							  // When the last item is gone, the placeholder replaces the list.
							  if(projectList.size()==0){
								  
								  noMessage.setVisibility(View.VISIBLE);
								  listView.setVisibility(View.GONE);
							  }
							  
							  notifyDataSetChanged();
						  }else{
						   
						   // On any other status, the server's message is shown and the list is
						   // left as it was.
						   ToastUtils.showToastShort(mContext,msg);
						  }
			      }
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
				  super.onFailure(statusCode, headers, responseString, throwable);
				}
			   });
	    }	
	
	}
