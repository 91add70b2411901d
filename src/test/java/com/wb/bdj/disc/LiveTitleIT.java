package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Live title. Without a reachable service the live button opens the no-network dialog over the
 * features menu, and leaving the dialog returns focus to the button; no title jump is made. With
 * the stand-in service as the player's SOCKS proxy, the archive is downloaded into the binding
 * unit, the update request fails (libbluray always refuses it), the extracted files are deleted
 * and the jump to title 2 is still made.
 */
public class LiveTitleIT {

    static final int FOCUSED = 0xf0c800;
    static final String LIVE = "wait 3\nRIGHT\nRIGHT\nRIGHT\nOK\nwait 2\nDOWN\nRIGHT\nRIGHT\nRIGHT\nDOWN\nOK\n";

    @Test
    public void noNetworkDialog() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/live"));
        p.run(LIVE + "wait 2\nshot dialog.png\nLEFT\nwait 1.5\nshot back.png\n");
        assertTrue(p.log, p.find("activating: No network", 0) > 0);
        assertEquals(FOCUSED, p.pixel("dialog.png", 900, 590));
        assertEquals(FOCUSED, p.pixel("back.png", 320, 770));
        assertTrue(p.log, p.find("to GPR 2050", 0) < 0 && p.find("event TITLE 2", 0) < 0);
    }

    @Test
    public void downloadThroughTheServiceThenJump() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/live-service"));
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        File served = new File(p.dir, "service.txt");
        Process service = new ProcessBuilder("python3", "stubs/discservice.py", "" + port)
                .redirectErrorStream(true).redirectOutput(served).start();
        try {
            p.javaOptions = " -DsocksProxyHost=127.0.0.1 -DsocksProxyPort=" + port;
            p.run(LIVE + "wait 5\n");
        } finally {
            service.destroy();
        }
        String requests = new String(Files.readAllBytes(served.toPath()), "UTF-8");
        assertTrue(requests, requests.matches("(?s).*request /web/streaming.jsp disc id [0-9a-f]+ .*"));
        int extracted = p.find("Extracted to BUDA live.xml", 0);
        assertTrue(p.log, extracted > 0 && p.find("ERROR: PreparingFailedException", extracted) > 0);
        assertFalse(new File(p.dir, "bindingunit/7fff0001/00000000000000000000000000000000/live.xml").exists());
        assertTrue(p.log, p.find("event TITLE 2", 0) > 0);
    }
}
