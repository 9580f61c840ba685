/*
 * Adapts a list of items to RecyclerView rows inflated from one layout, leaving row filling to
 * convert in subclasses. The list is held by reference and edited in place, so the caller and the
 * adapter share it. Each enabled row gets a long-click listener and a click listener gated by a
 * 400 ms debounce, whose timestamp is static and so shared by all adapter instances.
 */
package com.melrevia.common.view.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Static: a click accepted in any adapter blocks clicks in every adapter for the next 400 ms.
	 */
	private static long lastClickTime;
	List<T> data;
	LayoutInflater inflater;
	protected OnItemClickListener itemClickListener;
	protected OnItemLongClickListener itemLongClickListener;
	protected Context context;
	private View headerView;
	int layoutRes;

	/**
	 * @param context
	 * @param layoutRes
	 * @param data
	 */
	public BaseRecyclerAdapter(Context context, int layoutRes, List<T> data) {
		// The application context is stored, but the inflater uses the context passed in, so
		// inflated rows keep that context's theme.
		this.context = context.getApplicationContext();
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
	}

	public static interface OnItemClickListener {
		void onItemClick(View view, int pos, Object model);
	}

	/**
	 * 添加数据
	 * 
	 * @param datas
	 */
	public void appendData(Collection<T> datas) {
		// Example: with 5 rows and 3 new items, the items go in at index 5 and the range 5 to 7 is
		// notified.
		insertDataNotify(data.size(), datas);
	}

	public void insertData(int location, Collection<T> datas) {
		// addAll returns false for an empty collection, so nothing is notified; insertData redraws
		// every row, while insertDataNotify notifies only the inserted range.
		if (data.addAll(location, datas)) {
			notifyDataSetChanged();
		}
	}

	public void insertDataNotify(int location, Collection<T> datas) {
		if (data.addAll(location, datas)) {
			notifyItemRangeInserted(location, datas.size());
		}
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public List<T> getData() {
		return data;
	}

	/**
	 * 直接添加数据，并刷新
	 * 
	 * @param datas
	 */
	public void setData(Collection<T> datas) {
		// Clears the caller's list in place. datas is copied first, so passing getData() here
		// keeps its rows.
		List<T> items = new ArrayList<>(datas);
		data.clear();
		data.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * 点击事件监听
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {

		// Disabled rows get convert with a null item, and no listeners are attached in this call.
		if (!isItemDisabled(position)) {
			convert(holder, data.get(position), position);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, BaseRecyclerAdapter.class);
					if (itemClickListener != null && isClickEnabled()) {
						// The position and the item are read at click time, so inserts and
						// removals without a rebind still report the tapped row.
						itemClickListener.onItemClick(v,
								holder.getAdapterPosition(), data.get(holder.getAdapterPosition()));
					}
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning false without a listener leaves the long press unconsumed.
					if (itemLongClickListener == null)
						return false;
					itemLongClickListener.onItemLongClick(v,
							holder.getAdapterPosition());
					return true;
				}
			});
		} else {
			convert(holder, null, position);
		}
	}

	protected boolean isClickEnabled() {
		boolean isEnable = false;
		long clickTime = System.currentTimeMillis();
		// Example: clicks at 1000 and 1300 ms: the second is refused because 300 is not above 400,
		// and lastClickTime stays 1000, so a click at 1401 is accepted.
		if ((clickTime - lastClickTime) > 400) {
			isEnable = true;
		}
		if (isEnable) {
			lastClickTime = clickTime;
		}
		return isEnable;
	}

	/**
	 * 是否为无效点击
	 * 
	 * @return
	 */
	protected boolean isItemDisabled(int position) {
		return false;
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View view, int position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// When set, headerView is returned for every viewType, so all holders wrap the same view.
		if (headerView != null) {
			return new SimpleViewHolder(headerView);
		}
		// attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
		// layout params.
		return new SimpleViewHolder(inflater.inflate(layoutRes, parent, false));
	}

	static class SimpleViewHolder extends RecyclerView.ViewHolder {

		SimpleViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * 实现此方法处理数据
	 * 
	 * @param helper
	 * @param item
	 * @param position
	 */
	public abstract void convert(RecyclerView.ViewHolder helper, T item,
			int position);

}
