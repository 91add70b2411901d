package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Menu navigation on the menu background: arrows follow the buttons' nav links and skip a dimmed
 * button, OK opens a sub-group, toggles a checkbox and picks a radio button, dismissParent
 * returns to the opening button, an idle menu hides and UP opens the root again; the
 * menu sounds play until the menu-sound checkbox turns them off.
 */
public class NavigationIT {

    static final int FOCUSED = 0xf0c800, NORMAL = 0x787878, ACTIVE = 0xf06e00, DIMMED = 0x323232,
            CHECKED = 0x28a03c, CHECKED_FOCUSED = 0x8ce678, NONE = 0;
    static final int ROOT_Y = 970, PLAY = 200, SETTINGS = 920;
    static final int AUDIO_Y = 380, ENG = 730, SPA = 950, FRA = 1170, SOUND_Y = 660;

    @Test
    public void arrowsOkAndBack() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/navigation"));
        p.run("wait 3\nRIGHT\nwait 0.5\nRIGHT\nwait 0.5\nOK\nwait 1.5\nshot opened.png\n"
                + "RIGHT\nwait 1\nshot skipped.png\n"
                + "DOWN\nwait 0.5\nDOWN\nwait 0.5\nOK\nwait 1\nshot unchecked.png\n"
                + "DOWN\nwait 1.5\nshot back.png\n"
                + "wait 32\nshot idle.png\nUP\nwait 1.5\nshot reopened.png\n");

        assertTrue(p.log, p.find("activating: Settings", 0) > 0);
        assertEquals(ACTIVE, p.pixel("opened.png", SETTINGS, ROOT_Y));
        assertEquals(CHECKED_FOCUSED, p.pixel("opened.png", ENG, AUDIO_Y));
        assertEquals(DIMMED, p.pixel("opened.png", SPA, AUDIO_Y));

        // RIGHT passes the dimmed Spanish button
        assertEquals(CHECKED, p.pixel("skipped.png", ENG, AUDIO_Y));
        assertEquals(FOCUSED, p.pixel("skipped.png", FRA, AUDIO_Y));

        // OK on the menu-sound checkbox unchecks it and stops the sounds
        assertEquals(FOCUSED, p.pixel("unchecked.png", ENG, SOUND_Y));
        int toggled = p.find("shot", p.find("skipped.png", 0) + 1);
        assertTrue(p.log, p.find("event SOUND_EFFECT 0", 0) > 0);
        assertEquals(p.log, -1, p.find("event SOUND_EFFECT", toggled + 1));

        // dismissParent closes the group, focus is back on Settings
        assertEquals(NONE, p.pixel("back.png", ENG, AUDIO_Y));
        assertEquals(FOCUSED, p.pixel("back.png", SETTINGS, ROOT_Y));

        // the idle menu hides itself; UP opens the root again
        assertEquals(NONE, p.pixel("idle.png", PLAY, ROOT_Y));
        assertEquals(NORMAL, p.pixel("reopened.png", SETTINGS, ROOT_Y));
        assertEquals(FOCUSED, p.pixel("reopened.png", PLAY, ROOT_Y));
    }
}
