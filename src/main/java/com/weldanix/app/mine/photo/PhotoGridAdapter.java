/*
 * Grid adapter for the user's photos plus one trailing add-photo cell. It supports drag-reordering
 * through DragGridBaseAdapter: setHideItem blanks the dragged cell and redraws, and reorderItems
 * moves the entity within the shared list. Cells are sized from the screen width. Taps go to
 * OnPhotoActionListener, either as a photo entity or as an add request.
 */
package com.weldanix.app.mine.photo;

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

public final class PhotoGridAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds -1 when no cell is hidden, because valid positions start at 0.
	 */
	private int selectedPosition = -1;// 选中的位置
	/**
	 * The caller's list is used directly and changed in place by reorderItems.
	 */
	public List<MineUpdatePhotoEntity> photos;
	public OnPhotoActionListener listener;
	private int screenWidth;
	private Context context;

	public PhotoGridAdapter(Context context, List<MineUpdatePhotoEntity> photos) {
		this.photos = photos;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One extra cell for the add button; for example, 3 photos give 4 cells and position 3 is
		// the add cell.
		return photos.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below photos.size(); the add cell has no entity.
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so visibility and listeners never carry over
		// from a recycled cell.
		convertView = inflater.inflate(R.layout.item_layout, null);
		ImageView photo = (ImageView) convertView
				.findViewById(R.id.imageView);
		
		ViewGroup.LayoutParams lp = photo.getLayoutParams();
		// On a 1080-pixel-wide screen, each cell is 270 wide by 260 high.
		lp.width = screenWidth / 4;
		lp.height = screenWidth / 4 - 10;
		photo.setLayoutParams(lp);
		// A gender placeholder shows until a bitmap or the loaded URL image replaces it; gender 1
		// uses the male drawable, and any other value the female one.
		if(AppConstants.getGender()==1){
			photo.setImageDrawable(context.getResources().getDrawable(R.drawable.nopicture_male_image));
		}else{
			photo.setImageDrawable(context.getResources().getDrawable(R.drawable.nopicture_female_image));
		}

		// The last position is always the add cell.
		if (position == getCount() - 1) {
			photo.setImageResource(R.drawable.addphoto);
			photo.setOnClickListener(new AddPhotoClickListener(this, position));
		} else {
			MineUpdatePhotoEntity photoEntity = photos.get(position);
			if (photoEntity.getBitmap() != null) {
				photo.setImageBitmap(photoEntity.getBitmap());
			} else {
				// With no local bitmap, the URL goes to the image loader with the helper's options.
				ImageLoader.getInstance().displayImage(photoEntity.getUrl(), photo,
						ImageLoaderHelper.buildOptions());
			}

			photo.setOnClickListener(new PhotoClickListener(this, photoEntity));
		}

		//隐藏加号
		if (getCount() >= 9) {
			if (position == getCount() - 1) {
				photo.setVisibility(View.GONE);
			}
		}else {
			photo.setVisibility(View.VISIBLE);
		}
		// The dragged cell turns invisible but keeps its slot, leaving a gap where the drag
		// started.
		if (position == selectedPosition) {
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Adjacent swaps bubble the item along. For old 1 and new 3 on [A,B,C,D], the swaps (1,2)
		// and (2,3) give [A,C,D,B], and the set then writes B at 3 where it already is. No redraw
		// happens here.
		MineUpdatePhotoEntity temp = photos.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(photos, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(photos, i, i - 1);
			}
		}
		photos.set(newPosition, temp);
	}

	@Override
	public void setHideItem(int position) {
		// The redraw makes getView hide the cell at the new position.
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public interface OnPhotoActionListener {
		void onClick(MineUpdatePhotoEntity photoEntity);

		void onAddClick();
	}
}
