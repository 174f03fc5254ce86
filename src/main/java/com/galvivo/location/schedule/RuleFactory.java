/*
 * Turns an integer rule number into a TimeRule and keeps it in a static map, so each number yields
 * one shared instance for every later caller. A number maps either to a TimeRule subclass with its
 * own schedule or to a TimeRule or WorkHoursWeighting built from constructor arguments. getAltRule
 * translates group numbers 1 to 4 into rule numbers 3000 to 3003 and goes through getRule, so
 * those rules share the same cache. TimeRule's baseId and variant are public fields, so changing
 * them on a returned rule changes it for all holders.
 */
package com.galvivo.location.schedule;

import java.util.HashMap;

public class RuleFactory {

    //one rule per id; unknown ids are cached as null
    private static HashMap<Integer, TimeRule> cache = new HashMap<Integer, TimeRule>(60);

    public static TimeRule getRule(int whichRule) {

        // A stored null looks the same as a miss here, so an unmatched number runs the whole chain
        // on every call and stores null again.
        TimeRule storedRule = cache.get(whichRule);
        if (storedRule != null) return storedRule;

        TimeRule rule;

        // Each test matches one exact number, so the order of the tests does not change the
        // result. A number not listed, such as 0 or any negative value, falls to the final else.
        if (whichRule == 1) {
            rule = new WeekdaySchedule();

        } else if (whichRule == 2) {
            rule = new WorkHoursWeighting(76);

        } else if (whichRule == 3) {
            rule = new WorkHoursWeighting(84,1);

        } else if (whichRule == 4) {
            rule = new AlternatingRule();

        } else if (whichRule == 5) {
            rule = new WorkHoursWeighting(32);

        } else if (whichRule == 6) {
            rule = new TaperedRule();

        } else if (whichRule == 7) {
            // The two-argument TimeRule constructor sets baseId and variant, so rule 7 builds its
            // getIds list from 92, with variant 0.
            rule = new TimeRule(92,0);

        } else if (whichRule == 8) {
            rule = new WorkHoursWeighting(73,0);

        } else if (whichRule == 10) {
            rule = new WorkHoursWeighting(29,0);

        } else if (whichRule == 11) {
            rule = new DaytimeSchedule();

        } else if (whichRule == 12) {
            rule = new WorkHoursWeighting(62);

        } else if (whichRule == 13) {
            rule = new TimeRule(13,0);

        } else if (whichRule == 14) {
            rule = new TimeRule(61);
            
        } else if (whichRule == 15) {
            rule = new ExcludingSlotIdsWeighted(100);

        } else if (whichRule == 16) {
            rule = new TimeRule(60,2);

        } else if (whichRule == 17) {
            rule = new TimeRule(38,2);

        } else if (whichRule == 18) {
            rule = new WorkHoursWeighting(21);

        } else if (whichRule == 19) {
            rule = new WorkHoursWeighting(34,1);

        } else if (whichRule == 20) {
            rule = new TimeRule(90,1);

        } else if (whichRule == 21) {
            rule = new TimeRule(51,1);

        } else if (whichRule == 22) {
            rule = new WorkHoursWeighting(94,1);

        } else if (whichRule == 23) {
            rule = new WorkHoursWeighting(89,1);

        } else if (whichRule == 24) {
            rule = new TimeRule(16);
            
        } else if (whichRule == 25) {
            rule = new ExcludingSlotIdsWeighted(49);

        } else if (whichRule == 26) {
            rule = new WorkHoursWeighting(3);

        } else if (whichRule == 27) {
            rule = new WorkHoursWeighting(84,1);

        } else if (whichRule == 28) {
            rule = new TimeRule(72);

        } else if (whichRule == 29) {
            // Each number has its own cache entry, so this WeekdaySchedule is a separate instance
            // from the one cached under rule 1.
            rule = new WeekdaySchedule();

        } else if (whichRule == 30) {
            rule = new WorkHoursWeighting(79,2);

        } else if (whichRule == 31) {
            rule = new TimeRule(97);

        } else if (whichRule == 32) {
            rule = new WorkHoursWeighting(44);

        } else if (whichRule == 33) {
            rule = new TimeRule(30);

        } else if (whichRule == 34) {
            rule = new TimeRule(78);

        } else if (whichRule == 35) {
            rule = new WorkHoursWeighting(83);

        } else if (whichRule == 36) {
            rule = new TimeRule(10);

        } else if (whichRule == 37) {
            rule = new TimeRule(52,1);

        } else if (whichRule == 38) {
            rule = new TimeRule(53,1);

        } else if (whichRule == 39) {
            rule = new WorkHoursWeighting(47);

        } else if (whichRule == 40) {
            rule = new TimeRule(71);

        } else if (whichRule == 41) {
            rule = new WorkHoursWeighting(35);

        } else if (whichRule == 42) {
            rule = new TimeRule(37,1);

        } else if (whichRule == 43) {
            rule = new TimeRule(43);

        } else if (whichRule == 44) {
            rule = new TimeRule(30);

        } else if (whichRule == 46) {
            rule = new TimeRule(104);

        } else if (whichRule == 45) {
            rule = new DefaultedScheduleRule();

        } else if (whichRule == 1000) {
            rule = new MidDayRule();

        }  else if (whichRule == 1001) {
            rule = new CommuteSchedule();

        } else if (whichRule == 1002) {
            rule = new NightSchedule();

        } else if (whichRule == 1003) {
            rule = new EarlyDayRule();

        } else if (whichRule == 1004) {
            rule = new TimeRule(31);

        }else if (whichRule == 2000) {
            rule = new FallbackSchedule();

        } else if (whichRule == 2001) {
            // ScheduleRule uses the same minute slots as DefaultedScheduleRule (rule 45), but
            // without the leading entry or the appended tail.
            rule = new ScheduleRule();

        } else if (whichRule == 3000) {
            rule = new SlotIdsFive();

        } else if (whichRule == 3001) {
            rule = new ConstantRule();

        } else if (whichRule == 3002) {
            rule = new SlotIdsEight();

        } else if (whichRule == 3003) {
            rule = new FixedSchedule();

        }else{
            // Callers receive null for any unlisted number and must check for it before calling
            // getIds or getWeight.
            rule = null;
        }

        // This is reached only after a miss, so a non-null entry is never replaced.
        cache.put(whichRule,rule);
        return rule;
    }

    /**
     * Groups 1 to 4 map to rules 3000 to 3003 in order; any other group returns null without
     * touching the cache.
     */
    public static TimeRule getAltRule(int whichRuleGroup) {

        if (whichRuleGroup == 1) {
            return RuleFactory.getRule(3000);
        } else if (whichRuleGroup == 2) {
            return RuleFactory.getRule(3001);
        } else if (whichRuleGroup == 3) {
            return RuleFactory.getRule(3002);
        } else if (whichRuleGroup == 4) {
            return RuleFactory.getRule(3003);

        }else{
            return null;
        }
    }
}
