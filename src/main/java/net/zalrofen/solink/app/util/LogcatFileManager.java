/*
 * Copies this process's logcat output into a new timestamped file in a log folder, using external
 * app storage when it exists. The copying happens on one background thread that the singleton
 * owns. A call made while that thread is alive does nothing. Once the thread has ended, the next
 * call starts a new thread and a new file.
 */
package net.zalrofen.solink.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把本进程的 logcat 输出保存到应用目录下的 log 文件
 */
public class LogcatFileManager {

    private static LogcatFileManager instance;

    private Thread dumper;

    public static synchronized LogcatFileManager getInstance() {
        if (instance == null) {
            instance = new LogcatFileManager();
        }
        return instance;
    }

    public synchronized void startLogcatManager(Context context) {
        // A thread that has ended, for example because logcat exited, does not block a restart.
        if (dumper != null && dumper.isAlive()) {
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and the folder then
        // goes under internal files.
        File dir = new File(context.getExternalFilesDir(null) != null
                ? context.getExternalFilesDir(null) : context.getFilesDir(), "log");
        dir.mkdirs();
        // Locale.US keeps the digits of the file name ASCII, whatever the device locale is.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        final File file = new File(dir, name);
        final String pid = String.valueOf(android.os.Process.myPid());
        dumper = new Thread(() -> {
            Process process = null;
            try (OutputStream out = new FileOutputStream(file)) {
                // --pid limits the output to this process. Without -d, logcat keeps streaming, so
                // the loop ends only when the stream closes or read fails.
                process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + pid});
                InputStream in = process.getInputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    // Ends the child logcat process both after a normal end of copying and after
                    // an exception.
                    process.destroy();
                }
            }
        }, "logcat-file");
        // As a daemon thread, the copier does not keep the VM running.
        dumper.setDaemon(true);
        dumper.start();
    }
}
