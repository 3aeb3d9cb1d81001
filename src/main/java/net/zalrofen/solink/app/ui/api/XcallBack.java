/*
 * Callback with a success and a failure method, each receiving the File concerned.
 */
package net.zalrofen.solink.app.ui.api;

import java.io.File;

public interface XcallBack {
    void success(File file);
    void fail( File file);
}
