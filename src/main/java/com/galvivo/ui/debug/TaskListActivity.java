package com.galvivo.ui.debug;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.data.dao.TaskTagStore;
import com.galvivo.data.squidb.models.Task;
import com.galvivo.database.migration.DatabaseUpgrader;

import d.i.a.a.j_2;

/**
 * Debug list of the recent Task rows with their tags, read through TaskTagStore's query.
 */
public class TaskListActivity extends AppCompatActivity {

    private TaskListAdapter adapter;
    private j_2<Task> cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new TaskListAdapter(this, new Task());
        listView.setAdapter(adapter);
        cursor = DatabaseUpgrader.getInstance().I(Task.class, TaskTagStore.getInstance().getRecentTasksQuery());
        adapter.swapCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        adapter.swapCursor(null);
        cursor.close();
        super.onDestroy();
    }
}
