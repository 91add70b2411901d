/*
 * Writes a pipElements.txt of tab-separated rows into target/pip-test and checks which rows
 * TimecodeController turns into seek marks and how nextSeekTime steps between them.
 */
package com.wb.bdj.pip;

import static org.junit.Assert.assertEquals;

import com.wb.bdj.controller.MenuSession;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class TimecodeControllerTest {

    static final long SECOND = 1001000000L; // one second of 23.976 fps timecode

    private static TimecodeController load(String rows) throws Exception {
        File dir = new File("target/pip-test");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "pipElements.txt"));
        out.write(rows.getBytes("UTF-8"));
        out.close();
        // The static menuPath is pointed at the test folder before the controller is built with
        // just the file name.
        MenuSession.menuPath = dir.getPath();
        return new TimecodeController(null, "pipElements.txt");
    }

    @Test
    public void seekMarksComeFromFocusPointsAndEmptyRowsAreSkipped() throws Exception {
        TimecodeController c = load(
              "FP\t00:00:10:00\t00:00:12:00\t2,00:00:18:00,00:00:21:00\t0\t0\tfp_a\t1000\t50\tfocus\tfalse\n"
            + "GA\t00:00:02:00\t00:00:05:00\t0\t400\t100\tfp_a,fp_b\t1000\t50\t\tfalse\n"
            + "T\t00:00:02:00\t00:00:05:00\t0\t100\t260\t\t0\t50\tSample\tfalse\n"
            + "GA\t00:00:06:00\t00:00:09:00\t0\t400\t100\t\t1000\t50\t\tfalse\n"
            + "FP\t00:00:20:00\t00:00:22:00\t2,00:00:18:00,00:00:21:00\t0\t0\tfp_a\t1000\t50\tfocus\tfalse\n");

        // Only the two FP rows, at 10 s and 20 s, act as marks: forward from 0 gives 10 s and
        // forward from 10 s gives 20 s, so a mark equal to the start time is passed over.
        assertEquals(10 * SECOND, c.nextSeekTime(0, 1));
        assertEquals(20 * SECOND, c.nextSeekTime(10 * SECOND, 1));
        // on the last mark there is nothing further on; back goes to the mark before it
        assertEquals(-1, c.nextSeekTime(20 * SECOND, 1));
        assertEquals(10 * SECOND, c.nextSeekTime(20 * SECOND, -1));
        // Going back from 30 s returns 20 s, the nearest mark before it.
        assertEquals(20 * SECOND, c.nextSeekTime(30 * SECOND, -1));
    }
}
