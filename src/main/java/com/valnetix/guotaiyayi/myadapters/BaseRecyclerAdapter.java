/*
 * Base for RecyclerView adapters: subclasses create holders in onCreate and fill them in onBind.
 * This class keeps the data list and, when a listener is set, wires each row's click to it with
 * that row's position and item.
 */
package com.valnetix.guotaiyayi.myadapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类：数据在mDatas中，子类实现onCreate/onBind，点击一行回调OnItemClickListener
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<T> mDatas = new ArrayList<T>();

	private OnItemClickListener<T> mListener;

	public void setOnItemClickListener(OnItemClickListener<T> listener) {
		mListener = listener;
	}

	/**
	 * 显示datas(调用方传入的就是完整的列表，适配器直接使用这个列表)
	 */
	public void addDatas(List<T> datas) {
		// A null list is tolerated, because getItemCount then returns 0 and no row is bound.
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreate(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final int pos = position;
		final T data = mDatas.get(position);
		onBind(viewHolder, pos, data);
		// The click is wired at bind time, so setOnItemClickListener should come before rows are
		// bound; rows bound before it was set get no listener until they are bound again.
		if (mListener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onItemClick(pos, data);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

	public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, T data);

	public class Holder extends RecyclerView.ViewHolder {
		public Holder(View itemView) {
			super(itemView);
		}
	}

	public interface OnItemClickListener<T> {
		void onItemClick(int position, T data);
	}
}
