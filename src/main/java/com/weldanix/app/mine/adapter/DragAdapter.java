/*
 * Backs a grid of profile photos that can be dragged to reorder, with one extra trailing tile for
 * adding a photo. As a DragGridBaseAdapter it receives reorderItems to move an entry and
 * setHideItem to blank the dragged tile. Taps go to the caller's MyOnClickListener: onClick with a
 * photo's entity, or onLastClick for the add tile. The list passed in is changed in place by the
 * edit methods.
 */
package com.weldanix.app.mine.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.mine.MineUpdatePhotoEntity;
import com.weldanix.app.mine.view.DragGridBaseAdapter;
import com.weldanix.app.tools.ImageLoaderHelper;

import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private List<MineUpdatePhotoEntity> list;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so nothing is hidden until setHideItem sets one.
	 */
	private int mHidePosition = -1;
	private int screenWidth;
	private Context mContext;

	public DragAdapter(Context context, List<MineUpdatePhotoEntity> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mContext = context;
	}

	public int getCount() {
		// One more than the photo count, for the add tile; 8 photos give 9.
		return list.size() + 1;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.item_layout, null);
		final ImageView mImageView = (ImageView) view.findViewById(R.id.imageView);
		ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
		// Four tiles per row: on a 1080-pixel-wide screen each image is 270 wide and 260 high.
		layoutParams.width = screenWidth / 4;
		layoutParams.height = screenWidth / 4 - 10;
		mImageView.setLayoutParams(layoutParams);

		// The gender placeholder is set first, so a photo still loading shows it.
		if(AppConstants.getGender() == 1){
			mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nopicture_male_image));
		}else{
			mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nopicture_female_image));
		}

		if (position == getCount() - 1) {
			setLastView(position, mImageView);
		} else {

			final MineUpdatePhotoEntity entity = list.get(position);

			
			// An entity holding a bitmap shows that bitmap directly; otherwise its URL is loaded.
			if (entity.getBitmap() != null) {
				mImageView.setImageBitmap(entity.getBitmap());
			} else {
				ImageLoader.getInstance().displayImage(entity.getUrl(), mImageView, ImageLoaderHelper.buildOptions());
			}

			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						onClickListener.onClick(entity);
					}
				}
			});
		}
		
		// At 9 tiles, that is 8 photos, the add tile is removed from the layout.
		if(getCount() >= 9){
			if (position == getCount() - 1) {
				mImageView.setVisibility(View.GONE);
			}
		}else{
			mImageView.setVisibility(View.VISIBLE);
		}


		// INVISIBLE rather than GONE keeps the slot's space, so the other tiles do not shift.
		if (position == mHidePosition) {
			view.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private void setLastView(final int position, ImageView mImageView) {
		// 设置最后一项添加照片
		mImageView.setImageResource(R.drawable.addphoto);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onLastClick(position);
				}
			}
		});
	}

	/**
	 * 将oldPosition位置的item移到newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition) {
		// Adjacent swaps shift the items in between by one step: moving 1 to 3 in [A,B,C,D] gives
		// [A,C,B,D], then [A,C,D,B], and the final set writes B where it already sits. This method
		// does not call notifyDataSetChanged.
		MineUpdatePhotoEntity temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		list.set(newPosition, temp);

	}

	/**
	 * 记录要隐藏的位置并刷新
	 * 
	 * @param hidePosition
	 */
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}
	
	public void remove(MineUpdatePhotoEntity datas) {
		list.remove(datas);
		notifyDataSetChanged();
	}

	public void add(MineUpdatePhotoEntity datas) {
		list.add(datas);
		notifyDataSetChanged();
	}
	
	public void addAll(List<MineUpdatePhotoEntity> datas) {
		// Replaces the contents rather than appending to them.
		if(!list.isEmpty()){
			list.clear();
		}
		list.addAll(datas);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
	  

	/**
	 * While this is null, taps do nothing.
	 */
	private MyOnClickListener onClickListener;

	public void setOnClickListener(MyOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface MyOnClickListener {
		void onLastClick(int position);

		void onClick(MineUpdatePhotoEntity entity);
	}

	private class ViewHolder {
		ImageView mImageView;
	}
}
