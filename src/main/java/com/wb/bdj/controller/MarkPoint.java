package com.wb.bdj.controller;

/**
 * Holds a clip id, a start mark, a zero based end index and a time offset.
 */
public class MarkPoint {

    int clipId;

    int startMark;

    // Zero based index of the mark point that ends.
    int endIndex;

    long timeOffset;

    /**
     * Creates a new MarkPoint.
     * 
     * @param clipId the clip id of this mark point
     * @param startMark the start mark of this mark point
     * @param endIndex the one based index of the mark point that ends
     * @param timeOffset the time offset of this mark point
     */
    MarkPoint (int clipId, int startMark, int endIndex, long timeOffset) {
        this.clipId = clipId;
        this.startMark = startMark;
        this.endIndex = endIndex - 1; // Convert 1 based endIndex into 0 based.
        this.timeOffset = timeOffset;
    }

}
