package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Special features: the preview and duration of the focused feature, a clip played with its
 * commentary, focus on the next feature when it ends, and a partial feature playing its two
 * segments of the main movie.
 */
public class SpecialFeaturesIT {

    static final int PREVIEW_1 = 0x1e8ca0, FOCUSED = 0xf0c800, WHITE = 0xffffff;

    @Test
    public void clipWithCommentaryAndPartialFeature() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/features"));
        p.run("wait 3\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 2\nshot menu.png\nDOWN\nOK\nUP\nOK\nwait 10\nshot back.png\n"
                + "RIGHT\nRIGHT\nOK\nwait 11\n");

        assertEquals(PREVIEW_1, p.pixel("menu.png", 1300, 600));
        int text = 0;
        for (int x = 1200; x < 1600; x++) {
            text += p.pixel("menu.png", x, 705) == WHITE ? 1 : 0;
        }
        assertTrue("duration text", text > 0);

        int clip = p.find("Current playlist changed to bd://PLAYLIST:00003", 0);
        assertTrue(p.log, clip > 0 && p.find("event AUDIO_STREAM 2", clip) > 0);
        assertTrue(p.log, p.find("activating: Special features", p.find("nextState is Menu background", clip)) > 0);
        assertEquals(FOCUSED, p.pixel("back.png", 730, 330));

        int partial = p.find("newState is Partial feature", clip);
        int first = p.find("[AppLog] -- Partial feature - reached stop timecode", partial);
        int second = p.find("[AppLog] -- Partial feature - reached stop timecode", first + 1);
        assertTrue(p.log, partial > 0 && p.find("event SEEK", partial) < first && first < p.find("event SEEK", first));
        assertTrue(p.log, second > 0 && p.find("nextState is Menu background", second) > 0);
    }
}
