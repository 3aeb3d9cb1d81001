/*
 * Static thread helpers: sleep wraps Thread.sleep, rethrowing an interrupt as RuntimeException,
 * and newSingleQueueTask returns a fresh single-thread executor running tasks in order.
 */
package net.zalrofen.usb.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    public static void sleep(long millSecond) {
        try {
            Thread.sleep(millSecond);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static ExecutorService newSingleQueueTask() {
        return Executors.newSingleThreadExecutor();
    }

}
