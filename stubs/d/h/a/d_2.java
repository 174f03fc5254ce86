// Stand-in for an obfuscated sticky-headers library's header touch listener (d.h.a.d_2; library not served): the
// same helper as shared.views.recycler.SwipeHelper, under the name ColorFadeRecyclerView and CurrentFragment use.
// b_2 is its header-click listener; h sets it (CurrentFragment's name for SwipeHelper.setListener).
package d.h.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import shared.views.recycler.SwipeHelper;

public class d_2 extends SwipeHelper {
    public interface b_2 {
        /** A tap on the header drawn for the row at position, whose header id is headerId. */
        void a(View header, int position, long headerId);
    }

    public d_2(RecyclerView recyclerView, c_2 headers) {
        super(recyclerView, headers);
    }

    public void h(b_2 listener) {
        setListener(listener);
    }
}
