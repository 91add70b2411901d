package org.dvb.test;

/**
 * Test-only replacement for the player's DVBTest: the real one loads libbluray's native logger,
 * which a plain JVM does not have. Log hands every message here.
 */
public class DVBTest {

    public static void log(String id, String message) {
    }
}
