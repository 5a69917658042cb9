/*
 * Binds one subscribed clip to a card: title, cover thumbnail, view count and duration, plus
 * either the channel logo with a relative publish time or the channel title. Which of these two
 * layouts is used is fixed by a flag at construction, and that flag also decides which view fields
 * are looked up. bind must follow the same branch as the constructor. Tapping the card opens
 * PlayerActivity for the clip. The cover's size is measured once after layout and cached, so later
 * binds of the same holder can load at once.
 */
package me.seeme.app.android.subscribe;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;

public class ClipViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public FrameLayout mediaContainer;
    public ImageView cover, logo;
    public TextView title, description, viewCount, channelDuration, duration;
    private Context context;
    private ImageLoader imageLoader, placeholderLoader;
    /**
     * Zero means not yet measured; loadThumbnail fills these from the cover's measured size and
     * reuses them on later binds of this holder.
     */
    private int thumbWidth = 0, thumbHeight = 0;
    private View view;
    private int logoSize;
    /**
     * Chosen once in the constructor; only the fields of the matching branch (logo and
     * channelDuration, or duration) are non-null, so bind must branch on the same flag.
     */
    boolean showLogo;

    ClipViewHolder(Context c, View v, boolean isShowLogo) {
        super(v);
        view = v;
        context = c;
        imageLoader = new ImageLoader(context);
        showLogo = isShowLogo;
        //Loader with placeholder for the channel logo
        placeholderLoader = new ImageLoader(context, R.drawable.default_circle, R.drawable.default_circle);
        // Logo edge in pixels, 40dp on a smartphone and 32dp otherwise; bind uses it for both
        // width and height.
        logoSize = AppUtils.dpToPx(context, (float) (AppUtils.isSmartPhone(context) ? 40 : 32));
        //mediaContainer
        mediaContainer = v.findViewById(R.id.mediaContainer);

        //Common view
        cardView = v.findViewById(R.id.cardView);
        cover = v.findViewById(R.id.imvCover);
        title = v.findViewById(R.id.tvTitle);
        description = v.findViewById(R.id.tvDescription);
        viewCount = v.findViewById(R.id.tvView);

        // Both branches read the same tvDuration view but store it in different fields; the field
        // of the other branch stays null.
        if (showLogo) {
            logo = view.findViewById(R.id.imvLogo);
            channelDuration = view.findViewById(R.id.tvDuration);
        } else {
            duration = view.findViewById(R.id.tvDuration);
            // Only the no-logo layout limits the title to two lines.
            title.setLines(2);
        }
    }

    /**
     * load thumbnail
     */
    private void loadThumbnail(final String url, final ImageView imageView) {
        // Once a size is cached, the image is loaded immediately at that size.
        if (thumbWidth > 0 && thumbHeight > 0) {
            imageLoader.loadImageSized(url, imageView, thumbWidth, thumbHeight);
        } else {
            // Posting defers the measurement until after layout, when getMeasuredWidth/Height are
            // set; the result is cached for later binds, and a zero measurement makes the next
            // bind post again.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    thumbWidth = imageView.getMeasuredWidth();
                    thumbHeight = imageView.getMeasuredHeight();
                    imageLoader.loadImageSized(url, imageView, thumbWidth, thumbHeight);
                }
            });
        }
    }

    void bind(final ClipSubscribe clip) {
        // Tags the root view with its holder so code that only has the view can reach the holder.
        this.view.setTag(this);
        this.title.setText(clip.getTitle());

        //Load clip thumbnail
        loadThumbnail(clip.getThumbnail().getSmall().getUrl(), cover);
        //Display view count
        this.viewCount.setText(AppUtils.formatShortNumber(clip.getViewed()));

        if (showLogo) {
            //show duration
            this.channelDuration.setText(AppUtils.formatDuration(clip.getDuration()));
            //Load channel logo
            placeholderLoader.loadChannelImage(clip.getChannel().getLogo_url(), logo, logoSize, logoSize, 1.5f);
            //Published_At
            String publishedAt = AppUtils.getRelativeTime(clip.getPublished_at());
            description.setText(publishedAt);
        } else {
            //show duration
            this.duration.setText(AppUtils.formatDuration(clip.getDuration()));
            //Channel title
            description.setText(clip.getChannel().getTitle());
        }

        //Click to show player detail
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("clip_hash_id", clip.getId());
                intent.putExtra("clip_thumbnail", clip.getThumbnail().getSmall().getUrl());
                context.startActivity(intent);
            }
        });
    }
}
