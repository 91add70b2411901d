/*
 * An IOException that carries only a message string.
 */
package com.wb.bdj.model;

import java.io.IOException;

public class DataException extends IOException {
	public DataException(String message) {
		super(message);
	}
}
