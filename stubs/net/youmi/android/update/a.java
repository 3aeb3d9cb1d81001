// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// The listener type of asyncCheckAppUpdate.
package net.youmi.android.update;

public interface a {
}
