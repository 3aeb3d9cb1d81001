// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// The task of an online config look-up: with no server it finds nothing and reports nothing.
package net.youmi.android;

class b_2 implements Runnable {
    b_2(AdManager adManager, String key, net.youmi.android.onlineconfig.OnlineConfigCallBack callBack) {
    }

    @Override
    public void run() {
    }
}
