/*
 * Plain holder for a download's file name, URL and temporary name, with no behavior.
 */
package net.zalrofen.solink.app.ui.api;

public class DownloadEntity {
    public String fileName;
    public String url;
    public String tempName;
}
