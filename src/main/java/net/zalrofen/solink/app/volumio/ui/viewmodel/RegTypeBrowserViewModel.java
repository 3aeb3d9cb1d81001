/*
 * Runs a two-level DNS-SD browse on io threads and observes the results on the main thread. The
 * browse of Config.SERVICES_DOMAIN yields one record per advertised type. Each new type is wrapped
 * in a BonjourDomain and stored in the map, and for TCP or UDP types a second browse adjusts
 * serviceCount. All subscriptions go into one CompositeDisposable, which onCleared clears. The map
 * and the counts are changed only inside the main-thread observers.
 */
package net.zalrofen.solink.app.volumio.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.github.druk.rx2dnssd.BonjourService;
import com.github.druk.rx2dnssd.Rx2Dnssd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import net.zalrofen.solink.app.MyApplication;
import net.zalrofen.solink.app.volumio.Config;

/**
 * Browses the service types advertised in the local domain and counts the instances of each
 * TCP/UDP type. Every change delivers the whole collection on the main thread.
 */
public class RegTypeBrowserViewModel extends AndroidViewModel {
    private final Rx2Dnssd rxDnssd;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Keyed by the type record, so a repeated announcement of a known type is not wrapped or
     * counted again. LinkedHashMap keeps the types in discovery order.
     */
    private final Map<BonjourService, BonjourDomain> domains = new LinkedHashMap<>();

    public RegTypeBrowserViewModel(@NonNull Application application) {
        super(application);
        rxDnssd = MyApplication.getRxDnssd(application);
    }

    public void startDiscovery(Consumer<Collection<BonjourDomain>> onNext, Consumer<Throwable> onError) {
        disposables.add(rxDnssd.browse(Config.SERVICES_DOMAIN, Config.LOCAL_DOMAIN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(service -> {
                    if (service.isLost()) {
                        // A lost type leaves the map and every later list. Its counting
                        // subscription stays in disposables until onCleared.
                        domains.remove(service);
                    } else if (!domains.containsKey(service)) {
                        BonjourDomain domain = new BonjourDomain(service);
                        domains.put(service, domain);
                        countServices(domain, onNext, onError);
                    }
                    // Sends a new copy on every event, so the consumer can keep the collection
                    // while the map goes on changing.
                    onNext.accept(new ArrayList<>(domains.values()));
                }, onError));
    }

    /** Browses "<name>.<proto>." in the type's domain: +1 for each instance found, -1 for each lost. */
    private void countServices(BonjourDomain domain, Consumer<Collection<BonjourDomain>> onNext, Consumer<Throwable> onError) {
        // For a type record, the reg type splits by Config.REG_TYPE_SEPARATOR into the protocol
        // first and the domain after.
        String[] parts = domain.getRegType().split(Config.REG_TYPE_SEPARATOR);
        // Other protocols, and reg types with fewer than two parts, get no count browse, and their
        // count stays 0.
        if (parts.length < 2 || !(Config.TCP_REG_TYPE_SUFFIX.equals(parts[0]) || Config.UDP_REG_TYPE_SUFFIX.equals(parts[0]))) {
            return;
        }
        // For the type in the class comment, named _solink with reg type _tcp.local., this browses
        // "_solink._tcp." in "local.", provided the separator splits at the dots.
        disposables.add(rxDnssd.browse(domain.getServiceName() + "." + parts[0] + ".", parts[1] + ".")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(service -> {
                    // Each found instance adds 1 and each lost one subtracts 1. For example, three
                    // found and one lost leave 2.
                    domain.serviceCount += service.isLost() ? -1 : 1;
                    // The whole list is sent again so that the row showing the new count can
                    // redraw.
                    onNext.accept(new ArrayList<>(domains.values()));
                }, onError));
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // clear disposes every browse at both levels, and the container can still take new
        // subscriptions afterwards.
        disposables.clear();
    }

    /** A service type: name "_solink", reg type "_tcp.local.", and the number of its instances found. */
    public static class BonjourDomain extends BonjourService {
        /**
         * Written only from the main-thread observers.
         */
        public int serviceCount = 0;

        BonjourDomain(BonjourService service) {
            // Copies the browsed record through BonjourService.Builder, so the wrapper keeps the
            // record's service name and reg type.
            super(new Builder(service));
        }

        @Override
        public String toString() {
            // For example, "_solink._tcp.local. (3)" for three counted instances.
            return getServiceName() + "." + getRegType() + " (" + serviceCount + ")";
        }
    }
}
