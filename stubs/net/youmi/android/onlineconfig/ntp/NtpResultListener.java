// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// The listener type of asyncCheckIsReachNtpTime.
package net.youmi.android.onlineconfig.ntp;

public interface NtpResultListener {
}
