/*
 * Static helpers that read the MPD server's play state, total time and elapsed time through an
 * MPDStatus captured once when the class loads. Each time getter stores its last value in a static
 * field. When there is no MPD or it is not connected, the getter logs a line and returns that
 * cached value instead, which starts as 0. The listener callbacks it implements all have empty
 * bodies, so status is obtained only by calling these getters.
 */
package net.zalrofen.solink.app.mpd;

import android.util.Log;

import com.anpmech.mpd.MPD;
import com.anpmech.mpd.connection.MPDConnectionListener;
import com.anpmech.mpd.subsystem.status.MPDStatus;
import com.anpmech.mpd.subsystem.status.StatusChangeListener;

public final class StatusControl implements MPDAsyncHelper.AsyncExecListener, MPDConnectionListener,
        StatusChangeListener {
            
    private static long mTotalTime=0;
    private static long mElapsedTime=0;
    public static boolean mStatePlaying=false;
    public static final String TAG=StatusControl.class.getSimpleName();
    private static final MPDApplication mMPDApp=MPDApplication.getInstance();
    
    /**
     * mpd and status are fetched once at class load and never refreshed; if getMPD returned null
     * then, status stays null for the life of the class.
     */
    private static final MPD mpd=MPDApplication.getInstance().getMPD();
    /** Manages the current state of the music server. */
    private static final MPDStatus status = mpd == null ? null : mpd.getStatus();

    public static long getTotalTime(){
        if (mpd == null||(!mpd.isConnected())){
            Log.i(TAG, "printOutpus error:mpd == null or mpd no Connected");
        }else {
           mTotalTime=status.getTotalTime();
        }
        
        return mTotalTime;
    }
    
    public static long getElapsedTime(){
        if (mpd == null||(!mpd.isConnected())){
                Log.i(TAG, "printOutpus error:mpd == null or mpd no Connected");
            }else {
                mElapsedTime=status.getElapsedTime();
            }
    
            return mElapsedTime;
    }
            
    public static boolean  isPlaying(){
        // The play flag is read from status before the connection check, so it is computed even
        // while disconnected; a null status gives false.
        mStatePlaying=status != null && status.isState(3);
    
        if (mpd == null||(!mpd.isConnected())){
        Log.i(TAG, "printOutpus error:mpd == null or mpd no Connected");
        }else {
            // As a side effect, this refreshes the cached elapsed time when connected, without
            // returning it.
            mElapsedTime=status.getElapsedTime();
        }
    
        return mStatePlaying;
   }    
    
   public static void printStatus(){
        if (mpd == null||(!mpd.isConnected())){
            Log.i(TAG, "printOutpus error:mpd == null or mpd no Connected");
        }else {
            Log.i(TAG, "mpd status: " + status.toString());
        }
    
    }
    
    @Override
    public void volumeChanged(int volume) {

    }

    @Override
    public void repeatChanged() {

    }

    @Override
    public void randomChanged() {

    }

    @Override
    public void libraryStateChanged(boolean updating, boolean dbChanged) {

    }

    @Override
    public void trackChanged(int position) {

    }

    @Override
    public void playlistChanged(int version) {

    }

    @Override
    public void stateChanged(int state) {

    }

    @Override
    public void connectionConnecting() {

    }

    @Override
    public void connectionConnected(int revision) {

    }

    @Override
    public void connectionDisconnected(String message) {

    }

    @Override
    public void stickerChanged() {

    }

    @Override
    public void outputsChanged() {

    }

    @Override
    public void storedPlaylistChanged() {

    }

    @Override
    public void asyncComplete(CharSequence name) {

    }

}
