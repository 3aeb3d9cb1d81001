/*
 * Browses one reg type in one domain on io threads. Each found service passes through resolve and
 * then queryRecords, and every resulting BonjourService reaches onNext on the main thread.
 */
package net.zalrofen.solink.app.volumio.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.github.druk.rx2dnssd.BonjourService;
import com.github.druk.rx2dnssd.Rx2Dnssd;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import net.zalrofen.solink.app.MyApplication;

/**
 * Browses the instances of one reg type and resolves each (TXT records, port, host, addresses);
 * results come on the main thread.
 */
public class ServiceBrowserViewModel extends AndroidViewModel {
    private final Rx2Dnssd rxDnssd;
    /**
     * Holds the subscription from the latest startDiscovery call, which onCleared disposes.
     */
    private Disposable browseDisposable;

    public ServiceBrowserViewModel(@NonNull Application application) {
        super(application);
        rxDnssd = MyApplication.getRxDnssd(application);
    }

    public void startDiscovery(String regType, String domain, Consumer<BonjourService> onNext, Consumer<Throwable> onError) {
        // The operators run in this order: browse, then resolve on each record, then queryRecords.
        // onNext sees records only after both steps.
        browseDisposable = rxDnssd.browse(regType, domain)
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Stays null when startDiscovery was never called.
        if (browseDisposable != null) {
            browseDisposable.dispose();
        }
    }
}
