/*
 * Shows a list of BasicOptionsOneBeas as rows, each with a name and a check mark image, and
 * highlights the ones whose select flag is 1. The adapter keeps a reference to the caller's list
 * rather than a copy, and setOptionsOneBeas can replace that reference. getView inflates
 * item_basic_opti_one_list only when no recycled row is offered. It caches the row's two child
 * views in a Holder tag and then rebinds text, colour and image visibility on every call.
 */
package com.valnetix.guotaiyayi.myadapters.NewHeaLthReco;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.beans.NewHeaLthReco.BasicOptionsOneBeas;

import java.util.ArrayList;
import java.util.List;

public class BasicOptiOneListAdapter extends BaseAdapter {
	Context context;
	List<BasicOptionsOneBeas> optionsOneBeas = new ArrayList<BasicOptionsOneBeas>();
	private int index = -1;

	/**
	 * Swaps only the reference, and nothing redraws until the caller invokes notifyDataSetChanged,
	 * which this method does not do.
	 */
	public void setOptionsOneBeas(List<BasicOptionsOneBeas> optionsOneBeas) {
		this.optionsOneBeas = optionsOneBeas;
	}

	public BasicOptiOneListAdapter(Context context,
			List<BasicOptionsOneBeas> optionsOneBeas) {
		super();
		this.context = context;
		this.optionsOneBeas = optionsOneBeas;
	}

	@Override
	public int getCount() {
		// Reads the size straight from the list, so the list must be non-null whenever the list
		// view asks for a count.
		return optionsOneBeas.size();
	}

	@Override
	public Object getItem(int position) {
		return optionsOneBeas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_basic_opti_one_list, null);
			holder.item_basic_opti_name = (TextView) convertView
					.findViewById(R.id.item_basic_opti_name);
			holder.item_basic_opti_img = (ImageView) convertView
					.findViewById(R.id.item_basic_opti_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		// Hidden first so that a recycled row which showed a check mark does not keep it when
		// nothing gets bound below.
		holder.item_basic_opti_img.setVisibility(View.GONE);

		if(optionsOneBeas!=null && optionsOneBeas.size()>0){
			BasicOptionsOneBeas beas = optionsOneBeas.get(position);
			holder.item_basic_opti_name.setText(beas.getBasicname());
			// Selected options show a check mark and highlighted text
			if(beas.getSelect()==1){
				holder.item_basic_opti_img.setVisibility(View.VISIBLE);
				holder.item_basic_opti_name.setTextColor(context.getResources().getColor(R.color.driving_0096ff));
			}else{
				holder.item_basic_opti_img.setVisibility(View.GONE);
				holder.item_basic_opti_name.setTextColor(context.getResources().getColor(R.color.textcolor_5d5c5c));
			}
			if(beas.getBasicid()==-1){
			}
		}
		
		return convertView;
	}

	/**
	 * Stored in the row's tag so findViewById runs only when a row is first inflated, not on every
	 * scroll.
	 */
	class Holder {
		ImageView item_basic_opti_img;
		TextView item_basic_opti_name;
	}

}
