/*
 * Drag listener for the owner's expandable list that expands the group under the pointer when a
 * drag enters, hands drops to the owner's handleActivityDrop, and auto-scrolls while the drag
 * moves near the list's edges. Intermediate results go into the owner's one-element holder arrays,
 * so the owner can later read the last flat position, packed position and group index.
 */
package com.galvivo.ui;

import android.view.DragEvent;
import android.view.View;
import android.widget.ExpandableListView;

class ExpandableListDragListener implements View.OnDragListener {

    final MyActivitiesFragment owner;
    ExpandableListDragListener(MyActivitiesFragment owner0) {
        owner = owner0;
    }

    @Override
    public boolean onDrag(final View v, final DragEvent event) {
        final int action = event.getAction();
        if(action==DragEvent.ACTION_DRAG_ENTERED) {
            owner.positionHolder[0] = owner.expandableList.pointToPosition((int) event.getX(), (int) event.getY());
            owner.idHolder[0] = owner.expandableList.getExpandableListPosition(owner.positionHolder[0]);
            owner.sizeHolder[0] = ExpandableListView.getPackedPositionGroup(owner.idHolder[0]);
            // A point outside any group or child row, including header rows, yields group -1, so
            // nothing is expanded.
            if(owner.sizeHolder[0] >= 0) {
                owner.expandableList.expandGroupWithAnimation(owner.sizeHolder[0]);
            }
            return true;
        }
        if(action==DragEvent.ACTION_DRAG_ENDED) {
            return false;
        }
        if(action==DragEvent.ACTION_DROP){
            return owner.handleActivityDrop(v, event);
        }
        if(action==DragEvent.ACTION_DRAG_LOCATION){
            int firstPosition = owner.expandableList.getFirstVisiblePosition();
            int lastPosition = owner.expandableList.getLastVisiblePosition();
            // Scroll when the drag nears the top or bottom of the visible list area
            double fract = event.getY() / (ActivityIconLoader.getContentHeight(owner.getActivity()) -
                    ActivityIconLoader.getStatusBarHeight(owner.getActivity()) - ActivityIconLoader.cachedNavBarHeight);
            // The bands are checked nearest edge first: with an available height of 1000 px, y =
            // 50 gives 0.05 and scrolls two rows above the first visible one, while y = 150 gives
            // 0.15 and scrolls one row.
            if(fract<0.1){
                owner.expandableList.smoothScrollToPosition(firstPosition-2);
            }
            else if(fract<0.2){
                owner.expandableList.smoothScrollToPosition(firstPosition-1);
            }
            else if(fract>0.9){
                owner.expandableList.smoothScrollToPosition(lastPosition+2);
            }
            else if(fract>0.8){
                owner.expandableList.smoothScrollToPosition(lastPosition+1);
            }
        }
        return true;
    }

}
