/*
 * Lists places in an animated expandable list, with a text filter and a menu item that opens
 * PlaceActivity. onCreateView inflates the layout, logs a navigation event, connects the list to a
 * PlacesExpandableAdapter with a footer, and attaches a text watcher that filters the adapter
 * after a short delay. The filtered flag links the watcher and onResume: onResume builds a new
 * adapter and, when a filter was applied, applies the current field text to it again.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galvivo.adapters.PlacesExpandableAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.AnimatedExpandableListView;

import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;

public class MyPlacesFragment extends Fragment {

    public MyPlacesFragment()
    {
        filtered = false;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Without this the fragment's onCreateOptionsMenu is not called, and the add-place item
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        getActivity().getMenuInflater().inflate(R.menu.menu_myplaces, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_my_places, viewgroup, false);
        AppComponents.analytics.logEvent("APP_NAV", "myplaces_activity");
        filterInput = (EditText)view.findViewById(R.id.editText_filter_places);
        footerView = View.inflate(ReportBuilder.appContext, R.layout.main_myactivities_footer, null);
        listView = (AnimatedExpandableListView)view.findViewById(R.id.list_view_my_places);
        adapter = new PlacesExpandableAdapter(getContext(), getActivity(), listView);
        listView.setAdapter(adapter);
        listView.addFooterView(footerView);
        filterInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable)
            {
                final String text = editable.toString();
                // Cancelling the pending timer on each edit means only the last text within the
                // 100 ms window is filtered. For example, typing "park" quickly filters once, with
                // "park".
                if(timer != null)
                    timer.cancel();
                // Filter after a short delay once at least 3 characters are typed
                if(text.length() >= 3)
                    timer = new CountDownTimer(100L, 100L) {

                        @Override
                        public void onFinish()
                        {
                            // The text is captured per edit, and the flag is set so onResume knows
                            // to apply the filter again.
                            adapter.getFilter().filter(text);
                            filtered = true;
                        }

                        @Override
                        public void onTick(long l)
                        {
                        }
                    }.start();
                else
                if(text.isEmpty())
                {
                    // Texts of one or two characters do nothing and leave the last filter in
                    // place. Only a fully cleared field resets the filter and the flag.
                    adapter.getFilter().filter("");
                    filtered = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            // The timer lives in the anonymous watcher, so each created view has its own pending
            // timer.
            CountDownTimer timer = null;
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        if(menuitem.getItemId() == R.id.menuAddPlace)
        {
            Intent intent = new Intent(getActivity(), PlaceActivity.class);
            intent.putExtra("placeId", 0);
            startActivity(intent);
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A new adapter is built on each resume. Because it has not seen the earlier filter call,
        // the typed filter is applied again when one was active.
        adapter = new PlacesExpandableAdapter(ReportBuilder.appContext, getActivity(), listView);
        listView.setAdapter(adapter);
        if(filtered)
            adapter.getFilter().filter(filterInput.getText().toString());
    }

    @Override
    public String toString()
    {
        return StringUtil.newBuilder("MyPlacesFragment ").append(super.toString()).toString();
    }

    private PlacesExpandableAdapter adapter;
    private EditText filterInput;
    /**
     * True after a delayed filter has run. False at construction and after the field is cleared.
     */
    private boolean filtered;
    private View footerView;
    private AnimatedExpandableListView listView;
}
