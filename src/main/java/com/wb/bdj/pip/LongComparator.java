/*
 * Orders Long values ascending with relational tests rather than subtraction, so extremes such as
 * Long.MIN_VALUE against 1 cannot overflow; null arguments throw NullPointerException.
 */
package com.wb.bdj.pip;

import java.util.Comparator;

final class LongComparator implements Comparator {
    final TimecodeController owner; // outer class instance

    LongComparator(TimecodeController owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        long l1 = ((Long) o1).longValue();
        long l2 = ((Long) o2).longValue();
        return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
    }
}
