package com.wb.bdj.disc;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Evolution gallery: the gallery button moves to the gallery's menu loop and shows its items, an
 * item plays after its transition, the detail menu (shown at the mark of its loop after the item)
 * steps to the next item, and play
 * all plays its own playlist where RIGHT skips a play item.
 */
public class EvolutionGalleryIT {

    static final String EVOLUTION = "wait 3\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 2\nDOWN\nRIGHT\nRIGHT\nRIGHT\nDOWN\nRIGHT\nOK\nwait 4\n";

    @Test
    public void itemThenNext() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/evolution"));
        p.run(EVOLUTION + "OK\nwait 4\nOK\nwait 8\nRIGHT\nOK\nwait 2\n");
        int items = p.find("activating: Evolution items", p.find("newState is Evolution gallery", 0));
        int transition = p.find("event PLAYITEM 2", items);
        int item = p.find("event PLAYITEM 3", transition);
        int detail = p.find("activating: Evolution detail", item);
        int next = p.find("event PLAYITEM 5", p.find("key OK", detail));
        assertTrue(p.log, items > 0 && transition > 0 && item > 0 && detail > 0 && next > 0);
    }

    @Test
    public void playAll() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/evolution-all"));
        p.run(EVOLUTION + "RIGHT\nOK\nwait 1.5\nRIGHT\nwait 1\nUP\nwait 2\n");
        int all = p.find("event PLAYLIST 15", p.find("newState is Evolution gallery", 0));
        int skipped = p.find("event PLAYITEM 1", all);
        assertTrue(p.log, all > 0 && skipped > 0 && p.find("nextState is Menu background", skipped) > 0);
    }
}
