/*
 * Hosts the cast queue list. onCreateView inflates the layout, finds the RecyclerView, and
 * initList gives it a linear layout manager, a QueueAdapter and a QueueListener. The listener is
 * added to the shared QueueDataProvider in onResume and removed in onPause, so queue updates
 * refresh the list only while the fragment is resumed. An outside scroll listener can be supplied
 * either before or after the view exists; it is attached whenever the RecyclerView is present.
 */
package me.seeme.app.android.chromecast.expanded.queue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.cast.MediaQueueItem;

import me.seeme.app.android.R;
import me.seeme.app.android.controller.AppLogger;

public class QueueFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.OnScrollListener scrollListener;
    private QueueDataProvider queueProvider;
    private QueueDataProvider.QueueListener queueListener;
    /**
     * Last queue size reported through onSizeChanged; only written, starting at 0 in onCreate.
     */
    private int currentPosition;
    private Context context;

    public QueueFragment() {
    }

    /**
     * Does nothing until onCreateView has set recyclerView, so a listener given earlier is
     * attached later by initList.
     */
    private void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (recyclerView != null) {
            if (scrollListener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    private void removeScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (recyclerView != null) {
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Needs context from onAttach and recyclerView from onCreateView, so it runs only from
     * onCreateView.
     */
    void initList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new QueueAdapter(context);
        recyclerView.setAdapter(adapter);

        // keeps the list in sync with the cast queue
        queueListener = new QueueDataProvider.QueueListener() {

            @Override
            public void onSizeChanged(int arg) {
                if (arg!=currentPosition) {
                    currentPosition = arg;
                }
            }

            @Override
            public void onQueueChanged() {
                if (null != adapter) {
                    // Any structural queue change rebinds the whole list. Stable ids let
                    // RecyclerView keep matching rows to items during the rebind.
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onItemMoved(int from, int to) {
                try {
                    if (null != adapter) {
                        // Both indexes are checked against the current size. For example, with
                        // size 3 a move from 2 to 3 notifies nothing. Exceptions from the adapter
                        // are swallowed, and the scroll below runs in every case.
                        if (from < queueProvider.getSize() && to < queueProvider.getSize()) {
                            if (from != to) {
                                // When from equals to, only one row is refreshed.
                                adapter.notifyItemChanged(from);
                            }
                            adapter.notifyItemChanged(to);
                        }
                    }
                } catch (Exception e) {

                }

                if (null != recyclerView) {
                     recyclerView.scrollToPosition(to);
                }
            }

            @Override
            public void onItemChanged(MediaQueueItem arg) {
            }
        };

       addScrollListener(scrollListener);

    }

    /**
     * A null argument is ignored and keeps the current listener. A different listener first has
     * the old one detached, so at most one supplied listener stays on the list.
     */
    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (scrollListener != null) {
            if (scrollListener != this.scrollListener) {
                removeScrollListener(this.scrollListener);
            }
            this.scrollListener = scrollListener;
            addScrollListener(this.scrollListener);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context= context;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        currentPosition = 0;

        // A failure is only logged and queueProvider stays null. The try blocks in onPause and
        // onResume absorb the resulting exceptions.
        try {
            // A failure is only logged and leaves queueProvider null.
            queueProvider = QueueDataProvider.getInstance(context);
        }catch(Exception e){
            AppLogger.error("mCastContext Exception " + e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater in, ViewGroup parent, Bundle b) {

        View view = in.inflate(R.layout.fragment_queue, parent, false);
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);
        initList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener again even though onPause already did, covering the case where
        // onPause did not complete the removal.
        queueProvider.removeListener(queueListener);
        removeScrollListener(scrollListener);
    }

    @Override
    public void onPause(){
        try {
            queueProvider.removeListener(queueListener);
        }catch(Exception e){
            AppLogger.error("#--#QueueFragmentException " + e.toString());
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            queueProvider.addListener(queueListener);
        }catch(Exception e){
            AppLogger.error("#--#QueueFragmentException " + e.toString());
        }

    }

}
