/*
 * Checks a remote server for newer firmware for a USB-attached device, downloads it, checks it and
 * flashes it through Odt_api. The constructor passes the USB device and connection from
 * MBDeviceManager to Odt_api.odt_init. Later methods ask Odt_api for chip id, version and model,
 * and call it to flash and to end-and-reboot. getUpdateBinInfo sends the encrypted device identity
 * and compares the version that comes back. downLoadBinFile and updateBin fetch the file, check
 * its MD5 and store it in the app cache under FORCE_UPDATE_FILE_NAME, and forceUpdate and the
 * cached branch of downLoadBinFile read that same file back. Results arrive asynchronously, either
 * posted to a new MutableLiveData for each call or sent as numbered messages to a caller's
 * Handler.
 */
package net.zalrofen.usb.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.zalrofen.usb.bean.DeviceInfo;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.event.UpdateBinEvent;
import net.zalrofen.usb.spv.Odt_api;
import net.zalrofen.usb.utils.equtils.AESUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.ByteString;

import org.apache.http.client.ClientProtocolException;

public class AppUpdateManager {
    private static final String TAG = "VENDOR_Update";
    /**
     * Gates every Log.d call below, including the ones that log full response bodies and decrypted
     * payloads.
     */
    private static final boolean DEBUG = true;
    public static final String OTA_FILE_NAME = "vendor_ota.zip";
    /**
     * Name of the single cache file that downLoadBinFile and updateBin write and that forceUpdate
     * and the cachedFile branch of downLoadBinFile read, so a later call reuses the last verified
     * download.
     */
    public static final String FORCE_UPDATE_FILE_NAME = "shuanglian.bin";
    public static final String FIREWARE_REMOTE_DOWNLOAD_PATH = "/mnt/ota/";

    public static final int MSG_OTA_PACKAGE_LATEST = 96;
    public static final int MSG_OTA_UPDATING_FAILED = 95;

    public static final int MSG_CONECECTION_REMOTE_SERVER_REFUSED = 97;
    public static final int MSG_VERITY_OTA_PACKAGE = 98;
    public static final int MSG_NOT_FINDED_VALID_OTA_PACKAGE = 99;
    public static final int MSG_STORAGE_VOLUME_IS_EMPTY = 100;
    public static final int MSG_OTA_PACKAGE_PATH = 101;
    private DeviceInfo deviceInfo;
    UpdateJsonEntityV2 updateJsonEntityV2;

    /**
     * Fetches the current connection from the MBDeviceManager singleton and, on API 21 or newer,
     * initialises Odt_api with it and records the USB manufacturer name; on older versions
     * deviceInfo stays null until getUpdateBinInfo creates it.
     */
    public AppUpdateManager() {
        MBConnection mbConnection = MBDeviceManager.getInstance().getDevCon();
        // UsbDevice.getManufacturerName exists only from API 21, which is why the manufacturer is
        // recorded only inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Odt_api.getInstance().odt_init(mbConnection.usbDevice, mbConnection.usbDeviceConnection);
            deviceInfo = new DeviceInfo();
            deviceInfo.setManufacturer(mbConnection.usbDevice.getManufacturerName());
        }
    }

    /**
     * Endpoint that getUpdateBinInfo POSTs the encrypted device identity to.
     */
    public String getRemoteUriV2() {
        return "http://www.vendor.example" + ":" + "9495" + "/api/v1/otaInfo/get-new-ota";
    }

    public boolean isEnableUpdate() {
        return false;

    }

    /**
     * Gson target for the server's outer reply; only data is read, and it holds an AES-encrypted
     * JSON string that decodes to an UpdateBinEvent.
     */
    public class UpdateResponse {
        private String code;
        private String data;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getData() {
            return data;
        }
    }

    /**
     * Request payload serialised by Gson, so the field names become the JSON keys;
     * getUpdateBinInfo fills all three with AES-encrypted strings rather than plain values.
     */
    public static class RequestJsonEntityV2 {

        private String uuid;
        private String deviceBrand;
        private String deviceModel;

        public RequestJsonEntityV2(String uuid, String deviceBrand, String deviceModel) {
            this.uuid = uuid;
            this.deviceBrand = deviceBrand;
            this.deviceModel = deviceModel;
        }
    }

    /**
     * Getter and setter holder for update metadata; toString prints all eleven fields in one line
     * for logging.
     */
    public class UpdateJsonEntityV2 {

        private Boolean actived;
        private String deviceModel;
        private String deviceType;
        private String downloadUrl;
        private String size;
        private String iso3;
        private String version;

        private String md5;
        private String summary;
        private Integer useType;
        private Boolean isBeta;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getIso3() {
            return iso3;
        }

        public void setIso3(String iso3) {
            this.iso3 = iso3;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public Integer getUseType() {
            return useType;
        }

        public void setUseType(Integer useType) {
            this.useType = useType;
        }

        public Boolean getActived() {
            return actived;
        }

        public void setActived(Boolean actived) {
            this.actived = actived;
        }

        public Boolean getBeta() {
            return isBeta;
        }

        public void setBeta(Boolean beta) {
            isBeta = beta;
        }

        @Override
        public String toString() {
            return "UpdateJsonEntityV3{" +
                    "version='" + version + '\'' +
                    ", size='" + size + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", deviceModel='" + deviceModel + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", iso3='" + iso3 + '\'' +
                    ", summary='" + summary + '\'' +
                    ", useType=" + useType +
                    ", actived=" + actived +
                    ", isBeta=" + isBeta +
                    '}';
        }

    }

    /**
     * Passed to AESUtils.init on each getUpdateBinInfo call before encrypting; the decrypt of the
     * server reply relies on that same initialised AESUtils state.
     */
    private static final String AES_KEY = "YOUR_AES_KEY";

    /**
     * Returns a fresh LiveData right away and fills it later, on OkHttp's callback thread, with an
     * UpdateBinEvent. When isOk is true the remote version is newer; otherwise the event carries a
     * message for no update or for an error.
     */
    public MutableLiveData<UpdateBinEvent> getUpdateBinInfo() {
        MutableLiveData<UpdateBinEvent> updateBinEventMutableLiveData = new MutableLiveData<>();
        // The check stops at 10 or lower, for example exactly 10.0, and posts a message-only event
        // without making any network request.
        if (getBatteryLevel() <= 10) {
            updateBinEventMutableLiveData.postValue(new UpdateBinEvent("电量少于10%,请先充电后升级固件"));
            return updateBinEventMutableLiveData;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        final Gson gson = new Gson();
        final Request request;
        RequestBody requestBody;

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        // Refreshes chip id, version and model from Odt_api on every call, so the request reflects
        // the device as it is now.
        deviceInfo.setChip(Odt_api.getInstance().getChipIdString());
        deviceInfo.setVersion(Odt_api.getInstance().getVersion());
        deviceInfo.setModel(Odt_api.getInstance().getModel());

        String uuidStr = null;
        String deviceBrandStr = null;
        String deviceModelStr = null;
        try {
            Log.d(TAG, "deviceBrand=" + deviceInfo.getManufacturer() + ",deviceModel=" + deviceInfo.getModel());
            // Initialisation and all three encryptions share one try, so a failure in any of them
            // posts the encryption-error event and returns before a request is built.
            AESUtils.init(AppUtils.getApplicationByReflect(), AES_KEY);
            uuidStr = AESUtils.encrypt(deviceInfo.getUuid());
            deviceBrandStr = AESUtils.encrypt(deviceInfo.getManufacturer());
            deviceModelStr = AESUtils.encrypt(deviceInfo.getModel());
        } catch (Exception e) {
            e.printStackTrace();
            updateBinEventMutableLiveData.postValue(new UpdateBinEvent("数据加密错误"));
            return updateBinEventMutableLiveData;
        }

        requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(new RequestJsonEntityV2(uuidStr, deviceBrandStr, deviceModelStr)));
        request = new Request.Builder().url(getRemoteUriV2()).post(requestBody).build();
        // enqueue runs the callbacks on an OkHttp worker thread, which is why postValue is used
        // rather than setValue.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (DEBUG)
                    Log.d(TAG, "onFailure:" + request.url());
                if (e instanceof SocketTimeoutException) {
                    updateBinEventMutableLiveData.postValue(new UpdateBinEvent("网络请求超时"));
                } else {
                    updateBinEventMutableLiveData.postValue(new UpdateBinEvent("网络请求错误"));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only HTTP 200 is parsed; any other status posts a generic data-fetch error
                    // without reading the body.
                    if (response.code() == 200) {
                        String body = response.body().string();
                        if (DEBUG)
                            Log.d(TAG, "onResponse:" + response.code() + ":" + body);
                        UpdateResponse upd = gson.fromJson(body, UpdateResponse.class);
                        // The reply's data field is decrypted first and only then parsed, because
                        // the server's payload is itself encrypted JSON.
                        String decryptData = AESUtils.decrypt(upd.getData());
                        if (DEBUG)
                            Log.d(TAG, "decryptData=" + decryptData);
                        UpdateBinEvent updateBinEvent = gson.fromJson(decryptData, UpdateBinEvent.class);
                        // Gson yields null when the decrypted text holds no JSON value, and that
                        // case is reported as a parse error.
                        if (updateBinEvent != null) {
                            // Adds a leading V only when none is present, so 1.4.2 becomes V1.4.2;
                            // the prefix affects what the observer shows, since compareVersion
                            // strips leading non-digits anyway.
                            if (!updateBinEvent.getVersion().contains("V")) {
                                updateBinEvent.setVersion("V" + updateBinEvent.getVersion());
                            }

                            String curVersity = Odt_api.getInstance().getVersion();
                            if (DEBUG)
                                Log.d(TAG, "currentVersion=" + curVersity + ",remoteVersion=" + updateBinEvent.getVersion());
                            // A positive result means the remote version is strictly newer. For
                            // example, current V1.2.3 and remote V1.10 compare 1=1 and then 2<10,
                            // giving 1. Equal versions, an older remote version or an empty
                            // current version all take the no-update branch.
                            if (compareVersion(curVersity, updateBinEvent.getVersion()) > 0) {
                                updateBinEvent.setOk(true);
                                updateBinEventMutableLiveData.postValue(updateBinEvent);
                            } else {
                                updateBinEvent.setOk(false);
                                updateBinEvent.setMessage("当前版本已经是最新,无需升级");
                                updateBinEventMutableLiveData.postValue(updateBinEvent);
                            }

                        } else {
                            updateBinEventMutableLiveData.postValue(new UpdateBinEvent("数据解析错误"));
                        }
                    } else {
                        updateBinEventMutableLiveData.postValue(new UpdateBinEvent("获取信息数据错误"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateBinEventMutableLiveData.postValue(new UpdateBinEvent("数据解析错误"));
                } finally {
                    response.close();
                }
            }
        });
        return updateBinEventMutableLiveData;
    }

    private static final int DEFAULT_BUFFER_SIZE = 8192;
    /**
     * Upper bound on the combined size, kept a little below Integer.MAX_VALUE because some VMs
     * reserve header words in arrays.
     */
    private static final int MAX_BUFFER_SIZE = Integer.MAX_VALUE-8;

    /**
     * Reads up to len bytes, or fewer if the stream ends first, into one exactly sized array. It
     * fills buffers of at most 8192 bytes in turn, and every buffer except the last is completely
     * full. For example, a 20000-byte stream read with len Integer.MAX_VALUE fills 8192, then
     * 8192, then 3616 bytes, and the third read returns -1. A len of 0 or an empty stream returns
     * an empty array.
     */
    public byte[] readNBytes(InputStream in,int len) throws IOException {
        if (len < 0) {
            throw new IllegalArgumentException("len < 0");
        }

        List<byte[]> bufs = null;
        byte[] result = null;
        int total = 0;
        int remaining = len;
        int n;
        do {
            // Sizing each buffer by min(remaining, 8192) keeps a small len, such as 100, from
            // allocating a full 8192-byte buffer.
            byte[] buf = new byte[Math.min(remaining, DEFAULT_BUFFER_SIZE)];
            int nread = 0;

            // read to EOF which may read more or less than buffer size
            while ((n = in.read(buf, nread,
                    Math.min(buf.length - nread, remaining))) > 0) {
                nread += n;
                remaining -= n;
            }

            if (nread > 0) {
                // Checked before adding, so total can never pass MAX_BUFFER_SIZE and the int sum
                // cannot overflow.
                if (MAX_BUFFER_SIZE - total < nread) {
                    throw new OutOfMemoryError("Required array size too large");
                }
                total += nread;
                if (result == null) {
                    result = buf;
                } else {
                    if (bufs == null) {
                        bufs = new ArrayList<>();
                        bufs.add(result);
                    }
                    bufs.add(buf);
                }
            }
            // if the last call to read returned -1 or the number of bytes
            // requested have been read then break
        } while (n >= 0 && remaining > 0);

        // With a single buffer there is nothing to join; it is returned as it is when full, or
        // trimmed, so a 100-byte file read into an 8192-byte buffer comes back as 100 bytes.
        if (bufs == null) {
            if (result == null) {
                return new byte[0];
            }
            return result.length == total ?
                    result : Arrays.copyOf(result, total);
        }

        result = new byte[total];
        int offset = 0;
        remaining = total;
        // Only the last buffer can be partly filled, so min(b.length, remaining) copies 8192, 8192
        // and then 3616 in the 20000-byte example.
        for (byte[] b : bufs) {
            int count = Math.min(b.length, remaining);
            System.arraycopy(b, 0, result, offset, count);
            offset += count;
            remaining -= count;
        }

        return result;
    }

    /**
     * Posts a map whose code is 200 with the bytes under data on success, or another code with a
     * message. The code is 0 for local or checksum failures, or the HTTP status for other replies.
     * With cachedFile set, it reads the file stored by an earlier download instead of fetching
     * downloadBinPath, and md5 is then not checked.
     */
    public MutableLiveData<HashMap<String, Object>> downLoadBinFile(String downloadBinPath, String md5, boolean cachedFile) {
        MutableLiveData<HashMap<String, Object>> binFileLiveData = new MutableLiveData<>();
        final HashMap<String, Object> hashMap = new HashMap<>();
        if (cachedFile) {
            File file = new File(AppUtils.getApplicationByReflect().getCacheDir(), FORCE_UPDATE_FILE_NAME);
            // A missing cache file is reported at once from the calling thread; postValue accepts
            // any thread.
            if (!file.exists()) {
                hashMap.put("code", 0);
                hashMap.put("message", "更新失败,更新文件不存在");
                binFileLiveData.postValue(hashMap);
            } else {
                // The file read blocks, so it runs on the IO executor, and readNBytes with
                // Integer.MAX_VALUE reads the whole file.
                ArchTaskExecutor.getIOThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            // Code 200 is stored before reading, and each catch overwrites it with
                            // 0, so the observer never sees 200 without data. Using 200 matches
                            // the network branch's success code.
                            hashMap.put("code", 200);
                            byte[] bytes = readNBytes(fileInputStream, Integer.MAX_VALUE);
                            hashMap.put("data", bytes);
                            binFileLiveData.postValue(hashMap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            hashMap.put("code", 0);
                            hashMap.put("message", "更新失败,读取更新文件失败");
                            binFileLiveData.postValue(hashMap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            hashMap.put("code", 0);
                            hashMap.put("message", "更新失败,读取更新文件失败");
                            binFileLiveData.postValue(hashMap);
                        }
                    }
                });
            }
        } else {
            OkHttpClient okHttpClient = new OkHttpClient();

            Request request = new Request.Builder().url(downloadBinPath).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();

                    if (DEBUG)
                        Log.d(TAG, "onFailure:" + downloadBinPath);
                    hashMap.put("code", 0);
                    hashMap.put("message", "网络请求错误,下载网络文件失败");
                    binFileLiveData.postValue(hashMap);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (DEBUG)
                        Log.d(TAG, "onResponse:" + downloadBinPath + "," + response.code());
                    // The HTTP status and message are stored first, so a non-200 reply reaches the
                    // observer with the server's status and no data entry.
                    hashMap.put("code", response.code());
                    hashMap.put("message", response.message());
                    if (response.code() == 200) {
                        byte[] binArr = response.body().bytes();
                        // Only firmware whose MD5 matches the server's is cached and handed on.
                        if (!ByteString.of(binArr).md5().hex().equalsIgnoreCase(md5)) {
                            hashMap.put("code", 0);
                            hashMap.put("message", "固件文件校验失败");
                            binFileLiveData.postValue(hashMap);
                            return;
                        }
                        // Stores the verified bytes under the shared cache name, replacing any
                        // older copy, so forceUpdate and a later cachedFile call use this
                        // firmware.
                        File file = new File(AppUtils.getApplicationByReflect().getCacheDir(), FORCE_UPDATE_FILE_NAME);
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(binArr);
                        fileOutputStream.close();
                        hashMap.put("data", binArr);
                    }
                    binFileLiveData.postValue(hashMap);
                }
            });
        }


        return binFileLiveData;
    }

    /**
     * Downloads, verifies, caches and flashes in one step, reporting through progressHandler.
     * Message 9 with end-and-reboot covers a network failure, a non-200 status and an MD5
     * mismatch. After flashing, a result of 0 sends 4 followed by end-and-reboot, and a non-zero
     * result sends 3.
     */
    public MutableLiveData<String> updateBin(String downloadBinPath, String md5, final Handler progressHandler) {

        final MutableLiveData<String> newVersion = new MutableLiveData<>();
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder().url(downloadBinPath).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                if (DEBUG)
                    Log.d(TAG, "onFailure:" + downloadBinPath);
                // When the download itself fails, the device still gets the end-and-reboot command
                // after message 9.
                progressHandler.sendEmptyMessage(9);
                Odt_api.getInstance().odt_cmd_end_and_reboot();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (DEBUG)
                    Log.d(TAG, "onResponse:" + downloadBinPath + "," + response.code());

                if (response.code() == 200) {
                    byte[] binArr = response.body().bytes();
                    // Only firmware whose MD5 matches the server's is cached and flashed.
                    if (!ByteString.of(binArr).md5().hex().equalsIgnoreCase(md5)) {
                        progressHandler.sendEmptyMessage(9);
                        Odt_api.getInstance().odt_cmd_end_and_reboot();
                        return;
                    }
                    File file = new File(AppUtils.getApplicationByReflect().getCacheDir(), FORCE_UPDATE_FILE_NAME);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(binArr);
                    fileOutputStream.close();
                    // Flashes from the in-memory bytes rather than rereading the cache file, and
                    // passes progressHandler so Odt_api.update can report to the same handler.
                    int ret = Odt_api.getInstance().update(progressHandler, new ByteArrayInputStream(binArr));

                    if (ret != 0) {//升级失败
                        progressHandler.obtainMessage(3).sendToTarget();
                    } else {
                        progressHandler.obtainMessage(4).sendToTarget();
                        Odt_api.getInstance().odt_cmd_end_and_reboot();
                    }
                } else {
                    response.close();
                    progressHandler.sendEmptyMessage(9);
                    Odt_api.getInstance().odt_cmd_end_and_reboot();
                }
            }

        });

        return newVersion;
    }


    /**
     * Flashes whatever firmware the last download stored in the cache, with no MD5 check at this
     * point. It sends message 8 when no file exists, 3 when update returns non-zero and 4 when it
     * returns 0; unlike updateBin it never calls end-and-reboot.
     */
    public void forceUpdate(Handler handler) {
        try {
            File file = new File(AppUtils.getApplicationByReflect().getCacheDir(), FORCE_UPDATE_FILE_NAME);
            if (!file.exists()) {
                handler.sendEmptyMessage(8);
            } else {
                FileInputStream fileInputStream = new FileInputStream(file);
                int ret = Odt_api.getInstance().update(handler, fileInputStream);
                fileInputStream.close();
                if (ret != 0) {//升级失败
                    handler.obtainMessage(3).sendToTarget();
                } else {
                    handler.obtainMessage(4).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MutableLiveData<String> checkUpdateState() {
        MutableLiveData<String> updateStateLiveData = new MutableLiveData<>();

        return updateStateLiveData;
    }

    /**
     * Returns 1 when remoteVersion is newer, -1 when it is older or when either string is empty,
     * and 0 when they are equal.
     */
    private int compareVersion(String currentVersion, String remoteVersion) {
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(remoteVersion)) {
            return -1;
        } else {
            // Strips any leading non-digits and splits on every run of non-digits, so V2.0.13
            // becomes [2, 0, 13] and prefixes or separators such as V, v, dots or dashes are all
            // ignored.
            String[] cur = currentVersion.replaceAll("^\\D+", "").split("\\D+");
            String[] rem = remoteVersion.replaceAll("^\\D+", "").split("\\D+");
            for (int i = 0; i < Math.max(cur.length, rem.length); i++) {
                // A missing or empty part counts as 0, so 1.2 equals 1.2.0. The empty check
                // matters for input made only of non-digits: V becomes an empty string, which
                // splits to one empty part.
                long c = i < cur.length && !cur[i].isEmpty() ? Long.parseLong(cur[i]) : 0;
                long r = i < rem.length && !rem[i].isEmpty() ? Long.parseLong(rem[i]) : 0;
                if (c != r) {
                    return r > c ? 1 : -1;
                }
            }
            return 0;
        }
    }

    /**
     * Returns the battery level as a percentage from 0 to 100. API 21 and newer read
     * BATTERY_PROPERTY_CAPACITY; older versions compute it from the battery broadcast.
     */
    public float getBatteryLevel() {
        BatteryManager batteryManager = (BatteryManager) AppUtils.getApplicationByReflect().getSystemService(Context.BATTERY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
            // without subscribing. The level is level/scale*100, so level 45 with scale 50 gives
            // 90.0.
            Intent intent = AppUtils.getApplicationByReflect().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return ((float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)) * 100;
        }
    }

    private String getString(String str) {
        return str == null ? "" : str;
    }

    private String requestRemoteServerForUpdate(URI remote, Handler handler) throws ClientProtocolException, IOException {
        return null;
    }
}
