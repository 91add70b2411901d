/*
 * Base for timed elements: start time, end time and enabled flag are fixed at construction and
 * readable through getters, and subclasses define what activate and deactivate do.
 */
package com.wb.bdj.pip;

public abstract class PipElement {
    private long startTime;
    private long endTime;
    private boolean enabled;

    public PipElement(final long startTime, final long endTime,
            final boolean enabled) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;
        this.enabled = enabled;
    }

    public abstract void activate();

    public abstract void deactivate();

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
