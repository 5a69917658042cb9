/*
 * Binds a list of ClipData into cards that each show a title and a sized thumbnail, adding view
 * count and channel title only when AppUtils.isSmartPhone reports false. The same hideStats flag
 * is read once in the constructor and passed to each OnAirViewHolder, which makes the stats views
 * visible, so binding and layout agree. Tapping a card opens PlayerActivity with the clip's id and
 * small thumbnail URL as extras.
 */
package me.seeme.app.android.update;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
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
import me.seeme.app.android.update.pojo.ClipData;

public class OnAirAdapter extends RecyclerView.Adapter {

    Context context;
    List<ClipData> clips;

    private ImageLoader imageLoader;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private boolean hideStats = true;


    public OnAirAdapter(Context context, List<ClipData> clips) {
        this.context = context;
        this.clips = clips;
        this.imageLoader = new ImageLoader(context);

        // Thumbnail size
        int []size = AppUtils.getAdSize(context, 2);
        // The result's first entry becomes the thumbnail width and its second the height, and both
        // are used for every bound row.
        imageWidth = size[0];
        imageHeight = size[1];

        hideStats = AppUtils.isSmartPhone(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return clips != null ? clips.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ClipData clip = clips.get(position);
        OnAirViewHolder viewHolder = (OnAirViewHolder)holder;

        // Set data
        viewHolder.title.setText(clip.getTitle());

        // Thumbnail
        imageLoader.loadImageSized(clip.getThumbnail().getSmall().getUrl(), viewHolder.cover, imageWidth, imageHeight);

        // Stats
        if (!hideStats){

            // View count
            int pageView = clip.getViewed();
            // Stats are set again on every bind, so a recycled holder does not keep the previous
            // clip's numbers.
            viewHolder.viewCount.setText(AppUtils.formatShortNumber(pageView));
            viewHolder.viewCount.setVisibility(View.VISIBLE);

            // Set channel for non-empty channel slug
            if (!clip.getChannel().getSlug().equals("")) {
                viewHolder.description.setText(clip.getChannel().getTitle());
                viewHolder.description.setVisibility(View.VISIBLE);
            } else {
                // An empty slug only clears the text; visibility stays as the holder set it.
                viewHolder.description.setText("");
            }
        }

        // A new listener is set on each bind and captures this position's clip, so a recycled card
        // opens the clip it now shows.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("clip_hash_id", clip.getId());
                intent.putExtra("clip_thumbnail", clip.getThumbnail().getSmall().getUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_onair, parent, false);
        return new OnAirViewHolder(v, hideStats);
    }

    public class OnAirViewHolder extends RecyclerView.ViewHolder{

        CardView card;
        ImageView cover;
        TextView title;
        TextView description;
        TextView viewCount;

        public OnAirViewHolder(View v, boolean hideStats) {
            super(v);

            card = (CardView)v.findViewById(R.id.cardView);
            cover = (ImageView)v.findViewById(R.id.imvCover);
            title = (TextView)v.findViewById(R.id.tvTitle);
            description = (TextView)v.findViewById(R.id.tvDescription);
            viewCount = (TextView)v.findViewById(R.id.tvView);

            title.setLines(2);
            // Stats visibility is fixed once per holder here, which depends on hideStats not
            // changing after the adapter is built.
            if (!hideStats){
                description.setMaxLines(1);
                description.setVisibility(View.VISIBLE);
                viewCount.setVisibility(View.VISIBLE);
            }
        }

    }

}
