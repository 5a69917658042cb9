/*
 * Shows the title, detail text and first thumbnail of the cast queue's current item, and lets the
 * user fade these views and a background overlay in and out. The fragment gets the shared
 * QueueDataProvider in onCreate, registers a listener with it in onResume and removes it in
 * onPause and onDestroy. Each queue change calls updateFromQueueItem, which skips repeats of the
 * same item id. Text binding counts lines in a posted runnable, and layoutCount holds back the
 * "more" control until both title and detail are settled. Taps on the texts, thumbnail, overlay or
 * root, or a short still touch on the scroll view, toggle visibility, while the "more" control
 * expands or collapses both texts together.
 */
package me.seeme.app.android.chromecast.expanded.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.images.WebImage;

import org.json.JSONObject;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.chromecast.CastUtils;
import me.seeme.app.android.chromecast.expanded.queue.QueueDataProvider;
import me.seeme.app.android.custom.CustomScrollView;
import me.seeme.app.android.network.ImageLoader;

public class CastInfoFragment extends Fragment
        implements View.OnClickListener, View.OnTouchListener{

    /**
     * Line limits for the collapsed state; text longer than these makes the more control appear.
     */
    private static int titleMaxLines = 1;
    private static int detailMaxLines = 2;
    private QueueDataProvider queueProvider;
    private QueueDataProvider.QueueListener queueListener;
    private ImageLoader imageLoader;
    private TextView detailView, titleView, moreView;
    /**
     * Whether the texts are shown at full length; the overlay fades in with expansion. Set false
     * in onCreate and again whenever a newly bound text is collapsed.
     */
    private Boolean expanded;
    private CustomScrollView scrollView;
    private RelativeLayout overlayView;
    private ImageView thumbView;
    private float touchDownX, touchDownY;
    private Context context;
    /**
     * layoutCount counts how many of the two texts, title and detail, have been bound for the
     * current item; lastItemId is the queue item id last shown, so repeats are skipped.
     */
    private int layoutCount, lastItemId;
    /**
     * Measured size of the thumbnail, cached after the first posted measurement; zero means not
     * yet measured.
     */
    private int imageWidth = 0, imageHeight = 0;

    /**
     * The scroll view's visibility decides the direction. Fading in brings the overlay back only
     * when the texts are expanded, while fading out hides both.
     */
    private void toggleVisibility(){
        if(scrollView.getVisibility() == View.INVISIBLE){
            // The fade helpers treat 4 (View.INVISIBLE) as fade out and any other value, here 0
            // (View.VISIBLE), as fade in.
            fadeScrollView(0);
            //Overlay is shown whenever expanded is set true
            if(expanded){
                fadeOverlay(0);
            }
        }
        else{
            fadeScrollView(4);
            fadeOverlay(4);
        }
    }

    /**
     * The view becomes INVISIBLE only when the fade-out ends, so the alpha change stays visible,
     * and it is made VISIBLE before a fade-in so that animation can be seen.
     */
    private void fadeScrollView(int falOrFin){
        ViewPropertyAnimator viewPropertyAnimator;
        AnimatorListenerAdapter animatorListenerAdapter;

        if(falOrFin == 4) { //Fade out
            viewPropertyAnimator = scrollView.animate().alpha(0).setDuration(300);
            animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scrollView.setVisibility(View.INVISIBLE);
                }
            };
        }
        else{ //Fade in
            scrollView.setVisibility(View.VISIBLE);
            viewPropertyAnimator = scrollView.animate().alpha(1).setDuration(300);
            animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            };
        }
        // A view's ViewPropertyAnimator keeps its listener for later animations, so the empty
        // fade-in listener replaces the one that hides the view; without it a fade-in would end by
        // making the view invisible again.
        viewPropertyAnimator.setListener(animatorListenerAdapter);
    }

    /**
     * Must run after imageLoader is created, because the final updateFromQueueItem call can load
     * the thumbnail.
     */
    private void bindViews(View v){
        detailView = v.findViewById(R.id.cast_detail);
        titleView = v.findViewById(R.id.cast_title);
        moreView = v.findViewById(R.id.cast_detail_more);
        thumbView = v.findViewById(R.id.cast_thumb);
        scrollView = v.findViewById(R.id.scrollview);
        overlayView = v.findViewById(R.id.bg_overlay);

        titleView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        thumbView.setOnClickListener(this);

        moreView.setOnClickListener(this);

        overlayView.setOnClickListener(this);

        // The scroll view gets a touch listener rather than a click listener so its scrolling
        // still works; onTouch detects taps by itself.
        scrollView.setOnTouchListener(this);

        // Only onQueueChanged matters here. The provider fires it on status and queue updates and
        // on current item changes, and updateFromQueueItem filters out repeats by item id. The
        // listener is registered in onResume, not here.
        queueListener = new QueueDataProvider.QueueListener() {
            @Override
            public void onQueueChanged() { updateFromQueueItem(); }
            @Override
            public void onSizeChanged(int newPos) { }
            @Override
            public void onItemChanged(MediaQueueItem item) { }
            @Override
            public void onItemMoved(int fromPosition, int toPosition) { }
        };

        updateFromQueueItem();
    }

    /**
     * Acts only when the view holds more lines than its limit. Expanding sets maxLines to the full
     * line count and collapsing restores the limit. Past 10 lines the change is animated over 100
     * ms through the maxLines property; otherwise it is applied at once. Example: 14 detail lines
     * with limit 2 animate to 14 on expand and back to 2 on collapse.
     */
    private void applyExpansion(final TextView view, final int viewMaxLines, Boolean expand){
        if(view != null && view.getLineCount() > viewMaxLines){
            if(expand) {
                moreView.setText(getResources().getString(R.string.less));
                if(view.getLineCount() > 10){
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(view, "maxLines", view.getLineCount());
                    objectAnimator.setDuration(100);
                    objectAnimator.start();
                } else {
                    view.setMaxLines(view.getLineCount());
                }
            }
            else {
                moreView.setText(getResources().getString(R.string.more));
                if(view.getLineCount() > 10){
                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(view, "maxLines", viewMaxLines);
                    objectAnimator.setDuration(100);
                    objectAnimator.start();
                } else {
                    view.setMaxLines(viewMaxLines);
                }
            }
        }
    }

    /**
     * For a non-null view, non-empty text is shown and its line count checked in a posted
     * runnable, since getLineCount is only valid after layout; long text is collapsed to its limit
     * and expanded is reset. Null or empty text hides the view with GONE at once. Either way
     * layoutCount rises by one, so after title and detail it reaches 2 and updateMoreVisibility
     * can decide.
     */
    private void bindText(final TextView view, final int viewlineCount, String text){
        if(view != null){
            if(text != null && !text.isEmpty()){
                view.setVisibility(View.VISIBLE);

                view.setText(text);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getLineCount() > viewlineCount) {
                            CastInfoFragment.this.expanded = false;
                            view.setMaxLines(viewlineCount);
                            CastInfoFragment.this.moreView.setText(getResources().getString(R.string.more));
                        }
                        CastInfoFragment.this.layoutCount++;
                        CastInfoFragment.this.updateMoreVisibility();
                        // The overlay goes with the expanded state, so a freshly bound, collapsed
                        // text fades it out.
                        fadeOverlay(View.INVISIBLE);
                    }
                });
            }
            else{
                layoutCount++;
                view.setText(text);
                view.setVisibility(View.GONE);
                updateMoreVisibility();
            }
        }
    }

    /**
     * The first call posts a runnable to wait for measurement and caches the view's size; later
     * calls reuse it. If the measured size is still zero, the next call measures again.
     */
    private void loadImage(final String url, final ImageView view){
        if(this.imageWidth > 0 && this.imageHeight > 0){
            imageLoader.loadImageSized(url, view, this.imageWidth, this.imageHeight);
        }
        else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    CastInfoFragment.this.imageWidth = view.getMeasuredWidth();
                    CastInfoFragment.this.imageHeight = view.getMeasuredHeight();
                    imageLoader.loadImageSized(url, view,
                            CastInfoFragment.this.imageWidth,
                            CastInfoFragment.this.imageHeight);
                }
            });
        }
    }

    /**
     * Reads the provider's current item and rebinds title, detail and thumbnail only when its item
     * id differs from the last one shown.
     */
    private void updateFromQueueItem(){
        MediaQueueItem queueItem = queueProvider.getCurrentItem();

        if(queueItem == null){ return; }

        //If the metadata has not changed, don't do anything
        if(lastItemId == queueItem.getItemId()){ return; }
        else { lastItemId = queueItem.getItemId(); }

        MediaInfo info = queueItem.getMedia();
        if(info == null){ return; }

        MediaMetadata metadata = info.getMetadata();
        if(metadata == null){ return; }

        //If the layout hasn't finished rendering, we can't be sure which view to use if there is
        //small amounts of text
        layoutCount = 0;

        // Title and detail each add one to layoutCount. An exception while binding silently stops
        // the rest of this block, but the thumbnail is still loaded.
        try {
            bindText(titleView, titleMaxLines, metadata.getString(MediaMetadata.KEY_TITLE));

            JSONObject data = info.getCustomData();
            // The detail text comes from the media's custom JSON data rather than from the Cast
            // metadata.
            String detail = CastUtils.getJsonString(data, CastUtils.DataKey.KEY_DETAIL.toString());

            bindText(detailView, detailMaxLines, detail);
        }
        catch (Exception e){ }

        List<WebImage> images = metadata.getImages();
        if(images.size() > 0){
            // Only the first image is used, sized to the thumbnail view.
            loadImage(images.get(0).getUrl().toString(), thumbView);
        }
    }

    /**
     * Same fade logic as fadeScrollView, applied to the overlay.
     */
    private void fadeOverlay(int falOrFin){
        ViewPropertyAnimator viewPropertyAnimator;
        AnimatorListenerAdapter animatorListenerAdapter;

        if(falOrFin == 4) { //Fade out
            viewPropertyAnimator = overlayView.animate().alpha(0).setDuration(300);
            animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    overlayView.setVisibility(View.INVISIBLE);
                }
            };
        }
        else{ //Fade in
            overlayView.setVisibility(View.VISIBLE);
            viewPropertyAnimator = overlayView.animate().alpha(1).setDuration(300);
            animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            };
        }
        viewPropertyAnimator.setListener(animatorListenerAdapter);
    }

    /**
     * Shows the more control when either text exceeds its line limit, once layoutCount shows that
     * both have been bound. Example: a 1-line title and a 5-line detail give 5 > 2, so it becomes
     * visible.
     */
    private void updateMoreVisibility(){
        Boolean hasMore = false;

        //text may not be laid out yet so return if it hasn't
        if(layoutCount < 2){ return; }

        if(titleView.getLineCount() > 0 && titleView.getLineCount() > titleMaxLines){
            hasMore = true;
        }

        if(detailView.getLineCount() > 0 && detailView.getLineCount() > detailMaxLines){
            hasMore = true;
        }

        if(hasMore){
            moreView.setVisibility(View.VISIBLE);
        }
        else{
            moreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for onCreate, which runs after onAttach and needs it to get the shared provider.
        this.context = context;
    }

    @Override
    public void onClick(View view){
        // Only the more control expands or collapses; every other view that has this listener
        // toggles visibility.
        switch (view.getId()) {
            case R.id.cast_detail_more:
                // Both texts follow one flag, and the overlay fades in with expansion and out with
                // collapse.
                expanded = !expanded;
                applyExpansion(titleView, titleMaxLines, expanded);
                applyExpansion(detailView, detailMaxLines, expanded);
                fadeOverlay(expanded ? 0 : View.INVISIBLE);
                break;
            default:
                toggleVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutCount = 0;
        lastItemId = 0;
        expanded = false;
        touchDownX = touchDownY = 1000;

        // The provider is one instance for the whole process, so the listener must be removed when
        // this fragment pauses.
        queueProvider = QueueDataProvider.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_cast, container, false);

        // Clicks on empty space in the root toggle visibility as well.
        view.setOnClickListener(this);

        imageLoader = new ImageLoader(context,
                R.drawable.default_rectangle_dark,
                R.drawable.default_rectangle_dark);

        bindViews(view);

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Removing a listener that is not registered is ignored by the provider.
        queueProvider.removeListener(queueListener);
    }

    @Override
    public void onPause(){
        super.onPause();

        // Pairs with onResume so the listener is registered once while resumed; the provider's
        // addListener does not check for duplicates.
        queueProvider.removeListener(queueListener);
    }

    @Override
    public void onResume(){
        super.onResume();

        queueProvider.addListener(queueListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A tap counts only when it lasts under 150 ms from down to up and moves under 50 px on
        // each axis. Example: down at (100, 200), up 90 ms later at (120, 230) gives deltas 20 and
        // 30, so it toggles.
        int timeDown = 150;
        float maxDelta = 50;

        // a short tap without movement toggles the info views
        if(event.getAction() == MotionEvent.ACTION_UP){
            float deltaX = Math.abs(touchDownX - event.getX());
            float deltaY = Math.abs(touchDownY - event.getY());
            if(event.getEventTime() - event.getDownTime() < timeDown){
                if(deltaX < maxDelta && deltaY < maxDelta) {
                    toggleVisibility();
                }
            }
        }

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            touchDownX = event.getX();
            touchDownY = event.getY();
        }

        return false; //send it to be handled elsewhere
    }
}
