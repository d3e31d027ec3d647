package com.valnetix.guotaiyayi.myadapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.MessageBean;
import com.valnetix.guotaiyayi.ronglianyun.manager.OnMessageChange;
import com.valnetix.guotaiyayi.utils.DateTimeUtil;
import com.valnetix.guotaiyayi.utils.DateUtil;

import java.util.List;

/**
 * Description：会话列表适配器
 */
public class MessageAdapter extends BaseRecyclerAdapter<MessageBean> implements OnMessageChange {

	/**
	 * The list is stored as given; setDatas only replaces the reference.
	 */
	private List <MessageBean > datas = null;
	private ConsultClickBack mConsultClickBack;

	public MessageAdapter ( List <MessageBean > list ) {
		this.datas = list;
	}

	public void setDatas ( List <MessageBean > datas ) {
		this.datas = datas;
	}

	@Override
	public RecyclerView.ViewHolder onCreate ( ViewGroup parent , int viewType ) {
		View v = LayoutInflater.from ( parent.getContext ( ) ).inflate ( R.layout.item_view_list_message_ad ,
				parent , false );
		return new ViewHolder ( v );
	}

	@Override
	public void onBind ( RecyclerView.ViewHolder viewHolder , final int RealPosition , MessageBean item ) {
		if ( viewHolder instanceof ViewHolder ) {
			final int position = RealPosition;
			final ViewHolder holder = ( ViewHolder ) viewHolder;
			final SwipeMenuLayout itemView = ( SwipeMenuLayout ) viewHolder.itemView;

			// Type 2 shows the description and HTML content. Type 3 shows the follow-up visit time
			// and a note. Any other type hides the description.
			int type = item.getType ( );
			int resourceId = item.getResourceId ( );
			item.getUrl ( );

			holder.imv.setImageResource ( resourceId );
			holder.txvName.setText ( item.getName ( ) );
			switch ( type ) {
				// Type 3 does not change the description's visibility, so a recycled row keeps
				// whatever visibility the previous item set.
				case 2 :
					holder.txvDesc.setVisibility ( View.VISIBLE );
					holder.txvDesc.setText ( item.getDesc ( ) );
					holder.txvContent.setText ( Html.fromHtml ( item.getContent ( ) ) );
					break;
				case 3 :
					String timeDesc = DateTimeUtil.format2String2 ( item.getVisitTime ( ) , "yyyy-MM-dd HH:mm" );
					holder.txvContent.setText ( "复诊时间：" + timeDesc + "备注：" + item.getContent ( ) );
					break;
				default :
					holder.txvDesc.setVisibility ( View.GONE );
					holder.txvContent.setText ( Html.fromHtml ( item.getContent ( ) ) );
					break;
			}
			long time = item.getCreateTime ( );
			// The creation time is formatted, parsed back to a timestamp and then given to
			// displayTime.
			holder.txvTime.setText ( DateUtil.displayTime ( DateTimeUtil.getTimeStamp ( DateTimeUtil
					.format2String ( time ) ) ) );

			int count = item.getCount ( );
			// INVISIBLE is used for a zero count, so the badge still takes up its space.
			if ( count == 0 ) {
				holder.txvCount.setVisibility ( View.INVISIBLE );
			} else {
				holder.txvCount.setVisibility ( View.VISIBLE );
			}
			// Counts above 99 are shown as an ellipsis instead of a number.
			if ( count > 99 ) {
				holder.txvCount.setText ( "···" );
			} else {
				holder.txvCount.setText ( String.valueOf ( count ) );
			}
			// The follow button is always hidden in this list.
			holder.follow_btn.setVisibility ( View.GONE  );
			holder.del_btn.setOnClickListener ( new View.OnClickListener ( ) {
				@Override
				public void onClick ( View v ) {
					if ( null != mConsultClickBack ) {
						// The position is captured at bind time, so it can be out of date if items
						// move before the click.
						mConsultClickBack.onDelBack ( position , itemView , holder );
					}
				}
			} );
		}
	}

	/**
	 * Status changes are ignored here.
	 */
	@Override
	public void onChanged ( String sessionId , int Status ) {

	}

	public void setConsultClickBack ( ConsultClickBack clickBack ) {
		mConsultClickBack = clickBack;
	}

	public interface ConsultClickBack {
		void onDelBack ( int position , SwipeMenuLayout itemView , RecyclerView.ViewHolder viewHolder );
	}

	class ViewHolder extends Holder {
		ImageView civ;
		ImageView imv;
		TextView txvName;
		TextView txvDesc;
		TextView txvContent;
		TextView txvTime;
		TextView txvCount;
		TextView del_btn;
		TextView follow_btn;


		public ViewHolder ( View convertView ) {
			super ( convertView );
			civ = ( ImageView ) convertView.findViewById ( R.id.civ_fragment_message_item_icon );
			imv = ( ImageView ) convertView.findViewById ( R.id.imv_fragment_message_item_icon );
			txvName = ( TextView ) convertView.findViewById ( R.id.txv_fragment_message_item_name );
			txvDesc = ( TextView ) convertView.findViewById ( R.id.txv_fragment_message_item_desc );
			txvContent = ( TextView ) convertView.findViewById ( R.id.txv_fragment_message_item_content );
			txvTime = ( TextView ) convertView.findViewById ( R.id.txv_fragment_message_item_time );
			txvCount = ( TextView ) convertView.findViewById ( R.id.txv_fragment_message_item_count );
			del_btn = ( TextView ) convertView.findViewById ( R.id.del_btn );
			follow_btn = ( TextView ) convertView.findViewById ( R.id.follow_btn );
		}
	}
}
