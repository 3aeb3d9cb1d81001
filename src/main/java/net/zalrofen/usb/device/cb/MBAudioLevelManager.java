/*
 * Measures microphone level on Android. init picks a sample rate and buffer size; start creates an
 * AudioRecord and runs a read loop on an executor, and each block's mean square becomes a dB
 * figure posted to the listener on the main thread. stop only clears a volatile flag, after which
 * the loop stops and releases the recorder and then posts a stopped event. A run counter makes an
 * older loop exit when a newer start begins. init must be called before start, because the context
 * and the Handler come from it.
 */
package net.zalrofen.usb.device.cb;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.concurrent.ExecutorService;

import net.zalrofen.usb.device.ThreadUtil;

/**
 * @functional：音频电平管理，基于 AudioRecord 实现，计算音频电平（dB）并通知监听器。
 */
public class MBAudioLevelManager {

    private static final String TAG = MBAudioLevelManager.class.getName();

    // 支持的采样率列表，取最后一个可用的采样率
    private static final int[] SAMPLE_RATES = {44100, 22050, 16000, 11025, 8000};
    /**
     * Defaults to 8000 Hz; init replaces it with the last rate in SAMPLE_RATES whose minimum
     * buffer size is positive.
     */
    private int sampleRateInHz = 8000;
    /**
     * Computed once at construction for 8000 Hz and kept if init finds no usable rate; otherwise
     * it is overwritten together with sampleRateInHz.
     */
    private int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

    private MBAudioLevelListener mMBAudioLevelListener = null;
    private Handler mHandler;
    private Context mContext;
    private AudioRecord mAudioRecord;
    /**
     * Volatile because it is written on the caller's thread and read by the recording loop on the
     * executor thread.
     */
    private volatile boolean isStopped = false;
    /**
     * Grows by one for each started run, and a loop keeps going only while it still equals the id
     * captured for that loop.
     */
    private volatile int mRunId = 0;
    private ExecutorService mWorkQueue = null;

    /**
     * Holder-class idiom: the shared instance is built on the first getInstance call. The public
     * constructor still allows other instances, each with its own queue.
     */
    public static MBAudioLevelManager getInstance() {
        return InnerClass.instance;
    }

    private static class InnerClass {
        public static MBAudioLevelManager instance = new MBAudioLevelManager();
    }

    public void setMBAudioLevelListener(MBAudioLevelListener listener) {
        this.mMBAudioLevelListener = listener;
    }

    public MBAudioLevelManager() {
        mWorkQueue = ThreadUtil.newSingleQueueTask();
    }

    public void init(Context ctx) {
        this.mContext = ctx;
        //主线程Handler，通知音量变化给UI之用
        mHandler = new Handler(mContext.getMainLooper());

        // Every rate with a positive minimum buffer overwrites the previous choice, so with all
        // rates supported the result is 8000 Hz. A negative error code from getMinBufferSize
        // leaves the earlier values in place.
        for (int rate : SAMPLE_RATES) {
            int _bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            if (_bufferSize > 0) {
                sampleRateInHz = rate;
                bufferSize = _bufferSize;
            }
        }
    }

    public void start() {
        doStart();
    }

    public void stop() {
        // Only sets the flag; the loop notices it after its current read and 100 ms sleep, then
        // releases the recorder and posts the stopped event.
        isStopped = true;
    }

    /**
     * 初始化 AudioRecord 实例。
     * 在尝试创建 AudioRecord 之前会检查运行时权限 RECORD_AUDIO，若未授权直接返回 false。
     * 若权限存在，会尝试创建 AudioRecord 并验证其初始化状态。
     */
    private boolean initAudio(){
        //若Activity没确保打开麦克风权限，则直接返回失败
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
            return  false;
        }

        // A new recorder is created on every start and stored in mAudioRecord. The loop later
        // compares against this field to decide how to clean up.
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, AudioFormat.CHANNEL_IN_DEFAULT,  AudioFormat.ENCODING_PCM_16BIT,  bufferSize);
        return mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    /**
     * 开始音频录制并计算音频电平。
     * 在开始录制前会检查 AudioRecord 是否已初始化，若未初始化则直接返回。
     * 录制循环中对读取到的数据计算平均能量和峰值，转换为 dB 并通过 notifyAudioLevelChanged 通知监听器。
     * 录制结束时会调用 stopAudioRecord 清理资源。
     */
    private void doStart() {
        if (!this.initAudio()){
            Log.e("MBAudioLevelManager", "Failed to initialize AudioRecord. Aborting start.");
            return;
        }
        isStopped = false;
        // Capturing the incremented id and the recorder in finals ties this loop to this run. A
        // later start bumps mRunId, so this loop exits even though isStopped was reset to false.
        final int runId = ++mRunId;
        final AudioRecord runRecorder = mAudioRecord;
        mWorkQueue.execute(new Runnable() {
            @Override
            public void run() throws IllegalStateException{
                AudioRecord recorder = runRecorder;
                // 添加空指针检查，避免后续使用 recorder 时发生 NPE。
                if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.e("MBAudioLevelManager", "AudioRecord is not initialized. Exiting recording thread.");
                    return;
                }
                try {
                    recorder.startRecording();

                    int _bufferSize = bufferSize;
                    short[] buffer = new short[_bufferSize];

                    notifyAudioLevelStarted();
                    while (!isStopped && runId == mRunId) {
                        // Requests bufferSize samples into a short array of the same length. Zero
                        // or a negative error code makes the loop wait 100 ms and try again.
                        int readBytes = recorder.read(buffer, 0, bufferSize);
                        if (readBytes <= 0) {
                            ThreadUtil.sleep(100);
                            continue;
                        }

                        //计算平均能量很audioValue,并判断是否峰值
                        long v = 0;
                        boolean isHowling = false;
                        for (int i = 0; i < readBytes; i++) {
                            short sh = buffer[i];
                            // The short product is computed in int (at most 32768*32768 =
                            // 1073741824) and summed in a long.
                            v += sh * sh;
                            // Marks the block when any sample sits exactly at the 16-bit limits,
                            // 32767 or -32768.
                            if (sh >= Short.MAX_VALUE || sh <= Short.MIN_VALUE) {
                                isHowling = true;
                            }
                        }

                        // Long division truncates the mean square before it becomes a double.
                        // Example: a mean square of 10000 gives log10 = 4 and iLog10 = 80. An
                        // all-zero block gives log10(0), negative infinity, which casts to
                        // Integer.MIN_VALUE and is not reported.
                        double audioAmplitude = v / readBytes;
                        int iLog10 = (int) (Math.log10(audioAmplitude) * 20);
                        Log.d(MBAudioLevelManager.class.getName(), "iLog10=" + iLog10);
                        if (iLog10 >= 0) {
                            notifyAudioLevelChanged(iLog10, isHowling);
                        }

                        ThreadUtil.sleep(100);
                    }

                    // If no newer start replaced mAudioRecord, stopAudioRecord releases it, clears
                    // the field and posts the stopped event. Otherwise only this run's own
                    // recorder is stopped and released, and the newer one is left alone.
                    if (recorder == mAudioRecord) {
                        stopAudioRecord();
                    } else {
                        try {
                            recorder.stop();
                        } catch (IllegalStateException e) {
                            Log.w(TAG, "Failed to stop AudioRecord", e);
                        } finally {
                            recorder.release();
                        }
                    }
                }
                catch (IllegalStateException e) {
                    // An IllegalStateException from startRecording, read or stop ends the run with
                    // a log entry.
                    Log.e(TAG, "Failed to start recording", e);
                }
                catch (Exception e) {
                    Log.d(TAG, "Failed to start recording", e);
                }
            }
        });
    }

    /**
     * 停止并释放 AudioRecord 资源。
     * 将调用 stop 的过程隔离在 try 中，释放资源始终在 finally 中执行，避免资源泄露。
     */
    public void stopAudioRecord() {
        // Reads the field once so that release and the null reset act on the same recorder.
        // release runs in finally even if stop or the notification throws.
        AudioRecord recorder = this.mAudioRecord;
        if (recorder != null) {
            try {
                try {
                    //在调用stop之前，先判断recorder.getState(是否是STATE_INITIALIZED，否则会报【IIlegalStateException,stop() called in state of IIlegalStateException
                    if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                        recorder.stop();
                    }
                } catch (IllegalStateException e) {
                    Log.w(TAG, "Failed to stop AudioRecord", e);
                }
                Log.d(TAG, "AudioRecord stopped and released.");
                // Posted before the release in finally, but the listener runs later, on the main
                // thread.
                notifyAudioLevelStoped();
            } finally {
                recorder.release();
                this.mAudioRecord = null;
            }
        }
    }

    public int getSampleRate() {
        return sampleRateInHz;
    }

    /**
     * 通知监听器音频流已开始（通过 UI 线程回调）。
     */
    public void notifyAudioLevelStarted() {
        // Posting to the main-looper Handler runs listener callbacks on the UI thread. mHandler
        // exists only after init, and the listener is read when the post runs, not when it is
        // queued.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMBAudioLevelListener != null) {
                    mMBAudioLevelListener.onAudioLevelStarted();
                }
            }
        });
    }

    /**
     * 通知监听器音频流已停止（通过 UI 线程回调）。
     */
    private void notifyAudioLevelStoped() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMBAudioLevelListener != null) {
                    mMBAudioLevelListener.onAudioLevelStoped();
                }
            }
        });
    }

    /**
     * 通知监听器音量（dB）和峰值标志，确保在 UI 线程执行回调。
     *
     * @param db        当前音频电平（dB）。
     * @param isHowling 是否检测到峰值（可能为啸叫）。
     */
    public void notifyAudioLevelChanged(int db, boolean isHowling) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMBAudioLevelListener != null) {
                    mMBAudioLevelListener.onAudioLevelChanged(db, isHowling);
                }
            }
        });
    }


    /**
     * All three callbacks arrive on the main thread through mHandler.
     */
    public interface MBAudioLevelListener {
        void onAudioLevelStarted();

        void onAudioLevelChanged(int db, boolean isHowling);

        void onAudioLevelStoped();
    }

}
