/*
 * Binds a list of ChannelClip entries into RecyclerView cards. Clip and playlist entries share one
 * card layout and open PlayerActivity when tapped. Header entries, null entries and positions past
 * the end of the list get a loading layout and are left unbound. getItemViewType supplies the int
 * type that onCreateViewHolder uses to pick a holder and that onBindViewHolder uses to decide how
 * to fill it. Cover images are requested at a size measured once from the first laid-out cover and
 * then kept in the adapter for every later row.
 */
package me.seeme.app.android.channel;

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

import java.util.ArrayList;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.pojo.ChannelClip;
import me.seeme.app.android.channel.pojo.ClipData;
import me.seeme.app.android.channel.pojo.PlaylistData;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;

/**
 * recyclerview adapter
 */

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * These values must equal what ChannelClip.getTypeContent returns (HEADER 0, CLIP 1, PLAYLIST
	 * 2). If either side changes alone, rows get the wrong holder or are never bound.
	 */
	private int headerType = 0;
	private int clipType = 1;
	private int playlistType = 2;

	private boolean isLoggedIn = true;
	private Context context;
	/**
	 * Zero means not measured yet. The first posted measurement in loadImage sets both fields, and
	 * every row bound after that reuses them.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	private ImageLoader imageLoader;
	/**
	 * The caller's list is kept by reference, not copied, so changes the caller makes to it show
	 * up here. getItemCount treats null as an empty list.
	 */
	private ArrayList<ChannelClip> items;

	public ChannelAdapter(Context context, ArrayList<ChannelClip> items) {
		this.context = context;
		this.items = items;

		imageLoader = new ImageLoader(this.context);
		isLoggedIn = AppUtils.isSmartPhone(this.context);
	}

	/**
	 * With a cached size the load starts at once. Otherwise the load is posted to the view's
	 * message queue so it runs after layout, when the measured size is known, and that size is
	 * cached. Example: if the first cover measures 320x180, every later cover is requested at
	 * 320x180 without waiting for its own layout.
	 */
	private void loadImage(final String url, final ImageView imageView){

		if(imageWidth > 0 && imageHeight > 0) {
			imageLoader.loadImageSized(url, imageView, imageWidth, imageHeight);
		} else {

			// make sure we got imageview height width
			imageView.post(new Runnable() {
				@Override
				public void run() {
					imageWidth = imageView.getMeasuredWidth();
					imageHeight = imageView.getMeasuredHeight();

					imageLoader.loadImageSized(url, imageView, imageWidth, imageHeight);
				}
			});
		}
	}

	@Override
	public int getItemCount() {

		int size = 0;
		if(items != null) {
			size = items.size();
		}

		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry and a position at or past the end of the list both map to headerType, and
		// onCreateViewHolder gives that type the loading layout.
		if (position < items.size()) {
			return (items.get(position) == null) ? headerType : items.get(position).getTypeContent();
		} else { //loading view
			return headerType;
		}
	}

	// bind views
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// The type is worked out again from the holder's current adapter position, so the data
		// read below comes from that same position.
		final int pos = holder.getAdapterPosition();
		int viewType = getItemViewType(pos);

		//content type only
		if( ( (viewType == playlistType) || (viewType == clipType) ) && pos < items.size()) {

			final ChannelClip channel = items.get(pos);

			if(viewType == playlistType) {
				// Any exception while filling a playlist card is only logged, so the card keeps
				// whatever was set before the failure.
				try {
					final PlaylistData playlist = channel.getPlaylists();
					ContentViewHolder playlistHolder = (ContentViewHolder) holder;

					//title, date..atc
					playlistHolder.titleView.setText(playlist.getTitle());
					playlistHolder.dateView.setText(AppUtils.getRelativeTime(playlist.getCreated_at()));

					// cover image
					loadImage(playlist.getThumbnail().getSmall().getUrl(), playlistHolder.cover);

					// A count of zero or less hides the count view. 1 uses the count_clip string
					// and 2 or more uses count_clips. The number is shortened by formatShortNumber
					// and then put into the chosen string.
					int valCountClip = playlist.getClips_count();
					if(valCountClip > 0) {
						String countClip = String.format(context.getString(valCountClip > 1 ? R.string.count_clips : R.string.count_clip), AppUtils.formatShortNumber(valCountClip));
						playlistHolder.clipCountView.setText(countClip);
						playlistHolder.clipCountView.setVisibility(View.VISIBLE);
					} else {
						// Holders of the playlist type are reused across playlists, so the view
						// has to be hidden here after an earlier playlist showed it.
						playlistHolder.clipCountView.setVisibility(View.GONE);
					}

					playlistHolder.viewsView.setVisibility(View.GONE);
					// The listener is set again on every bind so that a reused card opens the
					// playlist it now shows. That playlist is passed to PlayerActivity under
					// "pl_hash".
					playlistHolder.card.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, PlayerActivity.class);
							intent.putExtra("pl_hash", playlist.getId());
							context.startActivity(intent);
						}
					});
				} catch (Exception ex){
					AppLogger.error("Exception" + ex.toString());
				}

			} else {

				final ClipData clip = channel.getClips();
				ContentViewHolder clipHolder = (ContentViewHolder) holder;

				//title, date..atc
				clipHolder.titleView.setText(clip.getTitle());
				clipHolder.dateView.setText(AppUtils.getRelativeTime(clip.getPublished_at()));
				String viewCount = AppUtils.formatShortNumber(clip.getViewed());
				clipHolder.viewsView.setText(viewCount);
				clipHolder.viewsView.setVisibility(View.VISIBLE);

				// cover image
				loadImage(clip.getThumbnail().getSmall().getUrl(), clipHolder.cover);

				// A tapped clip passes its id and its small thumbnail URL to PlayerActivity.
				clipHolder.card.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, PlayerActivity.class);
						intent.putExtra("clip_hash_id", clip.getId());
						intent.putExtra("clip_thumbnail", clip.getThumbnail().getSmall().getUrl());
						context.startActivity(intent);
					}
				});
			}

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder viewHolder;
		// Clips and playlists inflate the same layout. withCount is true only for playlists, so
		// clip cards start with the clip-count view hidden, and clip binding never shows it.
		if ( (viewType == clipType) || (viewType == playlistType)) {
			View view =  LayoutInflater.from(context).inflate(R.layout.item_channel_playlist, parent, false);
			viewHolder = new ContentViewHolder(view, viewType == playlistType);
		} else {
			// Every other type, including headerType (0), gets the loading layout, and
			// onBindViewHolder fills nothing in it.
			View view =  LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
			viewHolder = new LoadingViewHolder(view);
		}

		return viewHolder;
	}

	// loading view
	public class LoadingViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public LoadingViewHolder(View view) {
			super(view);

			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		}
	}

	// content view
	public class ContentViewHolder extends RecyclerView.ViewHolder {

		TextView titleView;
		ImageView cover;
		TextView dateView;
		TextView viewsView;
		TextView clipCountView;
		CardView card;

		/**
		 * withCount sets only the starting visibility of the clip-count view. For playlists,
		 * bind-time code then changes it per item.
		 */
		public ContentViewHolder(View view, boolean withCount) {
			super(view);

			card = (CardView) view.findViewById(R.id.cardView);
			cover = (ImageView) view.findViewById(R.id.imvCover);
			titleView = (TextView) view.findViewById(R.id.tvTitle);
			dateView = (TextView) view.findViewById(R.id.tvDate);
			viewsView = (TextView) view.findViewById(R.id.tvView);
			clipCountView = (TextView) view.findViewById(R.id.tvNumClips);
			clipCountView.setVisibility(withCount ? View.VISIBLE : View.GONE);
		}

	}
}
