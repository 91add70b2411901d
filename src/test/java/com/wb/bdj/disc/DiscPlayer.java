package com.wb.bdj.disc;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Runs the sample disc (target/disc) in the player front end (target/bdplayer), as the README's
 * start command does, with its own storage folders, and keeps what it printed.
 */
public class DiscPlayer {

    final File dir;
    String log = "";
    /** Added to the player JVM's JAVA_TOOL_OPTIONS, e.g. " -DsocksProxyHost=127.0.0.1". */
    String javaOptions = "";

    /** dir is emptied; it keeps the player's persistent and binding unit storage between runs. */
    public DiscPlayer(File dir) {
        this.dir = dir;
        delete(dir);
        dir.mkdirs();
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }

    /** Sends the commands (one a line) to the front end and waits for it to end. */
    public String run(String commands, String... options) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File("target/bdplayer").getAbsolutePath());
        cmd.add("-o");
        cmd.add(dir.getAbsolutePath());
        cmd.add("-t");
        cmd.add("120");
        cmd.addAll(Arrays.asList(options));
        cmd.add(new File("target/disc").getAbsolutePath());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        Map env = pb.environment();
        File tmp = new File(dir, "tmp");
        tmp.mkdirs();
        env.put("JAVA_TOOL_OPTIONS", "-Djava.io.tmpdir=" + tmp.getAbsolutePath() + javaOptions);
        env.put("LIBBLURAY_PERSISTENT_ROOT", new File(dir, "persistent").getAbsolutePath() + "/");
        env.put("LIBBLURAY_CACHE_ROOT", new File(dir, "bindingunit").getAbsolutePath() + "/");
        pb.redirectErrorStream(true);
        Process p = pb.start();
        OutputStream in = p.getOutputStream();
        in.write(commands.getBytes("UTF-8"));
        in.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream s = p.getInputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = s.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        p.waitFor();
        log = out.toString("UTF-8");
        FileOutputStream keep = new FileOutputStream(new File(dir, "log.txt"));
        keep.write(out.toByteArray());
        keep.close();
        return log;
    }

    /** The line numbers of the log lines that contain text, in order. */
    public int[] lines(String text) {
        String[] all = log.split("\n");
        int[] found = new int[all.length];
        int n = 0;
        for (int i = 0; i < all.length; i++) {
            if (all[i].indexOf(text) >= 0) {
                found[n++] = i;
            }
        }
        return Arrays.copyOf(found, n);
    }

    /** The first log line at or after line from that contains text, or -1. */
    public int find(String text, int from) {
        String[] all = log.split("\n");
        for (int i = Math.max(from, 0); i < all.length; i++) {
            if (all[i].indexOf(text) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /** The colour (0xRRGGBB) at x,y of a shot the run wrote into its folder. */
    public int pixel(String shot, int x, int y) throws Exception {
        BufferedImage img = ImageIO.read(new File(dir, shot));
        return img.getRGB(x, y) & 0xffffff;
    }
}
