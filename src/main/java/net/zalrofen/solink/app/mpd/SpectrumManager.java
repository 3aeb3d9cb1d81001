/*
 * Polls the MPD server for spectrum data at a fixed period and passes each result to a UI Handler
 * as a float array. One process-wide instance is created by getInstance with the first Context and
 * Handler given. onUpdate starts an RxJava interval that fetches band lines on an IO thread while
 * the server is playing, then parses them on the main thread. releaseUpdatetDisposable stops
 * polling, and release also clears the instance so the next getInstance builds a fresh one.
 */
package net.zalrofen.solink.app.mpd;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
 * @Name:          SpectrumManager
 * @Description:   频谱
 */

public class SpectrumManager implements Handler.Callback {

    // 内部维护的属性
    static final String TAG = SpectrumManager.class.getSimpleName() ;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance from
     * any thread.
     */
    private static volatile SpectrumManager sInstance = null;
    Context mContent;

    // 内部维护到界面之间的消息载体
    Message mMessage;
    Handler mUiHandler;

    /**
     * Read only when onUpdate builds the interval, so a new period takes effect on the next
     * onUpdate call.
     */
    private int mVuGetPeriod = 200;  //ms

    /**
     * Zero until it is set or until a reply carries a count= line; the subscriber writes the count
     * it uses back here.
     */
    private int mBandCount = 0;

    private Disposable updateDisposable;

    ZalroFenSndControl mHDSndControl;

    private SpectrumManager(Context contentpara, Handler handlerpara) {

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
    public static SpectrumManager getInstance(Context contentpara, Handler handlerpara) {
        if (sInstance == null) {
            synchronized (SpectrumManager.class) {
                if (sInstance == null) {
                    sInstance = new SpectrumManager(contentpara, handlerpara);
                }
            }
        }

        return sInstance;
    }

    public void setUpdatePeroid(int peroidpara){
        mVuGetPeriod = peroidpara;
    }

    public void setBandCount(int countpara){
        mBandCount = countpara;
    }

    public int getBandCount(){
        return mBandCount;
    }

    public void onUpdate(){

        // Disposing the previous subscription first keeps at most one poll running for this
        // instance.
        releaseUpdatetDisposable();

        // The first tick fires one period after subscribing, not immediately.
        updateDisposable = Observable.interval(mVuGetPeriod, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(Long aLong) throws Exception {

                        if (ClientService.getInstance().getmMPD().getStatus().isState(3)) { // play
                            try {
                                List<String> resultList = mHDSndControl.getMeterSpectrum();

                                return Observable.just(resultList);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            } catch (MPDException ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Reached when the server is not playing or the fetch threw IOException or
                        // MPDException; the empty list keeps the stream alive for the next tick.
                        return Observable.just(Collections.<String>emptyList());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {

                        // An empty list sends message 512 with no payload; otherwise the lines are
                        // parsed into levels and sent as message 256.
                        if(strings != null && strings.size() > 0){
                            // A count= line overrides the stored band count. Without one, the last
                            // known count is kept, and 30 is used if that is still zero or less.
                            int bandCount = mBandCount;

                            for(String strpara: strings){
                                if(strpara.startsWith("count=")){
                                    bandCount = Integer.parseInt(strpara.substring(6));
                                    break;
                                }
                            }

                            bandCount = (bandCount > 0) ? bandCount : 30;

                            mBandCount = bandCount;

                            float[] resultArray = new float[bandCount];

                            for(String strpara: strings){
                                if(strpara.startsWith("band")){
                                    int num = 0;
                                    int numBit = 0;
                                    numBit = strpara.indexOf('=');

                                    // Band names are 1-based: band3=4500 gives index 2 and level
                                    // 45.0f. Indices outside 0..bandCount-1 are dropped, and
                                    // unfilled slots stay 0.
                                    num = Integer.parseInt(strpara.substring(4, numBit)) - 1;

                                    if(num >= 0 && num < bandCount){
                                        resultArray[num] = Integer.parseInt(strpara.substring(numBit + 1)) / 100.0f;
                                    }
                                }
                            }

                            mUiHandler.obtainMessage(256, resultArray).sendToTarget();
                        }else {

                            mUiHandler.obtainMessage(512).sendToTarget();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached when parseInt throws in the consumer or the stream fails; the
                        // interval is then disposed and no messages are sent until onUpdate runs
                        // again.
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
