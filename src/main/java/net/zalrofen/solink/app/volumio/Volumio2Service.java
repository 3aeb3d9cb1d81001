/*
 * Drives a remote music player over a socket.io connection. The constructor builds the URI and
 * socket and registers the default listeners; connect() then opens the link, and each command
 * method emits a named event, most with a small JSON payload built from its arguments. Connection
 * events reach the ResponseListener as a connected flag, while pushState and pushBrowseLibrary
 * payloads are forwarded to it as strings. Every default handler reads the same listener field
 * without a null check, so it must be non-null.
 */
package net.zalrofen.solink.app.volumio;

import android.text.TextUtils;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import net.zalrofen.solink.app.volumio.bean.PlayItemListBean;

import org.json.JSONException;
import org.json.JSONObject;

public class Volumio2Service {

    private String TAG = "Volumio2Service";
    private Socket socket;
    /**
     * Package-private, so same-package code can swap it; the handlers read this field at call
     * time, so a new listener takes effect for all of them at once.
     */
    ResponseListener responseListener;
    private boolean connected;

    public Volumio2Service(String protocol, final String ip, String port, int connectionTimeout,
                           ResponseListener responseListener) throws URISyntaxException, UnknownHostException {
        this.responseListener = responseListener;
        String address;
        if (port == null) {
            address = String.format("%s://%s", protocol, ip);
        } else {
            address = String.format("%s://%s:%s", protocol, ip, port);
        }
        // A malformed address throws URISyntaxException here, before any socket is created.
        URI uri = new URI(address);
        IO.Options opts = new IO.Options();
        // After a drop the client retries on its own, waiting 30 s at first and at most 60 s
        // between attempts; timeout is the caller's connection timeout in milliseconds.
        opts.reconnection = true;
        opts.reconnectionDelay = 30000;
        opts.reconnectionDelayMax = 60000;
        opts.timeout = connectionTimeout;
        Log.e(TAG, "Volumio2Service" + address);
        // IO.socket only creates the socket; nothing is sent until connect() is called.
        socket = IO.socket(uri, opts);

        // Listeners are bound before connect() can be called, so no connect or push event is
        // missed.
        bindDefaultEvents(ip);
    }

    private void bindDefaultEvents(final String ipSocket) {

        // Reconnecting, connect-error and timeout all report disconnected, so a failed attempt
        // clears the flag even when no disconnect event arrives.
        socket.on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(TAG, "EVENT_RECONNECTING");
                responseListener.setConnected(false);
            }
        });

        socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(TAG, "EVENT_CONNECT_ERROR");
                responseListener.setConnected(false);
            }
        });

        socket.on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(TAG, "EVENT_CONNECT_TIMEOUT");
                responseListener.setConnected(false);
            }
        });

        // on returns the socket, which lets the disconnect handler chain onto the connect
        // registration.
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(TAG, "EVENT_CONNECT");
                responseListener.setConnected(true);
            }
        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.e(TAG, "EVENT_DISCONNECT");
                responseListener.setConnected(false);
            }
        });

        socket.on("pushState", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Appending args[0] to an empty string turns the payload, or null, into its text;
                // with no args the index throws, is caught, and nothing is forwarded.
                String res = "";
                try {
                    Log.e(TAG, "pushState" + args[0]);
                    res += args[0];
                    responseListener.response(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        socket.on("pushBrowseLibrary", new Emitter.Listener() {

            @Override
            public void call(Object... args) {

                // Same conversion as pushState, but routed to browseLibrary so library listings
                // stay separate from player state.
                String res = "";
                try {
                    Log.e(TAG, "pushBrowseLibrary" + args[0]);
                    res += args[0];
                    responseListener.browseLibrary(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isConnected() {
        // Reads the live socket state, not the flag last sent to the listener.
        return socket.connected();
    }

    public void connect() throws InterruptedException {
        socket.connect();
    }

    public void disconnect() {
        socket.disconnect();
    }

    public void close() {
        // off() with no arguments drops every listener, including the defaults and any added
        // through on or once, so no callbacks reach the ResponseListener after close.
        socket.off();
        socket.close();
    }

    //define events
    public void on(String event, Emitter.Listener fn) {
        // Adds a listener beside the defaults; close() removes it along with them.
        socket.on(event, fn);
    }

    public void once(String event, Emitter.Listener fn) {
        // The listener fires only for the next occurrence of the event.
        socket.once(event, fn);
    }

    // Request the player state
    public void getState() {
        Log.e(TAG, "getState------");
        // Sent with no payload; any answer arrives through the registered handlers, not as a
        // return value.
        socket.emit(Volumio2Commands.GET_STATE);
    }

    // Browse the music library
    public void browseLibrary() {
        JSONObject data = new JSONObject();
        try {
            data.put("uri", "music-library");
            // A JSONException is swallowed, so a failed put would send nothing; with a literal key
            // and value it is not raised.
            socket.emit(Volumio2Commands.BROWSELIBRARY, data);
        } catch (JSONException ignored) {
        }
    }

    // Browse a source
    public void browseSource(String uri, String obj) {
        JSONObject data = new JSONObject();
        try {
            data.put("uri", uri);
            // prevUri is left out when obj is null or empty, so browseSource(u, "") sends only
            // {"uri":u}.
            if (!TextUtils.isEmpty(obj)) {
                data.put("prevUri", obj);
            }
            socket.emit(Volumio2Commands.BROWSESOURCE, data);
        } catch (JSONException ignored) {
        }
    }

    // List playlists
    public void getListPlaylist(String uri, String obj) {
        JSONObject data = new JSONObject();
        try {
            data.put("uri", uri);
            if (!TextUtils.isEmpty(obj)) {
                data.put("prevUri", obj);
            }
            // Same event and payload shape as browseSource; the two differ only in the uri the
            // caller passes.
            socket.emit(Volumio2Commands.PLAYLISTS, data);
        } catch (JSONException ignored) {
        }
    }

    //    Them playlist
    public void addToPLayList(String uri, String name, String service) {
        JSONObject data = new JSONObject();
        try {
            data.put("uri", uri);
            data.put("name", name);
            data.put("service", service);
            // A null argument makes JSONObject.put drop that key, so the field is absent rather
            // than null.
            socket.emit(Volumio2Commands.ADDTOPLAYLIST, data);
        } catch (JSONException ignored) {
        }
    }

    // List favourites
    public void getFavouritesList() {
        JSONObject data = new JSONObject();
        try {
            // Favourites are listed by browsing the fixed uri favourites under the browseLibrary
            // event.
            data.put("uri", "favourites");
            socket.emit(Volumio2Commands.FAVOURITESLIST, data);
        } catch (JSONException ignored) {
        }
    }

    //    Them yeu thich
    public void addToFavorites(String uri, String title, String service) {
        JSONObject data = new JSONObject();
        try {
            data.put("uri", uri);
            // The label goes under title here, whereas addToPLayList sends it as name.
            data.put("title", title);
            data.put("service", service);
            socket.emit(Volumio2Commands.ADDTOFAV, data);
        } catch (JSONException ignored) {
        }
    }

    // Play a list of items
    public void playItemList(PlayItemListBean playItemListBean) {
        try {
            JSONObject data;
            Gson gson = new Gson();
            Log.e("playItemList", "playItemList=====" + gson.toJson(playItemListBean).toString());
            String json = gson.toJson(playItemListBean).toString();
            // The Gson text is parsed back into a JSONObject so the socket sends an object, not a
            // quoted string; any failure is caught and nothing is emitted.
            data = new JSONObject(json);
            socket.emit(Volumio2Commands.PLAYITEMSLIST, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    Them vao queue
    public void addPlayCue(String uri, int number, String service) {
        JSONObject data = new JSONObject();
        try {
            data.put("uri", uri);
            // number is sent as a JSON integer.
            data.put("number", number);
            data.put("service", service);
            socket.emit(Volumio2Commands.ADDPLAYCUE, data);
        } catch (JSONException ignored) {
        }
    }


    public void play() {
        socket.emit(Volumio2Commands.PLAY);
    }

    public void pause() {
        socket.emit(Volumio2Commands.PAUSE);
    }

    public void stop() {
        socket.emit(Volumio2Commands.STOP);
    }

    public void play(Integer value) {
        // Sends value as the argument of play, unlike play(), which sends none.
        socket.emit(Volumio2Commands.PLAY, value);
    }

    public void next() {
        socket.emit(Volumio2Commands.NEXT);
    }

    public void heart() {
        // Emits an event literally named 2 with no payload.
        socket.emit("2");
    }

    public void previous() {
        socket.emit(Volumio2Commands.PREVIOUS);
    }

    public void shutdown() {
        socket.emit(Volumio2Commands.SHUTDOWN);
    }

    public void reboot() {
        socket.emit(Volumio2Commands.REBOOT);
    }

    public void clearQueue() {
        socket.emit(Volumio2Commands.CLEAR_QUEUE);
    }

    public void setRandom(boolean value) {
        JSONObject data = new JSONObject();
        try {
            data.put("value", value);
            socket.emit(Volumio2Commands.RANDOM, data);
        } catch (JSONException ignored) {
        }
    }

    public void setRepeat(boolean value, String repeatSingle) {
        JSONObject data = new JSONObject();
        try {
            data.put("value", value);
            // repeatSingle travels as a string, not a boolean; a null one drops the key.
            data.put("repeatSingle", repeatSingle);
            socket.emit(Volumio2Commands.REPEAT, data);
        } catch (JSONException ignored) {
        }
    }

    public void sendSystemCommand(String command) {
        // Only the shutdown and reboot strings trigger anything, and any other command is ignored;
        // a null command throws NullPointerException from the string switch.
        switch (command) {
            case Volumio2Commands.SHUTDOWN:
                shutdown();
                break;
            case Volumio2Commands.REBOOT:
                reboot();
                break;
        }
    }

}
