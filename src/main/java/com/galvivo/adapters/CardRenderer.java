package com.galvivo.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.galvivo.model.Episode;

/**
 * A session marker that draws its own timeline card: InflatedRowHolder hands it the view inflated
 * from the row's stub, the episode, the row's content layout, the host activity and the adapter.
 */
public interface CardRenderer {
    void bind(ViewGroup inflatedView, Episode episode, ViewGroup contentLayout, Activity host, TimelineAdapter adapter);
}
