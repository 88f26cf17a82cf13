/*
 * RecyclerView adapter over a list of photo URLs. Each bind sets a gender placeholder, starts an
 * ImageLoader request, adjusts margins for the last item and attaches click handlers when their
 * listeners are set. PhotoViewHolder supplies the cached ImageView.
 */
package com.weldanix.app.mine.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.R;
import com.weldanix.app.tools.AppUtils;
import com.weldanix.app.tools.DensityUtils;
import com.weldanix.app.tools.ImageLoaderHelper;

import java.util.List;

public final class PhotoRecyclerAdapter extends RecyclerView.Adapter {
    private OnItemLongClickListener longClickListener;
    private LayoutInflater inflater;
    protected List<String> items;
    private Context context;
    /**
     * A value of 1 selects the male placeholder; any other value selects the female one.
     */
    private int sex;
    public OnItemClickListener listener;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PhotoViewHolder holder2 = (PhotoViewHolder) holder;

        final String url = items.get(position);
        // The placeholder replaces whatever image a recycled holder last showed before the new
        // load starts.
        if (sex == 1) {
            holder2.imageView.setImageResource(R.drawable.nopicture_male_image);
        } else {
            holder2.imageView.setImageResource(R.drawable.nopicture_female_image);
        }
        ImageLoader.getInstance().displayImage(url, holder2.imageView,
                ImageLoaderHelper.buildOptions());

        // Only the last item gets 5 dp margins on every side. The others get item_photo's margins
        // back, as a holder may have been bound as the last item.
        int padding = DensityUtils.dpToPx(context, 5.0F);
        if (position == getItemCount() - 1) {
            AppUtils.setMargins2(holder2.imageView, padding, padding, padding, padding);
        } else {
            AppUtils.setMargins2(holder2.imageView, padding, padding, 0, padding);
        }
        if (listener != null) {
            // A new handler is made on every bind; a holder bound while the listener was null
            // keeps no click handler until it is rebound.
            holder2.itemView.setOnClickListener(new ItemClickListener(this, holder2));
        }
        if (longClickListener != null) {
            holder2.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder2));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parentViewGroup, final int position) {
        // Passing the parent with attach set to false gives the item correct layout params and
        // leaves attaching to RecyclerView.
        final View photoItemView = inflater.inflate(R.layout.item_photo,
                parentViewGroup, false);
        return new PhotoViewHolder(photoItemView);
    }

    public PhotoRecyclerAdapter(final Context context, final List<String> items, final int sex) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.sex = sex;
    }

    @Override
    public final int getItemCount() {
        // Callers that change the list must notify the adapter themselves.
        return items.size();
    }


    public final String getItem(final int position) {
        return items.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
    }
}
