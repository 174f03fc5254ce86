package com.galvivo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class WeekdaySetTest {
    @Test
    public void bitmaskCombinesDaysAndDefaultsToAllDays() {
        WeekdaySet set = new WeekdaySet();
        assertEquals(0x7F, set.toBitmask());
        set.addDay(2).addDay(32).addDay(2);
        assertEquals(34, set.toBitmask());
        set.removeDay(2);
        assertEquals(34, set.toBitmask());
        set.removeDay(2);
        assertEquals(32, set.toBitmask());
        assertThrows(RuntimeException.class, () -> set.addDay(3));
    }
}
