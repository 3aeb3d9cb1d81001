package com.wm.remusic.volumio;

/**
 * 命令代码
 */

public class Volumio2Commands {

    /**
     * 播放
     */
    public static final String PLAY = "play";
    /**
     * 暂停播放
     */
    public static final String PAUSE  = "pause";
    /**
     * 上一首
     */
    public static final String PREVIOUS  = "prev";
    /**
     * 下一首
     */
    public static final String NEXT      = "next";
    /**
     * Stop
     */
    public static final String STOP      =  "stop";
    /**
     * 获取播放状态
     */
    public static final String GET_STATE =  "getState";
    /**
     * Speak to Socket.IO emit command to shutdown box
     */
    public static final String SHUTDOWN = "shutdown";


    /**
     * Speak to Socket.IO emit command to reboot box
     */
    public static final String REBOOT = "reboot";
    /**
     * volume
     */
    public static final String VOLUME = "volume";
    /**
     * mute
     */
    public static final String MUTE = "mute";
    /**
     * unmute
     */
    public static final String UNMUTE = "unmute";
    /**
     * search
     */
    public static final String SEARCH= "search";
    /**
     * 浏览音乐源
     */
    public static final  String BROWSESOURCE ="browseLibrary";


    /**
     * 获取播放列表
     */
    public static final  String PLAYLISTS="browseLibrary";

    /**
     * 获取收藏列表
     */
    public static final  String FAVOURITESLIST="browseLibrary";


    /**
     * 浏览音乐库
     */
    public static final  String BROWSELIBRARY="browseLibrary";

    /**
     * 获取当前播放列表
     */
    public static final  String GETQUEUE="getQueue";

    /**
     * 清空播放列表
     */
    public static final  String CLEAR_QUEUE="clearQueue";

    /**
     * 从队列中添加一首歌播放
     */
    public static final  String ADDPLAYCUE="addPlayCue";

    /**
     * 把一首歌添加到收藏夹
     */
    public static final  String ADDTOFAV="addToFavourites";

    /**
     * 添加到播放列表
     */
    public static final  String ADDTOPLAYLIST="addToPlaylist";

    /**
     * 播放队列
     */
    public static final  String PLAYITEMSLIST="playItemsList";

    /**
     * 添加到当前播放列表
     */
    public static final String ADDTOQUEUE ="addToQueue";

    /**
     * 移除当前播放列表的一项
     */
    public static final String removeFromQueue="removeFromQueue";
    /*
    Values: true/false
     */
    public static final String RANDOM ="setRandom";
    /**
     * 设置重复播放
     */
    public static final String REPEAT="setRepeat";
    /**
     * 拖动
     */
    public static final String SEEK = "seek";
}
