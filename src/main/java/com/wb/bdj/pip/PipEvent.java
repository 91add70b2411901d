/*
 * Pairs a fixed element id with a value that may be reassigned.
 */
package com.wb.bdj.pip;

/**
 * Name and value pair.
 */
class PipEvent {
    final String elementId;
    String value;

    PipEvent(String elementId, String value) {
        this.elementId = elementId;
        this.value = value;
    }

}
