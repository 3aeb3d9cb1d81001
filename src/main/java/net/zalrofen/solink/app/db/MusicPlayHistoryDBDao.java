/*
 * Stores recently played music in music_play_history_table and reads it back newest first. A
 * lazily created, synchronized singleton holds one DBHelper built from the application context.
 * Each public method opens the database, runs its statements and closes it before returning, so no
 * connection is kept between calls.
 */
package net.zalrofen.solink.app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.ui.bean.Music;

public class MusicPlayHistoryDBDao {

    /**
     * Static fields shared by every caller and set once, by the first getInstance call.
     */
    private static DBHelper dbHelper;
    private static MusicPlayHistoryDBDao instance;
    private static Context mContext;

    public static synchronized MusicPlayHistoryDBDao getInstance(Context context) {
        if (instance == null) {
            instance = new MusicPlayHistoryDBDao();
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an Activity.
            mContext = context.getApplicationContext();
            dbHelper = new DBHelper(mContext);
        }
        return instance;
    }

    private MusicPlayHistoryDBDao() {

    }

    @SuppressLint("Range")
    public void add(Music music) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One timestamp is taken before any write and used by whichever branch runs.
        long currentTime = System.currentTimeMillis();
        try {
            if (db.isOpen()) {
                // 先删除所有的相同播放记录
                db.execSQL("DELETE FROM music_play_history_table WHERE uri=?", new Object[]{music.getUri()});

                // 查询是否还有相同Uri的播放记录
                boolean hasSameUri = false;
                Cursor c = db.rawQuery("SELECT COUNT(*) FROM music_play_history_table WHERE uri = ?", new String[]{music.getUri()});
                int count = 0;
                if (c != null) {
                    if (c.moveToFirst()) {
                        count = c.getInt(0);
                    }
                    c.close();
                }

                if (count > 0) {
                    hasSameUri = true;
                }

                if (hasSameUri) {
                    // 已存在的重置播放时间
                    db.execSQL("UPDATE music_play_history_table SET play_time=? WHERE uri=?",
                            new Object[]{currentTime, music.getUri()});
                } else {
                    // 不存在直接追加
                    db.execSQL("INSERT INTO music_play_history_table(uri, title, album, singer, image, play_time) "
                                    + "VALUES (?,?,?,?,?,?)",
                            new Object[]{
                                    music.getUri(),
                                    music.getTitle(),
                                    music.getAlbum(),
                                    music.getSinger(),
                                    music.getImage(),
                                    currentTime
                            });
                }
            }
        } finally {
            // Runs even when a statement throws, so the database is always closed after add.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Deletes all history rows; the database is closed only when it was open.
     */
    public void clear() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("DELETE FROM music_play_history_table");
            db.close();
        }
    }

    public void deleteByUri(String uri) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("DELETE FROM music_play_history_table WHERE uri=?", new Object[]{uri});
            db.close();
        }
    }

    /**
     * Returns rows ordered by play_time descending; an empty table or a database that is not open
     * gives an empty list, never null.
     */
    public List<Music> getPlayHistory() {
        List<Music> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor c = db.rawQuery("SELECT * FROM music_play_history_table ORDER BY play_time DESC", null);
            // The cursor starts before the first row, so moveToNext visits every row, including
            // the first.
            while (c.moveToNext()) {
                Music music = new Music();
                music.setUri(c.getString(c.getColumnIndex("uri")));
                music.setTitle(c.getString(c.getColumnIndex("title")));
                music.setAlbum(c.getString(c.getColumnIndex("album")));
                music.setSinger(c.getString(c.getColumnIndex("singer")));
                music.setImage(c.getString(c.getColumnIndex("image")));
                // play_time holds the milliseconds value written by add.
                music.setPlayTime(c.getLong(c.getColumnIndex("play_time")));
                list.add(music);
            }
            c.close();
            db.close();
        }
        return list;
    }

    /**
     * Returns 0 when the table is empty or the database is not open.
     */
    public int getCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = 0;
        if (db.isOpen()) {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM music_play_history_table", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
                c.close();
            }
            db.close();
        }
        return count;
    }
}
