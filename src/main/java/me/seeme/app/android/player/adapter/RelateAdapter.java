/*
 * RecyclerView adapter for related clips, each shown as a card with a thumbnail and a two-line
 * title. Tapping a card asks PlayerActivity, reached by casting the context, to load that clip
 * next under the "NextUpFull" label. Thumbnails use the same measure-once scheme: the first bind
 * posts a measurement, and later binds reuse the size for every card.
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
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.player.pojo.Relate;

public class RelateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Relate> relates;
    private ImageLoader imageLoader;
    /**
     * Shared by all cards and filled by the first posted measurement that runs.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public RelateAdapter(Context context, List<Relate> relates) {
        this.context = context;
        this.relates = relates;

        // create once and use it for all images with same size
        imageLoader = new ImageLoader(this.context);
    }

    /**
     * Loads at once with a known size. Otherwise it measures after layout and stores the size for
     * the following binds.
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
        // A null list shows as zero cards.
        return relates != null ? relates.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Relate relate = relates.get(position);

        RelateViewHolder playlistHolder = (RelateViewHolder) holder;

        playlistHolder.titleView.setText(relate.getTitle());
        loadThumbnail(relate.getThumbnail().getSmall().getUrl(), playlistHolder.thumbnail);

        // Passes the clip id, null, the small thumbnail URL and "NextUpFull". That label differs
        // from the "NextUp" used by RelateListAdapter.
        playlistHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlayerActivity) context).setNextClip(relate.getId(), null, relate.getThumbnail().getSmall().getUrl(), "NextUpFull");
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates without attaching; RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);

        return new RelateViewHolder(view);
    }

    public class RelateViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView thumbnail;
        TextView titleView;


        public RelateViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView)itemView.findViewById(R.id.cardView);
            thumbnail = (ImageView)itemView.findViewById(R.id.imvCover);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            // Fixes every title at exactly two lines, so short and long titles give cards of equal
            // height.
            titleView.setLines(2);

        }

    }

}
