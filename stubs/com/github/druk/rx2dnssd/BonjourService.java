// Replacement for the rx2dnssd library (com.github.druk.rx2dnssd): one DNS-SD service as found,
// resolved and addressed.
package com.github.druk.rx2dnssd;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BonjourService {
    private final String serviceName;
    private final String regType;
    private final String domain;
    private final boolean lost;
    private final Map<String, String> txtRecords;
    private final String hostname;
    private final int port;
    private final Inet4Address inet4Address;
    private final Inet6Address inet6Address;

    protected BonjourService(Builder b) {
        serviceName = b.serviceName;
        regType = b.regType;
        domain = b.domain;
        lost = b.lost;
        txtRecords = Collections.unmodifiableMap(new HashMap<>(b.txtRecords));
        hostname = b.hostname;
        port = b.port;
        inet4Address = b.inet4Address;
        inet6Address = b.inet6Address;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRegType() {
        return regType;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isLost() {
        return lost;
    }

    public Map<String, String> getTxtRecords() {
        return txtRecords;
    }

    public String getHostname() {
        return hostname;
    }

    public int getPort() {
        return port;
    }

    public Inet4Address getInet4Address() {
        return inet4Address;
    }

    public Inet6Address getInet6Address() {
        return inet6Address;
    }

    /** A service is the same service whatever was learnt about it: name, type and domain. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BonjourService)) return false;
        BonjourService that = (BonjourService) o;
        return Objects.equals(serviceName, that.serviceName) && Objects.equals(regType, that.regType)
                && Objects.equals(domain, that.domain);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serviceName, regType, domain);
    }

    @Override
    public String toString() {
        return "BonjourService{name='" + serviceName + "', regType='" + regType + "', domain='" + domain
                + "', lost=" + lost + ", host=" + hostname + ", port=" + port + ", ipv4=" + inet4Address
                + ", ipv6=" + inet6Address + ", txt=" + txtRecords + '}';
    }

    public static class Builder {
        private final String serviceName;
        private final String regType;
        private final String domain;
        private boolean lost;
        private final Map<String, String> txtRecords = new HashMap<>();
        private String hostname;
        private int port;
        private Inet4Address inet4Address;
        private Inet6Address inet6Address;

        public Builder(String serviceName, String regType, String domain) {
            this.serviceName = serviceName;
            this.regType = regType;
            this.domain = domain;
        }

        public Builder(BonjourService s) {
            this(s.serviceName, s.regType, s.domain);
            lost = s.lost;
            txtRecords.putAll(s.txtRecords);
            hostname = s.hostname;
            port = s.port;
            inet4Address = s.inet4Address;
            inet6Address = s.inet6Address;
        }

        public Builder lost(boolean lost) {
            this.lost = lost;
            return this;
        }

        public Builder dnsRecords(Map<String, String> records) {
            txtRecords.putAll(records);
            return this;
        }

        public Builder hostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder inet4Address(Inet4Address address) {
            inet4Address = address;
            return this;
        }

        public Builder inet6Address(Inet6Address address) {
            inet6Address = address;
            return this;
        }

        public BonjourService build() {
            return new BonjourService(this);
        }
    }
}
