/*
 * Sends one XML request over HTTP and returns the parsed XML response, keeping a session cookie
 * across calls in static state. Each request carries the current disc's ID header and, once one is
 * known, the session cookie; a non-empty body makes it a UTF-8 text/xml POST. Parse failures yield
 * null, while every other failure, checked or not, is rethrown unchanged through sneakyThrow.
 */
package com.wb.bdj.net;

import com.wb.bdj.util.Log;
import com.wb.xml.XmlElement;
import com.wb.xml.XmlParseException;
import com.wb.xml.XmlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bluray.ti.DiscManager;

import sly.SlyReg;

public class XmlClient {

	public static final String BASE_URL = "http://discservice.example/web/";
    /**
     * Milliseconds from opening the connection to sending the body; reading the response is not
     * included.
     */
    protected static long lastDuration = 0L;
	private static boolean verbose = false;
	public static final int TIMEOUT = 20000;

	private static String sessionId = null;
	private static final String SESSION_COOKIE_NAME = "JSESSIONID=";

	public static void setVerbose(boolean b) {
		verbose = b;
	}

	static XmlElement sendRequest(String url, String xml) throws IOException {
		try {
			if (verbose) {
				Log.error(XmlClient.class, "Networking xmlCall to: " + url);
				Log.error(XmlClient.class, " request: " + xml);
			}
			long start = System.currentTimeMillis();

			// Open connection, set required headers
			HttpURLConnection urlConn = (HttpURLConnection)(new URL(url)).openConnection();
			urlConn.setRequestProperty("WBLIVE-DISC-ID", DiscManager.getDiscManager().getCurrentDisc().getId());
			// sessionId stays null until a response sets it, so the first call goes out without a
			// cookie.
			if (sessionId != null) {
				urlConn.setRequestProperty("Cookie", SESSION_COOKIE_NAME + sessionId);
			}

			// If there's an XML body, add the POST headers and data
			if ((xml != null) && !"".equals(xml)) {
				urlConn.setRequestMethod("POST");
				urlConn.setDoOutput(true);
				urlConn.setRequestProperty("Content-type", "text/xml");
				OutputStream os = SlyReg.gos(urlConn);
				os.write(xml.getBytes("UTF-8"));
				os.flush();
				os.close();
			}

			lastDuration = System.currentTimeMillis() - start;

			// Parse the return
	        Reader r = null;
			try {
				XmlParser parser = new XmlParser();
				r = new InputStreamReader(SlyReg.gis(urlConn), "UTF-8");
				XmlElement result = parser.parse(r);
				if (verbose) {
					Log.error(XmlClient.class, " response: ");
					parser.write(result, System.out);
					System.out.println();
				}

				// Capture the session cookie.
				captureSessionCookie(urlConn);
				return result;
			} catch (XmlParseException xpe) {
				Log.debug(XmlClient.class, xpe + " url: " + url);
				return null;
			} finally {
	            if (r != null) r.close();
			}
		} catch (Throwable t) {
			// Checked exceptions such as IOException leave unwrapped; the throw keyword is never
			// reached because sneakyThrow throws first.
			throw XmlClient.<RuntimeException>sneakyThrow(t);
		}

	}

	private static void captureSessionCookie(HttpURLConnection urlConn) {
		// Scans header fields from index 1 until the first null key, and the first Set-Cookie
		// value starting with JSESSIONID= wins. Example: 'JSESSIONID=a1b2; Path=/' stores 'a1b2',
		// and a value with no ';' keeps the whole rest of the string.
		for (int n = 1; ; ++n) {
			String key = urlConn.getHeaderFieldKey(n);
			if (key == null) break;
			if (key.equalsIgnoreCase("Set-Cookie")) {
				String val = urlConn.getHeaderField(n);
				if (val.startsWith(SESSION_COOKIE_NAME)) {
					int i = val.indexOf(';', SESSION_COOKIE_NAME.length());
					sessionId = (i > 0)
						? val.substring(SESSION_COOKIE_NAME.length(), i)
						: val.substring(SESSION_COOKIE_NAME.length());
					break;
				}
			}
		}
	}

	public static XmlElement call(String url, String message) throws IOException {
		return sendRequest(url, message);
	}

	// Rethrows any exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so any Throwable is thrown as it is, without wrapping.
		throw (T) thrown;
	}

}
