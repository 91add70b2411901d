package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Stills gallery: RIGHT steps to the next still by mark and the right arrow stays lit, LEFT stops at
 * the first still, UP leaves for the menu background.
 */
public class StillsJukeboxIT {

    static final int FOCUSED = 0xf0c800;
    static final String FEATURES = "wait 3\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 2\nRIGHT\nRIGHT\nRIGHT\nDOWN\n";

    @Test
    public void stepThroughStills() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/stills"));
        p.run(FEATURES + "OK\nwait 3\nRIGHT\nwait 2\nshot back.png\nRIGHT\nwait 2\n"
                + "LEFT\nwait 1\nLEFT\nwait 1\nLEFT\nwait 1\nUP\nwait 2\n");
        int gallery = p.find("event PLAYLIST 12", p.find("newState is Stills gallery", 0));
        int two = p.find("event CHAPTER 2", gallery);
        int three = p.find("event CHAPTER 3", two);
        int back = p.find("event CHAPTER 1", three);
        assertTrue(p.log, gallery > 0 && two > 0 && three > 0 && back > 0);
        assertTrue(p.log, p.find("skipToMark", back) < 0 && p.find("nextState is Menu background", back) > 0);
        assertEquals(FOCUSED, p.pixel("back.png", 1700, 960));
    }
}
