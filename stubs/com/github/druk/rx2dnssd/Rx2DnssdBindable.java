// Replacement for the rx2dnssd library (com.github.druk.rx2dnssd): DNS-SD browse/resolve/address
// look-ups handed on to JmDNS. JmDNS binds to the address in the system property "dnssd.address",
// by default this machine's loopback, so nothing is sent off the machine.
package com.github.druk.rx2dnssd;

import android.content.Context;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

public class Rx2DnssdBindable implements Rx2Dnssd {
    private static final String SERVICES_TYPE = "_services._dns-sd._udp";
    private static final int RESOLVE_TIMEOUT_MS = 3000;
    /** One JmDNS for the whole process, started by the first instance. */
    private static CompletableFuture<JmDNS> jmdns;

    /**
     * The context is not used here; the library's bindable variant needs it to reach the system's
     * DNS-SD daemon, while this stub only starts, or reuses, the one shared JmDNS.
     */
    public Rx2DnssdBindable(Context context) {
        start();
    }

    private static synchronized CompletableFuture<JmDNS> start() {
        if (jmdns == null) {
            jmdns = CompletableFuture.supplyAsync(() -> {
                try {
                    String address = System.getProperty("dnssd.address");
                    InetAddress bind = address == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(address);
                    return JmDNS.create(bind, "android");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return jmdns;
    }

    private static JmDNS jmdns() throws InterruptedException, ExecutionException {
        return start().get();
    }

    /** "_solink._tcp." + "local." gives JmDNS's "_solink._tcp.local.". */
    private static String qualify(String regType, String domain) {
        String type = regType.endsWith(".") ? regType : regType + ".";
        String d = domain == null || domain.isEmpty() || ".".equals(domain) ? "local." : domain;
        return type + (d.endsWith(".") ? d : d + ".");
    }

    @Override
    public Flowable<BonjourService> browse(final String regType, final String domain) {
        return Flowable.create(emitter -> {
            final JmDNS dns = jmdns();
            if (regType.startsWith(SERVICES_TYPE)) {
                // Each advertised type comes as name "_solink", reg type "_tcp.local.".
                ServiceTypeListener listener = new ServiceTypeListener() {
                    @Override
                    public void serviceTypeAdded(ServiceEvent event) {
                        String type = event.getType();
                        int dot = type.indexOf('.');
                        if (dot > 0) {
                            emitter.onNext(new BonjourService.Builder(type.substring(0, dot), type.substring(dot + 1), domain).build());
                        }
                    }

                    @Override
                    public void subTypeForServiceTypeAdded(ServiceEvent event) {
                    }
                };
                dns.addServiceTypeListener(listener);
                emitter.setCancellable(() -> dns.removeServiceTypeListener(listener));
            } else {
                final String type = qualify(regType, domain);
                ServiceListener listener = new ServiceListener() {
                    @Override
                    public void serviceAdded(ServiceEvent event) {
                        emitter.onNext(new BonjourService.Builder(event.getName(), regType, domain).build());
                    }

                    @Override
                    public void serviceRemoved(ServiceEvent event) {
                        emitter.onNext(new BonjourService.Builder(event.getName(), regType, domain).lost(true).build());
                    }

                    @Override
                    public void serviceResolved(ServiceEvent event) {
                    }
                };
                dns.addServiceListener(type, listener);
                emitter.setCancellable(() -> dns.removeServiceListener(type, listener));
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The service's JmDNS record, or null when it does not answer in time. JmDNS counts a record as
     * complete once it has SRV and address, with its TXT still an empty placeholder (e.g. a service
     * announced again just after its goodbye): ask again until the TXT comes, within the same time.
     */
    private static ServiceInfo find(BonjourService service) throws Exception {
        String type = qualify(service.getRegType(), service.getDomain());
        ServiceInfo info;
        for (long end = System.currentTimeMillis() + RESOLVE_TIMEOUT_MS; ; Thread.sleep(100)) {
            info = jmdns().getServiceInfo(type, service.getServiceName(), 200);
            if (info != null && info.getPropertyNames().hasMoreElements() || System.currentTimeMillis() >= end) break;
        }
        return info != null && info.hasData() ? info : null;
    }

    @Override
    public FlowableTransformer<BonjourService, BonjourService> resolve() {
        // Off JmDNS's listener thread: the look-up blocks.
        return upstream -> upstream.observeOn(Schedulers.io()).concatMapMaybe(service -> {
            if (service.isLost()) return Maybe.just(service);
            ServiceInfo info = find(service);
            if (info == null) return Maybe.empty();
            Map<String, String> txt = new HashMap<>();
            for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements(); ) {
                String key = names.nextElement();
                txt.put(key, info.getPropertyString(key));
            }
            return Maybe.just(new BonjourService.Builder(service).dnsRecords(txt)
                    .hostname(info.getServer()).port(info.getPort()).build());
        });
    }

    @Override
    public FlowableTransformer<BonjourService, BonjourService> queryRecords() {
        return upstream -> upstream.observeOn(Schedulers.io()).concatMapMaybe(service -> {
            if (service.isLost()) return Maybe.just(service);
            ServiceInfo info = find(service);
            if (info == null) return Maybe.just(service);
            BonjourService.Builder builder = new BonjourService.Builder(service);
            Inet4Address[] v4 = info.getInet4Addresses();
            Inet6Address[] v6 = info.getInet6Addresses();
            if (v4.length > 0) builder.inet4Address(v4[0]);
            if (v6.length > 0) builder.inet6Address(v6[0]);
            return Maybe.just(builder.build());
        });
    }
}
