/*
 * Receives the Place chosen by a picker, plus a novel flag.
 */
package com.galvivo.adapters;

import com.galvivo.model.Place;

public interface PickerCallback {
    
    void onSelected(Place place, boolean novel);
}
