/*
 * Related-clip adapter that picks one of two row layouts in its constructor. Smartphones get list
 * rows showing the publish time; other devices get grid cards showing the duration and channel
 * title. The same isListLayout flag drives both inflation and binding, so holder fields for the
 * unused layout stay null and are never read. Tapping a card asks PlayerActivity to load the clip
 * next with "NextUp", and thumbnails use a shared size measured once.
 */
package me.seeme.app.android.player.adapter;

import android.content.Context;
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
import me.seeme.app.android.player.pojo.Relate;

public class RelateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Relate> relates;
    private ImageLoader imageLoader;
    /**
     * Read by onCreateViewHolder and onBindViewHolder alike. If it differed between the two,
     * binding would touch views the holder never looked up.
     */
    private boolean isListLayout = true;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public RelateListAdapter(Context context, List<Relate> relates) {
        this.context = context;
        this.relates = relates;

        // create once and use it for all images with same size
        imageLoader = new ImageLoader(this.context);
        // Decided once, so the layout stays the same for the adapter's lifetime.
        isListLayout = AppUtils.isSmartPhone(this.context);
    }

    /**
     * With only one layout per adapter, a single stored size fits every thumbnail. The first bind
     * posts the measurement and later binds reuse it.
     */
    private void loadThumbnail(final String thumbUrl, final ImageView imageView) {

        if(imageWidth > 0 && imageHeight > 0) {

            // use the already measured size
            imageLoader.loadImageSized(thumbUrl, imageView, imageWidth, imageHeight);

        } else {
            // use post to get view size
            imageView.post(new Runnable() {
                @Override
                public void run() {

                    // measure the view once
                    imageWidth = imageView.getMeasuredWidth();
                    imageHeight = imageView.getMeasuredHeight();

                    imageLoader.loadImageSized(thumbUrl, imageView, imageWidth, imageHeight);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero items.
        return relates != null ? relates.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Relate relate = relates.get(position);

        RelateListViewHolder playlistHolder = (RelateListViewHolder) holder;

        playlistHolder.titleView.setText(relate.getTitle());

        // Shows only the short formatted number, with no singular or plural label.
        String viewedCount = AppUtils.formatShortNumber(relate.getViewed());
        playlistHolder.viewsView.setText(viewedCount);

        loadThumbnail(relate.getThumbnail().getSmall().getUrl(), playlistHolder.thumbnail);

        // List rows have dateView only; grid cards have durationView and descriptionView only.
        if (isListLayout) {
            playlistHolder.dateView.setText(AppUtils.getRelativeTime(relate.getPublished_at()));
        } else {
            playlistHolder.durationView.setText(relate.getDuration());

            // Limits the channel title to a single line on grid cards.
            playlistHolder.descriptionView.setMaxLines(1);
            playlistHolder.descriptionView.setText(relate.getChannel().getTitle());
        }

        // Passes the clip id, null, the small thumbnail URL and the "NextUp" label to
        // PlayerActivity.
        playlistHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlayerActivity) context).setNextClip(relate.getId(), null, relate.getThumbnail().getSmall().getUrl(), "NextUp");
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (isListLayout) {
             view = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        }

        // Passes the flag on so the holder looks up only the ids present in the inflated layout.
        return new RelateListViewHolder(view, isListLayout);
    }

    public class RelateListViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView thumbnail;
        TextView titleView;
        TextView viewsView;

        //Only used with list layout
        TextView dateView;

        //Only used with grid layout
        TextView durationView;
        TextView descriptionView;

        /**
         * The isListLayout argument must match the layout inflated for itemView, otherwise
         * findViewById returns null for the fields used at bind time.
         */
        public RelateListViewHolder(View itemView, boolean isListLayout) {
            super(itemView);

            cardView = (CardView)itemView.findViewById(R.id.cardView);
            thumbnail = (ImageView)itemView.findViewById(R.id.imvCover);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            viewsView = (TextView) itemView.findViewById(R.id.tvView);
            titleView.setLines(2);

            if (isListLayout) {
                dateView = (TextView) itemView.findViewById(R.id.tvDate);
            } else {
                durationView = (TextView) itemView.findViewById(R.id.tvDuration);

                descriptionView = (TextView) itemView.findViewById(R.id.tvDescription);
            }

        }

    }

}
