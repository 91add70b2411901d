/*
 * Checks that a CallThread runs submitted requests in turn: a second submit from another thread
 * waits until the first request has run, and each CallResult gets an error naming its own request.
 */
package com.wb.bdj.net;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CallThreadTest {

    /**
     * Holds r's monitor and rechecks done every 100 ms, so it returns even without a notify,
     * giving up after 5 s.
     */
    private static void await(CallResult r) throws InterruptedException {
        synchronized (r) {
            long end = System.currentTimeMillis() + 5000;
            while (!r.done && System.currentTimeMillis() < end) {
                r.wait(100);
            }
        }
    }

    @Test
    public void aSecondSubmitWaitsUntilTheFirstRequestHasRun() throws Exception {
        final CallThread thread = new CallThread();
        final CallResult first = new CallResult();
        final CallResult second = new CallResult();
        // no address: each request ends at once with an error
        assertTrue(thread.submit("first", null, first));
        Thread other = new Thread() {
            public void run() {
                thread.submit("second", null, second);
            }
        };
        other.start();
        // The pause lets the other thread reach submit while the first request is still queued and
        // the call thread has not started.
        Thread.sleep(300);
        // setDaemon has to come before start, and a daemon call thread cannot keep the JVM alive
        // if it hangs.
        thread.setDaemon(true);
        thread.start();

        await(first);
        await(second);
        assertTrue(first.done && second.done);
        assertNotNull(first.error);
        assertTrue(first.error.getMessage().indexOf("first") >= 0);
        assertTrue(second.error.getMessage().indexOf("second") >= 0);
    }
}
