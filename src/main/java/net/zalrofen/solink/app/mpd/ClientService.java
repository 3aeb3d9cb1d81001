/*
 * Keeps one process-wide MPD client and its idle-subsystem monitor, and manages their connection.
 * getInstance creates both on its first call. connect resolves the host and returns early if the
 * client is already connected to the same address and port; otherwise it disconnects, connects and
 * starts the idle monitor. onDestroy stops the monitor, shuts the connection down and clears the
 * singleton, so the next getInstance builds a fresh client and monitor.
 */
package net.zalrofen.solink.app.mpd;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anpmech.mpd.MPD;
import com.anpmech.mpd.subsystem.status.IdleSubsystemMonitor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import net.zalrofen.solink.app.mpd.bean.ConnectionInfo;

/** MPD 负责与MPD建立连接
 */
public class ClientService {

    private static ClientService sInstance = null;

    /**
     * These static fields are shared by the instance and are replaced whenever getInstance
     * rebuilds the singleton.
     */
    private static MPD mMPD;
    private static IdleSubsystemMonitor mIdleSubsystemMonitor;
    private ClientService() {
    }

    /**
     * Gets a reference to the single ClientService instance.
     *
     * @return The single ClientService instance.
     */
    public static synchronized ClientService getInstance() {
        if (sInstance == null) {
            sInstance = new ClientService();
            mMPD = new MPD();
            mIdleSubsystemMonitor = new IdleSubsystemMonitor(mMPD);
        }

        return sInstance;
    }

    public MPD getmMPD() {
        return mMPD;
    }

    public IdleSubsystemMonitor getmIdleSubsystemMonitor() {
        return mIdleSubsystemMonitor;
    }

    /**
     * Limits the monitor to these six subsystems before starting it; connect calls this after each
     * new connection.
     */
    public void startIdleMonitor(){
        //开启空闲监听器
        mIdleSubsystemMonitor.setSupportedSubsystems(new String[]{
                "mixer", "options", "output",
                "player", "playlist", "update"
        });

        mIdleSubsystemMonitor.start();
    }

    public void connect(@NonNull String host,int port,int streamingPort,@NonNull String username,@NonNull String password){

        try {
            // Resolving first lets the check below compare addresses, so a hostname and its IP
            // count as the same server. An unresolvable host is only logged, and no connection is
            // made.
            InetAddress inetAddress = InetAddress.getByName(host);
            if (mMPD != null && mMPD.isConnected()) {
                final InetAddress hostAddress = mMPD.getHostAddress();
                final int hostPort = mMPD.getHostPort();

                if (inetAddress.equals(hostAddress) && hostPort == port) {
                    return;
                }

                disconnect();
            }

            final ConnectionInfo.Builder builder = new ConnectionInfo.Builder(host,port,null);
            builder.setNotificationPersistent();
            builder.setPreviousConnectionInfo(ConnectionInfo.EMPTY);
            builder.setStreamingServer(String.format("http://%s:%s@%s:%d/",username,password,host,streamingPort));
            ConnectionInfo connectionInfo = builder.build();

            mMPD.setDefaultPassword(connectionInfo.getPassword());
            mMPD.connect(connectionInfo.getServer(),connectionInfo.getPort());
            startIdleMonitor();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

    }

    public void connect(String host){
        if(TextUtils.isEmpty(host)){
            return;
        }
        // Uses MPD port 6600 and streaming port 8000 with fixed credentials; an empty or null host
        // does nothing.
        connect(host,6600,8000,"user","password");
    }

    public void disconnect(){
        if(mMPD != null && mMPD.isConnected()){
            try {
                mMPD.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * shutdown is sent before disconnect so the command still has an open connection.
     */
    public void shutdown(){
        if(mMPD != null && mMPD.isConnected()){
            try {
                mMPD.shutdown();
                mMPD.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(){
        if(sInstance != null){
            if(mIdleSubsystemMonitor != null && !mIdleSubsystemMonitor.isStopped()){
                mIdleSubsystemMonitor.stop();
            }
            shutdown();
            mMPD = null;
            sInstance = null;
        }
    }
}
