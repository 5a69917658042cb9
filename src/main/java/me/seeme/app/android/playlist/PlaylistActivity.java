/*
 * Shows one playlist, chosen by the "pl_hash" intent extra, as a header (channel logo and name,
 * thumbnail, title, description, clip count, date) above a grid of its clips. onCreate sets up the
 * views with initViews. It then either fetches the playlist JSON through loadPlaylist or, on a
 * recreated non-smartphone screen, restores the Playlist that onSaveInstanceState wrapped. Both
 * paths end in bindPlaylist, which fills the views and gives the clip list to PlaylistAdapter.
 * Failures go through showMessage, which swaps the content for a retry panel whose button reruns
 * loadPlaylist. The request is tagged with cacheKey, and onDestroy cancels it by that tag.
 */
package me.seeme.app.android.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.channel.ChannelDetailActivity;
import me.seeme.app.android.controller.AppLogger;
import me.seeme.app.android.controller.AppUtils;
import me.seeme.app.android.custom.CardImageView;
import me.seeme.app.android.custom.CastBaseActivity;
import me.seeme.app.android.network.ApiClient;
import me.seeme.app.android.network.ApiConfig;
import me.seeme.app.android.network.AnalyticsTracker;
import me.seeme.app.android.network.ImageLoader;
import me.seeme.app.android.network.RemoteConfigLoader;
import me.seeme.app.android.playlist.adapter.PlaylistAdapter;
import me.seeme.app.android.player.PlayerActivity;
import me.seeme.app.android.player.pojo.Clip;
import me.seeme.app.android.player.pojo.Playlist;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistActivity extends CastBaseActivity {

  Context context;
  ImageLoader imageLoader;
  ApiClient apiClient;


  View channelView;
  ImageView channelLogo;
  TextView channelName;
  CardImageView thumbnail;
  TextView titleText;
  TextView descriptionText;
  View dateView;
  TextView dateText;
  TextView clipCountText;
  FloatingActionButton playAllButton;

  LinearLayout noServerView;
  Button retryButton;
  TextView connectText;
  ProgressBar progressBar;
  RelativeLayout rootContent;

  RecyclerView recyclerView;
  PlaylistAdapter adapter;
  GridLayoutManager layoutManager;

  /**
   * Serves both as the cache key passed to getJson and as the tag onDestroy cancels, so the two
   * must stay the same string.
   */
  String cacheKey = "json_obj_playlist";

  /**
   * Bundle key for the saved playlist; it is written only on non-smartphones and read in onCreate
   * only under that same condition.
   */
  final String instanceContentKey = "instanceContent";

  /**
   * Starts as an empty Playlist and is replaced by the parsed or restored playlist before
   * bindPlaylist reads it.
   */
  Playlist playlist = new Playlist();
  List<Clip> clips = new ArrayList<>();
  int columnCount = 1;

  /**
   * An empty title means none is known yet; initViews skips updateTitle in that case and leaves
   * the toolbar's default title.
   */
  String title = "";
  String playlistHash = "";

  /**
   * Looks up every view that showMessage and bindPlaylist later use, so both branches of onCreate
   * call it before either of those. It also wires the retry and play-all buttons and sets up the
   * grid.
   */
  private void initViews() {
    // toolbar :
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    if (!title.equals("")) {
      updateTitle();
    }
    //res
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    channelView = findViewById(R.id.viewChannel);
    channelLogo = (ImageView) findViewById(R.id.imvLogoChannel);
    channelName = (TextView) findViewById(R.id.tvChannel);
    titleText = (TextView) findViewById(R.id.tvPlaylistTitle);
    descriptionText = (TextView) findViewById(R.id.tvPlaylistDescription);
    thumbnail = (CardImageView) findViewById(R.id.imvThumbnail);
    dateView = findViewById(R.id.viewDate);
    dateText = (TextView) findViewById(R.id.tvDate);
    clipCountText = (TextView) findViewById(R.id.tvClipCount);
    playAllButton = (FloatingActionButton) findViewById(R.id.fabPlayAll);
    noServerView = (LinearLayout) findViewById(R.id.viewNoServer);
    connectText = (TextView) findViewById(R.id.tvConnect);
    retryButton = (Button) findViewById(R.id.btnRetry);
    progressBar = (ProgressBar) findViewById(R.id.progress);
    rootContent = (RelativeLayout) findViewById(R.id.rootContent);
    // Retry re-enters loadPlaylist, which again checks the network and config before requesting.
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadPlaylist();
      }
    });
    playAllButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing while playlistHash is empty, which is the case when onCreate found no
        // "pl_hash" extra.
        if (!playlistHash.equals("")) {
          final Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
          intent.putExtra("pl_hash", playlistHash);
          startActivity(intent);
          finish();
        }
      }
    });
    // config :
    columnCount = getResources().getInteger(R.integer.column_hot);
    layoutManager = new GridLayoutManager(context, columnCount);
    recyclerView.setLayoutManager(layoutManager);
  }

  /**
   * Hides the spinner and content and shows the error panel with msg; bindPlaylist does the
   * reverse.
   */
  private void showMessage(CharSequence msg) {
    progressBar.setVisibility(View.GONE);
    connectText.setText(msg);
    noServerView.setVisibility(View.VISIBLE);
    rootContent.setVisibility(View.GONE);
  }

  private void loadImage(final String url, final ImageView imageView) {
    // Posting defers the work until after layout, so the measured width and height passed to the
    // loader reflect the laid-out view rather than 0 before measurement.
    imageView.post(new Runnable() {
      @Override
      public void run() {
        final int w = imageView.getMeasuredWidth();
        final int h = imageView.getMeasuredHeight();
        imageLoader.loadImageSized(url, imageView, w, h);
        imageView.setVisibility(View.VISIBLE);
      }
    });
  }

  private void updateTitle() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(title);
    }
  }

  /**
   * Reads the channel, its logo and the thumbnail through chained getters without null checks, so
   * it expects a fully populated Playlist.
   */
  private void bindPlaylist() {
    progressBar.setVisibility(View.GONE);
    noServerView.setVisibility(View.GONE);
    rootContent.setVisibility(View.VISIBLE);

    title = playlist.getTitle();
    updateTitle();
    titleText.setText(title);
    descriptionText.setText(playlist.getDescription());

    // The logo is requested as a 32dp square converted to pixels by AppUtils.dpToPx.
    final int logoh = AppUtils.dpToPx(context, 32.0f);
    imageLoader.loadChannelImage(playlist.getChannel().getLogo().getSmall().getUrl(), channelLogo, logoh, logoh, 1.5f);
    channelName.setText(playlist.getChannel().getTitle());
    channelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Intent intent = new Intent(getApplicationContext(), ChannelDetailActivity.class);
        intent.putExtra("channelSlug", playlist.getChannel().getSlug());
        startActivity(intent);
        finish();
      }
    });

    loadImage(playlist.getThumbnail().getSmall().getUrl(), thumbnail);

    final int clipCount = playlist.getClips_count();
    // The plural string is used only when clipCount > 1, so 0 and 1 both use count_clip; for 5
    // clips count_clips is formatted with 5. Newlines in the result are then replaced with spaces.
    final String cmbClips = String.format(context.getString((clipCount > 1) ? R.string.count_clips : R.string.count_clip), clipCount);
    clipCountText.setText(cmbClips.replace("\n", " "));
    dateText.setText(AppUtils.getRelativeTime(playlist.getCreated_at()));

    // The adapter is created only when the playlist has a clip list; otherwise the grid keeps no
    // adapter.
    clips = playlist.getClips();
    if (clips != null) {
      adapter = new PlaylistAdapter(context, clips);
      recyclerView.setAdapter(adapter);
    }
  }

  /**
   * No network shows no_connect. If the playlist URL is not known yet, remote config is fetched
   * and this method runs again, relying on the config to set ApiConfig.playlists. Otherwise the
   * playlist is requested.
   */
  private void loadPlaylist() {
    if (apiClient.isNetworkAvailable()) {
      if (ApiConfig.playlists != null) {

        // The URL is ApiConfig.playlists plus "/" plus the hash; for example, hash "abc" gives
        // ApiConfig.playlists + "/abc".
        apiClient.getJson(String.format(ApiConfig.playlists + "/%s", playlistHash), cacheKey, new ApiClient.JsonCallback() {
          @Override
          public void onStart() {

          }

          @Override
          public void onError(String msg) {
            // Any request error shows no_server, and the retry button on that panel runs
            // loadPlaylist again.
            showMessage(getResources().getString(R.string.no_server));
          }

          @Override
          public void onSuccess(JSONObject data) {

            AppLogger.info("API_PLAYLIST api " +  String.format(ApiConfig.playlists + "/%s", playlistHash));
            AppLogger.info("API_PLAYLIST onSuccess " + data);
            try {
              // The playlist is under "data". If that key is missing, a JSONException is thrown
              // and caught below, which shows the no_server message.
              JSONObject jsData = data.getJSONObject("data");
              Gson gson = new Gson();
              // The JSON text is passed through AppUtils.sanitize before Gson maps it to Playlist;
              // the result replaces the field and is shown at once.
              playlist = gson.fromJson(AppUtils.sanitize(jsData.toString()), Playlist.class);
              bindPlaylist();

            } catch (JSONException e) {
              e.printStackTrace();
              showMessage(getResources().getString(R.string.no_server));
            }
          }
        });
      } else {
        // If the config fetch succeeds, loadPlaylist runs again and, with ApiConfig.playlists set,
        // makes the request; a failed fetch shows no_server.
        RemoteConfigLoader.fetchRemoteConfig(context, new ApiClient.StringCallback() {
          @Override
          public void onSuccess(String string) {
            loadPlaylist();
          }

          @Override
          public void onFail(String msg) {
            showMessage(getResources().getString(R.string.no_server));
          }
        });
      }
    } else {
      showMessage(getResources().getString(R.string.no_connect));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_playlist);
    context = this;
    apiClient = new ApiClient(context);
    imageLoader = new ImageLoader(context);
    // Without a "pl_hash" extra nothing is loaded or tracked.
    if (getIntent().hasExtra("pl_hash")) {
      playlistHash = getIntent().getStringExtra("pl_hash");
      AnalyticsTracker tracker = new AnalyticsTracker(getApplication());
      // For example, hash "abc" is tracked as screen "Playlist-abc".
      tracker.trackScreen(String.format("Playlist-%s", playlistHash));
      initViews();
      // Smartphones always reload, because onSaveInstanceState saves nothing for them. Other
      // devices reuse the saved playlist after recreation instead of sending a new request.
      if (savedInstanceState == null || AppUtils.isSmartPhone(context)) {
        loadPlaylist();
      } else {
        playlist = org.parceler.Parcels.unwrap(savedInstanceState.getParcelable(instanceContentKey));
        bindPlaylist();
      }
    } else {
      // the message views are only looked up in initViews
      initViews();
      showMessage(getResources().getString(R.string.no_content));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels any request still running under the cacheKey tag when the screen goes away.
    apiClient.cancelRequest(cacheKey);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();
    // The up arrow closes this screen; the item is still passed to super.
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saves only on non-smartphones, matching the restore condition in onCreate.
    if (!AppUtils.isSmartPhone(context)) {
      outState.putParcelable(instanceContentKey, org.parceler.Parcels.wrap(playlist));
    }
    super.onSaveInstanceState(outState);
  }

}
