package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.data.dao.TaskTagStore;
import com.galvivo.data.squidb.models.Task;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.phonetime.R;

import d.i.a.a.j_2;

/**
 * Debug list of the recent Task rows with their tags, read through TaskTagStore's query, and a
 * form that adds a task with its comma-separated tags.
 */
public class TaskListActivity extends AppCompatActivity {

    private TaskListAdapter adapter;
    private j_2<Task> cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_task_list);
        ListView listView = findViewById(R.id.task_list);
        adapter = new TaskListAdapter(this, new Task());
        listView.setAdapter(adapter);
        loadTasks();
        final EditText name = findViewById(R.id.task_name);
        final EditText tags = findViewById(R.id.task_new_tags);
        findViewById(R.id.task_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 and rule 0, the columns' defaults: a task typed in by hand, made by no rule.
                TaskTagStore.getInstance().createTaskWithTags(name.getText().toString(), 0, 0,
                        tags.getText().toString());
                loadTasks();
            }
        });
    }

    /** Lists the recent tasks afresh and closes the cursor they replace. */
    private void loadTasks() {
        j_2<Task> old = cursor;
        cursor = DatabaseUpgrader.getInstance().I(Task.class, TaskTagStore.getInstance().getRecentTasksQuery());
        adapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    @Override
    protected void onDestroy() {
        adapter.swapCursor(null);
        cursor.close();
        super.onDestroy();
    }
}
