/*
 * ButterKnife binding that fills HelpPopup's four view fields by id from a source view and clears
 * them on unbind. The constructor does every lookup, and unbind may run only once.
 */
package com.galvivo.ui.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class HelpPopup_ViewBinding implements Unbinder {
    private HelpPopup target;

    public HelpPopup_ViewBinding(HelpPopup target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, naming the field in its message.
        target.tvPopupTitle = Utils.findRequiredViewAsType(source, R.id.popup_title, "field 'tvPopupTitle'", TextView.class);
        target.tvPopupSubTitle = Utils.findRequiredViewAsType(source, R.id.popup_subtitle, "field 'tvPopupSubTitle'", TextView.class);
        target.tvPopupDescription = Utils.findRequiredViewAsType(source, R.id.popup_description, "field 'tvPopupDescription'", TextView.class);
        target.ivPopupImage = Utils.findRequiredViewAsType(source, R.id.popup_image, "field 'ivPopupImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        HelpPopup target = this.target;
        // A second unbind throws, because the first one clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPopupTitle = null;
        target.tvPopupSubTitle = null;
        target.tvPopupDescription = null;
        target.ivPopupImage = null;
    }
}
