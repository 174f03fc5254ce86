package com.galvivo.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Set of weekdays, each day given as a bit flag (Sunday = 1, Monday = 2, ... Saturday = 64).
 */
public class WeekdaySet
{
    /**
     * Only these seven single-bit flags are accepted.
     */
    private final static List<Integer> validDays = Arrays.asList(2, 4, 8, 16, 32, 64, 1);
    
    private final List<Integer> days = new ArrayList<>();
    
    /**
     * Adds a day to set
     * @param day the bit flag of the day
     * @throws RuntimeException if day is not one of the weekday bit flags
     */
    public WeekdaySet addDay(int day)
    {
        if (!validDays.contains(day)) throw new RuntimeException("Day is not in the list of valid days : " + day);
        
        // Duplicates are kept. The bitmask is unaffected, since it ORs them.
        days.add(day);
        
        return this;
    }
    
    /**
     * 
     * @return bitmask containing the different days, where 
     * The days are an enum, so that a byte 0001 1111 gives 5 days like this:
        Monday => 0000 0010 = 2
        Tuesday => 0000 0100 = 4
        Wednesday => 0000 1000 = 8
        Thursday => 0001 0000 = 16
        Friday => 0010 0000 = 32
        Saturday => 0100 0000 = 64
        Sunday => 0000 0001 = 1
     */
    public int toBitmask()
    {
        // For example, Monday and Friday give 2 | 32 = 34.
        int bitmask = 0;
        
        for(Integer day : days)
        {
            bitmask |= day;
        }

        // Return all days if none is set
        return bitmask == 0 ? 0x7F : bitmask;
    }

    /**
     * Removes a day from the set
     * @param day the bit flag of the day
     */
    public void removeDay(int day)
    {
        // Removes only the first match. A day added twice stays in the bitmask.
        Iterator<Integer> iterator = days.iterator();
        
        while (iterator.hasNext())
        {
            if (iterator.next().intValue() == day)
            {
                iterator.remove();
                break;
            }
        }
    }
}
