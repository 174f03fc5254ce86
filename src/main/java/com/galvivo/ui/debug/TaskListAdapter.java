/*
 * Cursor adapter that shows each Task's title and concatenated tags in a task_row view, striking
 * the title through when the task is complete. Row views are recycled, and each keeps a cached
 * holder.
 */
package com.galvivo.ui.debug;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.data.dao.TaskTagStore;
import com.galvivo.data.squidb.models.Task;
import com.galvivo.phonetime.R;
import com.yahoo.squidb.android.SquidCursorAdapter;

public class TaskListAdapter extends SquidCursorAdapter<Task> {

	private LayoutInflater inflater;

	public TaskListAdapter(Context context, Task cursor) {
		super(cursor);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view;

		// Only new views are inflated and given a holder; recycled ones already keep theirs in the
		// tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.task_row, parent, false);
			TaskViewHolder holder = new TaskViewHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
		}

		TaskViewHolder viewHolder = (TaskViewHolder) view.getTag();
		Task item = getItem(pos);

		viewHolder.title.setText(item.c(Task.TITLE));
		// Any positive completion date marks the task done.
		boolean complete = item.c(Task.COMPLETION_DATE) > 0;
		if (complete) {
			viewHolder.title.setPaintFlags(viewHolder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// The flag is cleared explicitly because a recycled view may still show a previous
			// row's strike-through.
			viewHolder.title.setPaintFlags(viewHolder.title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		viewHolder.tags.setText(item.c(TaskTagStore.TAGS_CONCAT));
		return view;
	}

	private static class TaskViewHolder {
		TextView title;
		TextView tags;

		public TaskViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.task_title);
			tags = (TextView) view.findViewById(R.id.task_tags);
		}
	}
}
