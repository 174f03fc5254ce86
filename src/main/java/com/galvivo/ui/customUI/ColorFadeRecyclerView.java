/*
 * A RecyclerView that draws vertical fading edges in one fixed colour and can have its
 * programmatic scrolling switched off. While disabled, scrollToPosition, scrollBy and the
 * smooth-scroll methods do nothing, and the scroll range reads as 0. When given a TimelineAdapter,
 * it links the adapter back to itself and sets stack-from-end on its LinearLayoutManager. The
 * first time an adapter shows details, it installs a decoration that is refreshed whenever the
 * adapter reports a full change.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;

/**
 *  Color fading edge for {@link androidx.recyclerview.widget.RecyclerView},
 *  like {@link android.widget.ListView#setVerticalFadingEdgeEnabled(boolean)}.
 *
 *  This view uses {@link #solidColor} as the fading color.
 *
 */
public class ColorFadeRecyclerView extends RecyclerView {
    /**
     * Read once when the class loads, so ReportBuilder.appContext must already be set before this
     * view is first used.
     */
    private static int solidColor =
            ReportBuilder.appContext.getResources().getColor (R.color.fade_grey);
    shared.views.recycler.SwipeHelper fadeHelper;
    private boolean isScrollEnabled;
    private AdapterDataObserver adapterScrollListener;
    private OnScrollListener scrollStateListener;

    public ColorFadeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFadeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isScrollEnabled = true;
        setVerticalFadingEdgeEnabled(true);
        // Fixed size tells RecyclerView that adapter content changes don't alter the view's own
        // size, so it can skip requesting a new layout for them.
        setHasFixedSize(true);
        setPreserveFocusAfterLayout(false);
    }

    @Override
    public void scrollToPosition(int position) {
        if (isScrollEnabled) {
            super.scrollToPosition(position);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The first adapter is attached with setAdapter; later ones use swapAdapter with false,
        // which keeps the current item views instead of recycling them all.
        Adapter adapter1 = getAdapter();
        if (adapter1 == null) {
            super.setAdapter(adapter);
        } else {
            super.swapAdapter(adapter, false);
        }

        if (adapter instanceof TimelineAdapter) {
            final TimelineAdapter timelineAdapter = (TimelineAdapter) adapter;
            timelineAdapter.setRecyclerView(this);
            // The cast needs a LinearLayoutManager set before the adapter. Stack from end applies
            // only when the adapter both shows headers and is reversed.
            boolean stackFromEnd = timelineAdapter.showHeaders && timelineAdapter.isReversed;
            ((LinearLayoutManager) getLayoutManager()).setStackFromEnd(stackFromEnd);
            // The decoration and observer are installed at most once per view: once
            // adapterScrollListener is set, later adapters with details get neither. The observer
            // reacts only to onChanged, so item-range notifications don't reach the callback.
            if (timelineAdapter.showDetails && adapterScrollListener == null) {
                final d.h.a.c_2 callback = new d.h.a.c_2(timelineAdapter);

                addItemDecoration(callback);
                adapterScrollListener = new AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        callback.i();
                    }
                };

                timelineAdapter.registerAdapterDataObserver(adapterScrollListener);
                fadeHelper = new shared.views.recycler.SwipeHelper(this, callback);
            }
        }
    }

    @Override
    public void setLayoutManager(LayoutManager listener) {
        super.setLayoutManager(listener);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        if (isScrollEnabled) {
            // Goes through the three-argument override below, which checks the flag again.
            smoothScrollBy(dx, dy, null);
        }
    }

    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        if (isScrollEnabled) {
            super.smoothScrollBy(dx, dy, null);
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (isScrollEnabled) {
            super.smoothScrollToPosition(position);
        }
    }

    @Override
    public void stopScroll() {
        try {
            // A NullPointerException from RecyclerView's stopScroll is printed and swallowed
            // rather than passed to the caller.
            super.stopScroll();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Absolute scrolling is ignored whether or not scrolling is enabled.
     */
    @Override
    public void scrollTo(int x, int y) {// Don't scroll
    }

    public void disableScrolling() {
        isScrollEnabled = false;
    }

    public void enableScrolling() {
        isScrollEnabled = true;
    }

    /**
     * @return the first visible position of the list
     */
    public int findFirstVisiblePosition() {
        // Needs a LinearLayoutManager, as does findLastVisiblePosition; -1 (NO_POSITION) means no
        // item is visible.
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * @return the last visible position of the list
     */
    public int findLastVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }

    public shared.views.recycler.SwipeHelper getFadeHelper() {
        return fadeHelper;
    }

    /**
     * Scroll to the last item of the list
     */
    public void scrollToLastItem() {
        // Needs an adapter to be set; the call goes through the overridden scrollToPosition, which
        // checks the flag again.
        if (isScrollEnabled) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        if (isScrollEnabled) {
            return super.computeVerticalScrollRange();
        } else {
            return 0;
        }
    }

    /**
     * Scroll to a given position with an offset
     *
     * @param firstVisiblePosition what position we want at the top of the screen
     * @param offset               within the view, where to place the position
     */
    public void scrollToPositionWithOffset(int firstVisiblePosition, int offset) {
        if (isScrollEnabled) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(firstVisiblePosition, offset);
        }
    }

    public void setScrollStateListener(OnScrollListener scrollListener) {
        this.scrollStateListener = scrollListener;
    }

    /**
     * The fading edges are drawn in this colour; a non-zero solid colour lets View draw the fade
     * more cheaply.
     */
    @Override
    public int getSolidColor() {
        return solidColor;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Scroll state changes are handed to the single listener set through
        // setScrollStateListener; null means no one is told.
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (isScrollEnabled) {
            super.scrollBy(x, y);
        }
    }


}
