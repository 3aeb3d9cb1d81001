// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// The task of a network time check: with no server it finds nothing and reports nothing.
package net.youmi.android;

class d_2 implements Runnable {
    d_2(AdManager adManager, int first, int second, int third, net.youmi.android.onlineconfig.ntp.NtpResultListener listener) {
    }

    @Override
    public void run() {
    }
}
