/*
 * Shows the cast queue from the shared QueueDataProvider as a RecyclerView list, one card per
 * MediaQueueItem with its title, subtitle and first image. Item count and ids are read from the
 * provider when asked, and queue item ids serve as stable ids, so a row keeps its identity when
 * the queue is reordered. Tapping a card either starts playback at that item while the queue is
 * idle or asks the provider to jump to it. The overflow button opens a popup with play-now and
 * remove actions. Thumbnail size is measured from a laid-out image view and reused for later
 * loads.
 */
package me.seeme.app.android.chromecast.expanded.queue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;

import me.seeme.app.android.R;
import me.seeme.app.android.chromecast.CastUtils;
import me.seeme.app.android.network.ImageLoader;

public class QueueAdapter
        extends RecyclerView.Adapter {

    private final QueueDataProvider castQueue;
    private ImageLoader imageLoader;

    /**
     * Thumbnail size in pixels, shared by every row. A value of 0 means not yet measured, which
     * makes loadImage defer the load until after layout.
     */
    private int cachedWidth;
    private int cachedHeight;

    private Context context;

    /**
     * The provider is a singleton, so this adapter and its fragment work on the same queue state.
     */
    QueueAdapter(Context context) {
        this.cachedWidth = 0;
        this.cachedHeight = 0;

        this.context = context;

        castQueue = QueueDataProvider.getInstance(context);
        imageLoader = new ImageLoader(context, R.drawable.default_rectangle_dark, R.drawable.default_rectangle_dark);

        // use queue item ids as stable ids
        setHasStableIds(true);

    }

    @Override
    public int getItemCount() {
        // Asks the provider every time rather than caching a size, so the count follows queue
        // changes as soon as the adapter is notified.
        return QueueDataProvider.getInstance(context).getSize();
    }

    @Override
    public long getItemId(int position) {
        // With stable ids on, RecyclerView matches rows by queue item id and not by position,
        // which keeps the right views after moves and removals.
        return castQueue.getItem(position).getItemId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // This cast holds because onCreateViewHolder only returns ItemViewHolder instances.
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {

        //create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue, parent, false);

        ItemViewHolder vh = new ItemViewHolder(view);

        return vh;
    }

    public void bindItem(final ItemViewHolder itemHolder, @SuppressLint("RecyclerView") final int position) {
        // get the item and fill it
        final MediaQueueItem item = castQueue.getItem(position);
        MediaInfo media = item.getMedia();
        MediaMetadata mediaMetadata = media.getMetadata();
        itemHolder.titleView.setText(mediaMetadata.getString(MediaMetadata.KEY_TITLE));
        itemHolder.channelView.setText(mediaMetadata.getString(MediaMetadata.KEY_SUBTITLE));

        // Only the first image in the metadata is used as the thumbnail.
        String imgUrl = mediaMetadata.getImages().get(0).getUrl().toString();

        loadImage(imgUrl, itemHolder.thumbView);

        // The current adapter position is read on click. The menu looks the item up by it when an
        // action is chosen.
        itemHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = itemHolder.getAdapterPosition();
                // NO_POSITION is returned while the holder is being removed or before the next
                // layout pass, so a click then is ignored.
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // show the item actions
                showPopupMenu(context, v, currentPosition);

            }
        });

        // A pending jump item takes the highlight from the current item. For example, with A
        // playing and a jump to B pending, only B is highlighted. Items are compared by reference,
        // so this depends on the provider returning the same object instances from getItem,
        // getCurrentItem and getJumpItem.
        if ((item == castQueue.getCurrentItem() && castQueue.getJumpItem() == null)
                || (item == castQueue.getJumpItem())) {
            // color current item differently
            setItemBackground(itemHolder.card, 0);
        } else {
            // normal item background
            setItemBackground(itemHolder.card, 2);
        }

        itemHolder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An idle queue with items starts playback at this item's id. Otherwise, tapping
                // the item that is already the pending jump passes null and clears the jump.
                // Tapping the current item when no jump is pending does nothing.
                if (castQueue.isIdle() && castQueue.getSize() > 0) {
                    CastUtils.playQueueIndex(context,item.getItemId());
                }  else {
                    // remove current item highlighting and highlight the new one
                    if (item.getItemId() != castQueue.getCurrentItemId() || castQueue.getJumpItem() != null) {
                        castQueue.jumpToItem((item.getItemId() == castQueue.getJumpItemId()) ? null : item);
                    }
                }
                // This card is highlighted at once. Other cards are not cleared here; their
                // background changes only when they are bound again.
                setItemBackground(itemHolder.card, 0);
            }
        });
    }


    /**
     * The position is fixed when the menu opens and is used again to look up the item when an
     * action is picked. The ContextThemeWrapper applies the QueueItemPopMenu style to the popup.
     */
    private void showPopupMenu(final Context ctx, View view, final int position) {
        // inflate menu
        Context wrapper = new ContextThemeWrapper(ctx, R.style.QueueItemPopMenu);
        PopupMenu popup = new PopupMenu(wrapper, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_queue_row, popup.getMenu());

        // setup menu item selection
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_play_now:
                        // Uses the same idle check as a card tap. Otherwise it jumps only when the
                        // item is not already current; unlike a card tap, there is no toggle that
                        // clears a pending jump.
                        if (castQueue.isIdle() && castQueue.getSize() > 0) {
                            CastUtils.playQueueIndex(ctx,castQueue.getItem(position).getItemId());
                        } else if (castQueue.getCurrentItemId() != castQueue.getItem(position).getItemId()) {
                            castQueue.jumpToItem(castQueue.getItem(position));
                        }
                        break;
                    case R.id.action_remove_from_queue:
                        castQueue.removeItem(position);
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.queue_item_removed), Toast.LENGTH_SHORT).show();
                        break;
                }
                // Returns true for every menu item, so the click counts as handled even for ids
                // matched by no case.
                return true;
            }
        });
        // display menu
        popup.show();
    }

    /**
     * State 0 selects the current-item drawable; any other value, such as the 2 used in bindItem,
     * selects the normal one.
     */
    private void setItemBackground(RelativeLayout layout,  int state) {
        // set different background based on whether it is the current item or not
        layout.setBackgroundResource((state == 0) ? R.drawable.bg_item_current_state : R.drawable.bg_item_normal_state);
    }


    /**
     * With a cached size the load starts at once. Otherwise the Runnable posted to the view runs
     * after layout, when the measured size is available, and stores it for every later row. If
     * that measurement is still 0, the next bind measures again.
     */
    private void loadImage(final String url, final ImageView imageView) {

        // Measure imageView only if we have to (if loading is faster than UI draw)
        if (cachedWidth>0 && cachedHeight>0) {

            imageLoader.loadImageSized(url, imageView, cachedWidth,cachedHeight);

        } else {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    cachedWidth = imageView.getMeasuredWidth();
                    cachedHeight = imageView.getMeasuredHeight();
                    imageLoader.loadImageSized(url, imageView, cachedWidth,cachedHeight);
                }
            });
        }
    }

    /**
     * Looks up the row's child views once per inflated view, so binding does not repeat
     * findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView channelView;
        ImageView thumbView;
        ImageView moreButton;
        RelativeLayout card;

        ItemViewHolder(View view) {
            super(view);

            this.card = (RelativeLayout) view.findViewById(R.id.card_queue);
            this.titleView = (TextView) view.findViewById(R.id.tvTitle);
            this.channelView = (TextView) view.findViewById(R.id.tvChannel);
            this.thumbView = (ImageView) view.findViewById(R.id.ivCard);
            this.moreButton = (ImageView) view.findViewById(R.id.ivMore);

        }
    }
}
