/*
 * Declares the equalizer commands that ZalroFenSndControl sends as hdsirsnd requests, with eq
 * choosing the baseeq prefix for EQ_BASE and proeq otherwise. Getters return the hdsirsnd response
 * values, and setters return true only when the reply contains result=true.
 */
package net.zalrofen.solink.app.mpd;

import com.anpmech.mpd.exception.MPDException;

import java.io.IOException;
import java.util.List;

/**
 * 接口
 */
public interface IHDsirSndEQ {
    /**
     * The EQ base
     */
    int EQ_BASE = 0;
    String EQ_BASS = "bass";
    String EQ_GAIN = "gain";
    String EQ_PREAMP = "preamp";
    /**
     * The EQ pro
     */
    int EQ_PRO = 1;
    String EQ_TREBLE = "treble";
    String TAG = "IHDsirSndEQ";
    /**
     * The EQ FILTER types
     */
    String[] EQ_PRE_FILTER = {
            "PK",
            "LPQ",
            "HPQ",
            "BP",
            "LS",
            "HS",
            "NO",
            "AP",
            "LPQ"
    };

    /**
     * Returns null when eq is neither EQ_BASE nor EQ_PRO or when no reply arrives, unlike the
     * setters, which treat every non-base eq as EQ_PRO.
     */
    List<String> getGeneralInfo(int eq) throws IOException, MPDException;

    List<String> getBandInfo(int eq, String value) throws IOException, MPDException;

    /**
     * Rank 0 sends PRE and any other rank sends CST, with index sent as the final argument.
     */
    boolean loadEQ(int eq, int rank, int index) throws IOException, MPDException;

    /**
     * With rank 0 the index is ignored and a bare save is sent.
     */
    boolean saveEQ(int eq, int rank, int index) throws IOException, MPDException;

    boolean resetEQ(int eq) throws IOException, MPDException;

    boolean deleteEQ(int eq, int rank, int index) throws IOException, MPDException;

    boolean setPreamp(int eq, String value) throws IOException, MPDException;

    boolean setBass(int eq, String value) throws IOException, MPDException;

    boolean setTreble(int eq, String value) throws IOException, MPDException;

    boolean setState(int eq, String enable) throws IOException, MPDException;

    /**
     * index must parse as an int, since Integer.parseInt throws otherwise; it then becomes loadEQ
     * with rank 0.
     */
    boolean setPreFilter(int eq, String index) throws IOException, MPDException;

    boolean setCstFilter(int eq, String index) throws IOException, MPDException;

    boolean setGain(int eq, String value) throws IOException, MPDException;

    boolean setQuality(int eq, String value) throws IOException, MPDException;

    boolean setFc(int eq, String value) throws IOException, MPDException;

    boolean setBand(int eq, String band, String value) throws IOException, MPDException;

    boolean setMode(int eq, String value) throws IOException, MPDException;

}
