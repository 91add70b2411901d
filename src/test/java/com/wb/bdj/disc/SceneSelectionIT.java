package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Scene selection: the page buttons scroll the chapters, OK on a chapter plays the main movie
 * from it, and in the main movie the menu opens on the playing chapter's page with the chapter
 * mark following PSR 5.
 */
public class SceneSelectionIT {

    static final int CHECKED_FOCUSED = 0x8ce678, NORMAL = 0x787878, MARK = 0xdc1e1e, MARK_FOCUSED = 0xffffff;

    @Test
    public void pageTwoChapterFive() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/scenes"));
        p.run("wait 3\nRIGHT\nOK\nwait 1.5\nUP\nRIGHT\nOK\nwait 1.5\nshot page2.png\n"
                + "DOWN\nOK\nwait 2\nPOPUP\nwait 1\nRIGHT\nOK\nwait 1.5\nshot overlay.png\n");

        assertTrue(p.log, p.find("activating: Scene selection", 0) > 0);
        // page 2 is selected and shows chapters 5 to 8
        assertEquals(CHECKED_FOCUSED, p.pixel("page2.png", 620, 320));
        assertEquals(NORMAL, p.pixel("page2.png", 450, 490));

        int jump = p.find("Current playlist changed to bd://PLAYLIST:00002", 0);
        assertTrue(p.log, jump > 0 && p.find("MARK:00004", jump) == jump && p.find("event CHAPTER 5", 0) > 0);

        // reopened in the movie: on page 2 (chapters 5 to 8), with the chapter mark on the playing
        // chapter
        int reopened = p.find("activating: Scene selection", jump);
        int shot = p.find("overlay.png", reopened);
        int chapter = 0;
        for (int i = p.find("event CHAPTER", 0); i >= 0 && i < shot; i = p.find("event CHAPTER", i + 1)) {
            chapter = Integer.parseInt(p.log.split("\n")[i].replaceAll(".*CHAPTER ", "").trim());
        }
        assertTrue(p.log, reopened > 0 && chapter >= 5);
        int mark = p.pixel("overlay.png", 330 + 330 * (chapter - 5), 470);
        assertTrue(Integer.toHexString(mark), mark == MARK || mark == MARK_FOCUSED);
    }
}
