/*
 * Keeps a playback queue in the SQLite table audio_queue_table, with one row per audio path and
 * m_order giving its play position. getInstance must be called first, because it builds the
 * DBHelper that every other method uses. Each method then opens a database from that helper, runs
 * one query or statement, and closes it before returning. add checks the path before inserting,
 * updateOrder rewrites many orders inside one transaction, and getPlayQueue returns rows sorted by
 * m_order ascending.
 */
package net.zalrofen.solink.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.ui.bean.AudioPlayQueue;

/**
 * 音频播放队列数据库操作类
 */
public class AudioQueueDBDao {
    /**
     * The three static fields are set together on the first getInstance call and are not changed
     * afterwards, so a Context passed on a later call has no effect.
     */
    private static AudioQueueDBDao  instance = null;
    private static DBHelper dbHelper = null;
    private static Context mContext = null;

    private AudioQueueDBDao(){

    }

    /**
     * Synchronized so two threads calling at once cannot both see null and create two instances;
     * the application context is stored rather than the one passed in.
     */
    public static synchronized AudioQueueDBDao getInstance(Context context){
        if (instance == null) {
            instance = new AudioQueueDBDao();
            mContext = context.getApplicationContext();
            dbHelper = new DBHelper(mContext);
        }
        return instance;
    }

    /**
     * 该表行数
     */
    public int getCount(){
        // Stays 0 if the database is not open or the count query yields no row.
        int rows = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM audio_queue_table",null);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    rows =  cursor.getInt(0);
                }
                cursor.close();
            }
            // The database is closed after each call, and the next method opens a new one through
            // dbHelper.
            db.close();
        }

        return rows;
    }

    /**
     * 添加一条数据
     */
    public void add(AudioPlayQueue playQueue){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            if(db.isOpen()){
               //判断播放队列里是否存在这条音频信息
                String sqlStr = "SELECT COUNT(*) FROM audio_queue_table WHERE path = ?";
                // String.valueOf turns a null path into the text "null", so a null path is looked
                // up as that string.
                Cursor cursor = db.rawQuery(sqlStr,new String[]{String.valueOf(playQueue.getPath())});

                int rowCount = 0;
                if(cursor != null){
                    if(cursor.moveToFirst()){
                        rowCount = cursor.getInt(0);
                    }
                    cursor.close();
                }

                //如果播放队列里没有这个音频信息就添加
                if(rowCount == 0){
                   // A second add with the same path inserts nothing and leaves the existing row
                   // unchanged, including its m_order and create_time.
                   db.execSQL("INSERT INTO audio_queue_table(title, singer, image, path, m_order, create_time)"
                           + " VALUES (?,?,?,?,?,?)",new Object[]{playQueue.getTitle(),playQueue.getSinger(),playQueue.getImage(),playQueue.getPath(),playQueue.getOrder(),playQueue.getCreateTime()});
                }



            }
        } finally {
           // Runs even if the count query or the insert throws, so the database is closed on those
           // exits too.
           if(db != null && db.isOpen()){
              db.close();
           }
        }
    }

    /**
     * 根据音频路径删除一条播放队列中的记录
     * @param path 要删除的音频路径
     */
    public void deleteByPath(String path){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            String sqlStr = "DELETE FROM audio_queue_table WHERE path=?";
            // Removes every row with this path; if none match, nothing changes.
            db.execSQL(sqlStr,new Object[]{path});
            db.close();
        }
    }

    /**
     * 删除所有记录
     */
    public void clear(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            String sqlStr = "DELETE FROM audio_queue_table";
            db.execSQL(sqlStr);
            db.close();
        }
    }

    /**
     * 更新某个音频的order，也就是播放顺序
     * @param path 音频路径
     * @param order 播放顺序
     */
    public void updateOrderByPath(String path,int order){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            String sqlStr = "UPDATE audio_queue_table SET m_order=? WHERE path=?";
            db.execSQL(sqlStr,new Object[]{order,path});
            db.close();
        }
    }

    /**
     * 重新排列播放顺序，按每个元素的id更新其order
     * @param playQueueList 要更新的播放队列
     */
    public void updateOrder(List<AudioPlayQueue> playQueueList){
        // Rows are matched by _id rather than path, so each list item must carry the id that
        // getPlayQueue filled in.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){

            //开启事务
            db.beginTransaction();
            // If any update throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every update in the loop, so the queue is not left half reordered.
            try {
                String sqlStr = "UPDATE audio_queue_table SET m_order=? WHERE _id=?";
                for(AudioPlayQueue playQueue:playQueueList){
                    db.execSQL(sqlStr,new Object[]{playQueue.getOrder(),playQueue.getId()});
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }


        }
    }

    /**
     * 获取播放列表
     */
    public List<AudioPlayQueue> getPlayQueue(){
        List<AudioPlayQueue> playQueueList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            // The list order comes only from m_order; rows that share an m_order value come back
            // in whatever order SQLite returns them.
            String sqlStr = "SELECT * FROM audio_queue_table ORDER BY m_order ASC";
            Cursor cursor = db.rawQuery(sqlStr,null);

            // An empty table yields an empty list rather than null, and so does a database that is
            // not open.
            while (cursor.moveToNext()){
                AudioPlayQueue playQueue = new AudioPlayQueue();
                playQueue.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                playQueue.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                playQueue.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
                playQueue.setImage(cursor.getString(cursor.getColumnIndex("image")));
                playQueue.setPath(cursor.getString(cursor.getColumnIndex("path")));
                playQueue.setOrder(cursor.getInt(cursor.getColumnIndex("m_order")));
                playQueue.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                playQueueList.add(playQueue);
            }
            cursor.close();
            db.close();
        }

        return  playQueueList;
    }
}
