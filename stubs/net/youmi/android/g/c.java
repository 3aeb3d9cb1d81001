// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// Runs a task of AdManager's on its own thread.
package net.youmi.android.g;

public class c {
    public static void a(Runnable task) {
        new Thread(task).start();
    }
}
