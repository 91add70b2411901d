package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Timed elements (pipElements.txt): with the IME mode switched on from the special features menu,
 * the main movie shows the image and bitmap text inside their span and removes them after it;
 * RED during a focus point jumps to its state, which plays its segment and returns to the movie.
 */
public class TimedElementsIT {

    static final int IMAGE = 0xc828c8, GLYPH = 0xffffff;

    @Test
    public void elementsAndFocusPoint() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/timed"));
        p.run("wait 3\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 2\nDOWN\nRIGHT\nRIGHT\nOK\n"
                + "wait 4.5\nshot in.png\nwait 3\nshot out.png\nRED\nwait 6\n");
        int movie = p.find("newState is Main movie", 0);
        int drawn = p.find("[AppLog] -- draw pip Graphic", movie);
        int removed = p.find("[AppLog] -- undraw pip Graphic", drawn);
        assertTrue(p.log, movie > 0 && drawn > 0 && removed > 0);
        assertEquals(IMAGE, p.pixel("in.png", 150, 150));
        assertEquals(GLYPH, p.pixel("in.png", 105, 270));
        assertEquals(0, p.pixel("out.png", 150, 150));

        int focus = p.find("newState is Focus point", removed);
        int end = p.find("Focus point - reached stop timecode", focus);
        assertTrue(p.log, focus > 0 && end > 0 && p.find("nextState is Main movie", end) > 0);
    }
}
