/*
 * Stand-in for the vendor class sly.SlyReg, which is not served anywhere.
 * Register access is handed on to the player's org.bluray.system.RegisterAccess;
 * the network streams are the connection's own, bytes unchanged.
 */
package sly;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.bluray.system.RegisterAccess;

public class SlyReg {

    private static final SlyReg instance = new SlyReg();

    public static SlyReg getInstance() {
        return instance;
    }

    public int getPSR(int num) {
        return RegisterAccess.getInstance().getPSR(num);
    }

    public int getGPR(int num) {
        return RegisterAccess.getInstance().getGPR(num);
    }

    public void setGPR(int num, int value) {
        RegisterAccess.getInstance().setGPR(num, value);
    }

    public static OutputStream gos(HttpURLConnection c) throws IOException {
        return c.getOutputStream();
    }

    public static InputStream gis(HttpURLConnection c) throws IOException {
        return c.getInputStream();
    }
}
