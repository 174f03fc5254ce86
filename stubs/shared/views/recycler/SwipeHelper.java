// Stand-in for the list helper that StatsDetailsActivity gets from ColorFadeRecyclerView.getFadeHelper() (not in
// the sources or any served library): a RecyclerView touch listener that reports a tap on a sticky header drawn by
// d.h.a.c_2 to its listener (b_2), with the header's view, adapter position and header id.
package shared.views.recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import d.h.a.c_2;

public class SwipeHelper implements RecyclerView.OnItemTouchListener {
    public interface b_2 {
        /** A tap on the header drawn for the row at position, whose header id is headerId. */
        void a(View header, int position, long headerId);
    }

    private final RecyclerView recyclerView;
    private final c_2 headers;
    private final GestureDetector gestures;
    private b_2 listener;

    public SwipeHelper(RecyclerView recyclerView, c_2 headers) {
        this.recyclerView = recyclerView;
        this.headers = headers;
        gestures = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return tap(e);
            }
        });
    }

    public void setListener(b_2 listener) {
        this.listener = listener;
    }

    private boolean tap(MotionEvent e) {
        int position = headers.headerPositionAt((int) e.getX(), (int) e.getY());
        if (position < 0 || listener == null) return false;
        recyclerView.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        listener.a(headers.header(recyclerView, position), position, headers.headerId(position));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return gestures.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
