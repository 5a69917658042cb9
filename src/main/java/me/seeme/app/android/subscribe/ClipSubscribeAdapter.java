/*
 * Feeds a list of ClipSubscribe into a RecyclerView using two view types: real items and null
 * entries, which render as a loading spinner row. Whether the device counts as a smartphone is
 * read once in the constructor. That flag picks the item layout and is handed to each
 * ClipViewHolder as its autoplay setting. Item rows are bound from the list; loading rows get no
 * data.
 */
package me.seeme.app.android.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppUtils;

public class ClipSubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ClipSubscribe> items; // data source of the list adapter
    private Context context;
    /**
     * View type for real items; 0 is returned for null entries and leads to LoadingViewHolder.
     */
    private int itemViewType = 1;
    private boolean autoPlay;

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public ClipSubscribeAdapter(Context context, ArrayList<ClipSubscribe> items) {
        this.items = items;
        this.context = context;
        this.autoPlay = AppUtils.isSmartPhone(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element yields type 0, so the list may contain nulls as placeholders for loading
        // rows.
        return items == null || items.get(position) == null ? 0 : itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only real items are bound; a loading row has nothing to show but its progress bar.
        if (getItemViewType(position) == itemViewType) {
            ((ClipViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_subscribe, parent, false);
            // The subscribe layout is inflated first and then replaced when autoplay is off, so
            // non-smartphones get item_media; both layouts end up in a ClipViewHolder.
            if (!autoPlay) {
                view = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
            }
            return new ClipViewHolder(context, view, autoPlay);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

}
