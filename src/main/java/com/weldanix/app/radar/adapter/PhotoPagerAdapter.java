/*
 * Serves ViewPager pages for a user's photos. Each page is a new rounded image view that shows a
 * placeholder, is added to the container and is returned as the page key, and ImageLoader then
 * fills it from the photo URL. isViewFromObject matches a page by identity with that returned
 * view, and destroyItem removes it.
 */
package com.weldanix.app.radar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldanix.app.R;
import com.weldanix.app.user.UserPhoto;
import com.weldanix.app.weight.SelectableRoundedImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class PhotoPagerAdapter extends PagerAdapter {

  private ArrayList<ImageView> imageViews;
  private Context context;
  private ArrayList<UserPhoto> photos;
  private int colors[];

  public PhotoPagerAdapter(Context context, ArrayList<ImageView> imageViews, ArrayList<UserPhoto> photos, int colors[]) {
    this.imageViews = imageViews;
    this.context = context;
    this.photos = photos;
    this.colors = colors;
  }

  /**
   * Receives ImageLoader callbacks for one page; after a successful load it sets the page's scale
   * type to CENTER_CROP, and it ignores the other three events.
   */
  private final class PhotoLoadListener implements ImageLoadingListener {

    /**
     * Held through a SoftReference so that a pending load does not keep a strong reference to the
     * page view.
     */
    private SoftReference<ImageView> imageRef;

    public PhotoLoadListener(ImageView imageView) {
      imageRef = new SoftReference<ImageView>(imageView);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      imageRef.get().setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);

  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {

    SelectableRoundedImageView photoView = new SelectableRoundedImageView(context);

    // The placeholder shows until displayImage replaces it with the downloaded photo.
    photoView.setImageResource(R.drawable.nopicture_male_image);
    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    photoView.setCornerRadius(14, 14);
    photoView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

    container.addView(photoView);

    // getCount takes the page count from imageViews while the URL comes from photos, so photos
    // needs an entry at each position below that count.
    ImageLoader.getInstance().displayImage(photos.get(position).getUrl(), photoView, new PhotoLoadListener(photoView));
    return photoView;
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    // This identity test works only because instantiateItem returns the page view itself as the
    // key object.
    return arg0 == arg1;
  }

  @Override
  public int getCount() {
    return imageViews.size();
  }
}
