/*
 * Polls the MPD server for left and right VU meter levels and forwards them to a UI Handler as
 * integer messages. getInstance creates one shared instance bound to the first Context and
 * Handler. onUpdate starts an RxJava interval that fetches meter lines on an IO thread only while
 * playing, and the replies are parsed on the main thread. Each channel value is sent as it
 * arrives, and once both channels are held their average is sent too. release stops polling and
 * clears the instance.
 */
package net.zalrofen.solink.app.mpd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.anpmech.mpd.exception.MPDException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @Name:          VuManager
 * @Description:   Vu
 */

public class VuManager implements Handler.Callback {

    // 内部维护的属性
    static final String TAG = VuManager.class.getSimpleName() ;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance from
     * any thread.
     */
    private static volatile VuManager sInstance = null;
    Context mContent;

    // 内部维护到界面之间的消息载体
    Message mMessage;
    Handler mUiHandler;
    /**
     * Both fields hold the last raw value text for each channel and persist across ticks. They
     * return to null only after an average is sent, so a left value from one reply can pair with a
     * right value from the next.
     */
    private String leftVu = null;
    private String rightVu = null;
    /**
     * Read only when onUpdate builds the interval, so a new period takes effect on the next
     * onUpdate call.
     */
    private int mVuGetPeriod = 200;  //ms

    private Disposable updateDisposable;

    ZalroFenSndControl mHDSndControl;

    private VuManager(Context contentpara, Handler handlerpara) {

        // 配置自身的属性
        mContent = contentpara;
        mUiHandler = handlerpara;

        // 获取mpd实体
        mHDSndControl = new ZalroFenSndControl(ClientService.getInstance().getmMPD().getConnection());

    }

    /**
     * The arguments are used only on the first call, or the first call after release; later calls
     * return the existing instance and ignore them.
     */
    public static VuManager getInstance(Context contentpara, Handler handlerpara) {
        if (sInstance == null) {
            synchronized (VuManager.class) {
                if (sInstance == null) {
                    sInstance = new VuManager(contentpara, handlerpara);
                }
            }
        }

        return sInstance;
    }

    public void setUpdatePeroid(int peroidpara){
        mVuGetPeriod = peroidpara;
    }

    public void onUpdate(){

        // Disposing the previous subscription first keeps at most one poll running for this
        // instance.
        releaseUpdatetDisposable();

        updateDisposable = Observable.interval(mVuGetPeriod, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(Long aLong) throws Exception {

                        if (ClientService.getInstance().getmMPD().getStatus().isState(3)) { // play
                            try {
                                List<String> resultList = mHDSndControl.getMeterVU();

                                return Observable.just(resultList);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            } catch (MPDException ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Reached when the server is not playing or the fetch threw; for this
                        // empty list the subscriber sends no message at all.
                        return Observable.just(Collections.<String>emptyList());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        int vuNum = 0;
                        int numBit = 0;
                        if(strings != null && strings.size() > 0){

                            for(String string : strings){
                                // A line containing left= sends message 768 with the parsed value,
                                // and right= sends 1024. The text after the first '=' must be an
                                // integer, or parseInt throws, which disposes the subscription and
                                // reaches the error consumer.
                                if (string.contains("left=")){
                                    numBit = string.indexOf('=');
                                    leftVu = string.substring(numBit + 1);

                                    mUiHandler.obtainMessage(768,
                                            Integer.parseInt(leftVu)).sendToTarget();

                                } else if(string.contains("right=")){

                                    numBit = string.indexOf('=');
                                    rightVu = string.substring(numBit + 1);

                                    mUiHandler.obtainMessage(1024,
                                            Integer.parseInt(rightVu)).sendToTarget();
                                }

                                // once both channels are known, send their average and start over
                                if(!TextUtils.isEmpty(leftVu) && !TextUtils.isEmpty(rightVu)){

                                    // Shifting right by one halves the sum, rounding down: left 60
                                    // and right 41 give 101 >> 1 = 50, which is sent as message
                                    // 1280.
                                    vuNum = ((Integer.parseInt(leftVu) + Integer.parseInt(rightVu)) >> 1);

                                    leftVu = null;
                                    rightVu = null;

                                    mUiHandler.obtainMessage(1280,
                                            vuNum).sendToTarget();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public void releaseUpdatetDisposable(){
        if(updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }

    public void release(){
        releaseUpdatetDisposable();
        // Clearing the singleton lets the next getInstance bind a new Context and Handler.
        sInstance = null;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returns false, so any message routed here is left unhandled.
        return false;
    }
}
