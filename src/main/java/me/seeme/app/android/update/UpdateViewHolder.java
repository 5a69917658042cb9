package me.seeme.app.android.update;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.player.PlayerActivity;

// View holder for a clip item of the update list
public class UpdateViewHolder extends RecyclerView.ViewHolder {

    Context context;
    private ImageLoader imageLoader;

    private int primaryWidth = 0;
    private int primaryHeight = 0;
    private int secondaryWidth = 0;
    private int secondaryHeight = 0;

    // Views
    CardView card;
    ImageView cover;
    FrameLayout mediaContainer ;
    TextView title;
    TextView viewCount;
    TextView duration;
    TextView description;
    View rootView;
    boolean compact;

    /**
     * bind treats type 1 as the first type. Every other value takes the secondary branch.
     */
    int firstType = 1;
    int secondType = 2;

    // We also create a constructor that accepts the entire item row
    // and does the view lookups to find each subview
    public UpdateViewHolder(Context ctx, View v, boolean compact, int primaryWidth, int primaryHeight, int secondaryWidth, int secondaryHeight) {
        // Stores the itemView in a public final member variable that can be used
        // to access the context from any ViewHolder instance.
        super(v);

        context = ctx;
        imageLoader = new ImageLoader(context);


        this.compact = compact;
        this.primaryWidth = primaryWidth;
        this.primaryHeight = primaryHeight;
        this.secondaryWidth = secondaryWidth;
        this.secondaryHeight = secondaryHeight;

        rootView = v;
        card = (CardView)rootView.findViewById(R.id.cardView);
        cover = (ImageView)rootView.findViewById(R.id.imvCover);
        mediaContainer = (FrameLayout) rootView.findViewById(R.id.mediaContainer);
        title = (TextView)rootView.findViewById(R.id.tvTitle);
        viewCount = (TextView)rootView.findViewById(R.id.tvView);
        duration = (TextView)rootView.findViewById(R.id.tvDuration);
        description = (TextView)rootView.findViewById(R.id.tvDescription);


        // Compact layouts keep the description to one line.
        if (compact){
            description.setMaxLines(1);
        }

    }

    // bind the values based on the position of the element
    // Involves populating data into the item through holder
    void bind(final ClipUpdate clip, int type, int size, int pos){

        // Set data
        title.setText(clip.getTitle());
        duration.setText(AppUtils.formatDuration(clip.getDuration()));

        if (type == firstType){ // First clip type

            // Only this type can show a video preview
            rootView.setTag(this);

            AppLogger.error("Position onBindViewHolder : " + pos);

            // Set relative time and always display
            String time = AppUtils.getRelativeTime(clip.getCreated_at());
            // The description of a first-type item always shows relative creation time.
            description.setText(time);

            // Set view count
            int pageView = clip.getPageview();
            viewCount.setText(AppUtils.formatShortNumber(pageView));
            viewCount.setVisibility(View.VISIBLE);

            // First thumbnail
            imageLoader.loadImageSized(clip.getThumbnail(), cover, primaryWidth, primaryHeight);

        }else{
            // Secondary items always use exactly two title lines.
            title.setLines(2);

            // Secondary thumbnail
            imageLoader.loadImageSized(clip.getThumbnail(), cover, secondaryWidth, secondaryHeight);

            AppLogger.debug("Update get channel : " + clip.getChannel());

            // The compact layout drops view count and description entirely.
            if (compact){  // Short thumbnail layout
                viewCount.setVisibility(View.GONE);
                description.setVisibility(View.GONE);

            }else{ // Wide thumbnail layout with stats

                // Set view count
                int pageView = clip.getPageview();
                viewCount.setText(AppUtils.formatShortNumber(pageView));

                // Set channel if not empty
                if (!clip.getChannel().equals("")){
                    description.setText(clip.getChannel());
                    description.setVisibility(View.VISIBLE);
                }else{
                    description.setText("");
                    description.setVisibility(View.GONE);
                }
            }

        }

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("clip_hash_id", clip.getId());
                intent.putExtra("clip_thumbnail", clip.getThumbnail());
                // Along with the id and thumbnail, the clip's pl_hash is passed to the player.
                intent.putExtra("pl_hash", clip.getPl_hash());

                context.startActivity(intent);
            }
        });

    }
}
