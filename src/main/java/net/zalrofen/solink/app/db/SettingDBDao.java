/*
 * Lazily creates one shared instance that holds a DBHelper built from the application context; it
 * runs no database operations of its own.
 */
package net.zalrofen.solink.app.db;

import android.content.Context;

public class SettingDBDao {

    public static SettingDBDao getInstance(Context context) {
        if (instance == null) {
            instance = new SettingDBDao();
            mContext = context.getApplicationContext();
            dbHelper = new DBHelper(mContext);
        }
        return instance;
    }

    private static DBHelper dbHelper;
    private static SettingDBDao instance;
    private static Context mContext;

    private SettingDBDao() {

    }
}
