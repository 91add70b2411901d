package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Multi-angle: the angle button plays the multi-angle clip at angle 2, RED cycles the angles with
 * the alert shown for 3 s, POPUP returns to the state's own playlist; the angle gallery plays the
 * chosen item and its similar item, then leaves through its exit.
 */
public class MultiAngleIT {

    static final int ALERT = 0x126c12;
    static final String FEATURES = "wait 3\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 2\nDOWN\nRIGHT\nRIGHT\nRIGHT\n";

    @Test
    public void redCyclesTheAngles() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/angles"));
        p.run(FEATURES + "OK\nwait 4\nRIGHT\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 3\n"
                + "RED\nwait 1\nshot alert.png\nRED\nwait 4\nshot gone.png\nPOPUP\nwait 2\n");
        int clip = p.find("event PLAYLIST 10", p.find("newState is Multi-angle", 0));
        int two = p.find("event ANGLE 2", clip);
        int three = p.find("event ANGLE 3", two);
        int one = p.find("event ANGLE 1", three);
        assertTrue(p.log, clip > 0 && two > 0 && three > 0 && one > 0);
        assertEquals(ALERT, p.pixel("alert.png", 1505, 85));
        assertEquals(0, p.pixel("gone.png", 1505, 85));
        assertTrue(p.log, p.find("event PLAYLIST 9", one) > 0);
    }

    @Test
    public void angleGallery() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/angle-gallery"));
        p.run(FEATURES + "RIGHT\nOK\nwait 4\nOK\nwait 2\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 8\n");
        int gallery = p.find("event PLAYLIST 11", p.find("newState is Angle gallery", 0));
        int item = p.find("event PLAYITEM 2", gallery);
        int similar = p.find("angle 0 item 0 stream 1 -> play item 3", item);
        int exit = p.find("event PLAYITEM 4", similar);
        assertTrue(p.log, gallery > 0 && item > 0 && similar > 0 && exit > 0);
        assertTrue(p.log, p.find("nextState is Menu background", exit) > 0);
    }
}
