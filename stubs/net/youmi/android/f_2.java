// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// The task of an app update check: with no server it finds nothing and reports nothing.
package net.youmi.android;

class f_2 implements Runnable {
    f_2(AdManager adManager, net.youmi.android.update.a listener) {
    }

    @Override
    public void run() {
    }
}
