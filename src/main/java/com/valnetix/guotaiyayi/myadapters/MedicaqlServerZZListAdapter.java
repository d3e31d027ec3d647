/*
 * Shows ChoosezzBean entries as rows of a description text and a checkbox, for use by a
 * MedicalServerCreatOrderChooseZZFragment. On every bind the checkbox state is read from the
 * bean's getChoosed value. A click hands the bound bean to the fragment's changeStatue method.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetix.guotaiyayi.R;
import com.valnetix.guotaiyayi.mybeans.ChoosezzBean;
import com.valnetix.guotaiyayi.myfragments.MedicalHelpAged.MedicalServerCreatOrderChooseZZFragment;

import java.util.List;

public class MedicaqlServerZZListAdapter extends BaseAdapter {

	Context context;
	Bitmap bitmap;
	List<ChoosezzBean>listBens;
	MedicalServerCreatOrderChooseZZFragment fragment;

	public MedicaqlServerZZListAdapter(Context context,MedicalServerCreatOrderChooseZZFragment fragment ,List<ChoosezzBean>listBens ){
		this.context = context;
		this.fragment = fragment;
		this.listBens = listBens;
	}

	@Override
	public int getCount() {
		return listBens.size();
	}

	@Override
	public Object getItem(int position) {
		
		return listBens.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_zhengzhuang_list, null);
			
			holder.ll=(LinearLayout) convertView.findViewById(R.id.ll);
			holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
			holder.cb1 = (CheckBox) convertView.findViewById(R.id.cb1);
			convertView.setTag(holder);

		}else {
				holder = (Holder) convertView.getTag();
			}
		// The box is checked only when getChoosed returns 1, and any other value clears it. It is
		// set both ways because a recycled row keeps the previous bean's state.
		final ChoosezzBean chmlist = listBens.get(position);
		holder.tvName.setText(chmlist.getHssr_symp_desc());
		if(chmlist.getChoosed()==1){
			holder.cb1.setChecked(true);
		}else{
			holder.cb1.setChecked(false);
		}
			
			// The listener is replaced on each bind, so a recycled checkbox refers to the bean now
			// at this position, not the one it showed before.
			holder.cb1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.changeStatue(chmlist);
				}
			});

			
		return convertView;
	}
	

	  class Holder {
		TextView tvName;
		CheckBox cb1;
		LinearLayout ll;
    }

}
