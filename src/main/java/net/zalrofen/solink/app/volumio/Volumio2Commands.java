/*
 * Event names emitted by Volumio2Service; each constant is sent verbatim as the socket event name.
 */
package net.zalrofen.solink.app.volumio;

public class Volumio2Commands {
    public static final String GET_STATE = "getState";
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String NEXT = "next";
    public static final String BROWSELIBRARY = "browseLibrary";
    public static final String STOP = "stop";
    /**
     * The previous-track event is named prev, not previous.
     */
    public static final String PREVIOUS = "prev";
    public static final String SHUTDOWN = "shutdown";
    public static final String ADDTOFAV = "addToFavourites";
    /**
     * FAVOURITESLIST, PLAYLISTS and BROWSESOURCE all equal BROWSELIBRARY, so these requests go out
     * as the same event and differ only in the uri in their payload.
     */
    public static final String FAVOURITESLIST = "browseLibrary";
    public static final String REBOOT = "reboot";
    public static final String PLAYLISTS = "browseLibrary";
    public static final String PLAYITEMSLIST = "playItemsList";
    public static final String ADDTOPLAYLIST = "addToPlaylist";
    public static final String BROWSESOURCE = "browseLibrary";
    public static final String VOLUME = "volume";
    public static final String MUTE = "mute";
    public static final String UNMUTE = "unmute";
    public static final String SEEK = "seek";
    public static final String SEARCH = "search";
    public static final String CLEAR_QUEUE = "clearQueue";
    public static final String ADDTOQUEUE = "addToQueue";
    public static final String ADDPLAYCUE = "addPlayCue";
    /**
     * Repeat and random are sent as setRepeat and setRandom, not as the constant names.
     */
    public static final String REPEAT = "setRepeat";
    public static final String RANDOM = "setRandom";

}
