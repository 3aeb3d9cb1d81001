/*
 * Defines two int run-state codes for the app: 1 for normal and -1 for force-killed.
 */
package net.zalrofen.solink.app.back;

/**
 * 当前app的运行状态
 */
public class AppStatus {
    public final static int NORMAL  = 1;

    public final static int FORCE_KILLED = -1;

}
