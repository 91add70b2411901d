package com.wb.bdj.pip;

import java.util.Comparator;

final class LongComparator implements Comparator {
    final TimecodeController owner; // outer class instance

    LongComparator(TimecodeController p) {
        owner = p;
    }

    /**
     * Ascending order of Long values. Any other type throws ClassCastException.
     */
    public int compare(Object ee1, Object ee2) {
        long l1 = ((Long) ee1).longValue();
        long l2 = ((Long) ee2).longValue();
        return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
    }
}
