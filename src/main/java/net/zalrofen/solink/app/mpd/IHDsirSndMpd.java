/*
 * Reloads, resets, autoloads or reboots the server configuration through hdsirsnd mpd requests;
 * setters return true only on a result=true reply.
 */
package net.zalrofen.solink.app.mpd;

import com.anpmech.mpd.exception.MPDException;

import java.io.IOException;

/**
 * 接口
 */
public interface IHDsirSndMpd {
    String TAG = "IHDsirSndMpd";

    String getMpdReload() throws IOException, MPDException;

    boolean setMpdFactory() throws IOException, MPDException;

    boolean setMpdAutoload() throws IOException, MPDException;

    boolean setMpdReboot() throws IOException, MPDException;
}
