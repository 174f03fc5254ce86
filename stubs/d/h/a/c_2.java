// Stand-in for an obfuscated sticky-headers library's header decoration (d.h.a.c_2; library not served): draws a
// header above the first row of each header id of a StickyHeaders adapter, and keeps the current one pinned to
// the top. i() forgets the cached headers when the adapter's data changes.
package d.h.a;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import ui.sticky.headers.StickyHeaders;

public class c_2 extends RecyclerView.ItemDecoration {
    private final StickyHeaders adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();
    /** Where each header was drawn in the last frame, by adapter position. */
    private final Map<Integer, Rect> drawnHeaders = new HashMap<>();

    public c_2(StickyHeaders adapter) {
        this.adapter = adapter;
    }

    public void i() {
        headers.clear();
    }

    public long headerId(int position) {
        return adapter.getHeaderId(position);
    }

    /** The adapter position whose header was drawn at (x, y) in the last frame, or -1. */
    public int headerPositionAt(int x, int y) {
        for (Map.Entry<Integer, Rect> e : drawnHeaders.entrySet()) {
            if (e.getValue().contains(x, y)) return e.getKey();
        }
        return -1;
    }

    /** The header view for the row at position, created, bound and measured for parent's width. */
    public View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.createHeaderHolder(parent);
            adapter.bindHeaderHolder(holder, position);
            View view = holder.itemView;
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(width, height);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    private boolean startsGroup(int position) {
        long id = adapter.getHeaderId(position);
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position != RecyclerView.NO_POSITION && startsGroup(position) ? header(parent, position).getHeight() : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawnHeaders.clear();
        int pinnedBottom = Integer.MIN_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) continue;
            boolean first = i == 0;
            if (!first && !startsGroup(position)) continue;
            View header = header(parent, position);
            int top = child.getTop() - header.getHeight();
            if (first) {
                // The topmost row's header is pinned, and pushed up by the next group's header.
                top = Math.max(parent.getPaddingTop(), top);
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)
                            && adapter.getHeaderId(nextPosition) != adapter.getHeaderId(position)) {
                        top = Math.min(top, next.getTop() - header(parent, nextPosition).getHeight() - header.getHeight());
                        break;
                    }
                }
                pinnedBottom = top + header.getHeight();
            } else if (top < pinnedBottom) {
                continue;
            }
            int left = parent.getPaddingLeft();
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            drawnHeaders.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }
}
