package com.wb.bdj.net;

/**
 * Runs one request at a time; submit hands over a request only while the thread is idle and no
 * other request is waiting for it.
 */
class CallThread extends Thread {

	private boolean idle = true;
	private boolean hasRequest = false;
	private String url;
	private String body;
	private CallResult result;

	synchronized boolean submit(String url, String body, CallResult result) {
		if (!idle || hasRequest) {
			try {
				// There is only one wait of up to 20 s; if the thread is still busy afterwards,
				// submit returns false.
				wait(20000L);
			} catch (InterruptedException ie) {
		}
		}
		if (idle && !hasRequest) {
			this.url = url;
			this.body = body;
			this.result = result;
			hasRequest = true;
			// Both the worker and other submits wait on this monitor, so all are woken.
			notifyAll();
			return true;
		}
		return false;
	}

	public void run() {
		while (true) {
			synchronized (this) {
				while (!hasRequest) {
					try {
						wait();
					} catch (InterruptedException e) {
				return;
			}
				}
				// Set under the lock, so a submit arriving during the request blocks.
				idle = false;
				// fall through to issue the request
			}
			try {
				result.response = XmlClient.sendRequest(url, body);
				result.error = null;
			} catch (Exception e) {
				result.response = null;
				result.error = e;
			}
			// Completion is signalled on the result's own monitor, so callers wait on the result,
			// not on the thread.
			synchronized (result) {
				result.done = true;
				result.notify();
			}
			synchronized (this) {
				hasRequest = false;
				idle = true;
				notifyAll();
		}
	}
	}
}
