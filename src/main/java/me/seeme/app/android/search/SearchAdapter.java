/*
 * Search results of mixed kinds share one RecyclerView, and each row's type_content is the single
 * number behind every choice the adapter makes. getItemViewType returns that number,
 * onCreateViewHolder turns it into a holder class, and onBindViewHolder casts to the same class,
 * so all three branches must agree. Binding fills the holder's cached views, starts an image load
 * through the ImageLoader that every row shares, and sets a click listener that opens another
 * screen with the row's identifiers as Intent extras.
 */
package me.seeme.app.android.search;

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
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.playlist.PlaylistActivity;

/**
 * Rows of SearchActivity by type_content: 0 header (item_header), 1 clip and 2 playlist
 * (item_list), 3 channel (item_search_channel). A clip opens the player, a playlist the playlist
 * screen, a channel its channel page.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, resolve the plural strings and start the screens opened from row
     * clicks.
     */
    private final Context context;
    private final List<Search> items;
    private final ImageLoader imageLoader;

    public SearchAdapter(Context context, List<Search> items) {
        this.context = context;
        this.items = items;
        // One loader is built per adapter and serves every row's cover and logo.
        this.imageLoader = new ImageLoader(context);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, so getItemViewType and onBindViewHolder, which call
        // items.get without a check, are never reached for it.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw type_content, so a type the create and bind branches disagree
        // on would fail with a ClassCastException in onBindViewHolder.
        return items.get(position).getType_content();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any type other than 0 and 3 falls through to item_list. An unknown type such as 5 gets
        // an ItemHolder, shows a clip count because it is not 1, and opens the player because it
        // is not 2.
        if (viewType == 0) {
            // Passing the parent with attachToRoot false applies its layout params while leaving
            // the attach to RecyclerView.
            return new HeaderHolder(inflater.inflate(R.layout.item_header, parent, false));
        } else if (viewType == 3) {
            return new ChannelHolder(inflater.inflate(R.layout.item_search_channel, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Declared final so the click listener created below can capture the row it belongs to.
        final Search item = items.get(position);
        int type = item.getType_content();
        if (type == 0) {
            ((HeaderHolder) viewHolder).title.setText(item.getTitle());
        } else if (type == 3) {
            final Channel channel = item.getChannel();
            ChannelHolder holder = (ChannelHolder) viewHolder;
            holder.title.setText(channel.getTitle());
            int count = channel.getSubscribed();
            // Only counts above 1 take the plural string, so 0 and 1 both use the singular form. A
            // count of 1 gives the singular string with the shortened number as its argument.
            holder.subscribed.setText(context.getResources().getString(count > 1 ? R.string.subscribers : R.string.subscriber, AppUtils.formatShortNumber(count)));
            // The logo, its small size and the URL are read in one chain, so a channel without any
            // of them fails here.
            imageLoader.loadImage(channel.getLogo().getSmall().getUrl(), holder.logo);
            // The listener is replaced on every bind, so a recycled holder opens the channel of
            // the row it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChannelDetailActivity.class);
                    intent.putExtra("channelSlug", channel.getSlug());
                    intent.putExtra("channelTitle", channel.getTitle());
                    context.startActivity(intent);
                }
            });
        } else {
            ItemHolder holder = (ItemHolder) viewHolder;
            holder.title.setText(item.getTitle());
            holder.date.setText(AppUtils.getRelativeTime(item.getCreated_at()));
            if (type == 1) {
                int views = item.getPageview();
                // Uses the same rule as the subscriber line: more than 1 view selects the plural
                // string.
                holder.views.setText(context.getResources().getString(views > 1 ? R.string.count_views : R.string.count_view, AppUtils.formatShortNumber(views)));
            } else {
                int clips = item.getNumclips();
                // Unlike views, the clip count is passed as a plain int, and any line break in the
                // formatted text is replaced by a space so it stays on one line.
                holder.views.setText(context.getResources().getString(clips > 1 ? R.string.count_clips : R.string.count_clip, clips).replace("\n", " "));
            }
            imageLoader.loadImage(item.getThumbnail_url(), holder.cover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The type is read again at click time. Type 2 sends its hash as pl_hash,
                    // while 1 and any other type send it as clip_hash_id along with the thumbnail.
                    if (item.getType_content() == 2) {
                        intent = new Intent(context, PlaylistActivity.class);
                        intent.putExtra("pl_hash", item.getHash());
                    } else {
                        intent = new Intent(context, PlayerActivity.class);
                        intent.putExtra("clip_hash_id", item.getHash());
                        intent.putExtra("clip_thumbnail", item.getThumbnail_url());
                    }
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Each holder looks up its views once when it is created, so binding only sets their content.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvHeaderTitle);
        }
    }

    /**
     * Serves both clip and playlist rows; views shows either a view count or a clip count.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title, views, date;

        ItemHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.imvCover);
            title = (TextView) view.findViewById(R.id.tvTitle);
            views = (TextView) view.findViewById(R.id.tvView);
            date = (TextView) view.findViewById(R.id.tvDate);
        }
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView title, subscribed;

        ChannelHolder(View view) {
            super(view);
            logo = (ImageView) view.findViewById(R.id.imvLogo);
            title = (TextView) view.findViewById(R.id.tvChannel);
            subscribed = (TextView) view.findViewById(R.id.tvSubscribed);
        }
    }
}
