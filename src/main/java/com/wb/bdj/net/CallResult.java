/*
 * Carries one call's outcome: parsed response or error, plus a done flag.
 */
package com.wb.bdj.net;

import com.wb.xml.XmlElement;

class CallResult {

	XmlElement response;
	Exception error;
	boolean done = false;
}
