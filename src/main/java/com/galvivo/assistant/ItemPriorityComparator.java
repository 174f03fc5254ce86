/*
 * Orders assistant items by descending getPriority and returns 0 on ties, so a stable sort keeps
 * their order; arguments that are not AssistantItem throw ClassCastException.
 */
package com.galvivo.assistant;

import java.util.Comparator;

class ItemPriorityComparator implements Comparator {

    ItemPriorityComparator(AssistantManager assistantManager) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        final AssistantItem item1, item2;
        double p1, p2;
        item1 = (AssistantItem) o1;
        item2 = (AssistantItem) o2;
        p1 = item1.getPriority();
        p2 = item2.getPriority();

        // 1.75 against 1.0 gives -1, so the 1.75 item sorts first; a NaN priority compares equal
        // to everything.
        if (p1 < p2)
            return 1;
        else if (p1 > p2)
            return -1;
        else
            return 0;
    }
}
