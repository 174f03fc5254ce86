package com.galvivo.activity;

import com.galvivo.location.schedule.RuleFactory;
import com.galvivo.location.schedule.TimeRule;

import java.util.HashMap;

/**
 * Time rules by name: a venue category or an activity name maps to the number of its rule in
 * RuleFactory. Names are compared in lower case. Nothing fills the name table, so the
 * table starts empty and every lookup answers null (callers fall back to their next source).
 */
public class Initializer {

    private static final HashMap<String, Integer> ruleNumbers = new HashMap<String, Integer>();

    public static synchronized void initialize() {
        ruleNumbers.clear();
    }

    public static synchronized TimeRule getRuleForCategory(String category) {
        if (category == null) return null;
        Integer number = ruleNumbers.get(category.toLowerCase());
        return number == null ? null : RuleFactory.getRule(number);
    }

    public static TimeRule getRuleByName(String name) {
        return getRuleForCategory(name);
    }
}
