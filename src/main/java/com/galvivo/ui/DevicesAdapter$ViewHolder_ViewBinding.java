/*
 * ButterKnife binding for DevicesAdapter.ViewHolder. The constructor fills the icon, the two text
 * lines and the delete button from a row view. unbind() clears them and throws if called a second
 * time.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class DevicesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DevicesAdapter.ViewHolder target;

    /**
     * Each lookup throws if the row layout lacks the id or the view is of another type.
     */
    public DevicesAdapter$ViewHolder_ViewBinding(DevicesAdapter.ViewHolder target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'icon'", ImageView.class);
        target.firstLine = Utils.findRequiredViewAsType(source, R.id.firstLine, "field 'firstLine'", TextView.class);
        target.secondLine = Utils.findRequiredViewAsType(source, R.id.secondLine, "field 'secondLine'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.device_delete, "field 'delete'", ImageView.class);
    }

    @Override
    public void unbind() {
        DevicesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so repeated unbinding is detected by the null check above.
        this.target = null;

        target.icon = null;
        target.firstLine = null;
        target.secondLine = null;
        target.delete = null;
    }
}
