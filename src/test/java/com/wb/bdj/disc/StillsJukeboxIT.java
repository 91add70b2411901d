package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Stills gallery: RIGHT steps to the next still by mark and the right arrow stays lit, LEFT stops at
 * the first still, UP leaves for the menu background. Music jukebox: track 2 plays from its mark,
 * is highlighted in the track list, track 3 follows, and the exit button leaves.
 */
public class StillsJukeboxIT {

    static final int FOCUSED = 0xf0c800, SELECTED = 0x28a03c;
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
        // the third LEFT, on the first still, skips nowhere
        assertTrue(p.log, p.find("skipToMark", p.find("[AppLog] -- left: skipToMark 0", 0) + 1) < 0);
        assertTrue(p.log, p.find("nextState is Menu background", back) > 0);
        assertEquals(FOCUSED, p.pixel("back.png", 1700, 960));
    }

    @Test
    public void playTracks() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/jukebox"));
        p.run(FEATURES + "DOWN\nOK\nwait 4.5\nDOWN\nOK\nwait 5\nshot three.png\nDOWN\nRIGHT\nOK\nwait 2\n");
        int two = p.find("track 2 from mark 1", p.find("newState is Music jukebox", 0));
        int mark = p.find("event CHAPTER 2", two);
        int three = p.find("track 3 from mark 2", two);
        assertTrue(p.log, p.find("event CHAPTER 3", mark) > 0);
        assertTrue(p.log, two > 0 && mark > 0 && three > 0);
        assertEquals(SELECTED, p.pixel("three.png", 420, 500));
        assertTrue(p.log, p.find("newState is Menu background", three) > 0);
    }
}
