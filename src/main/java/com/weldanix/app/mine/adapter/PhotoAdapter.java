/*
 * Shows a list of image URLs, each inflated from item_photo into a MyStaggeredViewHolder. Binding
 * sets a placeholder by sex (1 gives male, anything else female), hands the URL to ImageLoader,
 * and attaches the optional click and long-click listeners. The list is held by reference, so
 * addData only announces an insert the caller already made, while addAll, clear and deleteData
 * change the list and then notify.
 */
package com.weldanix.app.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.R;
import com.weldanix.app.tools.DensityUtils;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.tools.AppUtils;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<MyStaggeredViewHolder> {

	private LayoutInflater mInflater;
	protected List<String> mDatas;
	private Context mContext;
	private int sex;

	private OnItemClickListener mOnItemClickListener;

	private OnItemLongClickListener mOnItemLongClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnItemLongClickListener(
			OnItemLongClickListener onItemLongClickListener) {
		mOnItemLongClickListener = onItemLongClickListener;
	}

	public PhotoAdapter(Context context, List<String> datas, int sex) {
		this.mContext = context;
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);
		this.sex = sex;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public boolean isEmpty() {
		return getItemCount() == 0;
	}

	public String getUri(int position) {
		return mDatas.get(position);
	}

	@Override
	public void onBindViewHolder(MyStaggeredViewHolder holder, int position) {
		String url = mDatas.get(position);
		// The placeholder goes first, so a recycled holder does not keep the previous item's image
		// while the new one loads.
		if (sex == 1) {
			holder.mImg.setImageResource(R.drawable.nopicture_male_image);
		} else {
			holder.mImg.setImageResource(R.drawable.nopicture_female_image);
		}
		ImageLoader.getInstance().displayImage(url, holder.mImg, ImageLoaderHelper.buildOptions());
		
		// 5 dp converted to pixels. Only the last item also gets it on the right; the others
		// get item_photo's margins back, as a holder may have been bound as the last item.
		int dp5 = DensityUtils.dip2px(mContext, 5);
		if (position == getItemCount()-1) {
			AppUtils.setMargins2(holder.mImg, dp5, dp5, dp5, dp5);
		} else {
			AppUtils.setMargins2(holder.mImg, dp5, dp5, 0, dp5);
		}
		
		setUpItemEvent(holder);
	}

	protected void setUpItemEvent(final MyStaggeredViewHolder holder) {
		// Listeners are attached at bind time, so one set after binding reaches only holders bound
		// later. The position is read when the item is tapped, so it reflects insertions and
		// removals made since binding.
		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = holder.getPosition();
					mOnItemClickListener.onItemClick(holder.itemView, position);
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

	@Override
	public MyStaggeredViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = mInflater.inflate(R.layout.item_photo, parent, false);
		MyStaggeredViewHolder viewHolder = new MyStaggeredViewHolder(view);
		return viewHolder;
	}

	public void addData(int pos) {
		// Only notifies; the string at pos must already be in the list passed to the constructor.
		notifyItemInserted(pos);
	}

	public void addAll(List<String> datas) {
		// The list is changed under the adapter's lock, but notification happens outside it; a
		// null list makes addAll and clear do nothing.
		synchronized (this) {
			if (mDatas == null) {
				return;
			}

			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		synchronized (this) {
			if (mDatas == null) {
				return;
			}

			mDatas.clear();
		}
		notifyDataSetChanged();
	}

	public void deleteData(int pos) {
		// Later items shift down by one: removing 1 from [a,b,c] leaves [a,c].
		mDatas.remove(pos);
		notifyItemRemoved(pos);
	}

	public static interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public static interface OnItemLongClickListener {
		void onItemLongClick(View view, int position);
	}
}
