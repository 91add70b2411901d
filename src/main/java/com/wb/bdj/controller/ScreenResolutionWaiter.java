/*
 * Blocks the caller until the graphics device's current configuration reports 1920x1080. It polls
 * every 100 ms for at most 100 waits, about ten seconds, then returns whether or not the
 * resolution was reached.
 */
package com.wb.bdj.controller;

import java.awt.Dimension;

import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreenConfiguration;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

public class ScreenResolutionWaiter implements HScreenConfigurationListener {
    // Timeout in milliseconds
    private final int TIMEOUT_MS = 10000;
    private final int MAX_POLLS = 100;

    HGraphicsDevice device;

    public ScreenResolutionWaiter( HGraphicsDevice device) {
        this.device = device;
    }



    public void waitForResolution() {
        // Check if we are already in the desired resolution
        Dimension desired = new Dimension(1920,1080);
        int polls = 0;
        synchronized (this) {
            // A null configuration gives a null resolution, which never equals the target, so
            // polling continues.
            while( !desired.equals(currentResolution())){
                try {
                    if( polls++ < MAX_POLLS) {
                        this.wait(100);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    // Restores the thread's interrupt flag and stops waiting.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    private Dimension currentResolution() {
        Dimension resolution = null;
        HScreenConfiguration config = 
            this.device.getCurrentConfiguration();

        if ( config != null) {
            resolution = config.getPixelResolution();
        }
        
        return resolution;
    }

    /**
     * Configuration events are ignored; waiting depends only on polling.
     */
    public void report(HScreenConfigurationEvent event) {
        
    }

}
