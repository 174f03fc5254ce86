/*
 * Shows one of three header states above the timeline. bind chooses the state from the adapter's
 * showTopHeader flag and the current ActivityDispatcher entry. The tutorial button forwards taps
 * to the adapter's showTutorial.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.ui.MainActivity;

public class ListHolderEditTutorial extends RecyclerView.ViewHolder {
    private TimelineAdapter filterState;

    private RelativeLayout swipeLayout;
    private FrameLayout editLayout;

    private Button tutorialButton;

    public ListHolderEditTutorial(TimelineAdapter timelineAdapter, View itemView) {
        super(itemView);
        filterState = timelineAdapter;

        swipeLayout = (RelativeLayout) itemView.findViewById(R.id.layoutSwipe);
        editLayout = (FrameLayout) itemView.findViewById(R.id.layoutEdit);
        tutorialButton = (Button) itemView.findViewById(R.id.edit_tutorial);
        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterState.showTutorial();
            }
        });
    }

    public void bind(TimelineAdapter timelineAdapter) {
        filterState = timelineAdapter;

        // With showTopHeader set, only the swipe layout shows. Otherwise the edit layout shows
        // only when the current dispatcher entry's sourceType equals the first one's and the host
        // is MainActivity. The tutorial button stays visible until TutorialStatus reports that the
        // current tutorial has ended. In every other case all three views are hidden.
        if (!filterState.showTopHeader) {
            if (ActivityDispatcher.current != null &&
                ActivityDispatcher.current.sourceType == ActivityDispatcher.first.sourceType &&
                filterState.hostActivity instanceof MainActivity) {

                swipeLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                if (TutorialStatus.isCurrentNotEnded())
                    tutorialButton.setVisibility(View.VISIBLE);
                else
                    tutorialButton.setVisibility(View.GONE);
            } else {
                swipeLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                tutorialButton.setVisibility(View.GONE);
            }
        } else {
            swipeLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            tutorialButton.setVisibility(View.GONE);
        }
    }
}
