/*
 * Compile-time constants shared across the app: boolean and int codes, device and file type
 * numbers, string keys for broadcast actions, intent extras and SharedPreferences entries,
 * JSON-RPC method names, and two enums. Nothing here has behaviour; two parts of the code agree
 * only when they use the same constant. Static final primitives and strings are inlined into
 * callers, so a changed value needs every user rebuilt. Renaming a constant is harmless, but
 * changing its string or number breaks preferences already saved and any peer that still sends the
 * old text.
 */
package net.zalrofen.solink.app.util;

public class Constants {
    //是否显示播放界面
    public static final boolean SHOW_PLAYING_PAGE_NO = false;
    /**
     * Pairs with SHOW_PLAYING_PAGE_NO so that callers pass a named flag instead of a bare true or
     * false.
     */
    public static final boolean SHOW_PLAYING_PAGE_YES = true;

    /**
     * 连接设备类型
     */
    public static final class DEVICE_TYPE {
        /**
         * 尚未连接任何设备
         **/
        public static final int DEVICE_TYPE_NONE = -1;
        /**
         * 音乐设备
         **/
        public static final int DEVICE_TYPE_MUSIC = 0;
        /**
         * 视频设备
         **/
        public static final int DEVICE_TYPE_VIDEO = 1;
        /**
         * USB
         **/
        public static final int DEVICE_TYPE_USB = 2;

    }


    /**
     * Template ids run from 1 to 5 with no gaps.
     */
    public static final class CODE_TEMPLATE {

        /**
         * 验证码模板：登录
         */
        public static final int LOGIN = 1;
        /**
         * 验证码模板：注册
         */
        public static final int REGISTER = 2;
        /**
         * 验证码模板：修改
         */
        public static final int UPDATE = 3;
        /**
         * 验证码模板：信息认证
         */
        public static final int VERIFY = 4;
        /**
         * 验证码模板：修改密码
         */
        public static final int UPDATE_PWD = 5;

    }

    //jsonrpc method
    public static final String JSONRPC_METHOD_PLAY_AUDIO_CTRL = "Playlist.PlayAudioCtl";
    /**
     * Unlike the dotted method names around it, this string carries no namespace prefix.
     */
    public static final String JSONRPC_METHOD_PLAY_AUDIO_CTRL_SEEK = "seek";

    //android PendIntent action
    public static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    /**
     * Each action string is its constant name in lowercase (ACTION_PLAY_NEXT is
     * "action_play_next"). Senders and receivers must use the same constant for a filter to match.
     */
    public static final String ACTION_LOGIN_OUT = "action_login_out";
    public static final String ACTION_PLAY_PLAY = "action_play_play";
    public static final String ACTION_PLAY_PAUSE = "action_play_pause";
    public static final String ACTION_PLAY_NEXT = "action_play_next";
    public static final String ACTION_PLAY_PREV = "action_play_prev";
    public static final String ACTION_PLAY_MODEL = "action_play_model";
    public static final String ACTION_PLAY_CLEAR_INFO = "action_play_clear_info";
    public static final String ACTION_PLAY_HOME = "action_play_home";
    public static final String ACTION_PLAY_GET_NEW_INFO = "action_play_get_new_info";
    public static final String ACTION_PLAY_FILE = "action_play_file";
    public static final String ACTION_GET_CUE = "action_get_cue";
    public static final String ACTION_ADD_TO_PLAY_LIST = "action_add_to_play_list";

    /**
     * Sound-setting actions follow the same rule: the value is the lowercase constant name.
     */
    public static final String ACTION_SOUND_DOS_OPEN = "action_sound_dos_open";
    public static final String ACTION_SOUND_DSD_MODE = "action_sound_dsd_mode";
    public static final String ACTION_SOUND_PCM_RATE = "action_sound_pcm_rate";
    public static final String ACTION_SOUND_PCM_PRECISION = "action_sound_pcm_precision";
    public static final String ACTION_SOUND_PCM_PRIORITY = "action_sound_pcm_priority";

    public static final String ACTION_VISIBILITY_BOTTOM_RG = "action_visibility_bottom_rg";

    /**
     * Its value starts with action_ even though it sits among the INTENT_ extra keys, so look it
     * up by constant and not by prefix.
     */
    public static final String INTENT_IS_FIRST_TIME = "action_is_first_time";

    /**
     * Extra keys for a play-file request, all prefixed intent_play_. Two extras with the same key
     * in one Intent overwrite each other, so new keys must stay distinct.
     */
    public static final String INTENT_PLAY_FILE_PATH = "intent_play_file_path";
    public static final String INTENT_PLAY_FILE_TYPE = "intent_play_file_type";
    public static final String INTENT_PLAY_FILE_METHOD = "intent_play_file_method";
    public static final String INTENT_PLAY_PLAY_FILE = "intent_play_play_file";
    public static final String INTENT_PLAY_IS_SHOW_PAGE = "intent_play_is_show_page";

    /**
     * Every value starts with add_to_play_list_ while the constant names vary (lIST, FROM,
     * FILE_INDEX), so reuse the constant and do not retype the string.
     */
    public static final String INTENT_ADD_TO_PLAY_lIST_LIST_TYPE = "add_to_play_list_list_type";
    public static final String INTENT_ADD_TO_PLAY_FROM = "add_to_play_list_from";
    public static final String INTENT_ADD_TO_PLAY_DEVICE_TYPE = "add_to_play_list_device_type";
    public static final String INTENT_ADD_TO_PLAY_DEVICE_ID = "add_to_play_list_device_id";
    public static final String INTENT_ADD_TO_PLAY_FILE = "add_to_play_list_file";
    public static final String INTENT_ADD_TO_PLAY_FILE_INDEX = "add_to_play_list_file_index";
    public static final String INTENT_ADD_TO_PLAY_FILE_TYPE = "add_to_play_list_file_type";
    public static final String INTENT_ADD_TO_PLAY_LIST_PLAY_MODE = "add_to_play_list_play_mode";

    public static final String SERVICE_PREFIX = "_solink";


    /**
     * These hold the same strings as JSON_METHOD_PLAY_MUSIC, JSON_METHOD_PLAY_PHOTO and
     * JSON_METHOD_PLAY_VIDEO below. Both sets compare equal, but editing one set without the other
     * splits them.
     */
    public final static String INTERFACE_PLAYLIST_PLAY_MUSIC = "Playlist.PlayMusic";
    public final static String INTERFACE_PLAYLIST_PLAY_PIC = "Playlist.PlayPic";
    public final static String INTERFACE_PLAYLIST_PLAY_VIDEO = "Playlist.PlayVideo";

    //JSON method
    public static final String JSON_METHOD_PLAY_MUSIC = "Playlist.PlayMusic";   //播放音乐文件
    public static final String JSON_METHOD_PLAY_PHOTO = "Playlist.PlayPic";   //播放照片文件
    public static final String JSON_METHOD_PLAY_VIDEO = "Playlist.PlayVideo";   //播放视频文件
    public final static String JSON_METHOD_GET_MUSIC_COVER = "Playlist.GetMusicCover";   //获取当前播放音乐文件的封面，歌词
    /**
     * This one and the next use the Playback namespace, not Playlist.
     */
    public static final String JSON_METHOD_GET_MUSIC_CUE = "Playback.GetCueTracks"; //获取CUE文件列表
    public static final String JSON_METHOD_PALY_CUE_TRACK = "Playback.PlayCueTrack";   //播放cue文件

    /*******************************************/
    //SharedPreferences 配置项
    /*******************************************/
    public static final String SHAREPREFERENCE = "solink_sharepreferences";
    /**
     * Keys inside the preferences file named by SHAREPREFERENCE. Changing a value leaves data
     * saved under the old key unread.
     */
    public static final String APP_USER_INFO = "share_app_user_info";
    public static final String APP_TOKEN = "share_app_token";
    public static final String CONNECT_DEVICE = "connect_device";
    public static final String CONNECT_DEVICE_TYPE = "connect_device_type";
    public static final String NOT_CONNECT_DEVICE = "not_connect_device";
    public static final String ADD_DEVICE = "add_device";

    public static final String GUIDE_FIRST_TIME = "guide_first_time";

    public static final String REVIEW_BY_IMAGE = "review_by_image";
    public static final String SHARE_PRE_REQUEST_TIME = "share_request_time";
    public static final String SHARE_PRE_IS_INIT = "share_is_init";

    public static final String SHARE_PRE_NET_SHARE = "share_net_share";

    public static final String SHARE_PRE_PHOTO_CLASS = "share_photo_class";
    public static final String SHARE_PRE_PLAY_BDMV = "share_play_bdmv";
    public static final String SHARE_PRE_DEFAULT_CONNECT = "share_default_connect";
    public static final String SHARE_PRE_EASY_CONNECT = "share_easy_connect";
    public static final String SHARE_PRE_AUTO_CONNECT = "share_auto_connect";
    public static final String SHARE_PRE_AUTO_EQ_TYPE = "share_pre_auto_eq_type";
    public static final String SHARE_PRE_EQ_TYPE = "share_pre_eq_type";
    public static final String SHARE_PRE_FILTER = "share_pre_filter";
    public static final String SHARE_PRE_MIC_ENABLE = "share_mic_enable";
    public static final String SHARE_PRE_EQ_ENABLE = "share_eq_enable";
    /**
     * Its stored value has no share_ prefix, unlike its neighbours.
     */
    public static final String SHARE_PRE_USB_DAC = "usb_dac_switch";
    public static final String SHARE_PRE_MUSIC_QUEUE = "share_music_queue";

    /**
     * USB keys form a separate group. SHARE_USB_PRE_EQ_ENABLE and SHARE_PRE_EQ_ENABLE are
     * different keys and so hold independent values.
     */
    public static final String SHARE_USB_ADC_STEP = "share_usb_adc_step";
    public static final String SHARE_USB_STATE_DAC = "share_usb_state_dac";
    public static final String SHARE_USB_PRE_EQ_ENABLE = "share_usb_eq_enable";
    public static final String SHARE_USB_PRE_FILTER = "share_usb_pre_filter";
    public static final String SHARE_USB_PRE_FILTER_CUSTOM = "share_usb_pre_filter_custom";

    //File class 文件类型集合
    public static final int F_FOLDER = 1;     // 文件夹
    /**
     * F_FOLDER through F_SUBTITLE (1, 2, 4, 8, 0x10, 0x20) are single bits, as are F_OTHER 0x40
     * and F_UNKNOW 0x80, so each can be tested with a mask.
     */
    public static final int F_MUSIC = 2;      // 乐曲
    public static final int F_PHOTO = 4;      // 照片
    public static final int F_VIDEO = 8;      // 视频
    public static final int F_SWF = 0x10;     // flash文件
    public static final int F_SUBTITLE = 0x20;// 视频字幕文件
    /**
     * F_DISC 0x30 equals F_SWF|F_SUBTITLE, F_SHARE 0x60 equals F_SUBTITLE|F_OTHER, and F_BDMV 0x50
     * equals F_SWF|F_OTHER. A test such as (x & F_SWF) != 0 is also true for F_DISC and F_BDMV, so
     * compare these three with ==.
     */
    public static final int F_DISC = 0x30;    // 光驱
    public static final int F_SHARE = 0x60;   // 共享
    public static final int F_OTHER = 0x40;
    public static final int F_UNKNOW = 0x80;
    public static final int F_BDMV = 0x50;



    /**
     * E_ codes step by 0x100 and lie above every F_ value, whose largest is 0x80, so the two sets
     * never share a number. They are sequential ids, not bit flags: 0x300 equals 0x100|0x200.
     */
    public static final int E_GET_SPECTRUM = 0x100;       // 获取频谱数据
    public static final int E_CLEAR_SPECTRUM = 0x200;     // 清空频谱数据
    public static final int E_GET_LEFT_VU = 0x300;        // 获取左声道电平数据
    public static final int E_GET_RIGHT_VU = 0x400;       // 获取右声道电平数据
    public static final int E_GET_VU = 0x500;             // 获取电平数据

    /*******************************************
     * Media Player Intent action
     ******************************************/
    public static final String PLAY_FILE_PLAY_STATE = "play_file_play_state";
    /**
     * Name differs from value: PLAY_FILE_CHAGNED_BROADCASE holds "play_file_change_broadcast".
     */
    public static final String PLAY_FILE = "play_file";
    public static final String PLAY_FILE_CHAGNED_BROADCASE = "play_file_change_broadcast";

    /*******************************************
     * file type
     ******************************************/
    public static final String FILE_TYPE_HDD = "hdd";
    public static final String FILE_TYPE_NFS = "nfs";
    public static final String FILE_TYPE_SMB = "smb";
    public static final String FILE_TYPE_MUSIC = "music";
    /**
     * Name and value differ here: FILE_TYPE_PICTURES is "photo" and FILE_TYPE_MOVIE is "video".
     * All values are compared as exact lowercase text.
     */
    public static final String FILE_TYPE_PICTURES = "photo";
    public static final String FILE_TYPE_MOVIE = "video";
    public static final String FILE_TYPE_USB = "usb";
    public static final String FILE_TYPE_DLNA = "dlna";
    public static final String FILE_TYPE_DISC = "disc";
    public static final String FILE_TYPE_TXT = "txt";
    public static final String FILE_TYPE_UNKNOW = "unknow";
    public static final String FILE_TYPE_DIR = "dir";


    /**
     * "DATA" equals EnumNoFile.DATA.name(). "NO DISC" contains a space and has no enum entry, so
     * valueOf on it throws IllegalArgumentException.
     */
    public static final String DATA_DISC = "DATA";
    public static final String NO_DISC = "NO DISC";

    /*************************
     * 枚举光驱文件类型
     **************************/

    public static enum EnumNoFile {
        /**
         * Declaration order fixes ordinal(): DVDVID is 0, DATA is 9, UNKNOW is 25 and UBD, placed
         * after it, is 26. Inserting or reordering entries shifts every later ordinal.
         */
        DVDVID,
        DVDAUD,
        DVDPVR,
        DVDMVR,
        MINIDVD,
        BDMV,
        BDAV,
        AVC,
        AVCHD,
        DATA,
        VCD20,
        VCD11,
        SVCD,
        CVD,
        CDDA,
        HDCD,
        CDG,
        DTSCD,
        SACD,
        KPCD,
        UPG,
        DSD,
        HDDPVR,
        HDDMVR,
        HDDAVI,
        UNKNOW,
        UBD
    }

    public static enum PLAY_LIST_TYPE_E {
        /**
         * Ordinals are 0, 1 and 2 in this order, and valueOf needs the exact spelling
         * UNKONW_LIST_TYPE.
         */
        CLIENT_LIST_TYPE, APP_LIST_TYPE, UNKONW_LIST_TYPE
    }

}
