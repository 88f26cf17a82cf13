/*
 * Lets the user pick a video from the device's media store or record a new one, and returns the
 * chosen file path and duration to the hosting activity. onCreate loads every external video into
 * the videos list and sets up a thumbnail ImageFetcher with a memory cache; onCreateView wires the
 * grid to VideoAdapter plus the scroll and layout listeners, which pause fetching during flings
 * and size cells to the grid width. Cell 0 starts RecorderVideoActivity, whose result arrives in
 * onActivityResult; any other cell maps to videos at position minus one.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.app.R;
import com.weldanix.app.msg.chat.domain.VideoEntity;
import com.weldanix.app.msg.chat.util.image.ImageCache;
import com.weldanix.app.msg.chat.util.image.ImageFetcher;
import com.weldanix.app.msg.chat.widget.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public final class VideoGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Shared with GridScrollListener and GridLayoutListener, which pause it and set its image
     * size.
     */
    ImageFetcher imageFetcher;
    /**
     * Pixel sizes from dimension resources; GridLayoutListener uses their sum as the cell width
     * when counting columns.
     */
    int thumbnailSize;
    int thumbnailSpacing;
    /**
     * Filled by loadVideos during onCreate; grid position p shows videos.get(p - 1).
     */
    List<VideoEntity> videos;
    VideoAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        this.thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        this.videos = new ArrayList();
        loadVideos();
        this.adapter = new VideoAdapter(getActivity());
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
        // A quarter of the max heap in KB: with 268435456 bytes of max memory, 268435456 * 0.25 /
        // 1024 = 65536.
        cacheParams.memCacheSize = Math.round(0.25F * (float) Runtime.getRuntime().maxMemory() / 1024.0F);
        this.imageFetcher = new ImageFetcher(getActivity(), this.thumbnailSize);
        this.imageFetcher.initCache();
        this.imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.image_grid_fragment, container, false);
        GridView gridView = (GridView) root.findViewById(R.id.gridView);
        gridView.setAdapter(this.adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(new GridScrollListener(this));
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this, gridView));
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clears any pause left by onItemClick or a fling so thumbnails load again when the
        // fragment returns.
        this.imageFetcher.pauseWork = false;
        this.imageFetcher.setPauseWork(false);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.imageFetcher.closeCache();
        this.imageFetcher.flushCache();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Stops thumbnail work as the screen is about to change; onResume restarts it.
        this.imageFetcher.setPauseWork(true);
        if (position == 0) {
            Intent i = new Intent();
            i.setClass(getActivity(), RecorderVideoActivity.class);
            startActivityForResult(i, 100);
        } else {
            VideoEntity selectedVideo = this.videos.get(position - 1);
            // Files over 10485760 bytes are refused with a short toast.
            if (selectedVideo.size > 10485760) {
                String st1 = getResources().getString(R.string.temporary_does_not);
                Toast.makeText(getActivity(), st1, Toast.LENGTH_SHORT).show();
            } else {
                // The result reuses the activity's starting intent with "path" and "dur" extras,
                // the same keys onActivityResult sets for recorded videos.
                Intent intent = getActivity().getIntent();
                intent.putExtra("path", selectedVideo.filePath).putExtra("dur", selectedVideo.duration);
                getActivity().setResult(-1, intent);
                getActivity().finish();
            }
        }
    }

    private void loadVideos() {
        ContentResolver cr = getActivity().getContentResolver();
        // The query asks for every external video sorted by display name, and that order fixes the
        // grid positions.
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                 "_display_name");
        // A null cursor or empty table leaves videos empty, so the grid shows only the record
        // cell.
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                // Clamps the long size into an int, so a file above 2 GB keeps a large value and
                // still fails the size check instead of wrapping negative.
                int size = (int) Math.min(cursor.getLong(cursor.getColumnIndexOrThrow("_size")), Integer.MAX_VALUE);
                VideoEntity video = new VideoEntity();
                video.ID = videoId;
                video.title = title;
                video.filePath = filePath;
                video.duration = duration;
                video.size = size;
                this.videos.add(video);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code used when the first cell starts RecorderVideoActivity; -1
        // is RESULT_OK.
        if ((resultCode == -1) && (requestCode == 100)) {
            // The recorder returns a content uri, which is queried for the file path and the
            // duration in milliseconds.
            Uri uri = (Uri) data.getParcelableExtra("uri");
            ContentResolver cr = getActivity().getContentResolver();
            String[] projection = {"_data", "duration"};
			Cursor cursor =  cr.query(uri, projection, null, null, null);
            String filePath = null;
            int duration = 0;
            // If the uri yields no row, path stays null and duration 0, and those are still
            // returned.
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                com.easemob.util.EMLog.d("ImageGridFragment", "duration:" + duration);
            }
            if (cursor != null) {
                cursor.close();
            }
            getActivity().setResult(-1, getActivity().getIntent().putExtra("path", filePath).putExtra("dur", duration));
            getActivity().finish();
        }
    }

    /**
     * Grid adapter with one extra leading cell for recording, so the count is videos.size() + 1;
     * its sizing fields are written by GridLayoutListener.
     */
    final class VideoAdapter extends BaseAdapter {

        private final Context context;
        /**
         * Cell height in pixels; 0 until the first measured layout.
         */
        int cachedHeight;
        /**
         * One params object applied to every thumbnail; it starts as match-parent both ways and is
         * replaced with a fixed height once the column width is known.
         */
        RelativeLayout.LayoutParams thumbLayoutParams;
		

        public VideoAdapter(Context context) {
            this.cachedHeight = 0;
            this.context = context;
            this.thumbLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        }

        @Override
        public final int getCount() {
            return VideoGridFragment.this.videos.size() + 1;
        }

        @Override
        public final Object getItem(int position) {
            // Position 0 is the record cell and has no item.
            if (position == 0)
                return null;
            return VideoGridFragment.this.videos.get(position - 1);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup container) {
            ViewHolder holder = null;
            // New views get a tagged holder; recycled views reuse the tag and skip the
            // findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.choose_griditem, container, false);
                holder.thumbnail = (RecyclingImageView) convertView.findViewById(R.id.imageView);
                holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon);
                holder.durationText = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                holder.sizeText = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.thumbnail.setLayoutParams(this.thumbLayoutParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled views made before a resize still carry old params; swapping them keeps each
            // thumbnail at the current cell height.
            if (holder.thumbnail.getLayoutParams().height != this.cachedHeight) {
                holder.thumbnail.setLayoutParams(this.thumbLayoutParams);
            }
            String st1 = VideoGridFragment.this.getResources().getString(R.string.Video_footage);
            if (position == 0) {
                holder.videoIcon.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.GONE);
                holder.sizeText.setText(st1);
                holder.thumbnail.setImageResource(R.drawable.actionbar_camera_icon);
            } else {
                holder.videoIcon.setVisibility(View.VISIBLE);
                VideoEntity video = VideoGridFragment.this.videos.get(position - 1);
                holder.durationText.setVisibility(View.VISIBLE);
                TextView durationView = holder.durationText;

                // Minutes wrap at 60, so hours are dropped: 3725000 ms gives 62 minutes, shown as
                // 02, and 5 seconds, so "02:05".
                int j = video.duration / 1000 / 60;
                if (j >= 60) {
                    j %= 60;
                }
                String durationStr = String.format("%02d:%02d", j, video.duration / 1000 % 60);
				
                durationView.setText(durationStr);
                String sizeStr = com.easemob.util.TextFormater.getDataSize(video.size);
                holder.sizeText.setText(sizeStr);
                // The placeholder shows until loadImage fills the thumbnail from the file path, so
                // a recycled view does not keep another video's frame meanwhile.
                holder.thumbnail.setImageResource(R.drawable.empty_photo);
                VideoGridFragment.this.imageFetcher.loadImage(video.filePath, holder.thumbnail);
            }
            return convertView;
        }

        final class ViewHolder {
            RecyclingImageView thumbnail;
            ImageView videoIcon;
            TextView durationText;
            TextView sizeText;
        }
    }
}
