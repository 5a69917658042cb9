/*
 * Keeps the view references for one feed card and fills them from a ClipHot. bind sets the title,
 * formatted duration, short view count and relative publish time, loads the small thumbnail, and
 * makes a card tap open PlayerActivity for that clip. ExoPlayerRecyclerView finds this holder
 * through the root view's tag and uses the public mediaContainer, coverImage and durationText to
 * place its video preview.
 */
package me.seeme.app.android.hot;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.CardImageView;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;

public class ClipHotViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    Context context;
    private ImageLoader imageLoader;

    CardView cardView;
    public FrameLayout mediaContainer;
    public CardImageView coverImage;
    private TextView titleText;
    private TextView viewCountText;
    private TextView descriptionText;
    public TextView durationText;

    /**
     * Cover size cached after the first measure; both zero means not measured yet.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public ClipHotViewHolder(Context context, @NonNull View view) {
        super(view);
        rootView = view;
        this.context = context;
        // Each holder creates its own ImageLoader from the context passed in.
        imageLoader = new ImageLoader(this.context);
        cardView = view.findViewById(R.id.cardView);
        mediaContainer = view.findViewById(R.id.mediaContainer);
        coverImage = view.findViewById(R.id.imvCover);
        titleText = view.findViewById(R.id.tvTitle);
        viewCountText = view.findViewById(R.id.tvView);
        descriptionText = view.findViewById(R.id.tvDescription);
        durationText = view.findViewById(R.id.tvDuration);
    }

    private void loadImage(final String url, final ImageView viewImage) {
        // Before the first layout the measured size is still zero, so the load is posted to run
        // after layout; later binds reuse the cached size without waiting.
        if (imageWidth == 0 && imageHeight == 0) {
            viewImage.post(new Runnable() {
                @Override
                public void run() {
                    imageWidth = viewImage.getMeasuredWidth();
                    imageHeight = viewImage.getMeasuredHeight();
                    imageLoader.loadImageSized(url, viewImage, imageWidth, imageHeight);
                }
            });
        } else {
            imageLoader.loadImageSized(url, viewImage, imageWidth, imageHeight);
        }
    }

    void bind(final ClipHot clip) {
        // The tag lets ExoPlayerRecyclerView get from a child view back to this holder; a child
        // without it is skipped there.
        rootView.setTag(this);
        titleText.setText(clip.getTitle());
        durationText.setText(AppUtils.formatDuration(clip.getDuration()));
        int viewCount = clip.getViewed();
        viewCountText.setText(AppUtils.formatShortNumber(viewCount));
        descriptionText.setText(AppUtils.getRelativeTime(clip.getPublished_at()));
        // Only the small thumbnail URL is used, both for the cover here and for the extra passed
        // to the player screen.
        loadImage(clip.getThumbnail().getSmall().getUrl(), coverImage);
        cardView.setOnClickListener(new View.OnClickListener() {
            public
            @Override
            void onClick(View v) {
                // PlayerActivity receives the clip id and thumbnail URL under the keys
                // clip_hash_id and clip_thumbnail.
                Intent playerActivity = new Intent(context, PlayerActivity.class);
                playerActivity.putExtra("clip_hash_id", clip.getId());
                playerActivity.putExtra("clip_thumbnail", clip.getThumbnail().getSmall().getUrl());
                context.startActivity(playerActivity);
            }
        });
    }

}
