/*
 * Lists discovered network services of one registration type. When one is picked, it opens a
 * socket connection to it and swaps the list for a music library browser. createIntent supplies
 * the domain and type, and the browser fragment's selection callback resolves a host and calls
 * connectService. A connect event starts a heartbeat chain on the shared Handler, which repeats
 * every 3000 ms; onStart restarts the chain and onStop cancels it and closes the connection. The
 * CommmandsListener methods forward to the same Volumio2Service and do nothing while it is absent
 * or disconnected.
 */
package net.zalrofen.solink.app.volumio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.github.druk.rx2dnssd.BonjourService;
import com.github.nkzawa.socketio.client.Socket;
import com.wm.remusic.fragment.MusicsBrowserFragment;
import com.wm.remusic.volumio.Volumio2Service;

import net.zalrofen.solink.app.MyApplication;
import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.volumio.bean.PlayItemListBean;
import net.zalrofen.solink.app.volumio.ui.fragment.ServiceBrowserFragment;

public class RegTypeActivity extends FragmentActivity implements ServiceBrowserFragment.ServiceListener,
        CommmandsListener {
    private static final String KEY_REG_TYPE = "com.druk.servicebrowser.ui.RegTypeActivity.KEY_REG_TYPE";
    private static final String KEY_DOMAIN = "com.druk.servicebrowser.ui.RegTypeActivity.KEY_DOMAIN";
    Volumio2Service volumio2Service;
    String prevUri = "";
    /**
     * Main-thread Handler that carries the heartbeat chain; onStop sets it to null when it closes
     * a connected service.
     */
    Handler handler = new Handler();

    /**
     * Both extras are required: onCreate sets a title and adds the browser fragment only when the
     * intent has both keys, otherwise the content area stays empty.
     */
    public static Intent createIntent(final Context context, final String domain, final String regType) {
        return new Intent(context, RegTypeActivity.class)
                .putExtra("com.druk.servicebrowser.ui.RegTypeActivity.KEY_REG_TYPE", regType)
                .putExtra("com.druk.servicebrowser.ui.RegTypeActivity.KEY_DOMAIN", domain);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_type);
        if (getIntent() != null && getIntent().hasExtra("com.druk.servicebrowser.ui.RegTypeActivity.KEY_REG_TYPE")
                && getIntent().hasExtra("com.druk.servicebrowser.ui.RegTypeActivity.KEY_DOMAIN")) {
            final String domain = getIntent().getStringExtra("com.druk.servicebrowser.ui.RegTypeActivity.KEY_DOMAIN");
            final String regType = getIntent().getStringExtra("com.druk.servicebrowser.ui.RegTypeActivity.KEY_REG_TYPE");
            // A known description for the type becomes the title; for an unknown type the domain
            // is shown instead.
            final String regTypeDescription = MyApplication.getRegTypeManager(RegTypeActivity.this).getRegTypeDescription(regType);
            if (regTypeDescription != null) {
                setTitle(regTypeDescription);
            } else {
                setTitle(domain);
            }
            // Only on a fresh start, because after recreation the fragment manager restores
            // whatever fragment was in R.id.content, and replacing it here would undo that.
            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content, ServiceBrowserFragment.newInstance(domain, regType))
                        .commit();
            }
        }
    }

    /**
     * The service object is created once and kept, so a later call reuses it and ignores the url
     * and port passed in.
     */
    public void connectService(String url, String port) {
        try {
            if (volumio2Service == null) {
                volumio2Service = new Volumio2Service("http", url, port, 3000);
                // Once connected, the library browser takes the player list's place in the content
                // and the heartbeat loop starts.
                volumio2Service.on(Socket.EVENT_CONNECT, args -> runOnUiThread(() -> {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, new MusicsBrowserFragment())
                            .commitAllowingStateLoss();
                    // Removing before posting keeps a single heartbeat chain running even if the
                    // connect event fires more than once.
                    handler.removeCallbacks(mHeartRunnable);
                    handler.post(mHeartRunnable);
                }));
            }
            // On the first call the library is fetched by the browser shown once the connection
            // comes up. On a call while already connected it is fetched directly.
            if (!volumio2Service.isConnected())
                volumio2Service.connect();
            else {
                volumio2Service.browseLibrary();
            }
        } catch (Exception e) {
            // Any failure while creating or connecting is only printed; the user stays on the
            // current screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceWasSelected(final String regType, final String domain, final BonjourService bonjourService) {
        Log.e("onServiceWasSelected", "onServiceWasSelected");
        // Prefers the IPv4 address text and falls back to the advertised host name when none was
        // resolved.
        final String host = bonjourService.getInet4Address() != null
                ? bonjourService.getInet4Address().getHostAddress() : bonjourService.getHostname();
        connectService(host, "" + bonjourService.getPort());
    }

    private Runnable mHeartRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
        }
    };

    /**
     * The next run is scheduled whether or not the socket is connected, so the chain keeps polling
     * through a disconnect. It stops only when its callbacks are removed. For example, a chain
     * posted at 0 ms runs again at 3000 ms, 6000 ms and so on.
     */
    private void sendHeartbeat() {

        try {
            if (volumio2Service.isConnected())
                volumio2Service.heart();
            handler.postDelayed(mHeartRunnable, 3000L);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the heartbeat only if a service was created earlier; before the first selection
        // there is nothing to keep alive.
        if (handler != null && volumio2Service != null) {
            handler.removeCallbacks(mHeartRunnable);
            handler.post(mHeartRunnable);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacks(mHeartRunnable);
        }
        if (volumio2Service != null && volumio2Service.isConnected()) {
            volumio2Service.close();
            handler = null;
        }
    }

    @Override
    public void browseBrary(String source, String uri) {
        Log.e("getState","browseBrary=====");
        // Without a live connection the command is dropped silently; nothing is queued or retried.
        if (volumio2Service != null && volumio2Service.isConnected()) {
            volumio2Service.browseSource(source,uri);
        }
    }

    @Override
    public void playItemList(PlayItemListBean playItemListBean) {
        Log.e("playItemList","playItemList=====");
        if (volumio2Service != null && volumio2Service.isConnected()) {
            volumio2Service.playItemList(playItemListBean);
        }
    }

    @Override
    public void addPlayCue(String uri, int position, String service) {
        Log.e("addPlayCue","addPlayCue=====");
        if (volumio2Service != null && volumio2Service.isConnected()) {
            volumio2Service.addPlayCue(uri,position,service);
            Log.e("addPlayCue","addPlayCue=====111");
        }
    }
}
