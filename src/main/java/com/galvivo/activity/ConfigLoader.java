package com.galvivo.activity;

import com.galvivo.location.schedule.RuleFactory;
import com.galvivo.location.schedule.TimeRule;

import java.util.HashMap;

/**
 * Time rules by place source type: a source type number is the number of its rule in
 * RuleFactory. typeCodes maps a place type name to its source type number.
 */
public class ConfigLoader {

    public static final HashMap<String, Integer> typeCodes = new HashMap<String, Integer>();

    private static final HashMap<Integer, TimeRule> rules = new HashMap<Integer, TimeRule>();

    public static synchronized void load() {
        rules.clear();
    }

    public static synchronized TimeRule getRuleForSource(int sourceId) {
        if (sourceId == 0) return null;
        TimeRule rule = rules.get(sourceId);
        if (rule == null) {
            rule = RuleFactory.getRule(sourceId);
            if (rule != null) rules.put(sourceId, rule);
        }
        return rule;
    }

    public static TimeRule getRuleById(int id) {
        return getRuleForSource(id);
    }

    /**
     * The rule of a known source type, null for an unknown one.
     */
    public static TimeRule findType(int type) {
        return getRuleForSource(type);
    }

    public static synchronized void reloadRule(int id) {
        rules.remove(id);
    }
}
