/*
 * Holds one training output vector: every slot gets a default value except the one at roomIndex.
 * formatOutput checks the length and joins the slots with spaces, so size 3, index 1, value 1,
 * default 0 prints "0 1 0".
 */
package com.galvivo.calib;

import java.util.Arrays;

import com.galvivo.util.StringUtil;

class TrainingOutput
{
    int[] roomActivities;

    public TrainingOutput(final int roomIdCountPlus1, final int roomIndex, final int value, final int defV)
    {
        roomActivities = new int[roomIdCountPlus1];
        Arrays.fill(roomActivities, defV);
        roomActivities[roomIndex] = value;
    }

    String formatOutput(final int roomNb)
    {
        // A length mismatch throws Error instead of producing a line of the wrong width.
        if (roomNb != roomActivities.length)
        {
            throw new Error(StringUtil.concat("Example output part contained ", roomActivities.length, " while ModelTrainingSetRoom expected ", roomNb));
        }
        final StringBuilder buffer = new StringBuilder();
        buffer.append(roomActivities[0]);
        if (roomNb != 1)
        {
            for (int i = 1; i < roomNb; ++i)
            {
                buffer.append(" ").append(roomActivities[i]);
            }
        }
        return buffer.toString();
    }
}
