/*
 * Shows a paged list of ClipAll entries as clip rows, with null entries standing for loading rows
 * that hold a progress bar. On phones each clip uses the item_list layout with a date field. On
 * other devices it uses the item_video card with a duration field, and ClipHolder looks up only
 * the field its mode uses. Thumbnails load through loadImage, which measures a cover view once and
 * reuses that size for later rows. spanSize lets a grid give loading rows a whole row and clips
 * one span each.
 */
package me.seeme.app.android.showall;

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

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.showall.pojo.ClipAll;

public class ClipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<ClipAll> clips;
    /**
     * View types from getItemViewType; typeLoading also covers positions past the end of the list.
     */
    private int typeLoading = 0;
    private int typeClip = 1;
    private ImageLoader imageLoader;
    /**
     * Set from AppUtils.isSmartPhone in the constructor; true selects the list layout and the date
     * field.
     */
    private boolean isList = true;

    /**
     * Cover size in pixels. It stays 0 until loadImage measures a laid-out cover, and is then
     * shared by all rows.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public class ClipHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title, views, date, description;
        TextView durationView = null;
        CardView card;

        /**
         * Only one of date and durationView is looked up and the other stays null, so binding must
         * test isList the same way before touching either.
         */
        public ClipHolder(View view, boolean isList) {
            super(view);
            card = (CardView) view.findViewById(R.id.cardView);
            cover = (ImageView) view.findViewById(R.id.imvCover);
            title = (TextView) view.findViewById(R.id.tvTitle);
            description = (TextView) view.findViewById(R.id.tvDescription);
            views = (TextView) view.findViewById(R.id.tvView);

            if (isList) {
                date = (TextView) view.findViewById(R.id.tvDate);
            } else {
                durationView = (TextView) view.findViewById(R.id.tvDuration);
            }
        }
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    public ClipAdapter(Context context, List<ClipAll> clips) {
        this.context = context;
        this.clips = clips;
        imageLoader = new ImageLoader(this.context);
        this.isList = AppUtils.isSmartPhone(this.context);
    }

    /**
     * A null entry spans columnCount, a full row in a grid of that many columns, and a clip spans
     * 1. Any exception from the lookup, such as a position out of range or a null list, is
     * swallowed and gives 1.
     */
    public int spanSize(int position, int columnCount) {
        try {
            if (this.clips.get(position) == null) {
                return columnCount;
            } else {
                return 1;
            }
        } catch (Exception e) {
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return (null != this.clips ? this.clips.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries and positions at or past the end both give typeLoading, so the two types
        // cover every position.
        if (position < this.clips.size()) {
            if (this.clips.get(position) == null)
                return typeLoading;
            else
                return typeClip;
        }

        return typeLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);

        // Loading rows need no binding; their progress bar shows as inflated.
        if (itemType == typeClip) {
            final ClipAll clip = this.clips.get(position);
            ClipHolder clipHolder = (ClipHolder) holder;

            clipHolder.title.setText(clip.getTitle());

            loadImage(clip.getThumbnail().getSmall().getUrl(), clipHolder.cover);

            if (isList) {
                clipHolder.title.setLines(2);
            } else {
                clipHolder.title.setLines(2);
            }

            clipHolder.views.setText(AppUtils.formatShortNumber(clip.getViewed()));

            // In list mode the relative publish time goes to the date field. In card mode it goes
            // to description, and the duration badge shows only when the clip has a non-null,
            // non-empty duration.
            if (isList) {
                clipHolder.date.setText(AppUtils.getRelativeTime(clip.getPublished_at()));
            } else {
                clipHolder.description.setText(AppUtils.getRelativeTime(clip.getPublished_at()));
                clipHolder.title.setLines(2);

                if (clipHolder.durationView != null) {
                    // Visibility is set both ways because a recycled card may have had its badge
                    // hidden by an earlier clip.
                    if (clip.getDuration() == null || clip.getDuration().equals("")) {
                        clipHolder.durationView.setVisibility(View.GONE);
                    } else {
                        clipHolder.durationView.setVisibility(View.VISIBLE);
                        clipHolder.durationView.setText(AppUtils.formatDuration(clip.getDuration()));
                    }
                }
            }

            clipHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the player with the clip id and the small thumbnail URL; no pl_hash
                    // is passed here.
                    Intent hit = new Intent(context, PlayerActivity.class);
                    hit.putExtra("clip_hash_id", clip.getId());
                    hit.putExtra("clip_thumbnail", clip.getThumbnail().getSmall().getUrl());
                    context.startActivity(hit);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeClip) {
            // Phones get the item_list view and other devices the item_video card. The holder
            // receives the same isList so it looks up the matching fields.
            View viewCard = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            View viewList = isList ? LayoutInflater.from(context).inflate(R.layout.item_list, parent, false) : null;
            return new ClipHolder(isList ? viewList : viewCard, isList);
        } else {
            // Every non-clip view type gets the loading layout.
            View loading = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingHolder(loading);
        }
    }

    /**
     * With a known size the image loads at once. Otherwise the load is posted to the view's queue,
     * runs after layout, and stores the measured width and height in the adapter fields so later
     * rows skip the wait. If that measurement is still 0, the fields stay 0 and the next row posts
     * again.
     */
    private void loadImage(final String imageUrl, final ImageView target) {
        if (imageWidth > 0 && imageHeight > 0) {
            imageLoader.loadImageSized(imageUrl, target, imageWidth, imageHeight);
        } else {
            // Size is unknown until the view is laid out
            target.post(new Runnable() {
                @Override
                public void run() {
                    imageWidth = target.getMeasuredWidth();
                    imageHeight = target.getMeasuredHeight();

                    imageLoader.loadImageSized(imageUrl, target, imageWidth, imageHeight);
                }
            });
        }
    }
}
