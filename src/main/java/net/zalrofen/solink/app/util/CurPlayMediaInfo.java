/*
 * Holds one process-wide set of static fields. Each setter only assigns its one field, and because
 * the fields are public, any class may also read or write them directly. Nothing synchronizes
 * access, so concurrent writers simply overwrite each other and the last write wins. Until set,
 * the numbers read 0, cue reads false and the Strings read null; poster has no setter and changes
 * only by direct assignment.
 */
package net.zalrofen.solink.app.util;

public class CurPlayMediaInfo {
    public static String poster;
    public static int list_type;
    public static int mode;
    public static String f_lable;
    public static String f_path;
    public static int f_type;
    public static int f_idx;
    public static int d_type;
    public static int d_idx;
    public static String playListId;
    public static int f_class;
    public static boolean cue;

    public static void SetFileClass(int f_class) {
        CurPlayMediaInfo.f_class = f_class;
    }

    public static void setPlayListType(int type) {
        list_type = type;
    }

    public static void setPlayMode(int mode) {
        CurPlayMediaInfo.mode = mode;
    }

    public static void setPath(String f_path) {
        CurPlayMediaInfo.f_path = f_path;
    }

    /**
     * Writes f_lable; the method name and field name are spelled as shown.
     */
    public static void setLalbe(String f_lable) {
        CurPlayMediaInfo.f_lable = f_lable;
    }

    public static void setFileType(int f_type) {
        CurPlayMediaInfo.f_type = f_type;
    }

    public static void setFileIndex(int f_idx) {
        CurPlayMediaInfo.f_idx = f_idx;
    }

    public static void setDeviceType(int d_type) {
        CurPlayMediaInfo.d_type = d_type;
    }

    public static void setDeviceIndex(int d_idx) {
        CurPlayMediaInfo.d_idx = d_idx;
    }

    public static void setCue(boolean cue) {
        CurPlayMediaInfo.cue = cue;
    }

    /**
     * Despite reading like a getter, this assigns playListId and returns nothing.
     */
    public static void playListId(String playListId) {
        CurPlayMediaInfo.playListId = playListId;
    }
}
