/*
 * Stores devices the app has connected to in the SQLite table connect_table and favourite media
 * entries in fav_table, mapping rows to ConnectDeviceEntity and MediaFileInfo. getInstance must
 * run first, since it creates the shared DBHelper. Each method then opens a readable or writable
 * database, runs its SQL with bound parameters and closes it. The is_current column marks the
 * active device: addConnectDevice inserts rows with 1, updateIsCurrent clears every row before
 * setting one, and getCurrentConnectColumn and isMPDConnect read the marked row back. Overloads
 * without a port fill in Config.PORT.
 */
package net.zalrofen.solink.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.util.MediaFileInfo;
import net.zalrofen.solink.app.volumio.Config;

/**
 * Single-device lookups return null when no row matches, while list methods return an empty list.
 */
public class ConnectDBDao {

    /**
     * These static fields are set on the first getInstance call and kept afterwards; mIsAnyConnect
     * only holds the last answer computed by ismIsAnyConnect.
     */
    private static ConnectDBDao  instance = null;
    private static Context mContext = null;
    private static DBHelper dbHelper = null;
    private static boolean mIsAnyConnect = false;

    /**
     * Creates the instance and DBHelper on the first call only and stores only the application
     * context; the Context passed on later calls is ignored.
     */
    public static ConnectDBDao getInstance(Context context){
        if(instance == null){
            instance = new ConnectDBDao();
            mContext = context.getApplicationContext();
            dbHelper = new DBHelper(mContext);
        }
        return instance;
    }

    private ConnectDBDao(){

    }

    /**
     * 是否有任何一个设备与app连接
     * @return true 有连接设备 false 没有连接设备
     */
    public boolean ismIsAnyConnect() {
        // Fetches every row of connect_table and returns true if there is at least one, whatever
        // its is_current value; if the database is not open, the answer is false.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("SELECT * FROM connect_table",new String[]{});
            if(cursor.getCount() == 0){
                mIsAnyConnect = false;
            } else {
                mIsAnyConnect = true;
            }
            cursor.close();
            db.close();
        } else{
            mIsAnyConnect = false;
        }
        return mIsAnyConnect;
    }

    /**
     * Runs the same insert with the port taken from Config.PORT.
     */
    public void addConnectDevice(String name, String model, String ip, String mac, String account, String password, String sort, int deviceType) {
        addConnectDevice(name, model, ip, mac, account, password, sort, deviceType, Config.PORT);
    }

    /**
     * 向连接设备数据库中添加连接的设备，并且设置为当前连接设备
     */
    public void addConnectDevice(String name, String model, String ip, String mac, String account, String password, String sort, int deviceType, int port) {
        // The new row always gets is_current 1, but other rows keep their flag, so more than one
        // row can be marked until updateIsCurrent runs. No duplicate check is made, so adding the
        // same ip or mac twice creates two rows.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.execSQL("INSERT INTO connect_table(name, model, ip, mac, account, password, sort, is_current, deviceType,port)"
                            + " VALUES(?,?,?,?,?,?,?,1,?,?)",
                    new Object[]{name, model, ip, mac, account, password, sort, deviceType, port});
            db.close();
        }
    }

    /**
     * 添加收藏到数据库
     * @param devcie_path  f_path
     * @param file_path postPath
     * @param file_index 下标 f_idx
     * @param device_type 设备类型 d_type
     * @param device_index 设备下标 dev_idx
     * @param file_class 文件哪一类 f_class
     * @param file_label 文件描述   f_lable
     * @param file_device_path devicePath
     * @return 是否写入成功
     */
    public boolean addfav(String devcie_path,String file_path, int file_index,int device_type,
                          int device_index,int file_class,String file_label,String file_device_path){
        // Returns true only once the insert has run; if the database is not open or any exception
        // is thrown, it returns false without rethrowing. The argument devcie_path goes into
        // f_path, file_path into postPath and file_device_path into devicePath.
        try
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if(db.isOpen()){
                db.execSQL("INSERT INTO fav_table(f_path,postPath,f_idx,d_type,dev_idx,f_class,f_lable,devicePath)"
                                + " VALUES(?,?,?,?,?,?,?,?)",
                        new Object[]{devcie_path,file_path, file_index, device_type, device_index,file_class,file_label,file_device_path});
                db.close();
                return  true;
            }
        }
        catch (Exception e)
        {
        }
      return  false;
    }

    /**
     * Deletes every favourite whose f_idx equals index, so entries that share an index are removed
     * together.
     */
    public void deleteFav(int index){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.execSQL("DELETE FROM fav_table WHERE f_idx=?",new Object[]{index});
            db.close();
        }
    }

    /**
     * Returns an empty list when fav_table is empty, when the database is not open, or when
     * reading throws; exceptions are only printed.
     */
    public List<MediaFileInfo> getFaveList(){
        List<MediaFileInfo>  connectList = new ArrayList<>();
        try
        {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if(db.isOpen()){
                Cursor cursor = db.rawQuery("SELECT * FROM fav_table",new String[]{});
                if(cursor != null && cursor.getCount()>0){
                    while (cursor.moveToNext()){
                        MediaFileInfo info = new MediaFileInfo();
                        info.setFileDevicePath(cursor.getString(cursor.getColumnIndex("devicePath")));
                        info.setPath(cursor.getString(cursor.getColumnIndex("f_path")));
                        info.setPostPath(cursor.getString(cursor.getColumnIndex("postPath")));
                        info.setFileIndex(cursor.getInt(cursor.getColumnIndex("f_idx")));
                        info.setFileClass(cursor.getInt(cursor.getColumnIndex("f_class")));
                        info.setLalbe(cursor.getString(cursor.getColumnIndex("f_lable")));
                        info.setDeviceIndex(cursor.getInt(cursor.getColumnIndex("dev_idx")));
                        info.setDeviceType(cursor.getInt(cursor.getColumnIndex("d_type")));
                        connectList.add(info);
                    }
                }
                cursor.close();
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  connectList;
    }


    /**
     * 获取所有连接过的设备
     */
    public List<ConnectDeviceEntity> getConnectDeviceList() {
        // Returns every row in the order SQLite yields them; is_current is not copied into the
        // entity.
        List<ConnectDeviceEntity>  connectList = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("SELECT * FROM connect_table",new String[]{});
            while (cursor.moveToNext()){
                ConnectDeviceEntity connectDeviceEntity = new ConnectDeviceEntity();
                connectDeviceEntity.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                connectDeviceEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                connectDeviceEntity.setModel(cursor.getString(cursor.getColumnIndex("model")));
                connectDeviceEntity.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                connectDeviceEntity.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                connectDeviceEntity.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                connectDeviceEntity.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                connectDeviceEntity.setSort(cursor.getString(cursor.getColumnIndex("sort")));
                connectDeviceEntity.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
                // port is read as text, so a stored integer such as 8080 comes back as "8080".
                connectDeviceEntity.setPort(cursor.getString(cursor.getColumnIndex("port")));

                connectList.add(connectDeviceEntity);
            }

            cursor.close();
            db.close();
        }
        return  connectList;
    }


    /**
     * 根据id删除数据
     */
    public void deleteColumn(String _id){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.execSQL("DELETE FROM connect_table WHERE _id = ?",new Object[]{_id});
            db.close();
        }
    }


    /**
     * 根据mac获取连接的设备
     */
    public ConnectDeviceEntity getMacColumn(String mac){

        // If several rows share the mac, each loop pass overwrites the result, so the last row
        // read is returned, or null when none match. model is not read here, so the returned
        // entity's model stays unset.
        ConnectDeviceEntity connectDeviceEntity = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("SELECT * FROM connect_table WHERE mac=?",new String[]{mac});

            // Logs the lookup key together with how many rows matched.
            LogUtil.showLog("mac = " + mac + ", size = " + cursor.getCount());

            while (cursor.moveToNext()){
                connectDeviceEntity = new ConnectDeviceEntity();
                connectDeviceEntity.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                connectDeviceEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                connectDeviceEntity.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                connectDeviceEntity.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                connectDeviceEntity.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                connectDeviceEntity.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                connectDeviceEntity.setSort(cursor.getString(cursor.getColumnIndex("sort")));
                connectDeviceEntity.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
                connectDeviceEntity.setPort(cursor.getString(cursor.getColumnIndex("port")));
            }

            cursor.close();
            db.close();
        }
        return  connectDeviceEntity;
    }

    /**
     * 根据IP获取连接的设备
     */
    public ConnectDeviceEntity getIPColumn(String ip) {

        // Follows the same last-row-wins rule as getMacColumn, and model is likewise left unset.
        ConnectDeviceEntity connectDeviceEntity = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM connect_table WHERE ip=?", new String[]{ip});

            LogUtil.showLog("ip = " + ip + ", size = " + cursor.getCount());

            while (cursor.moveToNext()) {
                connectDeviceEntity = new ConnectDeviceEntity();
                connectDeviceEntity.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                connectDeviceEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                connectDeviceEntity.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                connectDeviceEntity.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                connectDeviceEntity.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                connectDeviceEntity.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                connectDeviceEntity.setSort(cursor.getString(cursor.getColumnIndex("sort")));
                connectDeviceEntity.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
                connectDeviceEntity.setPort(cursor.getString(cursor.getColumnIndex("port")));
            }

            cursor.close();
            db.close();
        }
        return connectDeviceEntity;
    }

    /**
     * 根据IP和设备类型获取连接的设备
     */
    public ConnectDeviceEntity getIPColumn(String ip,int deviceType) {

        // deviceType is bound as text, so 5 is passed as "5".
        ConnectDeviceEntity connectDeviceEntity = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM connect_table WHERE ip=?"
                            + " AND deviceType=?"
                    , new String[]{ip, String.valueOf(deviceType)});

            LogUtil.showLog("ip = " + ip + "," +
                    " deviceType = " + deviceType
                    + ", size = " + cursor.getCount());

            // Unlike the one-argument version, this one keeps only the first matching row.
            if (cursor.moveToFirst()) {
                connectDeviceEntity = new ConnectDeviceEntity();
                connectDeviceEntity.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                connectDeviceEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                connectDeviceEntity.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                connectDeviceEntity.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                connectDeviceEntity.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                connectDeviceEntity.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                connectDeviceEntity.setSort(cursor.getString(cursor.getColumnIndex("sort")));
                connectDeviceEntity.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
                connectDeviceEntity.setPort(cursor.getString(cursor.getColumnIndex("port")));
            }

            cursor.close();
            db.close();
        }
        return connectDeviceEntity;
    }

    /**
     * 根据id获取一列
     */
    public ConnectDeviceEntity getColumn(String _id){

        // Returns the last row matching the id, or null if the id is unknown; unlike the mac and
        // ip lookups, this one also fills in model.
        ConnectDeviceEntity connectDeviceEntity = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("SELECT * FROM connect_table WHERE _id=?",new String[]{_id});
            while (cursor.moveToNext()){
                connectDeviceEntity = new ConnectDeviceEntity();
                connectDeviceEntity.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                connectDeviceEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                connectDeviceEntity.setModel(cursor.getString(cursor.getColumnIndex("model")));
                connectDeviceEntity.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                connectDeviceEntity.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                connectDeviceEntity.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                connectDeviceEntity.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                connectDeviceEntity.setSort(cursor.getString(cursor.getColumnIndex("sort")));
                connectDeviceEntity.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
                connectDeviceEntity.setPort(cursor.getString(cursor.getColumnIndex("port")));
            }

            cursor.close();
            db.close();
        }
        return  connectDeviceEntity;
    }


    /**
     * Delegates to the full update with Config.PORT as the port.
     */
    public void updateColumn(String _id, String name, String model, String ip, String mac, String account, String password, int deviceType) {
        updateColumn(_id, name, model, ip, mac, account, password, deviceType, Config.PORT);
    }

    /**
     * Overwrites every listed field of the row with this _id; sort and is_current are left as they
     * were.
     */
    public void updateColumn(String _id, String name, String model, String ip, String mac, String account,
                             String password, int deviceType, int port) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.execSQL("UPDATE connect_table"
                            + " SET name=?, model=?,"
                            + " ip=?,"
                            + " mac=?, account=?, password=?,"
                            + " deviceType=?,port=?"
                            + " WHERE _id=?",
                    new Object[]{name, model, ip, mac, account, password,deviceType, port, _id});
            db.close();
        }
    }

    /**
     * Matches rows by ip and writes the same ip back, so ip itself does not change here; every row
     * with that ip gets the new name, port, account and password.
     */
    public void updateIpColumn(String name, String ip, String port, String account, String password) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.execSQL("UPDATE connect_table"
                            + " SET name=?,"
                            + " ip=?,"
                            + " port=?,"
                            + " account=?,"
                            + " password=?"
                            + " WHERE ip=?",
                    new Object[]{name, ip, port, account, password, ip});
            db.close();
        }
    }

    /**
     * The order of these steps matters. First, every row whose sort is "connect_device" becomes
     * "not_connect_device"; then row _id gets newSort. With newSort "connect_device", only that
     * row ends up marked, whereas running the steps in reverse would let the first statement undo
     * the second.
     */
    public void updateSort(String newSort, String _id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.execSQL("UPDATE connect_table SET sort=?"
                            + " WHERE sort=?",
                    new Object[]{"not_connect_device","connect_device"});
            db.execSQL("UPDATE connect_table SET sort=?"
                            + " WHERE _id=?",
                    new Object[]{newSort,_id});
            db.close();
        }
    }

    /**
     * Writes newSort into every row of the table.
     */
    public void updateAllSort(String newSort) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.execSQL("UPDATE connect_table SET sort=?",
                    new Object[]{newSort});
            db.close();
        }
    }

    /**
     * 将指定设备设为当前连接设备，其余设备清除当前标记
     * @param _id 设备id
     */
    public void updateIsCurrent(String _id) {
        // Clearing first and then setting one row leaves only the row with this _id marked as
        // current; if _id matches no row, no device is current afterwards.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // The flag is bound as the text "0", and "1" below, matching the "1" that
            // getCurrentConnectColumn queries for.
            db.execSQL("UPDATE connect_table SET is_current=?",
                    new Object[]{"0"});
            db.execSQL("UPDATE connect_table SET is_current=?"
                            + " WHERE _id=?",
                    new Object[]{"1", _id});
            db.close();
        }
    }

    /**
     * 清除所有设备的当前标记，连接时再将指定设备设为当前连接设备
     * @param _id 设备id
     * @param isConnect 是否连接
     */
    public void updateIsCurrent(String _id, boolean isConnect) {
        // With isConnect false, every row is cleared and _id is not used, so no device is current
        // afterwards.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("UPDATE connect_table SET is_current=?",
                    new Object[]{"0"});
            if (isConnect) {
                db.execSQL("UPDATE connect_table SET is_current=?"
                                + " WHERE _id=?",
                        new Object[]{"1", _id});
            }

            db.close();
        }
    }

    /**
     * 获取当前连接的设备
     */
    public ConnectDeviceEntity getCurrentConnectColumn(){

        // If several rows have is_current 1, as can happen after addConnectDevice, the last one
        // read is returned; null means no device is marked.
        ConnectDeviceEntity connectDeviceEntity = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("SELECT * FROM connect_table WHERE is_current=?",new String[]{"1"});
            while (cursor.moveToNext()){
                connectDeviceEntity = new ConnectDeviceEntity();
                connectDeviceEntity.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                connectDeviceEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                connectDeviceEntity.setModel(cursor.getString(cursor.getColumnIndex("model")));
                connectDeviceEntity.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                connectDeviceEntity.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                connectDeviceEntity.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                connectDeviceEntity.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                connectDeviceEntity.setSort(cursor.getString(cursor.getColumnIndex("sort")));
                connectDeviceEntity.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
                connectDeviceEntity.setPort(cursor.getString(cursor.getColumnIndex("port")));
            }

            cursor.close();
            db.close();
        }
        return  connectDeviceEntity;
    }


    /**
     * 当前连接设备的类型是否为 MPD（deviceType 为 5）
     */
    public boolean isMPDConnect() {
        // Queries the current row on each call rather than caching it.
        ConnectDeviceEntity connectDeviceEntity = getCurrentConnectColumn();
        // The null check comes first, so when no device is current the result is false instead of
        // an exception.
        return connectDeviceEntity != null && connectDeviceEntity.getDeviceType() == 5;
    }
}
