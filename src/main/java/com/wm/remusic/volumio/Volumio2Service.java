/*
 * Wraps one Socket.IO client held in a static field: the constructor builds the URI and socket,
 * and connect() attaches the event handlers and then opens the connection. Incoming pushState
 * events update static playback fields, which the static getters read back. pushQueue and
 * pushBrowseLibrary payloads go as raw text to listeners registered through the static setters.
 * Each static command method checks isConnected(), returns silently when offline, and otherwise
 * emits a Volumio2Commands event name, often with a JSONObject argument. The socket is static, so
 * building a second instance replaces the socket that every static method uses.
 */
package com.wm.remusic.volumio;

import android.text.TextUtils;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import net.zalrofen.solink.app.volumio.bean.PlayItemListBean;
import net.zalrofen.solink.app.volumio.bean.PushStateBean;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理Socket.IO的连接，以及发送命令
 */

public class Volumio2Service {


    private static String TAG = "Volumio2Service";

    /**
     * Null until the constructor runs; isConnected() reports false in that state, so the static
     * commands do nothing before construction.
     */
    private static Socket socket;

    /**
     * Starts empty so isPlaying() is false until the first pushState arrives.
     */
    private static String playstatus="";

    /**
     * Stays null, like artistName, until a pushState payload carries a title.
     */
    private static String trackName;

    private static String artistName;

    private boolean connected;

    /**
     * While null, pushBrowseLibrary payloads are only logged; the same holds for the other two
     * listeners and their events.
     */
    private static BrowseResponseListener BrowseresponseListener;

    /*
    播放状态
     */
    private static PlaystatusResponseListener playstatusResponseListener;
    /*
    播放队列
     */
    private static PushQueueResponseListener pushQueueResponseListener;

    private static int duration;

    /**
     * Holds the pushed seek value divided by 1000 with integer truncation, e.g. 125999 becomes
     * 125.
     */
    private static int position;

    /**
     * Each setter replaces the previous listener for all instances; passing null stops forwarding.
     */
    public  static void setResponseListener(BrowseResponseListener listener){
        BrowseresponseListener=listener ;
    }

    public  static void setPlaystatusResponseListener(PlaystatusResponseListener listener){
        playstatusResponseListener=listener ;
    }

    public  static void setPushQueueResponseListener(PushQueueResponseListener listener){
        pushQueueResponseListener=listener ;
    }

    public Volumio2Service(String socketProtocol, String socketUrl, String socketPort,  int connectTimeout) throws URISyntaxException, UnknownHostException {
        String uriString = null;
        if (socketPort == null) {
            uriString = String.format("%s://%s", socketProtocol, socketUrl);
        } else {
            uriString = String.format("%s://%s:%s", socketProtocol, socketUrl, socketPort);
        }
        URI uri = new URI(uriString);
        IO.Options opts = new IO.Options();
        // After a drop the client retries, waiting 30 s at first and at most 60 s between
        // attempts; connectTimeout becomes the client's connection timeout.
        opts.reconnection = true;
        opts.reconnectionDelay = 30000;
        opts.reconnectionDelayMax = 60000;
        opts.timeout = connectTimeout;

        Log.e(TAG,"Volumio2Service"+uriString);
        // Overwrites the shared static socket, so any older instance's socket is no longer reached
        // by the static commands.
        socket = IO.socket(uri, opts);
    }

    /**
     * Handlers are added with on(), so they accumulate on the shared socket until close() removes
     * them with off().
     */
    private void bindDefaultEvents(String name) {

        Log.e(TAG,"bindDefaultEvents");
        socket
                .on("reconnecting", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.e(TAG,"EVENT_RECONNECTING");
                    }
                })
                .on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.e(TAG,"EVENT_CONNECT_ERROR");
                    }
                })
                .on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.e(TAG,"EVENT_CONNECT_TIMEOUT");
                    }
                })
                .on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.e(TAG,"EVENT_CONNECT");
                        // Asks for state on each connect event, so the cached playback fields are
                        // refreshed whenever a link is established.
                        getState();

                    }
                })
                .on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.e(TAG,"EVENT_DISCONNECT");
                    }
                });

        //同步播放列表
        socket.on("pushQueue",new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Any exception, including a missing args[0], is printed here instead of leaving
                // the handler.
                try {
                    Log.e(TAG,"pushQueue"+args[0]);
                    if(pushQueueResponseListener!=null){
                        pushQueueResponseListener.pushQueue(args[0].toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        //同步播放状态
        socket.on("pushState", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Log.e(TAG,"pushState"+args[0]);

                    // Gson parses the payload text into the bean; when it yields null, the cached
                    // fields keep their old values, but the listener below still receives the raw
                    // text.
                    PushStateBean pushStateBean=  new Gson().fromJson(args[0].toString(),PushStateBean.class);
                    if(pushStateBean!=null){
                        duration=pushStateBean.getDuration();
                        position=pushStateBean.getSeek()/1000;
                        playstatus=pushStateBean.getStatus();
                        trackName=pushStateBean.getTitle();
                        artistName=pushStateBean.getArtist();

                    }
                    // Runs after the cache update, so getters called inside playStatus already
                    // return the new values.
                    if(playstatusResponseListener!=null){
                        playstatusResponseListener.playStatus(args[0].toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //同步音乐库
        socket.on("pushBrowseLibrary", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    Log.e(TAG,"pushBrowseLibrary"+args[0]);

                    if(BrowseresponseListener!=null){
                        // Concatenating with "" turns a null payload into the text "null" instead
                        // of throwing.
                        BrowseresponseListener.browseLibrary(args[0]+"");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public static final boolean isPlaying() {

        // The comparison is exact and case-sensitive, so "pause", "stop" or the initial empty
        // string all give false.
        if("play".equals(playstatus)){
            return true;
        }
        return false;
    }

    public static final String getTrackName() {
        return trackName;
    }

    public static final  String getArtistName() {
         return artistName;
     }

    /**
     * Every command method gates on this, so commands issued while disconnected are dropped, not
     * queued.
     */
    public static boolean isConnected() {
        if (socket == null) return false;
        else return socket.connected();
    }

    public void connect() throws InterruptedException {

        Log.e(TAG,"connect");

        // Binding before connect() ensures the connect handler, and its getState() call, is in
        // place for the first connection.
        bindDefaultEvents("");
        socket.connect();
    }

    public void disconnect() {
        // Keeps all handlers attached; a later connect() binds a second set.
        socket.disconnect();
    }

    public void close() {
        // remove all listeners
        socket.off();
        socket.close();
    }

    public void on(String event, Emitter.Listener fn) {
        socket.on(event, fn);
    }

    /**
     * Unlike on(), the handler is detached after its first call.
     */
    public void once(String event, Emitter.Listener fn) {
        socket.once(event, fn);
    }

    /**
     * 请求当前播放状态
     */
    public static void getState() {
        // Emits getState with no argument; it is a no-op when offline and is also called from the
        // connect handler.
        Log.e(TAG,"getState------");
        if (!isConnected()) {

            return;
        } else
            socket.emit(Volumio2Commands.GET_STATE);
    }
    public static final long position() {
        return position;
    }

    public static final long duration() {
        return duration;
    }

    public static String getPlaystatus(){
        return playstatus;
    }

    public static void browseLibrary( ) {
        // Sends browseLibrary with {"uri":"music-library"}; a JSONException is swallowed and
        // nothing is sent.
        JSONObject JObject = new JSONObject();
        Log.e(TAG,"browseLibrary");
        if (!isConnected()) {
            return;
        } else
            try {
                JObject.put("uri", "music-library");
                socket.emit(Volumio2Commands.BROWSELIBRARY,JObject);
            } catch (JSONException e) {
            }
    }
    /**
     * Sends {"value": id} so the entry with that id is removed.
     */
    public static void removeFromQueue(int id ) {
        JSONObject JObject = new JSONObject();
        Log.e(TAG,"removeFromQueue");
        if (!isConnected()) {
            return;
        } else
            try {
                JObject.put("value", id);
                socket.emit(Volumio2Commands.removeFromQueue,JObject);
            } catch (JSONException e) {
            }
    }
    /**
     * Sends play with {"value": id}, whereas play(Integer) sends the index as a bare argument.
     */
    public static void playFromQueue(int id){
        JSONObject JObject = new JSONObject();
        Log.e(TAG,"removeFromQueue");
        if (!isConnected()) {
            return;
        } else
            try {
                JObject.put("value", id);
                socket.emit(Volumio2Commands.PLAY,JObject);
            } catch (JSONException e) {
            }
    }



    public static void browseSource(String id ,String preuri) {
        if (!isConnected()) {
            return;
        }
        JSONObject JObject = new JSONObject();
        Log.e(TAG,"browseLibrary"+id+" preuri"+preuri);
        try {
            JObject.put("uri", id);
            // prevUri is included only when non-null and non-empty, so ("a", "") sends just
            // {"uri":"a"}.
            if(!TextUtils.isEmpty(preuri)){
                JObject.put("prevUri", preuri);
            }
            socket.emit(Volumio2Commands.BROWSELIBRARY,JObject);
        } catch (JSONException e) {
        }

    }

    /**
     * PLAYLISTS equals "browseLibrary", so this sends the same event and payload shape as
     * browseSource().
     */
    public static void getListPlaylist(String uri ,String prevUri) {
        if (!isConnected()) {
            return;
        }
        JSONObject JObject = new JSONObject();
        try {
            JObject.put("uri", uri);
            if(!TextUtils.isEmpty(prevUri)) {
                JObject.put("prevUri", prevUri);
            }
            socket.emit(Volumio2Commands.PLAYLISTS,JObject);
        } catch (JSONException e) {

        }
    }

    /**
     * Sends uri, name and service together in one addToPlaylist object.
     */
    public static void addToPLayList(String uri ,String name ,String service ) {
        if (!isConnected()) {
            return;
        }
        JSONObject JObject = new JSONObject();
        try {
            JObject.put("uri", uri);
            JObject.put("name", name);
            JObject.put("service", service);
            socket.emit(Volumio2Commands.ADDTOPLAYLIST,JObject);
        } catch (JSONException e) {
        }
    }


    /**
     * FAVOURITESLIST is also "browseLibrary"; only the "favourites" uri distinguishes this
     * request.
     */
    public static void getFavouritesList(){
        if (!isConnected()) {
            return;
        }
        JSONObject JObject = new JSONObject();
        try {
            JObject.put("uri", "favourites");
            socket.emit(Volumio2Commands.FAVOURITESLIST,JObject);
        } catch (JSONException e) {
        }

    }
    /**
     * Sends uri, title and service under addToFavourites.
     */
    public static void addToFavorites(String uri ,String title ,String service){

        if (!isConnected()) {
            return;
        }
        JSONObject JObject = new JSONObject();
        try {
            JObject.put("uri", uri);
            JObject.put("title", title);
            JObject.put("service", service);
            socket.emit(Volumio2Commands.ADDTOFAV,JObject);
        } catch (JSONException e) {
        }
    }


    /**
     * Gson serializes the bean to JSON, which is re-parsed into an org.json JSONObject, the type
     * the other commands emit; any parse or emit exception is printed.
     */
    public static void playItemList(PlayItemListBean playitemlistes){
        if (!isConnected()) {
            return;
        }
       try {
           Gson gson=new Gson();
           Log.e("playItemList", "playItemList====="+gson.toJson(playitemlistes)
                   .toString());
           String json=  gson.toJson(playitemlistes)
                   .toString();
           JSONObject jsonObject = new JSONObject(json);
           socket.emit(Volumio2Commands.PLAYITEMSLIST,jsonObject);
       }catch (Exception e){
           e.printStackTrace();
       }
    }
    /**
     * Sends uri, the int number and service under addPlayCue.
     */
    public static void addPlayCue(String uri , int number ,String service){
        if (!isConnected()) {
            return;
        }
        JSONObject JObject = new JSONObject();
        try {
            JObject.put("uri", uri);
            JObject.put("number", number);
            JObject.put("service", service);
            socket.emit(Volumio2Commands.ADDPLAYCUE,JObject);
        } catch (JSONException e) {
        }
    }


    /**
     * Emits play with no argument, unlike the overloads that pass an index or id.
     */
    public static void play( ) {
        if (!isConnected()) {
            return;
        } else
        socket.emit(Volumio2Commands.PLAY);
    }
    public static void pause( ) {
        if (!isConnected()) {
            return;
        } else
        socket.emit(Volumio2Commands.PAUSE);
    }
    public static void stop( ) {
        if (!isConnected()) {
            return;
        } else
            socket.emit(Volumio2Commands.STOP);

    }

    public static void getqueue() {
        if (!isConnected()) {
            return;
        } else
            socket.emit(Volumio2Commands.GETQUEUE);
    }

    /**
     * Emits the same clearQueue event as clearQueue().
     */
    public static void clearqueue() {
        if (!isConnected()) {
            return;
        } else
            socket.emit(Volumio2Commands.CLEAR_QUEUE);
    }

    /**
     * The Integer is emitted as-is as the event's single argument.
     */
    public static void play(Integer index) {
        if (!isConnected()) {
            return;
        } else
            socket.emit(Volumio2Commands.PLAY, index);

    }

    public static void next() {
        if (!isConnected()) {
            return;
        } else
            socket.emit(Volumio2Commands.NEXT);

    }

    /**
     * Emits an event literally named "2" with no payload.
     */
    public static void heart( ) {
        if (!isConnected()) {
            return;
        } else
            socket.emit("2");
    }
    public static void  previous( ) {
        if (!isConnected()) {
            return;
        } else
            socket.emit(Volumio2Commands.PREVIOUS);
    }

    public static void  clearQueue( ) {
        if (!isConnected()) {
            return;
        } else
            socket.emit(Volumio2Commands.CLEAR_QUEUE);
    }

    /**
     * Sends {"value": true} or {"value": false} under setRandom.
     */
    public static  void setRandom(boolean isRandom){
        if (!isConnected()) {
            return;
        }

        JSONObject JObject = new JSONObject();
        try {
            JObject.put("value",isRandom);
            socket.emit(Volumio2Commands.RANDOM,JObject);
        } catch (JSONException e) {
        }

    }
    /**
     * Android's JSONObject.put removes the key for a null value, so a null type sends only
     * {"value": ...}.
     */
    public static void setRepeat(boolean isRepeat,String type){
        if (!isConnected()) {
            return;
        }

        JSONObject JObject = new JSONObject();
        try {
            JObject.put("value",isRepeat);
            JObject.put("repeatSingle",type);
            socket.emit(Volumio2Commands.REPEAT,JObject);
        } catch (JSONException e) {
        }
    }
}
