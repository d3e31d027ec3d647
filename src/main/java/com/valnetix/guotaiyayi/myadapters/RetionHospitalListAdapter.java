/*
 * Fills an AdapterView with hospital entries from a List it shares with the caller, drawing each
 * row from item_fragment_hos_list with the name, prefixed address, a formatted distance, a browse
 * count and a photo. getView inflates a new row on every call, gathers its child views into a
 * Holder and then writes the entry at that position into them. setEditStatus switches on a delete
 * icon per row; tapping it calls deleteCol, which sends a delete-collection request carrying the
 * entry's id and the CollId set through setCollId. When the reply reports OK, the entry leaves the
 * shared list and the adapter redraws, so the caller's list loses that entry too.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.RehabilitationHospitalListBen;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.utils.ImageUtil;
import com.valnetix.guotaiyayi.utils.StringUtil;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RetionHospitalListAdapter extends BaseAdapter{
	Context context;
	/**
	 * The same List object the caller passed; a successful delete removes entries from it, and the
	 * count and rows are read from it directly.
	 */
	List<RehabilitationHospitalListBen> mchieseMListData;
	/**
	 * Edit mode flag: 1 shows the delete icon on rows drawn afterwards, and anything else hides
	 * it.
	 */
	private int editType = 0;
	/**
	 * The collection id sent with each delete request; it is 0 until setCollId is called.
	 */
	private int CollId = 0;
	/**
	 * Fallback picture used when an entry has no photo path; it is read once and then shared by
	 * later rows while it is non-null.
	 */
	Bitmap bitmap;
	public RetionHospitalListAdapter(Context context, List<RehabilitationHospitalListBen> mchieseMListData) {
		this.context = context;
		this.mchieseMListData = mchieseMListData;
	}

	@Override
	public int getCount() {
		// Follows the current list size, so a removed entry drops out of the next refresh.
		return mchieseMListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mchieseMListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so no earlier row's
		// visibility or listener survives into this one.
		Holder holder = new Holder();
		// Inflating without a parent means the root's layout_ attributes are not applied by the
		// inflater.
		View view=LayoutInflater.from(context).inflate(R.layout.item_fragment_hos_list, null);
		
		holder.service = (TextView) view.findViewById(R.id.service);
		holder.item_text_centname = (TextView) view.findViewById(R.id.item_text_centname);
		holder.item_address = (TextView) view.findViewById(R.id.item_address);
		holder.delete_collet = (ImageView) view.findViewById(R.id.delete_collet);
		holder.item_text_distance = (TextView) view.findViewById(R.id.item_text_distance);
		holder.item_img_grade_one = (ImageView) view.findViewById(R.id.item_img_grade_one);
		holder.item_img_grade_two = (ImageView) view.findViewById(R.id.item_img_grade_two);
		holder.item_img_grade_three = (ImageView) view.findViewById(R.id.item_img_grade_three);
		holder.item_img_grade_four = (ImageView) view.findViewById(R.id.item_img_grade_four);
		holder.item_img_grade_five = (ImageView) view.findViewById(R.id.item_img_grade_five);
		holder.item_photopath = (ImageView) view.findViewById(R.id.item_photopath);
		holder.browse_num_text = (TextView) view.findViewById(R.id.browse_num_text);
		holder.browse_num_layou = (LinearLayout) view.findViewById(R.id.browse_num_layou);
		
		view.setTag(holder);
		// Reading the tag back yields the very Holder filled above.
		holder = (Holder) view.getTag();
		final RehabilitationHospitalListBen chmlist = mchieseMListData.get(position);

		// When isHelp is not 1 nothing is changed, so the new row keeps the label visibility from
		// its layout.
		if (chmlist.getIsHelp() ==1) {
			holder.service.setVisibility(View.VISIBLE);
		}


		// editType is read here at draw time, so rows drawn before a mode change keep their old
		// icon state.
		if (editType==1) {
			holder.delete_collet.setVisibility(View.VISIBLE);
			holder.delete_collet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The reply removes the row taken at this position, so a list change before
					// the reply arrives does not hit another row.
					deleteCol(chmlist.getId(), position);
				}
			});
		}else {
			holder.delete_collet.setVisibility(View.GONE);
		}

		// The region is shown after the "地址：" label.
		holder.item_address.setText("地址："+chmlist.getRegion());
		holder.item_text_centname.setText(chmlist.getHospName());
		// Up to 1000 the value is shown in metres, so 800 gives "800m" and exactly 1000 gives
		// "1000m"; above 1000 it is divided by 1000 and shown with up to two decimals, and from
		// 10000 on with none, so 25000 gives "25km".
		if ((int)chmlist.getDistance()>1000) {
			if ((int)chmlist.getDistance()>=10000) {
				double c = chmlist.getDistance()/1000;  
				DecimalFormat df = new DecimalFormat("#");
				String d = df.format(c);
				holder.item_text_distance.setText("距您"+d+"km");
			}else {
				double c = chmlist.getDistance()/1000;  
				DecimalFormat df = new DecimalFormat("#.##");
				String d = df.format(c);
				holder.item_text_distance.setText("距您"+d+"km");
			}

		}else {
			holder.item_text_distance.setText("距您"+(int)chmlist.getDistance()+"m");
		}

		// Entries with a photo path are handed to the image loader; entries without one get the
		// shared bitmap set directly.
		if (!StringUtil.isEmpty(chmlist.getPhotoPath())) {
			ImageLoader.getInstance().displayImage(chmlist.getPhotoPath(),  holder.item_photopath);
		}else {
			if (bitmap!=null) {
				holder.item_photopath.setImageBitmap(bitmap);
			}else {
				// Loaded only when the field is still null, so a failed read is retried on the
				// next row without a photo.
				bitmap = ImageUtil.readBitMap(context, R.drawable.hospital_pic);
				holder.item_photopath.setImageBitmap(bitmap);
			}

		}
		// The browse count is shown with a "次" suffix.
		holder.browse_num_text.setText(chmlist.getBrowseNum()+"次");
		return view;
	}
	
	/**
	 * Holds a freshly inflated row's child views for use within a single getView call.
	 */
	class Holder{
		TextView service;
		TextView item_text_centname;
		TextView item_address;
		ImageView delete_collet;
		TextView item_text_distance;
		ImageView item_img_grade_one;
		ImageView item_img_grade_two;
		ImageView item_img_grade_three;
		ImageView item_img_grade_four;
		ImageView item_img_grade_five;
		ImageView item_photopath;
		TextView browse_num_text;
		LinearLayout browse_num_layou;
	}

	/**
	 * 根据评分改变等级
	 */

	private void getGrade(Holder holder, int grade) {
		// Each star from grade+1 to five gets appbar_collection_icon_nl, and stars one to grade
		// are left as the layout draws them; grade 3, for example, changes stars four and five,
		// grade 0 all five, and a grade above 4 or below 0 none.
		switch (grade) {
		case 0:
			holder.item_img_grade_one.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_two.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 1:
			holder.item_img_grade_two.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 2:
			holder.item_img_grade_three.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 3:
			holder.item_img_grade_four.setImageResource(R.drawable.appbar_collection_icon_nl);
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		case 4:
			holder.item_img_grade_five.setImageResource(R.drawable.appbar_collection_icon_nl);
			break;
		}
	}
	
	/**
	 * 设置当前页面的编辑状态
	 * 1为编辑
	 * 0为非编辑
	 */
	public void setEditStatus(int type){
		// Only affects rows drawn from now on; rows already on screen show the old mode until
		// getView runs for them again.
		editType=type; 
	}
	
	public void setCollId(int id){
		// deleteCol reads this when it sends, so the value also applies to taps on rows that were
		// drawn earlier.
		CollId = id;
	}

	public void deleteCol(int id, final int position){
		// Taken when the icon is tapped; a position outside the list throws here, before anything
		// is sent.
		final RehabilitationHospitalListBen item = mchieseMListData.get(position);
		// The request carries a header built from App's logged-in user, the entry's getId value
		// and the current CollId.
		ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), id, CollId, new ApiResponHandler(){
				
					@Override
					public void onData(JSONObject response)throws JSONException {
						// If Meta, Message or Status is absent, JSONException leaves onData, and
						// neither a toast nor a list change happens.
						JSONObject meta=response.getJSONObject("Meta");
						String msg=meta.getString("Message");
						int status=meta.getInt("Status");
						// Only an OK status removes the entry; any other status toasts the
						// server's Message and keeps the row.
						if (status==ApiStatusCode.OK) {
							ToastUtils.showToastShort(context, "取消关注成功");
							// Removes the first element equal to the fetched entry, and does
							// nothing if it was already removed.
							mchieseMListData.remove(item);
							// Redrawing from the shorter list moves every later entry up by one
							// position.
							notifyDataSetChanged();
						}else {
							ToastUtils.showToastShort(context, msg);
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
						// A failed request goes only to the base handler; the list and rows stay
						// unchanged.
						super.onFailure(statusCode, headers, responseString, throwable);
				}	
		});

	}

}
