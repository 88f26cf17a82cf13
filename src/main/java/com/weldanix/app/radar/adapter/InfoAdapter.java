/*
 * Shows a list of Info records as RecyclerView cards inflated from item_staggered_view. Each bind
 * sets a placeholder chosen by sex, starts an async photo load over it, and fills in the name and
 * distance text. Click and long-click listeners are attached at bind time, and they read the
 * holder's position when they fire. addInfos and clear change the stored list and then refresh
 * every row.
 */
package com.weldanix.app.radar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.app.R;
import com.weldanix.app.radar.domain.Info;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.ImageLoaderHelper;

import java.util.List;

public final class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  /**
   * The constructor stores the caller's list itself, so later changes the caller makes to it reach
   * getItemCount and onBindViewHolder.
   */
  protected List<Info> infos;
  private LayoutInflater inflater;

  public interface ItemClickListener {
    void onItemClick(int itemPosition);
  }

  public static interface LongClickListener {
  }

  public ItemClickListener itemClickListener;
  private LongClickListener longClickListener;

  public InfoAdapter(Context context, List<Info> data) {

    this.context = context;
    this.infos = data;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_staggered_view, parent, false);
    return new InfoViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    InfoViewHolder holder = (InfoViewHolder) viewHolder;
    Info info = infos.get(position);
    // Sex 1 picks the male placeholder and any other value picks the female one; displayImage then
    // loads the photo over it.
    if (info.getSex() == 1) {
      holder.avatarView.setImageResource(R.drawable.nopicture_male_image);
    } else {
      holder.avatarView.setImageResource(R.drawable.nopicture_female_image);
    }
    ImageLoader.getInstance().displayImage(info.getPhotoname_X(), holder.avatarView,ImageLoaderHelper.buildOptions());
    // A null nickname shows the unknown text; otherwise age and nickname are joined by a comma,
    // e.g. age 25 and nickname nick give 25,nick.
    holder.nameView.setText(info.getNickname() == null ? context.getResources().getString(R.string.unknown)
        : info.getAge() + "," + info.getNickname());
    // A distance of exactly 15 shows the unknown-distance text; any other value gets a km suffix,
    // e.g. 3 gives 3km.
    holder.distanceView.setText(info.getDistance() == 15 ? context.getResources().getString(R.string.unknown_distance)
        : info.getDistance() + "km");

    // Listeners are attached only if they are set at bind time, so a listener set later reaches a
    // row only when that row is bound again.
    if (itemClickListener != null) {
      holder.itemView.setOnClickListener(new InfoClickListener(this,holder));
    }

    if (longClickListener != null) {
      holder.itemView.setOnLongClickListener(new InfoLongClickListener(this,holder));
    }
    FontUtils.setTextFont(context, holder.nameView, holder.distanceView);
  }

  @Override
  public int getItemCount() {
    return infos.size();
  }

  public boolean isEmpty() {
    return getItemCount() == 0;
  }

  public void addInfos(List<Info> infos) {
    // The null check and addAll run under the adapter's lock, and the refresh runs after the lock
    // is released; a null list returns early without a refresh.
    synchronized (this) {
      if (this.infos == null) {
        return;
      }
      this.infos.addAll(infos);
    }
    notifyDataSetChanged();
  }

  public void clear() {
    synchronized (this) {
      if (infos == null) {
        return;
      }
      infos.clear();
    }
    notifyDataSetChanged();
  }

}
