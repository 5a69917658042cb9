/*
 * Holds the root layout, logo image and channel-name text found in one channel item view, so that
 * binding code can set them without looking them up again.
 */
package me.seeme.app.android.channel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.seeme.app.android.R;

/**
 * Custom View Holder
 */
class ChannelViewHolder extends RecyclerView.ViewHolder{

	public LinearLayout rootView;
	public ImageView logoView;
	public TextView nameView;

	public ChannelViewHolder(View view) {
		super(view);

		rootView = (LinearLayout) view.findViewById(R.id.rootView);
		logoView = (ImageView) view.findViewById(R.id.imvLogo);
		nameView = (TextView) view.findViewById(R.id.tvChannel);
	}
}
