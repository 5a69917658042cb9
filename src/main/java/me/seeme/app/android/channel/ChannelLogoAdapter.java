/*
 * Shows a row of channel logos with their names. Tapping a logo opens ChannelDetailActivity for
 * that channel's slug and title. The logo width is measured once, from the first bound view, and
 * then used as both width and height for every logo load.
 */
package me.seeme.app.android.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.network.ImageLoader;

public class ChannelLogoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ChannelLogo> logos;
    private ImageLoader imageLoader;
    /**
     * Cached logo width; 0 means it has not been measured yet.
     */
    private int imageWidth = 0;

    public ChannelLogoAdapter(Context context, List<ChannelLogo> logos) {
        this.context = context;
        this.logos = logos;
        // The same circle drawable is given for both drawable arguments of this loader.
        imageLoader = new ImageLoader(context, R.drawable.default_circle, R.drawable.default_circle);
    }

    @Override
    public int getItemCount() {
        return logos == null ? 0 : logos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
        final ChannelLogo channelLogo = logos.get(position);

        channelHolder.nameView.setText(channelLogo.getTitle());

        // getLogo returns an empty ImageData when the logo is missing, so this chain does not
        // start from a null logo.
        String logoUrl = channelLogo.getLogo().getSmall().getUrl();
        loadLogo(logoUrl, channelHolder.logoView);

        channelHolder.logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChannelDetailActivity.class);
                // NEW_TASK lets startActivity work when the adapter was built with a Context that
                // is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("channelSlug", channelLogo.getSlug());
                intent.putExtra("channelTitle", channelLogo.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_channel_logo, parent, false);
        return new ChannelViewHolder(itemView);
    }

    /**
     * With a known width the logo loads at once as a width-by-width square. Otherwise the load is
     * posted until after layout, and the measured width is cached for later binds.
     */
    private void loadLogo(final String logoUrl, final ImageView logoView) {
        if (imageWidth > 0) {
            imageLoader.loadChannelImage(logoUrl, logoView, imageWidth, imageWidth, 2.0f);
        } else {
            // Size is unknown until the view has been measured
            logoView.post(new Runnable() {
                @Override
                public void run() {
                    imageWidth = logoView.getMeasuredWidth();
                    imageLoader.loadChannelImage(logoUrl, logoView, imageWidth, imageWidth, 2.0f);
                }
            });
        }
    }
}
