package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The start: the player loads the disc, the Xlet picks the menu set, loads the states, creates
 * the player on the blank state's playlist and enters the start state with the root menu shown.
 */
public class StartIT {

    static final int FOCUSED = 0xf0c800, NORMAL = 0x787878;

    @Test
    public void startsOnTheRootMenu() throws Exception {
        DiscPlayer player = new DiscPlayer(new File("target/it/start"));
        player.run("wait 6\nshot menu.png\n");
        int menu = player.find("menuPath=", 0);
        assertTrue(player.log, menu >= 0 && player.log.indexOf("BDMV/JAR/04518, loadedMenuSet=eng") > 0);
        // the front end's events and the Xlet's log come from two threads: each is ordered alone
        int entered = player.find("changeState(): nextState is Menu background", menu);
        int started = player.find("Current playlist changed to bd://PLAYLIST:00001", entered);
        assertTrue(player.log, player.find("event PLAYLIST 1", 0) > 0 && entered > 0 && started > 0);
        assertTrue(player.log, player.find("activating: Root menu", started) > 0);
        // Play is focused, the other root buttons are not
        assertEquals(FOCUSED, player.pixel("menu.png", 200, 980));
        assertEquals(NORMAL, player.pixel("menu.png", 560, 980));
    }

    @Test
    public void aMenuLanguageWithoutMenuSetFallsBackToEnglish() throws Exception {
        DiscPlayer player = new DiscPlayer(new File("target/it/start-fra"));
        player.run("wait 4\n", "-m", "fra");
        assertTrue(player.log, player.find("images.txt does not exist, default to 04518", 0) > 0);
        assertTrue(player.log, player.find("menuLang=fra, menuPath=", 0) > 0);
        assertTrue(player.log, player.find("activating: Root menu", 0) > 0);
    }
}
