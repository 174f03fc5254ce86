/*
 * Connects the computer stats holder's app rows, total time texts, period text and details layout
 * to views in the inflated item. The constructor assigns every field after the parent binding, and
 * unbind clears the same fields before delegating to the parent.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.phonetime.R;

public class AssistantListHolderComputerStats_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {

    private AssistantListHolderComputerStats target4;

    public AssistantListHolderComputerStats_ViewBinding(AssistantListHolderComputerStats target, View source) {
        super(target, source);

        this.target4 = target;

        // Row containers are fetched as plain Views because only their visibility is changed;
        // icons and texts are fetched with their concrete types.
        target.mostPopularAppLayout = butterknife.internal.Utils.findRequiredView(source, R.id.phone_stats_most_popular_app_layout, "field 'mostPopularAppLayout'");
        target.mostPopularAppRowIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone_stats_most_popular_app_row_icon, "field 'mostPopularAppRowIcon'", ImageView.class);
        target.mostPopularAppRowTextLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone_stats_most_popular_app_row_text_left, "field 'mostPopularAppRowTextLeft'", TextView.class);
        target.mostPopularAppRowTextRight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone_stats_most_popular_app_row_text_right, "field 'mostPopularAppRowTextRight'", TextView.class);

        target.secondPopularAppRowIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone_stats_second_popular_app_row_icon, "field 'secondPopularAppRowIcon'", ImageView.class);
        target.secondPopularAppRowTextLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone_stats_second_popular_app_row_text_left, "field 'secondPopularAppRowTextLeft'", TextView.class);
        target.secondPopularAppRowTextRight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone_stats_second_popular_app_row_text_right, "field 'secondPopularAppRowTextRight'", TextView.class);
        target.secondPopularAppLayout = butterknife.internal.Utils.findRequiredView(source, R.id.phone_stats_second_popular_app_layout, "field 'secondPopularAppLayout'");

        target.totalTimeRowTextLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone_stats_total_time_row_text_left, "field 'totalTimeRowTextLeft'", TextView.class);
        target.totalTimeRowTextRight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone_stats_total_time_row_text_right, "field 'totalTimeRowTextRight'", TextView.class);

        target.periodText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.phone_stats_period_text, "field 'periodText'", TextView.class);
        // The details layout is the view the holder passes to updateCountdown.
        target.detailsLayout = butterknife.internal.Utils.findRequiredView(source, R.id.assistant_phone_stats_details_layout, "field 'detailsLayout'");
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the stored target is cleared on the first call.
        final AssistantListHolderComputerStats target = this.target4;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target4 = null;

        // Each field set in the constructor is nulled here, so a field added to one list has to be
        // added to the other too.
        target.mostPopularAppLayout = null;
        target.mostPopularAppRowIcon = null;
        target.mostPopularAppRowTextLeft = null;
        target.mostPopularAppRowTextRight = null;

        target.secondPopularAppRowIcon = null;
        target.secondPopularAppRowTextLeft = null;
        target.secondPopularAppRowTextRight = null;
        target.secondPopularAppLayout = null;

        target.totalTimeRowTextLeft = null;
        target.totalTimeRowTextRight = null;

        target.periodText = null;
        target.detailsLayout = null;

        // The parent clears its own fields last, after this level has released its views.
        super.unbind();
    }
}
