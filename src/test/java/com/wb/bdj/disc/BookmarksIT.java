package com.wb.bdj.disc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Bookmarks: GREEN in the main movie adds one (with the "added" alert) and saves bookmark.txt in
 * the binding unit storage; the bookmark menu lists them, its delete button removes one and saves
 * again; at the next start the saved bookmark is listed and OK plays from it.
 */
public class BookmarksIT {

    static final int ALERT = 0x126c12, THUMBNAIL = 0x787878, PANEL = 0x19225e;
    static final String OPEN_BOOKMARKS = "POPUP\nwait 1\nRIGHT\nOK\nwait 1.5\nUP\nRIGHT\nRIGHT\nOK\nwait 3.5\n";

    @Test
    public void addDeleteAndKeep() throws Exception {
        DiscPlayer p = new DiscPlayer(new File("target/it/bookmarks"));
        p.run("wait 3\nOK\nwait 3\nGREEN\nwait 1\nshot added.png\nwait 2\nGREEN\nwait 1\n" + OPEN_BOOKMARKS
                + "shot list.png\nDOWN\nDOWN\nOK\nwait 2\n");
        assertEquals(ALERT, p.pixel("added.png", 1505, 85));
        // saved after each add and after the delete
        assertEquals(3, p.lines("[AppLog] -- Bookmark data is saved successfully").length);
        assertEquals(THUMBNAIL, p.pixel("list.png", 310, 450));
        assertEquals(THUMBNAIL, p.pixel("list.png", 640, 450));
        List saved = bookmarks(p.dir);
        assertEquals(saved.toString(), 1, saved.size());
        assertTrue(saved.toString(), ((String) saved.get(0)).endsWith("_1"));

        p.run("wait 3\n" + OPEN_BOOKMARKS.substring("POPUP\nwait 1\n".length()) + "shot list.png\nDOWN\nOK\nwait 3\n");
        assertTrue(p.log, p.find("Loaded 1 bookmarks.", 0) > 0);
        assertEquals(THUMBNAIL, p.pixel("list.png", 310, 450));
        assertEquals(PANEL, p.pixel("list.png", 640, 450));
        assertTrue(p.log, p.find("newState is Main movie", p.find("list.png", 0)) > 0);
    }

    static List bookmarks(File dir) throws Exception {
        List found = new ArrayList();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                found.addAll(bookmarks(files[i]));
            } else if (files[i].getName().equals("bookmark.txt")) {
                BufferedReader r = new BufferedReader(new FileReader(files[i]));
                for (String line; (line = r.readLine()) != null;) {
                    found.add(line);
                }
                r.close();
            }
        }
        return found;
    }
}
