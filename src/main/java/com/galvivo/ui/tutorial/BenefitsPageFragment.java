/*
 * Inflates the benefits tutorial page and shows exactly one of its two panels: the benefits panel
 * on the tutorial's final step, the features panel otherwise.
 */
package com.galvivo.ui.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;

public class BenefitsPageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_2, container, false);

        RelativeLayout panelBenefits = (RelativeLayout)view.findViewById(R.id.layoutBenefits);
        RelativeLayout panelFeatures = (RelativeLayout)view.findViewById(R.id.layoutFeatures);
        // The step is read only here, when the view is created, so a later change of
        // TutorialStatus shows only once the view is rebuilt.
        if(TutorialStatus.isFinalStep()) {
            panelBenefits.setVisibility(View.VISIBLE);
            panelFeatures.setVisibility(View.GONE);
        } else {
            panelBenefits.setVisibility(View.GONE);
            panelFeatures.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
