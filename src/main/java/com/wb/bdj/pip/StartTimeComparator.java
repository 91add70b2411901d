package com.wb.bdj.pip;

import java.util.Comparator;

/**
 * Orders pip elements by start time.
 */
final class StartTimeComparator implements Comparator {
    final TimecodeController owner; // outer class instance

    StartTimeComparator(TimecodeController p) {
        owner = p;
    }

    public int compare(Object ee1, Object ee2) {
        long l1 = ((PipElement) ee1).getStartTime();
        long l2 = ((PipElement) ee2).getStartTime();
        // Compares instead of subtracting, which could overflow for far-apart longs. Equal starts
        // return 0.
        return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
    }
}
