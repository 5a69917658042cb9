/*
 * Renders clips as a grid of cards, and tapping a card opens PlayerActivity with that clip's id
 * and thumbnail URL. The list reference comes from the caller, which appends to it and then
 * notifies this adapter. Null entries and positions past the end map to a loading view type with a
 * spinner layout. The cover size is measured once from a laid-out view and reused for later image
 * requests. Durations are hidden when AppUtils reports a smartphone.
 */
package me.seeme.app.android.influencer;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.update.pojo.ItemData;

public class InfluencerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ItemData> items;
    private ImageLoader imageLoader;
    /**
     * These view type ids choose between the spinner layout and the clip card layout in
     * onCreateViewHolder.
     */
    private int loadingViewType = 0, itemViewType = 1;

    private boolean hideDuration = true;
    /**
     * A value of zero means the cover has not been measured yet, and loadCover then waits for
     * layout.
     */
    private int coverWidth = 0, coverHeight = 0;

    public InfluencerAdapter(Context context, List<ItemData> items) {
        this.context = context;
        this.items = items;
        this.imageLoader = new ImageLoader(this.context);
        // The same flag is passed to each ClipViewHolder so the duration view starts hidden, and
        // it is checked again on every bind.
        this.hideDuration = AppUtils.isSmartPhone(this.context);
    }

    // Measures the cover once and reuses the size for all later images
    private void loadCover(final String url, final ImageView cover) {
        if (coverWidth > 0 && coverHeight > 0) {
            imageLoader.loadImageSized(url, cover, coverWidth, coverHeight);
        } else {
            // post runs after the view is laid out, so the measured size is real. Every cover
            // bound before the first measurement posts its own runnable.
            cover.post(new Runnable() {
                @Override
                public void run() {
                    coverWidth = cover.getMeasuredWidth();
                    coverHeight = cover.getMeasuredHeight();
                    imageLoader.loadImageSized(url, cover, coverWidth, coverHeight);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // A position at or beyond the list size, or a null entry, is shown as a loading row.
        if (position < items.size()) {
            if (items.get(position) == null) {
                return loadingViewType;
            } else {
                return itemViewType;
            }
        } else {
            return loadingViewType;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Loading rows need no data, so only clip rows are bound.
        if (getItemViewType(position) == itemViewType) {
            final ItemData item = items.get(position);
            ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
            clipViewHolder.titleView.setText(item.getTitle());
            loadCover(item.getThumbnail().getSmall().getUrl(), clipViewHolder.thumbnail);

            clipViewHolder.titleView.setLines(2);

            String views = AppUtils.formatShortNumber(item.getViewed());
            clipViewHolder.viewsView.setText(views);
            clipViewHolder.descriptionView.setText(
                    AppUtils.getRelativeTime(item.getPublished_at())
            );

            if (!hideDuration) {
                // If the layout lacks a duration view, this step is skipped. A null or empty
                // duration hides the view so a recycled card does not show a stale value.
                if (clipViewHolder.durationView != null) {
                    if (item.getDuration() != null && !item.getDuration().equals("")) {
                        clipViewHolder.durationView.setVisibility(View.VISIBLE);
                        clipViewHolder.durationView.setText(AppUtils.formatDuration(item.getDuration()));
                    } else {
                        clipViewHolder.durationView.setVisibility(View.GONE);
                    }
                }
            } else {
                clipViewHolder.durationView.setVisibility(View.GONE);
            }



            // A new listener is set on every bind so a recycled card opens the clip now bound to
            // it. The new-task flag is needed because the activity passes an application context,
            // not an activity.
            clipViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("clip_hash_id", item.getId());
                    intent.putExtra("clip_thumbnail", item.getThumbnail().getSmall().getUrl());
                    context.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == itemViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            return new ClipViewHolder(view, hideDuration);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public class ClipViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView thumbnail;
        TextView titleView, viewsView, descriptionView, durationView;

        public ClipViewHolder(View view, boolean hideDuration) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            thumbnail = view.findViewById(R.id.imvCover);
            titleView = view.findViewById(R.id.tvTitle);
            descriptionView = view.findViewById(R.id.tvDescription);
            viewsView = view.findViewById(R.id.tvView);
            durationView = view.findViewById(R.id.tvDuration);
            if (hideDuration) {
                durationView.setVisibility(View.GONE);
            }
        }
    }
}
