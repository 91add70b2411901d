package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Play on the root menu starts the main movie; POPUP opens the menu over it (subtitles off) and
 * closes it again; the Play/Pause button pauses and resumes; the player's own pause shows the
 * floating progress bar; the end of the movie leads to the after-movie cards and then to the menu
 * background.
 */
public class MainMovieIT {

    static final int METER = 0x285ac8, FOCUSED = 0xf0c800;

    @Test
    public void playPauseAndEndOfTheMovie() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/main-movie"));
        p.run("wait 3\nOK\nwait 5\nPOPUP\nwait 1.5\nshot popup.png\nOK\nwait 3\nOK\nwait 1\nPOPUP\n"
                + "wait 2\nPAUSE\nwait 2\nshot paused.png\nPLAY\nwait 1\nshot playing.png\nwait 22\n");

        int main = p.find("newState is Main movie", 0);
        int playlist = p.find("event PLAYLIST 2", main);
        assertTrue(p.log, main > 0 && p.find("event PLAYMARK 2", playlist) > 0);

        int popup = p.find("key POPUP", playlist);
        assertTrue(p.log, p.find("toggleSubtitle(false)", main) > 0);
        assertEquals(FOCUSED, p.pixel("popup.png", 200, 970));

        // Play/Pause in the menu: rate 0 (still), then 1 again
        int paused = p.find("event STILL 1", popup);
        int resumed = p.find("event STILL 0", paused);
        assertTrue(p.log, paused > 0 && resumed > 0);
        assertTrue(p.log, p.find("toggleSubtitle(true)", resumed) > 0);

        // the floating progress bar shows while paused, with no menu up
        assertEquals(METER, p.pixel("paused.png", 370, 785));
        assertEquals(0, p.pixel("playing.png", 370, 785));

        int after = p.find("nextState is After the movie", resumed);
        int cards = p.find("event PLAYLIST 5", p.find("event PLAYLIST 4", after));
        int blank = p.find("nextState is Menu background", cards);
        assertTrue(p.log, after > 0 && cards > 0 && blank > 0);
        assertTrue(p.log, p.find("event PLAYLIST 1", blank) > 0);
    }
}
