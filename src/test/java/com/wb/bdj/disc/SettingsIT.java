package com.wb.bdj.disc;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Audio, subtitle and commentary settings: a language picked in the settings menu switches the
 * main movie's streams (PSR 1 and 2), and the defaults follow the player's languages.
 */
public class SettingsIT {

    @Test
    public void pickAudioSubtitleAndCommentary() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/settings"));
        p.run("wait 3\nOK\nwait 3\nPOPUP\nwait 1\nRIGHT\nRIGHT\nOK\nwait 1.5\n"
                + "RIGHT\nOK\nwait 1\nOK\nwait 2\nOK\nwait 1.5\nDOWN\nDOWN\nRIGHT\nRIGHT\nOK\nwait 2\n");
        int settings = p.find("activating: Settings", 0);
        int audio = p.find("event AUDIO_STREAM 2", 0);
        int subtitle = p.find("event SUBTITLE_STREAM 2", audio);
        int commentary = p.find("event AUDIO_STREAM 3", subtitle);
        assertTrue(p.log, settings > 0 && audio > 0 && subtitle > 0 && commentary > 0);
    }

    @Test
    public void defaultsFollowThePlayerLanguages() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/settings-fra"));
        p.run("wait 3\nOK\nwait 3\n", "-a", "fra", "-s", "fra");
        int movie = p.find("event PLAYLIST 2", 0);
        assertTrue(p.log, movie > 0 && p.find("event AUDIO_STREAM 2", movie) > 0
                && p.find("event SUBTITLE_STREAM 2", movie) > 0);
    }
}
