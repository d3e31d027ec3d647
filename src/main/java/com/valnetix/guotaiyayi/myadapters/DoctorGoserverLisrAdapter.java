/*
 * Binds a list of DoctorGoListBen rows into item views for an AdapterView, reusing inflated rows
 * through a Holder kept in each view's tag. getView fills name, sex colour, formatted distance,
 * avatar, online mask and a five-icon grade for each row, and shows a delete icon only while
 * editType is 1. Tapping that icon calls deleteCol, which asks ApiService to delete the collection
 * entry. When the response's Meta status is OK, deleteCol removes the row from the shared list and
 * refreshes the view. The constructor keeps the caller's list reference, so those removals are
 * seen by anyone else holding the same list.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnetix.guotaiyayi.App;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.api.ApiResponHandler;
import com.valnetix.guotaiyayi.api.ApiService;
import com.valnetix.guotaiyayi.api.ApiStatusCode;
import com.valnetix.guotaiyayi.mybeans.DoctorGoListBen;
import com.valnetix.guotaiyayi.utils.HeaderUtil;
import com.valnetix.guotaiyayi.widget.view.RectangleImageView;
import com.valnetix.guotaiyayi.widget.view.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生列表适配器
 */

public class DoctorGoserverLisrAdapter extends BaseAdapter {

	Context context;
	/**
	 * The caller's own list, not a copy; getCount, getView and deleteCol all read it, and
	 * deleteCol removes from it.
	 */
	List<DoctorGoListBen> mchieseMListData;
	/**
	 * A value of 1 shows the delete icon on every row, and any other value hides it; only getView
	 * reads it, so a change appears on the next rebind.
	 */
	private int editType = 0;

	public DoctorGoserverLisrAdapter(Context context,List<DoctorGoListBen> mchieseMListData) {
		this.context = context;
		this.mchieseMListData = mchieseMListData;
	}

	@Override
	public int getCount() {
		return mchieseMListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mchieseMListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Fresh rows inflate the layout and cache each child view in a Holder set as the tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new Holder();
			// Inflated with a null root, so the root's layout params from the XML are not resolved
			// against the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_doctor_list2, null);
			holder.ivService = (ImageView) convertView.findViewById(R.id.ivService);
			holder.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
			holder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_list_text_name);// 姓名
			holder.doctor_sex = (TextView) convertView.findViewById(R.id.doctor_list_text_sex);// 性别
			holder.doctor_sernum = (TextView) convertView.findViewById(R.id.doctor_list_text_sernum);// 服务次數
			holder.doctor_pos = (TextView) convertView.findViewById(R.id.doctor_list_text_pos);// 科室
			holder.doctor_exp = (TextView) convertView.findViewById(R.id.doctor_list_text_exp);// 经历
			holder.doctor_dis = (TextView) convertView.findViewById(R.id.doctor_list_text_dis);// 距离
			holder.doctor_posname = (TextView) convertView.findViewById(R.id.doctor_list_text_posname);// 职务
			holder.doctor_list_img = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);// 头像
			holder.doctor_list_fr = (RectangleImageView) convertView.findViewById(R.id.doctor_list_fr);// 前面遮罩
			holder.offline_icon = (ImageView) convertView.findViewById(R.id.offline_icon);
			holder.item_img_doctor_one = (ImageView) convertView.findViewById(R.id.item_img_doctor_one);
			holder.item_img_doctor_two = (ImageView) convertView.findViewById(R.id.item_img_doctor_two);
			holder.item_img_doctor_three = (ImageView) convertView.findViewById(R.id.item_img_doctor_three);
			holder.item_img_doctor_four = (ImageView) convertView.findViewById(R.id.item_img_doctor_four);
			holder.item_img_doctor_five = (ImageView) convertView.findViewById(R.id.item_img_doctor_five);
			convertView.setTag(holder);
		}
		// Runs for both fresh and recycled rows; the fields below are set again because a recycled
		// row still shows the previous row's values.
		holder = (Holder) convertView.getTag();
		final DoctorGoListBen chmlist = mchieseMListData.get(position);
		if (chmlist.getIsHelp() == 1) {
			holder.ivService.setVisibility(View.VISIBLE);
		} else {
			holder.ivService.setVisibility(View.GONE);
		}

		if (editType == 1) {
			holder.delete_collet.setVisibility(View.VISIBLE);
		} else {
			holder.delete_collet.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so the captured position and row match what
		// this view shows now, not what it showed before recycling.
		holder.delete_collet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCol(chmlist.getObjId(), position);
			}
		});

		holder.doctor_name.setText(chmlist.getFullName());// 姓名
		holder.doctor_sernum.setText("已服务" + chmlist.getOrderNum() + "次");// 服务次數
		holder.doctor_posname.setText(chmlist.getPostName());// 职务
		holder.doctor_pos.setText(chmlist.getPosition());// 科室
		holder.doctor_exp.setText(chmlist.getExp());// 经历

		switch (chmlist.getSex()) {// 性别
		case 1: {
			holder.doctor_sex.setText("男");
			holder.doctor_sex.setTextColor(context.getResources().getColor(R.color.doctor_sex_man_textcolor));
			break;
		}
		case 2: {
			holder.doctor_sex.setText("女");
			holder.doctor_sex.setTextColor(context.getResources().getColor(R.color.doctor_sex_woman_textcolor));
			break;
		}
		default: {
			break;
		}
		}

		// Metres are shown up to 1000 and kilometres above that, and the comparisons use the value
		// truncated to int: 999.9 truncates to 999 and shows 距您999m, and exactly 1000 also stays
		// in metres.
		if (((int) chmlist.getDistance()) > 1000) {// 距离
			// From 10000 up the kilometre value has no decimals: 12345 becomes 12.345 and the "#"
			// pattern gives 12, using DecimalFormat's default half-even rounding.
			if (((int) chmlist.getDistance()) >= 10000) {// 距离
				double c = chmlist.getDistance() / (double) 1000;
				DecimalFormat df = new DecimalFormat("#");//格式化小数
				String d = df.format(c);//返回的是String类型
				holder.doctor_dis.setText("距您" + d + "km");
			} else {// 距离
				// From 1001 to 9999, up to two decimals are kept and trailing zeros are dropped:
				// 1500 becomes 1.5km, and 2346 becomes 2.35km.
				double c = chmlist.getDistance() / (double) 1000;
				DecimalFormat df = new DecimalFormat("#.##");//格式化小数
				String d = df.format(c);//返回的是String类型
				holder.doctor_dis.setText("距您" + d + "km");
			}
		} else {
			holder.doctor_dis.setText("距您" + (int) chmlist.getDistance() + "m");
		}
		// 图片
		if (chmlist.getPhotoPath() != null && !chmlist.getPhotoPath().equals("")) {
			ImageLoader.getInstance().displayImage(chmlist.getPhotoPath(), holder.doctor_list_img);
		} else {
			// When there is no path, any load still pending for this recycled ImageView is
			// cancelled before the image is cleared, so an earlier row's avatar cannot arrive
			// after the clear.
			ImageLoader.getInstance().cancelDisplayTask(holder.doctor_list_img);
			holder.doctor_list_img.setImageDrawable(null);
		}
		// 遮罩
		if (chmlist.getOnlineStatus() == 1) {
			holder.doctor_list_fr.setVisibility(View.GONE);
			holder.offline_icon.setVisibility(View.GONE);
		} else {
			// Any status other than 1 shows both the mask and the offline icon.
			holder.doctor_list_fr.setVisibility(View.VISIBLE);
			holder.offline_icon.setVisibility(View.VISIBLE);
		}
		getGrade(holder, chmlist.getGrade());
		return convertView;
	}

	/**
	 * Holds one row's child views; each row's tag carries one instance.
	 */
	class Holder {

		ImageView ivService,delete_collet;

		TextView doctor_name, doctor_sex, doctor_exp, doctor_pos, doctor_sernum, doctor_dis, doctor_posname;

		RectangleImageView doctor_list_img, doctor_list_fr;

		ImageView offline_icon;

		ImageView item_img_doctor_one, item_img_doctor_two, item_img_doctor_three, item_img_doctor_four, item_img_doctor_five;

	}

	/**
	 * All five icons start as appbar_collection_icon_hl, then for grades 0 to 4 every icon past
	 * position grade switches to appbar_collection_icon_nl. Grade 3 gives three hl followed by two
	 * nl. A grade of 5, a negative grade or anything larger falls to default and leaves all five
	 * hl. The reset comes first because recycled rows keep the previous row's icons.
	 */
	private void getGrade(Holder holder, int grade) {
		holder.item_img_doctor_one.setImageResource(R.drawable.appbar_collection_icon_hl);
		holder.item_img_doctor_two.setImageResource(R.drawable.appbar_collection_icon_hl);
		holder.item_img_doctor_three.setImageResource(R.drawable.appbar_collection_icon_hl);
		holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_hl);
		holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_hl);
		switch (grade) {
            case 0:
                holder.item_img_doctor_one.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_two.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_three.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 1:
                holder.item_img_doctor_two.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_three.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 2:
                holder.item_img_doctor_three.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 3:
                holder.item_img_doctor_four.setImageResource(R.drawable.appbar_collection_icon_nl);
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            case 4:
                holder.item_img_doctor_five.setImageResource(R.drawable.appbar_collection_icon_nl);
                break;
            default:
                break;
        }
	}

	/**
	 * Only stores the value. The list has to be refreshed, for example with notifyDataSetChanged,
	 * before rows show or hide the delete icon.
	 */
	public void setEditStatus(int editType) {
		this.editType = editType;
	}

	private int CollId = 0;

	public void setCollId(int collId) {
		CollId = collId;
	}

	public void deleteCol(final int id, final int position) {
		// The row object is fetched by position before the request goes out, so the later removal
		// targets that object even if positions shift while the request is pending.
		final DoctorGoListBen item = mchieseMListData.get(position);
		ApiService.getInstance();
		ApiService.service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), id, 2, new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				// Reads Meta, then Message and Status; if any of those keys is missing, org.json
				// throws JSONException out of onData.
				JSONObject metaJSONObject = response.getJSONObject("Meta");
				String message = metaJSONObject.getString("Message");
				int status = metaJSONObject.getInt("Status");

				// On success the row is removed by object from the shared list, then the adapter
				// notifies so the view redraws with one fewer row.
				if (status == ApiStatusCode.OK) {
					ToastUtils.showToastShort(context, "取消关注成功");
					mchieseMListData.remove(item);
					notifyDataSetChanged();
				} else {
					// On any other status the server's message is shown and the list stays as it
					// was.
					ToastUtils.showToastShort(context, message); // 提示错误信息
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
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Nothing happens here beyond the base handler, and the list is left unchanged.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
