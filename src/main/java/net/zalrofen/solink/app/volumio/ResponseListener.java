/*
 * Callback contract receiving connection changes and pushed payloads as strings.
 */
package net.zalrofen.solink.app.volumio;

public interface ResponseListener {
    void browseLibrary(String response);

    void response(String response);

    void setConnected(boolean res);
}
