/*
 * Orders PipElement objects ascending by start time, using comparisons instead of subtraction so
 * large differences cannot overflow; equal start times compare as 0.
 */
package com.wb.bdj.pip;

import java.util.Comparator;

/**
 * Orders pip elements by start time.
 */
final class StartTimeComparator implements Comparator {
    final TimecodeController owner; // outer class instance

    StartTimeComparator(TimecodeController owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        long l1 = ((PipElement) o1).getStartTime();
        long l2 = ((PipElement) o2).getStartTime();
        return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
    }
}
