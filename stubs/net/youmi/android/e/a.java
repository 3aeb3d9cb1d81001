// Stand-in for the Youmi ad SDK's hidden parts that AdManager builds on: no ads, no network.
// A set-up switch of init: does nothing.
package net.youmi.android.e;

public class a {
    public static void a(boolean enabled) {
    }
}
