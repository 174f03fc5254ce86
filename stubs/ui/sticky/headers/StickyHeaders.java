// Stand-in for a sticky-headers helper's adapter interface (library not served): an adapter that groups its rows
// under headers. d.h.a.c_2 draws the headers from it.
package ui.sticky.headers;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaders {
    /** The header the row at position belongs to; rows with equal ids share one header, -1 means none. */
    long getHeaderId(int position);

    RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);

    void bindHeaderHolder(RecyclerView.ViewHolder holder, int position);
}
