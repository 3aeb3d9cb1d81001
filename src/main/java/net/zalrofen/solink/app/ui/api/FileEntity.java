/*
 * Describes one file for an upload by bundling a field name, a file name, a File and a MIME type.
 * It can also load the whole file into memory as bytes.
 */
package net.zalrofen.solink.app.ui.api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileEntity {
    public FileEntity(String mName, String mFileName, File mFile, String mMime) {
        this.mName = mName;
        this.mFileName = mFileName;
        this.mFile = mFile;
        this.mMime = mMime;
    }

    public FileEntity(){}
    public String mName;
    public String mFileName;
    public File mFile;
    /**
     * This default holds only for the no-argument constructor; the four-argument constructor
     * overwrites it with whatever is passed, even null.
     */
    public String mMime = "multipart/form-data";
    /**
     * Reads mFile in chunks of up to 1024 bytes into a growing buffer; a 2500-byte file typically
     * takes reads of 1024, 1024 and 452 bytes before read returns -1. Any IOException, including a
     * missing file, gives null, and the whole file is held in memory.
     */
    public byte[] getFileBytes() {
        FileInputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            in = new FileInputStream(mFile);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException was caught, since the try block otherwise returns.
        return null;
    }
}
