/*
 * Builds JSON-RPC request bodies as strings for a networked media device. Each public method fills
 * a request entity with a method name and its parameters, then turns it into JSON with one shared
 * Gson instance. Nothing is sent from here; callers get the string back and send it themselves.
 * Several builders read the current-playback fields of CurPlayMediaInfo at the moment of the call,
 * so their JSON reflects whatever those static fields hold then. Most requests carry id "1" and
 * jsonrpc "2.0", and the builders keep no per-request state.
 */
package net.zalrofen.solink.app.net;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import net.zalrofen.solink.app.request_entity.GetAddToListEntity;
import net.zalrofen.solink.app.request_entity.GetAudioInfoEntity;
import net.zalrofen.solink.app.request_entity.GetControlEntity;
import net.zalrofen.solink.app.request_entity.GetCuePlayTrackEntity;
import net.zalrofen.solink.app.request_entity.GetDeleteItemEntity;
import net.zalrofen.solink.app.request_entity.GetDevicesEntity;
import net.zalrofen.solink.app.request_entity.GetDirectoryEntity;
import net.zalrofen.solink.app.request_entity.GetInfoEntity;
import net.zalrofen.solink.app.request_entity.GetLoginEntity;
import net.zalrofen.solink.app.request_entity.GetMediaPost;
import net.zalrofen.solink.app.request_entity.GetMusicCueEntity;
import net.zalrofen.solink.app.request_entity.GetPlayEntity;
import net.zalrofen.solink.app.request_entity.GetPlayVideoEntity;
import net.zalrofen.solink.app.request_entity.GetRealStatusEntity;
import net.zalrofen.solink.app.request_entity.GetRootDirEntity;
import net.zalrofen.solink.app.request_entity.GetSeekBarEntity;
import net.zalrofen.solink.app.request_entity.GetSourceEntity;
import net.zalrofen.solink.app.request_entity.GetSyncEntity;
import net.zalrofen.solink.app.request_entity.NetShareGetFiles;
import net.zalrofen.solink.app.request_entity.NetShareLogin;
import net.zalrofen.solink.app.request_entity.Pagination;
import net.zalrofen.solink.app.request_entity.PlayActionRequest;
import net.zalrofen.solink.app.request_entity.PlayModeRequest;
import net.zalrofen.solink.app.request_entity.PlayStatusRequest;
import net.zalrofen.solink.app.request_entity.PlaylistAddMusicEntity;
import net.zalrofen.solink.app.request_entity.PlaylistCreateEntity;
import net.zalrofen.solink.app.request_entity.PlaylistDeleteEntity;
import net.zalrofen.solink.app.request_entity.PlaylistRemoveMusicEntity;
import net.zalrofen.solink.app.request_entity.PlaylistRenameEntity;
import net.zalrofen.solink.app.request_entity.PlaylistsGetAllEntity;
import net.zalrofen.solink.app.response_entity.DevicesBean;
import net.zalrofen.solink.app.util.CurPlayMediaInfo;
import net.zalrofen.solink.app.util.MediaFileInfo;

/**
 * Singleton with a private constructor, so getInstance is the only way to get an instance and the
 * builders on it.
 */
public class VolleyRequest {
    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static VolleyRequest instance;
    /**
     * Shared serializer for every builder. Builders are instance methods, and getInstance creates
     * the only instance and this Gson in the same block. So gson is already set whenever a builder
     * runs.
     */
    private static Gson gson;
    private VolleyRequest() {
    }
    /**
     * On the first call, creates both the instance and the Gson; later calls skip the block and
     * return the same object without making a new Gson.
     */
    public static VolleyRequest getInstance(Context context) {

        if (instance == null) {
            instance = new VolleyRequest();
            gson = new Gson();
        }
        return instance;
    }
    /**
     * Login request whose user, password and auth mode are fixed literals on the params object; it
     * takes no arguments, so callers cannot vary them.
     */
    public String newLoginRequest() {
        GetLoginEntity entity = new GetLoginEntity();
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setMethod("Device.Login");
        entity.getParams().setUser("example_user");
        entity.getParams().setPasswd("YOUR_DEVICE_PASSWORD");
        entity.getParams().setAuth("basic");

        return gson.toJson(entity);
    }

    public String newCheckStatus() {
        GetLoginEntity entity = new GetLoginEntity();
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setMethod("Device.CheckStatus");
        // Params is nulled on purpose: a default Gson skips null fields, so the output has no
        // params key at all.
        entity.setParams(null);

        return gson.toJson(entity);
    }


    //使用gson自动转换
    public String getDevices() {

        // Device list request paged with limit 10 starting at offset 1, unlike the file listings
        // below, which start at offset 0.
        GetDevicesEntity entity = new GetDevicesEntity();
        entity.setMethod("Source.GetSources");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(10);
        pagination.setOffset(1);
        entity.getParams().setPagination(pagination);
        return gson.toJson(entity);
    }

    /**
     * Asks for the directories of an NFS share; only the uri goes into params.
     */
    public String getNfsShareDirs(String uri) {
        GetRootDirEntity entity = new GetRootDirEntity();
        entity.setMethod("File.GetNfsShareDirs");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setUri(uri);
        return gson.toJson(entity);
    }

    /**
     * Same entity as the NFS request plus account and pwd, passed through as given; a null one is
     * left out of the JSON by default Gson.
     */
    public String getSambaShareDirs(String uri,String account,String pwd) {
        GetRootDirEntity entity = new GetRootDirEntity();
        entity.setMethod("File.GetSambaShareDirs");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setUri(uri);
        entity.getParams().setAccount(account);
        entity.getParams().setPwd(pwd);
        return gson.toJson(entity);
    }

    /**
     * Lists files under a Samba uri with no credentials attached.
     */
    public String getSambaFiles(String uri) {
        GetRootDirEntity entity = new GetRootDirEntity();
        entity.setMethod("File.GetSambaFiles");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setUri(uri);
        return gson.toJson(entity);
    }

    /**
     * Cloud root listing; it carries uri, account and pwd like the Samba share request.
     */
    public String getCloudRootDirs(String uri,String account,String pwd) {
        GetRootDirEntity entity = new GetRootDirEntity();
        entity.setMethod("File.GetCloudRootDir");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setUri(uri);
        entity.getParams().setAccount(account);
        entity.getParams().setPwd(pwd);
        return gson.toJson(entity);
    }

    /**
     * Mount request for an NFS uri, with no credentials.
     */
    public String mountNfs(String uri) {
        GetRootDirEntity entity = new GetRootDirEntity();
        entity.setMethod("File.MountNfs");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setUri(uri);
        return gson.toJson(entity);
    }
    /**
     * Samba mount; it also sends the ip alongside uri and credentials.
     */
    public String mountSamba(String ip, String uri,String account,String pwd) {
        GetRootDirEntity entity = new GetRootDirEntity();
        entity.setMethod("File.MountSamba");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setIp(ip);
        entity.getParams().setUri(uri);
        entity.getParams().setAccount(account);
        entity.getParams().setPwd(pwd);
        return gson.toJson(entity);
    }


    /**
     * Device info query whose params is nulled, so Gson drops the key from the output.
     */
    public String getDeviceInfos() {
        GetInfoEntity entity = new GetInfoEntity ();
        entity.setMethod("Device.GetInfos");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setParams(null);

        return gson.toJson(entity);
    }

    /**
     * Net share login where the caller chooses the method name; only the id is set here, not
     * jsonrpc. The listing window is fixed at start 0 and end 63 whatever the arguments are.
     */
    public String getNetShare(String method,int dev_idx,int dev_type,String host,String path,int port,String user,String pwd) {
        NetShareLogin netLogin=new NetShareLogin();
        netLogin.setId("1");
        netLogin.setMethod(method);
        netLogin.getParams().setDev_idx(dev_idx);
        netLogin.getParams().setDev_type(dev_type);
        netLogin.getParams().setHost(host);
        netLogin.getParams().setPath(path);
        netLogin.getParams().setPort(port);
        netLogin.getParams().setUser(user);
        netLogin.getParams().setPasswd(pwd);
        // LimitBean is an inner class of ParamsBean, so it is created through the existing params
        // object with the qualified new syntax rather than on its own.
        NetShareLogin.ParamsBean.LimitBean limitBean=netLogin.getParams().new LimitBean();
        limitBean.setStart(0);
        limitBean.setEnd(63);
        netLogin.getParams().setLimits(limitBean);

        return gson.toJson(netLogin);
    }


    /**
     * Like getNetShare, but the caller supplies the listing window (start, end) and the f_class
     * and f_idx that pick what to list, so it can page through a share.
     */
    public String getNetShareFiles(String method,int dev_idx,int dev_type,String host,String path,int port,String user,String pwd,int f_class,int f_idx,int start,int end) {
        NetShareGetFiles netLogin=new NetShareGetFiles();
        netLogin.setId("1");
        netLogin.setMethod(method);
        netLogin.getParams().setDev_idx(dev_idx);
        netLogin.getParams().setDev_type(dev_type);
        netLogin.getParams().setHost(host);
        netLogin.getParams().setPath(path);
        netLogin.getParams().setPort(port);
        netLogin.getParams().setF_class(f_class);
        netLogin.getParams().setF_idx(f_idx);
        netLogin.getParams().setUser(user);
        NetShareGetFiles.ParamsBean.LimitBean limitBean=netLogin.getParams().new LimitBean();
        limitBean.setStart(start);
        limitBean.setEnd(end);
        netLogin.getParams().setLimits(limitBean);
        netLogin.getParams().setPasswd(pwd);

        return gson.toJson(netLogin);
    }

    //使用gson自动转换
    public String getFiles(int keyDevicesIndex, int keyDevicesCls, String keyDevicesUri) {

        // File listing for one source, identified by index, cls and uri. The paging block (limit
        // 50, count 20, offset 0, total 1000) is fixed and repeated in every listing builder
        // below.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("File.GetFiles");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        // DevicesBean, the type used for device entries, is reused here as the source descriptor
        // inside the request.
        DevicesBean source = new DevicesBean();
        source.setIndex(keyDevicesIndex);
        source.setCls(keyDevicesCls);
        source.setUri(keyDevicesUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String getMediaFiles(int keyDevicesIndex, int keyDevicesCls, String keyDevicesUri) {

        // Same shape as getFiles; only the method name differs, asking for media files instead.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("File.GetMedias");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        DevicesBean source = new DevicesBean();
        source.setIndex(keyDevicesIndex);
        source.setCls(keyDevicesCls);
        source.setUri(keyDevicesUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String getAllMusic(String keyDeviceUri) {

        // Only the uri identifies the source here; index and cls are left at whatever a fresh
        // DevicesBean holds.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("File.GetAllMusic");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        DevicesBean source = new DevicesBean();
        source.setUri(keyDeviceUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String getAllSingers(String keyDeviceUri) {

        // Singer listing with the same fixed paging and a uri-only source.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("File.GetAllSinger");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        DevicesBean source = new DevicesBean();
        source.setUri(keyDeviceUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String getAllAlbums(String keyDeviceUri) {

        // Album listing, otherwise built the same as getAllSingers.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("File.GetAllAlbum");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        DevicesBean source = new DevicesBean();
        source.setUri(keyDeviceUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }
    //使用gson自动转换
    public String newGetMusicBySingerRequest(String keyDeviceUri) {

        // Music by singer, scoped by uri only; no singer name is added to params here.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("File.GetMusicBySinger");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        DevicesBean source = new DevicesBean();
        source.setUri(keyDeviceUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }
    //使用gson自动转换
    public String newGetMusicByAlbumRequest(String keyDeviceUri) {

        // Music by album, scoped by uri only, like the singer variant.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("File.GetMusicByAlbum");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        DevicesBean source = new DevicesBean();
        source.setUri(keyDeviceUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }
    //使用gson自动转换
    public String newGetCueFileList(String keyDeviceUri) {

        // CUE file list for a uri, with the same fixed paging.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("File.GetCueFileList");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        DevicesBean source = new DevicesBean();
        source.setUri(keyDeviceUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }
    //使用gson自动转换
    public String getVideos(int keyDevicesIndex, int keyDevicesCls, String keyDevicesUri) {

        // Video listing with a full source descriptor (index, cls, uri), like getFiles.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("File.GetVideos");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        DevicesBean source = new DevicesBean();
        source.setIndex(keyDevicesIndex);
        source.setCls(keyDevicesCls);
        source.setUri(keyDevicesUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }

    /**
     * Play request whose file descriptor is nested under params.file; the music path list is
     * attached as given and becomes a JSON array.
     */
    public String playMedia( int channel, String uri,List<String> music,int type) {
        GetPlayVideoEntity entity = new GetPlayVideoEntity();
        entity.setMethod("Playback.Play");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        // FileInfo is a nested class reached through GetPlayVideoEntity.Param, not through the
        // params instance.
        GetPlayVideoEntity.Param.FileInfo param = new GetPlayVideoEntity.Param.FileInfo();
        param.setCls(channel);
        param.setUri(uri);
        param.setChannel(type);
        param.setMusicPath(music);
        entity.getParams().setFile(param);
        return gson.toJson(entity);
    }

    /**
     * Playback list query with no params set on the entity.
     */
    public String getPlayList() {
        PlaylistsGetAllEntity entity = new PlaylistsGetAllEntity();
        entity.setMethod("Playback.GetPlayList");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        return gson.toJson(entity);
    }


    //使用gson自动转换
    public String newGetDirectoryRequest(String media, String directory) {

        // Sets no id or jsonrpc, so those fields carry whatever GetDirectoryEntity itself holds
        // when serialized.
        GetDirectoryEntity entity = new GetDirectoryEntity();
        entity.setMethod("Files.GetDirectory");
        entity.getParams().setMedia(media);
        entity.getParams().setDirectory(directory);

        return gson.toJson(entity);
    }

    /**
     * Wraps the single value in a one-element immutable list, so both overloads put value out as a
     * JSON array, for example ["5"].
     */
    public String playAction(String cmd, String value) {
        return playAction(cmd, Collections.singletonList(value));
    }

    public String playAction(String cmd, List<String> value) {
        // A fresh ParamsBean is built and attached, holding the command and its value list
        // unchanged.
        PlayActionRequest entity = new PlayActionRequest();
        entity.setMethod("Playback.Action");
        entity.setId("1");
        entity.setJsonrpc("2.0");

        PlayActionRequest.ParamsBean params = new PlayActionRequest.ParamsBean();
        params.setCmd(cmd);
        params.setValue(value);
        entity.setParams(params);
        return gson.toJson(entity);
    }

    /**
     * An empty ParamsBean is attached instead of null, so params appears in the JSON as an object
     * rather than being left out.
     */
    public String getPlayStatus() {
        PlayStatusRequest entity = new PlayStatusRequest();
        entity.setMethod("Playback.GetStatus");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        PlayStatusRequest.ParamsBean params = new PlayStatusRequest.ParamsBean();
        entity.setParams(params);

        return gson.toJson(entity);
    }

    /**
     * The given value goes out unchanged as params time; no range check is made here.
     */
    public String playSeek(int value) {
        GetSeekBarEntity entity = new GetSeekBarEntity();
        entity.setMethod("Playback.Seek");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setTime(value);
        return gson.toJson(entity);
    }

    /**
     * Only the repeat value comes from the caller. The device and file identity (d_idx, d_type,
     * f_class, f_idx, list_type) is read from the CurPlayMediaInfo statics, so the request targets
     * whatever is current when it is built.
     */
    public String changePlayMode(int repeatType) {
        PlayModeRequest entity = new PlayModeRequest();
        entity.setMethod("Playback.Repeat");
        entity.setId("1");
        entity.setJsonrpc("2.0");

        PlayModeRequest.ParamsBean paramsBean=new PlayModeRequest.ParamsBean();
        paramsBean.setDev_idx(CurPlayMediaInfo.d_idx);
        paramsBean.setDev_type(CurPlayMediaInfo.d_type);
        // The params object carries its own id field, set to "1" like the outer request id.
        paramsBean.setId("1");
        paramsBean.setF_class(CurPlayMediaInfo.f_class);
        paramsBean.setF_idx(CurPlayMediaInfo.f_idx);
        paramsBean.setList_type(CurPlayMediaInfo.list_type);
        paramsBean.setRepeat(repeatType);

        entity.setParams(paramsBean);
        return gson.toJson(entity);
    }
    //使用gson自动转换
    public String newPlayRequest(String play_type,MediaFileInfo mediaFileInfo) {

        // Every parameter is read straight from mediaFileInfo, so it must be non-null. No id or
        // jsonrpc is set here.
        GetPlayEntity entity = new GetPlayEntity();
        entity.setMethod("Playback.PlayFile");

        entity.getParams().setDev_type(mediaFileInfo.d_type);
        entity.getParams().setF_class(mediaFileInfo.f_class);
        entity.getParams().setF_idx(mediaFileInfo.f_idx);
        entity.getParams().setRepeat(mediaFileInfo.play_mode);
        entity.getParams().setFile(mediaFileInfo.f_path);
        entity.getParams().setDev_idx(mediaFileInfo.d_idx);
        entity.getParams().setList_type(mediaFileInfo.playlist_type);
        entity.getParams().setMode(mediaFileInfo.play_mode);

        return gson.toJson(entity);
    }

    /**
     * The caller picks the method, and the key goes into the params object's own params field; no
     * id or jsonrpc is set.
     */
    public String newControlRequest2(String method, String key) {

        GetControlEntity entity = new GetControlEntity();
        entity.setMethod(method);
        entity.getParams().setParams(key);

        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String newControlRequest(String key) {

        // Remote-key request: the key string is sent as params key under Remoter.Key.
        GetControlEntity entity = new GetControlEntity();
        entity.setMethod("Remoter.Key");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setKey(key);

        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String newGetPlayProRequest() {

        // Playing-status query for the current file, identified entirely by the CurPlayMediaInfo
        // statics read at call time.
        GetRealStatusEntity entity = new GetRealStatusEntity();
        entity.setMethod("Playback.GetPlayingStatus");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setDev_idx(CurPlayMediaInfo.d_idx);
        entity.getParams().setDev_type(CurPlayMediaInfo.d_type);
        entity.getParams().setF_class(CurPlayMediaInfo.f_class);
        entity.getParams().setF_idx(CurPlayMediaInfo.f_idx);
        return gson.toJson(entity);
    }

    public String GetMediaInfoRequest(String method) {


        // The caller picks the method name. The file identity, including the f_path of the current
        // file, comes from the CurPlayMediaInfo statics.
        GetAudioInfoEntity entity = new GetAudioInfoEntity();
        entity.setMethod(method);
        entity.setId("1");
        entity.setJsonrpc("2.0");

        entity.getParams().setDev_type(CurPlayMediaInfo.d_type);
        entity.getParams().setDev_idx(CurPlayMediaInfo.d_idx);
        entity.getParams().setF_class(CurPlayMediaInfo.f_class);
        entity.getParams().setF_idx(CurPlayMediaInfo.f_idx);
        entity.getParams().setFile(CurPlayMediaInfo.f_path);
        return gson.toJson(entity);
    }

    /**
     * Poster request for several files at once: the f_idx array becomes a JSON array next to
     * f_total. The update flag is fixed at 0.
     */
    public String GetMediaPostRequest(int dev_type, int dev_idx, int f_class, int[] f_idx, String path,int f_total) {
        GetMediaPost entity = new GetMediaPost();
        entity.setMethod("Playback.GetMediaPoster");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setDev_type(dev_type);
        entity.getParams().setDev_idx(dev_idx);
        entity.getParams().setF_class(f_class);
        entity.getParams().setF_idx(f_idx);
        entity.getParams().setPath(path);
        entity.getParams().setF_total(f_total);
        entity.getParams().setUpdate(0);

        return gson.toJson(entity);
    }



    public String GetPlayListMediaInfoRequest(String method,MediaFileInfo mfi) {

        // Same shape as GetMediaInfoRequest, but the identity comes from mfi instead of the
        // statics, so it can ask about a list entry that is not the one playing.
        GetAudioInfoEntity entity = new GetAudioInfoEntity();
        entity.setMethod(method);
        entity.setId("1");
        entity.setJsonrpc("2.0");

        entity.getParams().setDev_type(mfi.d_type);
        entity.getParams().setDev_idx(mfi.d_idx);
        entity.getParams().setF_class(mfi.f_class);
        entity.getParams().setF_idx(mfi.f_idx);
        entity.getParams().setFile(mfi.f_path);
        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String newGetMusicCueRequest() {

        // CUE track list for the current file, taken from the CurPlayMediaInfo statics, including
        // its path.
        GetMusicCueEntity entity = new GetMusicCueEntity();
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setMethod("Playback.GetCueTracks");
        entity.getParams().setDev_type(CurPlayMediaInfo.d_type);
        entity.getParams().setDev_idx(CurPlayMediaInfo.d_idx);
        entity.getParams().setF_class(CurPlayMediaInfo.f_class);
        entity.getParams().setF_idx(CurPlayMediaInfo.f_idx);
        entity.getParams().setFile(CurPlayMediaInfo.f_path);
        return gson.toJson(entity);
    }


    //使用gson自动转换
    public String PlayCueTrackRequest(int stime) {

        // Plays a CUE track by start time: stime is sent as given, and the file identity comes
        // from the statics.
        GetCuePlayTrackEntity entity = new GetCuePlayTrackEntity();
        entity.setMethod("Playback.PlayCueTrack");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.getParams().setDev_type(CurPlayMediaInfo.d_type);
        entity.getParams().setDev_idx(CurPlayMediaInfo.d_idx);
        entity.getParams().setF_class(CurPlayMediaInfo.f_class);
        entity.getParams().setF_idx(CurPlayMediaInfo.f_idx);
        entity.getParams().setStime(stime);
        return gson.toJson(entity);
    }

    public String newAddFileToListRequest(MediaFileInfo mfi,List<Integer> f_idx,List<Integer> list_idx,String path,int action){

        // f_idx must be non-null because its size is read for f_idx_count; for example, [3, 7, 9]
        // gives f_idx_count 3. Both lists are attached as passed, and no id or jsonrpc is set.
        GetAddToListEntity entity = new GetAddToListEntity();
        entity.setMethod("Playback.ListOperation");
        entity.getParams().setDev_type(mfi.d_type);
        entity.getParams().setDev_idx(mfi.d_idx);
        entity.getParams().setF_class(mfi.f_class);
        entity.getParams().setEntry(mfi.f_class);

        entity.getParams().setList_idx(list_idx);
        entity.getParams().setF_idx(f_idx);
        entity.getParams().setPath(path);
        entity.getParams().setAction(action);
        entity.getParams().setF_idx_count(f_idx.size());

        return gson.toJson(entity);
    }




    //使用gson自动转换
    public String newPlayListSyncRequest(int sync) {

        // Sends only the sync value, under the method name "Playback.ListAsyc", with no id or
        // jsonrpc set.
        GetSyncEntity entity = new GetSyncEntity();
        entity.setMethod("Playback.ListAsyc");
        entity.getParams().setSync(sync);
        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String newDeletePlayListItemRequest(MediaFileInfo mfi) {

        // Item delete built from mfi's fields, except that playlist_type is fixed at 1 rather than
        // taken from mfi.
        GetDeleteItemEntity entity = new GetDeleteItemEntity();
        entity.setMethod("Playlist.Del");
        entity.getParams().setDev_type(mfi.d_type);
        entity.getParams().setDev_idx(mfi.d_idx);
        entity.getParams().setF_class(mfi.f_class);
        entity.getParams().setF_idx(mfi.f_idx);
        entity.getParams().setFile(mfi.f_path);
        entity.getParams().setPlay_mode(mfi.play_mode);
        entity.getParams().setPlaylist_type(1);
        return gson.toJson(entity);
    }

    // 创建播放列表
    public String newCreatePlaylistRequest(String playlistName) {
        // Creates a named playlist; only the name goes into params.
        PlaylistCreateEntity entity = new PlaylistCreateEntity();
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setMethod("Playlist.Create");
        entity.getParams().setPlaylistName(playlistName);
        return gson.toJson(entity);
    }

    // 重命名播放列表
    public String newRenamePlaylistRequest(String playlistName, String newPlaylistName) {
        // Renaming addresses the playlist by its current name and sends the new name beside it.
        PlaylistRenameEntity entity = new PlaylistRenameEntity();
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setMethod("Playlist.Rename");
        entity.getParams().setPlaylistName(playlistName);
        entity.getParams().setNewPlaylistName(newPlaylistName);
        return gson.toJson(entity);
    }

    // 删除播放列表
    public String newDeletePlaylistRequest(String playlistName) {
        // Deletes a playlist identified only by its name.
        PlaylistDeleteEntity entity = new PlaylistDeleteEntity();
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setMethod("Playlist.Delete");
        entity.getParams().setPlaylistName(playlistName);
        return gson.toJson(entity);
    }

    public String newAddMusicPlaylistRequest(String playlistName, String musicPath) {
        // Single-path form: it wraps the path in a one-element list, so the server always gets
        // musicPath as an array.
        return newAddMusicPlaylistRequest(playlistName, Collections.singletonList(musicPath));
    }
    // 添加歌曲到播放列表
    public String newAddMusicPlaylistRequest(String playlistName, List<String> musicPath) {
        // The path list is attached unchanged, so duplicates or an empty list are sent as given.
        PlaylistAddMusicEntity entity = new PlaylistAddMusicEntity();
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setMethod("Playlist.AddMusic");
        entity.getParams().setPlaylistName(playlistName);
        entity.getParams().setMusicPath(musicPath);
        return gson.toJson(entity);
    }

    public String newDeleteMusicPlaylistRequest(String playlistName, String musicPath) {
        // Single-path form of the removal request, wrapping the path in a one-element list like
        // the add overload.
        return newDeleteMusicPlaylistRequest(playlistName, Collections.singletonList(musicPath));
    }
    // 删除播放列表歌曲
    public String newDeleteMusicPlaylistRequest(String playlistName, List<String> musicPath) {
        // Removes the listed paths from the named playlist; the list is attached unchanged.
        PlaylistRemoveMusicEntity entity = new PlaylistRemoveMusicEntity();
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setMethod("Playlist.DeleteMusic");
        entity.getParams().setPlaylistName(playlistName);
        entity.getParams().setMusicPath(musicPath);
        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String newGetAllMusicPlaylistRequest(String keyDeviceUri) {

        // Playlist music listing that reuses the file-listing entity, with the same fixed paging
        // and a uri-only source.
        GetSourceEntity entity = new GetSourceEntity();
        entity.setMethod("Playlist.GetAllMusic");
        entity.setId("1");
        entity.setJsonrpc("2.0");
        Pagination pagination = new Pagination();
        pagination.setLimit(50);
        pagination.setCount(20);
        pagination.setOffset(0);
        pagination.setTotal(1000);
        entity.getParams().setPagination(pagination);
        DevicesBean source = new DevicesBean();
        source.setUri(keyDeviceUri);
        entity.getParams().setSource(source);

        return gson.toJson(entity);
    }

    //使用gson自动转换
    public String newGetAllPlaylistsRequest() {

        // Fetches all playlists; no params are set, so only the envelope fields are serialized.
        PlaylistsGetAllEntity entity = new PlaylistsGetAllEntity();
        entity.setId("1");
        entity.setJsonrpc("2.0");
        entity.setMethod("Playlist.GetAll");

        return gson.toJson(entity);
    }
}
