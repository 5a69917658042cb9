/*
 * Shows a channel's content as one flat RecyclerView list in which each ChannelClip row is a
 * section header, a clip card or a playlist card, chosen by the row's getTypeContent value.
 * onCreateViewHolder inflates the header layout for type 0 and one shared card layout for every
 * other type. onBindViewHolder casts the holder to match and fills it. A header's "more" link
 * opens SectionAllActivity for that section, and a card opens PlayerActivity with the clip or
 * playlist id. The cover size is measured once, on the first bound card, and reused for every
 * later thumbnail load.
 */
package me.seeme.app.android.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.pojo.ChannelClip;
import me.seeme.app.android.channel.pojo.ClipData;
import me.seeme.app.android.channel.pojo.PlaylistData;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;

public class ChannelContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ChannelClip> items;
    private String channelSlug = "";
    private String channelName = "";
    private ImageLoader imageLoader;
    /**
     * These values are compared with getTypeContent results: 0 is a header, 2 is a playlist, and
     * any other value is bound as a clip.
     */
    private int typeHeader = 0;
    private int typeClip = 1;
    private int typePlaylist = 2;
    /**
     * Cached cover size shared by all cards; 0 by 0 means the size has not been measured yet.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public ChannelContentAdapter(Context context, ArrayList<ChannelClip> items, String channelSlug, String channelName) {
        this.context = context;
        this.channelSlug = channelSlug;
        this.channelName = channelName;
        this.items = items;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Declared final so the click listeners below capture the item for this exact position.
        final ChannelClip item = items.get(position);

        if (viewType == typeHeader) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.sectionTitle.setText(item.getTitle());
            // The "more" link shows only when the section reports more content than this list
            // holds.
            headerHolder.moreText.setVisibility(item.isHas_more() ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind because holders are recycled, so it must
            // capture the current item each time.
            headerHolder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SectionAllActivity.class);
                    // The id is sent as a String because SectionAllActivity reads it with
                    // getStringExtra.
                    intent.putExtra("id", String.valueOf(item.getId()));
                    intent.putExtra("name", item.getTitle());
                    intent.putExtra("channel_slug", channelSlug);
                    intent.putExtra("channel_name", channelName);
                    context.startActivity(intent);
                }
            });
        } else if (viewType == typePlaylist) {
            // Any exception while binding a playlist, such as a missing thumbnail, is only logged;
            // views not reached keep whatever a recycled holder showed before.
            try {
                final PlaylistData playlists = item.getPlaylists();

                ContentViewHolder contentHolder = (ContentViewHolder) holder;
                contentHolder.title.setText(playlists.getTitle());
                contentHolder.date.setText(AppUtils.getRelativeTime(playlists.getCreated_at()));
                loadImage(playlists.getThumbnail().getSmall().getUrl(), contentHolder.cover);

                int intNumClip = playlists.getClips_count();
                AppLogger.debug("intNumClip : " + intNumClip);
                if (intNumClip > 0) {
                    // Picks the singular or plural string by count: 1 uses count_clip and 5 uses
                    // count_clips, each with the number shortened by formatShortNumber.
                    String numClip = String.format(context.getString(intNumClip > 1 ? R.string.count_clips : R.string.count_clip), AppUtils.formatShortNumber(intNumClip));
                    contentHolder.clipCount.setText(numClip);
                    contentHolder.clipCount.setVisibility(View.VISIBLE);
                } else {
                    contentHolder.clipCount.setVisibility(View.GONE);
                }

                // Playlist cards show no view count.
                contentHolder.views.setVisibility(View.GONE);

                contentHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtra("pl_hash", playlists.getId());
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                AppLogger.error("Exception" + e.toString());
            }
        } else {
            // Every type that is neither a header nor a playlist reaches this branch and reads its
            // data from getClips.
            final ClipData clip = item.getClips();

            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            contentHolder.title.setText(clip.getTitle());
            contentHolder.date.setText(AppUtils.getRelativeTime(clip.getPublished_at()));
            String views = AppUtils.formatShortNumber(clip.getViewed());
            contentHolder.views.setText(views);
            contentHolder.views.setVisibility(View.VISIBLE);
            loadImage(clip.getThumbnail().getSmall().getUrl(), contentHolder.cover);

            contentHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("clip_hash_id", clip.getId());
                    // The thumbnail URL goes along with the hash id so the player has an image
                    // before the clip loads.
                    intent.putExtra("clip_thumbnail", clip.getThumbnail().getSmall().getUrl());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes straight from the data item, so the list order decides where headers
        // and cards appear.
        return items.get(position).getTypeContent();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeHeader) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_channel_header, parent, false);
            return new HeaderViewHolder(context, itemView);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_channel_playlist, parent, false);
        // The clip count label starts visible only for playlist holders; clip holders keep it
        // hidden.
        return new ContentViewHolder(itemView, (viewType == typePlaylist));
    }

    /**
     * True when the row at this position is a section header.
     */
    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == typeHeader;
    }

    /**
     * On the first call the size is still 0 by 0, so the load is posted to run after layout. By
     * then the view is measured, and the size is stored for later calls. For example, if the first
     * cover measures 320 by 180, every later bind loads directly at 320 by 180. Binds that come
     * before the first post runs each post their own measured load.
     */
    private void loadImage(final String imgUrl, final ImageView imageView) {
        if ((imageWidth == 0) && (imageHeight == 0)) {
            // Size is unknown until the view has been measured
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageWidth = imageView.getMeasuredWidth();
                    imageHeight = imageView.getMeasuredHeight();
                    imageLoader.loadImageSized(imgUrl, imageView, imageWidth, imageHeight);
                }
            });
        } else {
            imageLoader.loadImageSized(imgUrl, imageView, imageWidth, imageHeight);
        }
    }

    /**
     * Holds the section title and "more" label, and applies the Prompt font once when the holder
     * is created.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView sectionTitle;
        TextView moreText;

        public HeaderViewHolder(Context context, View itemView) {
            super(itemView);
            sectionTitle = (TextView) itemView.findViewById(R.id.tvSectionTitle);
            moreText = (TextView) itemView.findViewById(R.id.tvMore);

            AppUtils.applyPromptFont(context, sectionTitle);
            AppUtils.applyPromptFont(context, moreText);
        }
    }

    /**
     * One holder type serves both clip and playlist cards; each bind sets which of the views count
     * and clip count are shown.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        TextView clipCount;
        TextView views;
        TextView date;
        ImageView cover;
        CardView cardView;

        public ContentViewHolder(View itemView, boolean showCount) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cardView);
            cover = (ImageView) itemView.findViewById(R.id.imvCover);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            date = (TextView) itemView.findViewById(R.id.tvDate);
            views = (TextView) itemView.findViewById(R.id.tvView);
            clipCount = (TextView) itemView.findViewById(R.id.tvNumClips);
            clipCount.setVisibility(showCount ? View.VISIBLE : View.GONE);
        }
    }
}
