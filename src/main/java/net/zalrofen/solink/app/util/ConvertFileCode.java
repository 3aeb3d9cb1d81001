/*
 * Runs on its own thread: it downloads the text behind a URL string, decodes it, and hands the
 * whole content to a Callback. run() calls converfile() and then the callback, both on this worker
 * thread, so callers that update UI must switch threads themselves. converfile() picks a charset
 * from the first bytes of the stream and joins the lines with the platform line separator.
 */
package net.zalrofen.solink.app.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class ConvertFileCode extends Thread {
    private static final String TAG = "change";
    public interface Callback {
        public void callback(String content);
    }

    /**
     * Both fields are set once in the constructor; a null callback only means the result is
     * dropped.
     */
    private Callback callback;
    private String filepath;

    public ConvertFileCode(String filepath, Callback callback) {
        this.filepath = filepath;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback is always given a String, never null: "" when nothing could be read, or
        // only the lines read before a failure.
        String content = converfile();
        if (callback != null)
            callback.callback(content);
    }

    private String converfile() {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        URL url;
        BufferedInputStream bufferedInputStream = null;
        try {
            url = new URL(filepath);
            bufferedInputStream = new BufferedInputStream(url.openStream());
            // Marks the start so that reset() below rewinds over the probed bytes; the reader then
            // starts at byte 0, and the BOM bytes go through the decoder too.
            bufferedInputStream.mark(4);
            byte[] first3bytes =new byte[3];
            // read may return fewer than 3 bytes, for example on a 1-byte file. The unfilled slots
            // stay 0, and no branch starts with 0, so such input falls through to GBK.
            bufferedInputStream.read(first3bytes);//找到文档的前三个字节并自动判断文档类型。
            bufferedInputStream.reset();
            if(first3bytes[0]==(byte)0xEF&&first3bytes[1]==(byte)0xBB&&first3bytes[2]==(byte)0xBF){//utf-8
                reader =new BufferedReader(new InputStreamReader(bufferedInputStream, "utf-8"));
            }else if(first3bytes[0] == (byte)0xFF && first3bytes[1]==(byte)0xFE){
                reader =new BufferedReader(new InputStreamReader(bufferedInputStream, "unicode"));
            }else if(first3bytes[0] == (byte)0xFE && first3bytes[1]==(byte)0xFF){
                reader =new BufferedReader(new InputStreamReader(bufferedInputStream, "utf-16be"));
            }else if(first3bytes[0] == (byte)0xFF && first3bytes[1]==(byte)0xFF){
                reader =new BufferedReader(new InputStreamReader(bufferedInputStream, "utf-16le"));
            }else{
                // GBK is the fallback whenever none of the byte pairs above match.
                reader =new BufferedReader(new InputStreamReader(bufferedInputStream, "GBK"));
            }
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                stringBuilder = stringBuilder.append(tempString);
                // A separator is appended after every line, the last one included, so non-empty
                // content always ends with one.
                stringBuilder.append(System.getProperty("line.separator"));//加换行符
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream closes the URL stream it wraps; this also runs on the
            // exception path.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }
}
