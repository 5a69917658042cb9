/*
 * Feeds a list of ClipHot to a RecyclerView, inflating item_media for each row and passing each
 * item to ClipHotViewHolder.bind. The list is kept by reference, so the caller's later edits show
 * up after a notify or a new adapter.
 */
package me.seeme.app.android.hot;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.seeme.app.android.R;

public class ClipHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ClipHot> clips;

    public ClipHotAdapter(ArrayList<ClipHot> clips) {
        this.clips = clips;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return (clips == null)  ? 0 : clips.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ClipHotViewHolder.
        ClipHotViewHolder viewHolder = (ClipHotViewHolder) holder;
        viewHolder.bind(clips.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView adds the item view itself.
        return new ClipHotViewHolder(
                parent.getContext(),
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_media, parent, false));
    }
}
