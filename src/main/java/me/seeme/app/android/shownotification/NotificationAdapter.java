/*
 * Adapts a list of Notification objects to RecyclerView rows. Null entries become loading rows
 * that hold only a progress bar. Every other entry becomes a card showing title, thumbnail, view
 * count and relative creation time, in a list layout on smartphones or a grid layout otherwise.
 * Thumbnails are sized from the first measured cover, and that size is cached in the adapter and
 * reused for later rows. Tapping a card opens PlayerActivity with the item's model id and
 * thumbnail.
 */
package me.seeme.app.android.shownotification;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The cover size is kept in pixels, and 0 means not yet measured. Once both values are
     * positive, every later thumbnail request uses them.
     */
    private int cachedHeight;
    private int cachedWidth;
    private Context context;
    private boolean isListLayout;
    private List<Notification> items;
    /**
     * itemViewType 1 and loadingViewType 0 are the two values getItemViewType returns and
     * onCreateViewHolder switches on.
     */
    private int itemViewType;
    private ImageLoader imageLoader;
    private int loadingViewType;

    public NotificationAdapter(Context context, List<Notification> items) {
        isListLayout = true;
        loadingViewType = 0;
        itemViewType = 1;
        cachedWidth = 0;
        cachedHeight = 0;
        this.context = context;
        this.items = items;
        imageLoader = new ImageLoader(context);
        // This overrides the true set above: list rows on a smartphone, grid cards otherwise.
        isListLayout = AppUtils.isSmartPhone(context);
    }

    private void loadThumbnail(final String url, final ImageView imageView) {
        if (cachedWidth <= 0 || cachedHeight <= 0) {
            // size unknown until the view is laid out; measure once, then reuse
            imageView.post(new Runnable() {

                public void run() {
                    cachedWidth = imageView.getMeasuredWidth();
                    cachedHeight = imageView.getMeasuredHeight();
                    // If the view still measures 0 at this point, the cache stays unset and the
                    // next row measures again.
                    imageLoader.loadImageSized(url, imageView, cachedWidth,
                            cachedHeight);
                }

            });
            return;
        } else {
            imageLoader.loadImageSized(url, imageView, cachedWidth,
                    cachedHeight);
            return;
        }
    }

    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    public int getItemViewType(int position) {
        // A null element in items marks a loading row.
        return items.get(position) != null ? itemViewType : loadingViewType;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == itemViewType) {
            final Notification notification = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.titleText.setText(notification.getTitle());
            loadThumbnail(notification.getThumbnail().getSmall().getUrl(),
                    itemViewHolder.cover);
            int viewCount = 0;
            try {
                // For example, viewed "1500" gives 1500, while "" skips parsing and keeps 0. A
                // non-numeric value such as "n/a" throws NumberFormatException, which is logged,
                // and 0 is shown.
                if (!notification.getClip().getViewed().equals("")) {
                    viewCount = Integer.parseInt(notification.getClip().getViewed());
                }
            } catch (Exception e) {
                AppLogger.error((new StringBuilder()).append("Notification Exception : ")
                                .append(e.toString())
                                .toString());
            }
            itemViewHolder.viewCountText.setText(AppUtils
                    .formatShortNumber(viewCount));
            (isListLayout ? itemViewHolder.dateText
                    : itemViewHolder.descriptionText).setText(AppUtils
                    .getRelativeTime(notification.getCreated_at()));
            itemViewHolder.cardView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    try {
                        Intent i = new Intent(context, PlayerActivity.class);
                        // A type of exactly "playlist" sends model_id under pl_hash; any other
                        // type, including empty, sends it under clip_hash_id.
                        i.putExtra(
                                notification.getType().equals("playlist") ? "pl_hash"
                                        : "clip_hash_id",
                                notification.getModel_id());

                        i.putExtra("clip_thumbnail", notification.getThumbnail()
                                .getSmall().getUrl());
                        context.startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.no_content),
                                Toast.LENGTH_SHORT).show();
                    }

                }

            });
            return;
        }

        // Loading rows need no binding.
        return;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than loadingViewType gets an item row, with its layout chosen by
        // isListLayout to match the views that ItemViewHolder looks up.
        if (viewType != loadingViewType) {
            View view;

            if (isListLayout) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_list, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_video, parent, false);
            }

            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    /**
     * Caches one card's views. Which fields are set depends on isListLayout: list rows bind
     * dateText, grid rows bind descriptionText and durationText, and the unused ones stay null.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView cover;

        TextView descriptionText;

        TextView durationText;

        TextView titleText;

        TextView viewCountText;
        TextView dateText;

        public ItemViewHolder(View view) {

            super(view);

            cardView = (CardView) view.findViewById(R.id.cardView);
            cover = (ImageView) view.findViewById(R.id.imvCover);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
            viewCountText = (TextView) view.findViewById(R.id.tvView);
            titleText.setLines(2);

            if (isListLayout) {
                dateText = (TextView) view.findViewById(R.id.tvDate);
            } else {

                durationText = (TextView) view.findViewById(R.id.tvDuration);
                descriptionText = (TextView) view
                        .findViewById(R.id.tvDescription);
                // Duration is hidden in grid cards, since nothing here fills it.
                durationText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holds the progress bar row shown for null entries.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view
                    .findViewById(R.id.progressBar);

        }
    }
}
