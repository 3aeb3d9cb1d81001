package net.zalrofen.solink.app.mpd;

import com.anpmech.mpd.Log;
import com.anpmech.mpd.MPD;
import com.anpmech.mpd.commandresponse.KeyValueResponse;
import com.anpmech.mpd.connection.CommandResult;
import com.anpmech.mpd.connection.MPDConnection;
import com.anpmech.mpd.exception.MPDException;
import com.anpmech.mpd.subsystem.Playback;
import com.anpmech.mpd.subsystem.status.MPDStatusMap;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class controls the functionality of the hdsirsnd control.
 */
public class ZalroFenSndControl implements IHDsirSndAout, IHDsirSndMpd, IHDsirSndMeter, IHDsirSndEQ {

    //aout AIR支持的DAC接口
    public static final String DAC_NAME_COAXIAL = "Coaxial"; //同轴接口
    public static final String DAC_NAME_I2S0 = "i2s0"; //CE输入接口
    public static final String DAC_NAME_I2S1 = "i2s1"; //FA输入接口
    public static final String DAC_NAME_HDMIAUDIO = "HdmiAudio"; //HDMI Audio 接口
    public static final String DAC_NAME_HDMIVIDEO = "HdmiVideo"; //HDMI Video 接口
    public static final String DAC_NAME_USB1 = "UsbAudio1"; //USB HiFi1 接口
    public static final String DAC_NAME_USB2 = "UsbAudio2"; //USB HiFi2 接口
    public static final String DAC_NAME_USB3 = "UsbAudio3"; //USB HiFi3 接口

    //vu
    public static final String VU_NAME_LEFT = "left";
    public static final String VU_NAME_RIGHT = "right";

    /// The TAG used for logging
    private static final String TAG = "ZalroFenSndControl";

    /**
     * Message logged when the server does not support the hdsirsnd command.
     */
    private static final String HDSIRSND_NOT_AVAILABLE = "hdsirsnd are not available on this server.";

    /**
     * Reference to mpd server
     */
    static MPD mpd = MPDApplication.getInstance().getMPD();

    /**
     * This is the prefix of any hdsirsnd command.
     */
    private static final String CMD_HDSIRSND = "hdsirsnd";

    /**
     * This is the command for any get request.
     */
    private static final String CMD_ACTION_GET = "hdsirsnd get";

    /**
     * This is the command for any set request.
     */
    private static final String CMD_ACTION_SET = "hdsirsnd set";

    //响应值
    /**
     * The key of hdsirsnd response lines.
     */
    private static final String CMD_RESPONSE_HDSIRSND = "hdsirsnd";

    //请求值
    /**
     * This is the value for true.
     */
    private static final String CMD_VALUE_YES = "yes";

    /**
     * This is the value for false.
     */
    private static final String CMD_VALUE_NO = "no";

    /**
     * This is a return value indicating the command succeeded.
     */
    private static final String CMD_RETURN_YES = "true";

    /**
     * This is a return value indicating the command failed.
     */
    private static final String CMD_RETURN_NO = "false";

    //URI资源 请求
    /**
     * Prefix of aout command.
     */
    private static final String CMD_TYPE_AOUT = "aout";
    /**
     * The URI part that returns or modifies the default keyword
     */
    private static final String CMD_URI_DEFAULT = "default";
    /**
     * The URI part that returns or modifies the dacid keyword
     */
    private static final String CMD_URI_DACID = "dacid";
    /**
     * The URI part that returns or modifies the dop keyword
     */
    private static final String CMD_URI_DOP = "dop";
    /**
     * The URI part that returns or modifies the d2p keyword
     */
    private static final String CMD_URI_D2P = "d2p";
    /**
     * The URI part that returns or modifies the samplerate keyword
     */
    private static final String CMD_URI_SAMPLERATE = "samplerate";
    /**
     * The URI part that returns or modifies the deepbit keyword
     */
    private static final String CMD_URI_DEEPBIT = "deepbit";
    /**
     * The URI part that returns or modifies the precision keyword
     */
    private static final String CMD_URI_PRECISION = "precision";
    /**
     * The URI part that returns or modifies the d2ppriority keyword
     */
    private static final String CMD_URI_D2PPRIORITY = "d2ppriority";

    /**
     * Prefix of mpd command.
     */
    private static final String CMD_TYPE_MDP = "mpd";

    /**
     * The URI part that Reload Mpd Config keyword
     */
    private static final String CMD_URI_RELOAD = "reload";
    /**
     * The URI part that Reset Mpd Config keyword
     */
    private static final String CMD_URI_FACTORY = "factory";
    /**
     * The URI part that Autoload Mpd Config keyword
     */
    private static final String CMD_URI_AUTOLOAD = "autoload";
    /**
     * The URI part that reboot mpd server keyword
     */
    private static final String CMD_URI_REBOOT = "reboot";

    /**
     * Prefix of meter command.
     */
    private static final String CMD_TYPE_METER = "meter";
    /**
     * The URI part that vu forcast
     */
    private static final String CMD_URI_VU = "vu";
    /**
     * The URI part that spectrum forcast
     */
    private static final String CMD_URI_SPECTRUM = "spectrum";

    /**
     * Prefix of baseeq command.
     */
    private static final String CMD_TYPE_BASEEQ = "baseeq";
    //URI资源 请求
    /**
     * Prefix of proeq command.
     */
    private static final String CMD_TYPE_PROEQ = "proeq";

    //可用此URI实现多个EQ方式
    //load, save, reset, delete
    /**
     * The URI part that general information
     */
    private static final String CMD_URI_INFO = "info";
    /**
     * The URI part that specify band information
     */
    private static final String CMD_URI_BAND = "band";
    /**
     * The URI part that load special filters
     */
    private static final String CMD_URI_LOAD = "load";
    /**
     * The URI part that save special filters
     */
    private static final String CMD_URI_SAVE = "save";
    /**
     * The URI part that reset special filters
     */
    private static final String CMD_URI_RESET = "reset";
    /**
     * The URI part that delete special filters
     */
    private static final String CMD_URI_DELETE = "delete";

    //可用此URI实现多个EQ方式
    /**
     * The URI part that setup preamp parameters
     */
    private static final String CMD_URI_PREAMP = "preamp";
    /**
     * The URI part that setup bass parameters
     */
    private static final String CMD_URI_BASS = "bass";
    /**
     * The URI part that setup treble parameters
     */
    private static final String CMD_URI_TREBLE = "treble";
    /**
     * The URI part that setup ON|OFF the eq parameters
     */
    private static final String CMD_URI_STATE = "state";

    //可用此URI实现多个EQ方式
    /**
     * The URI part that setup gain parameters
     */
    private static final String CMD_URI_GAIN = "gain";
    /**
     * The URI part that setup center frequency parameters
     */
    private static final String CMD_URI_FC = "fc";
    /**
     * The URI part that setup quality factor parameters
     */
    private static final String CMD_URI_Q = "q";
    /**
     * The URI part that setup eq mode
     */
    private static final String CMD_URI_MODE = "mode";

    /**
     * This is the constructor for ZalroFenSndControl
     *
     * @param connection The active connection for this hdsirsnd control.
     */
    public ZalroFenSndControl(MPDConnection connection) {
        super();
        mConnection = connection;
    }

    /**
     * The active connection for this control.
     */
    private final MPDConnection mConnection;

    /**
     * Asks the connection whether the server offers the hdsirsnd command. Every get and set checks
     * this first, so it runs once per call.
     */
    public final boolean isAvailable() {
        return mConnection.isCommandAvailable(CMD_HDSIRSND);
    }

    /**
     * Send set string to current MPD connection.
     *
     * @return true if the server reported success.
     * @throws IOException  Upon input/output error.
     * @throws MPDException If the command fails.
     */
    public boolean set(String type, String aim, String para, String value, String index)
            throws IOException, MPDException {

        // Stays empty when the command is unavailable, so set() then returns false without
        // contacting the server.
        List<String> response = Collections.emptyList();

        if (isAvailable()) {
            // Arguments go out in a fixed order: type, aim, para, value, index. Callers pass null
            // for the slots they do not use.
            response = mConnection.send(CMD_ACTION_SET, type, aim, para, value, index);
        } else {
            Log.debug(TAG, HDSIRSND_NOT_AVAILABLE);
        }

        // Success is judged only from the first reply line, which must contain the text
        // "result=true". Any later lines are ignored.
        return !response.isEmpty() && response.get(0).contains("result=" + CMD_RETURN_YES);
    }

    /**
     * Sends a get request to the current MPD connection.
     *
     * @return The command result, or null if none was received.
     * @throws IOException  Upon input/output error.
     * @throws MPDException If the command fails.
     */
    public CommandResult get(String type, String aim, String para, String value, String index)
            throws IOException, MPDException {

        // Remains null when the command is unavailable or the server answers with error 50.
        // Callers must handle null.
        CommandResult foundResult = null;
        if (isAvailable()) {
            try {
                // An IOException from this request is not caught here and reaches the caller
                // unchanged.
                foundResult = mConnection.submit(CMD_ACTION_GET, type,
                        aim, para, value, index)
                        .get();

            } catch (MPDException e) {
                // 50: no such resource on the server
                if (e.mErrorCode != 50) {
                    // Every error code other than 50 is passed on. Error 50 just leaves the result
                    // null.
                    throw e;
                }
            }

            if (foundResult == null) {
                Log.debug(TAG, "No responses received from hdsirsnd get query.: hdsirsnd get " + type + " " + aim + " " + para + " " + value + " " + index);
            } else {
                Log.debug(TAG, "foundResult: " + foundResult);
            }

        }

        return foundResult;
    }

    /**
     * Sends a get request to the current MPD connection.
     *
     * @return The response as key/value pairs, or null if none was received.
     * @throws IOException  Upon input/output error.
     * @throws MPDException If the command fails.
     */
    public KeyValueResponse getList(String type, String aim, String para, String value, String index)
            throws IOException, MPDException {

        // Null under the same conditions as in get(): the command is unavailable or the server
        // reported error 50.
        KeyValueResponse foundResult = null;
        if (isAvailable()) {
            try {
                CommandResult result = mConnection.submit(CMD_ACTION_GET, type,
                        aim, para, value, index)
                        .get();

                // Only reached when the request completed without an exception.
                foundResult = new KeyValueResponse(result);
            } catch (MPDException e) {
                // 50: no such resource on the server
                if (e.mErrorCode != 50) {
                    throw e;
                }
            }

            if (foundResult == null) {
                Log.debug(TAG, "No responses received from hdsirsnd get query.: hdsirsnd get " + type + " " + aim + " " + para + " " + value + " " + index);
            }

        }

        return foundResult;
    }

    //AOUT
    /**
     * Get default for aout.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    @Override
    final public String getAoutDefault() throws IOException, MPDException {
        String result = null;
        CommandResult aoutResult = get(CMD_TYPE_AOUT, CMD_URI_DEFAULT, null, null, null);
        // The hdsirsnd line is parsed here and in the getters below, which read the result of
        // get() directly.
        KeyValueResponse response = new KeyValueResponse(aoutResult);

        for (final Map.Entry<String, String> value : response) {
            if (CMD_RESPONSE_HDSIRSND.equals(value.getKey())) {
                // The value is cut after the first ':'. For "a:b" the result is "b". With no ':',
                // indexOf gives -1 and the whole value is kept. If several hdsirsnd lines arrive,
                // the last one wins.
                int index = value.getValue().indexOf(':');
                result = value.getValue().substring(index + 1);
            }
        }

        Log.debug(TAG, "getAoutDefault: " + result);

        return result;
    }

    @Override
    public String getAoutdacid(String dacName) throws IOException, MPDException {
        String result = null;
        CommandResult aoutResult = get(CMD_TYPE_AOUT, CMD_URI_DACID, dacName, null, null);
        KeyValueResponse response = new KeyValueResponse(aoutResult);

        for (final Map.Entry<String, String> value : response) {
            if (CMD_RESPONSE_HDSIRSND.equals(value.getKey())) {
                // The value is cut after the first '='. For "id=2" the result is "2". With no '=',
                // the whole value is kept, and the last hdsirsnd line wins.
                int index = value.getValue().indexOf('=');
                result = value.getValue().substring(index + 1);
            }
        }

        Log.debug(TAG, "getAoutdacid: " + result);

        return result;
    }

    /**
     * Set default for aout.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    @Override
    public boolean setAoutDefault(String DAC_NAME) throws IOException, MPDException {
        //MPD_SND_SET_AOUT_DEFAULT:
        return set(CMD_TYPE_AOUT, CMD_URI_DEFAULT, DAC_NAME, null, null);
    }

    @Override
    public boolean setAoutDacid(String DAC_NAME, String enable) throws IOException, MPDException {
        //MPD_SND_SET_AOUT_DACID
        return set(CMD_TYPE_AOUT, CMD_URI_DACID, DAC_NAME, enable, null);
    }

    @Override
    public boolean setAoutDop(String enable) throws IOException, MPDException {
        //MPD_SND_SET_AOUT_DOP
        return set(CMD_TYPE_AOUT, CMD_URI_DOP, null, enable, null);
    }

    @Override
    public boolean setAoutD2p(String enable) throws IOException, MPDException {
        //MPD_SND_SET_AOUT_D2P
        return set(CMD_TYPE_AOUT, CMD_URI_D2P, null, enable, null);
    }

    @Override
    public boolean setAoutSamplerate(String rate) throws IOException, MPDException {
        //MPD_SND_SET_AOUT_SAMPLERATE
        return set(CMD_TYPE_AOUT, CMD_URI_SAMPLERATE, null, rate, null);
    }

    @Override
    public boolean setAoutDeepbit(String deep) throws IOException, MPDException {
        //MPD_SND_SET_AOUT_DEEPBIT
        return set(CMD_TYPE_AOUT, CMD_URI_DEEPBIT, null, deep, null);
    }

    @Override
    public boolean setAoutPrecision(String precision) throws IOException, MPDException {
        //MPD_SND_SET_AOUT_PRECISION
        return set(CMD_TYPE_AOUT, CMD_URI_PRECISION, null, precision, null);
    }

    @Override
    public boolean setAoutD2pPriority(String enable) throws IOException, MPDException {
        //MPD_SND_SET_AOUT_D2PPRIORITY
        return set(CMD_TYPE_AOUT, CMD_URI_D2PPRIORITY, null, enable, null);
    }

    /**
     * Set to DSD Native Mode.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    @Override
    public boolean setDsdNative() throws IOException, MPDException {
        // Playback and status come from the application-wide mpd instance, not from mConnection.
        Playback playback = mpd.getPlayback();
        MPDStatusMap status = mpd.getStatus();

        // Pause playback before switching the output mode.
        if (playback != null && status.isState(3)) {
            playback.pause();
        }

        // D2P is switched off before DOP changes. Only the DOP result is returned; a failure to
        // clear D2P goes unreported.
        setAoutD2p(CMD_VALUE_NO);
        return setAoutDop(CMD_VALUE_NO);
    }

    /**
     * Set to DSD in DOP Mode.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    @Override
    public boolean setDsdDOP() throws IOException, MPDException {
        Playback playback = mpd.getPlayback();
        MPDStatusMap status = mpd.getStatus();

        if (playback != null && status.isState(3)) {
            playback.pause();
        }

        // D2P is cleared before DOP is enabled, so both modes are never requested on at the same
        // time. Only the DOP result is returned.
        setAoutD2p(CMD_VALUE_NO);
        return setAoutDop(CMD_VALUE_YES);
    }

    /**
     * Set to DSD in D2P Mode.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    @Override
    public boolean setDsdD2P() throws IOException, MPDException {
        Playback playback = mpd.getPlayback();
        MPDStatusMap status = mpd.getStatus();

        if (playback != null && status.isState(3))
            playback.pause();

        // DOP is cleared before D2P is enabled, the reverse of setDsdDOP. Only the D2P result is
        // returned.
        setAoutDop(CMD_VALUE_NO);
        return setAoutD2p(CMD_VALUE_YES);
    }

    /**
     * Set to PCM Mode.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    @Override
    public boolean setPcmRate(String samplerate, String deepbit, String precision, String priority) throws IOException, MPDException {
        Playback playback = mpd.getPlayback();
        MPDStatusMap status = mpd.getStatus();

        if (playback != null && status.isState(3))
            playback.pause();

        setAoutDop(CMD_VALUE_NO);
        // PCM mode also enables D2P. Whether this succeeds decides both the return value and
        // whether the rate settings below are sent at all.
        boolean result = setAoutD2p(CMD_VALUE_YES);

        // Priority is sent even when enabling D2P failed. The results of this call and of the
        // three settings below are ignored.
        setAoutD2pPriority(priority);
        if (result) {
            setAoutSamplerate(samplerate);
            setAoutDeepbit(deepbit);
            setAoutPrecision(precision);
        }
        return result;
    }

    //MPD
    /**
     * get reload command message.
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    @Override
    public String getMpdReload() throws IOException, MPDException {
        String result = null;
        CommandResult mpdResult = get(CMD_TYPE_MDP, CMD_URI_RELOAD, null, null, null);
        KeyValueResponse response = new KeyValueResponse(mpdResult);

        for (final Map.Entry<String, String> value : response) {
            if (CMD_RESPONSE_HDSIRSND.equals(value.getKey())) {
                int index = value.getValue().indexOf('=');
                // The value is cut after the first '='. If several hdsirsnd lines arrive, the last
                // one wins.
                result = value.getValue().substring(index + 1);
            }
        }

        Log.debug(TAG, "getMpdReload: " + result);

        return result;
    }

    /**
     * Set Resume Factory Command Message
     *
     * @throws IOException  Communication error.
     * @throws MPDException Error from ZalroFenSnd.
     */
    @Override
    public boolean setMpdFactory() throws IOException, MPDException {
        return set(CMD_TYPE_MDP, CMD_URI_FACTORY, null, null, null);
    }

    @Override
    public boolean setMpdAutoload() throws IOException, MPDException {
        return set(CMD_TYPE_MDP, CMD_URI_AUTOLOAD, null, null, null);
    }

    @Override
    public boolean setMpdReboot() throws IOException, MPDException {
        return set(CMD_TYPE_MDP, CMD_URI_REBOOT, null, null, null);
    }

    /**
     * This returns the VU meter values.
     *
     * @return A list of VU meter values.
     * @throws IOException  Upon input/output error.
     * @throws MPDException If the command fails.
     */
    @Override
    public List<String> getMeterVU() throws IOException, MPDException {
        String vu_ = CMD_RESPONSE_HDSIRSND;
        // Returns the values of every response line keyed hdsirsnd, in the order received.
        KeyValueResponse response = getList(CMD_TYPE_METER, CMD_URI_VU, null, null, null);
        return response == null ? Collections.<String>emptyList() : response.getValues(vu_);
    }

    @Override
    public List<String> getMeterSpectrum() throws IOException, MPDException {
        String spectrum_ = CMD_RESPONSE_HDSIRSND;
        KeyValueResponse response = getList(CMD_TYPE_METER, CMD_URI_SPECTRUM, null, null, null);
        return response == null ? Collections.<String>emptyList() : response.getValues(spectrum_);
    }

    //EQ
    @Override
    public List<String> getGeneralInfo(int eq) throws IOException, MPDException {
        String generalInfo_ = CMD_RESPONSE_HDSIRSND;

        List<String> response = null;
        // Only EQ_BASE and EQ_PRO are handled here. Any other eq returns null, whereas the setters
        // send any non-base eq to proeq.
        KeyValueResponse list = null;
        if (EQ_BASE == eq)
            list = getList(CMD_TYPE_BASEEQ, CMD_URI_INFO, null, null, null);
        else if (EQ_PRO == eq)
            list = getList(CMD_TYPE_PROEQ, CMD_URI_INFO, null, null, null);
        if (list != null)
            response = list.getValues(generalInfo_);

        return response;
    }

    @Override
    public List<String> getBandInfo(int eq, String value) throws IOException, MPDException {
        String bandInfo_ = CMD_RESPONSE_HDSIRSND;

        List<String> response = null;
        // The band value travels in the index slot of the command.
        KeyValueResponse list = null;
        if (EQ_BASE == eq)
            list = getList(CMD_TYPE_BASEEQ, CMD_URI_BAND, null, null, value);
        else if (EQ_PRO == eq)
            list = getList(CMD_TYPE_PROEQ, CMD_URI_BAND, null, null, value);
        if (list != null)
            response = list.getValues(bandInfo_);

        return response;
    }

    @Override
    public boolean loadEQ(int eq, int rank, int index) throws IOException, MPDException {
        // Rank 0 selects "PRE"; every other rank selects "CST".
        String loadRank_ = (rank == 0) ? "PRE" : "CST";
        // Any eq other than EQ_BASE addresses proeq.
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_LOAD, loadRank_, null, String.valueOf(index));
    }

    @Override
    public boolean saveEQ(int eq, int rank, int index) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        // A rank 0 save sends no slot name or index, so the index argument is ignored.
        if (rank == 0) {
            return set(type, CMD_URI_SAVE, null, null, null);
        }
        return set(type, CMD_URI_SAVE, "CST", null, String.valueOf(index));
    }

    @Override
    public boolean resetEQ(int eq) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_RESET, null, null, null);
    }

    @Override
    public boolean deleteEQ(int eq, int rank, int index) throws IOException, MPDException {
        // Uses the same rank mapping as loadEQ: 0 gives "PRE", anything else gives "CST".
        String deleteRank_ = (rank == 0) ? "PRE" : "CST";
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_DELETE, deleteRank_, null, String.valueOf(index));
    }

    @Override
    public boolean setPreamp(int eq, String value) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_PREAMP, null, value, null);
    }

    @Override
    public boolean setBass(int eq, String value) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_BASS, null, value, null);
    }

    @Override
    public boolean setTreble(int eq, String value) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_TREBLE, null, value, null);
    }

    @Override
    public boolean setState(int eq, String enable) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_STATE, null, enable, null);
    }

    @Override
    public boolean setPreFilter(int eq, String index) throws IOException, MPDException {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric index, before
        // anything is sent.
        return loadEQ(eq, 0, Integer.parseInt(index));
    }

    @Override
    public boolean setCstFilter(int eq, String index) throws IOException, MPDException {
        // Rank 1 maps to the "CST" slot in loadEQ.
        return loadEQ(eq, 1, Integer.parseInt(index));
    }

    @Override
    public boolean setGain(int eq, String value) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_GAIN, null, value, null);
    }

    @Override
    public boolean setQuality(int eq, String value) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_Q, null, value, null);
    }

    @Override
    public boolean setFc(int eq, String value) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_FC, null, value, null);
    }

    @Override
    public boolean setBand(int eq, String band, String value) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        // The band goes into the index slot and the value into the value slot.
        return set(type, CMD_URI_BAND, null, value, band);
    }

    @Override
    public boolean setMode(int eq, String value) throws IOException, MPDException {
        String type = (eq == EQ_BASE) ? CMD_TYPE_BASEEQ : CMD_TYPE_PROEQ;
        return set(type, CMD_URI_MODE, null, value, null);
    }
}
