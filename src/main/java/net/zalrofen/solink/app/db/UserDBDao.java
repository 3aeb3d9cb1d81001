/*
 * Keeps the signed-in user's profile in user_table. setUser clears the table and writes one row
 * built from a JSON profile, marked as logged in. getUser reads the first row into an LUserInfo,
 * logout clears the login flag but keeps the profile, and clearUser deletes every row. It is a
 * synchronized lazy singleton around one DBHelper, and each method opens and closes the database
 * itself.
 */
package net.zalrofen.solink.app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import net.zalrofen.solink.app.ui.api.bean.LUserInfo;

import org.json.JSONObject;

public class UserDBDao {

    private static DBHelper dbHelper;
    private static UserDBDao instance;
    private static Context mContext;

    public static synchronized UserDBDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDBDao();
            mContext = context.getApplicationContext();
            dbHelper = new DBHelper(mContext);
        }
        return instance;
    }

    private UserDBDao() {

    }

    /**
     * clearUser opens and closes its own handle before this method opens a new one, so the delete
     * is finished before the lookup and the write.
     */
    public void setUser(String id, JSONObject userJo, String type) {
        clearUser();
        // 登录时， 先删除所有数据，再加上当前用户
        String nickname = userJo.optString("nickname");
        String gender = userJo.optString("gender");
        String avatar = userJo.optString("avatar");
        String tel = userJo.optString("tel");
        String token = userJo.optString("token");
        String email = userJo.optString("email");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Cursor c = null;
            // A null or empty id skips the lookup, leaving c null, so the profile is always
            // inserted as a new row.
            if (!TextUtils.isEmpty(id)) {
                c = db.rawQuery("SELECT _id FROM user_table WHERE user_id = ?", new String[]{id});
            }
            // 默认登录
            ContentValues cv = new ContentValues();
            cv.put("nickname", nickname);
            cv.put("gender", gender);
            cv.put("avatar", avatar);
            cv.put("type", type);
            // Marks the row as logged in; getUser maps 1 to true.
            cv.put("is_login", 1);
            cv.put("token", token);
            cv.put("tel", tel);
            cv.put("email", email);
            if (c != null && c.moveToFirst()) {
                // 用户信息已经存在
                // 更新当前用户信息
                @SuppressLint("Range") int id2 = c.getInt(c.getColumnIndex("_id"));
                db.update("user_table", cv, "_id=?", new String[]{String.valueOf(id2)});
            } else {
                // 插入当前用户信息
                cv.put("user_id", id);
                db.insert("user_table", null, cv);
            }
            if (c != null) {
                c.close();
            }
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    @SuppressLint("Range")
    public LUserInfo getUser() {
        // 获取当前用户信息
        LUserInfo user = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // 仅获取唯一一条记录
            Cursor c = db.rawQuery("SELECT * FROM user_table LIMIT 1", null);
            // user stays null when the table is empty, for example after clearUser.
            if (c != null && c.moveToFirst()) {
                user = new LUserInfo();
                user.setId(c.getInt(c.getColumnIndex("_id")));
                user.setUserId(c.getString(c.getColumnIndex("user_id")));
                // setUser never writes openid, so rows it creates leave this column NULL.
                user.setOpenid(c.getString(c.getColumnIndex("openid")));
                user.setNickname(c.getString(c.getColumnIndex("nickname")));
                user.setGender(c.getString(c.getColumnIndex("gender")));
                user.setAvatar(c.getString(c.getColumnIndex("avatar")));
                user.setType(c.getString(c.getColumnIndex("type")));
                user.setToken(c.getString(c.getColumnIndex("token")));
                user.setTel(c.getString(c.getColumnIndex("tel")));
                user.setEmail(c.getString(c.getColumnIndex("email")));
                // Any value other than 1, including the 0 written by logout, gives false.
                user.setLogin(c.getInt(c.getColumnIndex("is_login")) == 1 ? true : false);
            }
            if (c != null) {
                c.close();
            }
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return user;
    }

    public void logout() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Only the login flag changes, so getUser still returns the profile afterwards, with
            // login set to false.
            db.execSQL("UPDATE user_table SET is_login = 0 WHERE is_login = 1");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    public void clearUser() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM user_table");
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

}
