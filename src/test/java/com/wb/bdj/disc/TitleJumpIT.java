package com.wb.bdj.disc;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Title jump: the title 2 button saves the menu session (CMState.ser, GPR 2049-2051), shuts the
 * Xlet down and selects title 2, whose Xlet restores the session: the features menu comes back
 * and leaving it for a feature logs the French audio picked before the jump.
 */
public class TitleJumpIT {

    @Test
    public void sessionKeptAcrossTheJump() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/title-jump"));
        p.run("wait 3\nRIGHT\nRIGHT\nOK\nwait 1.5\nRIGHT\nOK\nwait 1\nOK\nwait 2\nRIGHT\nOK\nwait 2\n"
                + "DOWN\nRIGHT\nRIGHT\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 5\n"
                + "OK\nwait 3\n");
        int saved = p.find(" to GPR 2050", 0);
        int destroyed = p.find("destroyXlet", saved);
        assertTrue(p.log, saved > 0 && destroyed > 0 && p.find("event TITLE 2", 0) > 0);
        assertTrue(new File(p.dir, "persistent/7fff0001/4000/00000000000000000000000000000000/CMState.ser").exists());
        assertTrue(p.log, p.find("There is no SerializedCoreMenu to load", destroyed) < 0);
        int menu = p.find("activating: Special features", destroyed);
        assertTrue(p.log, menu > 0 && p.find("stop(): audio(2,fra)", menu) > 0);
    }
}
