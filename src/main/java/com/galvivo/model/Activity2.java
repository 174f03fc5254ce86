/*
 * Represents one activity entry: its kind code, id, names, image, category, alias and status
 * flags. It also keeps two strings derived from the name: fullName, which may carry a kind prefix,
 * and normalizeName, the name with accents stripped by GeneralUtils. Each constructor sets the
 * name first and then calls updateFullName and stripAccents, so both derived strings are filled
 * before the object is used. The predicates below read only type, defaultId, ignored and
 * userDefined, so changing those fields changes how the activity is classified at once.
 */
package com.galvivo.model;

import com.galvivo.activity.DataStore;
import com.galvivo.core.GeneralUtils;

public class Activity2 extends TimestampedLabel {
    public int type;
    public long id;
    public String name;
    public String fullName;
    public int imageType;
    public String imageString;
    public long category;
    public String aliasString;
    public long classification;
    public int defaultId;
    public long updateTimestamp;
    public boolean categoryGuessed;
    public int moveType;
    public boolean ignored;
    public String normalizeName;
    public boolean pinned;
    public boolean userDefined;
    /** Use count of the activity; not stored, and nothing counts it yet, so it stays 0. */
    public int useCount;

    /**
     * The id doubles as the timestamp TimestampedLabel asks for; updateTimestamp is not used here.
     */
    @Override
    public long getTimestamp() {
        return id;
    }

    @Override
    public String getLabel() {
        return name;
    }

    /**
     * Only the name is given: type is 0, and id, category and every other field keep their
     * defaults.
     */
    public Activity2(String name) {
        this.type = 0;
        this.name = name;
        this.updateFullName(this.type);
        this.normalizeName = GeneralUtils.stripAccents(name);
    }

    public Activity2(int type, long id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.updateFullName(this.type);
        this.normalizeName = GeneralUtils.stripAccents(name);
    }

    /**
     * Only this constructor stamps updateTimestamp with the current time; the others leave it 0.
     */
    public Activity2(int type, String name, int imageType, String imageString, long category, boolean categoryGuessed) {
        this.type = type;
        this.name = name;
        this.imageType = imageType;
        this.imageString = imageString;
        this.category = category;
        this.categoryGuessed = categoryGuessed;
        this.updateTimestamp = System.currentTimeMillis();
        this.updateFullName(this.type);
        this.normalizeName = GeneralUtils.stripAccents(name);
    }

    /**
     * imageType is fixed at 2, and DataStore.findCategoryIdByType turns the int category into a
     * category id before it is stored.
     */
    public Activity2(int type, int moveType, int defaultId, String name, String imageString, int category, String aliasString) {
        this.type = type;
        this.moveType = moveType;
        this.defaultId = defaultId;
        this.name = name;
        this.imageString = imageString;
        this.imageType = 2;
        this.category = DataStore.findCategoryIdByType(category);
        this.aliasString = aliasString;
        this.updateFullName(this.type);
        this.normalizeName = GeneralUtils.stripAccents(name);
    }

    /**
     * An activity with defaultId 0 always counts; a built-in one counts unless its defaultId is in
     * the fixed list of fifteen ids checked below.
     */
    public boolean isCountable() {
        if(this.defaultId == 0) {
            return true;
        } else {
            return this.defaultId != 4 && this.defaultId != 12 && this.defaultId != 64 && this.defaultId != 68 && this.defaultId != 75 && this.defaultId != 80 && this.defaultId != 87 && this.defaultId != 93 && this.defaultId != 96 && this.defaultId != 98 && this.defaultId != 100 && this.defaultId != 102 && this.defaultId != 103 && this.defaultId != 50 && this.defaultId != 6;
        }
    }

    /**
     * Being ignored or having default id 64 or 12 blocks tracking, and only types 0 and 5 qualify,
     * so type 1 with defaultId 0 returns false.
     */
    public boolean isAutoTracked() {
        return !this.ignored && (this.type == 0 || this.type == 5) && this.defaultId != 64 && this.defaultId != 12;
    }

    /**
     * Shares default ids 64 and 12 with the isAutoTracked exclusions, but also holds for any
     * userDefined entry whatever its type.
     */
    public boolean isExcluded() {
        return this.userDefined || this.defaultId == 64 || this.defaultId == 12;
    }

    /**
     * Only a plain activity of the user's (type 0, no default id) can be deleted; apps, computer
     * titles, calls and the built-in activities stay.
     */
    public boolean isDeletable() {
        return this.type == 0 && this.defaultId == 0;
    }

    public boolean isSwiped() {
        return this.type == 5;
    }

    /**
     * Works from the type argument, not this.type. A phone kind (1) named "Maps" gives "phone:
     * Maps", while one named "Phone" in any case keeps the bare name. Kinds 2 and 6 share the
     * "computer: " prefix, kind 4 always gets "call: ", and every other kind, 3 included, uses the
     * name as is.
     */
    public void updateFullName(int type) {
        if(type == 1 && !GeneralUtils.sameTextIgnoreCase("phone", this.name)) {
            this.fullName = "phone: "+this.name;
        } else if(type == 2 && !GeneralUtils.sameTextIgnoreCase("computer", this.name)) {
            this.fullName = "computer: "+this.name;
        } else if(type == 6 && !GeneralUtils.sameTextIgnoreCase("computer", this.name)) {
            this.fullName = "computer: "+this.name;
        } else if(type == 3) {
            this.fullName = this.name;
        } else if(type == 4) {
            this.fullName = "call: "+this.name;
        } else {
            this.fullName = this.name;
        }
    }

    /**
     * Refreshes normalizeName but not fullName; call updateFullName afterwards when the shown name
     * must follow.
     */
    public void setName(String name) {
        this.name = name;
        this.normalizeName = GeneralUtils.stripAccents(name);
    }

    @Override
    public String toString() {
        // Prints a fixed set of fields; pinned, userDefined and useCount are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("Activity{");
        builder.append("type=").append(this.type);
        builder.append(", id=").append(this.id);
        builder.append(", name='");
        builder.append(name).append('\'').append(", fullName='");
        builder.append(fullName).append('\'').append(", imageType=");
        builder.append(this.imageType);
        builder.append(", imageString='");
        builder.append(imageString).append('\'').append(", category=");
        builder.append(this.category);
        builder.append(", aliasString='");
        builder.append(aliasString).append('\'').append(", classification=");
        builder.append(this.classification);
        builder.append(", defaultId=").append(this.defaultId);
        builder.append(", updateTimestamp=").append(this.updateTimestamp);
        builder.append(", categoryGuessed=").append(this.categoryGuessed);
        builder.append(", moveType=").append(this.moveType);
        builder.append(", ignored=").append(this.ignored);
        builder.append(", normalizeName='").append(normalizeName).append('\'');
        builder.append(", calendarEvent=").append((Object) null);
        builder.append('}');
        return builder.toString();
    }
}
