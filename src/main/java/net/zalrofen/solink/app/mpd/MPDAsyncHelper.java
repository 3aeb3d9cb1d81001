package net.zalrofen.solink.app.mpd;

/**
 * Callbacks of MPD work done in the background.
 */
public class MPDAsyncHelper {

    public interface AsyncExecListener {
        /**
         * A queued job has finished.
         *
         * @param token the job's name
         */
        void asyncComplete(CharSequence token);
    }
}
