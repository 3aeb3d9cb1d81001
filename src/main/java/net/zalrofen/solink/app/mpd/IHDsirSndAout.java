package net.zalrofen.solink.app.mpd;

import com.anpmech.mpd.exception.MPDException;

import java.io.IOException;

/**
 * 接口
 */
public interface IHDsirSndAout {
    String TAG = "IHDsirSndAout";

    /**
     * Returns the text after the first ':' of the last hdsirsnd response line.
     */
    String getAoutDefault() throws IOException, MPDException;

    /**
     * Returns the text after the first '=' of the last hdsirsnd response line.
     */
    String getAoutdacid(String dacName) throws IOException, MPDException;

    /**
     * Expects a DAC name such as ZalroFenSndControl.DAC_NAME_COAXIAL; it is sent as given. Returns
     * true only on a "result=true" reply.
     */
    boolean setAoutDefault(String DAC_NAME) throws IOException, MPDException;

    boolean setAoutDacid(String DAC_NAME, String enable) throws IOException, MPDException;

    /**
     * The enable text is sent verbatim. The mode switches pass "yes" or "no".
     */
    boolean setAoutDop(String enable) throws IOException, MPDException;

    boolean setAoutD2p(String enable) throws IOException, MPDException;

    boolean setAoutSamplerate(String rate) throws IOException, MPDException;

    boolean setAoutDeepbit(String deep) throws IOException, MPDException;

    boolean setAoutPrecision(String precision) throws IOException, MPDException;

    boolean setAoutD2pPriority(String enable) throws IOException, MPDException;

    /**
     * Set to DSD Native Mode.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    boolean setDsdNative() throws IOException, MPDException;

    /**
     * Set to DSD in DOP Mode.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    boolean setDsdDOP() throws IOException, MPDException;

    /**
     * Set to DSD in D2P Mode.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    boolean setDsdD2P() throws IOException, MPDException;

    /**
     * Set to PCM Mode.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    boolean setPcmRate(String samplerate, String deepbit, String precision, String priority) throws IOException, MPDException;
}
