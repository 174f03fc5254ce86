/*
 * Holds the data for a time-awareness card about either one activity (type 0) or one category
 * (type 1) over a given number of days. Title and color are looked up on demand from ActivityCache
 * or DataStore according to type. The duration is supplied from outside, through the constructor
 * or setDuration. Type 2 and any other value make the title, question and color methods throw, and
 * the update task only moves the data state to 2 and back to 1.
 */
package com.galvivo.assistant;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;

import com.galvivo.core.AppComponents;

public class TimeAwarenessCard extends AssistantItem {
    private static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(TimeAwarenessCard.class.getSimpleName());

    private long activityId;
    private long categoryId;
    private long durationMillis;
    /**
     * Card variant read by getType2, 0 for activity and 1 for category; distinct from getType,
     * which always returns 11.
     */
    private int type;
    private int days;

    public TimeAwarenessCard(int type, long durationMillis, long activityId, long categoryId, int days, boolean cached) {
        this.type = type;
        this.durationMillis = durationMillis;
        this.activityId = activityId;
        this.categoryId = categoryId;
        this.days = days;
        this.cached = cached;
        refresh();
    }

    private TimeAwarenessCard() {
    }

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            public void run() {
                setDataState(2);


                setDataState(1);
            }
        };
    }

    /**
     * For example, a type 1 card with an empty category name gets the title Unknown. A null name
     * is returned as null, since only the empty string is replaced.
     */
    public String getCardTitle() {
        String title;
        switch (type) {
            case 0:
                title = ActivityCache.getKey(activityId);
                break;
            case 1:
                String titleCategory = DataStore.getCategoryName(categoryId);
                title = titleCategory;
                break;
            case 2:
                throw new RuntimeException("question title not implemented");
            default:
                throw new RuntimeException("Unexpected TA type " + type);
        }
        if("".equals(title)) {
            title = "Unknown";
        }
        return title;
    }

    /**
     * The days value is inlined, so days 7 gives a question ending in over the last 7 days?. Type
     * 2 reaches the default branch and throws.
     */
    public String getCardQuestion() {
        String question;
        switch (type) {
            case 0:
                question = "Do you know how much time you spent on this activity over the last " + days + " days?";
                break;
            case 1:
                question = "Do you know how much time you spent on this category over the last " + days + " days?";
                break;
            default:
                throw new RuntimeException("Unexpected TA getCardQuestion " + type);
        }
        return question;
    }

    public int getDays() {
        return days;
    }

    /**
     * Colors come from the activity's group in ActivityCache or from the category in DataStore.
     */
    public int getColor() {
        int color;
        switch (type) {
            case 0:
                color = ActivityCache.getGroupColor(activityId);
                break;
            case 1:
                color = DataStore.getCategoryColor(categoryId);
                break;
            case 2:
                throw new RuntimeException("title color not implemented");
            default:
                throw new RuntimeException("Unexpected TA type " + type);
        }
        return color;
    }

    public int getType2() {
        return type;
    }

    public long getActivityId() {
        return activityId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getDuration() {
        return durationMillis;
    }

    public void setDuration(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    public int getType() {
        return 11;
    }

    @Override
    public double getPriority() {
        return 0.75;
    }

    @Override
    public String getTitle() {
        return "My time awareness";
    }
}
