/*
 * Immutable MPD connection details made through Builder. The constructor copies each builder field
 * once, so later builder calls do not touch an instance already built. Host, port and password are
 * fixed when the Builder is made. The streaming address, the persistent-notification flag and the
 * link to an earlier ConnectionInfo are optional and default to null, false and null.
 */
package net.zalrofen.solink.app.mpd.bean;

/**
 * Where the MPD server is: host, port and password (null for none), plus the stream address.
 */
public class ConnectionInfo {

    /**
     * Default with no host, port 6600 and no password.
     */
    public static final ConnectionInfo EMPTY = new Builder(null, 6600, null).build();

    private final String server;
    private final int port;
    private final String password;
    private final String streamingServer;
    private final boolean notificationPersistent;
    /**
     * Null unless setPreviousConnectionInfo was called; following it walks back through earlier
     * connections one step at a time.
     */
    private final ConnectionInfo previousConnectionInfo;

    private ConnectionInfo(Builder builder) {
        server = builder.server;
        port = builder.port;
        password = builder.password;
        streamingServer = builder.streamingServer;
        notificationPersistent = builder.notificationPersistent;
        previousConnectionInfo = builder.previousConnectionInfo;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }

    public String getStreamingServer() {
        return streamingServer;
    }

    public boolean isNotificationPersistent() {
        return notificationPersistent;
    }

    public ConnectionInfo getPreviousConnectionInfo() {
        return previousConnectionInfo;
    }

    public static class Builder {
        private final String server;
        private final int port;
        private final String password;
        private String streamingServer;
        private boolean notificationPersistent;
        private ConnectionInfo previousConnectionInfo;

        public Builder(String server, int port, String password) {
            this.server = server;
            this.port = port;
            this.password = password;
        }

        /**
         * Only sets the flag to true; a builder cannot clear it again.
         */
        public Builder setNotificationPersistent() {
            notificationPersistent = true;
            return this;
        }

        public Builder setPreviousConnectionInfo(ConnectionInfo previous) {
            previousConnectionInfo = previous;
            return this;
        }

        public Builder setStreamingServer(String url) {
            streamingServer = url;
            return this;
        }

        public ConnectionInfo build() {
            return new ConnectionInfo(this);
        }
    }
}
