/*
 * Serializable state holder with a private field and a plain getter and setter for each player
 * status value. These cover text such as title, artist and album, numbers such as position, seek,
 * duration, channels and volume, and on/off flags for playback modes, mute and volume control. No
 * setter checks or converts its input, so each getter returns exactly what was last set, or the
 * field's default if nothing was.
 */
package net.zalrofen.solink.app.volumio.bean;

import java.io.Serializable;

public class PushStateBean  implements Serializable {

    /**
     * String fields stay null until set, so callers reading them must handle null.
     */
    private String status;
    private int position;
    private String title;
    private String artist;
    private String album;
    private String albumart;
    private String uri;
    private String trackType;
    /**
     * Numeric fields default to 0 and no range is enforced; a negative or out-of-range value set
     * here is returned as is.
     */
    private int seek;
    private int duration;
    /**
     * Sample rate and bit depth are kept as text, not numbers, so any arithmetic on them needs a
     * parse by the caller.
     */
    private String samplerate;
    private String bitdepth;
    private int channels;
    /**
     * Boolean mode flags default to false, so an instance that was never filled in reports every
     * mode as off.
     */
    private boolean random;
    private boolean repeat;
    private boolean repeatSingle;
    private boolean consume;
    /**
     * Volume is a bare int; no bounds are checked here.
     */
    private int volume;
    /**
     * Declared as Object rather than a number type, so it holds whatever value was set, including
     * null; callers must check the type before using it.
     */
    private Object dbVolume;
    private boolean mute;
    private boolean disableVolumeControl;
    private String stream;
    private boolean updatedb;

    /**
     * Read through isVolatileX and written through setVolatileX like the other flags.
     */
    private boolean volatileX;
    private String service;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumart() {
        return albumart;
    }

    public void setAlbumart(String albumart) {
        this.albumart = albumart;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(String samplerate) {
        this.samplerate = samplerate;
    }

    public String getBitdepth() {
        return bitdepth;
    }

    public void setBitdepth(String bitdepth) {
        this.bitdepth = bitdepth;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isRepeatSingle() {
        return repeatSingle;
    }

    public void setRepeatSingle(boolean repeatSingle) {
        this.repeatSingle = repeatSingle;
    }

    public boolean isConsume() {
        return consume;
    }

    public void setConsume(boolean consume) {
        this.consume = consume;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Returns the stored reference itself, so a mutable object set here can be changed through the
     * returned value.
     */
    public Object getDbVolume() {
        return dbVolume;
    }

    public void setDbVolume(Object dbVolume) {
        this.dbVolume = dbVolume;
    }

    public boolean isDisableVolumeControl() {
        return disableVolumeControl;
    }

    public void setDisableVolumeControl(boolean disableVolumeControl) {
        this.disableVolumeControl = disableVolumeControl;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public boolean isUpdatedb() {
        return updatedb;
    }

    public void setUpdatedb(boolean updatedb) {
        this.updatedb = updatedb;
    }

    public boolean isVolatileX() {
        return volatileX;
    }

    public void setVolatileX(boolean volatileX) {
        this.volatileX = volatileX;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
