package com.wb.bdj.util;

import sly.SlyReg;

/**
 * Reads and writes the player's status (PSR) and general purpose (GPR) registers. All methods
 * fall back quietly when no register instance is available.
 */
public class PlayerRegisters {
		
	public static int getPsr(int id) {
		SlyReg r = SlyReg.getInstance();
		if (r != null) {
			return r.getPSR(id);
		}
		// 0 is returned when unavailable. Language treats any value of 0 or less as unset.
		return 0;
	}

	public static int getGpr(int id) {
		SlyReg r = SlyReg.getInstance();
		if (r != null) {
			return r.getGPR(id);
		}
		return 0;
	}

	public static void setGpr(int id, int value) {
		SlyReg r = SlyReg.getInstance();
		if (r != null) {
			r.setGPR(id, value);
		}
	}
}
