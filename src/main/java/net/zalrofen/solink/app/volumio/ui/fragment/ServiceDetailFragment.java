/*
 * Declares the callbacks a host activity implements: a shown service was updated, it exposes an
 * HTTP server at a URL, or it stopped.
 */
package net.zalrofen.solink.app.volumio.ui.fragment;

import androidx.fragment.app.Fragment;

import com.github.druk.rx2dnssd.BonjourService;

import java.net.URL;

/**
 * Details of one service; its host activity implements ServiceDetailListener.
 */
public class ServiceDetailFragment extends Fragment {

    public interface ServiceDetailListener {
        void onServiceUpdated(BonjourService service);

        void onHttpServerFound(URL url);

        void onServiceStopped(BonjourService service);
    }
}
