package com.galvivo.core.text;

import java.util.Locale;

/**
 * Text similarity of two names, from 0 (nothing in common) to 1 (equal ignoring case and
 * surrounding spaces): one minus the edit distance divided by the longer length.
 */
public class StringSimilarity {

    public static float compare(String a, String b) {
        if (a == null || b == null) return 0f;
        String s = a.trim().toLowerCase(Locale.ROOT);
        String t = b.trim().toLowerCase(Locale.ROOT);
        int longest = Math.max(s.length(), t.length());
        if (longest == 0) return 0f;
        int[] prev = new int[t.length() + 1];
        int[] cur = new int[t.length() + 1];
        for (int j = 0; j <= t.length(); j++) prev[j] = j;
        for (int i = 1; i <= s.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= t.length(); j++) {
                int cost = s.charAt(i - 1) == t.charAt(j - 1) ? 0 : 1;
                cur[j] = Math.min(Math.min(cur[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
            }
            int[] swap = prev;
            prev = cur;
            cur = swap;
        }
        return 1f - prev[t.length()] / (float) longest;
    }
}
