/*
 * Writes log messages both to DVBTest.log, tagged with the caller's class name, and to standard
 * output with an [AppLog] prefix. All the level methods funnel into logAtLevel, which writes every
 * message whatever its level. setLevel stores a level and then either logs it or clears the
 * OsdOverlay.
 */
package com.wb.bdj.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.dvb.test.DVBTest;

public class Log {

    private static final int LEVEL_DEBUG    = 0x01;
    private static final int LEVEL_INFO     = 0x02;
    private static final int LEVEL_WARN     = 0x03;
    private static final int LEVEL_ERROR    = 0x04;
    private static final int LEVEL_ALWAYS   = 0x63;

    public static final boolean ENABLED = false;


    public static void log(Object obj, String message) {
		logAtLevel(LEVEL_ALWAYS, obj, message);
	}

    public static void debug(Object obj, String message) {
		logAtLevel(LEVEL_DEBUG, obj, message);
    }

    public static void info(Object obj, String message) {
		logAtLevel(LEVEL_INFO, obj, message);
    }

    public static void warn(Object obj, String message) {
		logAtLevel(LEVEL_WARN, obj, message);
    }

    public static void error(Object obj, String message) {
		logAtLevel(LEVEL_ERROR, obj, message);
    }

    public static void logException(Object obj, Throwable throwable) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			throwable.printStackTrace(ps);
			// The trace is also printed to standard error, besides being captured for DVBTest and
			// standard output.
			throwable.printStackTrace();
			ps.flush();
			ps.close();
			DVBTest.log(obj.getClass().getName(), baos.toString());
            System.out.println("[AppLog] -- " + baos.toString());
			baos.flush();
			baos.close();
		} catch (IOException ioe) {
		}
	}

    private static void logAtLevel(int level, Object obj, String message) {
		try {
			DVBTest.log(obj.getClass().getName(), message);
            System.out.println("[AppLog] -- " + message);
		} catch (Exception e) {
			// A failure while logging is itself logged, with the exception serving as the tag
			// object.
			logException(e, e);
		}
	}

	public static void logMemory() {
		try {
			long total = Runtime.getRuntime().totalMemory();
			long free = Runtime.getRuntime().freeMemory();
			// Passing a String as obj tags these lines with java.lang.String.
			Log.error("", "totalMemory: " + String.valueOf(total));
			Log.error("", "freeMemory: " + String.valueOf(free));
			Log.error("", "usedMemory: " + String.valueOf((total - free)));
		} catch (Exception e) {
		}
	}

    public static void flushLog() {
		OsdOverlay.getInstance().clear();
	}

    
    private static boolean isLevelEnabled() {
		// Any positive level counts as enabled.
		if (level > 0) {
			return true;
		}
		return false;
	}

	private static int level = 0;

	public static void setLevel(int level) {
		Log.level = level;
		// An enabled level is logged; zero or a negative level clears the overlay through
		// flushLog.
		if (Log.isLevelEnabled()) {
			Log.debug("", "Log level: " + level);
		} else {
			Log.flushLog();
		}
	}


}
