/*
 * Connects the balance holder's pie chart and three labels to views in the inflated item, after
 * the parent binding has set up its own fields. unbind clears these fields and then delegates to
 * the parent.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.galvivo.phonetime.R;

public class AssistantListHolderBalance_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
    private AssistantListHolderBalance target2;

    public AssistantListHolderBalance_ViewBinding(AssistantListHolderBalance target, View source) {
        super(target, source);

        this.target2 = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so a
        // layout without these views fails at bind time.
        target.balance_pie = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.balance_pie, "field 'balance_pie'", PieChart.class);
        target.balance_text_work = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.balance_text_work, "field 'balance_text_work'", TextView.class);
        target.balance_text_life = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.balance_text_life, "field 'balance_text_life'", TextView.class);
        target.balance_text_rest = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.balance_text_rest, "field 'balance_text_rest'", TextView.class);
    }

    @Override
    public void unbind() {
        final AssistantListHolderBalance target = this.target2;
        // A second unbind throws; super.unbind runs last so the parent fields are cleared after
        // this level's.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target2 = null;

        target.balance_pie = null;
        target.balance_text_work = null;
        target.balance_text_life = null;
        target.balance_text_rest = null;

        super.unbind();
    }
}
