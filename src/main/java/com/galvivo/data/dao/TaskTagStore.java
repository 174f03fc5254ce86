/*
 * Singleton store that writes tasks and their tag rows through the shared DatabaseUpgrader
 * instance, and builds a task query that also covers the tag table. A static base query selects
 * every task property plus TAGS_CONCAT from the task table, pairs it with the tag table on Task.ID
 * and Tag.TASK_ID, and getRecentTasksQuery adds a timestamp condition and a rule-ID ordering to
 * it. createTaskWithTags writes one task and then one tag per name, between database.d() and
 * database.l().
 */
package com.galvivo.data.dao;

import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.Tag;
import com.galvivo.data.squidb.models.Task;

import d.i.a.b.j_2;
import d.i.a.b.o;
import d.i.a.b.r;
import d.i.a.b.v;
import d.i.a.b.w;
import d.i.a.b.x;

public class TaskTagStore {
    private static TaskTagStore instance;

    private DatabaseUpgrader database;

    public static final w.f_2 TAGS_CONCAT;
    private static final x TASKS_QUERY;

    private TaskTagStore() {
        this.database = DatabaseUpgrader.getInstance();
    }

    public static synchronized TaskTagStore getInstance() {
        if (instance == null) {
            instance = new TaskTagStore();
        }
        return instance;
    }

    /**
     * Stamps the task with the current wall-clock time in milliseconds before handing it to
     * database.G, so every save refreshes TIMESTAMP.
     */
    public boolean saveTask(Task task) {

        task.q(Task.TIMESTAMP, System.currentTimeMillis());

        return this.database.G(task);
    }

    public boolean deleteTask(Task task) {
        return this.database.j(Task.class, task.s());
    }

    public x getRecentTasksQuery() {

        return TASKS_QUERY
                .y(
                        j_2.e(
                                Task.TIMESTAMP.k(0),
                                o.w(
                                        o.v(1000, o.t("strftime", "%s", "now")),
                                        Task.TIMESTAMP
                                ).o(300000)
                        )
                )
                .u(
                        v.e(
                                o.s(
                                        Task.RULE_ID.q(0)
                                )
                        ),
                        v.d(
                                Task.RULE_ID
                        )
                );
    }

    public boolean createTaskWithTags(String name, int type,
                                      long ruleId, String delimited) {
        // Splits on commas and the spaces around them, so " a , b,,c" gives " a", "b", "", "c";
        // delimited must not be null.
        String[] split = delimited.split("\\s*,\\s*");

        boolean result = true;
        database.d();
        try {
            Task task = new Task();
            task.q(Task.TITLE, name);
            task.q(Task.TYPE, type);
            task.q(Task.RULE_ID, ruleId);
            result = database.G(task);
            if (!result) return false;

            for (String tagName : split) {
                // Skips empty pieces from doubled or leading commas; an empty delimited yields a
                // task with no tags.
                if (tagName == null || tagName.isEmpty()) continue;

                Tag tag = new Tag();
                tag.q(Tag.NAME, tagName);
                // Uses task.s() read after the task's G call, so every tag points at that task.
                tag.q(Tag.TASK_ID, task.s());
                result = database.G(tag);
                if (!result) return false;
            }
            // Reached only when every G call returned true; an early return skips it but still
            // runs l() in the finally block.
            database.P();
        } finally {
            database.l();
        }
        return true;
    }

    static {
        // Public so callers can read the tag names from cursors under the alias tags_concat.
        TAGS_CONCAT = new w.f_2(o.u(Tag.NAME, " | "), "tags_concat");

        x base = x.w(Task.PROPERTIES)
                .x(TAGS_CONCAT)
                .l(Task.TABLE)
                .r(
                        r.d(Tag.TABLE, Task.ID.k(Tag.TASK_ID))
                )
                .o(Task.ID);
        base.k();

        TASKS_QUERY = base;
    }
}
