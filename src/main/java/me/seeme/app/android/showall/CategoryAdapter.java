/*
 * Binds a mixed list of ClipCategory entries into a RecyclerView grid as section headers, channel
 * logos and video cards, picking the kind for each entry from its content type. getItemViewType
 * maps each position to one of three view-type constants. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills it and wires clicks that open the more-listing,
 * channel or player screens. spanSize uses the same view type, so a grid can give headers a full
 * row, videos a column share and channels a smaller share. Thumbnail size, margins and the phone
 * and landscape flags are fixed once in the constructor and reused for every row.
 */
package me.seeme.app.android.showall;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.showall.pojo.ClipCategory;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ClipCategory> items;
    /**
     * View-type constants returned by getItemViewType. Header and channel are chosen from content
     * types 0 and 2, and every other content type becomes typeVideo.
     */
    private int typeHeader = 0;
    private int typeVideo = 1;
    private int typeChannel = 2;
    /**
     * imageLoader sizes video thumbnails. logoLoader loads channel logos and is built with
     * R.drawable.default_circle for both of its drawable arguments.
     */
    private ImageLoader imageLoader, logoLoader;

    private String sectionTitle = "";
    /**
     * Device flags read once in the constructor. isSmartPhone hides view counts and descriptions
     * on video cards, and together with isWide it picks the logo layout.
     */
    private boolean isSmartPhone = true;
    private boolean isWide = false;
    /**
     * Thumbnail width and height in pixels from AppUtils.getAdSize, applied to every video cover.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int itemMargin = 0;
    private String menuSlug = "";
    private int channelMargin = 0;

    /**
     * Holds the section title and the more link of a header row; both are given the font from
     * AppUtils.applyPromptFont.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView moreButton;

        public HeaderHolder(Context context, View headerView) {
            super(headerView);
            title = (TextView) headerView.findViewById(R.id.tvSectionTitle);
            moreButton = (TextView) headerView.findViewById(R.id.tvMore);

            AppUtils.applyPromptFont(context, title);
            AppUtils.applyPromptFont(context, moreButton);
        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title, views, duration, description;
        CardView card;

        public VideoHolder(View view, boolean isSmartPhone) {
            super(view);
            card = (CardView) view.findViewById(R.id.cardView);
            cover = (ImageView) view.findViewById(R.id.imvCover);
            title = (TextView) view.findViewById(R.id.tvTitle);
            views = (TextView) view.findViewById(R.id.tvView);
            duration = (TextView) view.findViewById(R.id.tvDuration);
            description = (TextView) view.findViewById(R.id.tvDescription);

            if (isSmartPhone) {
                views.setVisibility(View.GONE);
                description.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds a channel row; onBindViewHolder attaches the click listener to the logo view only.
     */
    public class ChannelHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView channelName;
        LinearLayout rootView;

        public ChannelHolder(View view) {
            super(view);

            rootView = (LinearLayout) view.findViewById(R.id.rootView);
            logo = (ImageView) view.findViewById(R.id.imvLogo);
            channelName = (TextView) view.findViewById(R.id.tvChannel);
        }
    }

    /**
     * maxWidth goes to AppUtils.getAdSize, whose first two elements become the thumbnail width and
     * height. columnCount only feeds the logo margin. The list is kept by reference, so changes
     * the caller makes to it show after a notify call.
     */
    public CategoryAdapter(Context context, List<ClipCategory> items, int maxWidth, String sectionTitle, String menuSlug, int columnCount) {
        this.context = context;
        this.items = items;
        this.sectionTitle = sectionTitle;
        this.menuSlug = menuSlug;

        imageLoader = new ImageLoader(context);
        logoLoader = new ImageLoader(context, R.drawable.default_circle, R.drawable.default_circle);
        isSmartPhone = AppUtils.isSmartPhone(context);
        isWide = AppUtils.isLandscape(context);

        int[] adSize = AppUtils.getAdSize(context, maxWidth);
        imageWidth = adSize[0];
        imageHeight = adSize[1];

        // Set logo margin in pixel with column number
        itemMargin = channelMargin = AppUtils.calculateColumnWidth(context, columnCount, (int) context.getResources().getDimension(R.dimen.layout_margin));
    }

    /**
     * Returns a share of columnCount * multiplier total spans. Headers take all of them, videos
     * take multiplier (one of columnCount columns), and channels take columnCount (one of
     * multiplier slots). With columnCount 2 and multiplier 3 the total is 6, so a header spans 6,
     * a video 3 and a channel 2. These shares fill a row only when the grid's span count equals
     * that product. A zero columnCount or multiplier makes the video or channel division throw.
     */
    public int spanSize(int position, int columnCount, int multiplier) {
        int itemType = getItemViewType(position);
        int hundredPercent = columnCount * multiplier;

        if (itemType == typeHeader) {
            return hundredPercent;
        } else if (itemType == typeVideo) {
            return hundredPercent / columnCount;
        } else if (itemType == typeChannel) {
            return hundredPercent / multiplier;
        }
        // Not reached for the three known types, since getItemViewType returns one of them.
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps RecyclerView from asking for any position.
        return (null != items ? items.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall through to typeVideo instead of throwing.
        if (position < items.size()) {
            if (items.get(position).getTypeContent() == 0) {
                return typeHeader;
            } else if (items.get(position).getTypeContent() == 2) {
                return typeChannel;
            }
        }

        return typeVideo;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        // The entry is final so the click listeners below read the data bound now; each later bind
        // replaces those listeners.
        final ClipCategory category = items.get(position);

        if (itemType == typeHeader) {
            final HeaderHolder mHeader = (HeaderHolder) holder;

            mHeader.title.setText(category.getTitle());
            // Visibility is set on every bind because a recycled holder may still carry the
            // more-button state of another header.
            if (category.isHas_more()) {
                mHeader.moreButton.setVisibility(View.VISIBLE);
                mHeader.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent itemIntent;
                        String extraKey;
                        String extraValue;

                        // A slug of "channels" opens CategoryChannelsActivity with this adapter's
                        // menuSlug as slugMenu. Any other slug opens ShowAllActivity with slugMenu
                        // set to menuSlug and slugSubmenu set to the header's slug, the pair that
                        // activity needs to build its request path.
                        if (category.getSlug().equals("channels")) {
                            itemIntent = new Intent(context, CategoryChannelsActivity.class);
                            itemIntent.putExtra("name", category.getTitle());
                            extraKey = "slugMenu";
                            extraValue = menuSlug;
                        } else {
                            itemIntent = new Intent(context, ShowAllActivity.class);
                            itemIntent.putExtra("name", category.getTitle());
                            itemIntent.putExtra("slugMenu", menuSlug);
                            extraKey = "slugSubmenu";
                            extraValue = category.getSlug();
                        }

                        // Shared last step: adds the extra chosen above (slugMenu for channels,
                        // slugSubmenu otherwise), then launches.
                        itemIntent.putExtra(extraKey, extraValue);
                        context.startActivity(itemIntent);
                    }
                });
            } else {
                mHeader.moreButton.setVisibility(View.GONE);
            }
        } else if (itemType == typeChannel) {
            ChannelHolder channelHolder = (ChannelHolder) holder;
            channelHolder.channelName.setText(category.getChannel_title());
            // The small logo URL goes to logoLoader with itemMargin and channelMargin, which hold
            // the same value from the constructor, plus a fixed 3.0F.
            logoLoader.loadChannelImage(category.getChannel_logo().getSmall().getUrl(), channelHolder.logo, itemMargin, channelMargin, 3.0F);

            channelHolder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the channel page keyed by channelSlug, with channelTitle passed along.
                    Intent channels = new Intent(context, ChannelDetailActivity.class);
                    channels.putExtra("channelSlug", category.getChannel_slug());
                    channels.putExtra("channelTitle", category.getChannel_title());
                    context.startActivity(channels);
                }
            });
        } else {
            VideoHolder mItem = (VideoHolder) holder;
            mItem.title.setText(category.getTitle());
            mItem.duration.setText(AppUtils.formatDuration(category.getDuration()));
            mItem.title.setLines(2);
            imageLoader.loadImageSized(category.getThumbnail(), mItem.cover, imageWidth, imageHeight);

            // Views and description are filled only when isSmartPhone is false. This matches
            // VideoHolder, which hides both when isSmartPhone is true.
            if (!isSmartPhone) {
                mItem.views.setText(AppUtils.formatShortNumber(category.getPageview()));
                // A missing or empty created_at hides the description, so text from an earlier row
                // bound to this recycled holder does not stay visible.
                if (category.getCreated_at() != null && !category.getCreated_at().equals("")) {
                    mItem.description.setText(AppUtils.getRelativeTime(category.getCreated_at()));
                    mItem.description.setVisibility(View.VISIBLE);
                } else {
                    mItem.description.setVisibility(View.GONE);
                }
            }

            mItem.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the player with the clip id, the thumbnail value stored on the entry,
                    // and pl_hash.
                    Intent hit = new Intent(context, PlayerActivity.class);
                    hit.putExtra("clip_hash_id", category.getId());
                    hit.putExtra("clip_thumbnail", category.getThumbnail());
                    hit.putExtra("pl_hash", category.getPl_hash());
                    context.startActivity(hit);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeHeader) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_channel_header, parent, false);
            return new HeaderHolder(context, headerView);
        } else if (viewType == typeChannel) {
            // The margin variant of the logo layout is used when isSmartPhone or isWide is set.
            LayoutInflater inflater = (isSmartPhone || isWide) ? LayoutInflater.from(context) : LayoutInflater.from(context);
            int layoutId = (isSmartPhone || isWide) ? R.layout.item_channel_logo_margin : R.layout.item_channel_logo;

            // Both layouts are bound through ChannelHolder, so each must contain a LinearLayout
            // rootView, imvLogo and tvChannel.
            View logoView = inflater.inflate(layoutId, parent, false);
            return new ChannelHolder(logoView);
        }

        // Any view type other than header or channel gets the video card layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new VideoHolder(view, isSmartPhone);
    }
}
