/*
 * RecyclerView adapter that shows History entries as clip cards and opens PlayerActivity when one
 * is tapped. A null entry is shown as a loading row. Other entries get a list row on smartphones
 * or a video card elsewhere, showing the title, the view count, and either the publish date or the
 * channel name. Thumbnails load at the image view's measured size, which is measured on the first
 * bind and reused for later rows.
 */
package me.seeme.app.android.history;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.history.pojo.ClipData;
import me.seeme.app.android.history.pojo.History;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<History> items;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * View type codes: a null item is a loading row, and anything else is a clip item.
     */
    private int typeLoading = 0;
    private int typeItem = 1;

    /**
     * Decided once in the constructor. It picks both the row layout and which holder fields get
     * filled.
     */
    private boolean isListLayout = true;
    /**
     * Cached thumbnail size, which stays 0 until the first image view has been measured.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    public HistoryAdapter(Context context, List<History> items) {
        this.context = context;
        this.items = items;
        this.imageLoader = new ImageLoader(context);

        this.isListLayout = AppUtils.isSmartPhone(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if(items != null){
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries act as placeholders that turn into loading rows.
        if(items.get(position) == null){
            return typeLoading;
        }else{
            return typeItem;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Loading rows need no binding; only clip rows are filled.
        if(getItemViewType(i) == typeItem){
            ClipData clip = items.get(i).getClip();

            ClipViewHolder holder = (ClipViewHolder) viewHolder;

            holder.titleText.setText(clip.getTitle());

            // Reads the thumbnail URL through three getters, each of which must return non-null.
            final String imUrl = clip.getThumbnail().getSmall().getUrl();
            final ImageView imageView = holder.thumbnail;

            loadThumbnail(imUrl, imageView);

            int viewCount = clip.getViewed();
            holder.viewsText.setText(AppUtils.formatShortNumber(viewCount));

            // Only the list holder has dateText and only the grid holder has descriptionText, so
            // this branch must match the holder constructor's branch.
            if (isListLayout){
                String published = AppUtils.formatDateOnly(clip.getPublished_at());
                holder.dateText.setText(published);
            }else{
                // Channel 보여주기
                if(!clip.getChannel().getTitle().equals("")){
                    holder.descriptionText.setText(clip.getChannel().getTitle());
                }else{
                    holder.descriptionText.setText("");
                }
            }

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If building the intent or starting the activity throws, for example because
                    // a thumbnail field is missing, a no-content toast is shown instead.
                    try{
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtra("clip_hash_id", clip.getId());
                        intent.putExtra("clip_thumbnail", clip.getThumbnail().getSmall().getUrl());
                        context.startActivity(intent);
                    }
                    catch(Exception e){
                        Toast.makeText(context, context.getResources().getString(R.string.no_content), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // load by viewType

        if(i == typeLoading){
            view = LayoutInflater.from(context).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }else {
            if (isListLayout) {
                view = LayoutInflater.from(context).inflate(R.layout.item_list, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_video, viewGroup, false);
            }

            return new ClipViewHolder(view);
        }
    }

    private void loadThumbnail(final String imUrl, final ImageView imageView){
        // Once a size is cached, every later thumbnail loads at it directly. Before that, post
        // waits until after layout so the measured size exists. For example, a first view
        // measuring 320x180 makes all later rows load at 320x180. If it measures 0, the cache
        // stays empty and the next bind posts again.
        if(cachedWidth > 0 && cachedHeight > 0){
            imageLoader.loadImageSized(imUrl, imageView, cachedWidth, cachedHeight);
        }else{
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    cachedWidth = imageView.getMeasuredWidth();
                    cachedHeight = imageView.getMeasuredHeight();
                    imageLoader.loadImageSized(imUrl, imageView, cachedWidth, cachedHeight);
                }
            });
        }
    }

    /**
     * Fields depend on isListLayout: dateText exists only in list rows, durationText and
     * descriptionText only in grid cards, and the others stay null.
     */
    public class ClipViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView titleText, durationText, dateText, viewsText, descriptionText;
        ImageView thumbnail;

        public ClipViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.cardView);
            thumbnail = (ImageView) view.findViewById(R.id.imvCover);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
            viewsText = (TextView) view.findViewById(R.id.tvView);

            // Titles always get two lines, so rows have equal height whatever the title length.
            titleText.setLines(2);

            if(isListLayout) {
                dateText = (TextView) view.findViewById(R.id.tvDate);
            }else{
                durationText = (TextView) view.findViewById(R.id.tvDuration);
                // The duration view is hidden on this screen.
                durationText.setVisibility(View.GONE);

                descriptionText = (TextView) view.findViewById(R.id.tvDescription);
                descriptionText.setMaxLines(1);
            }
        }

    }

    /**
     * Holder for the loading row shown in place of a null entry.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

}
