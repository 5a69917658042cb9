/*
 * RecyclerView adapter for the clips of a playlist. It highlights the row at selectedIndex and
 * reports taps to PlayerActivity, so the context must be that activity. Every thumbnail uses one
 * shared ImageLoader and one shared size: the first bind posts a measurement of the image view,
 * and later binds reuse the stored size.
 */
package me.seeme.app.android.player.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import me.seeme.app.android.player.pojo.Clip;

public class ClipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Highlighted row. It defaults to 0, so the first clip is highlighted before setSelectedIndex
     * is called.
     */
    private int selectedIndex = 0;
    private Context context;
    private List<Clip> clips;

    private ImageLoader imageLoader;

    // clip images, all have the same size, so we just measure one
    private int imageWidth = 0;
    /**
     * Stays 0 until a posted measurement has run on a laid-out view.
     */
    private int imageHeight = 0;

    public ClipAdapter(Context context, List<Clip> clips) {
        this.context = context;
        this.clips = clips;

        // create once and use it for all images with same size
        imageLoader = new ImageLoader(this.context);
    }

    /**
     * With a known size, the image loads at once. Otherwise the work is posted so it runs after
     * layout, when the measured size is set. If the view still measures 0, the sizes stay 0 and
     * the next bind posts again. Several binds before the first post runs each post their own
     * runnable.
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

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinds every row, so both the old and the new selection repaint. An index outside the
        // list simply matches no row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return clips != null ? clips.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Clip clip = clips.get(position);

        ClipViewHolder playlistHolder = (ClipViewHolder) holder;

        playlistHolder.titleView.setText(clip.getTitle());
        playlistHolder.dateView.setText(AppUtils.getRelativeTime(clip.getPublished_at()));

        int viewedCount = clip.getViewed();
        // Only counts above 1 use the plural resource, so 0 and 1 both take count_view.
        String formattedViewCount = String.format(this.context.getString(viewedCount > 1 ? R.string.count_views: R.string.count_view),
                AppUtils.formatShortNumber(viewedCount));
        playlistHolder.viewsView.setText(formattedViewCount);

        loadThumbnail(clip.getThumbnail().getSmall().getUrl(), playlistHolder.thumbnail);

        // Computed on every bind because recycled rows keep the previous row's background.
        int bkgColor = selectedIndex == position ?
                context.getResources().getColor(R.color.colorPlaylistSelected) :
                context.getResources().getColor(R.color.colorPlaylistDark);

        playlistHolder.contentView.setBackgroundColor(bkgColor);

        // when clip is clicked
        playlistHolder.contentView.setOnClickListener(new View.OnClickListener() {
            // Sends the position captured at bind time, with true, to setPlaylistPosition.
            @Override
            public void onClick(View v) {
                ((PlayerActivity) context).setPlaylistPosition(position, true);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist_content, parent, false);

        return new ClipViewHolder(view);
    }

    /**
     * Holds the row's child views, looked up once per inflated row rather than on every bind.
     */
    public class ClipViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView thumbnail;
        TextView titleView;
        TextView dateView;
        TextView viewsView;


        public ClipViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.viewContent);
            thumbnail = (ImageView)itemView.findViewById(R.id.imvCover);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            dateView = (TextView) itemView.findViewById(R.id.tvDate);
            viewsView = (TextView) itemView.findViewById(R.id.tvView);
        }

    }
}
