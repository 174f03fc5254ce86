/*
 * Fragment that only inflates the empty layout, without attaching it to the container itself, and
 * prefixes its class name in toString.
 */
package com.galvivo.ui.customUI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvivo.phonetime.R;

public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.empty, container, false);
    }

    @Override
    public String toString() {
        // Adds the class name in front of the inherited description.
        return "EmptyFragment " + super.toString();
    }
}
