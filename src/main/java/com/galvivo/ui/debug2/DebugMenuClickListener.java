/*
 * Handles clicks on the debug menu button. The listener closes the floating menu first, then runs
 * three groups of calls, each guarded by AppConstants.debugBuild. They compute HistoryMaps
 * percentages for the current activity and several match codes, write a test line to the room
 * detail log, and refresh the assistant for item type 11.
 */
package com.galvivo.ui.debug2;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.config.AppConstants;
import com.galvivo.logging.LogRegistry;

class DebugMenuClickListener implements View.OnClickListener {
    final FloatingActionMenu menu;
    final AssistantManager target;
    final DebugMenuInstaller owner;

    DebugMenuClickListener(DebugMenuInstaller owner, FloatingActionMenu menu, AssistantManager target) {
        this.owner = owner;
        this.menu = menu;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        this.menu.close(false);
        if (AppConstants.debugBuild) {
            // The returned percentages are not used.
            HistoryMaps.percentOn(ActivityDispatcher.current);
            HistoryMaps.percentOnMatching(ActivityDispatcher.current, 4);
            HistoryMaps.percentOnMatching(ActivityDispatcher.current, 3);
            HistoryMaps.percentOnMatching(ActivityDispatcher.current, 2);
            HistoryMaps.percentOnMatching(ActivityDispatcher.current, 1);
            HistoryMaps.percentOnMatching(ActivityDispatcher.current, 6);
        }
        if (AppConstants.debugBuild) {
            LogRegistry.roomDetailLog.log("test room detail");
        }
        if (AppConstants.debugBuild) {
            // The local variable refers to the same object as the field, so both calls act on one
            // assistant.
            AssistantManager target = this.target;
            target.refreshItemType(11);
            this.target.onItemTypeChanged(11);
        }
    }
}
