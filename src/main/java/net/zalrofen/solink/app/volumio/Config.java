/*
 * Compile-time constants for the app's network setup: a service port and login, a multicast group
 * and port, paging defaults, and the parts used to split and build service-discovery type names.
 */
package net.zalrofen.solink.app.volumio;

import java.util.regex.Pattern;

public final class Config {
    public static final int PORT = 38090;
    public static final String USERNAME = "solinkuser";
    public static final String PASSWORD = "YOUR_PASSWORD";

    private static final boolean VERBOSE = false;
    public static final String MULTICAST_IP = "239.9.9.9";
    public static final int MULTICAST_PORT = 39999;
    public static final int PAGE_OFFSET = 1;
    public static final int PAGE_LIMIT = 10;
    /**
     * Pattern.quote makes split treat the dot literally instead of as "any character".
     */
    public static final String REG_TYPE_SEPARATOR = Pattern.quote(".");
    public static final String UDP_REG_TYPE_SUFFIX = "_udp";
    public static final String TCP_REG_TYPE_SUFFIX = "_tcp";
    public static final String SERVICES_DOMAIN = "_services._dns-sd._udp";
    public static final String LOCAL_DOMAIN = "local.";
    public static final String EMPTY_DOMAIN = ".";

}
