/*
 * Reads and switches the server's audio outputs through the application-wide MPD client, and keeps
 * a shared static list of the outputs last fetched. Each static helper first checks that the
 * client exists and is connected. If not, it logs and returns a default. Otherwise it calls the
 * server and prints any exception's stack trace instead of rethrowing it. getOutputs, getOutput
 * and printOutputs each refill the shared list from the server before they use it. The listener
 * callbacks have empty bodies.
 */
package net.zalrofen.solink.app.mpd;

import android.util.Log;

import com.anpmech.mpd.MPD;
import com.anpmech.mpd.connection.MPDConnectionListener;
import com.anpmech.mpd.subsystem.AudioOutput;
import com.anpmech.mpd.subsystem.status.StatusChangeListener;

import java.util.ArrayList;
import java.util.List;

public final class OutputControl implements MPDAsyncHelper.AsyncExecListener,
		MPDConnectionListener,
		StatusChangeListener
{
	public static final String TAG = OutputControl.class.getSimpleName();
	private static final MPDApplication mMPDApp = MPDApplication.getInstance();
	/**
	 * Resolved once, when the class is initialised, from the application instance; each helper
	 * copies it into a local before checking it.
	 */
	private static final MPD mpd = MPDApplication.getInstance().getMPD();
	/**
	 * Refilled in place rather than replaced, so a caller holding the reference from getOutputs
	 * sees later refreshes made by any helper.
	 */
	static List<AudioOutput> outputs = new ArrayList<AudioOutput>();

	@Override
	public void repeatChanged() {
	}

	@Override
	public void randomChanged() {
	}

	@Override
	public void stateChanged(int state) {
	}

	@Override
	public void volumeChanged(int volume) {

	}

	@Override
	public void trackChanged(int track) {

	}

	@Override
	public void playlistChanged(int playlistVersion) {

	}

	@Override
	public void connectionConnecting() {

	}

	@Override
	public void connectionConnected(int version) {

	}

	@Override
	public void connectionDisconnected(String message) {

	}

	@Override
	public void asyncComplete(final CharSequence queryId) {

	}

	/**
	 * Called to notify that the music database has been updated.
	 *
	 * @param updating true if the music database is currently being updated, otherwise false.
	 * @param dbChanged <code>true</code> if the music database was changed since the last call.
	 */
	@Override
	public void libraryStateChanged(final boolean updating, final boolean dbChanged) {

	}

	/**
	 * Notifies that a stored playlist has changed
	 */
	@Override
	public void storedPlaylistChanged() {

	}

	/**
	 * Notifies that a sticker has changed
	 */
	@Override
	public void stickerChanged() {

	}

	/**
	 * The server's audio outputs have changed.
	 */
	@Override
	public void outputsChanged() {

	}


	/**
	 * Returns 0 both when disconnected and when the query fails, so 0 does not tell "no outputs"
	 * apart from an error; the shared list is left untouched.
	 */
	public static int getOutputCount(){
		MPD mpd = OutputControl.mpd;
		if (mpd == null || !mpd.isConnected()){
			Log.i(TAG, "printOutpus error:mpd == null or mpd no Connected");
			return 0;
		}
		try {
			return mpd.getOutputs().size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * true enables the output with this id and false disables it; every path returns 0, so the
	 * result does not report whether the switch worked.
	 */
	public static int setOutputState(int id,boolean state){
		MPD mpd = OutputControl.mpd;
		if (mpd == null || !mpd.isConnected()){
			Log.i(TAG, "printOutpus error:mpd == null or mpd no Connected");
			return 0;
		}
		try {
			if (state)
				mpd.enableOutput(id);
			else
				mpd.disableOutput(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static List<AudioOutput> getOutputs(){
		MPD mpd = OutputControl.mpd;
		if (mpd == null || !mpd.isConnected()){
			Log.i(TAG, "printOutpus error:mpd == null or mpd no Connected");
			return outputs;
		}
		try {
			// The query runs before the list is cleared, so a failing query leaves the previous
			// outputs in place.
			final List<AudioOutput> fresh = new ArrayList<AudioOutput>(mpd.getOutputs());
			// Clearing and then adding keeps the same list object, which callers may already hold.
			outputs.clear();
			outputs.addAll(fresh);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outputs;
	}

	/**
	 * Returns null when disconnected, when the query fails (even though the previous list is
	 * kept), or when no entry has this id.
	 */
	public static AudioOutput getOutput(int id){
		MPD mpd = OutputControl.mpd;
		AudioOutput output = null;
		if (mpd == null || !mpd.isConnected()){
			Log.i(TAG, "getAudioOutput error:mpd == null or mpd no Connected");
			return output;
		}
		try {
			final List<AudioOutput> fresh = new ArrayList<AudioOutput>(mpd.getOutputs());
			outputs.clear();
			outputs.addAll(fresh);
			// The loop has no break, so if several entries had the same id the last one would win;
			// for ids [0, 1] and id 1 it returns the second entry.
			for (AudioOutput entry : outputs){
				if (entry.getId() == id){
					output = entry;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Refreshes the shared list, then logs each output's toString at info level.
	 */
	public static void printOutputs(){
		MPD mpd = OutputControl.mpd;
		if (mpd == null || !mpd.isConnected()){
			Log.i(TAG, "printOutpus error:mpd == null or mpd no Connected");
			return;
		}
		try {
			final List<AudioOutput> fresh = new ArrayList<AudioOutput>(mpd.getOutputs());
			outputs.clear();
			outputs.addAll(fresh);
			for(AudioOutput output : outputs){
				Log.i(TAG, "outputs: " + output.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
