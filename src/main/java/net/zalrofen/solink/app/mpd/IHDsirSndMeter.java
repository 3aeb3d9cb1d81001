/*
 * Reads VU and spectrum meter values; the implementation returns an empty list, not null, when no
 * reply arrives.
 */
package net.zalrofen.solink.app.mpd;

import com.anpmech.mpd.exception.MPDException;

import java.io.IOException;
import java.util.List;

/**
 * 接口
 */
public interface IHDsirSndMeter {
    String TAG = "IHDsirSndMeter";

    List<String> getMeterVU() throws IOException, MPDException;

    List<String> getMeterSpectrum() throws IOException, MPDException;
}
