package net.zalrofen.solink.app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Objects;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "xbmc_android.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases the next
     * time they are opened; onUpgrade only adds columns, so a table added only to onCreate would
     * not appear in an upgraded database.
     */
    private static final int DB_VERSION = 5;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The port column is not declared here; addNewColumnIfNotExist adds it afterwards, both on
        // a fresh install and on upgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS connect_table("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name VARCHAR(20), "
                + "model VARCHAR(20), "
                + "ip VARCHAR(20), "
                + "mac VARCHAR(30), "
                + "account VARCHAR(20), "
                + "password VARCHAR(20), "
                + "sort VARCHAR(20), "
                + "is_current INTEGER, "
                + "deviceType INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS fav_table("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "f_path VARCHAR, "
                + "postPath VARCHAR, "
                + "f_idx INTEGER, "
                + "d_type INTEGER, "
                + "dev_idx INTEGER, "
                + "f_class INTEGER, "
                + "f_lable VARCHAR, "
                + "devicePath VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS audio_queue_table("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title VARCHAR, singer VARCHAR, image VARCHAR, "
                + "path VARCHAR, m_order INTEGER, create_time LONG)");
        db.execSQL("CREATE TABLE IF NOT EXISTS music_play_history_table("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uri VARCHAR, title VARCHAR, album VARCHAR, singer VARCHAR, image VARCHAR, play_time LONG)");
        // user_id, tel, email, nickname and token are already declared, so on a fresh install the
        // patching loop finds them present and only connect_table gets a new column.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_table("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "openid VARCHAR,"
                + "user_id VARCHAR,"
                + "tel VARCHAR,"
                + "email VARCHAR,"
                + "nickname VARCHAR, "
                + "gender VARCHAR, "
                + "avatar VARCHAR, "
                + "type VARCHAR, "
                + "is_login INTEGER,"
                + "token VARCHAR)");

        // Running the patch here as well keeps a newly created schema identical to an upgraded
        // one.
        addNewColumnIfNotExist(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 数据库版本变更时，为表补上之前没有的列
        addNewColumnIfNotExist(db);
    }

    /**
     * 遍历新列，如果列不存在就新加一列
     *
     * @param db 数据库
     */
    private void addNewColumnIfNotExist(SQLiteDatabase db) {

        // 需要新增列的名称
        String[] newColumns = new String[]{"user_id", "token", "tel", "nickname", "email"};
        // Each user_table column has its own try block, so a failed ALTER for one column is only
        // printed and the remaining columns are still checked and added.
        for (String newColumn : newColumns) {
            try {
                // 判断当前列是否存在
                if (!isColumnExists(db, "user_table", newColumn)) {
                    // 如果不存在 则加入此列
                    String sql = "ALTER TABLE user_table ADD COLUMN " + newColumn + " VARCHAR";
                    db.execSQL(sql);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String[] newColumns2 = new String[]{"port"};
        // This loop has no try block, so an exception from the ALTER propagates out to the caller
        // of onCreate or onUpgrade.
        for (String newColumn : newColumns2) {
            // 判断当前列是否存在
            if (!isColumnExists(db, "connect_table", newColumn)) {
                // 如果不存在 则加入此列
                String sql2 = "ALTER TABLE connect_table ADD COLUMN " + newColumn + " VARCHAR";
                db.execSQL(sql2);
            }
        }
    }

    /**
     * 检查表中列是否存在
     *
     * @param db          数据库
     * @param tableName   表名
     * @param columnToCheck 需要检查的列
     * @return 是否存在；查询出错时返回 true
     */
    private boolean isColumnExists(SQLiteDatabase db, String tableName, String columnToCheck) {
        // If the schema query fails, returning true makes the caller treat the column as present
        // and skip the ALTER, so a failed check never adds a column.
        try {
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null); // 查询表结构
            boolean exists = false;
            if (cursor.moveToFirst()) {
                do {
                    @SuppressLint("Range") String columnName = cursor.getString(cursor.getColumnIndexOrThrow("name")); // 获取列名
                    // The match is exact and case-sensitive against the names stored in the
                    // schema.
                    if (Objects.equals(columnName, columnToCheck)) {
                        exists = true; // 找到列
                        break;
                    }
                } while (cursor.moveToNext()); // 移动到下一列
            }
            cursor.close(); // 关闭游标
            return exists;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
