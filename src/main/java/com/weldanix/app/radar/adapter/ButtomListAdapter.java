/*
 * Shows a list of Info records as cards in a RecyclerView. Each card gets a placeholder picture
 * chosen by sex, then the loaded photo, a name line and a distance line. The adapter keeps a
 * reference to the caller's list and does not copy it, so changes the caller makes appear only
 * after one of the notify methods is called. addAll and clear change that list while holding a
 * lock and then refresh every row, while deleteData removes and refreshes a single position. Click
 * listeners must be set before rows are bound, because setUpItemEvent attaches them only if they
 * are non-null at bind time.
 */
package com.weldanix.app.radar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.App;
import com.weldanix.app.R;
import com.weldanix.app.radar.domain.Info;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.List;

public class ButtomListAdapter extends RecyclerView.Adapter<MyStaggeredViewHolder> {

	protected List<Info> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.mOnItemLongClickListener = listener;
	}

	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	public ButtomListAdapter(Context context, List<Info> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return this.mDatas.size();
	}

	public boolean isEmpty() {
		return getItemCount() == 0;
	}

	@Override
	public void onBindViewHolder(final MyStaggeredViewHolder holder, final int pos) {
		Info info = mDatas.get(pos);
		// The placeholder is set before displayImage, so a recycled card does not keep showing the
		// previous person's photo while the new one loads.
		if (info.getSex() == 1) {
			holder.mImg.setImageResource(R.drawable.nopicture_male_image);
		} else {
			holder.mImg.setImageResource(R.drawable.nopicture_female_image);
		}
		ImageLoader.getInstance().displayImage(info.getPhotoname_X(),
				holder.mImg, ImageLoaderHelper.buildOptions());
		// A null nickname shows the "unknown" string and hides the age too. Otherwise the text is
		// age, a comma, then nickname, for example age 25 and nickname "abc" give "25,abc".
		holder.mNameTv.setText(info.getNickname() == null ? mContext
				.getResources().getString(R.string.unknown) : info.getAge()
				+ "," + info.getNickname());
		// A distance equal to exactly 15 shows the unknown-distance string. Any other value is
		// printed with "km" appended, for example 3 becomes "3km".
		holder.mDistanceTv.setText(info.getDistance() == 15 ? mContext
				.getResources().getString(R.string.unknown_distance) : info
				.getDistance()
				+ "km");
		setUpItemEvent(holder);
		FontUtils.setTextFont(mContext, holder.mNameTv, holder.mDistanceTv);
	}

	/**
	 * Measures from the position stored on App to the person's coordinates, which are held as
	 * strings and parsed with Double.parseDouble. If either coordinate is null, distance stays 0,
	 * and a measured 0 also gives the unknown-distance text. Otherwise the value gets two decimals
	 * and "km", for example 1234.5 becomes "1234.50km".
	 */
	private String getDistance(Info info) {
		// 获取当前位置
		LatLng ll = new LatLng(App.getIns().latitude, App.getIns().longitude);
		// 获取找到的人的位置
		double distance = 0;
		if (info.getLatitude() != null && info.getLongitude() != null) {
			LatLng pt = new LatLng(Double.parseDouble(info.getLatitude()),
					Double.parseDouble(info.getLongitude()));
			distance = DistanceUtil.getDistance(ll, pt);
		}
		String string;
		if (distance == 0) {
			string = mContext.getResources().getString(
					R.string.unknown_distance);
		} else {
			DecimalFormat df = new DecimalFormat("#0.00");
			string = df.format(distance) + "km";
		}
		return string;
	}

	protected void setUpItemEvent(final MyStaggeredViewHolder holder) {
		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read when the click happens rather than taken from the bound
					// pos, so it stays correct after earlier rows are inserted or removed.
					int position = holder.getPosition();
					mOnItemClickListener
							.onItemClick(holder.itemView, position);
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
	public MyStaggeredViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// attachToRoot is false because RecyclerView adds the item view to the parent itself.
		View view = mInflater.inflate(R.layout.item_staggered_view, arg0, false);
		MyStaggeredViewHolder viewHolder = new MyStaggeredViewHolder(view);
		return viewHolder;
	}

	/**
	 * @param pos
	 *            显示刷新的数据的位置
	 */
	public void addData(int pos) {
		// Only sends the insert notification. The caller must already have added the item to the
		// list passed to the constructor.
		notifyItemInserted(pos);
	}

	public void addAll(List<Info> mDatas) {
		// Locks on the adapter while the list changes, and notifies after the lock is released. A
		// null list returns before any notification.
		synchronized (this) {
			if (this.mDatas == null) {
				return;
			}
			this.mDatas.addAll(mDatas);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		synchronized (this) {
			if (this.mDatas == null) {
				return;
			}
			this.mDatas.clear();
		}
		notifyDataSetChanged();
	}

	public void deleteData(int pos) {
		// A position outside the list throws from remove before notifyItemRemoved runs.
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
