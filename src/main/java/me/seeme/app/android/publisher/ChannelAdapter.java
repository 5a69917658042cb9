/*
 * Shows a publisher's channels in a RecyclerView, one row each with logo, title, subscriber count
 * and a subscribe toggle. onCreateViewHolder inflates a row and caches its views in
 * ChannelViewHolder, and onBindViewHolder fills it from the Channel at that position. The toggle
 * state comes from SubscriptionHelper, and flipping it updates the count shown right away before
 * passing the change to SubscriptionHelper. Tapping a row opens ChannelDetailActivity for that
 * channel's slug and closes the current activity.
 */
package me.seeme.app.android.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.network.SubscriptionHelper;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<Channel> channels = null;
    private ImageLoader imageLoader;
    /**
     * Logo width and height in pixels, computed once from 80dp for the given context.
     */
    private int itemImageSize = 0;

    /**
     * Overwritten on every bind, so it holds the listener of the most recently bound row.
     */
    private CompoundButton.OnCheckedChangeListener subscribeListener = null;


    public ChannelAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
        imageLoader = new ImageLoader(context, R.drawable.default_circle, R.drawable.default_circle);
        itemImageSize = AppUtils.dpToPx(context, 80);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Channel channel = channels.get(position);
        final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;

        viewHolder.titleView.setText(channel.getTitle());

        // Load logo image
        imageLoader.loadChannelImage(channel.getLogo().getSmall().getUrl(), viewHolder.logoView, itemImageSize, itemImageSize, 2);

        // Check if subscribed to this channel
        final boolean subscribed = SubscriptionHelper.isSubscribed(context, channel.getSlug());

        // Update UI Based On User subscribe
        viewHolder.subscribeToggle.setOnCheckedChangeListener(null);
        // The listener was cleared just above, so restoring the checked state of a recycled row
        // does not fire a listener left over from another channel.
        viewHolder.subscribeToggle.setChecked(subscribed);
        final int subscribers = channel.getSubscribed();
        final String subscribersFormatted = AppUtils.formatShortNumber(subscribers);

        // Only counts above 1 use the plural string, so 0 and 1 both take the singular form.
        final String subscribersLabel = String.format(context.getString(subscribers > 1 ? R.string.subscribers : R.string.subscriber), subscribersFormatted);
        viewHolder.subscribedView.setText(subscribersLabel);

        AppLogger.info("PublisherChannelAdapter " + channel.getTitle() + " = " + subscribersFormatted);


        // Handle toggle subscribe
        subscribeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The shown count is computed from the count at bind time and the bind-time
                // subscribed state. Example: subscribed with 10, unchecking gives 9 and rechecking
                // gives 10 again. Not subscribed with 10, checking gives 11.
                int newSubscribers = 0;

                if (subscribed) {
                    int lose = isChecked ? 0 : 1;
                    newSubscribers = subscribers - lose;
                } else {
                    int gain = isChecked ? 1 : 0;
                    newSubscribers = subscribers + gain;
                }

                String subscribersFormatted = AppUtils.formatShortNumber(newSubscribers);

                String subscribersLabel = String.format(context.getString(newSubscribers > 1 ? R.string.subscribers : R.string.subscriber), subscribersFormatted);
                viewHolder.subscribedView.setText(subscribersLabel);

                // Receives the bind-time count rather than newSubscribers, along with the toggle
                // and label views so the helper can act on them.
                SubscriptionHelper.setSubscribed(context, subscribeListener, isChecked, channel.getSlug(), viewHolder.subscribeToggle, viewHolder.subscribedView, subscribers);

            }
        };

        viewHolder.subscribeToggle.setOnCheckedChangeListener(subscribeListener);


        // Handle Click
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.info("channelSlug : " + channel.getSlug());
                AppLogger.info("channelTitle : " + channel.getTitle());

                Intent mainIntent = new Intent(context, ChannelDetailActivity.class);
                mainIntent.putExtra("channelSlug", channel.getSlug());
                mainIntent.putExtra("channelTitle", channel.getTitle());
                context.startActivity(mainIntent);
                ((Activity) context).finish();
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel_publisher, parent, false);
        ChannelViewHolder channelViewHolder = new ChannelViewHolder(view);

        return channelViewHolder;
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, subscribedView;
        ImageView logoView;
        View rootView;
        ToggleButton subscribeToggle;

        public ChannelViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            logoView = (ImageView) view.findViewById(R.id.imvLogo);
            titleView = (TextView) view.findViewById(R.id.tvChannel);
            subscribedView = (TextView) view.findViewById(R.id.tvSubscribed);
            subscribeToggle = (ToggleButton) view.findViewById(R.id.toggleSubscribe);
        }
    }
}
