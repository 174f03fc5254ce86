/*
 * Builds file paths inside one folder, keyed by a place id or a place and room pair: prefix a for
 * activity timestamps, d for visit data and n for models. Room variants append an underscore and
 * the room id.
 */
package com.galvivo.calib;

import com.galvivo.util.StringUtil;

public class ModelPathProvider
{
    private String folder;


    public ModelPathProvider(String folder)
    {
        this.folder = folder;
    }

    public String placeActivityFilePath(final long placeId)
    {
        return folder + "/a" + placeId;

    }

    /**
     * Negative rooms fall back to the place file. With folder /x and place 5, room 3 gives /x/a5_3
     * and room -1 gives /x/a5.
     */
    public String activityFilePath(final long placeId, final long roomId)
    {
        if (roomId<0||roomId==-2L)
            return placeActivityFilePath(placeId);
        else
            return folder + "/a" + placeId + "_" + roomId;
    }

    public String placeVisitFilePath(final long placeId)
    {
        return folder + "/d" + placeId;
    }

    public String roomVisitFilePath(final long placeId, final long roomId)
    {
        return folder + "/d" + placeId + "_" + roomId;
    }

    public String getFolder()
    {
        if (folder == null)
        {
            throw new Error("saving folder path was never initialized!");
        }
        return folder;
    }

    public String placeModelFilePath(final long placeId)
    {
        return folder + "/n" + placeId;
    }

    /**
     * Room 0 or any negative room maps to the place model n<place>.
     */
    public String roomModelFilePath(final long placeId, final int roomId)
    {
        if (roomId==0||roomId<0)
            return placeModelFilePath(placeId);
        else
            return folder + "/" + StringUtil.newBuilder("n", placeId, "_").append((long) roomId).toString();
    }
}
