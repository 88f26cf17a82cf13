/*
 * Binds Scan entries, a name and an image resource each, into selectable cells. The flag field
 * gives the last item a different icon the first time it is bound: a gender-dependent icon taken
 * from AppConstants. After that bind the flag stays false for the life of the adapter. setmDatas
 * swaps the list without notifying, and the click listener receives the cell's image view rather
 * than the whole row.
 */
package com.weldanix.app.radar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.radar.domain.Scan;
import com.weldanix.app.tools.FontUtils;

import java.util.List;

public class ScanAdapter extends RecyclerView.Adapter<ScanViewHolder> {

	private List<Scan> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Stays true until the last position has been bound once.
	 */
	private boolean flag = true;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.mOnItemLongClickListener = listener;
	}

	OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	public ScanAdapter(Context context, List<Scan> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not notify the RecyclerView, so the caller must refresh it afterwards. A null list
	 * would make getItemCount throw.
	 */
	public void setmDatas(List<Scan> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public int getItemCount() {
		return this.mDatas.size();
	}

	public Scan getItem(int position) {
		// Returns null for a null list or a position at or past the end. A negative position is
		// not guarded against.
		return (mDatas != null && mDatas.size() > position) ? mDatas
				.get(position) : null;
	}

	@Override
	public void onBindViewHolder(final ScanViewHolder holder, final int pos) {
		Scan scan = mDatas.get(pos);
		holder.tv.setText(scan.getName());
		holder.iv.setImageResource(scan.getImage());
		// Stores the bound position on the image view, which is the view handed to the click
		// listener.
		holder.iv.setTag(pos);
		// With 5 items, the first bind of pos 4 uses hobbyIconsBlue[4] when the gender is 1 and
		// hobbyIconsRed[4] otherwise. Later binds of that row show scan.getImage(). The icon
		// arrays must be at least as long as the list.
		if (flag && pos == mDatas.size() - 1) {
			if(AppConstants.getGender() == 1){
				holder.iv.setImageResource(AppConstants.hobbyIconsBlue[mDatas.size()-1]);
			}else {
				holder.iv.setImageResource(AppConstants.hobbyIconsRed[mDatas.size()-1]);
			}
			flag = false;
		}
		setUpItemEvent(holder);
		FontUtils.setTextFont(mContext, holder.tv);
	}

	protected void setUpItemEvent(final ScanViewHolder holder) {
		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = holder.getPosition();
					// Passes holder.iv to the listener, whereas the long-click listener receives
					// holder.itemView.
					mOnItemClickListener.onItemClick(holder.iv, position);
				}
			});
		}

		if (mOnItemLongClickListener != null) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int position = holder.getPosition();
					mOnItemLongClickListener.onItemLongClick(holder.itemView,
							position);
					// Returning true consumes the long press, so the click listener does not fire
					// on release.
					return true;
				}
			});
		}

	}

	public void getAllView(int pos) {

	}

	@Override
	public ScanViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view = mInflater.inflate(R.layout.item_scan_select_view, arg0, false);
		ScanViewHolder viewHolder = new ScanViewHolder(view);
		return viewHolder;
	}

	/**
	 * @param pos
	 *            显示刷新的数据的位置
	 */
	public void addData(int pos) {
		// Only notifies. The item must already be in mDatas.
		notifyItemInserted(pos);
	}

	public void deleteData(int pos) {
		// An out-of-range position throws before the removal is notified.
		mDatas.remove(pos);
		notifyItemRemoved(pos);
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public static interface OnItemLongClickListener {
		public void onItemLongClick(View view, int position);
	}

}
