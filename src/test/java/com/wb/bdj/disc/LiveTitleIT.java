package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Live title without a reachable service: the live button opens the no-network dialog over the
 * features menu, and leaving the dialog returns focus to the button; no title jump is made.
 */
public class LiveTitleIT {

    static final int FOCUSED = 0xf0c800;

    @Test
    public void noNetworkDialog() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/live"));
        p.run("wait 3\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 2\nDOWN\nRIGHT\nRIGHT\nRIGHT\nDOWN\nOK\nwait 2\n"
                + "shot dialog.png\nLEFT\nwait 1.5\nshot back.png\n");
        assertTrue(p.log, p.find("activating: No network", 0) > 0);
        assertEquals(FOCUSED, p.pixel("dialog.png", 900, 590));
        assertEquals(FOCUSED, p.pixel("back.png", 320, 770));
        assertTrue(p.log, p.find("to GPR 2050", 0) < 0 && p.find("event TITLE 2", 0) < 0);
    }
}
