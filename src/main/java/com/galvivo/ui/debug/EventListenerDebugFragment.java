/*
 * Debug fragment that exercises PlaceTracker change events: each button click sends the next place
 * id to the tracker, and a listener writes the old and new ids into a text view. The tracker is
 * created in onCreate, while the listener and the starting place 0 are set each time the view is
 * created.
 */
package com.galvivo.ui.debug;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galvivo.phonetime.R;
import com.galvivo.state.PlaceTracker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EventListenerDebugFragment extends Fragment {

    @BindView(R.id.el_create_event_button) Button createEventButton;
    @BindView(R.id.el_text_view) TextView   textView;

    private Unbinder        unbinder;
    private PlaceTracker    placeTracker;
    /**
     * First id the button sends; it grows by one per click, so clicks send 4, 5, 6 and so on.
     */
    private long            nextPlaceId = 4L;

    @OnClick
    public void createEvent() {
        placeTracker.updatePlace(nextPlaceId);
        nextPlaceId += 1L;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placeTracker = new PlaceTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.debug_eventlistener, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        placeTracker.addListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if ("place".equals(event.getPropertyName())) {
                    // The casts unbox Long values; placeRevised holds the event's old value and
                    // placeOriginal its new one, so the text reads old first, then new.
                    long placeRevised = (long) event.getOldValue();
                    long placeOriginal = (long) event.getNewValue();
                    textView.setText("went from " + placeRevised + " to " + placeOriginal);
                }
            }
        });

        // Starting from place 0
        placeTracker.setPlaceId(0L);

        return rootView;
    }

    @Override public void onDestroyView() {
        // The null check covers the case where no view was bound; unbinding detaches the button
        // listener and clears textView.
        if ( unbinder!=null ) unbinder.unbind();
        super.onDestroyView();
    }

}
