/*
 * Shows a playlist's clips as item_list rows with title, relative publish date, view count and
 * thumbnail. Tapping a row starts PlayerActivity for that clip and finishes the hosting activity,
 * so context must be an Activity. Cover sizes are measured from the first laid-out cover and
 * reused for every later row.
 */
package me.seeme.app.android.playlist.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.player.pojo.Clip;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<Clip> clips;
  private ImageLoader imageLoader;
  /**
   * Row count reported when clips is null, giving an empty list.
   */
  private int defaultSize = 0;
  /**
   * Cached size of the first measured cover; both stay 0 until a post runs, and every row then
   * loads at that size.
   */
  private int cachedWidth = 0;
  private int cachedHeight = 0;

  public class ClipViewHolder extends RecyclerView.ViewHolder {
    View contentView;
    ImageView cover;
    TextView titleText;
    TextView dateText;
    TextView viewsText;

    public ClipViewHolder(View v) {
      super(v);

      contentView = v.findViewById(R.id.viewContent);
      cover = (ImageView) v.findViewById(R.id.imvCover);
      titleText = (TextView) v.findViewById(R.id.tvTitle);
      dateText = (TextView) v.findViewById(R.id.tvDate);
      viewsText = (TextView) v.findViewById(R.id.tvView);
    }
  }

  public PlaylistAdapter(Context context, List<Clip> clips) {
    this.context = context;
    this.clips = clips;
    this.imageLoader = new ImageLoader(this.context);
  }

  /**
   * With a cached size the load starts at once. Otherwise it is posted until after layout,
   * measured and cached. Rows bound before the first post runs each post their own measurement.
   */
  private void loadThumbnail(final String url, final ImageView imageView) {
    if (cachedWidth > 0 && cachedHeight > 0) {
      imageLoader.loadImageSized(url, imageView, cachedWidth, cachedHeight);
    } else {
      imageView.post(new Runnable() {
        @Override
        public void run() {
          cachedWidth = imageView.getMeasuredWidth();
          cachedHeight = imageView.getMeasuredHeight();
          imageLoader.loadImageSized(url, imageView, cachedWidth, cachedHeight);
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    // A null clip list shows defaultSize rows, which is 0.
    return (clips != null) ? clips.size() : defaultSize;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
    final Clip clip = clips.get(position);
    ClipViewHolder clipHolder = (ClipViewHolder) holder;
    clipHolder.titleText.setText(clip.getTitle());
    clipHolder.dateText.setText(AppUtils.getRelativeTime(clip.getPublished_at()));

    final int viewCount = clip.getViewed();
    // The plural string is used only when viewCount > 1; the number is shortened by
    // AppUtils.formatShortNumber before formatting.
    final String cmbText = String.format(context.getString((viewCount > 1) ? R.string.count_views : R.string.count_view), AppUtils.formatShortNumber(viewCount));
    clipHolder.viewsText.setText(cmbText);

    loadThumbnail(clip.getThumbnail().getSmall().getUrl(), clipHolder.cover);

    // The listener is set on every bind because holders are recycled and the captured clip must
    // match this position.
    clipHolder.contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("clip_hash_id", clip.getId());
        intent.putExtra("clip_thumbnail", clip.getThumbnail().getSmall().getUrl());
        context.startActivity(intent);
        ((Activity)context).finish();
      }
    });

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(context)
        .inflate(R.layout.item_list, parent, false);

    return new ClipViewHolder(itemView);
  }

}
