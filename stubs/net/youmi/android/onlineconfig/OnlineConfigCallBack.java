// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// The callback type of asyncGetOnlineConfig.
package net.youmi.android.onlineconfig;

public interface OnlineConfigCallBack {
}
