// Replacement for the rx2dnssd library (com.github.druk.rx2dnssd), which no registry here serves and
// whose real engine is native: the DNS-SD calls the app makes, as RxJava 2 streams.
package com.github.druk.rx2dnssd;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

public interface Rx2Dnssd {

    /** Services of regType (e.g. "_solink._tcp.") in domain (e.g. "local."); a lost one comes with isLost(). */
    Flowable<BonjourService> browse(String regType, String domain);

    /** Fills in the TXT records, port and hostname of each service found. */
    FlowableTransformer<BonjourService, BonjourService> resolve();

    /** Fills in the IPv4/IPv6 addresses of each resolved service. */
    FlowableTransformer<BonjourService, BonjourService> queryRecords();
}
